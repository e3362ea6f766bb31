/*
 * Fetches the description of one bus stop in the background and passes it to the callback on the
 * UI thread, reading the callback and stop id from the map given to execute.
 */
package com.ralvavex.solobus;

import android.os.AsyncTask;

import com.ralvavex.solobus.services.busservices.BusService;
import com.ralvavex.solobus.services.busservices.FactoryBusService;

import java.io.IOException;
import java.util.Map;

class LoadBusStopDescriptionAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {

	public static String BUS_STOP_ID = "LoadBusStopDescriptionAsyncTask.BUS_STOP_ID";

	public interface BusStopDescriptionLoaderCallback {
		public static String CALLBACK = "BusStopDescriptionLoaderCallback.CALLBACK";

		void onPostLoadBusStopDescription(String busStopDescription);
	}

	private BusStopDescriptionLoaderCallback callback;
	private Integer busStopId;

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		// Stays empty if the task was cancelled before the call, and becomes null on an
		// IOException.
		String result = "";
		loadParams(params[0]);
		BusService busService = FactoryBusService.getIMMBusService();
		try {
			if (!isCancelled()) {
				result = busService.getBusStopForId(busStopId).getDescription();
			}
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Not reached for a cancelled task, because AsyncTask then calls onCancelled instead,
		// which this class leaves as default.
		callback.onPostLoadBusStopDescription(result);
	}

	private void loadParams(Map<String, Object> params) {
		callback = (BusStopDescriptionLoaderCallback) params.get(BusStopDescriptionLoaderCallback.CALLBACK);
		busStopId = (Integer) params.get(BUS_STOP_ID);
	}

}
