package com.brinolix.telimobile5.services;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide holder of the fused location client; the instance, the last fix and the GPS flag
 * are shared by every caller through the static accessors.
 */
public class GPSServiceOld implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private LocationRequest locationRequest;
    private GoogleApiClient locationClient;
    private Location location;
    private final List<GPSServiceListener> listeners;
    private static GPSServiceOld sharedSensorService = null;
    private static Location currentLocation;
    /**
     * Default of thirty minutes; the constructor overwrites it from configuration before
     * startService reads it.
     */
    private static int INTERVAL = 1000 * 60 * 30;
    private static final int FASTEST_INTERVAL = 1000 * 60;
    private static boolean isGPS_PROVIDER;

    /**
     * @return GPSServiceOld object to handle the SensorService
     */
    public static synchronized GPSServiceOld getSharedSensorService(Context context) {
        if (sharedSensorService == null) {
            sharedSensorService = new GPSServiceOld(context);
        }
        return sharedSensorService;
    }

    /**
     * get the current location
     * @param context the context
     * @return Location the current location
     */
    public static Location getCurrentLocation(Context context) {
    	// Creates the singleton if needed, so this never returns from a null instance but may
    	// return a null location before the first fix.
    	GPSServiceOld gpsS = GPSServiceOld.getSharedSensorService(context);
    	return gpsS.location;
    }
    
    /**
     * get the status of the GPS of the device
     * @return true if the GPS is enable
     */
    public static boolean isGPSEnable() {
    	return isGPS_PROVIDER;
    }

    

    /**
     * Start the service of location.
     * 
     * Creates a high accuracy location request and connects the Google API client;
     * location updates are requested once the client is connected.
     */
    public static synchronized void startService(Context context) {
    	try{
	    	GPSServiceOld gpsS = GPSServiceOld.getSharedSensorService(context);
	    	gpsS.locationRequest = LocationRequest.create();
	    	gpsS.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    	gpsS.locationRequest.setInterval(INTERVAL);
	    	// The fastest interval is set to INTERVAL too, so updates arrive no more often than
	    	// the configured period.
	    	gpsS.locationRequest.setFastestInterval(INTERVAL);
	    	gpsS.locationClient = new GoogleApiClient.Builder(context)
	    		.addApi(LocationServices.API)
	    		.addConnectionCallbacks(gpsS)
	    		.addOnConnectionFailedListener(gpsS)
	    		.build();
	    	// Connection is asynchronous; updates are only requested later in onConnected.
	    	gpsS.locationClient.connect();
	    	
    	}catch(Exception e){
    		Log.v("", "");
    		
    	}
    }


    @Override
    public void onConnectionFailed(ConnectionResult cr) {
    	Log.w("Locations", "Location client fail...");
    
    }
    
    
    
    @Override
    public void onConnected(Bundle dataBundle) {
    	Log.w("Locations", "Location client connected...");
    	// Requires locationClient and locationRequest to be set by startService before connection
    	// completes.
    	LocationServices.FusedLocationApi.requestLocationUpdates(locationClient,locationRequest, this);
        // The last known location may be null right after connecting; the flag stays unchanged in
        // that case.
        location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
        if(location != null){
        	Log.w("Locations", "Latitude : " + location.getLatitude());
        	Log.w("Locations", "Longitude : " + location.getLongitude());
        	isGPS_PROVIDER = true;
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
    	// A suspended connection marks the GPS as unavailable until a new fix arrives.
    	isGPS_PROVIDER = false;
    }
    
    
    
     

    /**
     * Stop our service
     * @param context the current context
     */
    public static void stopService(Context context) {
    	GPSServiceOld gpsS = GPSServiceOld.getSharedSensorService(context);
    	// Throws if startService was never called, because locationClient is only created there.
    	gpsS.locationClient.disconnect();
    	GDLog.v("SERVICE STOP");
    }
    
    /**
     * add a listener who is called every time the service give a new location
     * @param context the current context
     * @param listener the class implementing GPSServiceListener
     */
    public static void addListener(Context context, GPSServiceListener listener) {
    	GPSServiceOld sensor = GPSServiceOld.getSharedSensorService(context);
        sensor.listeners.add(listener);
    }

    
    /**
     * remove a listener who is called every time the service give a new location
     * @param context the current context
     * @param listener the class implementing GPSServiceListener
     */
    public static void removeListener(Context context, GPSServiceListener listener) {
    	GPSServiceOld sensor = GPSServiceOld.getSharedSensorService(context);
        sensor.listeners.remove(listener);
    }

    /**
     * Use the getSharedSensorService method to get the singleton
     * of the GPSServiceOld class
     */
    public GPSServiceOld(Context context) {
        
    	// Runs once per process with the first context; a configured value of 30 seconds gives
    	// 30000 ms.
    	INTERVAL = (CPropriete.getShared(context).iNbSecondeMinMajPosition)*1000;
    	listeners = new ArrayList<GPSServiceListener>();
        isGPS_PROVIDER = false;
      
       
        
    }


	@Override
	public void onLocationChanged(Location location) {
		// Listeners are called on the thread delivering the update, in the order they were added.
		isGPS_PROVIDER = true;
		this.location = location;
		Iterator<GPSServiceListener> it = listeners.iterator();
		while (it.hasNext()) {
        	it.next().setLocation(location);
        }
		
	}
	

	private void sendStatutValueListener(boolean value) {
		for (GPSServiceListener listener : listeners) {
        	listener.setGPSStatus(value);
        }
	}


	public static boolean isIsGPS_PROVIDER() {
		return isGPS_PROVIDER;
	}


	public void setIsGPS_PROVIDER(boolean isGPS_PROVIDER) {
		GPSServiceOld.isGPS_PROVIDER = isGPS_PROVIDER;
	}
	
	
	
	
	/**
	 * Maps accuracy in metres to a 0 to 100 score over a 200 m range: 50 m gives 75, 200 m or
	 * worse gives 0.
	 */
	public static int  getAccuracyLocation(Context context){
    	int result = 0;
    	
    	try{
    		// Zero accuracy yields 0, and a null location is caught as a NullPointerException and
    		// also yields 0.
    		if(getCurrentLocation(context).getAccuracy() != 0){
        		// calcul de la précision pour pourcentage
        		double  max_def_gps = 200.0;
        		result = (int) Math.max(0.0, (( 100 * ( max_def_gps - getCurrentLocation(context).getAccuracy() )) /max_def_gps ))  ;
        	}
    	}catch(NullPointerException e){
    	}
    	
    	return result;
    }





}
