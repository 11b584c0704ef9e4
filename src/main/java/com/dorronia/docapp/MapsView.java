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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_view);
        
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        
        // Location must be read before the intent is built; if no provider has a last fix, both
        // coordinates stay 0.0.
        get_current_location();
        
        // mDataList is loaded here but not used by the intent below.
        mDataList = AboutDataHolder.getLocation(StaticData.varDocId, DOCMain.isNetwork);
        
        // The start address is the current latitude and longitude, for example "saddr=12.5,76.9";
        // the destination is a fixed string.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr="+current_lati+","+current_longi+"&daddr=trivandrum"));
        startActivity(intent);
        
    }
	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void get_current_location() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			// Registers a listener on every enabled provider with a one-second interval; the
			// callbacks are empty and the listeners are never removed here.
			locationManager.requestLocationUpdates(provider, 1000, 0, new LocationListener() {
				public void onLocationChanged(Location location) {}
				public void onProviderDisabled(String provider) {}
				public void onProviderEnabled(String provider) {}
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			});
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
