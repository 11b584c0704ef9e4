package com.dorronia.docapp;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import com.zalsafen.FelipeACetina_41.R;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that reads the device location and hands a directions request to an external maps
 * viewer.
 */
public class MapsView extends MapActivity {
	ArrayList<AboutDataHolder> mDataList;
	MapView mapView;
	double current_lati;
	double current_longi;
	// Registered on every enabled provider; removed when the activity is destroyed
	LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_view);
        
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        
        // Location must be read before the intent is built; if no provider has a last fix, both
        // coordinates stay 0.0.
        get_current_location();
        
        mDataList = AboutDataHolder.getLocation(StaticData.varDocId, DOCMain.isNetwork);
        
        // The start address is the current latitude and longitude, for example "saddr=12.5,76.9";
        // the destination is the address and zip of the practice's first location, empty when none loaded.
        String destination = mDataList.isEmpty() ? "" : mDataList.get(0).mAddress + " " + mDataList.get(0).mZip;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr="+current_lati+","+current_longi+"&daddr="+Uri.encode(destination)));
        startActivity(intent);
        
    }
	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
	}

	private void get_current_location() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			// Registers the listener on every enabled provider with a one-second interval; the
			// callbacks are empty and onDestroy removes it.
			locationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener);
			// Later providers in the list overwrite coordinates from earlier ones, so the last
			// provider with a fix wins.
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
	    		current_lati = location.getLatitude();
	    		current_longi = location.getLongitude();
	  		}
		}	
	}	    
}
