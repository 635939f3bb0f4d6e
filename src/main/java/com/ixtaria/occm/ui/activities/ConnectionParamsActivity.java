/*
 * Lets the user enter or edit a camera's local and external address, port and credentials, probe
 * the device at those addresses, and store the result. onResume reads the mode (1 add, 2 edit) and
 * a read-only flag from settings, loads or creates the CameraConfig, fills the form and attaches
 * the listeners. The Check button runs DeviceProber against the external address, or first against
 * the local one in edit mode. Each probe result becomes per-field ok or error flags in
 * fieldErrors, which updateUi renders as icons, warnings and button states. Editing a field drops
 * the matching probe results and the checkRequested flag, so in add and edit mode Save stays
 * unusable until a fresh check passes canSave, after which save() writes the values into the
 * config and the connection factory and closes the screen.
 */
package com.ixtaria.occm.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.ui.ScreenNavigator.Screen;
import com.ixtaria.occm.core.camera2.DeviceProber;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.ConnectivityObserver;
import app.device.util.ToastUtils;
import app.camera.view.StringFormatter;
import app.base.ui.widgets.text.InputValidator;
import app.base.ui.widgets.text.ForbiddenChars;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import app.ui.progress.ProgressOverlay;
import net.jalvovia.HttpFetcher;
import app.base.net.http.DefaultHttpFetcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ConnectionParamsActivity extends AppCompatActivity {
    /**
     * Each mUI_ field is filled by ButterKnife.bind in onCreate, so none of them may be read
     * before onCreate has run.
     */
    @BindView(R.id.activity_connection_params__toolbar)
    Toolbar mUI_toolbar;

    @BindView(R.id.activity_connection_params__local_address_title_tablerow)
    TableRow mUI_localAddressTitleTablerow;

    @BindView(R.id.activity_connection_params__local_address_hostname_tablerow)
    TableRow mUI_localAddressHostnameTablerow;
    @BindView(R.id.activity_connection_params__local_address_hostname_edittext)
    EditText mUI_localAddressHostnameEdittext;
    @BindView(R.id.activity_connection_params__local_address_check_progressBar)
    ProgressBar mUI_localAddressCheckProgressBar;
    @BindView(R.id.activity_connection_params__local_address_check_result_ok_imageview)
    ImageView mUI_localAddressCheckResultOkImageview;
    @BindView(R.id.activity_connection_params__localaddress_check_result_error_imageview)
    ImageView mUI_localAddressCheckResultErrorImageview;

    @BindView(R.id.activity_connection_params__local_address_port_tablerow)
    TableRow mUI_localAddressPortTablerow;
    @BindView(R.id.activity_connection_params__local_address_port_edittext)
    EditText mUI_localAddressPortEdittext;

    @BindView(R.id.activity_connection_params__external_address_hostname_edittext)
    EditText mUI_externalAddressHostnameEdittext;
    @BindView(R.id.activity_connection_params__external_address_check_progressBar)
    ProgressBar mUI_externalAddressCheckProgressBar;
    @BindView(R.id.activity_connection_params__external_address_check_result_ok_imageview)
    ImageView mUI_externalAddressCheckResultOkImageview;
    @BindView(R.id.activity_connection_params__external_address_check_result_error_imageview)
    ImageView mUI_externalAddressCheckResultErrorImageview;

    @BindView(R.id.activity_connection_params__external_address_port_edittext)
    EditText mUI_externalAddressPortEdittext;

    @BindView(R.id.activity_connection_params__credentials_username_edittext)
    EditText mUI_credentialsUsernameEdittext;
    @BindView(R.id.activity_connection_params__credentials_password_edittext)
    EditText mUI_credentialsPasswordEdittext;
    @BindView(R.id.activity_connection_params__credentials_check_progressBar)
    ProgressBar mUI_credentialsCheckProgressBar;
    @BindView(R.id.activity_connection_params__credentials_check_result_ok_imageview)
    ImageView mUI_credentialsCheckResultOkImageview;
    @BindView(R.id.activity_connection_params__credentials_check_result_error_imageview)
    ImageView mUI_credentialsCheckResultErrorImageview;

    @BindView(R.id.activity_connection_params__check_button)
    Button mUI_checkButton;
    @BindView(R.id.activity_connection_params__save_button)
    Button mUI_saveButton;

    @BindView(R.id.connection_failure_textview)
    TextView mUI_connectionFailureTextview;
    @BindView(R.id.local_address_points_to_wrong_device_textview)
    TextView mUI_localAddressPointsToWrongDeviceTextview;
    @BindView(R.id.external_address_points_to_wrong_device_textview)
    TextView mUI_externalAddressPointsToWrongDeviceTextview;
    @BindView(R.id.hostname_contains_forbidden_characters_warning_textview)
    TextView mUI_hostnameContainsForbiddenCharactersWarningTextview;
    @BindView(R.id.username_contains_forbidden_characters_warning_textview)
    TextView mUI_usernameContainsForbiddenCharactersWarningTextview;
    @BindView(R.id.password_contains_forbidden_characters_warning_textview)
    TextView mUI_passwordContainsForbiddenCharactersWarningTextview;

    /**
     * Stays -1 until onResume reads it from settings; getModeTitle, isValidated and canSave send
     * any value other than 1 or 2 to their fallback branches (empty title, true, true).
     */
    private int mode = -1;
    /**
     * When set, updateUi disables every input and hides Save after its normal enablement rules
     * have run.
     */
    private boolean readOnly = false;

    // 1 = add camera, 2 = edit camera
    public static Collection<Integer> validModes = Arrays.asList(1, 2);

    /**
     * Set in onCreate: activity is this instance and context is the application context used for
     * string lookups.
     */
    private Activity activity = null;
    private OccmApplication app = null;
    private android.content.Context context = null;

    /**
     * A new object in add mode and the stored camera in edit mode; save() writes the form or probe
     * values into it.
     */
    private CameraConfig cameraConfig = null;

    /**
     * Built while the object is constructed, before onCreate, but it reads app and networkDialog
     * only when onChanged runs, and onResume registers it only after onCreate has assigned both.
     */
    private ConnectivityObserver.Listener networkListener = createNetworkListener();
    private StatusView networkDialog;
    /**
     * True while a probe for that address is outstanding; isChecking ORs the two, and updateUi
     * disables inputs and both buttons while either holds.
     */
    private boolean checkingLocal = false;
    private boolean checkingExternal = false;

    /**
     * Snapshot of the trimmed form text that readForm builds on each call; the port ints hold
     * parsePort's result, so empty or non-numeric text becomes 0, not the -1 default.
     */
    class FormValues {
        String localHost = "";
        int localPort = -1;
        String localPortText = "";
        String externalHost = "";
        int externalPort = -1;
        String externalPortText = "";
        String username = "";
        String password = "";
    }

    /**
     * Keys of fieldErrors; DeviceType is written only into the per-probe state maps and removed by
     * the local text watchers, and updateFieldErrors never copies it into fieldErrors.
     */
    enum FieldKey {
        LocalAddress_Host,
        LocalAddress_Port,
        ExternalAddress_Host,
        ExternalAddress_Port,
        Credentials,
        DeviceType
    }

    /**
     * Per-field outcome of the last probes: TRUE shows the ok icon, FALSE shows the error icon,
     * and a missing key shows neither.
     */
    private final Map<FieldKey, Boolean> fieldErrors = new HashMap<>();
    /**
     * A null result means no check since the last relevant edit; isValidated, canSave and
     * pointsToWrongDevice all treat null as no result.
     */
    private DeviceProber.ProbeResult localResult; //may be 'null'
    private DeviceProber.ProbeResult externalResult; //may be 'null'
    /**
     * True only in edit mode; hides the local address rows and leaves their lines out of the error
     * message.
     */
    private boolean showLocalAddress;
    /**
     * Set by the Check button and cleared by every text watcher; canSave in add and edit mode
     * requires it, so any edit made after a check needs a new check before Save.
     */
    private boolean checkRequested = false;

    private boolean isChecking() {
        return checkingLocal || checkingExternal;
    }

    private boolean isEditing() {
        return mode == 2;
    }

    /**
     * Attaches the text watchers and button handlers. Each watcher discards only the probe results
     * and field flags that its own field could have changed, so untouched fields keep their icons.
     */
    private void registerListeners() {
        mUI_localAddressHostnameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // A new local host makes every local outcome stale, including the device type and
                // credentials learned through it; the external result is kept.
                checkRequested = false;
                fieldErrors.remove(FieldKey.LocalAddress_Host);
                fieldErrors.remove(FieldKey.LocalAddress_Port);
                fieldErrors.remove(FieldKey.DeviceType);
                fieldErrors.remove(FieldKey.Credentials);
                localResult = null;
                updateUi();
            }
        });

        mUI_localAddressPortEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The host flag is kept because only the port changed.
                checkRequested = false;
                fieldErrors.remove(FieldKey.LocalAddress_Port);
                fieldErrors.remove(FieldKey.DeviceType);
                fieldErrors.remove(FieldKey.Credentials);
                localResult = null;
                updateUi();
            }
        });

        mUI_externalAddressHostnameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the external flags and result are cleared; local outcomes stay valid.
                checkRequested = false;
                fieldErrors.remove(FieldKey.ExternalAddress_Host);
                fieldErrors.remove(FieldKey.ExternalAddress_Port);
                externalResult = null;
                updateUi();
            }
        });

        mUI_externalAddressPortEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                checkRequested = false;
                fieldErrors.remove(FieldKey.ExternalAddress_Port);
                externalResult = null;
                updateUi();
            }
        });

        mUI_credentialsUsernameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Both probes used these credentials, so both results are dropped. This watcher
                // does not call updateUi, so icons and the Save button refresh only on the next
                // updateUi, though save() re-evaluates canSave itself.
                checkRequested = false;
                fieldErrors.remove(FieldKey.Credentials);
                localResult = null;
                externalResult = null;
            }
        });

        mUI_credentialsPasswordEdittext.addTextChangedListener(new TextWatcher() {
            // before holds the text captured just ahead of each change, so afterTextChanged can
            // tell a real change from an edit that leaves the text the same.
            String before = "", current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = mUI_credentialsPasswordEdittext.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                checkRequested = false;
                current = mUI_credentialsPasswordEdittext.getText().toString();
                // Only a real change clears the credentials flag and both results; checkRequested
                // is cleared either way.
                if (!current.equals(before)) {
                    fieldErrors.remove(FieldKey.Credentials);
                    localResult = null;
                    externalResult = null;
                }
            }
        });

        mUI_checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkRequested is set after check() returns, including when check() stopped
                // early on invalid input or on having no connection.
                check();
                checkRequested = true;
            }
        });

        mUI_saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Fills the form only in edit mode. Port 0 is shown as an empty field and a null secondary
     * address as empty host and port. A non-empty preset user or password from settings takes
     * precedence over the stored credentials: a preset user "ops" replaces the stored user, while
     * an empty preset password keeps the stored one.
     */
    private void populateFields() {
        if (mode == 2) {
            mUI_localAddressHostnameEdittext.setText(cameraConfig.primaryAddress.host);
            mUI_localAddressPortEdittext.setText(cameraConfig.primaryAddress.portHttp == 0 ? "" : Integer.toString(cameraConfig.primaryAddress.portHttp));
            mUI_externalAddressHostnameEdittext.setText(cameraConfig.secondaryAddress == null ? "" : cameraConfig.secondaryAddress.host);
            mUI_externalAddressPortEdittext.setText(cameraConfig.secondaryAddress == null ||
                    cameraConfig.secondaryAddress.portHttp == 0 ? "" : "" + cameraConfig.secondaryAddress.portHttp);
            String tempUN = app.getSettings().getCameraInputPresetUser();
            String tempPW = app.getSettings().getCameraInputPresetPassword();
            mUI_credentialsUsernameEdittext.setText(tempUN.isEmpty() ? cameraConfig.credentials.user : tempUN);
            mUI_credentialsPasswordEdittext.setText(tempPW.isEmpty() ? cameraConfig.credentials.password : tempPW);
        }
    }

    private void updateUi() {
        // Posted with runOnUiThread so probe callbacks and the connectivity listener can call it
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every enablement below needs a connection; without one, all inputs and both
                // buttons are disabled.
                final boolean isConnected = app.getHub().isConnected();
                String localHost = mUI_localAddressHostnameEdittext.getText().toString();
                String username = mUI_credentialsUsernameEdittext.getText().toString();

                mUI_localAddressTitleTablerow.setVisibility(showLocalAddress ? View.VISIBLE : View.GONE);
                mUI_localAddressHostnameTablerow.setVisibility(showLocalAddress ? View.VISIBLE : View.GONE);
                mUI_localAddressPortTablerow.setVisibility(showLocalAddress ? View.VISIBLE : View.GONE);
                // Status icons appear only when connected and not checking: the ok icon when the
                // field's flag is TRUE, the error icon when it is FALSE, and none when the key is
                // absent.
                mUI_localAddressCheckProgressBar.setVisibility(showLocalAddress && isConnected && checkingLocal ? View.VISIBLE : View.GONE);
                mUI_localAddressCheckResultOkImageview.setVisibility(showLocalAddress && isConnected && !checkingLocal && isFieldOk(FieldKey.LocalAddress_Host) ? View.VISIBLE : View.GONE);
                mUI_localAddressCheckResultErrorImageview.setVisibility(showLocalAddress && isConnected && !checkingLocal && isFieldError(FieldKey.LocalAddress_Host) ? View.VISIBLE : View.GONE);
                mUI_localAddressHostnameEdittext.setVisibility(showLocalAddress ? View.VISIBLE : View.GONE);
                mUI_localAddressHostnameEdittext.setEnabled(isConnected && !isChecking());
                mUI_localAddressPortEdittext.setVisibility(showLocalAddress ? View.VISIBLE : View.GONE);
                mUI_localAddressPortEdittext.setEnabled(showLocalAddress && isConnected && !isChecking());

                mUI_externalAddressCheckProgressBar.setVisibility(isConnected && checkingExternal ? View.VISIBLE : View.GONE);
                mUI_externalAddressCheckResultOkImageview.setVisibility(isConnected && !isChecking() && isFieldOk(FieldKey.ExternalAddress_Host) ? View.VISIBLE : View.GONE);
                mUI_externalAddressCheckResultErrorImageview.setVisibility(isConnected && !isChecking() && isFieldError(FieldKey.ExternalAddress_Host) ? View.VISIBLE : View.GONE);
                mUI_externalAddressHostnameEdittext.setEnabled(isConnected && !isChecking());
                mUI_externalAddressPortEdittext.setEnabled(isConnected && !isChecking());

                // The credentials spinner follows checkingLocal only, and the credentials icons
                // are hidden only while the local probe runs.
                mUI_credentialsCheckProgressBar.setVisibility(isConnected && checkingLocal ? View.VISIBLE : View.GONE);
                mUI_credentialsCheckResultOkImageview.setVisibility(isConnected && !checkingLocal && isFieldOk(FieldKey.Credentials) ? View.VISIBLE : View.GONE);
                mUI_credentialsCheckResultErrorImageview.setVisibility(isConnected && !checkingLocal && isFieldError(FieldKey.Credentials) ? View.VISIBLE : View.GONE);
                mUI_credentialsUsernameEdittext.setEnabled(isConnected && !isChecking());
                mUI_credentialsPasswordEdittext.setEnabled(isConnected && !isChecking());

                // This warning and the password warning are always hidden here, so hasWarnings can
                // only be tripped by the wrong-device, hostname and username warnings.
                mUI_connectionFailureTextview.setVisibility(View.GONE);

                // The warnings are set before the Save button below because canSave calls
                // hasWarnings, which reads these visibilities.
                final boolean localPointsToWrongDevice = localPointsToWrongDevice();
                final boolean externalPointsToWrongDevice = externalPointsToWrongDevice();
                mUI_localAddressPointsToWrongDeviceTextview.setVisibility(localPointsToWrongDevice ? View.VISIBLE : View.GONE);
                mUI_externalAddressPointsToWrongDeviceTextview.setVisibility(externalPointsToWrongDevice ? View.VISIBLE : View.GONE);
                // Forbidden-character warnings are tested on the raw, untrimmed local host and
                // username text.
                mUI_hostnameContainsForbiddenCharactersWarningTextview.setVisibility(ForbiddenChars.inHostname(localHost) ? View.VISIBLE : View.GONE);
                mUI_usernameContainsForbiddenCharactersWarningTextview.setVisibility(ForbiddenChars.inUsername(username) ? View.VISIBLE : View.GONE);
                mUI_passwordContainsForbiddenCharactersWarningTextview.setVisibility(View.GONE);

                mUI_checkButton.setEnabled(isConnected && !isChecking());
                mUI_saveButton.setEnabled(isConnected && !isChecking() && canSave());
                // Applied last so that it overrides every enablement set above.
                if (readOnly) {
                    mUI_localAddressHostnameEdittext.setEnabled(false);
                    mUI_localAddressPortEdittext.setEnabled(false);
                    mUI_externalAddressHostnameEdittext.setEnabled(false);
                    mUI_externalAddressPortEdittext.setEnabled(false);
                    mUI_credentialsUsernameEdittext.setEnabled(false);
                    mUI_credentialsPasswordEdittext.setEnabled(false);
                    mUI_saveButton.setEnabled(false);
                    mUI_saveButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the dialog text as a header followed by one "- " line per invalid field. The local
     * host and port lines appear only when the local rows are shown, and the password is never
     * listed.
     */
    private String buildErrorMessage() {

        String message = context.getString(R.string.activity_connection_params__missing_or_invalid_params) + "\n\n";
        FormValues values = readForm();
        if(showLocalAddress) {
            message += isLocalHostValid(values.localHost) ? "" : "- " + activity.getString(R.string.activity_connection_params__missing_or_invalid_params__local_address_host) + "\n";
            message += isLocalPortValid(values.localPortText) ? "" : "- " + activity.getString(R.string.activity_connection_params__missing_or_invalid_params__local_address_port) + "\n";
        }
        message += isExternalHostValid(values.externalHost) ? "" : "- " + activity.getString(R.string.activity_connection_params__missing_or_invalid_params__external_address_host) + "\n";
        message += isExternalPortValid(values.externalPortText) ? "" : "- " + activity.getString(R.string.activity_connection_params__missing_or_invalid_params__external_address_port) + "\n";
        message += isUsernameValid(values.username) ? "" : "- " + context.getString(R.string.activity_connection_params__user) + "\n";

        return message;
    }

    /**
     * Shows an alert whose title names the attempted action and whose body lists the invalid
     * fields.
     */
    private void showError(String title) {
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(buildErrorMessage())
            .setPositiveButton(context.getString(R.string.dialog_generic__ok), null)
            .show();
    }

    /**
     * A camera with a null or empty id is probed through a new DefaultHttpFetcher; a camera with
     * an id goes through the client that the session resetter keeps for that id.
     */
    private HttpFetcher getCameraRequest() {
        if(cameraConfig == null || cameraConfig.id == null || cameraConfig.id.isEmpty()) {
            return new DefaultHttpFetcher();
        } else {
            return app.getSessionResetter().getOrCreateClient(cameraConfig.id);
        }
    }

    /**
     * Probes the external address. The flag is set and the UI refreshed before the probe starts,
     * so the spinner shows and the inputs lock at once.
     */
    private void checkExternal() {
        isExternalValid();

        final StreamInfo streamInfo = buildExternalConnectionInfo();
        checkingExternal = true;
        updateUi();

        new DeviceProber().detectType(streamInfo, getCameraRequest(), new DeviceProber.ProbeCallback() {
            @Override
            public void onProbeStart() {
                String key = streamInfo.password + "@" + streamInfo.host + ":" + streamInfo.port;
                updateUi();
            }

            @Override
            public void onProbeResult(DeviceProber.ProbeResult result) {
                result.toString();
                // The flag is cleared before the flags are recomputed and the UI is redrawn, so
                // the icons appear in this same refresh.
                checkingExternal = false;
                externalResult = result;
                updateFieldErrors();
                updateUi();
            }
        });
    }

    /**
     * Probes the local address; the spinner appears when onProbeStart calls updateUi.
     */
    private void checkLocal() {
        app.getHub().isConnected();
        final StreamInfo streamInfo = buildLocalConnectionInfo();

        checkingLocal = true;
        new DeviceProber().detectType(streamInfo, getCameraRequest(), new DeviceProber.ProbeCallback() {
            @Override
            public void onProbeStart() {
                String key = streamInfo.password + "@" + streamInfo.host + ":" + streamInfo.port;
                updateUi();
            }

            @Override
            public void onProbeResult(DeviceProber.ProbeResult result) {
                result.toString();
                localResult = result;
                // In edit mode with a usable external address, the external probe starts before
                // checkingLocal is cleared, so isChecking stays true across both probes and the
                // buttons never unlock between them.
                if(mode == 2 && isExternalValid()) {
                    ConnectionParamsActivity.this.checkExternal();
                    checkingLocal = false;
                    updateFieldErrors();
                } else {
                    updateFieldErrors();
                    checkingLocal = false;
                }
                updateUi();
            }
        });
    }

    /**
     * Validates the form first and shows the missing-field dialog on failure; with no connection
     * it returns without a message. Old flags and both results are cleared so the icons reflect
     * only this check.
     */
    private void check() {
        if(!isFormValid()) {
            showError(context.getString(R.string.activity_connection_params__check_connection));
            return;
        }
        if(!app.getHub().isConnected()) {
            return;
        }

        fieldErrors.clear();
        localResult = null;
        externalResult = null;
        // Add mode and mobile networks probe only the external address; otherwise the local
        // address goes first, and checkLocal may chain to the external one.
        if(isAddMode() || app.getHub().isMobile()) {
            checkExternal();
        } else {
            checkLocal();
        }
    }

    private boolean hasLocalResult() {
        return localResult != null;
    }

    private boolean hasExternalResult() {
        return externalResult != null;
    }

    /**
     * Edit mode needs an OK local result, plus an OK external result if one exists; add mode needs
     * an OK external result. Any other mode counts as validated.
     */
    private boolean isValidated() {
        switch(mode) {
            case 2:
                return hasLocalResult() && localResult.status == DeviceProber.ProbeStatus.OK &&
                        (!hasExternalResult() || externalResult.status == DeviceProber.ProbeStatus.OK);
            case 1:
                return hasExternalResult() && externalResult.status == DeviceProber.ProbeStatus.OK;
        }
        return true;
    }

    /**
     * Reports a mismatch only when the config and the probe both carry a non-empty device id and
     * the two differ; any missing id gives false.
     */
    private boolean pointsToWrongDevice(DeviceProber.ProbeResult result) {
        if(cameraConfig == null) {
            return false;
        }
        if(cameraConfig.id == null || cameraConfig.id.isEmpty()) {
            return false;
        }
        if(result == null) {
            return false;
        }
        if(result.deviceId == null || result.deviceId.isEmpty()) {
            return false;
        }
        if(!result.deviceId.equals(cameraConfig.id)) {
            return true;
        }
        return false;
    }

    private boolean localPointsToWrongDevice() {
        return pointsToWrongDevice(localResult);
    }

    private boolean externalPointsToWrongDevice() {
        return pointsToWrongDevice(externalResult);
    }

    /**
     * Add mode always counts as changed. Edit mode compares the trimmed form against the stored
     * config, with ports compared after parsePort, so an empty port field (0) matches a stored
     * portHttp of 0.
     */
    private boolean hasChanges(FormValues values) {
        return (mode == 1) ||
               (!values.localHost.equals(cameraConfig.primaryAddress.host) ||
                    values.localPort != cameraConfig.primaryAddress.portHttp ||
                    !values.externalHost.equals(cameraConfig.secondaryAddress.host) ||
                    values.externalPort != cameraConfig.secondaryAddress.portHttp ||
                    !values.username.equals(cameraConfig.credentials.user) ||
                    !values.password.equals(cameraConfig.credentials.password));
    }

    /**
     * Add mode needs a finished external probe that returned a device id, a validated result or
     * the preference from isServiceAvailable, a requested check and no visible warnings. Edit mode
     * needs all four address fields valid, a change against the stored config, and the same
     * validation, check and warning conditions. Other modes return true.
     */
    private boolean canSave() {
        FormValues form = readForm();
        switch(mode) {
            case 1:
                return !isChecking() && hasExternalResult() &&
                       !externalResult.deviceId .isEmpty() &&
                       (isValidated() || isServiceAvailable()) &&
                       checkRequested && !hasWarnings();
            case 2:
                if(!isChecking() && isLocalHostValid(form.localHost) && isLocalPortValid(form.localPortText) &&
                   isExternalHostValid(form.externalHost) && isExternalPortValid(form.externalPortText) &&
                   hasChanges(form) && (isValidated() || isServiceAvailable()) && checkRequested && !hasWarnings()) {
                    return true;
                }
                return false;
        }
        return true;
    }

    /**
     * Any parse failure, including empty text, letters or a value beyond int range, yields 0.
     */
    private int parsePort(String port) {
        try {
            return Integer.parseInt(port);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * All text is trimmed, so surrounding spaces never reach the probe, the validators or the
     * saved config.
     */
    private FormValues readForm() {
        FormValues values = new FormValues();
        values.localHost = mUI_localAddressHostnameEdittext.getText().toString().trim();
        values.localPortText = mUI_localAddressPortEdittext.getText().toString().trim();
        values.localPort = parsePort(values.localPortText);
        values.externalHost = mUI_externalAddressHostnameEdittext.getText().toString().trim();
        values.externalPortText = mUI_externalAddressPortEdittext.getText().toString().trim();
        values.externalPort = parsePort(values.externalPortText);
        values.username = mUI_credentialsUsernameEdittext.getText().toString().trim();
        values.password = mUI_credentialsPasswordEdittext.getText().toString().trim();
        return values;
    }

    /**
     * The device type comes from the config, or is CameraCodec.Unknown when there is no config.
     */
    private StreamInfo buildLocalConnectionInfo() {
        FormValues values = readForm();
        return new StreamInfo(cameraConfig == null ? CameraCodec.Unknown : cameraConfig.type, values.localHost, values.localPort, values.username, values.password);
    }

    private StreamInfo buildExternalConnectionInfo() {
        FormValues values = readForm();
        return new StreamInfo(cameraConfig == null ? CameraCodec.Unknown : cameraConfig.type, values.externalHost, values.externalPort, values.username, values.password);
    }

    /**
     * This preference lets canSave accept a probe result that isValidated rejects.
     */
    private boolean isServiceAvailable() {
        return this.app.getPrefs().isConnectionParamsActivityAllowSavingWrongCredentials();
    }

    private boolean isNotNull(String value) {
        return value != null;
    }

    /**
     * Only null is rejected; an empty password passes.
     */
    private boolean isPasswordPresent(String password) {
        return isNotNull(password);
    }

    /**
     * checkLocal uses this to decide whether to chain an external probe in edit mode; it needs a
     * non-empty host and password.
     */
    private boolean isExternalValid() {
        StreamInfo conn = buildExternalConnectionInfo();

        // Port text "" parses to 0, not -1, so an empty port passes this test; only the host and
        // password tests reject an empty address.
        boolean ok = !conn.host.isEmpty() &&
                conn.port != -1 &&
                !conn.password.isEmpty();
        return ok;
    }

    /**
     * Gates both check() and save(); every field rule below must hold.
     */
    private boolean isFormValid() {
        FormValues values = readForm();

        boolean ok = isLocalHostValid(values.localHost) &&
               isLocalPortValid(values.localPortText) &&
               isExternalHostValid(values.externalHost) &&
               isExternalPortValid(values.externalPortText) &&
               isUsernameValid(values.username) &&
               isPasswordPresent(values.password);

        return ok;
    }

    private boolean isAddMode() {
        return mode == 1;
    }

    /**
     * The length test keeps an empty string from reaching the validator.
     */
    private boolean isHostnameValid(String addr) {
        return addr.length() > 0 && InputValidator.isValidHostname(addr);
    }

    /**
     * An empty local host is accepted only in add mode, where the local rows are hidden.
     */
    private boolean isLocalHostValid(String addr) {
       return isHostnameValid(addr) || (isAddMode() && addr.isEmpty()) ;
    }

    /**
     * An empty external host is accepted only in edit mode on a connected, non-mobile network,
     * where check() probes the local address first; in edit mode over mobile data an empty
     * external host is rejected.
     */
    private boolean isExternalHostValid(String addr) {
        return isHostnameValid(addr) || (addr.isEmpty() && isEditing() && app.getHub().isConnected() && !app.getHub().isMobile());
    }

    private boolean isPortValid(String str) {
        return str.length() > 0 && InputValidator.isValidPort(str);
    }

    /**
     * Uses the same empty-field rule as the local host.
     */
    private boolean isLocalPortValid(String str) {
        return isPortValid(str) || (isAddMode() && str.isEmpty());
    }

    /**
     * Uses the same empty-field rule as the external host.
     */
    private boolean isExternalPortValid(String str) {
        return isPortValid(str) || (str.isEmpty() && isEditing() && app.getHub().isConnected() && !app.getHub().isMobile());
    }

    /**
     * Requires a non-empty name with none of the characters that ForbiddenChars rejects for
     * usernames.
     */
    private boolean isUsernameAllowed(String username) {
        return username.length() > 0 && !ForbiddenChars.inUsername(username);
    }

    private boolean isUsernameValid(String username) {
        return isUsernameAllowed(username);
    }

    /**
     * Reads the warning views' visibility, so the result reflects the last updateUi run rather
     * than the current form text.
     */
    private boolean hasWarnings() {
        return mUI_connectionFailureTextview.getVisibility() == View.VISIBLE ||
                mUI_localAddressPointsToWrongDeviceTextview.getVisibility() == View.VISIBLE ||
                mUI_externalAddressPointsToWrongDeviceTextview.getVisibility() == View.VISIBLE ||
                mUI_hostnameContainsForbiddenCharactersWarningTextview.getVisibility() == View.VISIBLE ||
                mUI_usernameContainsForbiddenCharactersWarningTextview.getVisibility() == View.VISIBLE ||
                mUI_passwordContainsForbiddenCharactersWarningTextview.getVisibility() == View.VISIBLE;
    }

    /**
     * Both the Save button and the back-press dialog call this, and each path is revalidated here.
     * A failed form check shows the error dialog; a failed canSave returns with no message.
     */
    private void save() {

        if(!isFormValid()) {
            showError(context.getString(R.string.activity_connection_params__save));
            return;
        }

        if(!canSave()) {
            return;
        }
        final ProgressOverlay progress = new ProgressOverlay(activity);
        progress.showMessage(context.getString(R.string.prompts_generic__saving));

        FormValues values = readForm();
        switch(mode) {
            // Add mode takes id, type, address and credentials from the probe result rather than
            // the form. The local address is blanked (empty host, port -1) and the probed address
            // goes into the secondary slot.
            case 1:
                String id = externalResult.deviceId;

                CameraCodec type = externalResult.deviceType;
                cameraConfig.id = externalResult.deviceId;
                cameraConfig.type = externalResult.deviceType;
                cameraConfig.primaryAddress.host = "";
                cameraConfig.primaryAddress.portHttp = -1;
                cameraConfig.secondaryAddress.host = externalResult.connectionParams.host;
                cameraConfig.secondaryAddress.portHttp = externalResult.connectionParams.port;
                cameraConfig.credentials.user = externalResult.connectionParams.user;
                cameraConfig.credentials.password = externalResult.connectionParams.password;
                cameraConfig.settings.configured = true;
                cameraConfig.settings.firmwareVersion = !externalResult.firmwareVersion.trim().isEmpty() ?
                        externalResult.firmwareVersion.trim() : "";
                String deviceId = cameraConfig.id;

                // The camera is registered with the factory, which receives the probed external
                // address as its primary address, and the camera is enabled.
                app.getConnectionFactory().addCamera(deviceId, cameraConfig.type);
                app.getConnectionFactory().setModel(deviceId, externalResult.model);
                app.getConnectionFactory().setPrimaryAddress(deviceId, cameraConfig.secondaryAddress);
                app.getConnectionFactory().setCredentials(deviceId, cameraConfig.credentials);
                app.getConnectionFactory().setEnabled(deviceId, true);
                break;
            // Edit mode copies the form into the config. The factory receives the config's
            // secondary (external) address as its primary and the local address as its secondary,
            // the same mapping add mode uses.
            case 2:
                hasChanges(values);
                cameraConfig.primaryAddress.host = values.localHost;
                cameraConfig.primaryAddress.portHttp = values.localPort;
                cameraConfig.secondaryAddress.host = values.externalHost;
                cameraConfig.secondaryAddress.portHttp = values.externalPort;
                cameraConfig.credentials.user = values.username;
                cameraConfig.credentials.password = values.password;
                String id1 = cameraConfig.id;
                app.getConnectionFactory().setSecondaryAddress(id1, cameraConfig.primaryAddress);
                app.getConnectionFactory().setPrimaryAddress(id1, cameraConfig.secondaryAddress);
                app.getConnectionFactory().setCredentials(id1, cameraConfig.credentials);
                break;
        }
        // Dismisses the overlay shown above once the writes are done.
        progress.dismissWhenReady();

        switch(mode) {
            case 1:
                ToastUtils.showToast(activity, activity.getString(R.string.prompts__added_camera), Toast.LENGTH_SHORT);
                break;
            case 2:
                ToastUtils.showToast(activity, activity.getString(R.string.prompts__edited_camera), Toast.LENGTH_SHORT);
                break;
        }

        // Finishing is posted to the UI thread after the toast is queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Maps the local probe status to per-field flags. OK marks everything good, except the host
     * when the device id mismatches; a credentials failure flags only credentials; a device type
     * failure flags the type and leaves credentials unset; a connection failure flags host and
     * port. No result or an unlisted status gives an empty map.
     */
    private Map<FieldKey, Boolean> localFieldStates() {
        Map<FieldKey, Boolean> states = new HashMap<>();
        if(localResult == null) {
            return states;
        }

        switch (localResult.status) {
            case OK:
                states.put(FieldKey.LocalAddress_Host, !localPointsToWrongDevice());
                states.put(FieldKey.LocalAddress_Port, true);
                states.put(FieldKey.DeviceType, true);
                states.put(FieldKey.Credentials, true);
                break;
            case WrongUserNameAndOrPassword:
                states.put(FieldKey.LocalAddress_Host, true);
                states.put(FieldKey.LocalAddress_Port, true);
                states.put(FieldKey.DeviceType, true);
                states.put(FieldKey.Credentials, false);
                break;
            case WrongDeviceType:
            case UnknownDeviceType:
                states.put(FieldKey.LocalAddress_Host, true);
                states.put(FieldKey.LocalAddress_Port, true);
                states.put(FieldKey.DeviceType, false);
                break;
            case WrongPortNumber_DEPRECATED:
                states.put(FieldKey.LocalAddress_Host, true);
                states.put(FieldKey.LocalAddress_Port, false);
                break;
            case ConnectionFailure:
                states.put(FieldKey.LocalAddress_Host, false);
                states.put(FieldKey.LocalAddress_Port, false);
                break;
        }
        return states;
    }

    /**
     * Same mapping as localFieldStates, applied to the external result and keys.
     */
    private Map<FieldKey, Boolean> externalFieldStates() {
        Map<FieldKey, Boolean> states = new HashMap<>();
        if(externalResult == null) {
            return states;
        }

        switch (externalResult.status) {
            case OK:
                states.put(FieldKey.ExternalAddress_Host, !externalPointsToWrongDevice());
                states.put(FieldKey.ExternalAddress_Port, true);
                states.put(FieldKey.DeviceType, true);
                states.put(FieldKey.Credentials, true);
                break;
            case WrongUserNameAndOrPassword:
                states.put(FieldKey.ExternalAddress_Host, true);
                states.put(FieldKey.ExternalAddress_Port, true);
                states.put(FieldKey.DeviceType, true);
                states.put(FieldKey.Credentials, false);
                break;
            case WrongDeviceType:
            case UnknownDeviceType:
                states.put(FieldKey.ExternalAddress_Host, true);
                states.put(FieldKey.ExternalAddress_Port, true);
                states.put(FieldKey.DeviceType, false);
                break;
            case WrongPortNumber_DEPRECATED:
                states.put(FieldKey.ExternalAddress_Host, true);
                states.put(FieldKey.ExternalAddress_Port, false);
                break;
            case ConnectionFailure:
                states.put(FieldKey.ExternalAddress_Host, false);
                states.put(FieldKey.ExternalAddress_Port, false);
                break;
        }
        return states;
    }

    /**
     * Rebuilds fieldErrors from both probe results. Address flags are copied per side, and
     * DeviceType is not copied.
     */
    private void updateFieldErrors() {
        Map<FieldKey, Boolean> states = localFieldStates();
        Map<FieldKey, Boolean> externalStates = externalFieldStates();

        fieldErrors.clear();

        // -------- Local layer --------

        if(states.containsKey(FieldKey.LocalAddress_Host)) fieldErrors.put(FieldKey.LocalAddress_Host, states.get(FieldKey.LocalAddress_Host));
        if(states.containsKey(FieldKey.LocalAddress_Port)) fieldErrors.put(FieldKey.LocalAddress_Port, states.get(FieldKey.LocalAddress_Port));

        // -------- External layer --------

        if(externalPointsToWrongDevice()) {
            fieldErrors.put(FieldKey.ExternalAddress_Host, false);
        } else if(externalStates.containsKey(FieldKey.ExternalAddress_Host)) fieldErrors.put(FieldKey.ExternalAddress_Host, externalStates.get(FieldKey.ExternalAddress_Host));
        if(externalStates.containsKey(FieldKey.ExternalAddress_Port)) fieldErrors.put(FieldKey.ExternalAddress_Port, externalStates.get(FieldKey.ExternalAddress_Port));

        // Credentials are merged: if only one probe reported them, its flag is used; if both
        // agree, that value is used; if they disagree, the field counts as good, so local FALSE
        // and external TRUE gives TRUE.
        Boolean localCred = states.get(FieldKey.Credentials);
        Boolean externalCred = externalStates.get(FieldKey.Credentials);
        if(localCred == null && externalCred != null) {
            fieldErrors.put(FieldKey.Credentials, externalCred);
        } else if(localCred != null && externalCred == null) {
            fieldErrors.put(FieldKey.Credentials, localCred);
        } else if(localCred != null && externalCred != null) {
            if(localCred == externalCred) {
                fieldErrors.put(FieldKey.Credentials, localCred);
            } else {
                fieldErrors.put(FieldKey.Credentials, true);
            }
        }
    }

    /**
     * A missing key counts as neither an error nor ok.
     */
    private boolean isFieldError(FieldKey key) {
        return fieldErrors.containsKey(key) && Boolean.FALSE.equals(fieldErrors.get(key));
    }

    private boolean isFieldOk(FieldKey key) {
        return fieldErrors.containsKey(key) && Boolean.TRUE.equals(fieldErrors.get(key));
    }

    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                // Dismisses the snackbar on reconnect or shows the no-network text, then redraws
                // so enablement follows the new connection state.
                if (app.getHub().isConnected()) {
                    networkDialog.dismiss();
                } else {
                    networkDialog.setErrorText(activity.getString(R.string.prompts__no_network_connection));
                }
                ConnectionParamsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });

            }
        };
    }

    /**
     * Toolbar title: a fixed string in add mode, the formatted camera title in edit mode, and
     * empty otherwise.
     */
    private String getModeTitle() {
        switch(mode) {
            case 1:
                return getString(R.string.menu__add_camera);
            case 2:
                return StringFormatter.cameraTitle(cameraConfig);
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = "on activity result: request=" + requestCode + ", result=" + requestCode;
        // A result code of 82 from a started activity closes this screen as well.
        if(resultCode == 82) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the camera whose id the settings hold for this screen.
     */
    private CameraConfig loadCameraConfig() {
        CameraConfig ret = app.getConnectionFactory().getCamera(app.getSettings().getCameraInputCameraId());
        String id = ret.id;
        return ret;
    }

    /**
     * Back is ignored while a probe runs. If Save is enabled, the user chooses between saving,
     * leaving without saving and staying; otherwise the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (!isChecking()) {
            if(mUI_saveButton.isEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getString(R.string.dialog__unsaved_changes__title));
                builder.setMessage(getString(R.string.dialog__unsaved_changes__prompt));

                builder.setPositiveButton(getString(R.string.dialog_generic__yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save() may return without closing the screen if its checks fail.
                        save();
                    }
                });
                builder.setNegativeButton(getString(R.string.dialog_generic__no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the superclass directly so that the unsaved-changes prompt is
                        // skipped.
                        ConnectionParamsActivity.super.onBackPressed();
                    }
                });
                builder.setNeutralButton(getString(R.string.dialog_generic__cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { /*NO-OP*/ }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Binds the views and keeps the application, context and snackbar notifier used by the rest of
     * the screen; mode and config are loaded later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_params);

        ButterKnife.bind(this);
        setSupportActionBar(mUI_toolbar);

        activity = this;
        app = (OccmApplication)getApplication();
        context = getApplicationContext();
        networkDialog = new SnackbarNotifier(app, this, activity.findViewById(R.id.activity_camera_input__top_layout));
    }

    /**
     * Unregisters the connectivity listener so it is not called while paused, and clears the
     * foreground marker and the notification screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        app.getWorker().removeListener(networkListener);
        app.getSettings().setForegroundActivity("");

        FormValues values = readForm();
        app.getNotificationHelper().setScreen(Screen.None);
    }

    /**
     * Reloads mode, read-only flag and config on every resume and resets all check state, so a
     * returning user must check again before saving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mode = app.getSettings().getCameraInputMode();
        readOnly = app.getSettings().getCameraInputReadOnly();
        localResult = null;
        externalResult = null;
        checkRequested = false;

        switch (mode) {
            case 1:
                cameraConfig = new CameraConfig();
                break;
            case 2:
                cameraConfig = loadCameraConfig();
                break;
        }
        showLocalAddress = mode == 2;

        mUI_toolbar.setTitle(getModeTitle());
        checkingLocal = false;
        checkingExternal = false;

        fieldErrors.clear();
        // On the first resume the fields are filled before any watcher is attached, so setting the
        // initial text triggers none of them.
        populateFields();
        registerListeners();
        updateUi();

        // The snackbar state is set once here; later changes arrive through networkListener, which
        // is registered next.
        if (app.getHub().isConnected()) {
            networkDialog.dismiss();
        } else {
            networkDialog.setErrorText(activity.getString(R.string.prompts__no_network_connection));
        }
        app.getWorker().addListener(networkListener);
        app.getNotificationHelper().setScreen(Screen.CameraInput);
    }
}
