/*
 * Robolectric tests of BusStopLinesActivity, run against the local city-services server that
 * CityServices starts. Each test opens the activity for a stop id, then drives it through its
 * spinners, time picker dialog, list rows, reload button and back key. All AsyncTask work goes to
 * a paused executor, so nothing runs until runTasks drains it. runTasks alternates between that
 * executor and the main looper, so results are posted back before any assertion. The buses helper
 * reads each row's line, destination and hour text, and the other reading helpers build on it.
 */
package com.ralvavex.solobus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvavex.solobus.datatypes.Hour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusStopLinesActivityTest {

    /**
     * The destination that rows of each line show at stop 3005; the first test checks every row's
     * destination against its line here.
     */
    private static final Map<String, String> DESTINATIONS = new HashMap<String, String>();
    static {
        DESTINATIONS.put("183", "POCITOS");
        DESTINATIONS.put("526", "PLAYA MALVÍN");
        DESTINATIONS.put("D10", "CIUDAD VIEJA");
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set as the AsyncTask executor in setUp, so the activity's loads wait until runTasks runs
     * them and their order does not depend on timing.
     */
    private PausedExecutorService background;
    /**
     * Kept so a test can recreate the activity as a configuration change would.
     */
    private ActivityController<BusStopLinesActivity> controller;
    private BusStopLinesActivity activity;

    /**
     * Starting the server here is harmless after the first test, since CityServices only starts it
     * while its system property is unset; a fresh executor per test keeps tasks from leaking
     * between tests.
     */
    @Before
    public void setUp() throws IOException {
        CityServices.start();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void showsTheStopItsLinesAndItsBusesOfTodayFromOneMinuteAgo() {
        // The default start time is one minute before now. Reading the clock before and after
        // opening lets the check pass across a minute boundary: opening at 10:00:59 and finishing
        // at 10:01:00 accepts either 09:59 or 10:00.
        Hour before = Hour.getCurrent();
        before.substract(60);
        open("3005");
        Hour after = Hour.getCurrent();
        after.substract(60);

        assertEquals("GARCÍA DE ZÚÑIGA Y COLOMBES", text(R.id.bus_stop_lines_header_bus_stop_description_text_view));
        assertEquals(Arrays.asList(context.getString(R.string.all_lines), "183", "526", "D10"), items(lineSpinner().getAdapter()));
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Expected day spinner position: 0 for Monday to Friday, 1 for Saturday, 2 for Sunday.
        int dayType = dayOfWeek == Calendar.SUNDAY ? 2 : dayOfWeek == Calendar.SATURDAY ? 1 : 0;
        assertEquals(dayType, daySpinner().getSelectedItemPosition());
        String from = text(R.id.bus_stop_lines_search_pick_time_button);
        assertTrue(from.equals(before.getFormattedHour()) || from.equals(after.getFormattedHour()));

        List<String[]> buses = buses();
        assertFalse(buses.isEmpty());
        for (String[] bus : buses) {
            assertEquals(DESTINATIONS.get(bus[0]), bus[1]);
            // Hours are zero-padded "HH:mm" text, so string order equals time order ("09:05" <
            // "10:00"), and every row must be at or after the start time.
            assertTrue(bus[2].compareTo(from) >= 0);
        }
        // The progress bar is hidden again once the load has finished.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bus_stop_lines_header_loading_progress_bar).getVisibility());
    }

    @Test
    public void aChosenLineOrTappedRowKeepsThatLineAndBackReturnsToAllLinesThenLeaves() {
        open("3005");
        // Fixing a business day at 12:00 makes the rows independent of when the test runs; all
        // three lines have buses then.
        select(daySpinner(), 0);
        pickTime(12, 0);
        assertEquals(new HashSet<String>(DESTINATIONS.keySet()), linesListed());

        // Position 3 is D10 because position 0 is the all-lines entry.
        select(lineSpinner(), 3);
        assertEquals(Collections.singleton("D10"), linesListed());
        assertEquals(19, buses().size());

        // The first back only clears the line filter and keeps the activity open.
        pressBack();
        assertEquals(0, lineSpinner().getSelectedItemPosition());
        assertEquals(3, linesListed().size());
        assertFalse(activity.isFinishing());

        ListView list = (ListView) activity.findViewById(R.id.bus_stop_lines_main_list_view);
        int row = 0;
        // Finds the first 526 row; tapping it must filter to that row's line, which is spinner
        // position 2.
        while (!"526".equals(buses().get(row)[0])) {
            row++;
        }
        list.performItemClick(null, row, row);
        runTasks();
        assertEquals(2, lineSpinner().getSelectedItemPosition());
        assertEquals(Collections.singleton("526"), linesListed());

        // The first back clears the filter again, and the second back finishes the activity.
        pressBack();
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDayTypeAndThePickedTimeChooseTheBuses() {
        open("3005");
        // D10 on a Saturday from 12:00 runs hourly, and the pick button shows the picked time.
        select(lineSpinner(), 3);
        select(daySpinner(), 1);
        pickTime(12, 0);
        assertEquals("12:00", text(R.id.bus_stop_lines_search_pick_time_button));
        assertEquals(Arrays.asList("12:00", "13:00", "14:00"), hours());

        // D10 has no Sunday buses, so the list empties and the no_results toast appears.
        select(daySpinner(), 2);
        assertTrue(buses().isEmpty());
        assertEquals(context.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());

        select(daySpinner(), 0);
        select(lineSpinner(), 0);
        // All lines on a business day from 23:00: the list ends at 23:59 and does not wrap past
        // midnight.
        pickTime(23, 0);
        assertEquals(Arrays.asList("23:09", "23:19", "23:29", "23:39", "23:49", "23:59"), hours());

        activity.findViewById(R.id.bus_stop_lines_header_reload_button).performClick();
        // Visible right after the click, because the reload task is still waiting in the paused
        // executor.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bus_stop_lines_header_loading_progress_bar).getVisibility());
        runTasks();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bus_stop_lines_header_loading_progress_bar).getVisibility());
        assertEquals(6, buses().size());

        // The open time picker outlives a rotation and sets the time on the new screen
        activity.findViewById(R.id.bus_stop_lines_search_pick_time_button).performClick();
        shadowOf(getMainLooper()).idle();
        // Rebuilds the activity with the dialog still open; "activity" now refers to the new
        // instance, whose button must receive the confirmed 05:30.
        activity = controller.recreate().get();
        runTasks();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(5, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals("05:30", text(R.id.bus_stop_lines_search_pick_time_button));
    }

    @Test
    public void anUnknownStopTellsTheServiceIsNotAvailable() {
        // An unknown stop gives the service_not_available toast, leaves only the all-lines entry
        // in the spinner and shows no rows.
        open("9999");
        assertEquals(context.getString(R.string.service_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lineSpinner().getCount());
        assertTrue(buses().isEmpty());
    }

    /**
     * setup takes the activity through create, start and resume; runTasks then lets its initial
     * loads finish.
     */
    private void open(String busStopId) {
        Intent intent = new Intent(context, BusStopLinesActivity.class).putExtra(BusStopLinesActivity.BUS_STOP_ID, busStopId);
        controller = Robolectric.buildActivity(BusStopLinesActivity.class, intent).setup();
        activity = controller.get();
        runTasks();
    }

    /**
     * Idling may start new background tasks, and background tasks post results back to the looper.
     * The loop repeats until runAll finds nothing to run, so the last pass is an idle followed by
     * an empty runAll.
     */
    private void runTasks() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /**
     * setSelection fires the spinner listener through the main looper; runTasks then completes the
     * reload it starts.
     */
    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        runTasks();
    }

    /**
     * The click opens the dialog on the looper. The dialog must be in 24-hour view; the positive
     * button applies the time as a user would.
     */
    private void pickTime(int hour, int minute) {
        activity.findViewById(R.id.bus_stop_lines_search_pick_time_button).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getIs24HourView());
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    /**
     * Activity handles back on the up event of a tracked down event, so both events are sent.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        runTasks();
    }

    private Spinner lineSpinner() {
        return (Spinner) activity.findViewById(R.id.bus_stop_lines_search_bus_line_spinner);
    }

    private Spinner daySpinner() {
        return (Spinner) activity.findViewById(R.id.bus_stop_lines_search_day_type_spinner);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each item's toString, so BusLine entries appear as their line text.
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    // Line, destination and hour of each row, as the list shows them
    private List<String[]> buses() {
        ListView list = (ListView) activity.findViewById(R.id.bus_stop_lines_main_list_view);
        List<String[]> buses = new ArrayList<String[]>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so every row is read, not
            // only those laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            buses.add(new String[] {((TextView) row.findViewById(R.id.bus_stop_lines_line)).getText().toString(),
                    ((TextView) row.findViewById(R.id.bus_stop_lines_destination)).getText().toString(),
                    ((TextView) row.findViewById(R.id.bus_stop_lines_hour)).getText().toString()});
        }
        return buses;
    }

    /**
     * The distinct lines among the rows.
     */
    private HashSet<String> linesListed() {
        HashSet<String> lines = new HashSet<String>();
        for (String[] bus : buses()) {
            lines.add(bus[0]);
        }
        return lines;
    }

    /**
     * Row hours in list order.
     */
    private List<String> hours() {
        List<String> hours = new ArrayList<String>();
        for (String[] bus : buses()) {
            hours.add(bus[2]);
        }
        return hours;
    }
}
