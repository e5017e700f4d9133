package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Maps v1: a set of marked places. Subclasses give the items through
 * createItem and size and call populate; each item is drawn with the default marker, its bottom
 * centre on the place. The plain map passes no taps to the markers.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	// The marker comes bounded (boundCenterBottom), its tip on the place.
	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// Reads the items once; the overlay draws what it read here.
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	// what a tap on item index does (subclasses override it)
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow argument is ignored here, while Maps v1 draws each marker's shadow on the
		// pass where it is true.
		Projection projection = mapView.getProjection();
		Point at = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
