/*
 * Shows a dialog for a camera's clock settings and writes each change back to the camera.
 * showDateTimeDialog fetches the current DateTimeSettings through a CameraController on a worker
 * thread. It then moves to the UI thread, finds the views, builds the spinner lists in
 * bindListeners and fills the form in populateForm. Every edit (a switch click, a spinner choice,
 * a text box losing focus or the sync button) runs the same cycle: readForm builds a fresh
 * DateTimeSettings from the widgets, saveSettingsAsync sends it on a new thread, and populateForm
 * redraws the form from it. A DateTimeViews holder carries the widgets, and the formats last
 * written into the text boxes, between these calls.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import app.camera.model.DateFormat2;
import app.camera.model.DateTimeSettings;
import app.camera.model.TimeFormat;
import app.camera.model.TimeZoneOffset;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateTimeSettingsPanel
{
    private Activity        activity;
    private Context         appContext;

    /**
     * Built once per panel from the stream and fetcher. Every read and write of the clock settings
     * goes through it, and both happen off the UI thread.
     */
    private CameraControl cameraClient;

    public DateTimeSettingsPanel(Activity activity, StreamInfo stream, HttpFetcher httpFetcher)
    {
        this.activity    = activity;
        OccmApplication application = (OccmApplication) activity.getApplication();
        this.appContext  = activity.getApplicationContext();

        this.cameraClient = new CameraController(stream, httpFetcher);
    }

    /**
     * Holds the dialog's widgets as found by findViews, plus the formats the text boxes were last
     * written in. One instance is shared by every listener bound in bindListeners.
     */
    private class DateTimeViews
    {
        Spinner timeZoneSpinner;
        Switch  ntpSwitch;
        Spinner ntpServerSpinner;
        EditText dateEdit;
        EditText timeEdit;
        Spinner dateFormatSpinner;
        Spinner timeFormatSpinner;
        Button  syncButton;
        // Formats the date and time boxes were last written with by populateForm.
        DateFormat2 shownDateFormat;
        TimeFormat  shownTimeFormat;
    }

    // Attaches the listener on a later pass of the UI loop.
    private void setSpinnerListenerDeferred(final Spinner spinner, final OnItemSelectedListener listener)
    {
        // post queues the runnable on the spinner's message queue, so it runs after the caller's
        // setSelection has returned. Each setup method calls this as its last step.
        spinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                spinner.setOnItemSelectedListener(listener);
            }
        });
    }

    /**
     * Writes settings into every widget and decides which widgets can be edited. With NTP on, the
     * server spinner is enabled and the date box, time box and sync button are locked; with NTP
     * off it is the other way round. The spinners must already hold their adapters, so
     * bindListeners has to run first. A value missing from a spinner's list gives an index of -1.
     */
    private void populateForm(final DateTimeViews views, final DateTimeSettings settings)
    {
        boolean useNtp = settings.enabled;

        views.ntpSwitch.setChecked(useNtp);
        views.ntpServerSpinner.setSelection(indexOfItem(views.ntpServerSpinner, settings.ntpServer));
        views.timeZoneSpinner.setSelection(indexOfItem(views.timeZoneSpinner, TimeZoneOffset.getLabel(settings.timeZone)));
        views.dateFormatSpinner.setSelection(indexOfItem(views.dateFormatSpinner, DateFormat2.getLabel(settings.dateFormat)));
        views.timeFormatSpinner.setSelection(indexOfItem(views.timeFormatSpinner, TimeFormat.getName(settings.timeFormat)));

        // Both boxes are rendered from the same calendar instant, each with only its own pattern.
        views.dateEdit.setText(formatDate(settings));
        views.timeEdit.setText(formatTime(settings));
        // Recorded after the text is written, so readForm parses these boxes with the pattern they
        // were actually drawn in, even if the format spinner has since moved to another choice.
        // The populateForm call that follows then redraws them in the new format.
        views.shownDateFormat = settings.dateFormat;
        views.shownTimeFormat = settings.timeFormat;

        views.timeZoneSpinner.setEnabled(true);
        views.dateFormatSpinner.setEnabled(true);
        views.timeFormatSpinner.setEnabled(true);
        views.ntpSwitch.setEnabled(true);
        views.ntpServerSpinner.setEnabled(useNtp);
        views.dateEdit.setEnabled(!useNtp);
        views.timeEdit.setEnabled(!useNtp);
        views.syncButton.setEnabled(!useNtp);
    }

    private Calendar now()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal;
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the device's default locale and time zone,
     * from the pattern DateFormat2 gives for the chosen format.
     */
    private String formatDate(final DateTimeSettings settings)
    {
        String pattern = DateFormat2.getPattern(settings.dateFormat);
        String formatted;

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date             date       = settings.calendar.getTime();
        formatted = dateFormat.format(date);

        return formatted;
    }

    /**
     * Same steps as formatDate but with the time pattern, so the two boxes show two views of one
     * calendar instant.
     */
    private String formatTime(final DateTimeSettings settings)
    {
        String pattern = TimeFormat.getPattern(settings.timeFormat);
        String formatted;

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date             date       = settings.calendar.getTime();
        formatted = dateFormat.format(date);

        return formatted;
    }

    /**
     * Returns null instead of throwing when the camera read fails with ProbeException.
     * showDateTimeDialog treats null as the failure signal and shows the error dialog.
     */
    private DateTimeSettings loadSettings()
    {
        try
        {
            return cameraClient.getDateTime();
        }
        catch (ProbeException e)
        {
            return null;
        }
    }

    /**
     * Looks the item up by string equality in the spinner's current adapter. Returns -1 when the
     * item is not listed.
     */
    private int indexOfItem(Spinner spinner, String item)
    {
        return spinnerItems(spinner).indexOf(item);
    }

    /**
     * Copies the adapter's entries into a new list. Each entry is cast to String, which holds for
     * the ArrayAdapter<String> instances the setup methods here install.
     */
    private List<String> spinnerItems(Spinner spinner)
    {
        List<String> items;

        Adapter adapter = spinner.getAdapter();
        int count = adapter.getCount();
        items = new ArrayList<>();
        for (int i = 0; i < count; i++)
        {
            String item = (String) adapter.getItem(i);

            items.add(item);
        }

        return items;
    }

    /**
     * Fills the spinner with the labels of DateFormat2.getOrdered(), in that order, and selects
     * the label of initialSelected. The listener is attached through the deferred post, so it is
     * registered only after this selection call.
     */
    private void setupDateFormatSpinner(final Spinner spinner, DateFormat2 initialSelected, final OnItemSelectedListener listener)
    {
        List<String> dateFormats;

        dateFormats = new ArrayList<>();
        for (DateFormat2 value : DateFormat2.getOrdered())
        {
            String item = DateFormat2.getLabel(value);

            dateFormats.add(item);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, dateFormats
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // indexOf gives -1 if initialSelected's label is not in the list.
        int index = dateFormats.indexOf(DateFormat2.getLabel(initialSelected));

        spinner.setSelection(index);
        setSpinnerListenerDeferred(spinner, listener);
    }

    /**
     * Lists four fixed time servers and appends the camera's current server when it is not one of
     * them, so the server read from the camera always has an entry to select. Example: a camera
     * set to the third listed server keeps four entries, with index 2 selected. A camera set to
     * any other host gets a fifth entry at index 4, which is selected.
     */
    private void setupNtpServerSpinner(final Spinner spinner, String extraItem, final OnItemSelectedListener listener){
        List<String> items;

        items = new ArrayList<>();
        items.add("time.nist.gov");
        items.add("time.kriss.re.kr");
        items.add("time.windows.com");
        items.add("time.nuri.net");

        if (!items.contains(extraItem))
            items.add(extraItem);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, items
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int index = items.indexOf(extraItem);

        spinner.setSelection(index);
        setSpinnerListenerDeferred(spinner, listener);
    }

    /**
     * Same steps as setupDateFormatSpinner, using TimeFormat.getValues() and each value's name
     * rather than a label.
     */
    private void setupTimeFormatSpinner(final Spinner spinner, TimeFormat initialSelected, final OnItemSelectedListener listener)
    {
        List<String> timeFormats;

        timeFormats = new ArrayList<>();
        for (TimeFormat value : TimeFormat.getValues())
        {
            String item = TimeFormat.getName(value);

            timeFormats.add(item);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, timeFormats
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int index = timeFormats.indexOf(TimeFormat.getName(initialSelected));

        spinner.setSelection(index);
        setSpinnerListenerDeferred(spinner, listener);
    }

    /**
     * Same steps for time zones, with one entry per TimeZoneOffset value labelled by
     * TimeZoneOffset.getLabel. readForm maps the chosen label back with fromLabel.
     */
    private void setupTimeZoneSpinner(final Spinner spinner, TimeZoneOffset initialSelected, final OnItemSelectedListener listener)
    {
        List<String> zones;

        zones = new ArrayList<>();
        for (TimeZoneOffset value : TimeZoneOffset.getValues())
        {
            String zone = TimeZoneOffset.getLabel(value);

            zones.add(zone);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, zones
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int index = zones.indexOf(TimeZoneOffset.getLabel(initialSelected));

        spinner.setSelection(index);
        setSpinnerListenerDeferred(spinner, listener);
    }

    /**
     * Wires every input to the read-save-redraw cycle and gives the four spinners their adapters,
     * starting from the values in settings. The NTP switch uses a click listener, which fires on
     * user clicks and not on setChecked, so populateForm can set the switch without triggering
     * another save.
     */
    private void bindListeners(final DateTimeViews views, DateTimeSettings settings)
    {
        OnClickListener saveOnClick = new OnClickListener()
        {
            public void onClick(View v)
            {
                // readForm runs on the UI thread. Its result goes both to the sending thread and
                // to populateForm, so both work from the same settings object.
                DateTimeSettings changed = readForm(views);

                // The send starts on its own thread and the redraw does not wait for it, so the
                // form shows the new values even when the camera does not accept them.
                saveSettingsAsync(changed);
                populateForm(views, changed);
            }
        };

        views.ntpSwitch.setOnClickListener(saveOnClick);

        OnItemSelectedListener saveOnSelect = new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                DateTimeSettings changed = readForm(views);

                saveSettingsAsync(changed);
                populateForm(views, changed);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        };

        // Each spinner starts on the camera's current value, and saveOnSelect is attached only
        // after that selection, through the deferred post.
        setupNtpServerSpinner(views.ntpServerSpinner, settings.ntpServer, saveOnSelect);
        setupTimeZoneSpinner(views.timeZoneSpinner, settings.timeZone, saveOnSelect);
        setupDateFormatSpinner(views.dateFormatSpinner, settings.dateFormat, saveOnSelect);
        setupTimeFormatSpinner(views.timeFormatSpinner, settings.timeFormat, saveOnSelect);

        // Sets the camera to this device's clock. The calendar and the zone come from the device,
        // while the NTP switch, server and format choices are kept from the form.
        OnClickListener syncOnClick = new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Calendar  cal    = now();
                TimeZone  zone   = cal.getTimeZone();
                // getOffset(0) is the zone's offset in milliseconds at epoch instant 0. For a zone
                // one hour ahead of UTC that is 3,600,000, which the next line turns into 3600
                // seconds for TimeZoneOffset.fromOffset.
                long      millis = zone.getOffset(0);
                // Offset in seconds.
                final int secs   = (int)(millis / 1000);

                DateTimeSettings changed = readForm(views);

                // Replaces the date and time that readForm parsed from the boxes with the device's
                // current instant.
                changed.calendar = cal;
                changed.timeZone = TimeZoneOffset.fromOffset(secs);

                saveSettingsAsync(changed);
                populateForm(views, changed);
            }
        };

        views.syncButton.setOnClickListener(syncOnClick);

        // Typed dates and times are saved when their box loses focus.
        View.OnFocusChangeListener saveOnFocusLost = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Only losing focus saves; gaining focus does nothing. saveOnClick does not use
                // the view passed to it.
                if (!hasFocus)
                {
                    saveOnClick.onClick(view);
                }
            }
        };

        views.dateEdit.setOnFocusChangeListener(saveOnFocusLost);
        views.timeEdit.setOnFocusChangeListener(saveOnFocusLost);
    }

    /**
     * Reads the date box with the pattern of the format it was shown in. Any failure, including
     * unparseable text, yields the current instant instead of an error.
     */
    private Calendar parseDate(final EditText dateEdit, DateFormat2 format)
    {
        // On success, cal starts as now(), but setTime replaces its whole instant with the parsed
        // one. readForm then takes only the year, month and day from it.
        try
        {
            String pattern = DateFormat2.getPattern(format);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

            Date date      = dateFormat.parse(dateEdit.getText().toString());
            dateFormat.format(date);

            Calendar cal = now();
            cal.setTime(date);
            return cal;
        }
        catch (Exception e)
        {
            return Calendar.getInstance();
        }
    }

    /**
     * Reads the time box with the pattern it was last drawn in. As in parseDate, any exception,
     * including unparseable text, yields the current instant through now(). readForm uses only the
     * hour, minute and second from the result.
     */
    private Calendar parseTime(final EditText timeEdit, TimeFormat format)
    {
        try
        {
            String pattern = TimeFormat.getPattern(format);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

            Date date      = dateFormat.parse(timeEdit.getText().toString());
            dateFormat.format(date);

            Calendar cal = now();
            cal.setTime(date);
            return cal;
        }
        catch (Exception e)
        {
            return now();
        }
    }

    /**
     * Builds a new DateTimeSettings from the widgets alone. The zone, formats and server come from
     * the spinners' selected labels and the NTP flag from the switch. The date and time boxes are
     * parsed with the formats recorded in views, not the ones now selected.
     */
    private DateTimeSettings readForm(final DateTimeViews views)
    {
        DateTimeSettings readed = new DateTimeSettings();

        TimeZoneOffset  timeZone   = TimeZoneOffset.fromLabel((String) views.timeZoneSpinner.getSelectedItem());
        DateFormat2     dateFormat = DateFormat2.fromLabel((String) views.dateFormatSpinner.getSelectedItem());
        TimeFormat      timeFormat = TimeFormat.fromName(    (String) views.timeFormatSpinner.getSelectedItem());
        boolean         enabled    = views.ntpSwitch.isChecked();
        String          ntpServer  = (String) views.ntpServerSpinner.getSelectedItem();
        // This calendar is replaced further down, once the date and time boxes have been merged.
        Calendar        calendar   = Calendar.getInstance();

        readed.timeZone   = timeZone;
        readed.dateFormat = dateFormat;
        readed.timeFormat = timeFormat;
        readed.enabled    = enabled;
        readed.ntpServer  = ntpServer;
        readed.calendar   = calendar;

        Calendar dateCal = parseDate(views.dateEdit, views.shownDateFormat);
        Calendar timeCal = parseTime(views.timeEdit, views.shownTimeFormat);

        // The calendar starts from the current instant and only six fields are overwritten, so the
        // milliseconds keep their current value. Example: a time box parsed to 14:05:30 sets hour
        // 14, minute 5 and second 30 on the parsed day, in the device's default zone.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,   dateCal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH,  dateCal.get(Calendar.MONTH));
        calendar.set(Calendar.DATE,   dateCal.get(Calendar.DATE));

        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));

        readed.calendar = calendar;
        return readed;
    }

    /**
     * Looks up the eight widgets by id in the dialog's content view, so the content view must be
     * set before this runs.
     */
    private DateTimeViews findViews(Dialog dialog)
    {
        DateTimeViews views = new DateTimeViews();

        views.timeZoneSpinner   = (Spinner)  dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__time_zone_spinner);
        views.ntpSwitch         = (Switch)   dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__synch_with_ntp_server_switch);
        views.ntpServerSpinner  = (Spinner)  dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__ntp_server_spinner);
        views.dateEdit          = (EditText) dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__date_edittext);
        views.timeEdit          = (EditText) dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__time_edittext);
        views.dateFormatSpinner = (Spinner)  dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__date_format_spinner);
        views.timeFormatSpinner = (Spinner)  dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__time_format_spinner);
        views.syncButton        = (Button)   dialog.findViewById(R.id.dialog_camera_settings_hd_datetime__synch_with_this_android_device_button);

        return views;
    }

    /**
     * Sends settings on a new thread for each call. Nothing orders two sends, so calls made close
     * together may reach the camera in either order. A ProbeException ends the thread with no
     * further action.
     */
    private void saveSettingsAsync(final DateTimeSettings settings)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    cameraClient.setDateTime(settings);
                }
                catch (ProbeException e)
                {

                }
            }
        };

        thread.start();
    }

    /**
     * Reads the camera's settings on a worker thread behind a progress overlay, then builds and
     * shows the dialog on the UI thread. If the read fails, only the error dialog is shown.
     * styleId is applied after the default DialogStyler style.
     */
    public void showDateTimeDialog(final int styleId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                final ProgressOverlay progressOverlay = new ProgressOverlay(activity);
                progressOverlay.showMessage(appContext.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                final DateTimeSettings settings = loadSettings();
                progressOverlay.dismissWhenReady();

                if (settings == null) {
                    FailedSettingsDialog.showError(activity, appContext.getString(R.string.dialog_settings_hd_datetime__date_and_time));
                }
                else {
                    Runnable showRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The read may finish after the activity has closed; no dialog is
                            // built for a finishing or destroyed activity.
                            if (activity.isFinishing() || activity.isDestroyed())
                            {
                                return;
                            }

                            AppCompatDialog alertDlg = new AppCompatDialog(activity);

                            alertDlg.setContentView(R.layout.dialog_camera_settings__hd__datetime);

                            alertDlg.setTitle(appContext.getString(R.string.dialog_settings_hd_datetime__date_and_time));
                            alertDlg.setCancelable(true);

                            DateTimeViews views = findViews(alertDlg);

                            // bindListeners must run before populateForm, because it gives the
                            // spinners the adapters that populateForm's indexOfItem searches.
                            bindListeners(views, settings);
                            populateForm(views, settings);

                            DialogStyler.applyStyle(alertDlg);
                            DialogStyler.applyStyle(alertDlg, styleId);

                            alertDlg.show();
                        }
                    };

                    activity.runOnUiThread(showRunnable);
                }
            }
        };

        thread.start();
    }
}
