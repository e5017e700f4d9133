package com.google.android.maps;

import android.app.Activity;

/**
 * Plain stand-in for Google Maps v1: the activity a MapView lives in. The plain map needs nothing
 * from it; isRouteDisplayed is kept so screens can answer it as they would for the real one.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Abstract in Maps v1; here it has a default of false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
