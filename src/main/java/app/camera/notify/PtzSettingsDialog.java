/*
 * Fetches the camera's pan-tilt speeds on a worker thread, then builds a dialog of seek bars on
 * the UI thread, one per speed, seeded from those values. Each bar is inverted and at half
 * resolution: progress p maps to camera speed (15 - p) * 2, and a speed s maps back to progress 15
 * - s / 2. Moving a bar records its progress in a field, and releasing it sends the mapped value
 * through the CameraAdapter on a new thread. After the dialog is shown, the four patrol bars and
 * their labels are hidden, leaving only the main speed bar. If the fetch fails, the overlay is
 * dismissed and an error dialog names the PTZ settings.
 */
package app.camera.notify;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.PtzSpeeds;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

public class PtzSettingsDialog {

    /**
     * Created in the constructor. It is used by the worker thread that fetches the settings and by
     * each thread started when a bar is released.
     */
    private CameraExtended cameraClient = null;

    private Activity activity;
    private Context context;

    /**
     * Last progress reported by each bar, 0 to 15 once set, and -1 until that bar's
     * onProgressChanged first fires. The shared listener writes and reads these fields only on the
     * UI thread.
     */
    private int ptzSpeed = -1;
    private int upwardPatrolSpeed = -1;
    private int downwardPatrolSpeed = -1;
    private int leftwardPatrolSpeed = -1;
    private int rightwardPatrolSpeed = -1;

    public PtzSettingsDialog(Activity activity, StreamInfo streamInfo, HttpFetcher httpFetcher)
    {
        this.activity = activity;

        // The cast requires the activity's application to be an OccmApplication; otherwise the
        // constructor throws ClassCastException.
        OccmApplication app = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();

        this.cameraClient = new CameraAdapter(streamInfo, httpFetcher);
    }


    public void showPtzDialog(final int uiVersion) {
        // The settings fetch runs on this worker thread so the UI thread is not held while the
        // camera answers; the progress overlay covers the wait.
        new Thread()
        {
            public void run() {

                final ProgressOverlay progressOverlay = new ProgressOverlay(activity);
                progressOverlay.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try {

                    // Waits for the camera's reply. A ProbeException skips the dialog entirely and
                    // goes to the catch at the end.
                    final PtzSpeeds state = cameraClient.getPtzSpeeds();
                    progressOverlay.dismissWhenReady();

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            // The fetch may finish after the user has left the screen, and showing
                            // a dialog on a finishing or destroyed activity can fail, so the
                            // result is dropped.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }

                            AppCompatDialog dialog = new AppCompatDialog(activity);
                            dialog.setContentView(R.layout.dialog_camera_settings__mpeg__ptz);
                            dialog.setTitle(context.getString(R.string.dialog_settings_mpeg_ptz__ptz));
                            dialog.setCancelable(true);

                            final SeekBar ptzSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_speed_seekbar);
                            final SeekBar upwardPatrolSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_upward_patrol_speed_seekbar);
                            final SeekBar downwardPatrolSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_downward_patrol_speed_seekbar);
                            final SeekBar leftwardPatrolSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_leftward_patrol_speed_seekbar);
                            final SeekBar rightwardPatrolSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_rightward_patrol_speed_seekbar);

                            // One listener is shared by all five bars and routes each event by
                            // view id to the matching field or camera call.
                            SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // This runs for user drags and also for the setProgress calls
                                    // below, so the fields pick up each seeded value whenever it
                                    // differs from the bar's current progress.
                                    if (seekBar.getId() == ptzSpeedSeekBar.getId()) {
                                        ptzSpeed = progress;
                                    } else if (seekBar.getId() == upwardPatrolSpeedSeekBar.getId()) {
                                        upwardPatrolSpeed = progress;
                                    } else if (seekBar.getId() == downwardPatrolSpeedSeekBar.getId()) {
                                        downwardPatrolSpeed = progress;
                                    } else if (seekBar.getId() == leftwardPatrolSpeedSeekBar.getId()) {
                                        leftwardPatrolSpeed = progress;
                                    } else if (seekBar.getId() == rightwardPatrolSpeedSeekBar.getId()) {
                                        rightwardPatrolSpeed = progress;
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // The seek bars are inverted and at half the resolution of the camera's speed values
                                    Thread t = null;

                                    // t stays null only when the bar matches none of the five ids,
                                    // and that case returns before t.start().
                                    if (seekBar.getId() == ptzSpeedSeekBar.getId()) {

                                        // Example: progress 10 gives (15 - 10) * 2 = 10, progress
                                        // 0 gives 30 and progress 15 gives 0. The value is fixed
                                        // here on the UI thread, so later drags cannot change what
                                        // the worker sends.
                                        final int finalSpeed = (15 - ptzSpeed) * 2;
                                        t = new Thread() {
                                            public void run() {
                                                try {
                                                    // The main speed bar is sent through setZoomLevel. A
                                                    // ProbeException is dropped, and the bar stays where
                                                    // the user released it even if the camera kept its
                                                    // old value.
                                                    cameraClient.setZoomLevel(finalSpeed);
                                                } catch (ProbeException e) {

                                                }
                                            }
                                        };
                                    } else if (seekBar.getId() == upwardPatrolSpeedSeekBar.getId()) {

                                        // Each patrol direction uses the same inverted, doubled
                                        // mapping as the main bar and its own setter on the
                                        // client.
                                        final int finalSpeed = (15 - upwardPatrolSpeed) * 2;
                                        t = new Thread() {
                                            public void run() {
                                                try {
                                                    cameraClient.setPatrolUpSpeed(finalSpeed);
                                                } catch (ProbeException e) {

                                                }
                                            }
                                        };
                                    } else if (seekBar.getId() == downwardPatrolSpeedSeekBar.getId()) {

                                        final int finalSpeed = (15 - downwardPatrolSpeed) * 2;
                                        t = new Thread() {
                                            public void run() {
                                                try {
                                                    cameraClient.setPatrolDownSpeed(finalSpeed);
                                                } catch (ProbeException e) {

                                                }
                                            }
                                        };
                                    } else if (seekBar.getId() == leftwardPatrolSpeedSeekBar.getId()) {

                                        final int finalSpeed = (15 - leftwardPatrolSpeed) * 2;

                                        t = new Thread() {
                                            public void run() {
                                                try {
                                                    cameraClient.setPatrolLeftSpeed(finalSpeed);
                                                } catch (ProbeException e) {
                                                }
                                            }
                                        };
                                    }

                                    else if (seekBar.getId() == rightwardPatrolSpeedSeekBar.getId()) {

                                        final int finalSpeed = (15 - rightwardPatrolSpeed) * 2;

                                        t = new Thread() {
                                            public void run() {
                                                try {
                                                    cameraClient.setPatrolRightSpeed(finalSpeed);
                                                } catch (ProbeException e) {
                                                }
                                            }
                                        };
                                    }

                                    else {
                                        return;
                                    }

                                    // Each release starts its own thread, so quick successive
                                    // releases can reach the camera in any order.
                                    t.start();
                                }
                        };

                            ptzSpeedSeekBar.setOnSeekBarChangeListener(changeListener);
                            // The listener is attached before setMax and setProgress so that
                            // seeding updates the fields. A max of 15 gives 16 steps, which double
                            // to camera speeds 0 to 30.
                            ptzSpeedSeekBar.setMax(15);
                            // Integer division drops an odd speed to the step below. For example,
                            // a camera speed of 11 gives 15 - 5 = 10, which is sent back as 10 on
                            // release. A speed above 30 would give a negative progress, which
                            // SeekBar clamps to 0.
                            ptzSpeedSeekBar.setProgress(15 - (state.ptzSpeed / 2));

                            upwardPatrolSpeedSeekBar.setOnSeekBarChangeListener(changeListener);
                            upwardPatrolSpeedSeekBar.setMax(15);
                            upwardPatrolSpeedSeekBar.setProgress(15 - (state.upwardPatrolSpeed / 2));

                            downwardPatrolSpeedSeekBar.setOnSeekBarChangeListener(changeListener);
                            downwardPatrolSpeedSeekBar.setMax(15);
                            downwardPatrolSpeedSeekBar.setProgress(15 - (state.downwardPatrolSpeed / 2));

                            leftwardPatrolSpeedSeekBar.setOnSeekBarChangeListener(changeListener);
                            leftwardPatrolSpeedSeekBar.setMax(15);
                            leftwardPatrolSpeedSeekBar.setProgress(15 - (state.leftwardPatrolSpeed / 2));

                            rightwardPatrolSpeedSeekBar.setOnSeekBarChangeListener(changeListener);
                            rightwardPatrolSpeedSeekBar.setMax(15);
                            rightwardPatrolSpeedSeekBar.setProgress(15 - (state.rightwardPatrolSpeed / 2));

                            DialogStyler styler = null;
                            DialogStyler.applyStyle(dialog);
                            // Both styling calls run before show(), so the dialog first appears
                            // styled.
                            DialogStyler.applyStyle(dialog, uiVersion);

                            dialog.show();

                            // The patrol bars and their labels are hidden after show(). They keep
                            // the shared listener and their seeded values, but the user cannot
                            // reach them.
                            upwardPatrolSpeedSeekBar.setVisibility(View.GONE);
                            downwardPatrolSpeedSeekBar.setVisibility(View.GONE);
                            leftwardPatrolSpeedSeekBar.setVisibility(View.GONE);
                            rightwardPatrolSpeedSeekBar.setVisibility(View.GONE);
                            dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_speed_upward_textview).setVisibility(View.GONE);
                            dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_speed_downward_textview).setVisibility(View.GONE);
                            dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_speed_rightward_textview).setVisibility(View.GONE);
                            dialog.findViewById(R.id.dialog_camera_settings_mpeg_ptz__ptz_speed_leftward_textview).setVisibility(View.GONE);
                        }
                    });
                }

                catch (ProbeException e)
                {
                    // On a failed fetch the overlay is dismissed and the error dialog is titled
                    // with the PTZ string; no settings dialog is built.
                    progressOverlay.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.dialog_settings_mpeg_ptz__ptz));
                }
            }
        }.start();
    }
}
