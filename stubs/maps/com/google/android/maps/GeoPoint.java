package com.google.android.maps;

/**
 * Plain stand-in for Google Maps v1 (a map renderer, replaced here by a plain one): a place in
 * millionths of a degree.
 */
public class GeoPoint {

	/**
	 * Unlike the Maps v1 GeoPoint, this has no equals or hashCode, so two points compare by
	 * identity.
	 */
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
