// Stand-in for the Google Maps v1 view (com.google.android.maps.MapView): a plain, empty
// FrameLayout with the members the app calls; no map is rendered.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No map is drawn, so there are no zoom controls to show. */
	public void setBuiltInZoomControls(boolean on) {
	}
}
