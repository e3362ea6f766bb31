/*
 * Looks up, in the background, the GPS position for a street id and corner id and converts it to a
 * map LatLng through LocationHelper. onPostExecute sends a null result to onErrorLoadLocation and
 * any other result to onPostLoadLocation.
 */
package com.ralvavex.solobus;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvavex.solobus.services.locationservices.FactoryLocationService;
import com.ralvavex.solobus.services.locationservices.LocationService;

import java.util.Map;

class LoadLocationAsyncTask extends AsyncTask<Map<String, Object>, Void, LatLng> {

	public static String STREET_ID = "LoadLocationAsyncTask.STREET_ID";
	public static String CORNER_ID = "LoadLocationAsyncTask.CORNER_ID";

	public interface LocationLoaderCallback {
		public static String CALLBACK = "LocationLoaderCallback.CALLBACK";
		void onPostLoadLocation(LatLng latLng);
		void onErrorLoadLocation();
	}

	private LocationLoaderCallback callback;
	private Integer streetId;
	private Integer cornerId;

	@Override
	protected LatLng doInBackground(Map<String, Object>... params) {
		LatLng result = null;
		loadParams(params[0]);
		LocationService locationService = FactoryLocationService.getIMMLocationService();
		// If the task is cancelled before the lookup, no call is made, and the null result is not
		// delivered because AsyncTask calls onCancelled instead of onPostExecute.
		if (!isCancelled()) {
			// Every Exception is caught, so any failure in the lookup or conversion leaves result
			// null and ends in onErrorLoadLocation.
			try {
				result = LocationHelper.locationToLatLng(locationService.getGPSLocations(streetId, cornerId));
			} catch (Exception e) {

			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(LatLng result) {
		if (result == null) {
			callback.onErrorLoadLocation();
		} else {
			callback.onPostLoadLocation(result);
		}
	}

	private void loadParams(Map<String, Object> params) {
		callback = (LocationLoaderCallback) params.get(LocationLoaderCallback.CALLBACK);
		streetId = (Integer) params.get(STREET_ID);
		cornerId = (Integer) params.get(CORNER_ID);
	}

}
