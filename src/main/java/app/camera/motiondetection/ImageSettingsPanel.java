/*
 * Shows a dialog of image sliders and switches for a camera and sends each change to the camera as
 * it is made. showImageDialog reads the current values through a CameraController on a worker
 * thread. It then builds the dialog on the UI thread, stores it in the dialog field and wires each
 * control. A slider keeps its latest position in a matching int field and sends it when the touch
 * ends; the flip and mirror switches send both states together on each click. The reset button
 * runs applyAll, which sends fixed values, reads the settings back and refreshes the stored
 * dialog.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.LegacyMotionRegion;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

/**
 * Image settings dialog for a camera. Each slider or switch sends its own value on a worker
 * thread. The starting values come from cameraClient.getImageSettings(), whose fields fill the
 * controls.
 */
public class ImageSettingsPanel
{
    private Activity    activity;
    private Context     appContext;

    /**
     * Set on the UI thread each time showImageDialog builds a dialog. applyAll reads it to refresh
     * the controls after a reset, and skips the refresh while it is still null.
     */
    private Dialog          dialog = null;
    /**
     * The one client behind every read and send; several threads started by this class may use it
     * at the same time.
     */
    private CameraControl   cameraClient;

    /**
     * Latest positions of the five sliders, written by each bar's onProgressChanged and read by
     * its onStopTrackingTouch. -1 marks a bar whose listener has not yet reported a value.
     */
    private int brightness = -1;
    private int contrast   = -1;
    private int hue        = -1;
    private int saturation = -1;
    private int sharpness  = -1;

    /**
     * Builds the camera client from the stream and fetcher. No dialog exists until showImageDialog
     * runs.
     */
    public ImageSettingsPanel(Activity activity, StreamInfo streamInfo, HttpFetcher httpFetcher)
    {
        this.activity = activity;
        OccmApplication application = (OccmApplication) activity.getApplication();
        this.appContext   = activity.getApplicationContext();
        this.cameraClient = new CameraController(streamInfo, httpFetcher);
    }

    /**
     * Sends the hue on a new thread so the UI thread is not held while the camera answers. A
     * ProbeException ends the thread with no further action.
     */
    private void sendHue(int hue)
    {
        Integer.toString(hue);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // hue here is the method parameter captured by the anonymous thread, which
                    // shadows the field of the same name.
                    cameraClient.setHue(hue);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Same fire-and-forget send as sendHue, for saturation.
     */
    private void sendSaturation(int saturation)
    {
        Integer.toString(saturation);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setSaturation(saturation);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Same fire-and-forget send as sendHue, for sharpness.
     */
    private void sendSharpness(int sharpness)
    {
        Integer.toString(sharpness);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setSharpness(sharpness);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Runs on a worker thread. It sends flip and mirror off and 50 for each of the five sliders,
     * then reads the settings back and refreshes the open dialog on the UI thread. Unlike the
     * single sends, these calls run one after another on one thread, so they reach the camera in
     * this order.
     */
    private void applyAll()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                final ProgressOverlay progressOverlay = new ProgressOverlay(activity);

                progressOverlay.showMessage(appContext.getString(R.string.activity_camera_view__prompts__applying_changes));

                // Each setter has its own try block, so one failed call does not stop the calls
                // after it.
                try
                {
                    cameraClient.setMirrorAndFlip(false, false);

                }
                catch (ProbeException er)
                {

                }
                try
                {
                    // 50 is the midpoint of the 0 to 100 range the bars are given in
                    // showImageDialog.
                    cameraClient.setBrightness(50);

                }
                catch (ProbeException er)
                {

                }
                try
                {
                    cameraClient.setContrast(50);

                }
                catch (ProbeException er)
                {

                }
                try
                {
                    cameraClient.setHue(50);

                }
                catch (ProbeException er)
                {

                }
                try
                {
                    cameraClient.setSaturation(50);

                }
                catch (ProbeException er)
                {

                }
                try
                {
                    cameraClient.setSharpness(50);

                }
                catch (ProbeException er)
                {

                }

                LegacyMotionRegion result = null;

                try
                {
                    // Reading back after the writes makes the dialog show what the camera actually
                    // holds, not the values just sent.
                    result = cameraClient.getImageSettings();
                }
                catch (ProbeException er)
                {
                    result = null;
                }

                progressOverlay.dismissWhenReady();

                final Activity      context      = activity;
                final LegacyMotionRegion settings = result;

                // When the read-back fails, the error dialog is shown and the open dialog keeps
                // its previous positions.
                if (settings == null)
                {
                    // The error dialog is titled with the video menu string, as on
                    // showImageDialog's failure path.
                    FailedSettingsDialog.showError(context, appContext.getString(R.string.activity_camera_view__menu__video));
                }
                else
                {
                    Runnable showRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The refresh needs the dialog built by showImageDialog; without one
                            // there are no controls to update.
                            if (dialog == null)
                                return;

                            SeekBar brightness  = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_hd_image__brightness_bar);
                            SeekBar contrast    = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_hd_image__contrast_bar);
                            SeekBar hue         = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_hd_image__hue_bar);
                            SeekBar saturation  = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_hd_image__saturation_bar);
                            SeekBar sharpness   = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_hd_image__sharpness_bar);
                            Switch  flip        = (Switch)  dialog.findViewById(R.id.dialog_camera_settings_hd_image__flip_switch);
                            Switch  mirror      = (Switch)  dialog.findViewById(R.id.dialog_camera_settings_hd_image__mirror_switch);

                            // LegacyMotionRegion's fields map to controls as in showImageDialog:
                            // startX, startY, endX, endY and gridIndex fill brightness, contrast,
                            // hue, saturation and sharpness. setProgress runs a bar's
                            // onProgressChanged when the value changes, which updates the matching
                            // field but sends nothing, since only onStopTrackingTouch sends.
                            brightness.setProgress(settings.startX);
                            contrast.setProgress(settings.startY);
                            hue.setProgress(settings.endX);
                            saturation.setProgress(settings.endY);
                            sharpness.setProgress(settings.gridIndex);

                            // flagOne fills flip and flagTwo fills mirror. setChecked does not
                            // fire the click listener, so the refresh does not send flip and
                            // mirror again.
                            flip.setChecked(settings.flagOne);
                            mirror.setChecked(settings.flagTwo);
                        }
                    };

                    activity.runOnUiThread(showRunnable);
                }
            }
        };

        thread.start();
    }

    /**
     * Same fire-and-forget pattern as sendHue.
     */
    private void sendBrightness(int value)
    {
        Integer.toString(value);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setBrightness(value);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }
    /**
     * Same fire-and-forget send as sendHue, for contrast.
     */
    private void sendContrast(int value)
    {
        Integer.toString(value);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setContrast(value);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Sends both switch states in one call, because setMirrorAndFlip takes flip and mirror
     * together. The click listener reads both switches, so toggling one also resends the other's
     * current state.
     */
    private void sendFlipMirror(boolean flip, boolean mirror)
    {
        final String text = "sendAsync flip/mirror values: flip=" + flip + ", mirror=" + mirror;

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setMirrorAndFlip(flip, mirror);

                }
                catch (ProbeException er)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Reads the current image settings on a worker thread behind a progress overlay. On a
     * ProbeException it dismisses the overlay and shows the error dialog; otherwise it builds and
     * shows the dialog on the UI thread, applying styleId after the default DialogStyler style.
     */
    public void showImageDialog(final int styleId)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                final ProgressOverlay progressOverlay = new ProgressOverlay(activity);

                progressOverlay.showMessage(appContext.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try
                {
                    final LegacyMotionRegion result = cameraClient.getImageSettings();

                    // The overlay is dismissed before the dialog is posted, just as the failure
                    // path dismisses it before showing the error.
                    progressOverlay.dismissWhenReady();

                    Runnable showRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The read may end after the activity has closed; no dialog is built
                            // for a finishing or destroyed activity.
                            if (activity.isFinishing() || activity.isDestroyed())
                            {
                                return;
                            }

                            AppCompatDialog alertDlg = new AppCompatDialog(activity);
                            // Stored before the controls are wired, so a later applyAll can find
                            // this dialog's controls.
                            dialog = alertDlg;

                            alertDlg.setContentView(R.layout.dialog_camera_settings__hd__image);

                            alertDlg.setTitle(appContext.getString(R.string.activity_camera_view__menu__image));
                            alertDlg.setCancelable(true);

                            SeekBar   brightness  = (SeekBar)   alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__brightness_bar);
                            SeekBar   contrast    = (SeekBar)   alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__contrast_bar);
                            SeekBar   hue         = (SeekBar)   alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__hue_bar);
                            SeekBar   saturationBar = (SeekBar)   alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__saturation_bar);
                            SeekBar   sharpness   = (SeekBar)   alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__sharpness_bar);
                            Switch    flip        = (Switch)    alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__flip_switch);
                            Switch    mirror      = (Switch)    alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__mirror_switch);
                            Button    resetAll    = (Button)    alertDlg.findViewById(R.id.dialog_camera_settings_hd_image__reset_all_button);

                            // Each bar gets its listener before setProgress. The camera's value
                            // therefore passes through onProgressChanged and seeds the matching
                            // field, whenever that value differs from the bar's starting position
                            // of 0.
                            brightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                            {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {
                                    // Records every change, from the user or from setProgress,
                                    // without sending. The send waits for the touch to end, so a
                                    // drag produces one request rather than one per step.
                                    ImageSettingsPanel.this.brightness = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // NOP.
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    // Sends the field, which holds the last position
                                    // onProgressChanged reported for this bar.
                                    sendBrightness(ImageSettingsPanel.this.brightness);
                                }
                            });

                            // setMax comes before setProgress because SeekBar clamps progress to
                            // the range 0 to max. Example: a camera value of 80 then shows as 80
                            // of 100.
                            brightness.setMax(100);
                            brightness.setProgress(result.startX);


                            contrast.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                            {

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {
                                    ImageSettingsPanel.this.contrast = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // NOP.
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    sendContrast(ImageSettingsPanel.this.contrast);
                                }
                            });

                            contrast.setMax(100);
                            contrast.setProgress(result.startY);

                            hue.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                            {

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {
                                    ImageSettingsPanel.this.hue = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // NOP.
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    sendHue(ImageSettingsPanel.this.hue);
                                }
                            });

                            hue.setMax(100);
                            hue.setProgress(result.endX);

                            saturationBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                            {

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {
                                    // saturation here is the panel's field; the local bar is named
                                    // saturationBar, so no ImageSettingsPanel.this prefix is
                                    // needed.
                                    saturation = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // NOP.
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    sendSaturation(saturation);
                                }
                            });

                            saturationBar.setMax(100);
                            saturationBar.setProgress(result.endY);

                            sharpness.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                            {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {
                                    ImageSettingsPanel.this.sharpness = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar)
                                {
                                    // NOP.
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar)
                                {
                                    sendSharpness(ImageSettingsPanel.this.sharpness);
                                }
                            });

                            sharpness.setMax(100);
                            sharpness.setProgress(result.gridIndex);

                            // One listener serves both switches, and it reads both states on every
                            // click.
                            OnClickListener flipMirrorOnClick = new OnClickListener()
                            {
                                public void onClick(View v)
                                {

                                    boolean isFlipped = flip.isChecked();
                                    boolean isMirror = mirror.isChecked();

                                    sendFlipMirror(isFlipped, isMirror);
                                }
                            };

                            flip.setOnClickListener(flipMirrorOnClick);
                            // setChecked does not fire the click listener, so loading the camera's
                            // state sends nothing.
                            flip.setChecked(result.flagOne);

                            mirror.setOnClickListener(flipMirrorOnClick);
                            mirror.setChecked(result.flagTwo);

                            // The reset runs on its own worker thread through applyAll and
                            // refreshes this dialog once the camera answers.
                            resetAll.setOnClickListener(new OnClickListener()
                            {
                                // Resets every parameter to its default with one push.
                                @Override
                                public void onClick(View v)
                                {
                                    applyAll();
                                }
                            });

                            DialogStyler.applyStyle(alertDlg);
                            DialogStyler.applyStyle(alertDlg, styleId);

                            alertDlg.show();
                        }
                    };

                    // Everything in showRunnable touches views, so it is posted to the UI thread;
                    // the worker thread ends after posting it.
                    activity.runOnUiThread(showRunnable);
                }
                catch (ProbeException er)
                {
                    progressOverlay.dismissWhenReady();

                    FailedSettingsDialog.showError(activity, appContext.getString(R.string.activity_camera_view__menu__video));
                }
            }
        };

        thread.start();
    }
}
