/*
 * Setup screen where the user enters a camera hostname or IP, a required web port and an optional
 * media port, then presses Check to test them. Input is validated only when Check is pressed, not
 * while typing. If any field is invalid, the invalid fields are marked and listed in a dialog.
 * Otherwise a progress dialog is shown and a background thread probes the web port, then the media
 * port if one was entered and the web port answered. The result comes back to the UI thread as a
 * toast. Views and listeners are created in onResume.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.ixtaria.camera.net.HostChecker;
import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.ui.activities.views.SetupViews;
import com.ixtaria.xcamviewapp.ui.dialogs.common.ProgressDialog;
import com.ixtaria.xcamviewapp.ui.util.HostValidator;
import com.ixtaria.xcamviewapp.ui.util.ToastUtils;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Locale;

// ---------------
// Implementation notes
// ---------------

// - All references to "hostname" are understood as either ip address or hostname
public class SetupHostnameAndPortsActivity extends AppCompatActivity {
    private static final String TAG = "setup_host_ports";
    private static final boolean DEBUG = true;

    private static final int DEFAULT_PORT = 9001;

    /**
     * The web port is required. The text is trimmed first, so surrounding spaces never cause a
     * rejection on their own.
     */
    private boolean isWebPortValid() {
        String val = views.webPortInput.getText().toString().trim();
        boolean ret = isValidPort(val);
        return ret;
    }

    // an empty media port is accepted
    private boolean isMediaPortValid() {
        // Whitespace-only input counts as empty after trim and is accepted, and the empty check
        // short-circuits, so HostValidator never sees a blank media port.
        String val = views.mediaPortInput.getText().toString().trim();
        boolean ret = val.isEmpty() || isValidPort(val);
        return ret;
    }

    private void onInputChanged() {
        // letting "Check" button always active, this allows us to explain user what is wrong, when he/she presses the button
    }

    private boolean isValidHost(String hostname) {
        // An empty string is rejected before HostValidator is called.
        boolean ret = hostname.length() > 0 && HostValidator.isValidHostname(hostname);
        return ret;
    }

    private boolean isValidPort(String port) {
        boolean ret = port.length() > 0 && HostValidator.isValidPort(port);
        return ret;
    }

    /**
     * Re-runs each check and adds one bullet line per invalid field. For example, an empty
     * hostname and an empty web port produce bullets for address and web port, while an empty
     * media port adds none.
     */
    private void showValidationError(String title) {
        String prompt = getString(R.string.camera_input__missing_or_have_invalid_value_params) + "\n\n";
        prompt += isHostnameValid() ? "" : "- " + getString(R.string.camera_input__address) + "\n";
        prompt += isWebPortValid() ? "" : "- " + getString(R.string.camera_input__web_port) + "\n";
        prompt += isMediaPortValid() ? "" : "- " + getString(R.string.camera_input__media_port) + "\n";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(prompt);
        builder.setPositiveButton(getString(R.string.dialog_generic__ok), null);
        builder.show();
    }

    /**
     * Returns -1 when the text is not an integer, after logging. onCheckConnection only uses it
     * after validation, and never for an empty media port, because mediaPortToCheck is then false.
     */
    private int parsePort(String input) {
        int port = -1;
        try {
            port = Integer.parseInt(input);
        } catch (Exception e) {
            if (DebugFlags.isErrorLogEnabled()) Logger.error(TAG, String.format(Locale.US, "Exception: \"%s\"", e.getMessage()));
            e.printStackTrace();
        }
        return port;
    }

    private void onCheckConnection() {
        if (isAllInputValid()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show("Checking hostname and ports ... xxx");

            // Written by the worker thread and read afterwards in the runnable posted to the UI
            // thread. The local class lets both anonymous classes share one final reference.
            final class CheckResults {
                boolean hostReachable = false;
                boolean webPortReachable = false;
                boolean mediaPortReachable = false;
                boolean mediaPortToCheck = false;
            }
            final CheckResults results = new CheckResults();

            // An empty media port sets this false, so the success test below ignores the media
            // port entirely.
            results.mediaPortToCheck = getMediaPortText().length() > 0 && isMediaPortValid();

            final Activity activity = this;
            Thread checkThread = new Thread() {
                public void run() {
                    // A single probe of the web port sets both host and web-port reachability. If
                    // it fails, the media port is never probed and every flag stays false.
                    if (HostChecker.isReachable(getHostname(), getWebPort())) {
                        results.hostReachable = true;
                        results.webPortReachable = true;

                        if (results.mediaPortToCheck) {
                            if (HostChecker.isReachable(getHostname(), getMediaPort())) {
                                results.mediaPortReachable = true;
                            }
                        }
                    }

                    // Dialogs and toasts must be handled on the UI thread; the progress dialog is
                    // dismissed before the result is shown.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();

                            // Example: the web port answers and a media port was entered but does
                            // not answer, giving false. With no media port entered, the web-port
                            // result alone decides.
                            boolean success = results.hostReachable && results.webPortReachable && (results.mediaPortToCheck ? results.mediaPortReachable : true);

                            if (success) {
                                ToastUtils.show(activity, "check passed, go next screen", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(activity, "check FAILED, try again", Toast.LENGTH_SHORT); // we should know what has failed
                            }
                        }
                    });
                }
            };
            checkThread.start();
        } else {
            // Passing null clears an error left by an earlier press on a field that is now valid.
            views.hostnameInput.setError(isHostnameValid() ? null : "not a valid ip or hostname xxx");
            views.webPortInput.setError(isWebPortValid() ? null : "not a valid port number xxx");
            views.mediaPortInput.setError(isMediaPortValid() ? null : "not a valid port number xxx");

            showValidationError(getString(R.string.camera_input__check_connection));
        }
    }

    private String getHostname() {
        return views.hostnameInput.getText().toString().trim();
    }

    private String getWebPortText() {
        return views.webPortInput.getText().toString().trim();
    }

    private int getWebPort() {
        String input = getWebPortText();
        int ret = parsePort(input);
        return ret;
    }

    private String getMediaPortText() {
        return views.mediaPortInput.getText().toString().trim();
    }

    private int getMediaPort() {
        String input = getMediaPortText();
        int ret = parsePort(input);
        return ret;
    }

    private boolean isAllInputValid() {
        boolean ret = isHostnameValid() && isWebPortValid() && isMediaPortValid();
        return ret;
    }

    private boolean isHostnameValid() {
        boolean ret = isValidHost(getHostname());
        return ret;
    }

    /**
     * All three text watchers forward to onInputChanged, which does nothing, so typing never
     * changes the Check button's state.
     */
    private void bindListeners() {
        // when enters text, input-changed
        //
        views.hostnameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        views.webPortInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        views.mediaPortInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // back button closes the screen
        //
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // handling Check connection button clicked
        //
        views.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCheckConnection();
            }
        });
    }

    private SetupViews views;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_hostname_ports);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // views is created here rather than in onCreate, so any method that reads views must only
        // run after the first onResume.
        views = new SetupViews(this);
        bindListeners();

        onInputChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
