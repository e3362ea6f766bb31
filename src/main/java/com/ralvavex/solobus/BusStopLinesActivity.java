/*
 * Shows the scheduled passages at one bus stop, filtered by bus line, day type and a start time.
 * onCreate reads the stop id from the launching Intent, sets up the state fields, binds the views
 * to them and then starts three background loads. Their callbacks fill in the stop description,
 * the bus line spinner and the list. Every change of line, day type or time, a list-row tap, the
 * reload button and back with a line selected all lead to loadBusStopLines, which shows the
 * progress bar and runs a new task with the current filter. The spinner and list adapters wrap the
 * busLines and busStopLines lists directly, so those lists are changed in place.
 */
package com.ralvavex.solobus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.Hour;

import java.util.ArrayList;
import java.util.HashMap;

public class BusStopLinesActivity extends FragmentActivity implements LoadBusStopLinesAsyncTask.BusStopLinesLoaderCallback, LoadBusLinesAsyncTask.BusLinesLoaderCallback, LoadBusStopDescriptionAsyncTask.BusStopDescriptionLoaderCallback, TimePickerDialog.OnTimeSetListener {

	/**
	 * Intent extra key; its value must be a string of digits, because initializeBusStop parses it
	 * with Integer.parseInt.
	 */
	public static final String BUS_STOP_ID = "com.ralvavex.solobus.BUS_STOP_ID";
	/**
	 * Tag under which the time picker fragment is added to the support fragment manager.
	 */
	public static final String TIME_PICKER = "com.ralvavex.solobus.TIME_PICKER";

	/**
	 * Taken from Hour.MINUTE_IN_SECONDS and subtracted once from the current time in
	 * initializeHour.
	 */
	public static final Integer ONE_MINUTE = Hour.MINUTE_IN_SECONDS;

	private Spinner busLineSpinner;
	private ArrayAdapter<SBBusLine> busLineSpinnerAdapter;
	private Spinner dayTypeSpinner;
	private ListView busStopLinesListView;
	private BusStopLinesArrayAdapter busStopLinesAdapter;
	private ProgressBar loadingProgressBar;
	private TextView busStopDescripionTextView;
	private Button reloadButton;
	private Button pickTimeButton;

	private Integer busStopId;
	/**
	 * Shared first entry of busLines; while it is the selected line, the stop-lines task asks for
	 * every line at the stop instead of filtering by one line id.
	 */
	private SBBusLine allBusLinesBusLine;
	/**
	 * Backing list of the bus line spinner adapter; it holds only the all-lines entry until
	 * onPostLoadBusLines appends the fetched lines.
	 */
	private ArrayList<SBBusLine> busLines;
	private SBBusLine busLine;
	private SBDayType dayType;
	private Hour hour;
	/**
	 * Backing list of the list adapter; renderBusStopLines clears and refills this same instance
	 * so the adapter sees the change.
	 */
	private ArrayList<BusStopLine> busStopLines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_stop_lines_main);

		initializeData();
		prepareUI();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first clears a line filter: with a specific line chosen, it selects the all-lines
		// entry again, which reloads through the spinner listener, and consumes the key. Only from
		// the all-lines entry does back reach the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!busLine.isAllBusLinesBusLine()) {
				busLine = SBBusLine.getAllBusLinesBusLine(this);
				// indexOf compares with equals, so the entry is found only if this instance equals
				// the one stored at position 0; otherwise indexOf returns -1.
				busLineSpinner.setSelection(busLines.indexOf(busLine));
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initializeData() {
		Intent intent = getIntent();
		initializeBusStop(intent);
		initializeBusLines();
		initializeBusLine();
		initializeDayType();
		initializeHour();
		initializeBusStopLines();
	}

	private void initializeBusStop(Intent intent) {
		String busStopIdParam = intent.getStringExtra(BUS_STOP_ID);
		// Throws NumberFormatException if the extra is missing or not a whole number, which stops
		// onCreate before any listener is set.
		busStopId = Integer.parseInt(busStopIdParam);
	}

	private void initializeBusLines() {
		allBusLinesBusLine = SBBusLine.getAllBusLinesBusLine(this);
		busLines = new ArrayList<SBBusLine>();
		// The list starts with exactly one entry; loadBusLines uses that size of 1 to tell that
		// the real lines have not been fetched yet.
		busLines.add(allBusLinesBusLine);
	}

	private void initializeBusLine() {
		busLine = allBusLinesBusLine;
	}

	private void initializeDayType() {
		dayType = SBDayType.getDefault();
	}

	private void initializeHour() {
		hour = Hour.getCurrent();
		//start one minute before the current time
		hour.substract(ONE_MINUTE);
	}

	private void initializeBusStopLines() {
		busStopLines = new ArrayList<BusStopLine>();
	}

	private void prepareUI() {
		findComponents();
		prepareSearch();
		prepareBusStopLinesListView();
	}

	private void findComponents() {
		pickTimeButton = (Button) findViewById(R.id.bus_stop_lines_search_pick_time_button);
		reloadButton = (Button) findViewById(R.id.bus_stop_lines_header_reload_button);
		busLineSpinner = (Spinner) findViewById(R.id.bus_stop_lines_search_bus_line_spinner);
		dayTypeSpinner = (Spinner) findViewById(R.id.bus_stop_lines_search_day_type_spinner);
		busStopLinesListView = (ListView) findViewById(R.id.bus_stop_lines_main_list_view);
		loadingProgressBar = (ProgressBar) findViewById(R.id.bus_stop_lines_header_loading_progress_bar);
		busStopDescripionTextView = (TextView) findViewById(R.id.bus_stop_lines_header_bus_stop_description_text_view);
	}

	private void prepareSearch() {
		prepareBusLineSpinner();
		prepareDayTypeSpinner();
		preparePickTimeButton();
		prepareReloadButton();
		prepareBusStopDescriptionTextView();
	}

	private void prepareBusLineSpinner() {
		busLineSpinnerAdapter = new ArrayAdapter<SBBusLine>(this, android.R.layout.simple_spinner_item, busLines);
		busLineSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		busLineSpinner.setAdapter(busLineSpinnerAdapter);
		// At start this selects the all-lines entry at position 0.
		busLineSpinner.setSelection(busLines.indexOf(busLine));
		busLineSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Fires for user choices and also for the setSelection calls made by back
						// and by list-row taps, so each of these reloads the list.
						busLine = (SBBusLine) parent.getItemAtPosition(position);
						loadBusStopLines();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) { }
				});
	}

	private void prepareDayTypeSpinner() {
		ArrayAdapter<SBDayType> dayTypeSpinnerAdapter = new ArrayAdapter<SBDayType>(this, android.R.layout.simple_spinner_item, SBDayType.getAll());
		dayTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dayTypeSpinner.setAdapter(dayTypeSpinnerAdapter);
		// Selects by getOrdinal, so SBDayType.getAll must list the day types in ordinal order for
		// the default to show correctly.
		dayTypeSpinner.setSelection(dayType.getOrdinal());
		dayTypeSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						dayType = (SBDayType) parent.getItemAtPosition(position);
						loadBusStopLines();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) { }
				});
	}

	private void preparePickTimeButton() {
		// Only shows the start time; the picker itself is opened by showTimePickerDialog.
		pickTimeButton.setText(hour.getFormattedHour());
	}

	private void prepareReloadButton() {
		reloadButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadBusStopLines();
					}
				});

	}

	private void prepareBusStopDescriptionTextView() {
		//Clears the focus when tapped
		busStopDescripionTextView.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.hasFocus()) {
							v.clearFocus();
						}
					}

				});
		//To request the focus
		busStopDescripionTextView.requestFocus();
	}

	private void prepareBusStopLinesListView() {

		// The adapter is given the busStopLines field itself, which renderBusStopLines relies on
		// when it updates the list in place.
		busStopLinesAdapter = new BusStopLinesArrayAdapter(this, R.layout.bus_stop_lines_list_item, busStopLines);
		busStopLinesListView.setAdapter(busStopLinesAdapter);
		busStopLinesListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BusStopLine busStopLine = (BusStopLine) parent.getItemAtPosition(position);
						// Tapping a row filters by that row's line. A new SBBusLine wraps the
						// row's line and is looked up in busLines by equals, and the selection
						// change reloads through the spinner listener. If the lines have not
						// loaded yet, indexOf gives -1.
						busLine = new SBBusLine(busStopLine.getBusLine());
						busLineSpinner.setSelection(busLines.indexOf(busLine));
					}
				});
	}

	private void loadData() {
		// The three tasks run independently, and their callbacks can arrive on the UI thread in
		// any order.
		loadBusStopDescription();
		loadBusLines();
		loadBusStopLines();
	}

	private void loadBusStopDescription() {
		new LoadBusStopDescriptionAsyncTask().execute(busStopDescriptionParamsHash());
	}

	@Override
	public void onPostLoadBusStopDescription(String busStopDescription) {
		// A null description means the service call failed with an IOException.
		if (busStopDescription != null) {
			busStopDescripionTextView.setText(busStopDescription);
		} else {
			showToast(this.getString(R.string.service_not_available));
		}
	}

	private HashMap<String, Object> busStopDescriptionParamsHash() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(LoadBusStopDescriptionAsyncTask.BusStopDescriptionLoaderCallback.CALLBACK, this);
		params.put(LoadBusStopDescriptionAsyncTask.BUS_STOP_ID, busStopId);
		return params;
	}

	private void loadBusLines() {
		// Fetches only while busLines holds just the all-lines entry, so the lines are appended at
		// most once.
		if (busLines.size() == 1) {
			new LoadBusLinesAsyncTask().execute(busLinesParamsHash());
		}
	}

	@Override
	public void onPostLoadBusLines(ArrayList<SBBusLine> result) {
		if (result != null) {
			if (!result.isEmpty()) {
				// Appended after the all-lines entry, which stays at position 0.
				busLines.addAll(result);
				busLineSpinnerAdapter.notifyDataSetChanged();
			} else {
				showToast(this.getString(R.string.no_results));
			}
		} else {
			showToast(this.getString(R.string.service_not_available));
		}
	}

	private HashMap<String, Object> busLinesParamsHash() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(LoadBusLinesAsyncTask.BusLinesLoaderCallback.CALLBACK, this);
		// Uses the key constant of LoadBusStopLinesAsyncTask. It has the same value,
		// "busStopIdParam", as LoadBusLinesAsyncTask.BUS_STOP_ID, and both CALLBACK keys are
		// "callbackParam", so the task finds both values.
		params.put(LoadBusStopLinesAsyncTask.BUS_STOP_ID, busStopId);
		return params;
	}

	private void onPreLoadBusStopLines() {
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	private void loadBusStopLines() {
		// The progress bar shown here is hidden again by onFinalStepLoadBusStopLines, either after
		// the result is rendered or when the task is cancelled.
		onPreLoadBusStopLines();
		callLoadBusStopLinesAsyncTask();
	}

	@Override
	public void onPostLoadBusStopLines(ArrayList<BusStopLine> result) {
		renderBusStopLines(result);
		onFinalStepLoadBusStopLines();
	}

	@Override
	public void onFinalStepLoadBusStopLines() {
		loadingProgressBar.setVisibility(View.INVISIBLE);
	}

	private void callLoadBusStopLinesAsyncTask() {
		new LoadBusStopLinesAsyncTask().execute(busStopLinesParamsHash());
	}

	private HashMap<String, Object> busStopLinesParamsHash() {
		// Captures the filter at call time; a later change of busLine, dayType or hour replaces
		// the field and starts another task rather than altering this map.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(LoadBusStopLinesAsyncTask.BusStopLinesLoaderCallback.CALLBACK, this);
		params.put(LoadBusStopLinesAsyncTask.BUS_STOP_ID, busStopId);
		params.put(LoadBusStopLinesAsyncTask.BUS_LINE, busLine);
		params.put(LoadBusStopLinesAsyncTask.DAY_TYPE, dayType);
		params.put(LoadBusStopLinesAsyncTask.HOUR, hour);
		return params;
	}

	private void renderBusStopLines(ArrayList<BusStopLine> result) {
		if (result != null) {
			// Results replace the list. An empty result clears the rows and shows no_results,
			// while a null result from a failed service call keeps the previous rows and only
			// shows service_not_available.
			if (!result.isEmpty()) {
				busStopLines.clear();
				busStopLines.addAll(result);
				busStopLinesAdapter.notifyDataSetChanged();
			} else {
				busStopLines.clear();
				busStopLinesAdapter.notifyDataSetChanged();
				showToast(this.getString(R.string.no_results));
			}
		} else {
			showToast(this.getString(R.string.service_not_available));
		}
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void showTimePickerDialog(View v) {
		// The picker opens at the current filter time, with hours and minutes only.
		DialogFragment timePicker = new TimePickerFragment(this, hour.getHours(), hour.getMinutes());
		timePicker.show(getSupportFragmentManager(), TIME_PICKER);
	}

	@Override
	public void onTimeSet(TimePicker view, int pickerHour, int pickerMinute) {
		// Seconds are reset to zero and the hour object is replaced; for example, picking 14:05
		// gives 14:05:00 as the new start time before the reload.
		hour = new Hour(pickerHour, pickerMinute, 0);
		pickTimeButton.setText(hour.getFormattedHour());
		loadBusStopLines();
	}

	@SuppressLint("ValidFragment")
	public static class TimePickerFragment extends DialogFragment {

		private TimePickerDialog.OnTimeSetListener listener;
		private int hour;
		private int minute;

		// Android re-creates the fragment with this one after a rotation; the dialog restores its own time
		public TimePickerFragment() {
			super();
		}

		public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
			super();
			this.listener = listener;
			this.hour = hour;
			this.minute = minute;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// After a re-creation the listener field is empty, so the hosting activity is used
			// instead; it must implement OnTimeSetListener.
			if (listener == null) {
				listener = (TimePickerDialog.OnTimeSetListener) getActivity();
			}
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), listener, hour, minute, true);
			// The dialog itself is the positive button's listener; TimePickerDialog handles that
			// click by calling onTimeSet on the listener.
			timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.time_picker_dialog_button_positive), timePickerDialog);
			// The negative button gets its own empty listener, so closing the dialog with it does
			// not call onTimeSet.
			timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.time_picker_dialog_button_negative), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//cancels without change time, nothing to do here
				}
			});
			return timePickerDialog;
		}
	}

}
