/*
 * Shows a dialog with three switches for a camera's motion settings: reversed vertical control,
 * reversed horizontal control and zoom support. A background thread reads the camera's stored
 * config while a progress overlay is up, then the UI thread builds the dialog with the switches
 * set from that config. Each switch click writes its new state straight to the connection factory
 * and marks the dialog as changed. When the user cancels the dialog, the listener receives that
 * flag. If no config is found for the id, no dialog is shown and the listener is not called.
 */
package app.camera.upnp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.DialogStyler;
import app.ui.progress.ProgressOverlay;

public class MotionControlDialog {
    public interface Listener {
        void onClosed(boolean changed);
    }

    private Context context = null;
    private Activity activity = null;
    private OccmApplication app = null;
    private String cameraId = "";
    /**
     * Told once, on cancel, whether any switch was clicked.
     */
    private Listener listener = null;
    /**
     * Set by any switch click and never reset, so a switch turned off and back on still reports
     * true.
     */
    private boolean changed = false;

    public MotionControlDialog(Activity activity, String cameraId, Listener listener) {
        // fails fast on a null camera id
        cameraId.isEmpty();

        this.activity = activity;
        this.app = (OccmApplication)activity.getApplication();
        this.context = activity.getApplicationContext();
        this.cameraId = cameraId;
        this.listener = listener;
    }

    /**
     * The config lookup runs off the UI thread; only building the dialog is posted back.
     */
    public void showDialog(final int dialogTheme) {
        new Thread() {
            @Override
            public void run() {
                ProgressOverlay overlay = new ProgressOverlay(activity);
                overlay.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                final CameraConfig cameraConfig =
                        app.getConnectionFactory().getCamera(cameraId);

                // Dismissed before the null check so the overlay goes away on both paths.
                overlay.dismissWhenReady();

                if (cameraConfig == null) {
                    String text = "Failed to retrieve camera with ID=" + cameraId;
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the lookup, and a dialog cannot be
                        // attached to it then.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        AppCompatDialog dialog =
                                new AppCompatDialog(activity);

                        dialog.setContentView(R.layout.dialog_camera_settings__common__motion_control);
                        dialog.setTitle(context.getString(R.string.activity_camera_view__menu__motion_control));
                        dialog.setCancelable(true);

                        // Only the cancel path reports to the listener; a dismissal by other means
                        // does not call it.
                        DialogInterface.OnCancelListener cancelListener =
                                new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.onClosed(changed);
                            }
                        };

                        dialog.setOnCancelListener(cancelListener);

                        final Switch reverseVerticalSwitch =
                                (Switch)dialog.findViewById(R.id.dialog_camera_settings_common_motion_control__reverse_vertical_control_switch);

                        final Switch reverseHorizontalSwitch =
                                (Switch)dialog.findViewById(R.id.dialog_camera_settings_common_motion_control__reverse_horizontal_control_switch);

                        final Switch hasZoomSwitch =
                                (Switch)dialog.findViewById(R.id.dialog_camera_settings_common_motion_control__camera_has_zoom_switch);

                        // One listener serves all three switches and picks the setting by
                        // comparing view ids. A Switch toggles before its click listener runs, so
                        // isChecked already holds the new state here.
                        View.OnClickListener clickListener =
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == reverseVerticalSwitch.getId()) {
                                        app.getConnectionFactory().setReverseUpDown(cameraId, reverseVerticalSwitch.isChecked());
                                    } else if (v.getId() == reverseHorizontalSwitch.getId()) {
                                        app.getConnectionFactory().setReverseLeftRight(cameraId, reverseHorizontalSwitch.isChecked());
                                    } else if (v.getId() == hasZoomSwitch.getId()) {
                                        app.getConnectionFactory().setZoomEnabled(cameraId, hasZoomSwitch.isChecked());
                                    }

                                    changed = true;
                                }
                            };

                        // setChecked does not fire click listeners, so seeding the switches from
                        // the config neither writes settings nor sets changed.
                        reverseVerticalSwitch.setOnClickListener(clickListener);
                        reverseVerticalSwitch.setChecked(cameraConfig.settings.reverseVertical);

                        reverseHorizontalSwitch.setOnClickListener(clickListener);
                        reverseHorizontalSwitch.setChecked(cameraConfig.settings.reverseHorizontal);

                        hasZoomSwitch.setOnClickListener(clickListener);
                        hasZoomSwitch.setChecked(cameraConfig.settings.hasZoom);

                        DialogStyler.applyStyle(dialog);
                        DialogStyler.applyStyle(dialog, dialogTheme);
                        dialog.show();
                    }
                });
            }
        }.start();
    }
}
