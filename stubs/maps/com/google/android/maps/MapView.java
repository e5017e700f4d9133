package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Maps v1 (a map renderer): no tiles, a plain grid. Places are projected
 * around the controller's centre at a fixed scale per zoom level, overlays draw over the grid and
 * get taps, a drag pans, and child views with MapView.LayoutParams in MODE_MAP stay on their place.
 */
public class MapView extends ViewGroup {

	private static final int GRID = 64;
	private static final int MIN_ZOOM = 1, MAX_ZOOM = 21;

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final Paint mGridPaint = new Paint();
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 15;

	private int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	// Equirectangular: the same pixels per microdegree both ways, doubling with each zoom level.
	private final Projection mProjection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double scale = scale();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) * scale);
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) * scale);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = scale();
			return new GeoPoint((int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
					(int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// The key is the real service's; the plain map has no use for it.
	public MapView(Context context, String apiKey) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		setBackgroundColor(Color.rgb(236, 232, 222));
		mGridPaint.setColor(Color.rgb(214, 208, 196));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
		moved();
	}

	int setZoom(int zoomLevel) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		moved();
		return mZoom;
	}

	// pixels per millionth of a degree: 256 pixels span the world at zoom 0
	private double scale() {
		return 256.0 * (1 << mZoom) / 360e6;
	}

	// children pinned to places move with the map
	private void moved() {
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
			int alignment = LayoutParams.TOP_LEFT;
			at.set(0, 0);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.mode == LayoutParams.MODE_MAP && params.point != null)
					mProjection.toPixels(params.point, at);
				else
					at.set(params.x, params.y);
				alignment = params.alignment;
			}
			int left = at.x, top = at.y;
			switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL: left -= w / 2; break;
			case Gravity.RIGHT: left -= w; break;
			}
			switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL: top -= h / 2; break;
			case Gravity.BOTTOM: top -= h; break;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawGrid(canvas);
		// a copy, as an overlay may change the list while it draws
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, true);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
		// child views such as balloons go over the overlays
		super.dispatchDraw(canvas);
	}

	// Grid lines fixed to the world, so a pan shows the map moving.
	private void drawGrid(Canvas canvas) {
		double scale = scale();
		int offsetX = (int) Math.floorMod(Math.round(getWidth() / 2.0 - mCenter.getLongitudeE6() * scale), (long) GRID);
		int offsetY = (int) Math.floorMod(Math.round(getHeight() / 2.0 + mCenter.getLatitudeE6() * scale), (long) GRID);
		for (int x = offsetX; x < getWidth(); x += GRID)
			canvas.drawLine(x, 0, x, getHeight(), mGridPaint);
		for (int y = offsetY; y < getHeight(); y += GRID)
			canvas.drawLine(0, y, getWidth(), y, mGridPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				double scale = scale();
				mCenter = new GeoPoint((int) Math.round(mCenter.getLatitudeE6() + (y - mLastY) / scale),
						(int) Math.round(mCenter.getLongitudeE6() - (x - mLastX) / scale));
				moved();
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				GeoPoint p = mProjection.fromPixels((int) x, (int) y);
				// the overlay drawn last is on top and sees the tap first
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(p, this))
						break;
				}
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Where a child view sits: on a place (MODE_MAP, the place at the alignment's spot of the
	 * view) or at view pixels x, y (MODE_VIEW).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int CENTER = Gravity.CENTER;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;
		public int x, y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.alignment = alignment;
		}
	}
}
