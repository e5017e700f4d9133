/*
 * Holds one bitmap and a placement matrix that touch gestures edit. setImage and onSizeChanged
 * centre the bitmap through place(). onTouchEvent turns a one-finger drag into a translation and a
 * two-finger pinch into a scale about the fingers' midpoint. onDraw paints the bitmap through the
 * matrix. Each gesture snapshots the matrix into savedMatrix and rebuilds matrix from that
 * snapshot on every move, so small errors never add up. matrix is always read and written under
 * its own lock.
 */
package app.fendenia.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws one bitmap the user drags with a finger and zooms by pinching. getMatrix() returns
 * where it is now (bitmap pixels to view coordinates). A tap without moving is a click.
 */
public class ImgViewTouch extends View {

	/**
	 * Gesture state: NONE between gestures, DRAG after one finger goes down, ZOOM once a second
	 * finger is far enough from the first.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MIN_SCALE = 0.1f;
	private static final float MAX_SCALE = 10.0f;

	private Bitmap image;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// set until the view knows its size, then the image is placed in the middle
	private boolean needsPlacing;

	private int mode = NONE;
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began. ZOOM is entered only when this exceeds 10 px, so the
	 * ratio in ACTION_MOVE never divides by a tiny number.
	 */
	private float oldDist = 1f;
	/**
	 * Set once the touch goes past touchSlop or becomes a pinch. ACTION_UP reports a click only
	 * while it is still false.
	 */
	private boolean moved;
	private final int touchSlop;

	public ImgViewTouch(Context context) {
		this(context, null);
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows bmp in the middle of a viewW x viewH area, shrunk to fit if larger. Callers often
	 * pass 0 x 0 before layout; then it is placed once this view has a size.
	 */
	public void setImage(Bitmap bmp, int viewW, int viewH) {
		image = bmp;
		if (viewW > 0 && viewH > 0) {
			place(viewW, viewH);
		} else if (getWidth() > 0 && getHeight() > 0) {
			place(getWidth(), getHeight());
		} else {
			synchronized (matrix) {
				matrix.reset();
			}
			needsPlacing = true;
		}
		redraw();
	}

	private void place(int viewW, int viewH) {
		needsPlacing = false;
		synchronized (matrix) {
			matrix.reset();
			if (image == null)
				return;
			// The fit is capped at 1, so a small image keeps its own size. E.g. a 1600 x 800
			// bitmap in a 400 x 600 view: min(400/1600, 600/800) = 0.25, so it draws 400 x 200
			// with offsets (400-400)/2 = 0 and (600-200)/2 = 200.
			float scale = Math.min(1.0f, Math.min((float) viewW / image.getWidth(), (float) viewH / image.getHeight()));
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewW - image.getWidth() * scale) / 2, (viewH - image.getHeight() * scale) / 2);
		}
	}

	/** The user's current placement of the image (a copy). */
	@Override
	public Matrix getMatrix() {
		synchronized (matrix) {
			// Because this is a copy, savedMatrix.set(getMatrix()) in onTouchEvent takes a
			// snapshot instead of sharing the live matrix.
			return new Matrix(matrix);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a pending placement is redone. After the user has moved the image, a resize keeps
		// their placement.
		if (needsPlacing && w > 0 && h > 0)
			place(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null)
			return;
		synchronized (matrix) {
			canvas.drawBitmap(image, matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(getMatrix());
			start.set(event.getX(), event.getY());
			mode = DRAG;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(getMatrix());
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				// Jitter under touchSlop is ignored so a tap stays a click. Past it, dx and dy are
				// still measured from the first touch point.
				if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)
					break;
				moved = true;
				synchronized (matrix) {
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				}
				redraw();
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float scale = spacing(event) / oldDist;
				float[] v = new float[9];
				savedMatrix.getValues(v);
				// keep the zoom within sensible bounds of the image's own size
				scale = Math.max(MIN_SCALE / v[Matrix.MSCALE_X], Math.min(MAX_SCALE / v[Matrix.MSCALE_X], scale));
				synchronized (matrix) {
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				redraw();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				performClick();
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// the remaining finger does not drag on, so the image does not jump
			mode = NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Since getMatrix() is the image placement, not the view transform, a software-drawn parent
	// would map this view's dirty area through it; invalidating the parent redraws all of it.
	private void redraw() {
		invalidate();
		if (getParent() instanceof View)
			((View) getParent()).invalidate();
	}
}
