package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Plain stand-in for Google Maps v1: something drawn over the map. The plain map draws no
 * shadows.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
