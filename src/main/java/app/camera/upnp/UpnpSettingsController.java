/*
 * Drives the UPnP settings dialog for one camera connection. showDialog reads the current UPnP
 * state on a worker thread, then builds a dialog with a switch on the UI thread. A tap passes
 * through onUpnpSwitchChanged, an optional confirmation dialog and finishUpnpChange, which posts
 * an UpnpSetTask only when the camera's current address is its primary one. UpnpSetTask and
 * UpnpSetCallback read and write this controller's package-private fields, and showUpnpResult
 * reports the outcome. upnpSwitch and upnpDialog are assigned only once the dialog is shown, so
 * the switch paths depend on showDialog having run.
 */
package app.camera.upnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.camera2.UpnpManager;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.xfoscamviewerdemo.R;

import app.stream.CameraCodec;
import app.stream.StreamInfo;
import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import app.device.dialog.DialogStyler;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.UpnpSettings;
import net.jalvovia.HttpFetcher;
import camera.probe.error.ProbeException;
import device.camera.api.CameraApi;
import camera.probe.model.H264Response;
import app.ui.progress.ProgressOverlay;

public class UpnpSettingsController
{
    /**
     * UpnpSetTask and UpnpSetCallback reach the app's factories, the activity, the camera id and
     * the connection through these package-private fields.
     */
    OccmApplication app;
    Activity activity;
    CameraConfig camera;
    StreamInfo connection;
    /**
     * This is handed to CameraAdapter, CameraApi and UpnpManager as the transport for their
     * requests.
     */
    HttpFetcher handler;
    Context context;

    public UpnpSettingsController(OccmApplication app, Activity activity, CameraConfig camera, StreamInfo connection, HttpFetcher handler)
    {
        // Compares the connection with the camera's endpoints; the result is not used
        if (connection.equals(camera.getPrimaryEndpoint())) {
        } else if (connection.equals(camera.getSecondaryEndpoint())) {
        }

        this.app = app;
        this.activity = activity;
        this.camera = camera;
        this.connection = connection;
        this.handler = handler;

        // String lookups go through the application context, while dialogs and UI-thread posting
        // still use the activity.
        context = activity.getApplicationContext();
    }

    /**
     * This holds the last known UPnP state of the camera. showDialog sets it from the query and
     * UpnpSetCallback sets it after a successful change; onUpnpSwitchChanged compares each tap
     * against it.
     */
    boolean upnpEnabled = false;

    /**
     * This is the outcome of the most recent UpnpManager run, written by UpnpSetCallback and reset
     * to None after a success.
     */
    UpnpManager.UpnpError pendingState = UpnpManager.UpnpError.None;


    /**
     * The method rereads the camera and its current address from the factories instead of relying
     * on the fields, and runs the change only when that address is the camera's primary address.
     */
    private void finishUpnpChange(boolean upnp)
    {
        // Make sure that this is the primary address of the camera
        CameraConfig camera = app.getConnectionFactory().getCamera(this.camera.id);
        Address currentAddress = app.getClientFactory().getAddress(this.camera.id);

        // A missing or invalid address, or a camera id the factory no longer knows, closes the
        // settings dialog on the UI thread without attempting the change or showing a message.
        if (currentAddress == null || !currentAddress.isValid() || camera == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upnpDialog.dismiss();
                }
            });
            return;
        }

        if (camera.isPrimaryAddress(currentAddress)) {
            // The task creates UI, so it runs on the UI thread; UpnpManager then reports back
            // through UpnpSetCallback.
            activity.runOnUiThread(new UpnpSetTask(this, upnp));
        } else {
            // UPnP may not be changed through an address other than the primary one
            upnpSwitch.setChecked(true);

            new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.dialog_settings_upnp__disable_upnp))
                .setMessage(activity.getString(R.string.dialog_settings_upnp__disable_not_allowed_with_external_address))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.dialog_generic__ok), null)
                .show();
        }
    }


    private static final String HowToEnableUPnPURL = "https://www.google.com/search?q=how+to+enable+upnp+on+router";


    /**
     * The method picks one of five strings from the requested direction and the outcome, and for a
     * failed enable pendingState decides between the router text and the generic text. For
     * example, enabled=true and success=false with pendingState RouterHasUpnpDisabled give the
     * router-not-enabled message. The four checks cover every combination, so the empty return is
     * never reached.
     */
    private String getUpnpMessage(boolean enabled, boolean success)
    {
        Activity a = activity;

        if (enabled && success)       return a.getString(R.string.dialog_settings_upnp__enable_external_access__success_message);
        if (enabled && !success)
        {
            // The error message depends on whether the router has UPnP enabled or not
            if (pendingState == UpnpManager.UpnpError.RouterHasUpnpDisabled) {
                return a.getString(R.string.dialog_settings_upnp__enable_external_access__error_message__upnp_not_enable_in_router);
            }

            return a.getString(R.string.dialog_settings_upnp__enable_external_access__error_message);
        }
        if (!enabled && success)      return a.getString(R.string.dialog_settings_upnp__disable_external_access__success_message);
        if (!enabled && !success)     return a.getString(R.string.dialog_settings_upnp__disable_external_access__error_message);

        return "";
    }



    /**
     * This is a blocking request, run from showDialog's worker thread. It dispatches on the camera
     * type to the matching API, and a ProbeException, a null reply or an unknown type all count as
     * disabled.
     */
    private boolean queryUpnpEnabled()
    {
        switch (camera.type)
        {
            case Foscam_MPEG:
                try
                {
                    CameraAdapter adapter = new CameraAdapter(connection, handler);

                    UpnpSettings settings = adapter.getUpnpSettings();

                    // A null settings object and a false enabled flag both count as off.
                    if (settings == null || !settings.enabled) {
                        return false;
                    }

                    return true;
                }
                catch (ProbeException cause)
                {
                    return false;
                }

            case Foscam_H264:
                try
                {
                    CameraApi api = new CameraApi(connection, handler);

                    H264Response response = api.getUpnpConfig();
                    // The H264 reply carries its fields as strings, and only result "0" together
                    // with enable "1" counts as on. For example, result "0" with enable "0"
                    // returns false.
                    if (response == null || !response.result.equals("0") || !response.enable.equals("1")) {
                        return false;
                    }

                    return true;
                }
                catch (ProbeException cause)
                {
                    return false;
                }

            default:
                // An unrecognised type falls back to disabled, so the dialog still opens with the
                // switch off.
                String message = "Unknown camera device-type: " + camera.type;
                return false;
        }
    }


    // -----------------------


    final void showUpnpResult(final boolean enabled, final boolean success)
    {
        // UpnpSetCallback calls this method, and building and showing the dialog is posted to the
        // UI thread. The negative button opens HowToEnableUPnPURL whatever the result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.dialog_settings_upnp__title))
                    .setMessage(getUpnpMessage(enabled, success))
                    .setPositiveButton(activity.getString(R.string.dialog_generic__ok), null)
                    .setNegativeButton(activity.getString(R.string.dialog_generic__know_how), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CameraNavigator.openUrl(activity, HowToEnableUPnPURL);
                        }
                    })
                    .show();

                // On failure the switch goes back to its state before the tap; for example, a
                // failed enable (enabled=true) unchecks it. upnpSwitch must already have been set
                // by showDialog.
                if (!success) {
                    // Revert the switch to previous state
                    upnpSwitch.setChecked(!enabled);
                }
            }
        });

    }

    // -----------------------


    // -----------------------

    private Switch upnpSwitch;


    /**
     * When the pre-disable info dialog is turned off in the app settings, this disables UPnP
     * straight away. Otherwise it shows a codec-specific message with a do-not-show-next-time
     * toggle.
     */
    private void confirmDisableUpnp()
    {
        if (!app.getAppSettings().isShowPreDisableUpnpInfoDialog())
        {
            finishUpnpChange(false);
        }
        else
        {
            // Any camera type other than Foscam_MPEG gets the H264 text.
            String message = camera.type == CameraCodec.Foscam_MPEG
                ? activity.getString(R.string.dialog_settings_upnp__pre_disable_confirmation_message__mpeg)
                : activity.getString(R.string.dialog_settings_upnp__pre_disable_confirmation_message__h264);

            DialogFactory.createDialog(activity,
                context.getString(R.string.dialog_settings_upnp__disable_upnp),
                message,
                context.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                context.getString(R.string.dialog_generic__ok),
                context.getString(R.string.dialog_generic__cancel),
                true,
                new ActionDialog.Callback()
                {
                    @Override
                    public void onAccept()
                    {
                        // Keep UPnP enabled
                        upnpSwitch.setChecked(true);
                    }

                    @Override
                    public void onDecline()
                    {
                        // Keep UPnP enabled
                        upnpSwitch.setChecked(true);
                    }

                    @Override
                    public void onCancel() {
                        finishUpnpChange(false);
                    }

                    @Override
                    public void onToggle(boolean accepted) {
                        // The toggle's state is saved inverted, so ticking it (accepted true)
                        // stops this dialog from appearing next time.
                        app.getAppSettings().setShowPreDisableUpnpInfoDialog(!accepted);
                    }
                }).show2();
        }
    }

    /**
     * This mirrors confirmDisableUpnp for enabling, using the pre-enable setting and messages, and
     * restores the switch to unchecked where that method restores it to checked.
     */
    private void confirmEnableUpnp()
    {
        if (!app.getAppSettings().isShowPreEnableUpnpInfoDialog())
        {
            finishUpnpChange(true);
        }
        else
        {
            String message = camera.type == CameraCodec.Foscam_MPEG
                    ? activity.getString(R.string.dialog_settings_upnp__pre_enable_confirmation_message__mpeg)
                    : activity.getString(R.string.dialog_settings_upnp__pre_enable_confirmation_message__h264);

            DialogFactory.createDialog(activity,
                    context.getString(R.string.dialog_settings_upnp__enable_upnp),
                    message,
                    context.getString(R.string.dialog_generic__do_not_show_next_time),
                    false,
                    context.getString(R.string.dialog_generic__ok),
                    context.getString(R.string.dialog_generic__cancel),
                    true,
                    new ActionDialog.Callback()
                    {
                        @Override
                        public void onAccept()
                        {
                            // Keep UPnP disabled
                            upnpSwitch.setChecked(false);
                        }

                        @Override
                        public void onDecline()
                        {
                            // Keep UPnP disabled
                            upnpSwitch.setChecked(false);
                        }

                        @Override
                        public void onCancel() {
                            finishUpnpChange(true);
                        }

                        @Override
                        public void onToggle(boolean accepted) {
                            // As in the disable path, ticking the toggle turns the pre-enable
                            // dialog off for later taps.
                            app.getAppSettings().setShowPreEnableUpnpInfoDialog(!accepted);
                        }
                    }).show2();
        }
    }


    /**
     * This is the settings dialog built by showDialog; finishUpnpChange dismisses it when the
     * camera or its address cannot be resolved.
     */
    private Dialog upnpDialog;

    /**
     * This receives the switch's checked state after a click. A value equal to upnpEnabled means
     * nothing changed and is ignored; otherwise the matching confirmation path runs. Because
     * upnpEnabled updates only on success, a tap after a failed and reverted attempt differs again
     * and retries.
     */
    private void onUpnpSwitchChanged(boolean enableUpnp)
    {
        String message = upnpEnabled + " -> " + enableUpnp;

        if (upnpEnabled == enableUpnp) {
            return;
        }


        if (enableUpnp)
        {
            confirmEnableUpnp();
        }
        else
        {
            confirmDisableUpnp();
        }
    }


    /**
     * queryUpnpEnabled makes network requests, so it runs on a new thread, and the dialog is then
     * built on the UI thread with the switch preset to the result.
     */
    public void showDialog(final int style)
    {
        Thread workerThread = new Thread() {
            @Override
            public void run()
            {
                ProgressOverlay progress = new ProgressOverlay(activity);
                progress.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                // This is written on the worker thread and read afterwards inside the runnable
                // posted to the UI thread.
                upnpEnabled = queryUpnpEnabled();

                progress.dismissWhenReady();

                // Update the interface on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The query can outlast the activity, so no dialog is built on an activity
                        // that is finishing or destroyed.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        final AppCompatDialog dialog = new AppCompatDialog(activity);
                        dialog.setContentView(R.layout.dialog_camera_settings__common__upnp);
                        dialog.setTitle(context.getString(R.string.activity_camera_view__menu__upnp));
                        dialog.setCancelable(true);

                        // Modify some UI controls in the dialog
                        final Switch switchView = (Switch) dialog.findViewById(R.id.dialog_camera_settings_common_upnp__upnp_switch);
                        switchView.setChecked(upnpEnabled);
                        // This uses a click listener rather than a checked-change listener, so the
                        // setChecked calls that revert the switch elsewhere do not re-enter
                        // onUpnpSwitchChanged.
                        switchView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onUpnpSwitchChanged(switchView.isChecked());
                            }
                        });

                        DialogStyler.applyStyle(dialog);
                        // The common styling is applied first, then the caller's style on top of
                        // it.
                        DialogStyler.applyStyle(dialog, style);

                        // This call will show the dialog and then return. The dialog will show indefinitely until its window is dismissed.
                        dialog.show();

                        // Cache this for later
                        upnpDialog = dialog;
                        // The confirmation callbacks, finishUpnpChange and showUpnpResult use this
                        // reference to revert the switch.
                        upnpSwitch = switchView;
                    }
                });
            }
        };

        workerThread.start();
    }
}
