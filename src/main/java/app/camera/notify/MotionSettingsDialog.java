/*
 * Loads the camera's motion settings on a background thread, then on the UI thread builds a dialog
 * with an armed switch, a hidden send-email switch and a sensitivity seek bar. A tap on either
 * switch, and seek bar moves as the app setting allows, read all three controls into a new
 * MotionSettings. pushSettings then writes it from a background thread. pushLock orders the
 * writes, a write is skipped when pushSequence shows a newer change, and the progress field
 * carries the seek bar position between its callbacks.
 */
package app.camera.notify;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.MotionSettings;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.concurrent.atomic.AtomicInteger;

public class MotionSettingsDialog {
    private Activity activity = null;
    private Context context = null;
    /**
     * Used only from background threads: once to load and once per pushed change.
     */
    private CameraExtended cameraSettings = null;
    /**
     * Kept for the app-wide setting that decides whether the seek bar pushes while it is being
     * dragged.
     */
    private OccmApplication app           = null;


    public MotionSettingsDialog(Activity activity, StreamInfo screenProfile, HttpFetcher httpFetcher)
    {
        this.activity = activity;
        app           = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();
        this.cameraSettings =  new CameraAdapter(screenProfile, httpFetcher);
    }

    /**
     * Seek bar position shared by the seek bar callbacks. It stays -1 until a dialog is built,
     * then is set from the loaded sensitivity and on every progress change.
     */
    private int progress =-1;
    /**
     * Incremented once per pushSettings call; the highest number marks the newest change.
     */
    private final AtomicInteger pushSequence = new AtomicInteger();
    private final Object pushLock = new Object();
    /**
     * Each call starts its own thread. Writes run one at a time, and a write already replaced by
     * a newer change is skipped, so the camera ends on the latest values. A write failure shows
     * an error dialog, but the controls are not reverted.
     */
    private void pushSettings(final MotionSettings newSettings)
    {
        // The number is taken on the calling thread, so it follows call order even if the threads
        // start in another order.
        final int sequence = pushSequence.incrementAndGet();
        new Thread() // run whole processing in one thread
        {
            @Override
            public void run()
            {
                try
                {
                    synchronized (pushLock)
                    {
                        // Take calls 1, 2 and 3 made in quick succession. A thread holding 1 or 2
                        // that gets the lock after call 3 has incremented the counter returns, so
                        // only 3 is written. A thread that already passed this check finishes its
                        // write first, since the check and the write share the lock.
                        if (sequence != pushSequence.get())
                            return;
                        cameraSettings.setMotionSettings(newSettings);
                    }
                } catch (ProbeException e)
                {
                    // The lock is already released here, so other queued writes can proceed while
                    // the error is shown.
                    FailedSettingsDialog.showError(activity, context.getString(R.string.menu__motion_detection));
                }
            }
        }.start();
    }

    /**
     * dialogPosition is passed through to DialogStyler.applyStyle.
     */
    public void showSettings(final int dialogPosition)
    {
        new Thread() // run whole processing in one thread
        {
            @Override
            public void run()
            {
                ProgressOverlay po = new ProgressOverlay(activity);
                po.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try
                {
                    final MotionSettings  settings = cameraSettings.getMotionSettings();
                    po.dismissWhenReady();
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run() {
                            // The load can finish after the activity has gone; in that case the
                            // loaded settings are dropped rather than shown.
                            if (activity.isFinishing() || activity.isDestroyed())
                            {
                                return;
                            }

                            AppCompatDialog dlg = new AppCompatDialog(activity);
                            dlg.setContentView(R.layout.dialog_camera_settings__mpeg__alarm);
                            dlg.setTitle(context.getString(R.string.menu__motion_detection));
                            dlg.setCancelable(true);
                            final Switch armSwitch = dlg.findViewById(R.id.dialog_camera_settings_mpeg_alarm__armed_switch);
                            final TextView progressText= dlg.findViewById(R.id.dialog_camera_settings_mpeg_alarm__sensitivity_textview);
                            final Switch sendEmailSwitch = dlg.findViewById(R.id.dialog_camera_settings_mpeg_alarm__send_email_on_alarm_switch);
                            final SeekBar sWindowSize = dlg.findViewById(R.id.dialog_camera_settings_mpeg_alarm__sensitivity_seekbar);

                            armSwitch.setChecked(settings.armed);
                            // The bar runs from 0 to 9 and is inverted against sensitivity:
                            // sensitivity 9 puts the thumb at 0 and sensitivity 2 puts it at 7.
                            // Android clamps progress to that range, so a sensitivity above 9
                            // shows as 0.
                            sWindowSize.setMax(9);
                            sWindowSize.setProgress(9 - settings.sensitivity);
                            // The bar and the email switch are enabled only while armed, and taps
                            // on the armed switch keep this in step.
                            sWindowSize.setEnabled(settings.armed);

                            // Listeners are attached further down, so these initial values do not
                            // trigger a push.
                            progress = sWindowSize.getProgress();
                            sendEmailSwitch.setChecked(settings.sendAsyncEmail);
                            sendEmailSwitch.setEnabled(settings.armed);
                            // Though hidden, the email switch's checked state is still read and
                            // sent with every change.
                            sendEmailSwitch.setVisibility(View.GONE);

                            // listener for button click
                            View.OnClickListener listener = new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    boolean armedValue = armSwitch.isChecked();

                                    int mSensitivity = 9 - sWindowSize.getProgress();

                                    boolean sendMailValue = sendEmailSwitch.isChecked();

                                    sWindowSize.setEnabled(armedValue);
                                    sendEmailSwitch.setEnabled(armedValue);

                                    MotionSettings overlaySettings = new MotionSettings();
                                    overlaySettings.armed = armedValue;
                                    overlaySettings.sensitivity = mSensitivity;
                                    overlaySettings.sendAsyncEmail =sendMailValue;
                                    pushSettings(overlaySettings);
                                }
                            };
                            // listener for seek bar
                            SeekBar.OnSeekBarChangeListener barlistener = new SeekBar.OnSeekBarChangeListener()
                            {
                                // Uses the progress field rather than the view: progress 3 becomes
                                // sensitivity 6.
                                private void update()
                                {
                                    boolean armedValue = armSwitch.isChecked();

                                    int mSensitivity = 9 - progress;

                                    boolean sendMailValue = sendEmailSwitch.isChecked();

                                    sendEmailSwitch.setEnabled(armedValue);

                                    MotionSettings overlaySettings = new MotionSettings();

                                    overlaySettings.armed = armedValue;
                                    overlaySettings.sensitivity = mSensitivity;
                                    overlaySettings.sendAsyncEmail =sendMailValue;
                                    pushSettings(overlaySettings);
                                }
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser)
                                {
                                    progress = progressValue;

                                    // When this app setting is on, every progress step pushes a
                                    // change, and the sequence check lets intermediate writes be
                                    // skipped. onStopTrackingTouch pushes again regardless, so the
                                    // final position is always sent.
                                    if (app.getSettings().isUpdateWhileSlidingEnabled()) // check if need update during moving
                                        update();

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // No reaction on start moving
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    // Apply changes at end of moving.
                                    update();
                                }
                            };

                            armSwitch.setOnClickListener(listener);
                            sendEmailSwitch.setOnClickListener(listener);
                            sWindowSize.setOnSeekBarChangeListener(barlistener);

                            DialogStyler.applyStyle(dlg);
                            DialogStyler.applyStyle(dlg, dialogPosition);

                            dlg.show();
                        }
                    });
                }
                catch (final ProbeException e)
                {
                    po.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.menu__motion_detection));
                }
            }
        }.start();
    }
}
