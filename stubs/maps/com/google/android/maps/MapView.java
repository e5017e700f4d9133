package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Maps v1 (a map renderer): no tiles, a plain background. Places are
 * projected around the controller's centre at a fixed scale, overlays draw over it, and child views
 * with MapView.LayoutParams stay on their place.
 */
public class MapView extends ViewGroup {

	// pixels per millionth of a degree at zoom 15: 256 pixels span the world at zoom 0
	private static final double SCALE = 256.0 * (1 << 15) / 360e6;

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter = new GeoPoint(0, 0);

	// Equirectangular: the same pixels per microdegree both ways.
	private final Projection mProjection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) * SCALE);
			// Maps v1 uses a Mercator projection, so away from the equator its latitudes land on
			// other pixels than this linear scale gives.
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) * SCALE);
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(236, 232, 222));
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		// children pinned to places move with the map
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// the view's bottom centre on its place
			mProjection.toPixels(((LayoutParams) child.getLayoutParams()).point, at);
			int left = at.x - w / 2, top = at.y - h;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// a copy, as an overlay may change the list while it draws
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays))
			overlay.draw(canvas, this, false);
		// child views such as balloons go over the overlays
		super.dispatchDraw(canvas);
	}

	/**
	 * Where a child view sits: on a place, the view's bottom centre on it (MODE_MAP with
	 * BOTTOM_CENTER, the one way the app places a view).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			// The alignment argument is ignored, unlike Maps v1, which keeps it; onLayout always
			// puts a child's bottom centre on its place.
			this.point = point;
		}
	}
}
