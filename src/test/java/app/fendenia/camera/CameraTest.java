/*
 * Exercises the camera screens FendeNiaCamera, JestinaCamera, PictureSave, TouchImg,
 * HowImageSetItem and CameraView with native graphics, so JPEGs are actually encoded, decoded and
 * drawn. JpegCamera replaces Robolectric's Camera shadow. A test sets JpegCamera.picture and
 * raises the preview surface with surfaceUp so the screen opens its camera. It then clicks the
 * overlay to request autofocus and answers with focus(true), after which the screen takes the shot
 * and receives the bytes. Results are checked where they land: uploads in server.store, shots in
 * the intents that start PictureSave, edits in files on the emulated sdcard. hold() and tap() send
 * raw touch events for long-press and click gestures.
 */
package app.fendenia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.common.CenterImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import standin.Store;

/** The other camera screens, each started by its intent. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegCamera.class)
public class CameraTest extends AppTestBase {
	/**
	 * The application context, used for system services and for building intents.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** FendeNiaCamera: the overlay from the image host, a GPS fix, a shot; the photo becomes a look. */
	@Test
	public void fendeNiaCameraShootsWithGpsAndUploads() throws Exception {
		int me = newUser("fnc", "F");
		signIn(me);
		LocationManager lm = location();

		FendeNiaCamera cam = Robolectric.buildActivity(FendeNiaCamera.class).setup().get();
		// The overlay's bitmap from the image host is already loaded by the time setup() returns.
		assertNotNull(((BitmapDrawable) ((ImageView) cam.findViewById(R.id.overlayimg)).getDrawable()).getBitmap());
		// Creating and sizing the surface is what makes the screen open the camera and start its
		// preview; it also records that camera in JpegCamera.last for focus() and parameters().
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		shadowOf(lm).simulateLocation(fix(37.5665, 126.978));
		shadowOf(Looper.getMainLooper()).idle();
		// The label joins latitude, longitude and a third field, which is 0.0 for this fix, with
		// commas.
		assertEquals("37.5665,126.978,0.0", ((TextView) cam.findViewById(R.id.cameras)).getText().toString());

		// A 1200 x 900 shot, tagged to be turned 90 degrees.
		JpegCamera.picture = JpegCamera.jpeg(1200, 900, ExifInterface.ORIENTATION_ROTATE_90);
		cam.findViewById(R.id.overlayimg).performClick();
		// The shot is only taken once autofocus answers, so the click alone uploads nothing.
		JpegCamera.focus(true);
		// The GPS fix is copied into the camera parameters before the picture is taken; the check
		// allows 1e-6 of difference.
		assertEquals(37.5665, Double.parseDouble(JpegCamera.parameters().get("gps-latitude")), 1e-6);
		waitFor(() -> "upload complete!!".equals(toast()));
		Store.Content look = server.store.contents.values().stream().filter(c -> c.userId == me).findFirst().get();
		assertEquals("How do i look?", look.title);
		assertEquals(5, look.colors.size());
		assertEquals(2, look.itemInfos.size());
		byte[] jpeg = server.store.images.get(look.items.get(0).imgId);
		// The stored image is upright: turning the 1200 x 900 shot by its EXIF 90 degrees makes it
		// 900 wide.
		assertEquals(900, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	/** The user leaves right after the shot, so the camera is gone: the photo still goes on. */
	@Test
	public void camerasLeftRightAfterTheShotCarryOn() throws Exception {
		signIn(newUser("fnl", "M"));
		location();
		List<Runnable> saves = new ArrayList<>();
		// Background tasks are queued in saves instead of run, so the test decides when each save
		// happens.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		JpegCamera.picture = JpegCamera.jpeg(1200, 900, 0);

		FendeNiaCamera fendenia = Robolectric.buildActivity(FendeNiaCamera.class).setup().get();
		JpegCamera.surfaceUp(fendenia.findViewById(R.id.preview));
		fendenia.findViewById(R.id.overlayimg).performClick();
		JpegCamera.focus(true);
		// The surface is destroyed before the queued save runs, as when the user leaves right
		// after the shot; the save must still finish.
		JpegCamera.surfaceDown(fendenia.findViewById(R.id.preview));
		// Runs the oldest queued task, which is the save this shot started.
		saves.remove(0).run();
		waitFor(() -> "upload complete!!".equals(toast()));

		JestinaCamera jestina = Robolectric.buildActivity(JestinaCamera.class).setup().get();
		JpegCamera.surfaceUp(jestina.findViewById(R.id.preview));
		jestina.findViewById(R.id.overlayimg).performClick();
		JpegCamera.focus(true);
		JpegCamera.surfaceDown(jestina.findViewById(R.id.preview));
		saves.remove(0).run();
		// Even with its surface gone, JestinaCamera still hands the saved shot on to PictureSave.
		assertEquals(PictureSave.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Paused, the cameras leave the tilt sensor, and FendeNiaCamera the GPS; resumed, they take them up again. */
	@Test
	public void camerasUseTiltAndGpsOnlyWhileShown() throws Exception {
		SensorManager sm = app.getSystemService(SensorManager.class);
		// Without a registered accelerometer the screens would have no tilt sensor to listen to.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LocationManager lm = location();
		ActivityController<JestinaCamera> jestina = Robolectric.buildActivity(JestinaCamera.class).setup();
		// The activity itself is the sensor listener, so hasListener is asked about the activity.
		assertTrue(shadowOf(sm).hasListener(jestina.get()));
		jestina.pause();
		assertFalse(shadowOf(sm).hasListener(jestina.get()));
		jestina.resume();
		assertTrue(shadowOf(sm).hasListener(jestina.get()));

		ActivityController<FendeNiaCamera> fendenia = Robolectric.buildActivity(FendeNiaCamera.class).setup();
		fendenia.pause();
		assertFalse(shadowOf(sm).hasListener(fendenia.get()));
		// No location listener stays registered while FendeNiaCamera is paused.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		fendenia.resume();
		assertTrue(shadowOf(sm).hasListener(fendenia.get()));
		shadowOf(lm).simulateLocation(fix(48.85, 2.35));
		shadowOf(Looper.getMainLooper()).idle();
		// After resume the new fix reaches the label again, so the GPS listener was registered
		// anew.
		assertEquals("48.85,2.35,0.0", text(fendenia.get(), R.id.cameras));
	}

	/** JestinaCamera: a shot, or a gallery pick (long press), goes to PictureSave as its image. */
	@Test
	public void jestinaCameraShootOrPickThenPictureSave() throws Exception {
		JestinaCamera cam = Robolectric.buildActivity(JestinaCamera.class).setup().get();
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		// JestinaCamera sets the mono colour effect once its preview starts.
		assertEquals("mono", JpegCamera.parameters().getColorEffect());

		// a plain JPEG, without EXIF
		JpegCamera.picture = JpegCamera.jpeg(1200, 900, 0);
		cam.findViewById(R.id.overlayimg).performClick();
		JpegCamera.focus(true);
		// A one-element array lets the lambda store the intent it found, because lambdas can only
		// read effectively final locals.
		Intent[] next = { null };
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(PictureSave.class.getName(), next[0].getComponent().getClassName());
		String shot = next[0].getStringExtra("Image");
		assertTrue(shot, shot.startsWith("/sdcard/Jestina/Camera/"));
		// With no EXIF orientation, the saved shot keeps its width of 1200.
		assertEquals(1200, BitmapFactory.decodeFile(shot).getWidth());

		File picked = JpegCamera.jpegFile("/sdcard/DCIM/Camera/jestina" + System.nanoTime() + ".jpg", 300, 200, 0);
		// the long press picks; lifting the finger then shoots nothing
		hold(cam.findViewById(R.id.overlayimg));
		// The long press starts a gallery pick, and lifting the finger must not request autofocus,
		// so no shot is taken.
		assertFalse(JpegCamera.last.hasRequestedAutoFocus());
		Intent pick = shadowOf(cam).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returning the picked file's URI makes the screen pass that file's path on to
		// PictureSave.
		shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent save = nextStarted();
		assertEquals(PictureSave.class.getName(), save.getComponent().getClassName());
		assertEquals(picked.getPath(), save.getStringExtra("Image"));
	}

	/** PictureSave: the cover where the user sees it is saved into the given image, which is shown again. */
	@Test
	public void pictureSaveCoversTheGivenImage() throws Exception {
		File photo = JpegCamera.jpegFile("/sdcard/Jestina/Camera/save" + System.nanoTime() + ".jpg", 800, 600, 0);
		PictureSave save = Robolectric.buildActivity(PictureSave.class, new Intent(app, PictureSave.class).putExtra("Image", photo.getPath())).setup().get();
		// Point (12, 12) in the cover's own pixels is mapped through the overlay's matrix to the
		// screen, then through the inverse of the main image's matrix into the photo's pixels,
		// giving the spot where that cover pixel should land in the saved file.
		float[] at = { 12, 12 };
		((ImgViewTouch) save.findViewById(R.id.overlaypics)).getMatrix().mapPoints(at);
		Matrix toPhoto = new Matrix();
		CenterImageView main = save.findViewById(R.id.mainimage);
		main.getMatrix().invert(toPhoto);
		toPhoto.mapPoints(at);

		save.findViewById(R.id.btnSave).performClick();
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		Bitmap cover = BitmapFactory.decodeResource(save.getResources(), R.drawable.coverimg);
		// JPEG is lossy, so colours are compared loosely with assertNear.
		assertNear(cover.getPixel(12, 12), saved.getPixel((int) at[0], (int) at[1]));
		// The photo's pixel at (10, 10) lies in the red left half that jpegFile drew, and it is
		// expected to stay red.
		assertNear(Color.RED, saved.getPixel(10, 10));
		Bitmap shown = ((BitmapDrawable) main.getDrawable()).getBitmap();
		// The screen shows the saved image again, so the shown bitmap carries the cover at the
		// same point.
		assertNear(cover.getPixel(12, 12), shown.getPixel((int) at[0], (int) at[1]));

		// no photo at the given path: a message, and the screen closes
		PictureSave none = Robolectric.buildActivity(PictureSave.class, new Intent(app, PictureSave.class).putExtra("Image", photo.getPath() + ".gone")).setup().get();
		// Idling runs the posted work that shows the toast and finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("image is null", toast());
		assertTrue(none.isFinishing());
	}

	/** TouchImg shows its file; a tap closes it. */
	@Test
	public void touchImgShowsItsFileAndATapCloses() throws Exception {
		// TouchImg is expected to read this fixed path, so the file is written there first.
		JpegCamera.jpegFile("/sdcard/SampleShop/JewelryBox/JNSV0N42-M500TR_cov.jpg", 200, 100, 0);
		TouchImg touch = Robolectric.buildActivity(TouchImg.class).setup().get();
		ImgViewTouch view = touch.findViewById(R.id.overlaypic);
		float[] corner = { 0, 0 };
		view.getMatrix().mapPoints(corner);
		// A 200-wide image centred in the view starts at half the spare width: in a 480-wide view
		// its left edge is at 140, within one pixel.
		assertEquals((view.getWidth() - 200) / 2f, corner[0], 1);
		assertFalse(touch.isFinishing());
		tap(view, 5, 5);
		assertTrue(touch.isFinishing());

		// a big file is decoded at a power-of-two fraction of its size: 1000 x 1600 as 500 x 800
		JpegCamera.jpegFile("/sdcard/SampleShop/JewelryBox/JNSV0N42-M500TR_cov.jpg", 1000, 1600, 0);
		view = Robolectric.buildActivity(TouchImg.class).setup().get().findViewById(R.id.overlaypic);
		float[] m = new float[9];
		view.getMatrix().getValues(m);
		// m[0] is the x scale, the tighter fit of the 500 x 800 decode into the view, capped at 1:
		// a 480 x 800 view gives min(1, 0.96, 1.0) = 0.96.
		assertEquals(Math.min(1f, Math.min(view.getWidth() / 500f, view.getHeight() / 800f)), m[0], 1e-4);
	}

	/** HowImageSetItem shows the picture from the image host and the point the user touches. */
	@Test
	public void howImageSetItemShowsTheTouchedPoint() {
		HowImageSetItem item = Robolectric.buildActivity(HowImageSetItem.class).setup().get();
		ImageView image = item.findViewById(R.id.howSetItemImageView);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		tap(image, 30, 40);
		// The tap's view coordinates are shown as floats.
		assertEquals("X : 30.0, Y : 40.0", ((TextView) item.findViewById(R.id.txtCoordinate)).getText().toString());
	}

	/** CameraView: camera.CameraPreview opens the camera with the surface, previews upright, and frees it. */
	@Test
	public void cameraViewPreviewsThroughCameraPreview() {
		CameraView screen = Robolectric.buildActivity(CameraView.class).setup().get();
		CameraPreview preview = screen.cPreview;
		// The preview must be attached and laid out before its surface can come up.
		assertTrue(preview.getParent() != null && preview.getWidth() > 0);
		JpegCamera.surfaceUp(preview);
		assertTrue(JpegCamera.last.isPreviewing());
		// The preview is turned 90 degrees for portrait display.
		assertEquals(90, JpegCamera.last.getDisplayOrientation());
		// Destroying the surface makes CameraPreview release the camera.
		preview.surfaceDestroyed(preview.getHolder());
		assertTrue(JpegCamera.last.isReleased());
	}

	/** A finger held down past the long-press time, then lifted. */
	static void hold(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Waiting 100 ms past the long-press timeout lets the posted long-press check fire while
		// the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// The up event keeps down time t, so the view treats both events as one gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Lifting 50 ms after the down, well under the long-press timeout, makes this a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The view posts its click to the main looper, so idling runs it before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
