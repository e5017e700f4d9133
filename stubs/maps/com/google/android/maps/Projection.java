package com.google.android.maps;

import android.graphics.Point;

/**
 * Plain stand-in for Google Maps v1: turns places into the map view's pixels.
 */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
