/*
 * Shows bus stops on a map around the visible area, centres it on the device's position, and
 * offers a slide-down panel for finding a street and then a corner whose intersection the camera
 * moves to. onCreate opens the stops adapter, wires the map listeners, builds the UI and asks for
 * the current location. Every camera move clears the map, redraws the position marker and, only
 * when zoomed in past 13, adds stop markers for the visible bounds. Typing three or more
 * characters of a street starts a street search whose results come back through onPostStreetsLoad.
 * Picking a street enables the corner field, corner text starts a search carrying that street's
 * id, and picking a corner runs a location lookup whose result moves the camera and slides the
 * panel up.
 */
package com.ralvavex.solobus;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvavex.solobus.datatypes.Street;

import de.android1.overlaymanager.lazyload.LazyLoadException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both loader callbacks so the background tasks can deliver street, corner and location
 * results straight to this activity.
 */
public class MapsActivity extends FragmentActivity implements LoadStreetsAsyncTask.StreetsLoaderCallback, LoadLocationAsyncTask.LocationLoaderCallback
{
	/**
	 * Minimum number of characters typed before a street search starts, and the dropdown threshold
	 * of the street field.
	 */
	private final static int STREETS_AUTOCOMPLETE_THRESHOLD = 3;
	/**
	 * Corners search from the first character, because they are already narrowed to the selected
	 * street.
	 */
	private final static int CORNERS_AUTOCOMPLETE_THRESHOLD = 1;
	/**
	 * Stops are drawn only when the camera zoom is strictly greater than this; at exactly 13.0
	 * none are shown, at 13.5 they are.
	 */
	private final static int MAX_DISPLAY_ZOOM = 13;
	/**
	 * Zoom used when the camera jumps to the default position before any location is known.
	 */
	private final static int INITIAL_ZOOM = 17;
	private GoogleMap map;
	/**
	 * One-shot flag that limits the "zoom too far" toast to once per zoom-out; it is set when the
	 * toast fires and cleared once the zoom goes past 13 again.
	 */
	private boolean zoomAlreadyFar;
	/**
	 * Holds this activity so the anonymous text watchers can put it in task parameters as the
	 * callback.
	 */
	private MapsActivity mapsActivity;
	private StopsAdapter stopsAdapter;
	/**
	 * Kept so that a new location request can cancel the one still pending.
	 */
	private LoadLocationAsyncTask loadLocationAsyncTask;
	private View searchView;
	private Button searchButton;
	/**
	 * The fake buttons sit in buttonsFakeView, which is shown in place of the real buttons while
	 * the search panel is down.
	 */
	private Button searchButtonFake;
	private Button selectLocationButton;
	private Button selectLocationButtonFake;
	private View buttonsView;
	private View sliderView;
	private View buttonsFakeView;
	private AutoCompleteTextView streetAutoCompleteTextView;
	private AutoCompleteTextView cornerAutoCompleteTextView;
	private StreetsArrayAdapter streetsAdapter;
	private StreetsArrayAdapter cornersAdapter;
	/**
	 * Set only by a dropdown click and reset to null on new text; cornersParamsHash and
	 * positionParamsHash call getId on these, so they need them to be set.
	 */
	private Street selectedStreet;
	private Street selectedCorner;
	/**
	 * These lists back the adapters and are changed in place, followed by notifyDataSetChanged, so
	 * they must never be replaced.
	 */
	private ArrayList<Street> streets;
	private ArrayList<Street> corners;
    private TranslateAnimation slideDownAnimation;
    private TranslateAnimation slideUpAnimation;
    /**
     * Kept so the previous blue dot can be removed before a new one is added.
     */
    private Marker currentPositionMarker;
	/**
	 * Becomes true only when the slide-down animation ends and false when the slide-up ends; the
	 * back key reads it.
	 */
	private boolean searchViewIsDown;
	/**
	 * Null until the first centerMap call, which then fills in the default position.
	 */
	private LatLng currentPosition;
	private ProgressBar streetProgressBar;
	private ProgressBar cornerProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The stops adapter is opened before the map is set up and centred, because each camera
		// change queries it for stops.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps_main);
        mapsActivity = this;

        stopsAdapter = new StopsAdapter(this);
		stopsAdapter.open();

		initializeMap();
        prepareUI();
		centerMap();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		stopsAdapter.close();
	}
	
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the search panel is down, back slides it up and consumes the key; otherwise the
	    // default back handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK && searchViewIsDown) {
	    	slideUp();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void initializeMap()
	{
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps_map_view)).getMap();
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChange(CameraPosition position)
			{
				// clear removes every marker, including the blue dot, which is why the position is
				// drawn again right after.
				map.clear();
				drawCurrentPosition();
				
				try
				{
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus_stop);				
					// The corners of the visible region define the area whose stops are fetched.
					LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
					LatLng northeast = latLngBounds.northeast;
					LatLng southwest = latLngBounds.southwest;
					List<MarkerOptions> markerOptions = getStopsMarkerOptionsForTile(northeast, southwest);
	
					// A null list means the zoom is 13 or less and nothing is drawn.
					if(markerOptions!=null){
						for(MarkerOptions markerOption:markerOptions)
						{
							map.addMarker(markerOption.icon(bitmapDescriptor));
						}
					}
				}
				catch(LazyLoadException e)
				{
					// Reached only on the first camera change after zooming out to 13 or less;
					// later moves at that zoom get null and show no toast.
					showLongToast(getString(R.string.zoom_too_far));
				}			
			}
		});

		zoomAlreadyFar = false;		
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The marker title is passed as the stop id; returning true consumes the click, so
				// the map's default marker handling does not run.
				startBusStopLinesActivity(marker.getTitle());
				return true;
			}
		});
	}

	private void centerMap()
	{
		// Receives fixes from PositioningService; both actions post their work to the UI thread,
		// so it works whichever thread delivers the location.
		PositioningService.LocationResult locationResult = new PositioningService.LocationResult()
		{
		    @Override
		    public void gotLocation(Location location)
		    {
		    	double latitude = location.getLatitude();
		    	double longitude = location.getLongitude();
				currentPosition = new LatLng(latitude, longitude);
		    	animateToPoint(currentPosition);
		    	drawCurrentPosition();
		    }

			@Override
			void sendToast(String msg)
			{
				MapsActivity.this.showLongToast(msg);
			}
		};
	    // Only the first call uses the default position; later calls from the location buttons
	    // keep the last known position and camera.
	    if(currentPosition==null)
	    {
	    	currentPosition = new LatLng(PositioningService.MVD_LAT, PositioningService.MVD_LNG); //Default position while no location is known
	    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, INITIAL_ZOOM));
	    }

		// Asked after the default is set: a last known location may come at once from the positioning timer's thread
		PositioningService positioningService = new PositioningService(MapsActivity.this, locationResult);
	    // The result arrives later through locationResult.gotLocation, or a message through
	    // sendToast.
	    positioningService.getLocation();	    
	}

	private void drawCurrentPosition()
	{
		// Posted to the UI thread because location callbacks may arrive on another thread, and map
		// markers must be touched on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Does nothing until a position, default or real, is known.
				if(currentPosition!=null)
				{
					if(currentPositionMarker!=null)
					{
						currentPositionMarker.remove();
					}
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.blue_dot);
					MarkerOptions markerOptions = new MarkerOptions().position(currentPosition).icon(bitmapDescriptor);
					currentPositionMarker = map.addMarker(markerOptions);
				}
			}
		});
	}


	/**
	 * Returns stop markers for the given bounds when zoomed in, null when zoomed out, and throws
	 * once per zoom-out. Trace: at zoom 17 it queries the adapter and clears the flag; at 12 the
	 * flag is false, so it becomes true and the exception shows the toast; more moves at 12 return
	 * null silently; back at 15 the flag is cleared again.
	 */
	private List<MarkerOptions> getStopsMarkerOptionsForTile(LatLng northeast, LatLng southwest) throws LazyLoadException
	{
		List<MarkerOptions> markerOptions = null;		
		if(map.getCameraPosition().zoom > MAX_DISPLAY_ZOOM)
		{
			zoomAlreadyFar = false;
			markerOptions = stopsAdapter.getStopsMarkerOptionsForTile(northeast, southwest);
		}
		else
		{
			if(map.getCameraPosition().zoom<=MAX_DISPLAY_ZOOM && !zoomAlreadyFar)
			{
				zoomAlreadyFar = true;
				throw new LazyLoadException("Zoom level too far");
			}
		}
		return markerOptions;		
	}


	private void startBusStopLinesActivity(String title)
	{
		Intent intent = new Intent(this, BusStopLinesActivity.class);
		// The stop id is passed to the next activity under this extra key.
		intent.putExtra("com.ralvavex.solobus.BUS_STOP_ID", title);
		startActivity(intent);
	}

	private void showShortToast(String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	private void showLongToast(String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

    private void prepareUI()
    {
        // findComponents must run first, because every later step uses the fields it fills.
        findComponents();
        customizeComponents();
        prepareAnimations();
        prepareButtons();
        prepareStreetAutoCompleteTextView();
        prepareCornerAutoCompleteTextView();
    }

    private void findComponents() {
        sliderView = findViewById(R.id.maps_slider_layout);
        searchView = findViewById(R.id.maps_search_layout);
        buttonsView = findViewById(R.id.maps_buttons_layout);
        buttonsFakeView = findViewById(R.id.maps_buttons_fake_layout);
        streetAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.maps_search_street_autocomplete_text_view);
        cornerAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.maps_search_corner_autocomplete_text_view);
        searchButton = (Button) findViewById(R.id.maps_buttons_search_button);
        searchButtonFake = (Button) findViewById(R.id.maps_buttons_fake_search_button);
        selectLocationButton = (Button) findViewById(R.id.maps_buttons_select_location_button);
        selectLocationButtonFake = (Button) findViewById(R.id.maps_buttons_fake_select_location_button);
        streetProgressBar = (ProgressBar) findViewById(R.id.maps_search_street_progress_bar);
        cornerProgressBar = (ProgressBar) findViewById(R.id.maps_search_corner_progress_bar);
    }

    private void customizeComponents() {
        // Starts with the panel up: search layout and fake buttons hidden, fake search button
        // disabled.
        searchViewIsDown = false;
        searchView.setVisibility(View.INVISIBLE);
        buttonsFakeView.setVisibility(View.INVISIBLE);
        searchButtonFake.setEnabled(false);
        // The corner field stays disabled until a street is chosen from the dropdown.
        cornerAutoCompleteTextView.setEnabled(false);
    }

    private void prepareAnimations() {
        // The panel travels 108dp; for example, at a density factor of 2 that is 216 pixels.
        int upPixels = (int) Utils.convertDpToPixel(108, MapsActivity.this);
        // Slides the view from 108dp above into its resting place.
        slideDownAnimation = new TranslateAnimation(0, 0, -1 * upPixels , 0);
        slideDownAnimation.setDuration(600);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start the search layout appears, the real buttons are swapped for the
                // fake ones, and focus goes to the corner field if a street is already chosen,
                // otherwise to the street field.
                searchButton.setEnabled(false);
                searchView.setVisibility(View.VISIBLE);
                buttonsView.setVisibility(View.INVISIBLE);
                buttonsFakeView.setVisibility(View.VISIBLE);
                if(cornerAutoCompleteTextView.isEnabled())
                {
                    cornerAutoCompleteTextView.requestFocus();
                }
                else
                {
                    streetAutoCompleteTextView.requestFocus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchViewIsDown = true;
                // The fake search button is enabled only after the animation ends, so it cannot
                // start a slide-up halfway through.
                searchButtonFake.setEnabled(true);
            }
        });

        // Moves the view from its place to 108dp above.
        slideUpAnimation = new TranslateAnimation(0, 0, 0 , -1 * upPixels);
        slideUpAnimation.setDuration(600);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchButtonFake.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once up, the panel is hidden, the real buttons come back on top and are enabled,
                // and the soft keyboard is closed.
                searchView.setVisibility(View.INVISIBLE);
                buttonsFakeView.setVisibility(View.INVISIBLE);
                buttonsView.setVisibility(View.VISIBLE);
                buttonsView.bringToFront();
                searchButton.setEnabled(true);
                searchViewIsDown = false;
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            }
        });
    }

    private void slideDown() {
        sliderView.startAnimation(slideDownAnimation);
    }

    private void slideUp() {
        sliderView.startAnimation(slideUpAnimation);
    }

    private void prepareButtons() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown();
            }
        });

        searchButtonFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideUp();
            }
        });

        selectLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerMap();
            }
        });

        selectLocationButtonFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerMap();
            }
        });
    }

    /**
     * Moves only the camera centre, keeping the current zoom; posted to the UI thread since
     * location callbacks may come from another thread.
     */
    void animateToPoint(final LatLng point) {
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                map.animateCamera(CameraUpdateFactory.newLatLng(point));
            }
        });
    }

    private void prepareStreetAutoCompleteTextView()
    {
        prepareStreetsAdapter();
        streetAutoCompleteTextView.setThreshold(STREETS_AUTOCOMPLETE_THRESHOLD);
        streetAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            // Each watcher keeps its own latest task, so every keystroke can cancel the search
            // that is still pending.
            private LoadStreetsAsyncTask loadStreetsAsyncTask = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(loadStreetsAsyncTask!=null)
                {
                    // The old search is cancelled and its progress bar hidden; the new search, if
                    // any, starts in afterTextChanged.
                    loadStreetsAsyncTask.cancel(true);
                    hideProgressBar(streetProgressBar);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while the field is being filled from a dropdown choice, so picking a
                // street neither starts a new search nor clears selectedStreet.
                if(!streetAutoCompleteTextView.isPerformingCompletion()){
                    // With fewer than three characters the list is cleared; for example, "ab"
                    // clears it and "abc" searches.
                    if(s.length()<STREETS_AUTOCOMPLETE_THRESHOLD)
                    {
                        onClearStreetsLoad();
                    }
                    else
                    {
                        loadStreetsAsyncTask = new LoadStreetsAsyncTask();
                        loadStreetsAsyncTask.execute(streetsParamsHash(s.toString()));
                        showProgressBar(streetProgressBar);
                        // New street text drops the previous street choice, then empties and
                        // disables the corner field, whose searches need selectedStreet.
                        selectedStreet = null;
                        cornerAutoCompleteTextView.setText("");
                        cornerAutoCompleteTextView.setEnabled(false);
                    }
                }
            }

            private HashMap<String, Object> streetsParamsHash(String streetName)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The activity is passed as the callback, so results come back through
                // onPostStreetsLoad or onErrorStreetsLoad.
                params.put(LoadStreetsAsyncTask.StreetsLoaderCallback.CALLBACK, mapsActivity);
                params.put(LoadStreetsAsyncTask.STREET_NAME, streetName);
                return params;
            }
        });
        streetAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is looked up in the list that backs the dropdown.
                selectedStreet =  streets.get(position);
                enableAndFocusCornerAutoCompleteTextView();
            }
        });
    }

    private void prepareStreetsAdapter()
    {
        streets = new ArrayList<Street>();
        streetsAdapter = new StreetsArrayAdapter(getApplicationContext(), R.layout.maps_dropdown , streets);
        streetAutoCompleteTextView.setAdapter(streetsAdapter);
    }

    private void enableAndFocusCornerAutoCompleteTextView()
    {
        cornerAutoCompleteTextView.setEnabled(true);
        cornerAutoCompleteTextView.requestFocus();
    }

    private void prepareCornerAutoCompleteTextView()
    {
        prepareCornersAdapter();
        cornerAutoCompleteTextView.setThreshold(CORNERS_AUTOCOMPLETE_THRESHOLD);
        cornerAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            // Corner searches use the same task type as street searches; cornersParamsHash adds
            // the selected street's id.
            private LoadStreetsAsyncTask loadCornersAsyncTask = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(loadCornersAsyncTask!=null )
                {
                    loadCornersAsyncTask.cancel(true);
                    hideProgressBar(cornerProgressBar);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!cornerAutoCompleteTextView.isPerformingCompletion()){
                    if(s.length()<CORNERS_AUTOCOMPLETE_THRESHOLD)
                    {
                        onClearCornersLoad();
                    }
                    else
                    {
                        loadCornersAsyncTask = new LoadStreetsAsyncTask();
                        loadCornersAsyncTask.execute(cornersParamsHash(s.toString()));
                        showProgressBar(cornerProgressBar);
                        // Any earlier corner choice is dropped, so positionParamsHash is reached
                        // only after a fresh dropdown click.
                        selectedCorner = null;
                    }
                }
            }

            private HashMap<String, Object> cornersParamsHash(String streetName)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(LoadStreetsAsyncTask.StreetsLoaderCallback.CALLBACK, mapsActivity);
                params.put(LoadStreetsAsyncTask.STREET_NAME, streetName);
                // Relies on selectedStreet being set; the corner field is enabled only after a
                // street click, and new street text disables it again.
                params.put(LoadStreetsAsyncTask.STREET_ID, selectedStreet.getId());
                return params;
            }
        });

        cornerAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCorner =  corners.get(position);
                // Choosing a corner immediately asks for the intersection's coordinates.
                loadLocation();
            }
        });
    }

    private void prepareCornersAdapter()
    {
        corners = new ArrayList<Street>();
        cornersAdapter = new StreetsArrayAdapter(getApplicationContext(), R.layout.maps_dropdown, corners);
        cornerAutoCompleteTextView.setAdapter(cornersAdapter);
    }

    @Override
    public void onPostStreetsLoad(ArrayList<Street> result)
    {
        // The list is refilled in place so the adapter keeps the same list.
        streets.clear();
        // An empty result leaves the dropdown empty and shows a toast.
        if (result.isEmpty())
        {
            onNoResultsStreetsLoad();
        } else
        {
            streets.addAll(result);
        }
        streetsAdapter.notifyDataSetChanged();
        hideProgressBar(streetProgressBar);
    }

    @Override
    public void onPostCornersLoad(ArrayList<Street> result)
    {
        corners.clear();
        if (result.isEmpty())
        {
            onNoResultsCornersLoad();
        } else
        {
            corners.addAll(result);
        }
        cornersAdapter.notifyDataSetChanged();
        hideProgressBar(cornerProgressBar);
    }

    /**
     * Nothing to do on cancellation: onTextChanged already hid the progress bar before cancelling.
     */
    @Override
    public void onCancelStreetsLoad()
    {}

    @Override
    public void onCancelCornersLoad()
    {}

    @Override
    public void onErrorStreetsLoad()
    {
        // Failed searches show a short toast and stop the spinner; the list keeps its earlier
        // contents.
        showShortToast(getString(R.string.service_not_available));
        hideProgressBar(streetProgressBar);
    }

    @Override
    public void onErrorCornersLoad()
    {
        showShortToast(getString(R.string.service_not_available));
        hideProgressBar(cornerProgressBar);
    }

    private void onClearStreetsLoad() {
        // Called when the text is below the threshold; any pending search was already cancelled in
        // onTextChanged.
        streets.clear();
        hideProgressBar(streetProgressBar);
    }

    private void onClearCornersLoad() {
        corners.clear();
        hideProgressBar(cornerProgressBar);
    }

    private void onNoResultsStreetsLoad()
    {
        showShortToast(getString(R.string.no_streets));
    }

    private void onNoResultsCornersLoad()
    {
        showShortToast(getString(R.string.no_corners));
    }

    private void hideProgressBar(ProgressBar progressBar)
    {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgressBar(ProgressBar progressBar)
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    void loadLocation() {
        // Cancels an unfinished lookup so that only the latest corner choice moves the camera.
        if(loadLocationAsyncTask!=null)
        {
            loadLocationAsyncTask.cancel(true);
        }
        loadLocationAsyncTask = new LoadLocationAsyncTask();
        loadLocationAsyncTask.execute(positionParamsHash());
    }

    private HashMap<String, Object> positionParamsHash()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(LoadLocationAsyncTask.LocationLoaderCallback.CALLBACK, this);
        // Both ids are read here, so selectedStreet and selectedCorner must both be set;
        // loadLocation is called only from the corner click, after both are chosen.
        params.put(LoadLocationAsyncTask.STREET_ID, selectedStreet.getId());
        params.put(LoadLocationAsyncTask.CORNER_ID, selectedCorner.getId());
        return params;
    }

    @Override
    public void onPostLoadLocation(LatLng point)
    {
        // Centres on the intersection found and closes the search panel.
        animateToPoint(point);
        slideUp();
    }

    @Override
    public void onErrorLoadLocation()
    {
        // Lookup failures only show a toast; the panel stays down so another corner can be chosen.
        showLongToast(getString(R.string.location_not_available));
    }
}
