/*
 * Fetches the camera's video settings on a worker thread, then builds a dialog on the UI thread
 * with brightness and contrast bars, flip and mirror switches, and spinners for lighting mode and
 * resolution, each seeded from the fetched values. Every control writes back through one of the
 * private setters, and each setter starts a new thread that calls the CameraAdapter and drops any
 * ProbeException. Bars send on release, switches on click and spinners on each selection. If the
 * fetch fails, the overlay is dismissed and an error dialog names the video settings.
 */
package app.camera.notify;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.CameraFactory;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.LightingMode;
import app.camera.model2.VideoResolution;
import app.camera.model2.VideoSettings;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.ArrayList;

public class VideoSettingsDialog  {

    /**
     * Built once in the constructor and shared by the fetch thread and every setter thread.
     */
    private CameraExtended cameraClient;

    private Activity activity;
    private Context context;

    /**
     * Last progress reported by each bar, 0 to 100 once set. Each holds -1 until its bar's
     * onProgressChanged first fires, and that -1 is the value sent if the bar is released before
     * it ever reports a change.
     */
    private int brightness = -1;
    private int contrast = -1;

    public VideoSettingsDialog(Activity activity, StreamInfo streamInfo, HttpFetcher httpFetcher) {
        this.activity = activity;

        // The cast requires the activity's application to be an OccmApplication; otherwise the
        // constructor throws ClassCastException.
        OccmApplication app = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();

        this.cameraClient = new CameraAdapter(streamInfo, httpFetcher);
        CameraFactory.create(streamInfo, httpFetcher);
    }

    private void setBrightness(final int value) {
        // Each of these setters hands its final argument to a new thread so the UI thread returns
        // at once. A ProbeException is swallowed, and the controls keep whatever the user chose.
        new Thread() {
            public void run() {
                try {
                    cameraClient.setBrightness(value);
                } catch (ProbeException e) {
                }
            }
        }.start();
    }

    private void setContrast(final int value) {
        new Thread() {
            public void run() {
                try {
                    cameraClient.setContrast(value);
                } catch (ProbeException e) {
                }
            }
        }.start();
    }

    private void setFlipAndMirror(final boolean flip, final boolean mirror) {
        new Thread() {
            public void run() {
                try {
                    cameraClient.setFlipMirror(flip, mirror);
                } catch (ProbeException e) {
                }
            }
        }.start();
    }

    private void setResolution(final VideoResolution resolution) {
        new Thread() {
            public void run() {
                try {
                    cameraClient.setResolution(resolution);
                } catch (ProbeException e) {
                }
            }
        }.start();
    }

    /**
     * Sends through setLightingMode on the client; the 50 Hz, 60 Hz and outdoor choices all pass
     * through here.
     */
    private void setFrequencyMode(final LightingMode mode) {
        new Thread() {
            public void run() {
                try {
                    cameraClient.setLightingMode(mode);
                } catch (ProbeException e) {
                }
            }
        }.start();
    }

    public void showVideoDialog(final int uiVersion) {
        // The settings fetch runs here, off the UI thread, under a progress overlay.
        new Thread() {
            public void run() {

                final ProgressOverlay progressOverlay = new ProgressOverlay(activity);
                progressOverlay.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try {
                    // A ProbeException from this call skips the dialog and goes to the catch at
                    // the end.
                    final VideoSettings videoSettings = cameraClient.getVideoSettings();
                    progressOverlay.dismissWhenReady();

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The fetch may finish after the activity is finishing or destroyed,
                            // and showing a dialog there can fail, so the result is dropped.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }

                            final AppCompatDialog dialog;
                            dialog = new AppCompatDialog(activity);
                            dialog.setContentView(R.layout.dialog_camera_settings__mpeg__video);
                            dialog.setTitle(context.getString(R.string.activity_camera_view__menu__video));
                            dialog.setCancelable(true);

                            final SeekBar brightnessBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__brightness_bar);
                            final SeekBar contrastBar = (SeekBar) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__contrast_bar);
                            final Switch flipSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__flip_switch);
                            final Switch mirrorSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__mirror_switch);
                            final Spinner videoModeSpinner = (Spinner) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__video_mode_spinner);
                            final Spinner resolutionSpinner = (Spinner) dialog.findViewById(R.id.dialog_camera_settings_mpeg_video__resolution_spinner);

                            // The listener is attached before setProgress below, so the seeded
                            // brightness reaches the field whenever it differs from the bar's
                            // starting progress.
                            brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    brightness = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Only the release sends, so a drag produces one request with
                                    // its final value rather than one request per step.
                                    setBrightness(brightness);
                                }
                            });

                            // The range is 0 to 100, and setProgress clamps a fetched value
                            // outside it to the nearest end.
                            brightnessBar.setMax(100);
                            brightnessBar.setProgress(videoSettings.brightness);

                            contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    contrast = progress;
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // As with brightness, each release sends one request carrying
                                    // the last reported progress.
                                    setContrast(contrast);
                                }
                            });

                            contrastBar.setMax(100);
                            contrastBar.setProgress(videoSettings.contrast);

                            // This is a click listener, not a checked-change listener, so the
                            // setChecked seeding below sends nothing and only user taps do. Each
                            // tap sends both switch states together; for example, turning flip on
                            // with mirror off sends (true, false).
                            View.OnClickListener switchListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setFlipAndMirror(flipSwitch.isChecked(), mirrorSwitch.isChecked());
                                }
                            };

                            flipSwitch.setOnClickListener(switchListener);
                            // flipVertical seeds the flip switch and flipHorizontal seeds the
                            // mirror switch.
                            flipSwitch.setChecked(videoSettings.flipVertical);
                            mirrorSwitch.setOnClickListener(switchListener);
                            mirrorSwitch.setChecked(videoSettings.flipHorizontal);

                            ArrayList<String> items = new ArrayList<String>();
                            // The selection listener matches against these exact padded strings,
                            // so a label built differently here would match no branch and send
                            // nothing.
                            final String _50hz = context.getString(R.string.dialog_video_settings__mode_50hz) + "  ";
                            final String _60hz = context.getString(R.string.dialog_video_settings__mode_60hz) + "  ";
                            final String outdoor = context.getString(R.string.dialog_settings_video__mpeg__mode_outdoor);

                            items.add(_50hz);
                            items.add(_60hz);
                            items.add(outdoor);

                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                                    android.R.layout.simple_spinner_item, items);

                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            videoModeSpinner.setAdapter(arrayAdapter);
                            // Spinner also reports its initial selection to this listener once
                            // laid out, so opening the dialog sends the seeded lighting mode back
                            // to the camera.
                            videoModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String val = (String) adapterView.getSelectedItem();

                                    // Selections are matched by label text, and the first equal
                                    // label wins.
                                    if (val.equals(_50hz)) {
                                        setFrequencyMode(LightingMode._50Hz);
                                    } else if (val.equals(_60hz)) {
                                        setFrequencyMode(LightingMode._60Hz);
                                    } else if (val.equals(outdoor)) {
                                        setFrequencyMode(LightingMode.Outdoor);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            int index = 2;

                            // Every branch assigns index, so the starting 2 is always replaced.
                            // Any mode other than the three listed selects the 50 Hz entry, and a
                            // null lightingMode makes the enum switch throw NullPointerException.
                            switch (videoSettings.lightingMode) {
                                case _50Hz:
                                    index = 0;
                                    break;
                                case _60Hz:
                                    index = 1;
                                    break;
                                case Outdoor:
                                    index = 2;
                                    break;
                                default:
                                    index = 0;
                                    break;
                            }

                            videoModeSpinner.setSelection(index);

                            // The items and arrayAdapter variables are reused for the resolution
                            // spinner, while the first spinner keeps the adapter it was given.
                            items = new ArrayList<String>();
                            final String _640x480 = context.getString(R.string.dialog_video_settings__resolution_640x480) + "  ";
                            final String _320x200 = context.getString(R.string.dialog_video_settings__resolution_320x240) + "  ";

                            items.add(_640x480);
                            items.add(_320x200);

                            arrayAdapter = new ArrayAdapter<String>(activity,
                                    android.R.layout.simple_spinner_item, items);

                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            resolutionSpinner.setAdapter(arrayAdapter);
                            // As with the mode spinner, the initial selection also fires this
                            // listener and sends the current resolution again.
                            resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String val = (String) adapterView.getSelectedItem();

                                    if (val.equals(_640x480)) {
                                        setResolution(VideoResolution._640x480);
                                    } else if (val.equals(_320x200)) {
                                        setResolution(VideoResolution._320x240);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            // Any resolution other than 640x480 shows the 320x240 entry.
                            index = 1;

                            if (videoSettings.resolution == VideoResolution._640x480) {
                                index = 0;
                            }

                            resolutionSpinner.setSelection(index);

                            DialogStyler styler = null;
                            // Both styling calls run before show(), so the dialog first appears
                            // styled.
                            DialogStyler.applyStyle(dialog);
                            DialogStyler.applyStyle(dialog, uiVersion);

                            dialog.show();
                        }
                    });
                } catch (ProbeException e) {
                    // On failure the overlay is dismissed and the error dialog uses the video menu
                    // title; no settings dialog is built.
                    progressOverlay.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.activity_camera_view__menu__video));
                }
            }
        }.start();
    }
}
