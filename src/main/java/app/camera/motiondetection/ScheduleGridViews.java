/*
 * Binds the schedule grid of a dialog to small model objects so callers can translate between
 * views and schedule positions in either direction. bindViews runs once from the constructor and
 * looks up two action buttons, seven day labels, forty-eight hour labels (hours 0 to 23 in columns
 * 0 and 1) and 336 cell buttons (seven days times 24 hours times two columns). It records each of
 * them in a forward map from view to model. From every finished forward map it then derives a map
 * from view id to view and a map from model back to view. The public getters and filters only read
 * these maps, so every lookup depends on that construction having completed.
 */
package app.camera.motiondetection;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.model.Weekday;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps three parallel families of maps for each kind of grid view: view to model, view id to
 * view, and model to view. The forward maps are the source of truth, and the other two are filled
 * by iterating a finished forward map. After construction each family therefore holds 7 day
 * entries, 48 hour entries and 336 cell entries. A lookup by id always takes two steps: id to
 * view, then view to model.
 */
public class ScheduleGridViews {


    /**
     * Public and assigned only by bindViews. It stays null if the dialog has no view with the
     * select-all id, because findViewById returns null then and the cast accepts null. No listener
     * is attached here, so the caller has to wire its behaviour.
     */
    public Button selectAllButton;
    /**
     * Filled the same way as selectAllButton and likewise left null when its id is not in the
     * dialog. This class neither reads it nor wires it after the assignment.
     */
    public Button clearAllButton;

    /**
     * Forward map for the seven day labels, each mapped to the Weekday it heads, from MON for the
     * d1 label to SUN for d7. textViewByDay and dayTextViewById are both derived from its entries.
     */
    private Map<TextView, Weekday> dayByTextView = new HashMap<>();
    /**
     * Forward map for the 48 hour labels. Each label maps to its own HourColumn instance holding
     * an hour from 0 to 23 and a column of 0 or 1. textViewByHour and hourTextViewById are derived
     * from it.
     */
    private Map<TextView, HourColumn> hourByTextView = new HashMap<>();
    /**
     * Primary store for the 336 cell buttons, each mapped to a DayHourCell built with its day,
     * hour and column. getCellButtons, both filters and getCell read it directly, and buttonByCell
     * and cellButtonById are derived from it.
     */
    private Map<ImageButton, DayHourCell> cellByButton = new HashMap<>();

    /**
     * Maps a day label's view id to the label and is the only map here built as a TreeMap, so its
     * keys stay in ascending id order. Lookups pass an autoboxed int, which is never null, so the
     * TreeMap null-key exception cannot come from getDayByViewId.
     */
    private Map<Integer, TextView> dayTextViewById = new TreeMap<>();
    /**
     * Maps an hour label's view id to the label and is the first step of getHourColumnByViewId. An
     * id that belongs to none of the 48 labels yields null.
     */
    private Map<Integer, TextView> hourTextViewById = new HashMap<>();
    /**
     * Maps a cell button's view id to the button and is the first step of getCellByViewId. It
     * holds one entry per bound button, 336 after construction.
     */
    private Map<Integer, ImageButton> cellButtonById = new HashMap<>();

    /**
     * Reverse of dayByTextView, keyed by the Weekday constants. With seven distinct days it holds
     * seven entries, and a day key finds its label because the same constant objects are used on
     * both sides.
     */
    private Map<Weekday, TextView> textViewByDay = new HashMap<>();
    /**
     * Reverse of hourByTextView. HourColumn overrides neither equals nor hashCode, so keys match
     * by identity. The instance returned by getHourColumnByViewId finds its label, but a newly
     * built HourColumn with the same hour and column does not.
     */
    private Map<HourColumn, TextView> textViewByHour = new HashMap<>();
    /**
     * Reverse of cellByButton, with the same identity rule as textViewByHour. Only the DayHourCell
     * object stored at construction, as returned by getCell or getCellByViewId, retrieves its
     * button.
     */
    private Map<DayHourCell, ImageButton> buttonByCell = new HashMap<>();

    /**
     * Binding happens eagerly, so the dialog must already contain every grid id when this runs. A
     * view of the wrong type fails its cast with ClassCastException. A missing day, hour or cell
     * view leaves a null key that makes the id loops in bindViews throw NullPointerException, so
     * the constructor then returns no instance.
     */
    public ScheduleGridViews(Dialog parent) {
        bindViews(parent);
    }

    /**
     * Returns the key set of cellByButton, which for a HashMap is a live view rather than a copy.
     * Removing a button through it drops the button's mapping, so later getCell calls return null
     * for it, and adding to it throws UnsupportedOperationException. Iteration order follows
     * hashing, not the grid layout.
     */
    public Set<ImageButton> getCellButtons() {
        return cellByButton.keySet();
    }

    /**
     * Same live-view behaviour as getCellButtons, over the seven day labels. Iteration order is
     * not guaranteed to run from MON to SUN.
     */
    public Set<TextView> getDayTextViews() {
        return dayByTextView.keySet();
    }

    /**
     * Live key-set view of the 48 hour labels in hashing order, so the labels of columns 0 and 1
     * come out mixed in no fixed sequence.
     */
    public Set<TextView> getHourTextViews() {
        return hourByTextView.keySet();
    }

    /**
     * Scans all 336 entries on every call and collects the buttons whose cell day is the same
     * reference as the argument, giving 48 buttons for any of the seven constants. The result is a
     * new list the caller may change freely, but its order follows the map's iteration, not the
     * hour sequence. A null day, or any day no cell was built with, returns an empty list.
     */
    public Collection<ImageButton> getCellButtonsOfDay(Weekday day) {
        List<ImageButton> list = new ArrayList<>();
        for (ImageButton button: getCellButtons()) {
            // The get cannot return null here because the loop only visits keys present in the
            // map. Comparing with == works because every cell was built with one of the seven
            // shared Weekday constants.
            if (cellByButton.get(button).day == day) {
                list.add(button);
            }
        }

        return list;
    }

    /**
     * Collects the buttons whose cell has both the given hour and the given column, across all
     * days. For a valid pair such as hour 14, column 1, the scan of 336 entries yields seven
     * buttons, one per day, in map order. An hour outside 0 to 23 or a column other than 0 or 1
     * yields an empty list rather than an error.
     */
    public Collection<ImageButton> getCellButtonsOfHourColumn(int hour0to23, int column) {
        List<ImageButton> list = new ArrayList<>();
        for (ImageButton button: getCellButtons()) {
            // Each key visited has a stored cell, so its fields can be read below without a null
            // check.
            DayHourCell cell = cellByButton.get(button);
            // Both fields must match: asking for hour 9, column 0 skips the Monday button at hour
            // 9, column 1 even though its hour is equal.
            if (cell.hour == hour0to23 && cell.column == column) {
                list.add(button);
            }
        }

        return list;
    }

    /**
     * Resolves a view id in two steps, id to button and then button to cell. An id from outside
     * the cell grid, such as a day label's id, finds no button, and the second get then receives
     * null.
     */
    public DayHourCell getCellByViewId(int viewId) {
        ImageButton button = cellButtonById.get(viewId);
        // cellByButton.get(null) returns null because no null key survives construction, so an
        // unknown id ends in null here rather than in an exception.
        return this.cellByButton.get(button);
    }

    /**
     * Single lookup for callers that already hold the button. A button not bound in this grid, or
     * one removed through the getCellButtons view, gives null.
     */
    public DayHourCell getCell(ImageButton button) {
        return this.cellByButton.get(button);
    }

    /**
     * Two-step lookup from a day label's id to its Weekday: id to label through the TreeMap, then
     * label to day. For the d3 label's id the result is WED, and any other id gives null because
     * dayByTextView holds no null key.
     */
    public Weekday getDayByViewId(int viewId) {

        // An id found only in hourTextViewById or cellButtonById is absent from this map, so
        // passing a cell button's id here gives null instead of a day.
        TextView textView = dayTextViewById.get(viewId);
        return dayByTextView.get(textView);
    }

    /**
     * Two-step lookup like getDayByViewId, for the hour labels. The id of the h07_c1 label yields
     * the HourColumn holding hour 7 and column 1, and that exact instance is a usable key for
     * textViewByHour. Unknown ids give null.
     */
    public HourColumn getHourColumnByViewId(int viewId) {
        TextView textView = hourTextViewById.get(viewId);
        return hourByTextView.get(textView);
    }


    /**
     * Fills the maps in three phases: days, hours and cells. In each phase the forward map is
     * cleared and completed first, and only then iterated to build the id map and the reverse map.
     * A binding added after a phase's loop would be missing from that phase's derived maps, so new
     * views belong among the forward puts.
     */
    private void bindViews(Dialog parent) {

        // Find the "select and clear all" buttons
        selectAllButton = (Button) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__select_all_button);
        // The cast accepts null, so a missing action button shows up only when the caller first
        // uses the field.
        clearAllButton = (Button) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__clear_all_button);

        // map TextViews for Days
        dayByTextView.clear();

        //--------------------- Day 1
        TextView dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_textview);
        // Positions map to days strictly by this listing: the d1 label is MON, and the numbering
        // runs to d7 as SUN. Nothing here derives the day from the position, so reordering the
        // labels in the layout means changing these pairings.
        Weekday day=Weekday.MON;
        // A HashMap accepts a null key, so a missing d1 label would be stored under null here and
        // fail only later, when the derivation loop calls getId on it.
        dayByTextView.put(dayTextView, day);

        //--------------------- Day 2
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_textview);
        // The second label binds TUE. After this put the map holds two entries, since distinct ids
        // resolve to distinct views.
        day = Weekday.TUE;
        dayByTextView.put(dayTextView, day);


        //--------------------- Day 3
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_textview);
        // The third label, d3, pairs with WED, so getDayByViewId on the d3 id returns WED.
        day = Weekday.WED;
        dayByTextView.put(dayTextView, day);


        //--------------------- Day 4
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_textview);
        // d4 pairs with THU. The day variable only carries a reference: each put copies its
        // current value into the map, so reassigning it below leaves earlier entries untouched.
        day = Weekday.THU;
        dayByTextView.put(dayTextView, day);

        //--------------------- Day 5
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_textview);
        // d5 pairs with FRI. Each put uses a different label key, so no earlier entry is replaced.
        day = Weekday.FRI;
        dayByTextView.put(dayTextView, day);


        //--------------------- Day 6
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_textview);
        // d6 pairs with SAT, the sixth of the seven entries.
        day = Weekday.SAT;
        dayByTextView.put(dayTextView, day);


        //--------------------- Day 7
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_textview);
        day = Weekday.SUN;
        // The d7 put with SUN completes the seven entries the derivation loop below relies on. The
        // derived maps are only as complete as this map is at that point.
        dayByTextView.put(dayTextView, day);

        String logStr = "day-textview-to-day=" + dayByTextView.toString();

        // map TextViews by day
        textViewByDay.clear();
        // Clearing both derived maps before the loop keeps them in step with dayByTextView, so
        // each ends with exactly one entry per label present now.
        dayTextViewById.clear();
        // Iterates the finished forward map in hashing order, which does not affect the result
        // because each put goes to a distinct key.
        for (TextView textView: this.dayByTextView.keySet()) {
            day = dayByTextView.get(textView);
            // If two labels were bound to the same day, the one visited later would replace the
            // other here. The seven listed days are distinct, so all seven survive.
            textViewByDay.put(day, textView);
            // getId on a null key, left by a missing label, throws NullPointerException and aborts
            // the constructor.
            dayTextViewById.put(textView.getId(), textView);
        }


        logStr = "day-text-view-id-to-textview=" + dayTextViewById.toString();
        String logStr2 = "day-to-textview=" + textViewByDay.toString();

        // map TextViews for Hours
        hourByTextView.clear();

        // Reused for every header below. Each assignment creates a new instance, so every label
        // gets its own HourColumn object and no two entries share one.
        HourColumn hourColumn;

        // ---------------- Column 0
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h00_c0_textview);
        // The first header pairs hour 0 with column 0. The hour argument follows the two-digit hNN
        // in the id, and the column follows cN.
        hourColumn = new HourColumn(0, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h01_c0_textview);
        // Hour 1, column 0. Each header creates its HourColumn before the put, so the stored
        // object is the one getHourColumnByViewId later returns.
        hourColumn = new HourColumn(1, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h02_c0_textview);
        hourColumn = new HourColumn(2, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h03_c0_textview);
        hourColumn = new HourColumn(3, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h04_c0_textview);
        hourColumn = new HourColumn(4, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h05_c0_textview);
        hourColumn = new HourColumn(5, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h06_c0_textview);
        // Hour 6, column 0. getHourColumnByViewId on this label's id returns an object whose
        // toString gives "6, 0".
        hourColumn = new HourColumn(6, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h07_c0_textview);
        hourColumn = new HourColumn(7, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h08_c0_textview);
        hourColumn = new HourColumn(8, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h09_c0_textview);
        hourColumn = new HourColumn(9, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h10_c0_textview);
        // The two-digit h10 in the id corresponds to the integer 10. The zero padding appears only
        // in the id names and is never parsed here.
        hourColumn = new HourColumn(10, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h11_c0_textview);
        hourColumn = new HourColumn(11, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h12_c0_textview);
        // Hour 12, column 0 is the thirteenth header of this column, since counting starts at hour
        // 0.
        hourColumn = new HourColumn(12, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h13_c0_textview);
        hourColumn = new HourColumn(13, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h14_c0_textview);
        hourColumn = new HourColumn(14, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h15_c0_textview);
        // Hour 15, column 0, the sixteenth header in column 0. getHourColumnByViewId turns this
        // label's id into an HourColumn that prints "15, 0".
        hourColumn = new HourColumn(15, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h16_c0_textview);
        hourColumn = new HourColumn(16, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h17_c0_textview);
        hourColumn = new HourColumn(17, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h18_c0_textview);
        hourColumn = new HourColumn(18, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h19_c0_textview);
        hourColumn = new HourColumn(19, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h20_c0_textview);
        // Hour 20, column 0. textViewByHour reaches this label only through this same HourColumn
        // object, obtained back from getHourColumnByViewId.
        hourColumn = new HourColumn(20, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h21_c0_textview);
        hourColumn = new HourColumn(21, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h22_c0_textview);
        hourColumn = new HourColumn(22, 0);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h23_c0_textview);
        // Hour 23 is the last header of column 0 and brings hourByTextView to 24 entries, hours 0
        // to 23 in column 0.
        hourColumn = new HourColumn(23, 0);
        hourByTextView.put(dayTextView, hourColumn);


        // ---------------- Column 1
        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h00_c1_textview);
        // Column 1 repeats the same 24 hours. Because the HourColumn objects are distinct, hour 0
        // in column 0 and hour 0 in column 1 stay separate keys in textViewByHour.
        hourColumn = new HourColumn(0, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h01_c1_textview);
        hourColumn = new HourColumn(1, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h02_c1_textview);
        hourColumn = new HourColumn(2, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h03_c1_textview);
        hourColumn = new HourColumn(3, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h04_c1_textview);
        hourColumn = new HourColumn(4, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h05_c1_textview);
        // Hour 5, column 1. The stored object is distinct from the hour 5, column 0 one created
        // earlier, though both carry hour 5.
        hourColumn = new HourColumn(5, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h06_c1_textview);
        hourColumn = new HourColumn(6, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h07_c1_textview);
        hourColumn = new HourColumn(7, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h08_c1_textview);
        // Hour 8, column 1. getCellButtonsOfHourColumn(8, 1) selects the seven cell buttons that
        // share this header's hour and column.
        hourColumn = new HourColumn(8, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h09_c1_textview);
        hourColumn = new HourColumn(9, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h10_c1_textview);
        hourColumn = new HourColumn(10, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h11_c1_textview);
        hourColumn = new HourColumn(11, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h12_c1_textview);
        // Hour 12, column 1 is the 37th header put: 24 from column 0 plus 13 from column 1.
        hourColumn = new HourColumn(12, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h13_c1_textview);
        hourColumn = new HourColumn(13, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h14_c1_textview);
        hourColumn = new HourColumn(14, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h15_c1_textview);
        hourColumn = new HourColumn(15, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h16_c1_textview);
        hourColumn = new HourColumn(16, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h17_c1_textview);
        hourColumn = new HourColumn(17, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h18_c1_textview);
        // Hour 18, column 1 is header 43 of 48: 24 in column 0 plus 19 so far in column 1.
        hourColumn = new HourColumn(18, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h19_c1_textview);
        hourColumn = new HourColumn(19, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h20_c1_textview);
        hourColumn = new HourColumn(20, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h21_c1_textview);
        hourColumn = new HourColumn(21, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h22_c1_textview);
        hourColumn = new HourColumn(22, 1);
        hourByTextView.put(dayTextView, hourColumn);

        dayTextView = (TextView) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__h23_c1_textview);
        // Hour 23 in column 1 completes the 48 headers, 24 hours times 2 columns.
        hourColumn = new HourColumn(23, 1);
        hourByTextView.put(dayTextView, hourColumn);


        // map TextViews by hour column
        textViewByHour.clear();
        // Both derived hour maps are cleared so they end with exactly the 48 entries derived
        // below.
        hourTextViewById.clear();
        // Builds both derived hour maps from the finished forward map. Headers bound after this
        // loop would be missing from them.
        for (TextView textView: this.hourByTextView.keySet()) {
            hourColumn = hourByTextView.get(textView);
            // The key is the very HourColumn object stored in hourByTextView, which the
            // identity-based lookup in textViewByHour requires.
            textViewByHour.put(hourColumn, textView);
            // Same null-key rule as the day loop: a missing header view makes getId throw here.
            hourTextViewById.put(textView.getId(), textView);
        }

        // Bind buttons
        cellByButton.clear();

        // Bind buttons for Day 1
        DayHourCell dayHourCell;
        // These two locals are reassigned for each of the 336 cells below. Each put stores the
        // current references, so later reassignments leave stored entries unchanged.
        ImageButton imageButton;

        // Cells are listed day by day and, within a day, by hour with column 0 before column 1.
        // Monday's 48 entries therefore run from hour 0, column 0 to hour 23, column 1.
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h00_c0_imagebutton);
        // Monday, hour 0, column 0. The constructor arguments follow the d1, h00 and c0 parts of
        // the id.
        dayHourCell = new DayHourCell(Weekday.MON, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h00_c1_imagebutton);
        // Hour 0, column 1 shares hour 0 with the previous cell, so only the column tells the two
        // apart in getCellButtonsOfHourColumn.
        dayHourCell = new DayHourCell(Weekday.MON, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h01_c0_imagebutton);
        // Monday hour 1, column 0 is the third Monday entry, after the two hour 0 cells.
        dayHourCell = new DayHourCell(Weekday.MON, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h06_c0_imagebutton);
        // Monday hour 6, column 0. getCellButtonsOfDay(Weekday.MON) includes it, and
        // getCellButtonsOfHourColumn(6, 0) includes it along with the six other days' hour 6,
        // column 0 buttons.
        dayHourCell = new DayHourCell(Weekday.MON, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h07_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h09_c0_imagebutton);
        // Monday hour 9, column 0. The cell's hour comes only from this constructor argument, not
        // from the button or its id, so a mismatched argument would file the button under the
        // wrong hour without any error.
        dayHourCell = new DayHourCell(Weekday.MON, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h10_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h12_c0_imagebutton);
        // Monday hour 12, column 0 is the 25th Monday entry: two per hour for hours 0 to 11 give
        // 24 before it.
        dayHourCell = new DayHourCell(Weekday.MON, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h16_c1_imagebutton);
        // Monday hour 16, column 1 is the 34th Monday entry: 32 for hours 0 to 15, then column 0
        // and column 1 of hour 16.
        dayHourCell = new DayHourCell(Weekday.MON, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.MON, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h23_c1_imagebutton);
        // The hour 23, column 1 put completes Monday with 48 entries, 24 hours times 2 columns.
        dayHourCell = new DayHourCell(Weekday.MON, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        //-------------------------  Day 2
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h00_c0_imagebutton);
        // Tuesday repeats the Monday pattern with Weekday.TUE. After its block the map holds 96
        // entries.
        dayHourCell = new DayHourCell(Weekday.TUE, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h07_c0_imagebutton);
        // Tuesday hour 7, column 0 is the 63rd put overall: Monday's 48, plus 14 for Tuesday hours
        // 0 to 6, plus this one.
        dayHourCell = new DayHourCell(Weekday.TUE, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h09_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h10_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h12_c0_imagebutton);
        // Tuesday noon, column 0. getCell on this button returns a cell whose toString gives the
        // day's string followed by ", 12, 0".
        dayHourCell = new DayHourCell(Weekday.TUE, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h21_c0_imagebutton);
        // Tuesday hour 21, column 0. Resolving this button's view id through getCellByViewId
        // yields TUE, 21, 0.
        dayHourCell = new DayHourCell(Weekday.TUE, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.TUE, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d2_h23_c1_imagebutton);
        // Tuesday's last cell, hour 23, column 1, brings the total to 96.
        dayHourCell = new DayHourCell(Weekday.TUE, 23, 1);
        cellByButton.put(imageButton, dayHourCell);


        //-------------------------  Day 3
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h00_c0_imagebutton);
        // Wednesday, the d3 buttons, is bound with Weekday.WED, so its cells agree with the d3
        // label that getDayByViewId reports as WED.
        dayHourCell = new DayHourCell(Weekday.WED, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h07_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h09_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h10_c0_imagebutton);
        // Wednesday hour 10, column 0. Resolving this button through getCellByViewId gives day
        // WED, hour 10 and column 0.
        dayHourCell = new DayHourCell(Weekday.WED, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h12_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h14_c0_imagebutton);
        // Wednesday hour 14, column 0 is the 125th put: 96 earlier, plus 28 for hours 0 to 13,
        // plus this one.
        dayHourCell = new DayHourCell(Weekday.WED, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.WED, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d3_h23_c1_imagebutton);
        // Wednesday ends here with the map at 144 entries, three days of 48.
        dayHourCell = new DayHourCell(Weekday.WED, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        //-------------------------  Day 4
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h00_c0_imagebutton);
        // Thursday, d4, uses Weekday.THU. 144 entries precede this block.
        dayHourCell = new DayHourCell(Weekday.THU, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h07_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h09_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h10_c0_imagebutton);
        // Thursday hour 10, column 0 shares hour and column with the Wednesday and Friday hour 10,
        // column 0 buttons. getCellButtonsOfHourColumn(10, 0) therefore returns seven buttons, one
        // from each day block.
        dayHourCell = new DayHourCell(Weekday.THU, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h12_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 15, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h16_c0_imagebutton);
        // Thursday hour 16, column 0. getCellButtonsOfHourColumn(16, 0) returns this button
        // together with the buttons at the same position on the six other days.
        dayHourCell = new DayHourCell(Weekday.THU, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 16, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.THU, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d4_h23_c1_imagebutton);
        // After Thursday's hour 23, column 1 the map holds 192 entries, four of the seven days.
        dayHourCell = new DayHourCell(Weekday.THU, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        //-------------------------  Day 5
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h00_c0_imagebutton);
        // Friday, d5, is bound with Weekday.FRI. Entries 193 to 240 come from this block.
        dayHourCell = new DayHourCell(Weekday.FRI, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h07_c0_imagebutton);
        // Friday hour 7, column 0 is the 207th put: 192 earlier, plus 14 for hours 0 to 6, plus
        // this one.
        dayHourCell = new DayHourCell(Weekday.FRI, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h09_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h10_c0_imagebutton);
        // Friday hour 10, column 0. getCellButtonsOfDay(Weekday.FRI) returns it among Friday's 48
        // buttons, in map order rather than by hour.
        dayHourCell = new DayHourCell(Weekday.FRI, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h12_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h19_c0_imagebutton);
        // Friday hour 19, column 0. getCellButtonsOfDay(Weekday.SAT) excludes it, because the
        // match compares the stored day, not the button's position.
        dayHourCell = new DayHourCell(Weekday.FRI, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.FRI, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d5_h23_c1_imagebutton);
        // Friday's last put leaves 240 entries, five days of 48.
        dayHourCell = new DayHourCell(Weekday.FRI, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        //-------------------------  Day 6
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h00_c0_imagebutton);
        // Saturday, d6, is bound with Weekday.SAT and supplies entries 241 to 288.
        dayHourCell = new DayHourCell(Weekday.SAT, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h07_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h09_c0_imagebutton);
        // Saturday hour 9, column 0 is the 259th put: 240, plus 18 for hours 0 to 8, plus this
        // one.
        dayHourCell = new DayHourCell(Weekday.SAT, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h10_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h12_c0_imagebutton);
        // If this put used a view already bound earlier, the earlier cell would be replaced and
        // the total would fall below 336. Each id here names a separate button, so nothing is
        // replaced.
        dayHourCell = new DayHourCell(Weekday.SAT, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h17_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h20_c1_imagebutton);
        // Saturday hour 20, column 1. The filter for hour 20, column 1 collects it together with
        // the matching buttons of the other days, including Sunday's bound further down, since the
        // scan visits all 336 entries.
        dayHourCell = new DayHourCell(Weekday.SAT, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SAT, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d6_h23_c1_imagebutton);
        // Saturday ends with the map at 288 entries.
        dayHourCell = new DayHourCell(Weekday.SAT, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        //-------------------------  Day 7
        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h00_c0_imagebutton);
        // Sunday, d7, is bound with Weekday.SUN and supplies the last 48 entries.
        dayHourCell = new DayHourCell(Weekday.SUN, 0, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h00_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 0, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h01_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 1, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h01_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 1, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h02_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 2, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h02_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 2, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h03_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 3, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h03_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 3, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h04_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 4, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h04_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 4, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h05_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 5, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h05_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 5, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h06_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 6, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h06_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 6, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h07_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 7, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h07_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 7, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h08_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 8, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h08_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 8, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h09_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 9, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h09_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 9, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h10_c0_imagebutton);
        // Sunday hour 10, column 0. getCellByViewId with this button's id yields a cell with day
        // SUN, hour 10 and column 0, and that exact object is the key that finds the button in
        // buttonByCell.
        dayHourCell = new DayHourCell(Weekday.SUN, 10, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h10_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 10, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h11_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 11, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h11_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 11, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h12_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 12, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h12_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 12, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h13_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 13, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h13_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 13, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h14_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 14, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h14_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 14, 1);
        cellByButton.put(imageButton, dayHourCell);


        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h15_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 15, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h15_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 15, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h16_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 16, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h16_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 16, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h17_c0_imagebutton);
        // Sunday hour 17, column 0 is the 323rd put: 288, plus 34 for hours 0 to 16, plus this
        // one.
        dayHourCell = new DayHourCell(Weekday.SUN, 17, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h17_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 17, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h18_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 18, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h18_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 18, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h19_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 19, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h19_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 19, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h20_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 20, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h20_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 20, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h21_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 21, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h21_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 21, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h22_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 22, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h22_c1_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 22, 1);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h23_c0_imagebutton);
        dayHourCell = new DayHourCell(Weekday.SUN, 23, 0);
        cellByButton.put(imageButton, dayHourCell);

        imageButton = (ImageButton) parent.findViewById(R.id.dialog_camera_settings_hd_schedule__d7_h23_c1_imagebutton);
        // The final put leaves cellByButton at 336 entries: 7 days, 24 hours, 2 columns.
        dayHourCell = new DayHourCell(Weekday.SUN, 23, 1);
        cellByButton.put(imageButton, dayHourCell);

        // map ImageButtons by cells
        buttonByCell.clear();
        // Both derived cell maps are cleared so they end with exactly one entry per bound button.
        cellButtonById.clear();
        // Must run after every cell put above. A button bound after this loop would be reachable
        // through getCell but not through getCellByViewId.
        for (ImageButton button: cellByButton.keySet()) {
            dayHourCell = cellByButton.get(button);
            // Stores each cell object as its own key, since DayHourCell compares by identity. With
            // 336 distinct objects the map ends with 336 entries.
            buttonByCell.put(dayHourCell, button);
            // A missing cell view leaves a null key whose getId throws here, which guarantees that
            // cellByButton holds no null key after construction.
            cellButtonById.put(button.getId(), button);
        }
    }


    /**
     * Plain holder for a cell's day, hour and column. As a non-static inner class, each instance
     * keeps a reference to the enclosing ScheduleGridViews, so code outside must create one
     * through an instance, as in grid.new DayHourCell(...). It overrides neither equals nor
     * hashCode, so two cells with equal fields are still different map keys.
     */
    public class DayHourCell {
        /**
         * Stores the values as given with no range check. bindViews only passes hours 0 to 23 and
         * columns 0 or 1, but nothing stops a caller from building other values.
         */
        public DayHourCell(Weekday day, int hour, int column) {
            this.day = day;
            this.hour = hour;
            this.column = column;
        }

        /**
         * Overriding toString changes only the printed form. Map behaviour still depends on the
         * identity-based equals and hashCode inherited from Object.
         */
        @Override
        public String toString() {
            // Formats as day, hour and column separated by a comma and a space, so a cell at hour
            // 5, column 1 prints the day's string followed by ", 5, 1". Locale.US keeps the %d
            // digits ASCII whatever the device locale.
            return String.format(Locale.US, "%s, %d, %d", day, hour, column);
        }
        /**
         * Public and mutable. Both filters read it on each call, so changing it moves the cell to
         * another day in getCellButtonsOfDay results without touching the maps.
         */
        public Weekday day;
        /**
         * Hour 0 to 23 as bound, compared with == against the filter's hour argument.
         */
        public int hour;
        /**
         * Column 0 or 1 as bound. It must match together with the hour in
         * getCellButtonsOfHourColumn.
         */
        public int column;
    }

    /**
     * Holder for an hour header's hour and column, with the same inner-class and identity rules as
     * DayHourCell.
     */
    public class HourColumn {
        /**
         * Like DayHourCell's constructor, it stores the values without validation.
         */
        public HourColumn(int hour, int column) {
            this.hour = hour;
            this.column = column;
        }

        @Override
        public String toString() {
            // Formats hour and column as "hour, column", so the header bound for hour 7 in column
            // 1 prints "7, 1". Locale.US fixes the digit form.
            return String.format(Locale.US, "%d, %d", hour, column);
        }
        /**
         * Public and mutable. Changing it alters what the object returned by getHourColumnByViewId
         * reports but does not move its entry in textViewByHour, since identity-based hashing
         * ignores the field values.
         */
        public int hour;
        /**
         * Column 0 or 1 as bound in bindViews. Like the hour, changing it leaves the object's map
         * keys unaffected.
         */
        public int column;
    }
}
