package com.ralvavex.solobus;

import android.os.AsyncTask;

import com.ralvavex.solobus.datatypes.Street;
import com.ralvavex.solobus.services.locationservices.FactoryLocationService;
import com.ralvavex.solobus.services.locationservices.LocationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads streets, or the corners of a street, in the background and reports the result
 * through a {@link StreetsLoaderCallback}.
 */
public class LoadStreetsAsyncTask extends AsyncTask<Map<String,Object>, Integer, ArrayList<Street> > {

    public static String STREET_NAME = "LoadStreetsAsyncTask.STREET_NAME";
    public static String STREET_ID = "LoadStreetsAsyncTask.STREET_ID";

    public interface StreetsLoaderCallback {
        public String CALLBACK = "StreetsLoaderCallback.CALLBACK";
        public void onPostStreetsLoad(ArrayList<Street> streets); //Solo una de estas dos se activará. "Postexec" o "Error"
        public void onErrorStreetsLoad();
        public void onPostCornersLoad(ArrayList<Street> corners);
        public void onErrorCornersLoad();
        public void onCancelStreetsLoad();
        public void onCancelCornersLoad();
    }

    private StreetsLoaderCallback callback;
    private String streetName;
    private int streetId; //Solo se usa para cargar las esquinas.
    private boolean loadCorners;

    /**
     * Loads streets or corners according to params. Expects a single parameter which is a {@code Map<String,Object>}
     * that contains:
     * <li> LoadStreetsAsyncTask.STREET_NAME in String.
     * <li> StreetsLoaderCallback.CALLBACK in StreetsLoaderCallback.
     * </li>Optionally, if you want corners to be loaded, it must also contain:
     * <li> LoadStreetsAsyncTask.STREET_ID in Integer.
     * @param params single mapping of params.
     * @return streets/corners, or null on error.
     */
    @Override
    protected ArrayList<Street> doInBackground(Map<String, Object>... params) {
        loadParams(params[0]);

        LocationService service = FactoryLocationService.getIMMLocationService();

        List<Street> streets;

        if(isCancelled()) return new ArrayList<>();

        if(loadCorners) {
            try {
                streets = service.getCorners(streetId, streetName);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                streets = service.getStreets(streetName);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return new ArrayList<>(streets);
    }

    /**
     * Invoked after streets/corners are loaded. Calls correspondent {@code callback} methods.
     * @param result loaded streets/corners, or null on error.
     */
    @Override
    protected void  onPostExecute (ArrayList<Street> result) {

        if(loadCorners) {
            if (result == null)
                callback.onErrorCornersLoad();
            else
                callback.onPostCornersLoad(result);
        } else {
            if (result == null)
                callback.onErrorStreetsLoad();
            else
                callback.onPostStreetsLoad(result);
        }
    }
    @Override
    protected void onCancelled() {
        if(callback != null) {
            if(loadCorners)
                callback.onCancelCornersLoad();
            else
                callback.onCancelStreetsLoad();
        }
    }

    /**
     * Loads the params.
     * @param params params.
     */
    private void loadParams(Map<String, Object> params) {
        this.callback = (StreetsLoaderCallback) params.get(StreetsLoaderCallback.CALLBACK);
        this.streetName = (String) params.get(STREET_NAME);

        this.loadCorners = params.containsKey(STREET_ID);

        if(loadCorners)
            this.streetId = (int) params.get(STREET_ID);
    }
}
