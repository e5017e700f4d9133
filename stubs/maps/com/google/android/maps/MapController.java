package com.google.android.maps;

/**
 * Plain stand-in for Google Maps v1: moves its map. The plain map jumps where the real one
 * animates.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
