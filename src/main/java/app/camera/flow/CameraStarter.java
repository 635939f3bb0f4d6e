/*
 * Opens the live view for one camera once it is reachable and proves to be the expected device.
 * start checks a skip setting and the network, may show a one-off notice for some camera types,
 * then connect loads the address and probes the device. Only an OK probe whose device id equals
 * camera.id opens the view. A failed address load goes to NetworkErrorReporter with start as the
 * retry; a failed probe shows a dialog whose Retry calls connect directly. Orientation stays
 * locked and the progress overlay shown from connect until the load or probe answers.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.camera.view.CapabilityChecker;
import app.camera.view.OrientationLock;
import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import app.ui.dialog.ConnectionRequiredDialog;
import app.ui.progress.ProgressOverlay;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.camera2.AddressLoader;
import com.ixtaria.occm.core.camera2.DeviceProber;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.ui.activities.StartActivity;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.xfoscamviewerdemo.R;

public class CameraStarter {
    private OccmApplication app;
    /**
     * Used both to build and show dialogs, and checked for StartActivity when the error dialog's
     * Close is pressed.
     */
    private Activity activity;
    /**
     * Passed through unchanged to CameraNavigator when the view is opened.
     */
    private int cameraPosition;
    private CameraConfig camera;

    public CameraStarter(OccmApplication app, Activity activity, int cameraPosition, CameraConfig camera) {
        this.app = app;
        this.activity = activity;
        this.cameraPosition = cameraPosition;
        this.camera = camera;
    }

    private void connect() {
        // Unlocked in both the failed-load branch and the probe result, just before any dialog or
        // navigation.
        OrientationLock.lock(activity);
        final ProgressOverlay overlay = new ProgressOverlay(activity);
        overlay.showMessage(activity.getString(R.string.prompts__connecting));

        (new AddressLoader(app,camera, new AddressLoader.LoadCallback() {
            @Override
            public void onLoaded(boolean success, Address addr, StreamInfo streamInfo) {

                if (success) {
                    DeviceProber dp = new DeviceProber();
                    // The probe uses the client obtained from the session resetter for this camera
                    // id.
                    dp.detectType(streamInfo,app.getSessionResetter().getOrCreateClient(camera.id),new DeviceProber.ProbeCallback() {
                        @Override
                        public void onProbeStart() {

                        }

                        @Override
                        public void onProbeResult(DeviceProber.ProbeResult result) {


                            overlay.dismissWhenReady();
                            OrientationLock.unlock(activity);
                            final String cameraId = camera.id;
                            // Status OK alone is not enough: the reported device id must also
                            // equal camera.id, so an address that reaches a different device shows
                            // a wrong-device error instead of opening the view.
                            if (result.status == DeviceProber.ProbeStatus.OK) {

                                String detectedDeviceId = result.deviceId;
                                CameraCodec detectedCodec = result.deviceType;
                                if (detectedCodec != CameraCodec.Unknown) {

                                }
                                // here check if ID matches
                                if (detectedDeviceId.equals(camera.id))
                                {
                                    openCameraView();
                                } else {
                                    showError(activity.getString(R.string.prompts_error__address_points_to_the_wrong_device));
                                }

                            } else {
                                // here show error and DON'T start
                                showError(errorMessage(result));
                            }

                        }
                    });
                } else {
                    overlay.dismissWhenReady();
                    OrientationLock.unlock(activity);
                    // show report error dialog
                    (new NetworkErrorReporter()).reportConnectionError(app,activity, camera, addr, new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    });
                }
            }
        })).loadAddress();

    }

    /**
     * Turns a failed probe status into text: ConnectionFailure, WrongUserNameAndOrPassword and
     * WrongDeviceType each get their own string.
     */
    private String errorMessage(DeviceProber.ProbeResult result) {
        String text;
        switch (result.status) {
            case ConnectionFailure:
                text = activity.getString(R.string.prompts__could_not_connect_to_camera);
                break;
            case WrongUserNameAndOrPassword:
                text = activity.getString(R.string.prompts__wrong_username_and_or_password);
                break;
            case WrongDeviceType:
                text = activity.getString(R.string.prompts__wrong_device_type);
                break;
            // Any other status returns an empty string, so showError still opens its dialog but
            // with no message.
            default:
                text = "" + result.status;
                text = ""; // not showing other kinds of errors
                ;
                break;

        }
        return text;
    }

    private void openCameraView() {
        // A null camera opens the view with an empty id rather than failing here.
        String guid = camera == null ? "" : camera.id;
        CameraNavigator.openCameraView(app, activity, cameraPosition, guid, false);
    }

    private void showError(final String message) {
        // Posted with runOnUiThread so showError can be called from the probe callback whatever
        // thread that runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(activity.getString(R.string.prompts__connection_failure));
                dialog.setMessage(message);
                // Retry calls connect, not start, so the hub connection check and type notices are
                // not repeated.
                dialog.setNegativeButton(activity.getString(R.string.activity_cameras_listgrid__retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect();
                    }
                });

                dialog.setNeutralButton(activity.getString(R.string.menu__camera_settings__in_app__connection_params), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (new ReadOnlyConnectionPrompt(activity, camera)).requestConnectionParams();
                    }
                });

                // Close only has an effect from StartActivity when baby monitor mode is on for
                // this same camera: it then turns the mode off and finishes the activity;
                // otherwise it just dismisses.
                dialog.setPositiveButton(activity.getString(R.string.prompts__close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof StartActivity)
                        {
                            if (app.getSettings().getBabyMonitorModeEnabled()) {
                                String activeCameraId = app.getSettings().getBabyMonitorCameraId();
                                if (activeCameraId.equals(camera.id)) {
                                    app.getSettings().setBabyMonitorModeEnabled(false);
                                    activity.finish();
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * onAccept and onDecline do nothing, so only onCancel leads on to connect.
     */
    private void showMpegTalkNotice() {
        ActionDialog ad = DialogFactory.createDialog(
                activity,
                activity.getString(R.string.activity_camera_view__dialog__mpeg_talk_no_longer_available__title),
                activity.getString(R.string.activity_camera_view__dialog__mpeg_talk_no_longer_available__prompt),
                activity.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                activity.getString(R.string.dialog_generic__ok),
                null,
                true,
                new ActionDialog.Callback() {
            @Override
            public void onAccept() {

            }

            @Override
            public void onDecline() {

            }

            @Override
            public void onCancel() {
                connect();
            }

            @Override
            public void onToggle(boolean isChecked) {
                String msg = "clicked checkbox, new value is " + isChecked;
                // Checking "do not show next time" stores false, so checkModeAndConnect skips this
                // notice later.
                app.getAppSettings().setWarnUserAboutMpegTalkNoLongerAvailable(isChecked == false);
            }
        });
        ad.show2();
    }

    /**
     * Same pattern as the MPEG notice, for Foscam_H264 cameras, with its own warn setting.
     */
    private void showOnvifAudioNotice() {
        ActionDialog ad = DialogFactory.createDialog(
                activity,
                activity.getString(R.string.activity_camera_view__dialog__onvif_no_audio_support_title),
                activity.getString(R.string.activity_camera_view__dialog__onvif_no_audio_support_prompt),
                activity.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                activity.getString(R.string.dialog_generic__ok),
                null,
                true,
                new ActionDialog.Callback() {
            @Override
            public void onAccept() {

            }

            @Override
            public void onDecline() {

            }

            @Override
            public void onCancel() {
                connect();
            }

            @Override
            public void onToggle(boolean isChecked) {
                String msg = "checked=" + isChecked;
                app.getAppSettings().setWarnUserAboutNoAudioSupportOnOnvifCameras(isChecked == false);
            }
        });
        ad.show2();
    }

    private void checkModeAndConnect() {
        // A notice needs the camera type, CapabilityChecker.hasZoom and that type's warn setting
        // all true; for example a Foscam_H264 camera with hasZoom true and the audio warning off
        // goes straight to connect.
        if (camera.type == CameraCodec.Foscam_MPEG && CapabilityChecker.hasZoom(app) && app.getAppSettings().isWarnUserAboutMpegTalkNoLongerAvailable()) {
            showMpegTalkNotice();
        } else if (camera.type == CameraCodec.Foscam_H264 && CapabilityChecker.hasZoom(app) && app.getAppSettings().isWarnUserAboutNoAudioSupportOnOnvifCameras()) {
            showOnvifAudioNotice();
        } else {
            connect();
        }
    }

    /**
     * getShowCameraViewActivityUiTaskSkipsCheck skips the connectivity check, notices and probing entirely.
     */
    public void start() {
        if (app.getSettings().getShowCameraViewActivityUiTaskSkipsCheck()) {
            openCameraView();
        } else
        {
            // if we don't have a live connection, show connection required notice
            if (!app.getHub().isConnected()) {
                (new ConnectionRequiredDialog()).show(activity);
                return;
            }

            checkModeAndConnect();
        }
    }
}
