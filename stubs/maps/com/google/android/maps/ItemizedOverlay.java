package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Maps v1: a set of marked places. Subclasses give the items through
 * createItem and size and call populate; each item is drawn with the default marker, its bottom
 * centre on the place, and a tap on a marker calls onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	// markers are small; a finger gets this much room around one
	private static final int TOUCH_SLOP = 10;
	// drawn, and hit, when there is no marker picture
	private static final int DOT_RADIUS = 8;

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
		// An unbounded marker would draw nothing; the usual bounds put its tip on the place.
		if (defaultMarker != null && defaultMarker.getBounds().isEmpty())
			boundCenterBottom(defaultMarker);
		mDotPaint.setColor(Color.rgb(214, 64, 64));
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = Math.max(balloon.getIntrinsicWidth(), 2 * DOT_RADIUS);
		int h = Math.max(balloon.getIntrinsicHeight(), 2 * DOT_RADIUS);
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// Reads the items once; the overlay draws and hit-tests what it read here.
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	// what a tap on item index does; false leaves the tap to the overlays below
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		Rect hit = new Rect();
		// the last item is drawn on top, so it is hit first
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).getPoint(), at);
			markerBounds(hit);
			hit.offset(at.x, at.y);
			hit.inset(-TOUCH_SLOP, -TOUCH_SLOP);
			if (hit.contains(tap.x, tap.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Projection projection = mapView.getProjection();
		Point at = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.getPoint(), at);
			if (mDefaultMarker == null) {
				canvas.drawCircle(at.x, at.y - DOT_RADIUS, DOT_RADIUS, mDotPaint);
				continue;
			}
			canvas.save();
			canvas.translate(at.x, at.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	private void markerBounds(Rect out) {
		if (mDefaultMarker != null)
			mDefaultMarker.copyBounds(out);
		else
			out.set(-DOT_RADIUS, -2 * DOT_RADIUS, DOT_RADIUS, 0);
	}
}
