/*
 * Fetches the bus lines that serve one stop off the UI thread and hands them, each wrapped in an
 * SBBusLine, to the callback on the UI thread. The caller passes a single map holding the callback
 * under BusLinesLoaderCallback.CALLBACK and the stop id under BUS_STOP_ID.
 */
package com.ralvavex.solobus;

import android.os.AsyncTask;

import com.ralvavex.solobus.datatypes.BusLine;
import com.ralvavex.solobus.services.busservices.BusService;
import com.ralvavex.solobus.services.busservices.FactoryBusService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LoadBusLinesAsyncTask extends AsyncTask<Map<String, Object>, Void, ArrayList<SBBusLine>> {

	public static String BUS_STOP_ID = "busStopIdParam";

	public interface BusLinesLoaderCallback {
		public static String CALLBACK = "callbackParam";

		void onPostLoadBusLines(ArrayList<SBBusLine> result);
	}

	private BusLinesLoaderCallback callback;
	private Integer busStopId;

	@Override
	protected ArrayList<SBBusLine> doInBackground(Map<String, Object>... params) {
		ArrayList<SBBusLine> result = null;
		loadParams(params[0]);
		BusService busService = FactoryBusService.getIMMBusService();
		try {
			result = new ArrayList<SBBusLine>();
			List<BusLine> busLines = busService.getLinesForBusStop(busStopId);
			for (BusLine busLine : busLines) {
				result.add(new SBBusLine(busLine));
			}
		} catch (IOException e) {
			// An IOException yields null, which the callback treats as service unavailable, unlike
			// an empty list, which means the stop has no lines.
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<SBBusLine> result) {
		callback.onPostLoadBusLines(result);
	}

	private void loadParams(Map<String, Object> params) {
		callback = (BusLinesLoaderCallback) params.get(BusLinesLoaderCallback.CALLBACK);
		busStopId = (Integer) params.get(BUS_STOP_ID);
	}

}
