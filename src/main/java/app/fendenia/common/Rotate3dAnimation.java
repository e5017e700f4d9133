/*
 * Animation calls applyTransformation on every frame with interpolatedTime running from 0 to 1.
 * The angle and the depth are interpolated linearly, a graphics Camera builds the 3D rotation
 * matrix, and that matrix is shifted so the turn happens about the given centre. The Camera is
 * created in initialize, which the framework calls before the first frame.
 */
package app.fendenia.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY) from fromDegrees to
 * toDegrees, pushing it back by depthZ. Callers chain two halves (0 to 90, then 270 to 360) to
 * flip one page into another.
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	// true: sinks to depthZ while turning; false: comes forward from depthZ to the screen
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// E.g. depthZ 300 at half time gives 150 either way. With reverse set, z runs from 0 to
		// 300; without it, from 300 to 0.
		float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();

		// save and restore return the Camera to rest after each frame, so every frame starts from
		// no transform.
		camera.save();
		camera.translate(0.0f, 0.0f, z);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// the camera turns about the origin; move the centre there and back
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
