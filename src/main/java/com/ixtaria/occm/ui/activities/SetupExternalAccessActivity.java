/*
 * Runs the setup step that checks whether the camera being set up can be reached from outside the
 * local network, and lets the user turn the camera's UPnP port mapping on or off. The single
 * ExternalAccessState field is assigned only in setState, and the static state groups decide which
 * progress, message and button views updateView shows. A check is a chain of asynchronous stages:
 * startCheck probes the camera, checkCameraUpnp reads whether the camera has UPnP on, and
 * checkExternalAccess probes the resolved address on a worker thread. checkExternalAccess then
 * folds the two TriState results into one of the four Upnp_* states. enableUpnp and disableUpnp
 * call UpnpManager and rerun the whole check on success, while a connectivity listener, registered
 * in onResume and removed in onPause, finishes the screen on mobile data or restarts the check.
 */
package com.ixtaria.occm.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera2.CameraReachability;
import com.ixtaria.occm.core.camera2.DeviceProber;
import com.ixtaria.occm.core.camera2.UpnpManager;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.support.PublicIpLookup;
import com.ixtaria.occm.ui.activities.camera.CameraConnector;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.ConnectivityObserver;
import app.device.util.LatestItemSource;
import app.device.util.ToastUtils;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;
import util.bool.TriState;
import app.stream.StreamInfo;
import app.camera.view.OrientationLock;

import java.util.Arrays;
import java.util.Collection;

public class SetupExternalAccessActivity extends AppCompatActivity {
    /**
     * Views are bound by ButterKnife.bind in onCreate and stay null before it, so no handler that
     * touches them may run earlier.
     */
    @BindView(R.id.activity_setup_external_access__check_progress_bar) ProgressBar mUI_checkProgressBar;
    @BindView(R.id.activity_setup_external_access__sync_back_button) Button mUI_backButton;
    @BindView(R.id.activity_setup_external_access__toolbar) Toolbar mUI_toolbar;
    @BindView(R.id.activity_setup_external_access__top_layout) CoordinatorLayout mUI_topLayout;
    @BindView(R.id.activity_setup_external_access__error_tv) TextView mUI_errorMessageTextview;
    @BindView(R.id.activity_setup_external_access__info_tv) TextView mUI_infoMessageTextview;
    @BindView(R.id.activity_setup_external_access__title_tv) TextView mUI_titleActionTextview;
    @BindView(R.id.activity_setup_external_access__ongoing_action_tv) TextView mUI_ongoingActionTextview;
    @BindView(R.id.activity_setup_external_access__enable_upnp_button) Button mUI_enableButton;
    @BindView(R.id.activity_setup_external_access__know_how_button) Button mUI_knowHowButton;
    @BindView(R.id.activity_setup_external_access__retry_button) Button mUI_retryButton;
    @BindView(R.id.activity_setup_external_access__disable_upnp_button) Button mUI_disableButton;
    @BindView(R.id.activity_setup_external_access__success_imageview) ImageView mUI_successImageview;
    @BindView(R.id.activity_setup_external_access__error_imageview) ImageView mUI_errorImageview;
    /**
     * Bound to the ok_button view. It is shown only when isNextAvailable holds and opens the same
     * next step as the skip button.
     */
    @BindView(R.id.activity_setup_external_access__ok_button) Button mUI_nextButton;
    /**
     * Bound to the next_button view. It is shown on a non-mobile connection whenever Next is not
     * available, which lets the user continue without a working external address.
     */
    @BindView(R.id.activity_setup_external_access__next_button) Button mUI_skipButton;

    /**
     * app and activity are set in onCreate and used by every handler and callback below.
     */
    private OccmApplication app = null;
    private Activity activity = null;

    /**
     * Set by startCheck and cleared when the connection probe fails or the external probe reports,
     * and also reset in onResume. While it is true, isNextAvailable is false.
     */
    private boolean checkInProgress = false;
    /**
     * Results of the three check stages. Each is Unknown until its stage reports, and startCheck
     * resets all three so results from an earlier run never mix with a new one.
     */
    private TriState connectionResult = TriState.Unknown;
    private TriState cameraUpnpResult = TriState.Unknown;
    private TriState externalAccessResult = TriState.Unknown;
    /**
     * Set in enableUpnp and cleared in both UpnpManager callbacks. Like checkInProgress, it hides
     * the Next button while it is true.
     */
    private boolean enableInProgress = false;

    private static final Collection<ExternalAccessState> ongoingStates;
    private static final Collection<ExternalAccessState> errorStates;
    private static final Collection<ExternalAccessState> upnpStates;
    private static final Collection<ExternalAccessState> readyStates;
    private static final Collection<ExternalAccessState> retryableStates;
    static {
        final Collection<ExternalAccessState> all = Arrays.asList(
                ExternalAccessState.CheckingExternalAccessState,
                ExternalAccessState.EnablingExternalAccess,
                ExternalAccessState.DisablingExternalAccess,
                ExternalAccessState.ConnectionError,
                ExternalAccessState.FailedToGetCameraUpnpState,
                ExternalAccessState.FailedToEnableExternalAccess,
                ExternalAccessState.FailedToDisableExternalAccess,
                ExternalAccessState.Upnp_0_Extaddr_0,
                ExternalAccessState.Upnp_0_Extaddr_1,
                ExternalAccessState.Upnp_1_Extaddr_0,
                ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady);

        // States of a running action. They show the progress bar and the ongoing-action text, and
        // they disable the back button.
        ongoingStates = Arrays.asList(
                ExternalAccessState.CheckingExternalAccessState,
                ExternalAccessState.EnablingExternalAccess,
                ExternalAccessState.DisablingExternalAccess);

        // Failure states. They show the error icon and the error text chosen by getErrorText.
        errorStates = Arrays.asList(
                ExternalAccessState.ConnectionError,
                ExternalAccessState.FailedToGetCameraUpnpState,
                ExternalAccessState.FailedToEnableExternalAccess,
                ExternalAccessState.FailedToDisableExternalAccess);

        // The four combinations of camera UPnP and external reachability. These states show the
        // info text from getInfoText.
        upnpStates = Arrays.asList(
                ExternalAccessState.Upnp_0_Extaddr_0,
                ExternalAccessState.Upnp_0_Extaddr_1,
                ExternalAccessState.Upnp_1_Extaddr_0,
                ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady);

        // States with camera UPnP on. canEnable excludes them, so the enable button shows only for
        // Upnp_0_Extaddr_0 and Upnp_0_Extaddr_1.
        readyStates = Arrays.asList(
                ExternalAccessState.Upnp_1_Extaddr_0,
                ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady);

        // States for which the retry button is shown. The retry click handler maps each of them to
        // startCheck, enableUpnp or disableUpnp.
        retryableStates = Arrays.asList(
                ExternalAccessState.ConnectionError /* check failed */,
                ExternalAccessState.FailedToGetCameraUpnpState /* upnp-check failed */,
                ExternalAccessState.FailedToEnableExternalAccess,
                ExternalAccessState.FailedToDisableExternalAccess,
                ExternalAccessState.Upnp_1_Extaddr_0,
                ExternalAccessState.Upnp_0_Extaddr_1);
    }

    /**
     * None is the initial state and the state after all connectivity is lost, and onResume starts
     * a check only from None. In Upnp_X_Extaddr_Y, X is cameraUpnpResult and Y is
     * externalAccessResult, as assigned in checkExternalAccess.
     */
    public enum ExternalAccessState {
        None,
        CheckingExternalAccessState,
        EnablingExternalAccess,
        DisablingExternalAccess,
        ConnectionError,
        FailedToGetCameraUpnpState,
        FailedToEnableExternalAccess,
        FailedToDisableExternalAccess,
        Upnp_0_Extaddr_0,   // camera upnp off, external address not reachable
        Upnp_0_Extaddr_1,   // camera upnp off, external address reachable
        /**
         * Set by checkExternalAccess when resolveLocalAddress yields no address, whatever the
         * camera UPnP result was.
         */
        Upnp_0_Extaddr_unknown,
        Upnp_1_Extaddr_0,
        Upnp_1_Extaddr_1_aka_ExternalAccessIsReady
    }
    private ExternalAccessState state = ExternalAccessState.None;

    /**
     * Loaded from the client factory in each onResume and replaced by the new local address after
     * a UPnP change succeeds. Its HTTP port is reused for the public-IP fallback in
     * resolveLocalAddress.
     */
    private Address localAddress;
    private String cameraUid;
    /**
     * Cleared by startCheck and then set from resolveLocalAddress or a UPnP success callback.
     * setState stores it as the camera's primary address when camera UPnP is on.
     */
    private Address externalAddress;
    /**
     * Built once when the field is initialised, so the same instance is added in onResume and
     * removed in onPause.
     */
    private ConnectivityObserver.Listener mNetworkListener = createNetworkListener();
    private UpnpManager.UpnpStep lastEnableState;
    /**
     * Holds the last enable failure until an enable succeeds. It chooses the router-specific error
     * text and decides whether the know-how button shows.
     */
    private UpnpManager.UpnpError lastEnableError = UpnpManager.UpnpError.None;


    /**
     * Created in onCreate. updateView dismisses it while a connection exists and otherwise shows
     * the no-network message in it.
     */
    private StatusView progressOverlay;
    private boolean enableFinished;
    private boolean enableSucceeded;
    private boolean disableInProgress;
    private boolean disableFinished;
    private boolean disableSucceeded;


    /**
     * Maps each ongoing state to its prompt and returns an empty string for any other state, so
     * the text view is cleared even while it is hidden.
     */
    private String getOngoingActionText() {
        if (isOngoingAction()) {
            return  state == ExternalAccessState.CheckingExternalAccessState ?
                    activity.getString(R.string.activity_setup_external_access__prompt__checking_external_address)
                    : state == ExternalAccessState.EnablingExternalAccess ?
                    activity.getString(R.string.activity_setup_external_access__prompt__enabling_external_address)
                    : state == ExternalAccessState.DisablingExternalAccess ?
                    activity.getString(R.string.activity_setup_external_access__prompt__disabling_external_address)
                    : "";
        } else {
            return "";
        }
    }
    /**
     * Prefers the camera's stored primary address. Otherwise it pairs the public IP from
     * PublicIpLookup with the HTTP port of localAddress; for example, a found IP with localAddress
     * port 8080 gives Address(ip, 8080). It returns null when both fail, and checkExternalAccess
     * calls it from its worker thread.
     */
    private Address resolveLocalAddress() {
        Address local_addr = app.getConnectionFactory().getPrimaryAddress(cameraUid);
        if (Address.isNotNullAndIsValid(local_addr)) {
            return local_addr;
        } else {
            String addr = PublicIpLookup.findPublicIp();
            if ((addr != null) && !addr.isEmpty()) {
                Address.isNotNullAndIsValid(localAddress);
                // localAddress must be non-null here; onResume loads it before any check can
                // start.
                return new Address(addr, localAddress.portHttp);
            }
        }

        return null;
    }


    /**
     * Does nothing when the state is unchanged, so repeating a state triggers no refresh.
     * updateView posts to the UI thread, which is why callbacks on other threads may call this.
     */
    private void setState(ExternalAccessState newState) {
        if (newState != state) {
            String s_ = "=> new state: " + newState;


            state = newState;

            // Both camera-UPnP-on states store externalAddress as the primary address, which
            // resolveLocalAddress returns first on the next check. checkExternalAccess reaches
            // these states only after it has resolved a non-null address.
            if (state == ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady) {
                // store new external address so we can use it
                String s__ = "=> update external address: " + externalAddress.toString();
                app.getConnectionFactory().setPrimaryAddress(cameraUid, externalAddress);
            } else if (state == ExternalAccessState.Upnp_1_Extaddr_0) {
                String s__ = "=> update external address: " + externalAddress.toString();
                app.getConnectionFactory().setPrimaryAddress(cameraUid, externalAddress);
            }

            updateView();
        }
    }

    /**
     * Called on every onResume. setOnClickListener replaces the previous listener, so listeners do
     * not pile up across resumes.
     */
    private void setupButtonListeners() {
        mUI_enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableUpnp();
            }
        });

        mUI_knowHowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web search on enabling UPnP on a router. The button shows only when
                // isRouterUpnpDisabled holds.
                CameraNavigator.openUrl(activity, "https://www.google.com/search?q=how+to+enable+upnp+on+router");
            }
        });
        mUI_retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cases match retryableStates; any other state does nothing.
                switch (state) {
                    case ConnectionError: /* retry test for complete connection */
                    case FailedToGetCameraUpnpState: /* retry test for camera upnp */
                        startCheck();
                        break;
                    case FailedToEnableExternalAccess:
                        enableUpnp();
                        break;
                    case FailedToDisableExternalAccess:
                        disableUpnp();
                        break;
                    // For mixed results the full three-stage check reruns, not just the external
                    // probe.
                    case Upnp_0_Extaddr_1:
                    case Upnp_1_Extaddr_0:
                        startCheck();
                        break;
                    default: {
                        String s = "" + String.valueOf(state);
                        break;
                    }
                }

            }
        });

        mUI_disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableUpnp();
            }
        });
        mUI_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mUI_skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextStep();
            }
        });
        mUI_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextStep();
            }
        });
    }
    /**
     * True for the same two states as readyStates, whatever the external probe showed; it shows
     * the disable button.
     */
    private boolean isExternalAccessEnabled() {
        return (state == ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady)
                || (state == ExternalAccessState.Upnp_1_Extaddr_0);
    }
    /**
     * @return is upnp on camera off
     */
    private boolean canEnable() {
        // For example, Upnp_0_Extaddr_1 is in upnpStates and not in readyStates, so this returns
        // true.
        return upnpStates.contains(state) && !readyStates.contains(state);
    }
    private boolean isErrorState() {
        return errorStates.contains(state);
    }
    private boolean isErrorMessageState() {
        return errorStates.contains(state);
    }
    private boolean isInfoState() {
        return upnpStates.contains(state);
    }
    private boolean isRouterUpnpDisabled() {
        // lastEnableError survives until an enable succeeds, so this can hold in any retryable
        // state after an enable failed this way.
        return isRetryable() && lastEnableError == UpnpManager.UpnpError.RouterHasUpnpDisabled;
    }
    private boolean isNextAvailable() {
        // For example, right after an enable succeeds, externalAccessResult is Unknown and
        // startCheck sets checkInProgress, so Next stays hidden until the new check finishes.
        return !checkInProgress && !enableInProgress && cameraUpnpResult == TriState.True && externalAccessResult == TriState.True;
    }

    private boolean isOngoingAction() {
        return ongoingStates.contains(state);
    }
    /**
     * Tests the same set as isOngoingAction; it drives the progress bar.
     */
    private boolean isBusy() {
        return ongoingStates.contains(state);
    }
    private boolean isRetryable() {
        return retryableStates.contains(state);
    }


    /**
     * The result of the next screen is dispatched in onActivityResult by result code only, not by
     * this request code.
     */
    private void openNextStep() {
        final Intent nameStepIntent = new Intent(activity, SetupNameActivity.class);
        activity.startActivityForResult(nameStepIntent, 1051);
    }

    private boolean isReady() {
        return state == ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady;
    }

    /**
     * Everything runs in runOnUiThread because this is called from probe callbacks, UPnP callbacks
     * and the check thread.
     */
    private void updateView() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean connected_to_wifi = app.getHub().isConnected();
                boolean connected_to_mobile = app.getHub().isMobile();
                // Most widgets appear only on a connection that exists and is not mobile.
                boolean isOnNonMobile = connected_to_wifi && !connected_to_mobile;

                final boolean ongoingAction = ongoingStates.contains(state);

                mUI_titleActionTextview.setVisibility(View.GONE);

                mUI_checkProgressBar.setVisibility(isOnNonMobile && isBusy() ? View.VISIBLE : View.GONE);
                mUI_successImageview.setVisibility(isOnNonMobile && isReady() ? View.VISIBLE : View.GONE);
                mUI_errorImageview.setVisibility(isOnNonMobile && isErrorState() ? View.VISIBLE : View.GONE);

                mUI_ongoingActionTextview.setVisibility(isOnNonMobile && isOngoingAction() ? View.VISIBLE : View.GONE);
                mUI_ongoingActionTextview.setText(getOngoingActionText());

                mUI_infoMessageTextview.setVisibility(isOnNonMobile && isInfoState() ? View.VISIBLE : View.GONE);
                mUI_infoMessageTextview.setText(getInfoText());

                mUI_errorMessageTextview.setVisibility(isOnNonMobile && isErrorMessageState() ? View.VISIBLE : View.GONE);
                mUI_errorMessageTextview.setText(getErrorText());

                mUI_enableButton.setVisibility(isOnNonMobile && canEnable() ? View.VISIBLE : View.GONE);
                mUI_disableButton.setVisibility(isOnNonMobile && isExternalAccessEnabled() ? View.VISIBLE : View.GONE);

                // Unlike the other buttons, this one needs only a connection, not a non-mobile
                // one.
                mUI_knowHowButton.setVisibility(connected_to_wifi && isRouterUpnpDisabled() ? View.VISIBLE : View.GONE);
                mUI_retryButton.setVisibility(isOnNonMobile && isRetryable() ? View.VISIBLE : View.GONE);

                mUI_backButton.setVisibility(isOnNonMobile ? View.VISIBLE : View.GONE);
                // The back button is not allowed while a check, enable or disable is running.
                mUI_backButton.setEnabled(!ongoingAction);

                final boolean nextAvailable = isNextAvailable();
                mUI_nextButton.setVisibility((isOnNonMobile && nextAvailable) ? View.VISIBLE : View.GONE);
                mUI_nextButton.setEnabled(isOnNonMobile && !ongoingAction);

                // This is the opposite of the Next condition, so on a non-mobile connection
                // exactly one of Next and Skip is visible.
                boolean show_skip_button = isOnNonMobile && !nextAvailable;
                mUI_skipButton.setVisibility(show_skip_button ? View.VISIBLE : View.GONE);
                mUI_skipButton.setEnabled(isOnNonMobile && !ongoingAction);


                if (connected_to_wifi) {
                    progressOverlay.dismiss();
                } else {
                    progressOverlay.setErrorText(activity.getString(R.string.prompts__no_network_connection));
                }
            }
        });
    }

    /**
     * Third check stage, run on a new thread so that resolving the address and starting the probe
     * stay off the UI thread.
     */
    private void checkExternalAccess() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean was_check_in_progress = checkInProgress;
                Address old_local_addr = localAddress;
                Address old_external_addr = externalAddress;
                TriState old_external_access_result = externalAccessResult;
                externalAddress = resolveLocalAddress();


                // With no address there is nothing to probe, so externalAccessResult goes back to
                // Unknown and the check ends in Upnp_0_Extaddr_unknown.
                if (externalAddress == null) {
                    setState(ExternalAccessState.Upnp_0_Extaddr_unknown);
                    externalAccessResult = TriState.Unknown;

                    updateView();
                } else {

                    final StreamInfo connectionInfo = CameraConnector.connect(
                            app,
                            cameraUid);


                    // Points the probe at the resolved host and HTTP port instead of the
                    // connection info that CameraConnector returned.
                    connectionInfo.host = externalAddress.host;
                    connectionInfo.port = externalAddress.portHttp;


                    connectionInfo.toString();


                    final DeviceProber probe = new DeviceProber();
                        probe.detectType(connectionInfo, app.getSessionResetter().getOrCreateClient(cameraUid), new DeviceProber.ProbeCallback() {
                            @Override
                            public void onProbeStart() {
                                updateView();
                            }
                            @Override
                            public void onProbeResult(DeviceProber.ProbeResult r) {

                                String msg = "check external access: result: " + String.valueOf(externalAccessResult);

                                externalAccessResult = TriState.fromBoolean(r.status == DeviceProber.ProbeStatus.OK);

                                checkInProgress = false;

                                // For example, cameraUpnpResult True and a failed probe lead to
                                // Upnp_1_Extaddr_0, which still saves externalAddress through
                                // setState.
                                if (cameraUpnpResult == TriState.False && externalAccessResult == TriState.False) {
                                    setState(ExternalAccessState.Upnp_0_Extaddr_0);
                                } else if (cameraUpnpResult == TriState.False &&  externalAccessResult == TriState.True) {
                                    setState(ExternalAccessState.Upnp_0_Extaddr_1);
                                } else if (cameraUpnpResult == TriState.True && externalAccessResult == TriState.False) {
                                    setState(ExternalAccessState.Upnp_1_Extaddr_0);
                                } else if (cameraUpnpResult == TriState.True && externalAccessResult == TriState.True) {
                                    setState(ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady);
                                }
                                updateView();
                            }
                        });

                    }
                }
            };
        thread.start();
    }

    /**
     * First check stage; it resets all results and the external address before probing the camera
     * through the connection info from CameraConnector.
     */
    private void startCheck() {

        checkInProgress = true;
        externalAddress = null;
        connectionResult = TriState.Unknown;
        cameraUpnpResult = TriState.Unknown;
        externalAccessResult = TriState.Unknown;

        setState(ExternalAccessState.CheckingExternalAccessState);
        // setState refreshes only on a change, so this call redraws when the state was already
        // CheckingExternalAccessState.
        updateView();


        final StreamInfo connectionInfo = CameraConnector.connect(
                app,
                cameraUid);

        connectionInfo.toString();


        final DeviceProber probe = new DeviceProber();
        probe.detectType(connectionInfo, app.getSessionResetter().getOrCreateClient(cameraUid), new DeviceProber.ProbeCallback() {
                    @Override
                    public void onProbeStart() {
                        updateView();
                    }

                    @Override
                    public void onProbeResult(DeviceProber.ProbeResult r) {

                        connectionResult = TriState.fromBoolean(r.status == DeviceProber.ProbeStatus.OK);

                        // Only a reachable camera goes on to the UPnP query; otherwise the chain
                        // stops at ConnectionError.
                        if (connectionResult == TriState.True) {
                            checkCameraUpnp();
                        } else {
                            setState(ExternalAccessState.ConnectionError);

                            checkInProgress = false;
                            connectionResult = TriState.False;

                            updateView();
                        }
                    }
                });
    }

    /**
     * Second stage. The boolean from CameraReachability.checkOnline is stored as the camera UPnP
     * result, and only onResult continues to checkExternalAccess.
     */
    private void checkCameraUpnp() {


        TriState old_cam_upnp_result = cameraUpnpResult;
        StreamInfo connection_info = CameraConnector.connect(app, cameraUid);
        HttpFetcher fetcher = app.getSessionResetter().getOrCreateClient(cameraUid);
        new CameraReachability().checkOnline(connection_info, fetcher, new CameraReachability.ReachabilityCallback() {
            @Override
            public void onError(ProbeException err) {
                // A failure here ends the chain in FailedToGetCameraUpnpState, which the retry
                // button restarts with startCheck.
                setState(ExternalAccessState.FailedToGetCameraUpnpState);
                connectionResult = TriState.False;

                updateView();
            }

            @Override
            public void onResult(boolean result) {
                cameraUpnpResult = TriState.fromBoolean(result);
                cameraUpnpResult.toString();

                checkExternalAccess();
            }
        });

    }

    /**
     * Each connectivity change is handled on the UI thread: mobile data ends the screen, a
     * non-mobile connection restarts the check, and no connection resets to None.
     */
    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean connected_to_wifi = app.getHub().isConnected();
                        boolean connected_to_mobile = app.getHub().isMobile();
                        boolean isOnNonMobile = connected_to_wifi && !connected_to_mobile;

                        if (connected_to_mobile) {
                            ToastUtils.showToast(activity,
                                    activity.getString(R.string.prompts_generic__connected_to_mobile_network),
                                    Toast.LENGTH_LONG);

                            // Result 82 is also passed on by onActivityResult, so a mobile-network
                            // exit unwinds through each screen of the chain that handles it the
                            // same way.
                            setResult(82);
                            finish();
                        } else if (isOnNonMobile) {
                            startCheck();
                        } else {
                            setState(ExternalAccessState.None);
                        }
                    }
                });
            }
        };
    }


    /**
     * Orientation stays locked while the request runs, and both callbacks unlock it. Unlike
     * enableUpnp, the success path does not persist the new addresses before checking again.
     */
    private void disableUpnp() {
        OrientationLock.lock(activity);

        StreamInfo connection_info = CameraConnector.connect(app, cameraUid);
        HttpFetcher fetcher = app.getSessionResetter().getOrCreateClient(cameraUid);

        setState(ExternalAccessState.DisablingExternalAccess);
        updateView();


        UpnpManager manager = new UpnpManager(app.getConnectionFactory(), app.getClientFactory(), app.getLoggerSink(), new LatestItemSource(), fetcher);
        boolean enable = false;
        manager.setUpnp(cameraUid, connection_info, enable, new UpnpManager.Listener() {
            @Override
            public void onStep(UpnpManager.UpnpStep new_state)
            {
                String s_ = "disable upnp: new state: " + new_state;


                updateView();
            }

            @Override
            public void onError(UpnpManager.UpnpError err) {
                err.toString();
                OrientationLock.unlock(activity);

                disableInProgress = false;
                disableFinished = true;
                disableSucceeded = false;

                // setState refreshes only on a change, so this explicit call redraws when the
                // state was already FailedToDisableExternalAccess.
                setState(ExternalAccessState.FailedToDisableExternalAccess);

                updateView();
            }

            @Override
            public void onSuccess(Address new_local_address, Address new_external_address) {
                String s_ = "done: new-local-addr=" + new_external_address.toString() + ", new-ext-addr=" + new_external_address.toString();

                OrientationLock.unlock(activity);
                disableInProgress = false;
                disableFinished = true;
                disableSucceeded = true;

                // The returned addresses replace the current ones, and startCheck then resets all
                // results and probes again.
                localAddress = new_local_address;
                connectionResult = TriState.Unknown;
                externalAddress = new_external_address;
                externalAccessResult = TriState.Unknown;

                startCheck();
            }

        });
    }

    /**
     * Mirrors disableUpnp but also tracks enableInProgress and lastEnableError and persists the
     * returned addresses before the recheck.
     */
    private void enableUpnp() {
        OrientationLock.lock(activity);

        StreamInfo connection_info = CameraConnector.connect(app, cameraUid);
        HttpFetcher fetcher = app.getSessionResetter().getOrCreateClient(cameraUid);

        setState(ExternalAccessState.EnablingExternalAccess);
        enableInProgress = true;
        updateView();

        UpnpManager manager = new UpnpManager(app.getConnectionFactory(), app.getClientFactory(), app.getLoggerSink(), new LatestItemSource(), fetcher);
        boolean enable = true;
        manager.setUpnp(cameraUid, connection_info, enable, new UpnpManager.Listener() {
            @Override
            public void onStep(UpnpManager.UpnpStep new_state) {
                String s_ = "enable upnp: new state: " + new_state;


                // Only the latest step is kept.
                lastEnableState = new_state;

                updateView();
            }

            @Override
            public void onError(UpnpManager.UpnpError err) {
                err.toString();


                OrientationLock.unlock(activity);

                lastEnableError = err;

                enableInProgress = false;
                enableFinished = true;
                enableSucceeded = false;

                // There is no explicit updateView here; the state change refreshes the view
                // through setState.
                setState(ExternalAccessState.FailedToEnableExternalAccess);
            }

            @Override
            public void onSuccess(Address new_local_address, Address new_external_address) {
                String s_ = "done: new-local-addr=" + new_external_address.toString() + ", new-ext-addr=" + new_external_address.toString();


                OrientationLock.unlock(activity);
                // Clearing the error hides the know-how button and the router-specific message.
                lastEnableError = UpnpManager.UpnpError.None;
                enableInProgress = false;
                enableFinished = true;
                enableSucceeded = true;

                localAddress = new_local_address;
                connectionResult = TriState.Unknown;
                externalAddress = new_external_address;
                externalAccessResult = TriState.Unknown;

                // Persisted before the recheck so the stored external address is what
                // resolveLocalAddress picks up next.
                app.getConnectionFactory().setSecondaryAddress(cameraUid, localAddress);
                app.getConnectionFactory().setPrimaryAddress(cameraUid, externalAddress);


                startCheck();
            }
        });
    }

    /**
     * A connection failure and a failed UPnP query show the same text. An enable failure shows the
     * router-specific text only when lastEnableError is RouterHasUpnpDisabled.
     */
    private String getErrorText() {
        if (isErrorMessageState()) {
            return this.state == ExternalAccessState.ConnectionError ?
                    this.activity.getString(R.string.activity_connection_params__connection_failure)
                    : this.state == ExternalAccessState.FailedToGetCameraUpnpState ?
                    this.activity.getString(R.string.activity_connection_params__connection_failure)
                    : this.state == ExternalAccessState.FailedToEnableExternalAccess ?
                    lastEnableError == UpnpManager.UpnpError.RouterHasUpnpDisabled ?
                    this.activity.getString(R.string.dialog_settings_upnp__enable_external_access__error_message__upnp_not_enable_in_router)
                    : this.activity.getString(R.string.activity_setup_external_access__prompts__could_not_enable_external_access)
                    : this.state == ExternalAccessState.FailedToDisableExternalAccess ?
                    this.activity.getString(R.string.activity_setup_external_access__prompts__could_not_disable_external_access)
                    : "";
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string outside the info states. The Upnp_0_Extaddr_unknown branch is
     * reached only when isInfoState holds for it.
     */
    private String getInfoText() {
        if (isInfoState()) {
            return state == ExternalAccessState.Upnp_0_Extaddr_0?
                    activity.getString(R.string.activity_setup_external_access__message__upnp_0_extaddr_0)
                    : state == ExternalAccessState.Upnp_0_Extaddr_1?
                    activity.getString(R.string.activity_setup_external_access__message__upnp_0_extaddr_1)
                    : state == ExternalAccessState.Upnp_1_Extaddr_0?
                    activity.getString(R.string.activity_setup_external_access__message__upnp_1_extaddr_0)
                    : state == ExternalAccessState.Upnp_0_Extaddr_unknown?
                    activity.getString(R.string.activity_setup_external_access__message__upnp_1_extaddr_unknown)
                    : state == ExternalAccessState.Upnp_1_Extaddr_1_aka_ExternalAccessIsReady?
                    activity.getString(R.string.activity_setup_external_access__message__upnp_1_extadrr_1__aka_ready)
                    : "";
        } else {
            return "";
        }
    }


    /**
     * 81 is the code this screen sets on back, and receiving it keeps this screen open. 82 is
     * passed on with finish so the caller unwinds as well, and any other code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String s = "on activity result: request=" + requestCode + ", result=" + requestCode;
        switch (resultCode) {
            case 81:
                break;
            case 82:
                setResult(82);
                finish();
                break;
            default:
                String w = "unexpected values: request-code=" + requestCode + ", result-code=" + resultCode;
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Result 81 tells the previous screen that the user went back rather than left because of a
     * mobile network.
     */
    @Override
    public void onBackPressed() {
        setResult(81);
        finish();
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_external_access);

        // Binding must come before setSupportActionBar, which uses the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(mUI_toolbar);

        activity = this;
        app = (OccmApplication) getApplication();
        getApplicationContext();


        // The overlay is attached to the top coordinator layout, so views must be bound before
        // this line.
        progressOverlay = new SnackbarNotifier(app, this, mUI_topLayout);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener stops connectivity changes from restarting checks while the screen
        // is in the background.
        app.getWorker().removeListener(mNetworkListener);

        app.getSettings().setForegroundActivity("");
        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.None);
    }
    @Override
    protected void onResume() {
        super.onResume();

        mUI_toolbar.setTitle(getString(R.string.activity_setup__title__setup_2_of_3));


        // The camera id and local address are reloaded on each resume, so they follow the current
        // setup camera.
        cameraUid = app.getSettings().getSetupCameraId();
        localAddress = app.getClientFactory().getAddress(cameraUid);
        app.getSessionSync().addActive(app.getSessionSync().getCredentials(cameraUid));

        checkInProgress = false;

        // Listeners are set here and not in onCreate, so they are reattached on every resume.
        setupButtonListeners();

        app.getWorker().addListener(mNetworkListener);

        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.SetupExternalAccess);

        // Coming back from the next step keeps the earlier result instead of checking again.
        if (state == ExternalAccessState.None) {
            // only start the check if none has run yet
            startCheck();
        }


    }





}
