/*
 * Ties the camera's lifetime to the preview surface. surfaceCreated opens the camera and aims its
 * preview at the holder, surfaceChanged restarts a portrait preview, and surfaceDestroyed hands
 * the camera back through release(). mCamera is the only shared state. Every callback checks it
 * for null, so a failed open leaves the view blank instead of failing later.
 */
package app.fendenia.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.fendenia.common.StaticMethod;

/**
 * A full view of the camera preview: the camera opens with the surface and is released with it,
 * so leaving the screen frees it for other apps.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder mHolder;
	Camera mCamera;

	public CameraPreview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// needed before Android 3.0, ignored after
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null on a device without a back-facing camera, and the later
			// callbacks then do nothing.
			mCamera = Camera.open();
			if (mCamera != null)
				mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			StaticMethod.Log("camera open failed: " + e);
			// Frees a camera that opened but could not take the holder, so it is not left held.
			release();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera == null)
			return;
		try {
			mCamera.stopPreview();
			// portrait screen, like the other camera screens
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (Exception e) {
			StaticMethod.Log("camera preview failed: " + e);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	private void release() {
		if (mCamera == null)
			return;
		try {
			// A failure here is ignored so that release() and the null-out still run, which lets
			// the next surfaceCreated open the camera again.
			mCamera.stopPreview();
		} catch (Exception e) {
		}
		mCamera.release();
		mCamera = null;
	}
}
