package com.ralvavex.solobus;

import android.os.AsyncTask;

import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.Hour;
import com.ralvavex.solobus.services.busservices.BusService;
import com.ralvavex.solobus.services.busservices.FactoryBusService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Loads, in the background, the passages at one stop for a day type from a start hour, either for
 * all lines or for one line. The map given to execute carries the callback, stop id, SBBusLine,
 * SBDayType and Hour under the keys declared here. The callback gets the list, or null on failure,
 * in onPostExecute. onFinalStepLoadBusStopLines is called from onCancelled, so the caller can end
 * its loading state either way.
 */
class LoadBusStopLinesAsyncTask extends AsyncTask<Map<String, Object>, Void, ArrayList<BusStopLine>> {

	public static String BUS_STOP_ID = "busStopIdParam";
	public static String BUS_LINE = "busLineParam";
	public static String DAY_TYPE = "dayTypeParam";
	public static String HOUR = "hourParam";

	public interface BusStopLinesLoaderCallback {
		public static String CALLBACK = "callbackParam";
		void onPostLoadBusStopLines(ArrayList<BusStopLine> result);
		void onFinalStepLoadBusStopLines();
	}

	private BusStopLinesLoaderCallback callback;
	private Integer busStopId;
	private SBBusLine busLine;
	private SBDayType dayType;
	private Hour hour;

	@Override
	protected ArrayList<BusStopLine> doInBackground(Map<String, Object>... params) {
		ArrayList<BusStopLine> result = null;
		loadParams(params[0]);
		BusService busService = FactoryBusService.getIMMBusService();
		try {
			// For the all-lines entry the line id is left out of the service call; any other entry
			// filters by busLine.getId().
			if (busLine.isAllBusLinesBusLine()) {
				result = new ArrayList<BusStopLine>(busService.getLinesForBusStop(busStopId, dayType.getDayType(), hour));
			} else {
				result = new ArrayList<BusStopLine>(busService.getLinesForBusStop(busStopId, dayType.getDayType(), busLine.getId(), hour));
			}
		} catch (IOException e) {
			// Null tells the callback the service failed, which differs from an empty list,
			// meaning no passages match.
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<BusStopLine> result) {
		callback.onPostLoadBusStopLines(result);
	}

	@Override
	protected void onCancelled() {
		// Cancelled tasks skip onPostExecute, so this is the only place they hand control back to
		// the caller.
		callback.onFinalStepLoadBusStopLines();
	}

	private void loadParams(Map<String, Object> params) {
		callback = (BusStopLinesLoaderCallback) params.get(BusStopLinesLoaderCallback.CALLBACK);
		busStopId = (Integer) params.get(BUS_STOP_ID);
		busLine = (SBBusLine) params.get(BUS_LINE);
		dayType = (SBDayType) params.get(DAY_TYPE);
		hour = (Hour) params.get(HOUR);
	}

}
