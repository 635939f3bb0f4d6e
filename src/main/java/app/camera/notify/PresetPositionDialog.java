/*
 * Shows a dialog of eight buttons and, when one is released, passes the matching PresetPosition to
 * the camera's goToPreset call and closes the dialog. The constructor builds a CameraAdapter from
 * the stream info and fetcher. showPresetDialog builds and shows the dialog on the UI thread, and
 * savePresetPosition runs each camera call on its own thread. The activity hosts the dialog, while
 * strings come from the application context.
 */
package app.camera.notify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import camera.ptz.model.PresetPosition;
import net.jalvovia.HttpFetcher;

public class PresetPositionDialog {

    /**
     * Built once in the constructor and shared by every button press, each press using it from a
     * new thread.
     */
    private CameraExtended cameraClient;

    private Activity activity;
    private Context context;

    public PresetPositionDialog(Activity activity, StreamInfo streamInfo, HttpFetcher httpFetcher)
    {
        this.activity = activity;

        // The cast requires the activity's application to be an OccmApplication; any other
        // Application subclass makes the constructor throw ClassCastException.
        OccmApplication app = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();

        this.cameraClient = new CameraAdapter(streamInfo, httpFetcher);
    }

    public void savePresetPosition(final PresetPosition position) {
        // The camera call runs on a fresh thread so the touch handler on the UI thread returns at
        // once; a ProbeException is caught and dropped, so nothing reports a failed call.
        new Thread()
        {
            public void run() {
                try {
                    cameraClient.goToPreset(position);
                }

                catch (ProbeException e)
                {
                }
            }
        }.start();
    }

    public void showPresetDialog(final int uiVersion) {
        // Posts the work to the UI thread, where views and dialogs must be created, so callers may
        // invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Showing a dialog on an activity that is finishing or destroyed can fail, so in
                // that case the request is dropped without any message.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                final AppCompatDialog dialog = new AppCompatDialog(activity);
                dialog.setContentView(R.layout.dialog_camera_settings__mpeg__preset_positions);
                dialog.setTitle(context.getString(R.string.activity_camera_view__menu__set_preset_position));
                dialog.setCancelable(true);

                final Button presetPosition1Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_1);
                final Button presetPosition2Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_2);
                final Button presetPosition3Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_3);
                final Button presetPosition4Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_4);
                final Button presetPosition5Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_5);
                final Button presetPosition6Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_6);
                final Button presetPosition7Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_7);
                final Button presetPosition8Button = (Button) dialog.findViewById(R.id.dialog_camera_settings_mpeg_preset_positions__button_preset_position_8);

                final Dialog thisDialog = dialog;

                // One listener serves all eight buttons and tells them apart by view id; for
                // example, a release on the third button sends PresetPosition.Position3.
                View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the finger-up event acts, so a press and release sends one request;
                        // down and move events pass through untouched.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (view.getId() == presetPosition1Button.getId()) {
                                savePresetPosition(PresetPosition.Position1);
                            } else if (view.getId() == presetPosition2Button.getId()) {
                                savePresetPosition(PresetPosition.Position2);
                            } else if (view.getId() == presetPosition3Button.getId()) {
                                savePresetPosition(PresetPosition.Position3);
                            } else if (view.getId() == presetPosition4Button.getId()) {
                                savePresetPosition(PresetPosition.Position4);
                            } else if (view.getId() == presetPosition5Button.getId()) {
                                savePresetPosition(PresetPosition.Position5);
                            } else if (view.getId() == presetPosition6Button.getId()) {
                                savePresetPosition(PresetPosition.Position6);
                            } else if (view.getId() == presetPosition7Button.getId()) {
                                savePresetPosition(PresetPosition.Position7);
                            } else if (view.getId() == presetPosition8Button.getId()) {
                                savePresetPosition(PresetPosition.Position8);
                            }
                            // Dismisses on a release over any of these buttons, after the request
                            // thread has been started but without waiting for it to finish.
                            thisDialog.dismiss();
                        }
                        // Returning false leaves the event unconsumed, so the button still gets
                        // its normal press handling and visual feedback.
                        return false;
                    }
                };

                presetPosition1Button.setOnTouchListener(onTouchListener);
                presetPosition2Button.setOnTouchListener(onTouchListener);
                presetPosition3Button.setOnTouchListener(onTouchListener);
                presetPosition4Button.setOnTouchListener(onTouchListener);
                presetPosition5Button.setOnTouchListener(onTouchListener);
                presetPosition6Button.setOnTouchListener(onTouchListener);
                presetPosition7Button.setOnTouchListener(onTouchListener);
                presetPosition8Button.setOnTouchListener(onTouchListener);

                DialogStyler styler = null;
                // The shared style and then the uiVersion-specific style are both applied before
                // show(), so the dialog first appears already styled.
                DialogStyler.applyStyle(dialog);
                DialogStyler.applyStyle(dialog, uiVersion);

                dialog.show();
            }
        });
    }
}
