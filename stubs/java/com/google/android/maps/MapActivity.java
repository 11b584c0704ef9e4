// Stand-in for the Google Maps v1 activity (com.google.android.maps.MapActivity): a plain
// Activity; no map is rendered.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
