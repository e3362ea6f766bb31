/*
 * Robolectric tests of MapsActivity and PositioningService, run against the local city-services
 * server. They cover the camera, the stop markers, the single blue-dot marker for the position,
 * the toasts, and the search panel with its street and corner autocomplete fields. Location fixes
 * come from the shadow LocationManager. Network work waits in a paused AsyncTask executor that the
 * helpers drain. Slide animations are passed by advancing the main looper 700 ms. Markers are told
 * apart by icon resource: bus_stop for stops and blue_dot for the position.
 */
package com.ralvavex.solobus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    // The stops of the bundled database that a 320 x 414 px map shows around the default position at zoom 17
    private static final Set<String> STOPS_AROUND_DEFAULT_POSITION = new HashSet<String>(Arrays.asList(
            "2999", "3000", "3001", "3004", "3005", "3006", "3009", "3010", "3011", "3014", "3015", "3016"));

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private PausedExecutorService background;
    private MapsActivity activity;
    /**
     * The map of the activity's fragment; helpers move its camera and read its markers.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws IOException {
        CityServices.start();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    // A position request with no answer falls back after 30 s from its timer's thread: answer each within its test
    @After
    public void answerThePositionRequests() {
        // Both providers get a fix, so whichever one a request listens to is answered.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager).simulateLocation(location(provider, -34.883608, -56.181936, System.currentTimeMillis()));
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * setupActivity takes the activity through resume, so the map fragment is attached and its map
     * can be read.
     */
    private void start() {
        activity = Robolectric.setupActivity(MapsActivity.class);
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.maps_map_view)).getMap();
    }

    @Test
    public void startsOnTheDefaultPositionWithTheStopsInView() {
        start();
        // Before any fix the camera sits at the default position at zoom 17, with the blue dot
        // there too and the waiting toast shown.
        assertCameraAt(-34.883608, -56.181936);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        assertEquals(STOPS_AROUND_DEFAULT_POSITION, stopsShown());
        assertBlueDotAt(-34.883608, -56.181936);
        assertEquals(context.getString(R.string.waiting_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goesToTheDeliveredLocationAndAgainWithEitherSelectLocationButton() {
        start();
        // A delivered GPS fix moves both the camera and the blue dot.
        deliver(-34.884059, -56.181933);
        assertCameraAt(-34.884059, -56.181933);
        assertBlueDotAt(-34.884059, -56.181933);

        // The button asks for a new fix, and the next delivered one moves the camera again.
        activity.findViewById(R.id.maps_buttons_select_location_button).performClick();
        deliver(-34.882256, -56.181951);
        assertCameraAt(-34.882256, -56.181951);

        // With the search panel slid in, the panel's own select location button works the same
        // way.
        slide(R.id.maps_buttons_search_button);
        activity.findViewById(R.id.maps_buttons_fake_select_location_button).performClick();
        deliver(-34.883165, -56.183036);
        assertCameraAt(-34.883165, -56.183036);
        assertBlueDotAt(-34.883165, -56.183036);
    }

    @Test
    public void thePositioningServiceAsksAgainAfterAFix() {
        final List<Location> locations = new ArrayList<Location>();
        // Two requests with one fix each must give two callbacks, the second with the second
        // latitude. A request ends with its fix, and a later call listens again.
        PositioningService positioningService = new PositioningService(context, new PositioningService.LocationResult() {
            @Override
            void gotLocation(Location location) {
                locations.add(location);
            }
        });
        positioningService.getLocation();
        deliver(-34.884059, -56.181933);
        positioningService.getLocation();
        deliver(-34.882256, -56.181951);
        assertEquals(2, locations.size());
        assertEquals(-34.882256, locations.get(1).getLatitude(), 0);
    }

    @Test
    public void withNoProviderFallsBackToTheNewestLastKnownLocation() throws InterruptedException {
        // GPS is off, and the GPS last-known fix (time 2000) is newer than the network one (time
        // 1000), so the fallback must pick -34.88, -56.18.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, -34.88, -56.18, 2000));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, -34.89, -56.19, 1000));
        start();
        assertEquals(context.getString(R.string.activate_location_system_settings), ShadowToast.getTextOfLatestToast());
        // The fallback arrives from another thread, so this polls up to 50 times 20 ms, about 1 s,
        // idling the looper each time until the camera reaches it.
        for (int i = 0; i < 50 && map.getCameraPosition().target.latitude != -34.88; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertCameraAt(-34.88, -56.18);
        assertBlueDotAt(-34.88, -56.18);
    }

    @Test
    public void toastTellsTheStateOfTheNetworkProvider() {
        // With only the network provider enabled and a connection present, the service waits for a
        // fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(context.getString(R.string.waiting_location), toastOfPositioning());

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityHelper.isOnline is false, so the network provider
        // cannot be used and the toast says so.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.unavailable_connection), toastOfPositioning());
    }

    @Test
    public void showsTheStopsOnlyCloseEnoughAndWarnsOnceWhenTooFar() {
        start();
        // At zoom 16, 20 stops are in view.
        zoom(16);
        assertEquals(20, stopsShown().size());

        // Zooming out to 13 clears the stops and warns once. Staying too far (13 again, then 12)
        // adds no toast, so the count grows by one only.
        int toasts = ShadowToast.shownToastCount();
        zoom(13);
        assertTrue(stopsShown().isEmpty());
        assertEquals(context.getString(R.string.zoom_too_far), ShadowToast.getTextOfLatestToast());
        zoom(13);
        zoom(12);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(stopsShown().isEmpty());

        // Coming back close redraws the stops and re-arms the warning, so the next zoom to 13
        // warns again, two toasts in all.
        zoom(17);
        assertEquals(STOPS_AROUND_DEFAULT_POSITION, stopsShown());
        zoom(13);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAStopOpensItsBuses() {
        start();
        // Marker titles are stop ids; the tap on stop 3005 must be taken and must start
        // BusStopLinesActivity with that id as the extra.
        for (Marker marker : map.getMarkers()) {
            if ("3005".equals(marker.getTitle())) {
                assertTrue(map.tap(marker));
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusStopLinesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3005", intent.getStringExtra("com.ralvavex.solobus.BUS_STOP_ID"));
    }

    @Test
    public void searchesStreetsInThePanelThatSlidesDownAndUp() {
        start();
        // The panel starts hidden; the search button slides it in and hides the button layout.
        View searchPanel = activity.findViewById(R.id.maps_search_layout);
        assertEquals(View.INVISIBLE, searchPanel.getVisibility());
        slide(R.id.maps_buttons_search_button);
        assertEquals(View.VISIBLE, searchPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.maps_buttons_layout).getVisibility());

        AutoCompleteTextView street = (AutoCompleteTextView) activity.findViewById(R.id.maps_search_street_autocomplete_text_view);
        // "zu" yields no suggestions, while the longer lower-case "zuñiga" still matches the
        // accented ZÚÑIGA names.
        type(street, "zu");
        assertEquals(0, street.getAdapter().getCount());
        type(street, "zuñiga");
        assertEquals(Arrays.asList("GARCÍA DE ZÚÑIGA", "PASAJE GARCÍA DE ZÚÑIGA"), items(street.getAdapter()));

        // No match gives the no_streets toast and an empty list; text with "%" ends instead in the
        // service_not_available toast.
        type(street, "xyz");
        assertEquals(context.getString(R.string.no_streets), ShadowToast.getTextOfLatestToast());
        assertEquals(0, street.getAdapter().getCount());
        type(street, "50%");
        assertEquals(context.getString(R.string.service_not_available), ShadowToast.getTextOfLatestToast());

        // Only a down event is sent: with the panel open, back slides it out within 700 ms and
        // does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.INVISIBLE, searchPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maps_buttons_layout).getVisibility());
        assertFalse(activity.isFinishing());

        // The panel's own search button slides it back out.
        slide(R.id.maps_buttons_search_button);
        slide(R.id.maps_buttons_fake_search_button);
        assertEquals(View.INVISIBLE, searchPanel.getVisibility());
    }

    @Test
    public void goesToThePickedCornerOfThePickedStreet() {
        start();
        slide(R.id.maps_buttons_search_button);
        AutoCompleteTextView street = (AutoCompleteTextView) activity.findViewById(R.id.maps_search_street_autocomplete_text_view);
        AutoCompleteTextView corner = (AutoCompleteTextView) activity.findViewById(R.id.maps_search_corner_autocomplete_text_view);
        // The corner field stays disabled until a street is picked.
        assertFalse(corner.isEnabled());
        type(street, "garcia");
        // Picking puts the street's name, which is what Street.toString returns, in the field and
        // enables the corner field.
        pick(street, 0);
        assertEquals("GARCÍA DE ZÚÑIGA", street.getText().toString());
        assertTrue(corner.isEnabled());

        // Only corners of the picked street that match "co" are offered, CÓRDOBA then COLOMBES.
        type(corner, "co");
        assertEquals(Arrays.asList("CÓRDOBA", "COLOMBES"), items(corner.getAdapter()));
        type(corner, "x");
        assertEquals(context.getString(R.string.no_corners), ShadowToast.getTextOfLatestToast());
        type(corner, "colombes");
        pick(corner, 0);
        // The corner's position is fetched in the background; the 700 ms idle then lets the result
        // arrive and the panel slide out.
        background.runAll();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        // Stop 3005 stands on that corner
        assertCameraAt(-34.883157, -56.181942);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.maps_search_layout).getVisibility());

        slide(R.id.maps_buttons_search_button);
        type(street, "pasaje");
        pick(street, 0);
        type(corner, "cordoba");
        pick(corner, 0);
        // This street and corner pair has no position, so a toast says so and the camera stays on
        // the previous corner.
        runTasks();
        assertEquals(context.getString(R.string.location_not_available), ShadowToast.getTextOfLatestToast());
        assertCameraAt(-34.883157, -56.181942);
    }

    /**
     * A fresh service whose sendToast override records the texts; the first toast is read straight
     * after getLocation returns, with no looper idle in between.
     */
    private String toastOfPositioning() {
        final List<String> toasts = new ArrayList<String>();
        new PositioningService(context, new PositioningService.LocationResult() {
            @Override
            void gotLocation(Location location) {}

            @Override
            void sendToast(String toast) {
                toasts.add(toast);
            }
        }).getLocation();
        return toasts.get(0);
    }

    /**
     * One round: the background tasks run, then the looper delivers their results.
     */
    private void runTasks() {
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * 700 ms covers the panel's slide animation.
     */
    private void slide(int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * setText makes the field ask for suggestions; runTasks completes that request.
     */
    private void type(AutoCompleteTextView textView, String text) {
        textView.setText(text);
        runTasks();
    }

    // A tap on an item of the dropdown
    private void pick(AutoCompleteTextView textView, int position) {
        textView.showDropDown();
        shadowOf(getMainLooper()).idle();
        ListView list = ReflectionHelpers.<ListPopupWindow>getField(textView, "mPopup").getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Changes only the zoom and keeps the camera's current target.
     */
    private void zoom(float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
    }

    /**
     * Stamped with the current time so the fix counts as fresh; idle delivers it to the listeners.
     */
    private void deliver(double latitude, double longitude) {
        shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, latitude, longitude, System.currentTimeMillis()));
        shadowOf(getMainLooper()).idle();
    }

    private static Location location(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /**
     * Titles of bus_stop markers only, so the blue dot is left out.
     */
    private Set<String> stopsShown() {
        Set<String> stops = new HashSet<String>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.bus_stop) {
                stops.add(marker.getTitle());
            }
        }
        return stops;
    }

    /**
     * A 1e-6 degree tolerance is about 0.1 m of latitude.
     */
    private void assertCameraAt(double latitude, double longitude) {
        LatLng target = map.getCameraPosition().target;
        assertEquals(latitude, target.latitude, 1e-6);
        assertEquals(longitude, target.longitude, 1e-6);
    }

    /**
     * Exactly one blue dot must exist, at the given position.
     */
    private void assertBlueDotAt(double latitude, double longitude) {
        List<LatLng> blueDots = new ArrayList<LatLng>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.blue_dot) {
                blueDots.add(marker.getPosition());
            }
        }
        assertEquals(1, blueDots.size());
        assertEquals(latitude, blueDots.get(0).latitude, 1e-6);
        assertEquals(longitude, blueDots.get(0).longitude, 1e-6);
    }
}
