package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Plain stand-in for Google Maps v1: something drawn over the map that may take taps. The map
 * draws each overlay twice, first with shadow true, then false.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// true when the tap was taken, so overlays below do not see it
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
