/*
 * Loads the camera's motion alarm settings on a worker thread and shows their weekly schedule as a
 * grid of half-hour cells per weekday that the user switches on and off. Each cell, day heading,
 * hour heading and the select-all and clear-all buttons change the fetched schedule in place,
 * repaint the affected buttons and pass the schedule to sendSchedule, which queues the change
 * through SettingsUpdater. The schedule field must hold the fetched settings before bindButtons
 * and refreshViews run, since every handler reads it; showDialog sets it before posting the dialog
 * build to the UI thread.
 */
package app.camera.motiondetection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.HalfHourSchedule;
import app.camera.model.MotionSettings;
import app.camera.model.WeeklySchedule;
import app.camera.model.Weekday;
import app.camera.stream.update.SettingsUpdater;
import app.device.dialog.DialogStyler;
import app.stream.StreamInfo;
import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;
import util.text.Strings;

import java.util.Collection;
import java.util.Locale;

public class SchedulePickerDialog {

    /**
     * Null until the fetch in showDialog succeeds. The grid handlers edit its weekly schedule in
     * place, and that same object is what sendSchedule passes on.
     */
    private MotionSettings schedule = null;

    private Activity activity;
    private Context context;
    private CameraControl client;


    public SchedulePickerDialog(Activity activity, StreamInfo stream, HttpFetcher httpFetcher)
    {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        client = new CameraController(stream, httpFetcher);
    }


    /**
     * Returns the localised one-letter heading for a weekday, or an empty string for any value not
     * listed.
     */
    private String dayInitial(Weekday day) {
        switch (day) {
            case MON: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_monday);
            case TUE: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_tuesday);
            case WED: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_wednesday);
            case THU: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_thursday);
            case FRI: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_friday);
            case SAT: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_saturday);
            case SUN: return context.getString(R.string.dialog_alarm_schedule__first_letter_in_sunday);
            default: return "";
        }
    }


    /**
     * Column 0 is the first half hour and any other column the second, with no zero padding: hour
     * 7 column 1 gives "7:30", hour 9 column 0 gives "9:00".
     */
    private String formatTime(ScheduleGridViews.HourColumn pos) {
        String ret = "" + pos.hour + ":";
        ret += (pos.column == 0)? "00": "30";

        return ret;
    }


    private void bindButtons(final ScheduleGridViews grid)
    {
        //
        // fill or clear all hotspots in schedule:
        //
        View.OnClickListener masterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                schedule.schedule.fillAll(true);

                // The whole grid is repainted here because every cell may have changed.
                refreshViews(grid);
                sendSchedule(schedule.schedule);
            }
        };

        View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                schedule.schedule.fillAll(false);

                refreshViews(grid);
                sendSchedule(schedule.schedule);
            }
        };

        grid.selectAllButton.setOnClickListener(masterClickListener);
        grid.clearAllButton.setOnClickListener(clearClickListener);

        //
        // wire day heading textviews:
        //
        View.OnClickListener dayClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A day heading toggles every cell of that day as one group, by the rule in
                // toggleChunks.
                Weekday day = grid.getDayByViewId(view.getId());
                Collection<ImageButton> allHotspots = grid.getCellButtonsOfDay(day);
                toggleChunks(grid, allHotspots);
            }
        };
        for (TextView dayHeading: grid.getDayTextViews()) {
            dayHeading.setOnClickListener(dayClickHandler);
        }

        //
        // wire hour heading textviews:
        //
        View.OnClickListener hourClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An hour heading toggles one half-hour column across all days.
                ScheduleGridViews.HourColumn pos = grid.getHourColumnByViewId(view.getId());
                Collection<ImageButton> allHotspots = grid.getCellButtonsOfHourColumn(pos.hour, pos.column);
                toggleChunks(grid, allHotspots);
            }
        };
        for (TextView hourHeading: grid.getHourTextViews()) {
            hourHeading.setOnClickListener(hourClickHandler);
        }

        //
        // wire schedule hotspots (imagebutton):
        //
        View.OnClickListener hotspotClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleGridViews.DayHourCell chunk = grid.getCellByViewId(view.getId());
                // A single cell just flips; only this button is repainted, after the change has
                // been passed to sendSchedule.
                boolean flag = !schedule.schedule.getDay(chunk.day).isSet(chunk.hour, chunk.column);
                schedule.schedule.getDay(chunk.day).setCell(chunk.hour, chunk.column, flag);
                sendSchedule(schedule.schedule);
                paintChunk((ImageButton)view, flag);
            }
        };
        for (ImageButton hotspot: grid.getCellButtons()) {
            hotspot.setOnClickListener(hotspotClickHandler);
        }
    } // bindButtons()


    private void sendSchedule(final WeeklySchedule weeklySchedule) {
        HalfHourSchedule mon = weeklySchedule.getDay(Weekday.MON);
        HalfHourSchedule tue = weeklySchedule.getDay(Weekday.TUE);
        HalfHourSchedule wed = weeklySchedule.getDay(Weekday.WED);
        HalfHourSchedule thu = weeklySchedule.getDay(Weekday.THU);
        HalfHourSchedule fri = weeklySchedule.getDay(Weekday.FRI);
        HalfHourSchedule sat = weeklySchedule.getDay(Weekday.SAT);
        HalfHourSchedule sun = weeklySchedule.getDay(Weekday.SUN);

        ("send schedule:   MON: " + (mon == null? "null": mon.toString())).toString();
        ("send schedule:   TUE: " + (tue == null? "null": tue.toString())).toString();
        ("send schedule:   WED: " + (wed == null? "null": wed.toString())).toString();
        ("send schedule:   THU: " + (thu == null? "null": thu.toString())).toString();
        ("send schedule:   FRI: " + (fri == null? "null": fri.toString())).toString();
        ("send schedule:   SAT: " + (sat == null? "null": sat.toString())).toString();
        ("send schedule:   SUN: " + (sun == null? "null": sun.toString())).toString();

        // The mutation holds the schedule object itself and clones it only when apply runs, so it
        // writes the schedule as it stands then, including grid edits made after this call if
        // apply runs later.
        SettingsUpdater.applyChangeAsync(
                client,
                new SettingsUpdater.SettingMutation() {
                    @Override
                    public void apply(MotionSettings settings) {
                        settings.schedule = weeklySchedule.clone();
                    }
                },
                null);
    } // sendSchedule()


    /**
     * Turns the group on if any cell in it is off, and off only when all are on. Example: 10 cells
     * with 7 on and 3 off give newState true, so the 3 off cells are set and repainted; a second
     * click finds 10 on and 0 off and clears all 10. Only cells whose state differs are touched,
     * and the schedule is sent once after the loop.
     */
    private void toggleChunks(ScheduleGridViews grid, Collection<ImageButton> cellbuttonsToToggle) {

        String.format(Locale.US, "%d imagebutton(s) to toggle", cellbuttonsToToggle.size());

        int enabledChunks = countChunks(cellbuttonsToToggle, true, grid);
        int disabledChunks = countChunks(cellbuttonsToToggle, false, grid);
        String.format(Locale.US, "%d enabled chunks(s)", enabledChunks);
        String.format(Locale.US, "%d disabled chunks(s)", disabledChunks);


        boolean newState = disabledChunks > 0;
        String.format(Locale.US, "setting all enable flags to %s", Strings.booleanToString(newState));

        int toggleCount = 0;

        for (ImageButton cellButton: cellbuttonsToToggle) {
            ScheduleGridViews.DayHourCell chunk = grid.getCellByViewId(cellButton.getId());

            if (schedule.schedule.getDay(chunk.day).isSet(chunk.hour, chunk.column) != newState) {
                schedule.schedule.getDay(chunk.day).setCell(chunk.hour, chunk.column, newState);
                paintChunk(cellButton, newState);
                toggleCount++;
            }
        }

        String.format(Locale.US, "toggled %d chunk(s)", toggleCount);

        sendSchedule(schedule.schedule);
    } // toggleChunks()


    /**
     * Set cells are painted red and unset cells white.
     */
    private void paintChunk(ImageButton cellButton, boolean flag) {
        cellButton.setMinimumWidth(22);
        cellButton.setMinimumHeight(1);
        cellButton.setBackgroundColor(flag? Color.RED: Color.WHITE);
    }


    /**
     * Writes the day and time labels and repaints every cell from the schedule field. Buttons with
     * no mapped cell and days with no schedule are skipped and keep their current colour.
     */
    private void refreshViews(ScheduleGridViews grid) {
        for (TextView dayTextView: grid.getDayTextViews()) {
            dayTextView.setText(dayInitial(grid.getDayByViewId(dayTextView.getId())));
        }

        for (TextView hourTextView: grid.getHourTextViews()) {
            ScheduleGridViews.HourColumn pos = grid.getHourColumnByViewId(hourTextView.getId());
            hourTextView.setText(formatTime(pos));
        }

        for (ImageButton cellButton: grid.getCellButtons()) {
            ScheduleGridViews.DayHourCell chunk = grid.getCellByViewId(cellButton.getId());
            if (chunk == null) {
                 String.format(Locale.US, "no chunkinfo object is mapped to imagebutton with id=%d", cellButton.getId());
                continue;
            }

            HalfHourSchedule day = schedule.schedule.getDay(chunk.day);
            if (day == null) {
                 String.format(Locale.US, "settings has no day-schedule for day=%s", chunk.day);
                continue;
            }

            boolean flag = day.isSet(chunk.hour, chunk.column);
            paintChunk(cellButton, flag);
        }
    } // refreshViews()


    /**
     * Counts the buttons whose cell state equals the given state, looking cells up with
     * grid.getCell rather than by view id; every day in the group needs a schedule.
     */
    public int countChunks(Collection<ImageButton> cellButtons, boolean state, ScheduleGridViews grid) {
        int count = 0;
        for (ImageButton cellButton: cellButtons) {
            ScheduleGridViews.DayHourCell chunk = grid.getCell(cellButton);
            if (state == schedule.schedule.getDay(chunk.day).isSet(chunk.hour, chunk.column)) {
                count++;
            }
        }

        return count;
    }


    /**
     * The progress overlay stays up until the grid has been wired and painted on the UI thread; on
     * ProbeException it is dismissed and an error is shown instead.
     */
    public void showDialog() {
        Thread worker = new Thread() {
            @Override
            public void run() {
                ProgressOverlay progress = new ProgressOverlay(activity);
                progress.showMessage(context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

                try {
                    schedule = client.getAlarm();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetch may finish after the activity is closing; no dialog is
                            // built then.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }

                            AppCompatDialog dialog = new AppCompatDialog(activity);
                            dialog.setContentView(R.layout.dialog_camera_settings__hd__schedule);
                            dialog.setTitle(context.getString(R.string.dialog_alarm_schedule__schedule));
                            dialog.setCancelable(true);

                            ScheduleGridViews grid = new ScheduleGridViews(dialog);

                            // Both calls read the schedule field stored by the fetch above.
                            bindButtons(grid);
                            refreshViews(grid);

                            progress.dismissWhenReady();

                            DialogStyler.applyStyle(dialog);
                            dialog.show();
                        }
                    });
                }
                catch (ProbeException ex) {
                    progress.dismissWhenReady();
                    FailedSettingsDialog.showError(activity, context.getString(R.string.menu__motion_detection));
                }
            }
        }; // worker

        worker.start();
    }
}
