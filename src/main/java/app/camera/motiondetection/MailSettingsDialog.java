/*
 * Loads the camera's mail-server settings on a worker thread, then shows an editable form for them
 * and writes every change back to the camera. showDialog fetches the settings, and on the UI
 * thread findViews looks the form views up and bindDialog wires them. Each text edit, switch click
 * or security choice rereads the whole form through readSettings and hands that snapshot to
 * saveSettings. saveSettings skips a snapshot equal to lastSettings and otherwise writes it on a
 * new thread, one write at a time under saveLock. fillViews copies a snapshot into the form and
 * sets which fields can be edited, and the test button sends a test mail with the current form
 * values.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.MailServerSettings;
import app.camera.model.SecurityMode;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MailSettingsDialog {

    /**
     * Last snapshot handed to saveSettings, used to skip writes that would change nothing; null
     * before the first save and after a failed write. It is read and set only on the UI thread,
     * since saveSettings runs from view listeners and the failure path clears it through
     * runOnUiThread.
     */
    private MailServerSettings lastSettings = null;

    /** Serialises camera writes so they reach the camera one at a time. */
    private final Object saveLock = new Object();

    /** Number of the newest snapshot handed to saveSettings; older snapshots are not written. */
    private final AtomicInteger saveSequence = new AtomicInteger(0);

    private Activity activity;
    private Context context;
    /**
     * Built in the constructor; getMailSettings, setMailSettings and testMail on it are called
     * only from worker threads in this class.
     */
    private CameraControl client;

    /**
     * Filled once by findViews, so bindDialog, readSettings and fillViews all work on the same
     * widgets.
     */
    private class MailFormViews {
        Switch enabledSwitch;
        EditText serverEdit;
        EditText portEdit;

        Spinner tlsSpinner;

        Switch authSwitch;
        EditText userEdit;
        EditText passwordEdit;

        Button testButton;

        EditText senderEdit;
        EditText receiver1Edit;
        EditText receiver2Edit;
        EditText receiver3Edit;
        EditText receiver4Edit;
    }

    /**
     * Only stores the activity and builds the camera client; nothing is fetched until showDialog
     * runs.
     */
    public MailSettingsDialog(Activity activity, StreamInfo stream, HttpFetcher httpFetcher)
    {
        this.activity = activity;
        OccmApplication app = (OccmApplication)activity.getApplication();
        this.context = activity.getApplicationContext();
        client = new CameraController(stream, httpFetcher);
    }

    /**
     * The form is filled before any watcher is attached, so those first setText calls do not
     * trigger a save.
     */
    private void bindDialog(final MailFormViews views, MailServerSettings settings) {

        fillViews(views, settings);

        // One watcher is shared by all nine text fields; whichever field changed, the whole form
        // is reread, so each saved snapshot is complete.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                saveSettings(readSettings(views));
            }
        };

        views.senderEdit.addTextChangedListener(watcher);
        views.receiver1Edit.addTextChangedListener(watcher);
        views.receiver2Edit.addTextChangedListener(watcher);
        views.receiver3Edit.addTextChangedListener(watcher);
        views.receiver4Edit.addTextChangedListener(watcher);

        views.serverEdit.addTextChangedListener(watcher);
        views.portEdit.addTextChangedListener(watcher);
        views.userEdit.addTextChangedListener(watcher);
        views.passwordEdit.addTextChangedListener(watcher);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both switches take the same path: save the new values, then refill the form so
                // the other fields' enabled state follows the switches, e.g. turning
                // authentication off disables user and password. The refill's setText calls fire
                // the watcher again, and those snapshots go through the isSameAs check in
                // saveSettings. An empty port field is read as 0 and shows as "0" after the
                // refill.
                if (v.getId() == views.enabledSwitch.getId() || v.getId() == views.authSwitch.getId()) {
                    MailServerSettings updated = readSettings(views);
                    saveSettings(updated);
                    fillViews(views, updated);
                    return;
                } // onoff switch toggled

                if (v.getId() == views.testButton.getId()) {
                    // The test runs off the UI thread because testMail talks to the camera. The
                    // result dialog is posted back to the UI thread.
                    new Thread() {
                        @Override
                        public void run() {

                            ProgressOverlay progress = new ProgressOverlay(activity);
                            progress.showMessage(context.getString(R.string.dialog_mail_settings__sending_test_email));

                            // Stays false when testMail throws ProbeException, which selects
                            // the failure message.
                            boolean succeeded = false;

                            try {
                                // A fresh snapshot of the form is tested, so the mail uses the
                                // values on screen whether or not they have reached the camera
                                // yet.
                                client.testMail(readSettings(views));
                                succeeded = true;
                            }
                            catch (ProbeException ignored) {
                            }
                            finally {
                                // Dismissed in finally so the overlay goes away whether testMail
                                // returns or throws.
                                progress.dismissWhenReady();
                            } // try...catch...finally


                            // Copied into a final local because the anonymous Runnable below can
                            // only capture final locals.
                            final boolean succeeded2 = succeeded;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(context.getString(R.string.dialog_mail_settings__mail_test));
                                    builder.setMessage(succeeded2?
                                            context.getString(R.string.dialog_mail_settings__succeeded_to_sent_test_email):
                                            context.getString(R.string.dialog_mail_settings__failed_to_send_test_email)
                                    );

                                    builder.setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                                    builder.show();
                                }
                            });
                        }
                    }.start();
                    return;
                } // test button pressed
            }
        };

        views.enabledSwitch.setOnClickListener(listener);
        views.authSwitch.setOnClickListener(listener);
        views.testButton.setOnClickListener(listener);

        // The order of these entries fixes spinner positions 0 None, 1 TLS, 2 STARTTLS, which
        // readSettings and fillViews map to SecurityMode; reordering them would save the wrong
        // mode.
        String none = context.getString(R.string.dialog_settings_h264_mail__none);
        String tls = context.getString(R.string.dialog_settings_h264_mail__tls);
        String starttls = context.getString(R.string.dialog_settings_h264_mail__starttls);
        List<String> entries = new ArrayList<String>();
        entries.add(none);
        entries.add(tls);
        entries.add(starttls);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        views.tlsSpinner.setAdapter(adapter);

        int selectedIndex = 0;
        switch (settings.security) {
            case None: selectedIndex = 0; break;
            case TLS: selectedIndex = 1; break;
            case STARTTLS: selectedIndex = 2; break;
        }
        views.tlsSpinner.setSelection(selectedIndex);

        AdapterView.OnItemSelectedListener onSelectionChanged = new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = (String)adapterView.getSelectedItem();

                saveSettings(readSettings(views));
            } // onItemSelected()

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        setSpinnerListener(views.tlsSpinner, onSelectionChanged);
    } // bindDialog()

    /**
     * Returns 0 when the field is empty or does not parse as an int, e.g. "25a" or a value above
     * Integer.MAX_VALUE; "-1" parses and is returned as -1.
     */
    private int parsePort(MailFormViews views) {
        String portText = views.portEdit.getText().toString();
        if (portText.length() == 0) {
            return 0;
        }

        try {
            return Integer.parseInt(portText);
        }
        catch (Exception ex) {
            ex.toString();
            return 0;
        }
    }


    /**
     * Builds a new settings object on each call, so callers get a snapshot that later edits do not
     * change. A spinner position outside 0 to 2, such as -1 when nothing is selected, leaves
     * security as the new object was constructed.
     */
    private MailServerSettings readSettings(MailFormViews views)
    {
        MailServerSettings settings = new MailServerSettings();
        settings.enabled = views.enabledSwitch.isChecked();
        settings.host = views.serverEdit.getText().toString();
        settings.port = parsePort(views);
        switch (views.tlsSpinner.getSelectedItemPosition())
        {
            case 0: settings.security = SecurityMode.None; break;
            case 1: settings.security = SecurityMode.TLS; break;
            case 2: settings.security = SecurityMode.STARTTLS; break;
            default: Integer.toString(views.tlsSpinner.getSelectedItemPosition()); break;
        }
        settings.authRequired = views.authSwitch.isChecked();
        settings.username = views.userEdit.getText().toString();
        settings.password = views.passwordEdit.getText().toString();
        settings.senderAddress = views.senderEdit.getText().toString();
        settings.recipient1 = views.receiver1Edit.getText().toString();
        settings.recipient2 = views.receiver2Edit.getText().toString();
        settings.recipient3 = views.receiver3Edit.getText().toString();
        settings.recipient4 = views.receiver4Edit.getText().toString();

        return settings;
    }


    /**
     * The dialog's content view must already be set, as showDialog does before calling this.
     */
    private MailFormViews findViews(Dialog dialog) {

        MailFormViews views = new MailFormViews();

        views.enabledSwitch = (Switch)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__enabled_switch);
        views.serverEdit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__server_edittext);
        views.portEdit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__port_edittext);
        views.tlsSpinner = (Spinner)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__tls_spinner);
        views.authSwitch = (Switch)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__need_authentification_switch);
        views.userEdit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__user_edittext);
        views.passwordEdit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__password_edittext);
        views.testButton = (Button)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__test_button);
        views.senderEdit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__sender);
        views.receiver1Edit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__receiver1);
        views.receiver2Edit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__receiver2);
        views.receiver3Edit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__receiver3);
        views.receiver4Edit = (EditText)dialog.findViewById(R.id.dialog_camera_settings_hd_mail__receiver4);

        return views;
    } // findViews()


    /**
     * Sends the settings to the camera on a new thread unless they match the last ones sent. A
     * ProbeException from setConfig is reported to the user and clears lastSettings.
     */
    private void saveSettings(final MailServerSettings settings) {

        // Skipping identical snapshots keeps refills and repeated listener calls from writing the
        // same values again.
        if (lastSettings != null && lastSettings.isSameAs(settings)) {
            return;
        }

        // Example: three quick edits get 1, 2 and 3; threads 1 and 2, if they reach the lock after
        // 3 was issued, return without writing, and snapshot 3 is the one that reaches the camera.
        final int sequence = saveSequence.incrementAndGet();
        Thread worker = new Thread() {
            @Override
            public void run() {
                // With the check and the write under one lock, an older thread can never write
                // after a newer one: either it writes first and the newer thread waits, or it
                // finds its number stale.
                synchronized (saveLock) {
                    // A newer snapshot has been queued, so this one is not written.
                    if (sequence != saveSequence.get()) {
                        return;
                    }
                    try {
                        client.setMailSettings(settings);
                        // Returning here skips the failure handling below, which runs only after a
                        // ProbeException.
                        return;
                    } catch (ProbeException ex) {
                    }
                }
                // Posted to the UI thread because that is where saveSettings reads and sets
                // lastSettings.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastSettings = null;
                    }
                });
                FailedSettingsDialog.showError(activity, context.getString(R.string.dialog_settings_alias__mail));
            }
        };

        worker.start();
        // Recorded when the thread starts, not when setConfig succeeds. A failed write clears it
        // again, so the same values are resent on the next change event.
        lastSettings = MailServerSettings.copyOf(settings);
    } // saveSettings()


    /**
     * Posting defers the attach until the UI thread has finished its current work, so the
     * selection made while binding is done before the listener exists.
     */
    private void setSpinnerListener(final Spinner spinner, final AdapterView.OnItemSelectedListener listener) {
        spinner.post(new Runnable() {
            public void run() {
                spinner.setOnItemSelectedListener(listener);
            }
        });
    }


    /**
     * The enabled switch always stays editable so the form can be switched back on; every other
     * field follows settings.enabled, and user and password also need authRequired. Example:
     * enabled true with authRequired false leaves server, port and recipients editable but user
     * and password disabled.
     */
    private void fillViews(MailFormViews views, MailServerSettings settings)
    {
        views.enabledSwitch.setChecked(settings.enabled);
        views.serverEdit.setText(settings.host);
        // Locale.US keeps plain ASCII digits so parsePort can read the text back.
        views.portEdit.setText(String.format(Locale.US, "%d", settings.port));
        switch (settings.security) {
            case None: views.tlsSpinner.setSelection(0); break;
            case TLS: views.tlsSpinner.setSelection(1); break;
            case STARTTLS: views.tlsSpinner.setSelection(2); break;
            // Any other security value falls back to position 0.
            default: settings.security.toString(); views.tlsSpinner.setSelection(0); break;
        }

        views.authSwitch.setChecked(settings.authRequired);
        views.userEdit.setText(settings.username);
        views.passwordEdit.setText(settings.password);

        views.senderEdit.setText(settings.senderAddress);
        views.receiver1Edit.setText(settings.recipient1);
        views.receiver2Edit.setText(settings.recipient2);
        views.receiver3Edit.setText(settings.recipient3);
        views.receiver4Edit.setText(settings.recipient4);

        views.enabledSwitch.setEnabled(true);
        views.serverEdit.setEnabled(settings.enabled);
        views.portEdit.setEnabled(settings.enabled);
        views.tlsSpinner.setEnabled(settings.enabled);

        views.authSwitch.setEnabled(settings.enabled);
        views.userEdit.setEnabled(settings.enabled && settings.authRequired);
        views.passwordEdit.setEnabled(settings.enabled && settings.authRequired);
        views.testButton.setEnabled(settings.enabled);

        views.senderEdit.setEnabled(settings.enabled);
        views.receiver1Edit.setEnabled(settings.enabled);
        views.receiver2Edit.setEnabled(settings.enabled);
        views.receiver3Edit.setEnabled(settings.enabled);
        views.receiver4Edit.setEnabled(settings.enabled);
    } // fillViews();


    /**
     * The form is built on the UI thread only after the fetch has returned; on ProbeException the
     * overlay is dismissed, the error dialog is shown and no form appears.
     */
    public void showDialog() {
        Thread worker = new Thread() {
            @Override
            public void run() {
                ProgressOverlay progress = new ProgressOverlay(activity);
                progress.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try {
                    final MailServerSettings settings = client.getMailSettings();
                    progress.dismissWhenReady();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetch can finish after the user has left the activity; then no
                            // dialog is built.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }

                            AppCompatDialog dialog = new AppCompatDialog(activity);
                            dialog.setContentView(R.layout.dialog_camera_settings__hd__mail);
                            dialog.setTitle(context.getString(R.string.dialog_settings_alias__mail));
                            dialog.setCancelable(true);

                            MailFormViews views = findViews(dialog);
                            bindDialog(views, settings);

                            DialogStyler.applyStyle(dialog);
                            dialog.show();
                        }
                    }); // runOnUiThread
                }
                catch (ProbeException ex) {
                    progress.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.dialog_settings_alias__mail));
                }
            }
        }; // worker

        worker.start();
    }
}
