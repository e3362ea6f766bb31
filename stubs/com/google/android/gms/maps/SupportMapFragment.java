/*
 * Stand-in for the Google Maps SDK's SupportMapFragment: the SDK that has getMap() is not served, and
 * the one that is draws through the Play services app, which this machine lacks. Nothing is drawn:
 * the fragment's view only gives the map its size, and the map reports its camera once it has one,
 * as the real map does once it is loaded.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity()) {
            @Override
            protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                map.cameraChanged();
            }
        };
        map = new GoogleMap(view);
        return view;
    }

    /**
     * @return the map, or null while the fragment has no view.
     */
    public GoogleMap getMap() {
        return map;
    }
}
