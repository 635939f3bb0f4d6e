/*
 * Loads the selected camera's date and time settings on a background thread each time the activity
 * resumes, then edits them in a Dialog of spinners, a checkbox, two text boxes and a button. Every
 * user change takes the same path: readSettings rebuilds a settings object from what the dialog
 * shows, saveSettings sends it on a new thread, and applySettingsToDialog redraws every control
 * from that object. The date and time boxes carry their current format as a view tag, which
 * applySettingsToDialog sets and readSettings needs to parse the text back. For that reason
 * bindListeners must fill the spinners, and applySettingsToDialog must run, before the dialog is
 * shown. The settings client is rebuilt on every resume from the camera id stored as selected in
 * AppPrefs.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixtaria.camera.AddCameraRequest;
import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.app.AppPreferences;
import com.ixtaria.xcamviewapp.core.cameras.CameraStore;
import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;
import com.ixtaria.xcamviewapp.core.remote.settings.SettingsClient;
import com.ixtaria.xcamviewapp.core.remote.settings.http.HttpSettingsClient;
import com.ixtaria.xcamviewapp.core.remote.settings.model.CameraDateTimeSettings;
import com.ixtaria.xcamviewapp.core.remote.settings.model.DateFormatOption;
import com.ixtaria.xcamviewapp.core.remote.settings.model.TimeFormat;
import com.ixtaria.xcamviewapp.core.remote.settings.model.TimeZoneOption;
import com.ixtaria.xcamviewapp.ui.dialogs.message.MessageDialogs;
import com.ixtaria.xcamviewapp.ui.dialogs.progress.ProgressDialog;
import com.ixtaria.xfoscamviewerdemo.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The editing controls live in a Dialog created in onResume, not in the activity's own content
 * view, which only sets up the toolbar and title.
 */
public class CameraSettingsHdDatetimeActivity extends AppCompatActivity {
    private static final String TAG = "settings_hd_datetime";
    /**
     * Logging happens only when this flag and the matching DebugFlags level are both on.
     */
    private static final boolean LOGGING_ENABLED = true;

    /**
     * Set to the application context in onCreate and used for strings, preferences and most
     * spinner adapters.
     */
    private Context context = null;
    /**
     * This activity instance, used where a window is needed: the Dialog, the progress dialog, the
     * message dialog and the NTP server adapter.
     */
    private Activity activity = null;
    /**
     * Replaced on each onResume; the load thread and every save thread use whichever client is
     * current when they run.
     */
    private SettingsClient settingsClient = null;

    /**
     * Compares against the spinner's item strings and returns -1 when text is not among them, as
     * List.indexOf does.
     */
    private int findPosition(Spinner spinner, String text) {
        return getSpinnerItems(spinner).indexOf(text);
    }

    /**
     * Rebuilds the settings only from what the dialog currently shows. Spinner labels are mapped
     * back through fromLabel, so each spinner must hold exactly the labels its setup method put
     * in. Date and time are parsed with the formats they were last shown in.
     */
    private CameraDateTimeSettings readSettings(final DialogViews d) {
        CameraDateTimeSettings settings = new CameraDateTimeSettings();

        settings.timeZone = TimeZoneOption.fromLabel((String) d.timeZoneSpinner.getSelectedItem());
        settings.dateFormat = DateFormatOption.fromLabel((String) d.dateFormatSpinner.getSelectedItem());
        settings.timeFormat = TimeFormat.fromLabel((String) d.timeFormatSpinner.getSelectedItem());
        settings.ntpSync = d.ntpSyncSwitch.isChecked();
        settings.ntpServer = (String) d.ntpServerSpinner.getSelectedItem();

        settings.dateTime = Calendar.getInstance();
        Calendar date = parseDate(d.dateEdit, (DateFormatOption) d.dateEdit.getTag());
        Calendar time = parseTime(d.timeEdit, (TimeFormat) d.timeEdit.getTag());

        // Starts from the current time and copies only year, month and day from the date box and
        // hour, minute and second from the time box; e.g. a time box reading 14:05:09 yields hour
        // 14, minute 5, second 9, while milliseconds keep the current value.
        settings.dateTime = Calendar.getInstance();
        settings.dateTime.set(Calendar.YEAR, date.get(Calendar.YEAR));
        settings.dateTime.set(Calendar.MONTH, date.get(Calendar.MONTH));
        settings.dateTime.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));

        settings.dateTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        settings.dateTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        settings.dateTime.set(Calendar.SECOND, time.get(Calendar.SECOND));

        return settings;
    }

    /**
     * Uses the pattern of the chosen date format; SimpleDateFormat formats in the device's default
     * time zone.
     */
    private String formatDate(final CameraDateTimeSettings settings) {
        String pattern = DateFormatOption.pattern(settings.dateFormat);
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(settings.dateTime.getTime());
    }

    /**
     * Any exception from the pattern lookup or from parsing is logged and replaced by the current
     * time, so a box that cannot be read still yields a usable date. SimpleDateFormat is lenient
     * by default, so out-of-range fields roll over into the next unit instead of failing.
     */
    private Calendar parseDate(final EditText editText, final DateFormatOption dateFormat) {
        Calendar cal;
        try {
            String pattern = DateFormatOption.pattern(dateFormat);
            DateFormat format = new SimpleDateFormat(pattern);
            String text = editText.getText().toString();
            Date date = format.parse(text);
            if (LOGGING_ENABLED && DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, format.format(date));
            }
            cal = now();
            cal.setTime(date);
        } catch (Exception ex) {
            if (LOGGING_ENABLED && DebugFlags.isErrorEnabled()) {
                Logger.error(TAG, "EXCEPTION: " + ex.toString());
            }
            ex.printStackTrace();
            cal = Calendar.getInstance();
        }
        return cal;
    }

    /**
     * A time-only pattern parses to a Date on the epoch day; readSettings copies only the hour,
     * minute and second, so that day is dropped. Any exception falls back to the current time.
     */
    private Calendar parseTime(final EditText editText, final TimeFormat option) {
        Calendar cal;
        try {
            String pattern = TimeFormat.pattern(option);
            DateFormat format = new SimpleDateFormat(pattern);
            String text = editText.getText().toString();

            Date date = format.parse(text);
            if (LOGGING_ENABLED && DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, format.format(date));
            }

            cal = now();
            cal.setTime(date);
        } catch (Exception ex) {
            if (LOGGING_ENABLED && DebugFlags.isErrorEnabled()) {
                Logger.error(TAG, "EXCEPTION: " + ex.toString());
            }
            ex.printStackTrace();
            cal = now();
        }
        return cal;
    }

    /**
     * The cast to String holds because every spinner in this dialog is filled with an ArrayAdapter
     * of strings.
     */
    private List<String> getSpinnerItems(final Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        int count = adapter.getCount();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            list.add((String) adapter.getItem(i));
        }
        return list;
    }

    /**
     * Attaches the listener on a later pass of the spinner's message queue, after the setup
     * methods have already called setSelection, so the listener exists only once the initial
     * selection is in place.
     */
    private void postItemSelectedListener(final Spinner spinner , final OnItemSelectedListener listener) {
        spinner.post(new Runnable() {
            public void run() {
                spinner.setOnItemSelectedListener(listener);
            }});
    }

    /**
     * Lists the labels of every entry of DateFormatOption.options() in that order and selects the
     * label of current; readSettings turns the selected label back into an option with fromLabel.
     */
    private void setupDateFormatSpinner(final Spinner spinner, final DateFormatOption current, final OnItemSelectedListener listener) {
        List<String> list = new ArrayList<String>();
        for (DateFormatOption format : DateFormatOption.options()) {
            list.add(DateFormatOption.label(format));
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(list.indexOf(DateFormatOption.label(current)));
        postItemSelectedListener(spinner, listener);
    }

    /**
     * Same scheme as the date format spinner, using TimeFormat labels.
     */
    private void setupTimeFormatSpinner(final Spinner spinner, final TimeFormat current, final OnItemSelectedListener listener) {
        List<String> list = new ArrayList<String>();
        for (TimeFormat format : TimeFormat.options()) {
            list.add(TimeFormat.label(format));
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(list.indexOf(TimeFormat.label(current)));
        postItemSelectedListener(spinner, listener);
    }

    /**
     * Same scheme as the date format spinner, using TimeZoneOption labels.
     */
    private void setupTimeZoneSpinner(final Spinner spinner, final TimeZoneOption current, final OnItemSelectedListener listener) {
        List<String> list = new ArrayList<String>();
        for (TimeZoneOption zone : TimeZoneOption.options()) {
            list.add(TimeZoneOption.label(zone));
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(list.indexOf(TimeZoneOption.label(current)));
        postItemSelectedListener(spinner, listener);
    }

    /**
     * Offers a fixed set of public time servers and appends the camera's current server when it is
     * not among them, so the loaded value is always in the list and can be selected.
     */
    private void setupNtpServerSpinner(final Spinner spinner, final String current, final OnItemSelectedListener listener) {
        List<String> list = new ArrayList<String>();
        list.add("time.nist.gov");
        list.add("time.kriss.re.kr");
        list.add("time.windows.com");
        list.add("time.nuri.net");
        if (!list.contains(current)) {
            list.add(current);
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(list.indexOf(current));
        postItemSelectedListener(spinner, listener);
    }

    /**
     * Connects the checkbox, all four spinners, both text boxes and the device-sync button to one
     * read, save and redraw cycle. It also creates the spinner adapters that applySettingsToDialog
     * searches when it sets selections.
     */
    private void bindListeners(final DialogViews views, CameraDateTimeSettings settings) {
        // ntp synch toggle
        android.view.View.OnClickListener syncListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading after the click captures the checkbox's new state; the redraw then
                // switches which controls are enabled.
                CameraDateTimeSettings current =
                        readSettings(views);
                saveSettings(current);
                applySettingsToDialog(views, current);
            }
        };
        views.ntpSyncSwitch.setOnClickListener(syncListener);

        // values change
        OnItemSelectedListener itemListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String value = (String) arg0.getSelectedItem();
                if (LOGGING_ENABLED && DebugFlags.isDebugEnabled()) {
                    Logger.debug(TAG, value);
                }
                CameraDateTimeSettings current =
                        readSettings(views);
                saveSettings(current);
                applySettingsToDialog(views, current);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                return;
            }
        };
        // The spinners are filled from the loaded settings, not from the dialog, because the
        // dialog has no values yet.
        setupNtpServerSpinner(views.ntpServerSpinner, settings.ntpServer, itemListener);
        setupTimeZoneSpinner(views.timeZoneSpinner, settings.timeZone, itemListener);
        setupDateFormatSpinner(views.dateFormatSpinner, settings.dateFormat, itemListener);
        setupTimeFormatSpinner(views.timeFormatSpinner, settings.timeFormat, itemListener);

        // manual date/time edits are saved when the box loses focus
        View.OnFocusChangeListener editListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saves only when a box loses focus, so text is not parsed while it is being
                // typed. Unreadable text falls back to the current time and is then written back
                // in the formatted form.
                if (!hasFocus) {
                    CameraDateTimeSettings current =
                            readSettings(views);
                    saveSettings(current);
                    applySettingsToDialog(views, current);
                }
            }
        };
        views.dateEdit.setOnFocusChangeListener(editListener);
        views.timeEdit.setOnFocusChangeListener(editListener);

        // sync with android device
        android.view.View.OnClickListener nowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = now();
                TimeZone tz = cal.getTimeZone();
                // Offset of the device zone at instant 0, in milliseconds; e.g. 3600000 ms becomes
                // 3600 seconds, which is passed to TimeZoneOption.fromOffset.
                int msOffset = tz.getOffset(0L);
                int secs = msOffset/1000;

                // send the device's current time and zone to the camera
                CameraDateTimeSettings current =
                        readSettings(views);
                // Only the date-time and the zone are replaced; the formats and NTP choices are
                // kept as the dialog shows them.
                current.dateTime = cal;
                current.timeZone = TimeZoneOption.fromOffset(secs);
                saveSettings(current);
                applySettingsToDialog(views, current);
            }
        };
        views.syncDeviceButton.setOnClickListener(nowListener);
    }

    /**
     * Same as formatDate but with the pattern of the chosen time format.
     */
    private String formatTime(final CameraDateTimeSettings settings) {
        String pattern = TimeFormat.pattern(settings.timeFormat);
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(settings.dateTime.getTime());
    }

    /**
     * The text and the tag of each box are set together so the next readSettings parses the text
     * with the pattern it was written in. E.g. after a date format change, readSettings parses
     * with the old tag, and then the box is rewritten here in the new format with the new tag.
     */
    private void applySettingsToDialog(
            final DialogViews d, final CameraDateTimeSettings settings) {

        d.ntpSyncSwitch.setChecked(settings.ntpSync);
        d.ntpServerSpinner.setSelection(findPosition(d.ntpServerSpinner, settings.ntpServer));
        d.timeZoneSpinner.setSelection(findPosition(d.timeZoneSpinner, TimeZoneOption.label(settings.timeZone)));
        d.dateFormatSpinner.setSelection(findPosition(d.dateFormatSpinner, DateFormatOption.label(settings.dateFormat)));
        d.timeFormatSpinner.setSelection(findPosition(d.timeFormatSpinner, TimeFormat.label(settings.timeFormat)));

        d.dateEdit.setText(formatDate(settings));
        d.dateEdit.setTag(settings.dateFormat);
        d.timeEdit.setText(formatTime(settings));
        d.timeEdit.setTag(settings.timeFormat);

        // enable/disable ui elements
        boolean ntpEnabled = settings.ntpSync;
        AppPreferences prefs = AppPreferences.getInstance(context);
        // The read-only preference disables every control. Otherwise, when NTP sync is on, only
        // the server spinner is usable among the NTP-related controls, and the manual date, time
        // and device-sync controls are disabled; when it is off, the reverse holds.
        boolean prefsEnabled = prefs.isReadOnly();
        d.timeZoneSpinner.setEnabled(!prefsEnabled);
        d.dateFormatSpinner.setEnabled(!prefsEnabled);
        d.timeFormatSpinner.setEnabled(!prefsEnabled);
        d.ntpSyncSwitch.setEnabled(!prefsEnabled);
        d.ntpServerSpinner.setEnabled(!prefsEnabled && ntpEnabled);
        d.dateEdit.setEnabled(!prefsEnabled && !ntpEnabled);
        d.timeEdit.setEnabled(!prefsEnabled && !ntpEnabled);
        d.syncDeviceButton.setEnabled(!prefsEnabled && !ntpEnabled);
    }

    /**
     * Each call starts its own thread; nothing here orders saves made in quick succession or
     * reports their outcome to the UI.
     */
    private void saveSettings(final CameraDateTimeSettings current) {
        new Thread() {
            public void run() {
                settingsClient.save(current);
            }
        }.
                start();
    }

    /**
     * Holds control references looked up once by id in the given dialog.
     */
    private static class DialogViews {
        Spinner ntpServerSpinner;
        Spinner timeZoneSpinner;
        Spinner dateFormatSpinner;
        Spinner timeFormatSpinner;
        CheckBox ntpSyncSwitch;
        EditText dateEdit;
        EditText timeEdit;
        Button syncDeviceButton;
        /**
         * findViewById on a Dialog only finds these views after setContentView has been called on
         * it, so the views must be built after that call.
         */
        DialogViews(Dialog dialog) {
            timeZoneSpinner = (Spinner) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__time_zone_spinner);
            ntpSyncSwitch = (CheckBox) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__synch_with_ntp_server_switch);
            ntpServerSpinner = (Spinner) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__ntp_server_spinner);
            dateEdit = (EditText) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__date_edittext);
            timeEdit = (EditText) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__time_edittext);
            dateFormatSpinner = (Spinner) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__date_format_spinner);
            timeFormatSpinner = (Spinner) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__time_format_spinner);
            syncDeviceButton = (Button) dialog
                    .findViewById(R.id.dialog_camera_settings_hd_datetime__synch_with_this_android_device_button);
        }
    }

    /**
     * Built for the camera currently stored as selected, so a change of selection takes effect on
     * the next resume.
     */
    private SettingsClient createSettingsClient() {
        AddCameraRequest request = resolveCamera();
        return new HttpSettingsClient(request);
    }

    /**
     * Looks up the selected id in the camera store and returns that camera's request.
     */
    private AddCameraRequest resolveCamera() {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        int id = appPrefs.getSelectedCameraId();
        CameraStore cameraRepo = CameraStore.getInstance(getApplicationContext());
        return cameraRepo.getCameras().getById(id).request;
    }

    private Calendar now() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings_hd_datetime);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.dialog_settings_hd_datetime__date_and_time));

        activity = this;
        context = getApplicationContext();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new client is made on every resume, so each return to the activity loads fresh
        // settings and opens a new dialog.
        settingsClient = createSettingsClient();

        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

        new Thread() {
            public void run() {
                // Runs off the main thread because load talks to the camera.
                final CameraDateTimeSettings settings =
                        settingsClient.load();

                progress.dismiss();

                // A null result shows a message dialog instead of the editor.
                if (settings == null) {
                    MessageDialogs.show(
                            activity, context.getString(R.string.dialog_settings_hd_datetime__date_and_time));
                } else {
                    // View work is posted to the UI thread because this code runs on the load
                    // thread. The steps keep their order: look up the views, fill the spinners and
                    // attach listeners, apply the settings and tags, and then show the dialog.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            Dialog dialog = new Dialog(activity);
                            dialog.setContentView(R.layout.dialog_camera_settings_hd_datetime);
                            dialog.setTitle(context.getString(R.string.dialog_settings_hd_datetime__date_and_time));
                            dialog.setCancelable(true);

                            final DialogViews views = new DialogViews(dialog);
                            bindListeners(views, settings);

                            applySettingsToDialog(views, settings);
                            dialog.show();
                        }};
                    activity.runOnUiThread(runnable);
                }
            }
        }.
                start();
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
