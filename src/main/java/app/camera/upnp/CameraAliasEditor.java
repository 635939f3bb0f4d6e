/*
 * Shows a dialog for renaming one camera. A background thread first reads the camera's current
 * name over its client connection, then the UI thread builds the dialog with that name in an edit
 * field. Each text edit records the trimmed text as the pending name and queues a job on one
 * shared executor, which applies the name only when it differs from the last saved one. savedName
 * and pendingName are shared between the UI thread and the executor thread and are read or written
 * only under lock.
 */
package app.camera.upnp;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.camera2.CameraUpnpRunner;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.adapter.CameraAdapter;
import app.camera.impl2.CameraController;
import app.device.dialog.DialogStyler;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;

import camera.probe.error.ProbeException;
import camera.probe.error.VersionException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CameraAliasEditor {
    private Context context = null;
    private Activity activity = null;
    private OccmApplication app = null;
    private String cameraId = "";
    /**
     * Guards savedName and pendingName, which the UI thread writes and the executor thread reads.
     */
    private final Object lock = new Object();
    /**
     * Last name known to be applied. It is seeded from the stored camera config when the dialog
     * opens and updated after each successful apply.
     */
    private String savedName = "";
    /**
     * Latest trimmed text from the edit field; a job applies whatever value is here when it runs,
     * not the value it was queued with.
     */
    private String pendingName = "";
    private StreamInfo camera = null;

    /**
     * Static, so one worker thread serves every instance and rename jobs from all editors run one
     * at a time in submission order.
     */
    private static final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();

    public CameraAliasEditor(Activity activity, String cameraId, StreamInfo camera) {
        this.activity = activity;
        this.app = (OccmApplication)activity.getApplication();
        this.context = activity.getApplicationContext();
        this.cameraId = cameraId;
        this.camera = camera;
    }

    /**
     * Chooses the client class by the stream codec. The H264 codec reads getName from
     * CameraController, the MPEG codec reads getSerialNumber from CameraAdapter, and any other
     * codec throws VersionException.
     */
    private String fetchSettings() throws ProbeException {
        CameraCodec codec = camera.type;

        if (codec == CameraCodec.Foscam_H264) {
            CameraController controller =
                    new CameraController(camera, app.getSessionResetter().getOrCreateClient(cameraId));
            return controller.getName();
        } else if (codec == CameraCodec.Foscam_MPEG) {
            CameraAdapter adapter =
                    new CameraAdapter(camera, app.getSessionResetter().getOrCreateClient(cameraId));
            return adapter.getSerialNumber();
        } else
            throw new VersionException();
    }

    private void submitJob(Runnable job) {
        synchronized (executor) {
            executor.submit(job);
        }
    }

    /**
     * Several quick edits each queue a job, but every job reads pendingName when it runs. Example:
     * typing "ab" queues two jobs; if the first applies "ab" successfully, the second finds
     * pendingName equal to savedName and returns without a second network call.
     */
    private void scheduleRename(final String name) {
        String tag = "schedule set name job: '" + name + "'";

        synchronized (lock) {
            pendingName = name;
        }

        submitJob(new Runnable() {
            @Override
            public void run() {
                String newName;

                // The check and the copy happen under the lock, but the apply below runs outside
                // it so the UI thread is not held up while typing.
                synchronized (lock) {
                    if (pendingName.equals(savedName))
                        return;

                    newName = pendingName;
                }

                String tag = "dispatch set name job: '" + newName + "'";

                CameraUpnpRunner runner = new CameraUpnpRunner();
                boolean result = runner.applyCameraUpnp(cameraId,
                        camera,
                        app.getSessionResetter().getOrCreateClient(cameraId),
                        newName, app.getConnectionFactory());

                // savedName moves only on success, so after a failed apply the next queued job
                // still sees a difference and tries again.
                if (result) {
                    synchronized (lock) {
                        savedName = newName;
                    }
                }
            }
        });
    }

    /**
     * The settings read runs on a new thread because fetchSettings does network work; only
     * building the dialog is posted back to the UI thread.
     */
    public void showDialog(final int dialogTheme) {
        new Thread() {
            @Override
            public void run() {
                ProgressOverlay overlay = new ProgressOverlay(activity);
                overlay.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                final String name;

                try {
                    name = fetchSettings();
                } catch (ProbeException e) {
                    // The dismissal is posted to the UI thread before the error dialog, so the
                    // overlay goes away first.
                    overlay.dismissWhenReady();

                    FailedSettingsDialog.showError(activity,
                            activity.getString(R.string.dialog__camera_name__title));

                    return;
                }

                overlay.dismissWhenReady();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the name was being fetched, and a
                        // dialog cannot be attached to it then.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        AppCompatDialog dialog =
                                new AppCompatDialog(activity);

                        dialog.setContentView(R.layout.dialog_camera_settings__common__alias);
                        dialog.setTitle(context.getString(R.string.activity_connection_params__name));
                        dialog.setCancelable(true);

                        // Reset under the lock because a job queued from an earlier showDialog
                        // call on this instance may still be reading or writing savedName.
                        synchronized (lock) {
                            CameraConfig config =
                                    app.getConnectionFactory().getCamera(cameraId);

                            savedName = config.settings.name;
                        }

                        EditText nameText =
                                (EditText)dialog.findViewById(R.id.dialog_camera_settings_common_alias__alias_edittext);

                        // Set before the listener is attached, so filling in the fetched name does
                        // not queue a rename.
                        nameText.setText(name);

                        nameText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* intentionally left blank */ }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) { /* intentionally left blank */ }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Trimmed, so an edit that only adds or removes leading or
                                // trailing spaces compares equal to the saved name and applies
                                // nothing.
                                String newName = s.toString().trim();
                                scheduleRename(newName);
                            }
                        });

                        DialogStyler.applyStyle(dialog);
                        DialogStyler.applyStyle(dialog, dialogTheme);

                        dialog.show();
                    }
                });
            }
        }.start();
    }
}
