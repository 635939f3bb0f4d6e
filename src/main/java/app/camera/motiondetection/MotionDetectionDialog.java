/*
 * Reads the camera's motion-alarm settings off the UI thread and then shows a dialog whose
 * switches and spinners display those values and send each user change back to the camera.
 * showDialog fetches a MotionSettings through the CameraControl on a worker thread. It then
 * switches to the UI thread, inflates the layout, collects the widgets into a DialogViews holder,
 * fills and wires them in bindSettings, and sets their enabled and visible state in
 * refreshSwitches. Every change goes through a small setter that hands SettingsUpdater a mutation
 * touching a single MotionSettings field.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.Interval;
import app.camera.model.MotionSettings;
import app.camera.model.Sensitivity;
import app.camera.model.WeeklySchedule;
import app.camera.stream.update.SettingsUpdater;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

import java.util.ArrayList;
import java.util.List;

public class MotionDetectionDialog
{
  /**
   * Application context, used only for string lookups; UI work such as adapters, dialogs and
   * runOnUiThread goes through activity instead.
   */
  private Context context;
  private Activity activity;
  /**
   * Read in refreshSwitches for the preference that selects the simplified layout.
   */
  private OccmApplication application;

  /**
   * Built once per dialog object and shared by all paths: showDialog reads the current settings
   * from it, every setter passes it to SettingsUpdater, and the schedule button takes its stream
   * info from it.
   */
  private CameraControl settingsProvider;
  /**
   * Kept so the schedule picker can be opened with the same fetcher the controller was built with.
   */
  private HttpFetcher cameraInfo;

  /**
   * The cast requires the activity's Application to be an OccmApplication; any other type throws
   * ClassCastException here, before anything is shown.
   */
  public MotionDetectionDialog(Activity activity, StreamInfo streamInfo, HttpFetcher cameraInfo)
  {
    this.activity = activity;
    this.application = (OccmApplication) activity.getApplication();
    this.context = activity.getApplicationContext();
    this.cameraInfo = cameraInfo;
    this.settingsProvider = new CameraController(streamInfo, cameraInfo);
  }

  /**
   * Takes the enabled state from the armed switch's current checked state, so it reflects what the
   * user just toggled rather than the loaded settings. The armed switch itself stays enabled, and
   * the eight dependent widgets follow it; for example, unchecking armed disables all eight.
   */
  private void refreshSwitches(final DialogViews views, MotionSettings alarmSettings)
  {
    boolean enabled = views.armedSwitch.isChecked();

    views.armedSwitch.setEnabled(true);
    // After re-arming, the snapshot-interval spinner is enabled even when the take-snapshot switch
    // is off, because this method overrides the state that the snapshot switch's own handler sets.
    views.recordSwitch.setEnabled(enabled);
    views.ringSwitch.setEnabled(enabled);
    views.scheduleButton.setEnabled(enabled);
    views.sendEmailSwitch.setEnabled(enabled);
    views.sensitivitySpinner.setEnabled(enabled);
    views.takeSnapshotIntervalSpinner.setEnabled(enabled);
    views.takeSnapshotSwitch.setEnabled(enabled);
    views.triggeredIntervalSpinner.setEnabled(enabled);

    // hide the advanced options when the preferences ask for it
    if (application.getPrefs().isFeatureHdAlarmSettingsDialogShowsSimplifiedLayout())
    {
      // Widgets set to GONE here are never made visible again within this dialog. Armed,
      // sensitivity and triggered interval remain visible in the simplified layout.
      views.recordSwitch.setVisibility(View.GONE);
      views.ringSwitch.setVisibility(View.GONE);
      views.scheduleButton.setVisibility(View.GONE);
      views.sendEmailSwitch.setVisibility(View.GONE);
      views.takeSnapshotIntervalSpinner.setVisibility(View.GONE);
      views.takeSnapshotSwitch.setVisibility(View.GONE);
    }
  }

  /**
   * Sets initial values from alarmSettings, then attaches listeners that write changes. Setting a
   * Switch checked programmatically does not fire its OnClickListener, so applying the loaded
   * values here sends nothing back to the camera.
   */
  private void bindSettings(final DialogViews views, final MotionSettings alarmSettings)
  {
    // Setup on/off
    // Setup on/off dependent options

    View.OnClickListener cl = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (v.getId() == views.armedSwitch.getId())
        {
          boolean newState = views.armedSwitch.isChecked();
          // The dependent widgets are updated before the asynchronous write starts, so the UI
          // responds at once no matter how long the camera takes.
          refreshSwitches(views, alarmSettings);
          setArmed(newState);

        }
        else if (v.getId() == views.scheduleButton.getId())
        {
          // The schedule is edited in its own dialog. Nothing is written from this branch, and
          // this dialog stays open underneath.
          SchedulePickerDialog dialog = new SchedulePickerDialog(activity, settingsProvider.getStreamInfo(), cameraInfo);
          dialog.showDialog();

        }
        else if (v.getId() == views.ringSwitch.getId())
        {
          boolean newState = views.ringSwitch.isChecked();
          setRing(newState);

        }
        else if (v.getId() == views.sendEmailSwitch.getId())
        {
          boolean newState = views.sendEmailSwitch.isChecked();
          setSendEmail(newState);

        }
        else if (v.getId() == views.takeSnapshotSwitch.getId())
        {
          boolean newState = views.takeSnapshotSwitch.isChecked();
          // Only the interval spinner depends on the take-snapshot switch; the other options
          // depend on the armed switch alone.
          views.takeSnapshotIntervalSpinner.setEnabled(newState);
          setTakeSnapshot(newState);

        }
        else if (v.getId() == views.recordSwitch.getId())
        {
          boolean newState = views.recordSwitch.isChecked();
          setRecord(newState);
        }
      }
    };

    views.armedSwitch.setOnClickListener(cl);
    views.armedSwitch.setChecked(alarmSettings.enabled);
    views.scheduleButton.setOnClickListener(cl);
    views.ringSwitch.setOnClickListener(cl);
    views.ringSwitch.setChecked(alarmSettings.ring);
    views.sendEmailSwitch.setOnClickListener(cl);
    views.sendEmailSwitch.setChecked(alarmSettings.sendAsyncEmail);
    views.takeSnapshotSwitch.setOnClickListener(cl);
    views.takeSnapshotSwitch.setChecked(alarmSettings.takeSnapshot);
    views.recordSwitch.setOnClickListener(cl);
    views.recordSwitch.setChecked(alarmSettings.record);

    // Setup Sensitivity

    final String lowString = context.getString(R.string.dialog_settings_h264_motion_detection__low);
    // These localized labels serve two purposes: they are the spinner items, and the selection
    // listener compares against them to map a label back to a Sensitivity.
    final String mediumString = context.getString(R.string.dialog_settings_h264_motion_detection__medium);
    final String highString = context.getString(R.string.dialog_settings_h264_motion_detection__high);

    // The list order (low at 0, medium at 1, high at 2) must match the index switch below.
    List<String> sensitivityList = new ArrayList<String>();

    sensitivityList.add(lowString);
    sensitivityList.add(mediumString);
    sensitivityList.add(highString);

    ArrayAdapter<String> sensitivityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, sensitivityList);
    sensitivityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    views.sensitivitySpinner.setAdapter(sensitivityAdapter);

    // Starts at 0, so any sensitivity other than Low, Medium or High is shown as Low.
    int selectedSensitivity = 0;

    switch (alarmSettings.sensitivity)
    {
      case Low :
        selectedSensitivity = 0;
        break;
      case Medium :
        selectedSensitivity = 1;
        break;
      case High :
        selectedSensitivity = 2;
        break;
    }

    views.sensitivitySpinner.setSelection(selectedSensitivity);
    // This is the same value refreshSwitches sets shortly afterwards, because at that point the
    // armed switch holds alarmSettings.enabled.
    views.sensitivitySpinner.setEnabled(alarmSettings.enabled);

    OnItemSelectedListener coil = new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // Maps the chosen label back by text, not by position. A label that matches none of the
        // three leaves Sensitivity.Unknown, and that value is still passed on.
        final String item = (String) parent.getSelectedItem();

        Sensitivity newSensitivity = Sensitivity.Unknown;

        if (item.equals(lowString))
        {
          newSensitivity = Sensitivity.Low;
        }
        else if (item.equals(mediumString))
        {
          newSensitivity = Sensitivity.Medium;
        }
        else if (item.equals(highString))
        {
          newSensitivity = Sensitivity.High;
        }

        setSensitivity(newSensitivity);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    };

    // Attached through a posted Runnable so the listener is not yet installed while the initial
    // selection above is being applied.
    postItemListener(views.sensitivitySpinner, coil);

    // Setup Triggered-Interval

    List<String> tiList = new ArrayList<String>();

    // Single-digit values carry a leading space so they line up with the two-digit ones. The
    // listener compares against these exact padded strings, so any change to the text must be made
    // in both places.
    tiList.add(" 5s");
    tiList.add(" 6s");
    tiList.add(" 7s");
    tiList.add(" 8s");
    tiList.add(" 9s");
    tiList.add("10s");
    tiList.add("11s");
    tiList.add("12s");
    tiList.add("13s");
    tiList.add("14s");
    tiList.add("15s");

    ArrayAdapter<String> tiAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, tiList);
    tiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    views.triggeredIntervalSpinner.setAdapter(tiAdapter);

    // The index is seconds minus 5; for example, _12s gives 12 − 5 = 7, which is the "12s" entry.
    int selectedTriggeredIndex = -1;

    switch (alarmSettings.triggeredInterval)
    {
      case _5s :
        selectedTriggeredIndex = 0;
        break;
      case _6s :
        selectedTriggeredIndex = 1;
        break;
      case _7s :
        selectedTriggeredIndex = 2;
        break;
      case _8s :
        selectedTriggeredIndex = 3;
        break;
      case _9s :
        selectedTriggeredIndex = 4;
        break;
      case _10s :
        selectedTriggeredIndex = 5;
        break;
      case _11s :
        selectedTriggeredIndex = 6;
        break;
      case _12s :
        selectedTriggeredIndex = 7;
        break;
      case _13s :
        selectedTriggeredIndex = 8;
        break;
      case _14s :
        selectedTriggeredIndex = 9;
        break;
      case _15s :
        selectedTriggeredIndex = 10;
        break;
      default :
        selectedTriggeredIndex = -1;
        String msg = "invalid triggered-interval value! " + alarmSettings.triggeredInterval;
    }

    // Receives the index computed above, or -1 when the interval lies outside _5s to _15s.
    views.triggeredIntervalSpinner.setSelection(selectedTriggeredIndex);
    views.triggeredIntervalSpinner.setEnabled(alarmSettings.enabled);

    OnItemSelectedListener coil2 = new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        final String item = (String) parent.getSelectedItem();

        // Stays Unknown when the selected label matches none of the eleven strings below.
        Interval newTriggeredIntervalValue = Interval.Unknown;

        if (item.equals(" 5s"))
        {
          newTriggeredIntervalValue = Interval._5s;
        }
        else if (item.equals(" 6s"))
        {
          newTriggeredIntervalValue = Interval._6s;
        }
        else if (item.equals(" 7s"))
        {
          newTriggeredIntervalValue = Interval._7s;
        }
        else if (item.equals(" 8s"))
        {
          newTriggeredIntervalValue = Interval._8s;
        }
        else if (item.equals(" 9s"))
        {
          newTriggeredIntervalValue = Interval._9s;
        }
        else if (item.equals("10s"))
        {
          newTriggeredIntervalValue = Interval._10s;
        }
        else if (item.equals("11s"))
        {
          newTriggeredIntervalValue = Interval._11s;
        }
        else if (item.equals("12s"))
        {
          newTriggeredIntervalValue = Interval._12s;
        }
        else if (item.equals("13s"))
        {
          newTriggeredIntervalValue = Interval._13s;
        }
        else if (item.equals("14s"))
        {
          newTriggeredIntervalValue = Interval._14s;
        }
        else if (item.equals("15s"))
        {
          newTriggeredIntervalValue = Interval._15s;
        }

        setTriggeredInterval(newTriggeredIntervalValue);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    };

    postItemListener(views.triggeredIntervalSpinner, coil2);

    // Setup Snapshot-interval

    List<String> siList = new ArrayList<String>();

    // These labels have no padding, unlike the triggered-interval labels, and the listener
    // compares against them as written here.
    siList.add("1s");
    siList.add("2s");
    siList.add("3s");
    siList.add("4s");
    siList.add("5s");

    final ArrayAdapter<String> siAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, siList);
    siAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    views.takeSnapshotIntervalSpinner.setAdapter(siAdapter);

    int selectedTakeSnapshotIntervalIndex = -1;

    // The index is seconds minus 1; for example, an interval of 3 selects index 2, the "3s" entry.
    // Values outside 1 to 5 give -1.
    switch (alarmSettings.snapshotTimeInterval)
    {
      case 1 :
        selectedTakeSnapshotIntervalIndex = 0;
        break;
      case 2 :
        selectedTakeSnapshotIntervalIndex = 1;
        break;
      case 3 :
        selectedTakeSnapshotIntervalIndex = 2;
        break;
      case 4 :
        selectedTakeSnapshotIntervalIndex = 3;
        break;
      case 5 :
        selectedTakeSnapshotIntervalIndex = 4;
        break;
      default :
        String msg = "invalid or no triggered-interval value! " + alarmSettings.snapshotTimeInterval;
        selectedTakeSnapshotIntervalIndex = -1;
    }

    views.takeSnapshotIntervalSpinner.setSelection(selectedTakeSnapshotIntervalIndex);
    views.takeSnapshotIntervalSpinner.setEnabled(alarmSettings.enabled);

    OnItemSelectedListener coil3 = new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        final String item = (String) parent.getSelectedItem();

        // Defaults to 5, so a label that matches none of the branches writes 5 seconds.
        int newSnapshotIntervalValue = 5;

        if (item.equals("1s"))
        {
          newSnapshotIntervalValue = 1;
        }
        else if (item.equals("2s"))
        {
          newSnapshotIntervalValue = 2;
        }
        else if (item.equals("3s"))
        {
          newSnapshotIntervalValue = 3;
        }
        else if (item.equals("4s"))
        {
          newSnapshotIntervalValue = 4;
        }
        else if (item.equals("5s"))
        {
          newSnapshotIntervalValue = 5;
        }

        setSnapshotInterval(newSnapshotIntervalValue);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    };

    postItemListener(views.takeSnapshotIntervalSpinner, coil3);
  }

  /**
   * Each cast must match the widget type used in dialog_camera_settings__hd__motion_detection. An
   * id missing from that layout leaves its field null, and bindSettings then fails on first use.
   */
  private DialogViews findViews(Dialog dialog)
  {
    DialogViews result = new DialogViews();
    result.armedSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__armed_switch);
    result.scheduleButton = (ImageButton) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__schedule_button);
    result.sensitivitySpinner = (Spinner) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__sensitivity_spinner);
    result.triggeredIntervalSpinner = (Spinner) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__triggered_interval_spinner);
    result.ringSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__ring_switch);
    result.sendEmailSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__send_email_switch);
    result.takeSnapshotSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__take_snapshot_switch);
    result.takeSnapshotIntervalSpinner = (Spinner) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__take_snapshot_interval_spinner);
    result.recordSwitch = (Switch) dialog.findViewById(R.id.dialog_camera_settings_hd_motion_detection__record_switch);
    return result;
  }

  private void setRecord(final boolean record)
  {
    // Each setter follows the same pattern: it captures the new value and gives SettingsUpdater a
    // mutation that assigns one MotionSettings field. SettingsUpdater applies it asynchronously
    // through settingsProvider, with null as the third argument.
    String newStateString = Boolean.toString(record);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        settings.record = record;
      }
    }, null);
  }

  private void setRing(final boolean ring)
  {
    String newStateString = Boolean.toString(ring);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // Only the ring flag is assigned; every other field keeps whatever value SettingsUpdater
        // supplies in the settings it passes in.
        settings.ring = ring;
      }
    }, null);
  }

  private void setSendEmail(final boolean sendEmail)
  {
    String newStateString = Boolean.toString(sendEmail);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // The switch labelled for email maps to the sendAsyncEmail field.
        settings.sendAsyncEmail = sendEmail;
      }
    }, null);
  }

  private void setTakeSnapshot(final boolean takeSnapshot)
  {
    String newStateString = Boolean.toString(takeSnapshot);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // Only the flag is assigned here; the snapshot interval is written separately through
        // setSnapshotInterval.
        settings.takeSnapshot = takeSnapshot;
      }
    }, null);
  }

  private void setArmed(final boolean armed)
  {
    String newStateString = Boolean.toString(armed);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // Besides the enabled flag, this mutation replaces whatever schedule the settings held
        // with a new WeeklySchedule built from the armed flag. Toggling armed therefore overwrites
        // a schedule set earlier through the picker.
        settings.enabled = armed;
        settings.schedule = new WeeklySchedule(armed);
      }
    }, null);
  }

  private void setSensitivity(final Sensitivity sensitivity)
  {
    // The value is written as given, including Sensitivity.Unknown when the label lookup found no
    // match.
    String newStateString = sensitivity.toString();
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        settings.sensitivity = sensitivity;
      }
    }, null);
  }

  // min = 1, max = 5
  private void setSnapshotInterval(final int value)
  {
    String newStateString = Integer.toString(value);
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // The listener limits this to 1 through 5, falling back to 5 when it finds no match.
        settings.snapshotTimeInterval = value;
      }
    }, null);
  }

  // (" 5s" | .." | "15s")
  private void setTriggeredInterval(final Interval triggeredIntervalValue)
  {
    String newStateString = triggeredIntervalValue.toString();
    SettingsUpdater.applyChangeAsync(settingsProvider, new SettingsUpdater.SettingMutation()
    {
      @Override
      public void apply(MotionSettings settings)
      {
        // The value can be Interval.Unknown if the spinner label matched none of the eleven
        // strings.
        settings.triggeredInterval = triggeredIntervalValue;
      }
    }, null);
  }

  /**
   * The Runnable runs on the UI thread after the work already queued for the spinner. This delays
   * attaching the listener until after the selection set during binding.
   */
  private void postItemListener(final Spinner spinner, final OnItemSelectedListener coil)
  {
    spinner.post(new Runnable()
    {
      @Override
      public void run()
      {
        spinner.setOnItemSelectedListener(coil);
      }
    });
  }

  // Show the dialog
  public void showDialog(final int toastDisplayMilliseconds)
  {
    // getAlarm returns the settings synchronously and can throw ProbeException, so the fetch runs
    // on a new thread rather than the UI thread.
    new Thread()
    {
      @Override
      public void run()
      {
        // The progress overlay is created and shown from the worker thread while the settings
        // load.
        ProgressOverlay progressOverlay = new ProgressOverlay(activity);

        progressOverlay.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

        try
        {
          final MotionSettings alarmSettings = settingsProvider.getAlarm();
          // The overlay is dismissed before the dialog is queued, so the two are not meant to be
          // on screen together.
          progressOverlay.dismissWhenReady();

          // create and display dialog

          activity.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              // The activity may finish while the settings load. In that case nothing is built,
              // which avoids showing a window for a finishing or destroyed activity.
              if (activity.isFinishing() || activity.isDestroyed())
              {
                return;
              }

              final AppCompatDialog dialog = new AppCompatDialog(activity);
              dialog.setContentView(R.layout.dialog_camera_settings__hd__motion_detection);
              dialog.setTitle(context.getString(R.string.menu__motion_detection));
              dialog.setCancelable(true);

              // find views and bind values to them
              final DialogViews views = findViews(dialog);
              // The order matters: bindSettings sets the armed switch's checked state, and
              // refreshSwitches then reads that state to enable the dependent widgets.
              bindSettings(views, alarmSettings);
              refreshSwitches(views, alarmSettings);

              DialogStyler.applyStyle(dialog);
              // Styling is applied twice: first with the plain overload, then with the toast
              // display time passed in by the caller.
              DialogStyler.applyStyle(dialog, toastDisplayMilliseconds);
              dialog.show();
            }
          });
        }
        catch (ProbeException e)
        {
          // Only ProbeException is caught here, so any other exception from getAlarm ends the
          // thread without dismissing the overlay. On failure, the overlay is dismissed and an
          // error naming the motion-detection menu is shown instead of the dialog.
          progressOverlay.dismissWhenReady();
          FailedSettingsDialog.showError(activity, context.getString(R.string.menu__motion_detection));
        }
      }
    }.start();
  }

  // Holds the dialog's views

  class DialogViews
  {
    /**
     * A plain holder for the widgets found by findViews, shared by bindSettings, refreshSwitches
     * and the listeners for the lifetime of one dialog.
     */
    Switch armedSwitch;
    ImageButton scheduleButton;
    android.widget.Spinner sensitivitySpinner;
    android.widget.Spinner triggeredIntervalSpinner;
    Switch ringSwitch;
    Switch sendEmailSwitch;
    Switch takeSnapshotSwitch;
    android.widget.Spinner takeSnapshotIntervalSpinner;
    Switch recordSwitch;
  }
}
