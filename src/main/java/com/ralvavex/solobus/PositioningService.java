package com.ralvavex.solobus;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/* 
* This class handles all aspects of determining the user
* position, such as listening for the status of the 
* location providers, and so on.
*/ 
public class PositioningService {
  
  public static final double MVD_LAT = -34.883608;
  public static final double MVD_LNG = -56.181936;
  private final static int TIMEOUT_THRESHOLD = 1000*30;
  
  private Timer timer;
  private LocationManager locationManager;
  private Context context;
  private LocationResult locationResult;
  private boolean gpsEnabled;
  private boolean networkEnabled;
    
  public PositioningService(Context context, LocationResult locationResult){
    this.context = context;
    this.locationResult = locationResult;
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    this.gpsEnabled = false;
    this.networkEnabled = false;
    this.timer = new Timer();
  }
  
  /**
   * Fires up a request for the user's current location. This method assumes
   * that an attempt to get an updated current position has to be made.
   *   
   * @return true if the system is attempting to update the location, false otherwise.
   */
  public boolean getLocation(){

    // a new timer for each request: the last one is cancelled once it has answered
    this.timer.cancel();
    this.timer = new Timer();
    this.checkEnabledProviders();

    // no provider enabled: fall back to the last known location right away
    if(!gpsEnabled && !networkEnabled){
      
      this.timer.schedule(new GetLastLocation(), 0);
      return false;
      
    }else{
      
      if(gpsEnabled){
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);        
      }
      
      if(networkEnabled){
        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
      }
      
      // 30 seconds if nothing happens, count last location of the second provider
      this.timer.schedule(new GetLastLocation(), TIMEOUT_THRESHOLD);
      return true;
      
    }

  }
  
  
  /****************
   * HELPER METHODS
   ****************
   */
  
  private void checkEnabledProviders() {
    // Will store the result of the Network provider is enabled.
    // This will help to define the user feedback UI            
    checkGPSProviderEnabled();
    checkNetworkProviderEnabled();

  }
  
  private void checkGPSProviderEnabled(){
    // exceptions will be thrown if provider is not permitted.
    try{
      gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }catch(Exception e){
      /*
       * Useful information not available at this point.
       */
    }
    
  }
  
  private void checkNetworkProviderEnabled(){
    boolean hasInternetConnection = ConnectivityHelper.isOnline(context);
    boolean networkPartialState = false;
    
    // exceptions will be thrown if provider is not permitted.
    try{
      networkPartialState = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }catch(Exception e){
      /*
       * Useful information not available at this point.
       */
    }
    
    // Prepare feedback toast message according to state of location providers
    // or Network connectivity, and that's dependent on the GPS status first 
    // and Network connection status secondly.
    if( (networkPartialState && hasInternetConnection) || gpsEnabled){
      this.locationResult.sendToast(this.context.getString(R.string.waiting_location));
    }else{
      if(networkPartialState && !hasInternetConnection){
        this.locationResult.sendToast(this.context.getString(R.string.unavailable_connection));      
      }else{
        this.locationResult.sendToast(this.context.getString(R.string.activate_location_system_settings));
      }
    }
    
    // network provider is usable only if enabled and data from internet can be fetched
    networkEnabled = (networkPartialState && hasInternetConnection);    
  }
  
  
  /***************************
   * LISTENERS AND HANLDERS 
   ***************************
   */
  
  LocationListener locationListenerGps = new LocationListener() {
    public void onLocationChanged(Location location) {
      timer.cancel();
      locationResult.gotLocation(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(locationListenerNetwork);
    }

    public void onProviderDisabled(String provider) {}
	public void onProviderEnabled(String provider) {}
	public void onStatusChanged(String provider, int status, Bundle extras) {}
  };
  
  LocationListener locationListenerNetwork = new LocationListener() {
    public void onLocationChanged(Location location) {
      timer.cancel();
      locationResult.gotLocation(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(locationListenerGps);
    }

    public void onProviderDisabled(String provider) {}
    public void onProviderEnabled(String provider) {}
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };
	 
	 
  
  class GetLastLocation extends TimerTask {
    @Override
    public void run() {
      locationManager.removeUpdates(locationListenerGps);
      locationManager.removeUpdates(locationListenerNetwork);

      getLastKnownLocation();
      timer.cancel();
    }
    
    
    
    
    /****************
     * HELPER METHODS
     ****************
     */
    
    private void getLastKnownLocation(){
      Location netLoc=null, gpsLoc=null;
      
      gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

      //if there are both values use the latest one
      if(gpsLoc != null && netLoc != null){
        if(gpsLoc.getTime() > netLoc.getTime()){
          locationResult.gotLocation(gpsLoc);
        }else{
          locationResult.gotLocation(netLoc);        
        }
      
      }else if(gpsLoc != null){
        locationResult.gotLocation(gpsLoc);
      
      }else if(netLoc != null){
        locationResult.gotLocation(netLoc);
      
      }else{   
        /*  
         * If no last known location available,
         * set default location to Montevideo
         */
        setLocationToMontevideo();
      }
    }
    
    private void setLocationToMontevideo(){
      Location mvdLocation = new Location("Undefined");
      mvdLocation.setLatitude(MVD_LAT);
      mvdLocation.setLongitude(MVD_LNG);
      
      locationResult.gotLocation(mvdLocation);
    }
    
    
    
  }
  

  /* This class describes a "call back", which will be used to insert code that depends on 
   * the client of this class
   */
  public static abstract class LocationResult{
      
      /**
       * This method allows the client of this class to send a 
       * customized Toast Message.
       * 
       * @param toastMsg The string that will be shown to the user.
       */
      void sendToast(String toastMsg){}
      
      /**
       * This method allows the client of this class to make use of
       * the method gotLocation, that is run after finding a new location.
       * 
       * @param location    
       */
      abstract void gotLocation(Location location);
  }
  
}
