/*
 * A GestureDetector listener that steps a ViewFlipper on a horizontal fling. onFling checks the
 * drift, speed and distance thresholds in that order and takes the direction from the sign of the
 * horizontal travel. It then sets matching slide animations, flips the page and records the
 * direction in PlusMinus. PlusMinus keeps its last value after any fling that did not flip, so
 * callers read it only after a true result.
 */
package app.fendenia.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Turns a horizontal fling into a page step of the given ViewFlipper: right to left shows the
 * next page, left to right the previous one. Only a fling that flipped makes the detector's
 * onTouchEvent return true, and callers step their page counter by PlusMinus then.
 */
public class FlipperGesture implements GestureDetector.OnGestureListener {

	ViewFlipper flipper;
	Context thisContext;
	// the fling must travel at least this far sideways, drift at most this far up or down, and
	// be at least this fast
	int minDistance = 120;
	int maxOffPath = 250;
	int minVelocity = 200;

	/** Direction of the last flip: true = next page, false = previous. */
	public boolean PlusMinus = true;

	public FlipperGesture(ViewFlipper flipper, Context context) {
		this.flipper = flipper;
		this.thisContext = context;
	}

	public FlipperGesture(ViewFlipper flipper, Context context, int minDistance, int maxOffPath,
			int minVelocity) {
		this(flipper, context);
		this.minDistance = minDistance;
		this.maxOffPath = maxOffPath;
		this.minVelocity = minVelocity;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without both events there is no path to measure.
		if (e1 == null || e2 == null)
			return false;
		// Vertical drift beyond maxOffPath marks a scroll, not a page turn.
		if (Math.abs(e1.getY() - e2.getY()) > maxOffPath)
			return false;
		if (Math.abs(velocityX) < minVelocity)
			return false;
		// dx is start minus end, so a positive value is a right-to-left swipe. E.g. from x 400 to
		// x 150: dx = 250 > 120, so the next page shows.
		float dx = e1.getX() - e2.getX();
		if (dx > minDistance) {
			PlusMinus = true;
			// The new page enters from one parent width to the right while the old one leaves by
			// one width to the left. The previous-page branch mirrors this.
			flipper.setInAnimation(slide(1.0f, 0.0f));
			flipper.setOutAnimation(slide(0.0f, -1.0f));
			flipper.showNext();
			return true;
		}
		if (-dx > minDistance) {
			PlusMinus = false;
			flipper.setInAnimation(slide(-1.0f, 0.0f));
			flipper.setOutAnimation(slide(0.0f, 1.0f));
			flipper.showPrevious();
			return true;
		}
		return false;
	}

	// A push from one side, in parent widths; built here so it needs no resource.
	private Animation slide(float fromX, float toX) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		// 300 ms for each slide. The in and out animations run together.
		anim.setDuration(300);
		return anim;
	}

	// Anything but a fling returns false, so callers don't step their page on it.
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
