/*
 * Shows a form for adding, editing or setting up a camera, checks the entered connection details
 * against the device and saves them to the camera store. onCreate reads the mode from the app
 * preferences and, for edit or setup, the camera ID as well, then loads that camera and fills the
 * fields; onResume attaches the listeners and draws the form. Input changes and checker callbacks
 * all end in updateDisplay, which derives enabled states, visibilities and check icons from the
 * busy flag and the checked/ok flag pairs. Text watchers clear the checked flags that a field
 * affects, and testConnection sets busy and runs CameraChecker, whose callbacks fill the flags
 * back in. save either adds a new camera or writes the fields back into the loaded Camera object.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixtaria.device.AddCameraRequest;
import com.ixtaria.device.DeviceType;
import com.ixtaria.logging.DebugFlags;
import com.ixtaria.logging.Logger;
import com.ixtaria.xcamviewapp.core.cameras.CameraStore;
import com.ixtaria.xcamviewapp.core.cameras.model.Camera;
import com.ixtaria.xcamviewapp.core.checking.CameraChecker;
import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;
import com.ixtaria.xcamviewapp.core.service.AppService;
import com.ixtaria.xcamviewapp.ui.activities.views.CameraInputViews;
import com.ixtaria.xcamviewapp.ui.dialogs.info.ConnectionErrorDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.progress.ProgressDialog;
import com.ixtaria.xcamviewapp.ui.utils.AddressUtils;
import com.ixtaria.xcamviewapp.ui.utils.HostValidator;
import com.ixtaria.xcamviewapp.ui.utils.ToastUtils;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Locale;

/**
 * Displays input for the add, edit and set up camera functions. The mode and (if appropriate) ID
 * of the camera to use are read from the app preferences.
 */
public class CameraInputActivity extends AppCompatActivity {
    /**
     * Mode values as returned by AppPrefs.getCameraInputMode. Add starts from an empty form. Edit
     * and setup both need a stored camera. Setup also hides the connection fields and titles the
     * screen with the camera address.
     */
    public class Mode {
        public static final int MODE_ADD = 0;
        public static final int MODE_EDIT = 1;
        public static final int MODE_SETUP = 2;
    }

    private static final String TAG = "camera_input_activity";

    /**
     * Stays -1 until onCreate reads the mode from the preferences. The mode switches below treat
     * any value other than the three Mode constants as unexpected.
     */
    private int mode = -1;
    CameraInputViews views;
    /**
     * Loaded only in edit and setup modes. hasUnsavedChanges, loadCamera, the setup branch of
     * getTitleText and the non-add branch of save all dereference it.
     */
    private Camera camera = null;
    private Activity activity = null;
    private Context appContext = null;

    /**
     * Posted through runOnUiThread by testConnection and by the checker callbacks, so view updates
     * run on the UI thread whichever thread asks for them.
     */
    private Runnable refreshUi = new Runnable() {
        @Override
        public void run() {
            updateDisplay();
        }
    };

    /**
     * True from the start of testConnection until onCheckFinished. While it is set, inputs and
     * both buttons are disabled and progress indicators replace the check icons.
     */
    private boolean busy = false;

    /**
     * Each checked flag says whether its check has produced a result for the current input. Text
     * watchers clear it when a relevant field changes, so the icon goes blank instead of showing a
     * stale result.
     */
    private boolean connectionChecked = false;
    private boolean deviceTypeChecked = false;
    private boolean streamChecked = false;
    private boolean webPortChecked = false;

    /**
     * Result of each check, true when the checker reported 0. The webPort pair is filled by
     * onCredentialsChecked and drives the user and password icons. The connection pair drives the
     * address and web port icons.
     */
    private boolean connectionOk = false;
    private boolean deviceTypeValid = false;
    private boolean streamOk = false;
    private boolean webPortOk = false;

    private boolean isAddressInputValid() {
        return isAddressValid(views.addressEditText.getText().toString());
    }

    private boolean isWebPortInputValid() {
        return isWebPortValid(views.webPortEditText.getText().toString());
    }

    /**
     * The media port text uses the same rule as the web port: it must be non-empty and accepted by
     * HostValidator.isValidPort.
     */
    private boolean isMediaPortInputValid() {
        return isWebPortValid(views.mediaPortEditText.getText().toString());
    }

    private boolean isUserInputValid() {
        return isUserValid(views.userEditText.getText().toString());
    }

    private boolean isPasswordInputValid() {
        return isPasswordValid(views.passwordEditText.getText().toString());
    }

    /**
     * In add mode the form only needs to be idle. Edit and setup also need at least one field to
     * differ from the stored camera, so an unchanged camera cannot be saved again. An unrecognised
     * mode leaves the result true.
     */
    private boolean isSaveEnabled() {
        boolean result = true;

        switch (mode) {
            case Mode.MODE_ADD: {
                result = !busy;
                break;
            }
            case Mode.MODE_EDIT:
            case Mode.MODE_SETUP: {
                result = !busy && hasUnsavedChanges();
                break;
            }
            default: {
                assert (false);
                break;
            }
        }

        return result;
    }

    /**
     * Compares the trimmed inputs with the loaded camera, but compares the password as typed, so a
     * trailing space in the password counts as a change. It needs camera to be set; its callers
     * only reach it outside add mode.
     */
    private boolean hasUnsavedChanges() {
        boolean result = false;

        // read inputs
        String name = views.nameEditText.getText().toString().trim();
        DeviceType deviceType = getSelectedDeviceType();
        String address = views.addressEditText.getText().toString().trim();
        String webPort = views.webPortEditText.getText().toString().trim();
        String streamPort = views.mediaPortEditText.getText().toString().trim();
        String user = views.userEditText.getText().toString().trim();
        String password = views.passwordEditText.getText().toString();

        boolean hasNameChanges = !name.equals(camera.info.name);
        boolean hasDeviceTypeChanges = deviceType != camera.connection.deviceType;
        boolean hasAddressChanges = !address.equals(camera.connection.address);
        // This is a string comparison against the stored number. With a stored port of 80, the
        // text "80" is unchanged, but "080" or " 80" before trimming... after trimming "080" still
        // counts as a change.
        boolean hasWebPortChanges = !webPort.equals(Integer.toString(camera.connection.webPort));
        // an unset media port is shown as an empty field by loadCamera()
        boolean hasStreamPortChanges = !streamPort.equals(camera.connection.mediaPort > 0 ? Integer.toString(camera.connection.mediaPort) : "");
        boolean hasUserChanges = !user.equals(camera.connection.user);
        boolean hasPasswordChanges = !password.equals(camera.connection.password);

        result = (
                hasNameChanges ||
                hasDeviceTypeChanges ||
                hasAddressChanges ||
                hasWebPortChanges ||
                hasStreamPortChanges ||
                hasUserChanges ||
                hasPasswordChanges);

        return result;
    }

    /**
     * Recomputes the whole form state from busy, mode, the current inputs and the check flags.
     * Nothing is kept between calls, so every listener and callback can simply call it again.
     */
    private void updateDisplay() {
        if (DebugFlags.isDebugLoggingEnabled())
            Logger.debug(TAG, "update display");

        views.nameLabel.setEnabled(!busy);
        views.deviceTypeLabel.setEnabled(!busy);
        views.addressLabel.setEnabled(!busy);
        views.webPortLabel.setEnabled(!busy);
        views.mediaPortLabel.setEnabled(!busy);
        views.userLabel.setEnabled(!busy);
        views.passwordLabel.setEnabled(!busy);
        views.nameEditText.setEnabled(!busy);
        views.deviceTypeSpinner.setEnabled(!busy);
        views.addressEditText.setEnabled(!busy);
        views.webPortEditText.setEnabled(!busy);
        views.mediaPortEditText.setEnabled(!busy);
        views.userEditText.setEnabled(!busy);
        views.passwordEditText.setEnabled(!busy);

        // if stream port required...
        boolean isH264 = getSelectedDeviceType() == DeviceType.H264;
        views.mediaPortLabel.setVisibility(isH264 ? View.VISIBLE : View.GONE);
        views.mediaPortEditText.setVisibility(isH264 ? View.VISIBLE : View.GONE);

        // progress indicators are shown while busy
        views.deviceTypeProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        views.addressProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        views.webPortProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        views.mediaPortProgress.setVisibility(isH264 && busy ? View.VISIBLE : View.GONE);
        views.userProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        views.passwordProgress.setVisibility(busy ? View.VISIBLE : View.GONE);

        String address = views.addressEditText.getText().toString();
        String webPort = views.webPortEditText.getText().toString();
        String streamPort = views.mediaPortEditText.getText().toString();
        String user = views.userEditText.getText().toString();
        String password = views.passwordEditText.getText().toString();

        // check images are shown for valid values when not busy
        views.deviceTypeCheckImage.setVisibility(busy ? View.GONE : isDeviceTypeValid() ? View.VISIBLE : View.GONE);
        views.addressCheckImage.setVisibility(busy ? View.GONE : isAddressValid(address) ? View.VISIBLE : View.GONE);
        views.webPortCheckImage.setVisibility(busy ? View.GONE : isWebPortValid(webPort) ? View.VISIBLE : View.GONE);
        views.mediaPortCheckImage.setVisibility(isH264 && !busy && isMediaPortValid(streamPort) ? View.VISIBLE : View.GONE);
        views.userCheckImage.setVisibility(busy ? View.GONE : isUserValid(user) ? View.VISIBLE : View.GONE);
        // isPasswordValid accepts everything, so the password icon shows when the password is
        // non-empty or the user is valid. An empty password with an empty user hides it, because
        // an empty user never passes isUserValid.
        views.passwordCheckImage.setVisibility(busy ? View.GONE : isPasswordValid(password) && (password.length() > 0 || isUserValid(user)) ? View.VISIBLE : View.GONE);

        // update the image displays if not busy
        if (!busy) {
            // Drawables are only changed while idle, since every icon is hidden while busy.
            // Address and web port share the connection result, and user and password share the
            // credentials result held in the webPort flags.
            int deviceTypeResId = (deviceTypeChecked ? (deviceTypeValid ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);
            int addressResId = (connectionChecked ? (connectionOk ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);
            int webPortResId = (connectionChecked ? (connectionOk ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);
            int streamPortResId = (streamChecked ? (streamOk ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);
            int userResId = (webPortChecked ? (webPortOk ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);
            int pwResId = (webPortChecked ? (webPortOk ? R.drawable.ic_check_ok : R.drawable.ic_check_error) : 0);

            views.deviceTypeCheckImage.setImageResource(deviceTypeResId);
            views.addressCheckImage.setImageResource(addressResId);
            views.webPortCheckImage.setImageResource(webPortResId);
            views.mediaPortCheckImage.setImageResource(streamPortResId);
            views.userCheckImage.setImageResource(userResId);
            views.passwordCheckImage.setImageResource(pwResId);
        }

        views.addressEditText.setEnabled(!busy);
        views.webPortEditText.setEnabled(!busy);
        views.mediaPortEditText.setEnabled(!busy);
        views.userEditText.setEnabled(!busy);
        views.passwordEditText.setEnabled(!busy);

        // update hint views
        views.addressHintView.setVisibility(AddressUtils.needsAddressHint(address) ? View.VISIBLE : View.GONE);

        views.userHintView.setVisibility(AddressUtils.isInvalidUser(user) ? View.VISIBLE : View.GONE);

        views.messageView.setVisibility(View.GONE);

        // in setup mode hide the connection fields
        if (mode == Mode.MODE_SETUP) {
            views.deviceTypeLabel.setVisibility(View.GONE);
            views.deviceTypeSpinner.setVisibility(View.GONE);
            views.addressLabel.setVisibility(View.GONE);
            views.addressEditText.setVisibility(View.GONE);
            views.webPortLabel.setVisibility(View.GONE);
            views.webPortEditText.setVisibility(View.GONE);
            views.mediaPortLabel.setVisibility(View.GONE);
            views.mediaPortEditText.setVisibility(View.GONE);

            views.deviceTypeCheckImage.setVisibility(View.GONE);
            views.addressCheckImage.setVisibility(View.GONE);
            views.webPortCheckImage.setVisibility(View.GONE);
            views.mediaPortCheckImage.setVisibility(View.GONE);

            views.deviceTypeProgress.setVisibility(View.GONE);
            views.addressProgress.setVisibility(View.GONE);
            views.webPortProgress.setVisibility(View.GONE);
            views.mediaPortProgress.setVisibility(View.GONE);
        }

        views.testConnectionButton.setEnabled(!busy);
        // The save button requires both idle state and the mode rule in isSaveEnabled.
        views.saveButton.setEnabled(!busy && isSaveEnabled());
    }

    /**
     * Invalid input shows the list of failing fields, and no network shows the connection error
     * dialog. Only when both pass does it mark the form busy, capture the inputs and start the
     * asynchronous check.
     */
    private void testConnection() {
        if (!isInputValid()) {
            // show validation error here
            showValidationError(appContext.getString(R.string.camera_input__check_connection));

        } else {
            // make sure there is a network connection
            if (!AppService.getInstance().getNetworkMonitor().isNetworkAvailable(appContext)) {
                // no connection, explain and take action
                new ConnectionErrorDialog().show(this);

            } else {
                busy = true;

                // reset results here
                connectionChecked = false;
                webPortChecked = false;
                connectionOk = false;
                webPortOk = false;
                streamChecked = false;
                streamOk = false;

                // refresh the UI to show the busy state
                activity.runOnUiThread(refreshUi);

                DeviceType deviceType = getSelectedDeviceType();
                String address = views.addressEditText.getText().toString();
                // Unparseable port text becomes -1. With MPEG selected, the media port field may
                // be empty, and the request then carries -1.
                int webPort = parseWebPort();
                int streamPort = parseMediaPort();
                String user = views.userEditText.getText().toString();
                String password = views.passwordEditText.getText().toString();

                // Each step callback treats 0 as success and any other code as failure. It marks
                // its check as done and refreshes the form, so icons fill in as the steps finish.
                CameraChecker.CheckListener listener = new CameraChecker.CheckListener() {
                    @Override
                    public void onCheckStarted() {
                    }

                    @Override
                    public void onConnectionChecked(int requestResult) {
                        connectionChecked = true;
                        connectionOk = requestResult == 0;

                        activity.runOnUiThread(refreshUi);
                    }

                    @Override
                    public void onDeviceTypeChecked(int requestResult) {
                        deviceTypeChecked = true;
                        deviceTypeValid = requestResult == 0;

                        activity.runOnUiThread(refreshUi);

                        if (DebugFlags.isDebugLoggingEnabled())
                            Logger.debug(TAG, String.format(Locale.US, "has-valid-device-type = %s", Boolean.toString(deviceTypeValid)));
                    }

                    @Override
                    public void onCredentialsChecked(int requestResult) {
                        webPortChecked = true;
                        webPortOk = requestResult == 0;

                        activity.runOnUiThread(refreshUi);
                    }

                    @Override
                    public void onMediaPortChecked(int requestResult) {
                        streamChecked = true;
                        streamOk = requestResult == 0;

                        activity.runOnUiThread(refreshUi);
                    }

                    @Override
                    public void onCheckFinished(int connectionResult, int deviceTypeResult, int webPortResult, int streamPortResult) {
                        connectionOk = connectionResult == 0;
                        deviceTypeValid = deviceTypeResult == 0;
                        webPortOk = webPortResult == 0;
                        streamOk = streamPortResult == 0;

                        busy = false;

                        activity.runOnUiThread(refreshUi);
                    }
                };

                CameraChecker checker = new CameraChecker();

                AddCameraRequest request = new AddCameraRequest();

                request.deviceType = deviceType;
                request.address = address;
                request.webPort = webPort;
                request.mediaPort = streamPort;
                request.user = user;
                request.password = password;

                checker.check(request, listener);
            }
        }
    }

    /**
     * Saves data changes then finishes the activity.
     */
    private void save() {
        // With invalid input it lists the failing fields and keeps the activity open. Otherwise it
        // stores the data synchronously between showing and dismissing the progress dialog, shows
        // a toast for the mode and finishes.
        if (isInputValid()) {
            // show 'saving' dialog here
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.show(appContext.getString(R.string.prompts_generic__saving));

            assert isSaveEnabled();

            // get data entered on the UI here
            String name = views.nameEditText.getText().toString();
            DeviceType deviceType = getSelectedDeviceType();
            String address = views.addressEditText.getText().toString();
            // Saved ports come from the parse helpers, so an empty media port is stored as -1.
            // loadCamera later shows that as an empty field, and hasUnsavedChanges treats it as
            // unchanged.
            int webPort = parseWebPort();
            int streamPort = parseMediaPort();
            String user = views.userEditText.getText().toString();
            String password = views.passwordEditText.getText().toString();

            // save camera data here
            if (mode == Mode.MODE_ADD) {
                // In add mode a new record is created from the raw field values, with the name
                // passed after the credentials and four boolean flags passed as fixed values.
                CameraStore.getInstance(appContext).getCameraDao().addCamera(deviceType, address, webPort, streamPort, user, password, name, true, false, false, false);
            } else {
                assert (camera != null);

                // In edit and setup modes the loaded Camera object is changed in place and then
                // handed to updateCamera. Setup mode also writes back the hidden connection fields
                // as loadCamera filled them.
                camera.info.name = name;

                camera.connection.deviceType = deviceType;
                camera.connection.address = address;
                camera.connection.webPort = webPort;
                camera.connection.mediaPort = streamPort;
                camera.connection.user = user;
                camera.connection.password = password;

                CameraStore.getInstance(appContext).getCameraDao().updateCamera(camera);
            }

            // hide dialog here
            progressDialog.dismiss();

            // tell user the camera was added and saved
            if (mode == Mode.MODE_ADD) {
                ToastUtils.show(activity, activity.getString(R.string.prompts__added_camera), Toast.LENGTH_SHORT);
            } else if (mode == Mode.MODE_EDIT) {
                ToastUtils.show(activity, activity.getString(R.string.prompts__edited_camera), Toast.LENGTH_SHORT);
            } else if (mode == Mode.MODE_SETUP) {
                ToastUtils.show(activity, activity.getString(R.string.activity_camera_input__saved_changes), Toast.LENGTH_SHORT);
            }

            // finish activity here
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });

        } else {
            // show the validation error here
            showValidationError(appContext.getString(R.string.camera_input__save));
        }
    }

    private boolean isInputValid() {
        // Because && binds tighter than ||, the media port clause is MPEG || (H264 && valid media
        // port). MPEG ignores the media port, H264 with an empty media port fails, and Unknown
        // already fails in isDeviceTypeValid.
        return isDeviceTypeValid() && isNameValid() && isAddressInputValid() && isWebPortInputValid() && (getSelectedDeviceType() == DeviceType.MPEG || getSelectedDeviceType() == DeviceType.H264 && isMediaPortInputValid()) && isUserInputValid() && isPasswordInputValid();
    }

    private boolean isNotBusy() {
        return !busy;
    }

    private boolean canSave() {
        return isNameValid() && isAddressInputValid() && isWebPortInputValid() && isUserInputValid() && isPasswordInputValid();
    }

    /**
     * Only MPEG and H264 count as valid. The empty spinner entry maps to Unknown and fails.
     */
    private boolean isDeviceTypeValid() {
        DeviceType deviceType = getSelectedDeviceType();
        return (deviceType == DeviceType.MPEG || deviceType == DeviceType.H264);
    }

    private boolean isNameValid() {
        return isNotEmpty(views.nameEditText.getText().toString());
    }

    private boolean isNotEmpty(String data) {
        return data.length() > 0;
    }

    /**
     * Empty text is rejected before HostValidator is consulted.
     */
    private boolean isAddressValid(String data) {
        return data.length() > 0 ? HostValidator.isValidHost(data) : false;
    }

    private boolean isWebPortValid(String data) {
        return data.length() > 0 ? HostValidator.isValidPort(data) : false;
    }

    private boolean isMediaPortValid(String data) {
        return data.length() > 0 ? HostValidator.isValidPort(data) : false;
    }

    /**
     * A user is valid when it is non-empty and AddressUtils.isInvalidUser rejects nothing. The
     * same AddressUtils test drives the user hint view in updateDisplay.
     */
    private boolean isUserValid(String data) {
        return data.length() > 0 ? !AddressUtils.isInvalidUser(data) : false;
    }

    /**
     * Every password is accepted, including an empty one.
     */
    private boolean isPasswordValid(String data) {
        return true;
    }

    /**
     * The alert starts with a fixed prompt and adds one "- label" line for each failing check.
     * Password has no line because isPasswordValid never fails.
     */
    private void showValidationError(String title) {
        String message = appContext.getString(R.string.camera_input__missing_or_have_invalid_value_params) + "\n\n";

        message += isDeviceTypeValid() ? "" : "- " + appContext.getString(R.string.camera_input__type) + "\n";
        message += isNameValid() ? "" : "- " + appContext.getString(R.string.camera_input__name) + "\n";
        message += isAddressInputValid() ? "" : "- " + appContext.getString(R.string.camera_input__address) + "\n";
        message += isWebPortInputValid() ? "" : "- " + appContext.getString(R.string.camera_input__web_port) + "\n";
        message += isMediaPortInputValid() ? "" : "- " + appContext.getString(R.string.camera_input__media_port) + "\n";
        message += isUserInputValid() ? "" : "- " + appContext.getString(R.string.camera_input__user) + "\n";

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(appContext.getString(R.string.dialog_generic__ok), null);
        alertBuilder.show();
    }

    /**
     * Add and edit use fixed menu strings. Setup appends the camera address, so camera must be
     * loaded before this runs, and onCreate loads it first.
     */
    private String getTitleText() {
        String result = "";

        switch (mode) {
            case Mode.MODE_ADD: {
                result = getString(R.string.menu__add_camera);
                break;
            }
            case Mode.MODE_EDIT: {
                result = getString(R.string.menu__edit_camera);
                break;
            }
            case Mode.MODE_SETUP: {
                result = String.format(Locale.US, "%s %s", getString(R.string.listgrid_item__setup), camera.connection.address);
                break;
            }
            default: {
                assert (false);
                break;
            }
        }

        return result;
    }

    /**
     * Copies the stored camera into the fields in edit and setup modes; add mode leaves the layout
     * defaults. A media port of 0 or less is shown as an empty field.
     */
    private void loadCamera() {
        if (mode == Mode.MODE_EDIT || mode == Mode.MODE_SETUP) {
            assert (camera != null);

            views.nameEditText.setText(camera.info.name);

            selectDeviceType(camera.connection.deviceType);

            views.addressEditText.setText(camera.connection.address);

            views.webPortEditText.setText(Integer.toString(camera.connection.webPort));
            views.mediaPortEditText.setText(camera.connection.mediaPort > 0 ? Integer.toString(camera.connection.mediaPort) : "");
            views.userEditText.setText(camera.connection.user);
            views.passwordEditText.setText(camera.connection.password);
        }
    }

    /**
     * Maps MPEG to spinner position 1 and H264 to position 2. Any other value leaves position 0,
     * which getSelectedDeviceType then reads back as whatever item sits there.
     */
    private void selectDeviceType(DeviceType value) {
        int pos = 0;

        switch (value) {
            case MPEG: {
                pos = 1;
                break;
            }
            case H264: {
                pos = 2;
                break;
            }
            default: {
                assert (false);
                break;
            }
        }

        views.deviceTypeSpinner.setSelection(pos);
    }

    /**
     * Reads the selected spinner item as a String. An empty string gives Unknown, "MPEG" and
     * "H264" give their types, and any other text also leaves Unknown.
     */
    private DeviceType getSelectedDeviceType() {
        DeviceType result = DeviceType.Unknown;

        String value = (String) views.deviceTypeSpinner.getSelectedItem();

        if (value.equals("")) {
            result = DeviceType.Unknown;
        } else if (value.equals("MPEG")) {
            result = DeviceType.MPEG;
        } else if (value.equals("H264")) {
            result = DeviceType.H264;
        } else {
            assert (false);
        }

        return result;
    }

    /**
     * Connects each input to the check flags it invalidates and wires both buttons. Every watcher
     * ends in updateDisplay, so validity icons and the save button follow each keystroke.
     */
    private void setupListeners() {
        // set a listener for camera type
        AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemId) {
                assert (view.getId() == views.deviceTypeSpinner.getId());

                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        };

        // update display on selection changed
        views.deviceTypeSpinner.setOnItemSelectedListener(typeSelectedListener);

        // set a listener for camera name
        TextWatcher nameEditTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDisplay();
            }
        };

        // a device type selection resets the device type results
        AdapterView.OnItemSelectedListener deviceTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                deviceTypeChecked = false;
                deviceTypeValid = false;

                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                deviceTypeChecked = false;
                deviceTypeValid = false;

                updateDisplay();
            }
        };

        // changes in address or web port affect the connection and credentials results
        TextWatcher connectionFieldsChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                connectionChecked = false;
                webPortChecked = false;

                updateDisplay();
            }
        };

        // changes in user or password affect only the credentials results
        TextWatcher credentialsFieldsChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                webPortChecked = false;

                updateDisplay();
            }
        };

        // changes in stream port edit box text affect only those results
        TextWatcher streamPortChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                streamChecked = false;

                updateDisplay();
            }
        };

        // add text changed listener to EditText for firing update display
        views.nameEditText.addTextChangedListener(nameEditTextChangedListener);

        // add selected item listener to Spinner for firing update display
        views.deviceTypeSpinner.setOnItemSelectedListener(deviceTypeSelectedListener);

        // changes in any of the connection information will affect the results of connection checks
        views.addressEditText.addTextChangedListener(connectionFieldsChangedListener);
        views.webPortEditText.addTextChangedListener(connectionFieldsChangedListener);

        // changes in stream port affect its own results
        views.mediaPortEditText.addTextChangedListener(streamPortChangedListener);

        // changes in any of the credentials affect the result of the credentials check only
        views.userEditText.addTextChangedListener(credentialsFieldsChangedListener);
        views.passwordEditText.addTextChangedListener(credentialsFieldsChangedListener);

        // set click listener for testing the connection
        views.testConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testConnection();
            }
        });

        // set click listener for saving
        views.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Returns -1 for text that Integer.parseInt rejects, such as "" or "8o", and logs the
     * exception. There is no range check here, so "70000" comes back as 70000.
     */
    private int parseWebPort() {
        int result = -1; // fail

        try {
            result = Integer.parseInt(views.webPortEditText.getText().toString());

        } catch (Exception e) {
            if (DebugFlags.isErrorLoggingEnabled())
                Logger.error(TAG, String.format(Locale.US, "Exception: \"%s\"", e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same as parseWebPort for the media port field. An empty field, allowed with MPEG, gives -1.
     */
    private int parseMediaPort() {
        int result = -1; // fail

        try {
            result = Integer.parseInt(views.mediaPortEditText.getText().toString());

        } catch (Exception e) {
            if (DebugFlags.isErrorLoggingEnabled())
                Logger.error(TAG, String.format(Locale.US, "Exception: \"%s\"", e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        if (mode == Mode.MODE_ADD || !hasUnsavedChanges()) {
            super.onBackPressed();

        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

            alertBuilder.setTitle(getString(R.string.dialog__unsaved_changes__title));
            alertBuilder.setMessage(getString(R.string.dialog__unsaved_changes__prompt));

            DialogInterface.OnClickListener onSaveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    save();
                }
            };

            alertBuilder.setPositiveButton(getString(R.string.dialog_generic__yes), onSaveListener);

            DialogInterface.OnClickListener onDontSaveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CameraInputActivity.super.onBackPressed();
                }
            };

            alertBuilder.setNegativeButton(getString(R.string.dialog_generic__no), onDontSaveListener);

            alertBuilder.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_input);

        activity = this;
        appContext = getApplicationContext();

        mode = AppPrefs.getInstance(appContext).getCameraInputMode();

        // init data from the camera based on the mode value
        if (mode == Mode.MODE_EDIT || mode == Mode.MODE_SETUP) {
            int cameraId = AppPrefs.getInstance(appContext).getCameraInputId();
            camera = CameraStore.getInstance(getApplicationContext()).getCameraDao().getCamera(cameraId);
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        myToolbar.setTitle(getTitleText());

        setSupportActionBar(myToolbar);

        busy = false;
        connectionChecked = false;
        deviceTypeChecked = false;
        webPortChecked = false;
        connectionOk = false;
        webPortOk = false;

        // register the views
        views = new CameraInputViews(this);

        // load UI data from camera object here
        loadCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        busy = false;

        setupListeners();

        updateDisplay();
    }
}
