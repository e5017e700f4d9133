/*
 * Supplies the camera hardware the camera tests run against. As the Camera shadow, it records the
 * camera last given a preview display and feeds takePicture's JPEG callback the bytes in picture.
 * Static helpers drive that camera (focus, parameters), play the surface lifecycle on a
 * SurfaceView's fake holder, and write two-colour JPEGs with an optional EXIF orientation.
 * surfaceUp must come before focus or parameters, since those read last.
 */
package app.fendenia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's camera, but takePicture hands the JPEG callback {@link #picture} where the stock
 * shadow hands an empty array; also the tests' other devices (the preview surface, JPEG files).
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
	/**
	 * Shared by every camera; it is set before the shot and handed over as is, so a null here
	 * reaches the callback as null.
	 */
	public static byte[] picture;
	/** The camera last given a preview display. */
	public static JpegCamera last;

	/**
	 * The Camera this shadow is attached to, passed back to the callbacks.
	 */
	@RealObject
	Camera real;

	@Implementation
	protected void setPreviewDisplay(SurfaceHolder holder) {
		super.setPreviewDisplay(holder);
		// Recording here ties last to the camera the screen actually previews on.
		last = this;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// The shutter and raw callbacks are never called; only the JPEG callback receives picture.
		if (jpeg != null)
			jpeg.onPictureTaken(picture, real);
	}

	/** Answers the autofocus the screen asked for. */
	public static void focus(boolean success) {
		// Completes the pending autofocus request; this throws a NullPointerException if no camera
		// has been given a preview display yet.
		last.invokeAutoFocusCallback(success, last.real);
	}

	public static Camera.Parameters parameters() {
		return last.real.getParameters();
	}

	/** What the system does for a shown SurfaceView: created, then sized. */
	public static void surfaceUp(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Callbacks are iterated over a copy, so a callback that adds or removes holder callbacks
		// cannot break the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		// After creation, the surface is reported as 480 x 800.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
	}

	/** What the system does when the screen goes: the surface is destroyed. */
	public static void surfaceDown(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks()))
			cb.surfaceDestroyed(holder);
	}

	/** A w x h JPEG file, left half red and right half blue, with the EXIF orientation given (0: none). */
	public static File jpegFile(String path, int w, int h, int orientation) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.RED);
		// Clipping to the right half confines the second fill: a 1200-wide image is red for x 0 to
		// 599 and blue from 600.
		c.clipRect(w / 2, 0, w, h);
		c.drawColor(Color.BLUE);
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An orientation of 0 or less writes no EXIF tag.
		if (orientation > 0) {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
			exif.saveAttributes();
		}
		return f;
	}

	/** The bytes of such a JPEG, as a camera hands them over. */
	public static byte[] jpeg(int w, int h, int orientation) throws Exception {
		File f = File.createTempFile("shot", ".jpg");
		try {
			return Files.readAllBytes(jpegFile(f.getPath(), w, h, orientation).toPath());
		} finally {
			// The temp file is removed in finally, after its bytes are read or when writing it
			// failed.
			f.delete();
		}
	}
}
