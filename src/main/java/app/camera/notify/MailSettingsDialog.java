/*
 * Loads the camera's mail settings on a background thread, then on the UI thread builds a form
 * dialog, fills it and binds listeners. Every text edit reads the whole form into an
 * EmailSettings. When that form differs from the last one sent, it is written to the camera from a
 * background thread. writeLock serializes these writes, and pendingSettings collapses them so only
 * the newest form goes out. The authentication switch shows or hides the user and password fields
 * and asks before it clears filled ones, while the test button has the camera send a test mail and
 * reports the result.
 */
package app.camera.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraExtended;
import app.camera.adapter.CameraAdapter;
import app.camera.model2.EmailSettings;
import app.camera.model2.TestMailResult;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class MailSettingsDialog {

    private Activity activity = null;
    private Context context = null;
    /**
     * Every camera call goes through this adapter, and only from background threads: the load,
     * each write and the test mail.
     */
    private CameraExtended cameraSettings = null;

    /**
     * Holds the form's views for the dialog built by the latest show call; readForm and fillForm
     * define which EmailSettings field each view carries, so the view names alone do not tell.
     */
    class MailFormViews
    {
        EditText sender;
        EditText receiver1;
        EditText receiver2;
        EditText receiver3;
        EditText receiver4;
        EditText smtpServer;
        EditText smtpPort;
        Switch   needAuthentication;
        EditText smtpUser;
        EditText smtpPassword;
        Button   testButton;
    }
    /**
     * Set by findViews; it stays null until show has built a dialog, and every listener and form
     * helper dereferences it.
     */
    private  MailFormViews views;

    /**
     * The form last queued for writing. It is read on the UI thread and reset from write threads
     * after a failure, hence volatile. Because it starts as an empty EmailSettings, the first edit
     * is compared against defaults rather than the loaded values.
     */
    private volatile EmailSettings lastSettings = new EmailSettings();

    /**
     * Holds at most one unsent form; setting it replaces any older unsent one, and a write thread
     * takes and clears it atomically.
     */
    private final AtomicReference<EmailSettings> pendingSettings = new AtomicReference<>();
    /**
     * A write thread holds this for its whole camera call, so two writes never overlap.
     */
    private final Object writeLock = new Object();

    public MailSettingsDialog(Activity activity, StreamInfo screenProfile, HttpFetcher httpFetcher)
    {
        this.activity = activity;
        OccmApplication app = (OccmApplication) activity.getApplication();
        context = activity.getApplicationContext();
        this.cameraSettings = new CameraAdapter(screenProfile, httpFetcher);
    }

    /**
     * Runs after the user taps the authentication switch, so the switch already shows its new
     * state. Turning it on only reveals the fields. Turning it off hides and clears them at once
     * when both hold nothing or only whitespace; otherwise it asks first.
     */
    private void updateAuthFields()
    {
        boolean needAuth = views.needAuthentication.isChecked();

        if (needAuth)
        {
            views.smtpUser.setVisibility(View.VISIBLE);
            views.smtpPassword.setVisibility(View.VISIBLE);
        }
        else
        {
            // Trimmed lengths are checked, so a field with only spaces counts as empty and is
            // cleared without a prompt.
            boolean needSlowButSure = views.smtpUser.getText().toString().trim().length() > 0;
            boolean needClearing = needSlowButSure || views.smtpPassword.getText().toString().trim().length() > 0;

            if(needClearing == false)
            {
                views.smtpUser.setVisibility(View.GONE);
                views.smtpPassword.setVisibility(View.GONE);
                // Clearing the text fires the form's text watcher, which sends the form with empty
                // user and password values if it differs from the last one sent.
                views.smtpUser.setText("");
                views.smtpPassword.setText("");
            }
            else
            {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Yes hides and clears both fields; No turns the switch back on and leaves
                        // the fields as they were. setChecked does not fire the click listener, so
                        // No does not re-enter this method.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // Yes button clicked
                            views.smtpUser.setVisibility(View.GONE);
                            views.smtpPassword.setVisibility(View.GONE);
                            views.smtpUser.setText("");
                            views.smtpPassword.setText("");
                        } else if (which == DialogInterface.BUTTON_NEGATIVE)
                        {
                            // No button clicked
                            views.needAuthentication.setChecked(true);
                        }
                    }
                };

                // The prompt uses the activity for its window, and the application context only to
                // look up strings.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.dialog_settings_alias__mail));
                builder.setMessage(context.getString(R.string.dialog_mail_settings__this_will_clear_current_user_and_password_settings) +" "+
                        context.getString(R.string.dialog_generic__do_you_want_to_continue_question));
                builder.setPositiveButton(context.getString(R.string.dialog_generic__yes), dialogClickListener);
                builder.setNegativeButton(context.getString(R.string.dialog_generic__no), dialogClickListener);
                builder.show();
            }

        }
    }

    /**
     * Must run after findViews, as it reads views. One watcher instance is shared by all nine text
     * fields, and one click listener tells the switch from the test button by view id.
     */
    private void bindListeners()
    {
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // nothing to process
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // nothing to process
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A change in any field rebuilds the full form, so each write sends every field,
                // not just the edited one.
                final EmailSettings settings = readForm();

                // Because readForm trims every field but the port, typing a trailing space in any
                // other field yields the same form and sends nothing. A trailing space in the port
                // makes it parse to 0, which does differ.
                if(settings.sameAs(lastSettings) == false) // do not send if the same
                {
                    // lastSettings is updated before the write. A failed write resets it, so the
                    // next edit resends the whole form.
                    lastSettings = settings;
                    pendingSettings.set(settings);
                    // Each distinct edit starts its own thread; writes run one at a time and each
                    // sends the latest pending form.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (writeLock)
                            {
                                // Taking and clearing in one step matters when edits A and B are
                                // both queued before either thread runs. The first thread to get
                                // the lock sends B, and the other finds null and returns without a
                                // write.
                                EmailSettings latest = pendingSettings.getAndSet(null);
                                if (latest == null)
                                    return;
                                try
                                {
                                    cameraSettings.setMailSettings(latest);
                                } catch (ProbeException e)
                                {
                                    lastSettings = new EmailSettings();
                                    // The form keeps what the user typed; only the write-tracking
                                    // state is reset.
                                    FailedSettingsDialog.showError(activity, context.getString(R.string.dialog_settings_alias__mail));
                                }
                            }
                        }
                    }.start();
                }
            }
        };

        views.sender.addTextChangedListener(textWatcher);
        views.receiver1.addTextChangedListener(textWatcher);
        views.receiver2.addTextChangedListener(textWatcher);
        views.receiver3.addTextChangedListener(textWatcher);
        views.receiver4.addTextChangedListener(textWatcher);
        views.smtpServer.addTextChangedListener(textWatcher);
        views.smtpPort.addTextChangedListener(textWatcher);
        views.smtpUser.addTextChangedListener(textWatcher);
        views.smtpPassword.addTextChangedListener(textWatcher);

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Views are told apart by id, so the switch and the test button must have
                // different ids in the layout.
                if(v.getId() == views.needAuthentication.getId())
                {
                    updateAuthFields();
                }
                else
                if(v.getId() == views.testButton.getId())
                {
                    sendTestEmail();
                }
            }
        };

        views.needAuthentication.setOnClickListener(clickListener);
        views.testButton.setOnClickListener(clickListener);
    }

    /**
     * Builds a fresh EmailSettings from the current view contents, trimming every text except the
     * port. The port text is parsed as a decimal int: "2525" gives 2525, while an empty field, "
     * 25" or "abc" all give 0, because a parse failure is caught and leaves the default.
     */
    private EmailSettings readForm()
    {
        EmailSettings data = new EmailSettings();

        data.host       = views.sender.getText().toString().trim();
        data.username   = views.receiver1.getText().toString().trim();
        data.password   = views.receiver2.getText().toString().trim();
        data.sender     = views.receiver3.getText().toString().trim();
        data.recipient  = views.receiver4.getText().toString().trim();
        data.subject    = views.smtpServer.getText().toString().trim();

        String portStr = views.smtpPort.getText().toString();
        data.port = 0;
        if(portStr.length() != 0)
            try
            {
                data.port = Integer.parseInt(portStr);
            }
            catch(Exception ex)
            {
                String.format(Locale.US, "Exception while trying to convert string to int: %s", ex.getMessage());
            }

        data.certificate = views.smtpUser.getText().toString().trim();
        data.signature = views.smtpPassword.getText().toString().trim();

        return  data;
    }

    /**
     * Must be called on the new dialog after setContentView and before fillForm and bindListeners,
     * which all read the views it stores.
     */
    private void findViews(Dialog dlg)
    {
        views = new MailFormViews();

        views.sender            = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__sender);
        views.receiver1         = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__receiver1);
        views.receiver2         = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__receiver2);
        views.receiver3         = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__receiver3);
        views.receiver4         = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__receiver4);
        views.smtpServer        = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_server_edittext);
        views.smtpPort          = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_port_edittext);
        views.needAuthentication= dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__need_authentification);
        views.smtpUser          = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_user_edittext);
        views.smtpPassword      = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_password_edittext);

        views.testButton        = dlg.findViewById(R.id.dialog_camera_settings_mpeg_mail__test_button);
    }

    /**
     * The test runs on its own thread behind a progress overlay, and on success the result is
     * turned into a message on the UI thread. A ProbeException only dismisses the overlay and
     * shows the user no message.
     */
    private void sendTestEmail()
    {
        new Thread() // run whole processing in one thread
        {
            @Override
            public void run()
            {
                ProgressOverlay po = new ProgressOverlay(activity);
                po.showMessage(context.getString(R.string.dialog_mail_settings__sending_test_email));

                try
                {
                    final TestMailResult result = cameraSettings.testMail();
                    po.dismissWhenReady();

                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(context.getString(R.string.dialog_mail_settings__mail_test));

                            String message = null;

                            // Results other than the three named cases fall to the generic failure
                            // message.
                            switch (result)
                            {
                                case Succeeded:
                                    message = context.getString(R.string.dialog_mail_settings__succeeded_to_sent_test_email);
                                    break;

                                case ConnectionFailure:
                                    message = context.getString(R.string.dialog_mail_settings__failed_to_send_test_email_due_to_not_being_able_to_connect_to_server);
                                    break;

                                case WrongUsernameAndOrPassword:
                                    message = context.getString(R.string.dialog_mail_settings__failed_to_send_test_email_due_to_wrong_username_or_password);
                                    break;

                                default:
                                    message = context.getString(R.string.dialog_mail_settings__failed_to_send_test_email);
                            }

                            builder.setMessage(message);
                            builder.setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                            builder.show();
                        }
                    });
                }
                catch (final ProbeException e)
                {
                    po.dismissWhenReady();
                }
            }
        }.start();
    }

    /**
     * Writes loaded settings into the views, showing port 0 as "0". The switch is on, and the user
     * and password fields visible, when either stored value is non-empty; no click happens, so
     * updateAuthFields does not run.
     */
    private void fillForm (EmailSettings settings)
    {
        views.sender.setText(settings.host);
        views.receiver1.setText(settings.username);
        views.receiver2.setText(settings.password);
        views.receiver3.setText(settings.sender);
        views.receiver4.setText(settings.recipient);
        views.smtpServer.setText(settings.subject);
        views.smtpPort.setText(String.format(Locale.US, "%d", settings.port));

        views.smtpUser.setText(settings.certificate);
        views.smtpPassword.setText(settings.signature);

        boolean needSlowButSure = settings.certificate.length() > 0 || settings.signature.length() > 0;
        views.needAuthentication.setChecked(needSlowButSure);

        views.smtpUser.setVisibility(needSlowButSure ? View.VISIBLE : View.GONE);
        views.smtpPassword.setVisibility(needSlowButSure ? View.VISIBLE : View.GONE);
    }

    public void show()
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
                    final EmailSettings settings = cameraSettings.getMailSettings();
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
                            dlg.setContentView(R.layout.dialog_camera_settings__mpeg__mail);
                            dlg.setTitle(context.getString(R.string.dialog_settings_alias__mail));
                            dlg.setCancelable(true);

                            // The order matters. Views must be found before fillForm writes them,
                            // and listeners are bound after filling so that fillForm's setText
                            // calls do not fire the text watcher and send the loaded values back.
                            findViews(dlg);
                            fillForm(settings);
                            bindListeners();

                            DialogStyler.applyStyle(dlg);
                            dlg.show();
                        }
                    });
                }
                catch (final ProbeException e)
                {
                    po.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.dialog_settings_alias__mail));
                }
            }
        }.start();

    }
}
