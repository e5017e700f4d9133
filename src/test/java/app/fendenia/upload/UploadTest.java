/*
 * Drives the look upload flow: a gallery pick through UploadMain or a shot through
 * HowUploadCamera, the cover-face question, CoverFace, then HowUpload's post. Each test checks the
 * stored Content and its image in server.store. JpegCamera is registered as the Camera shadow;
 * tests set the JPEG it returns, raise its preview surface and end its autofocus. Native graphics
 * mode gives real bitmap decoding and drawing, which the size and pixel-colour checks need. The
 * helpers at the end perform the user's steps, and every dialog is answered through the latest
 * alert.
 */
package app.fendenia.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.camera.ImgViewTouch;
import app.fendenia.camera.JpegCamera;
import app.fendenia.common.CenterImageView;
import app.fendenia.common.MyPreferences;
import app.fendenia.detail.HowDetailView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.Store;

/** Upload a look from the gallery or the camera, with or without covering the face. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegCamera.class)
public class UploadTest extends AppTestBase {
	/**
	 * The application context for preferences, system services and intents.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** A gallery photo, no cover, typed title and description; the look is stored and its detail opens. */
	@Test
	public void uploadFromGallery() throws Exception {
		int me = newUser("gal", "F");
		signIn(me);
		// Writes a 1200 by 900 JPEG where the gallery would keep it; the user id in the name keeps
		// the path unique.
		File picked = JpegCamera.jpegFile("/sdcard/DCIM/Camera/gallery" + me + ".jpg", 1200, 900, 0);
		// No to the cover question skips CoverFace and goes straight to HowUpload.
		Intent next = pickFromGallery(picked, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(HowUpload.class.getName(), next.getComponent().getClassName());

		HowUpload upload = Robolectric.buildActivity(HowUpload.class, next).setup().get();
		((EditText) upload.findViewById(R.id.edtUploadTitle)).setText("Gallery look " + me);
		((EditText) upload.findViewById(R.id.edtUploadDescription)).setText("Picked from the gallery");
		// upload() returns the new ContentID, which keys server.store.contents.
		Store.Content look = server.store.contents.get(upload(upload, "Upload Complete!"));
		assertEquals(me, look.userId);
		assertEquals("Gallery look " + me, look.title);
		assertEquals("Picked from the gallery", look.description);
		// The 1200 px wide photo is stored 800 px wide; the 640 px photo in the next test keeps
		// its width.
		assertEquals(800, photo(look).getWidth());

		Intent detail = nextStarted();
		assertEquals(HowDetailView.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the new look's id as the ContentID extra.
		assertEquals(look.id, detail.getIntExtra("ContentID", 0));
		HowDetailView view = Robolectric.buildActivity(HowDetailView.class, detail).setup().get();
		TextView title = view.findViewById(R.id.txtDetailViewTitle);
		// The detail title arrives from the server after setup, so the test waits for it.
		waitFor(() -> title.getText().toString().equals("Gallery look " + me));
	}

	/** A gallery photo with the cover step skipped on CoverFace; empty fields take SystemSetting's upload texts. */
	@Test
	public void galleryThroughCoverFaceWithDefaultTexts() throws Exception {
		int me = newUser("gal", "M");
		signIn(me);
		// Saves the texts HowUpload falls back to when the title and description are left empty.
		MyPreferences.saveHowUploadText("My look " + me, "My style", app);
		File picked = JpegCamera.jpegFile("/sdcard/DCIM/Camera/cover" + me + ".jpg", 640, 480, 0);
		// Yes to the cover question opens CoverFace with the picked file.
		Intent cover = pickFromGallery(picked, DialogInterface.BUTTON_POSITIVE);
		assertEquals(CoverFace.class.getName(), cover.getComponent().getClassName());

		CoverFace face = Robolectric.buildActivity(CoverFace.class, cover).setup().get();
		// Cancel on CoverFace still goes on to HowUpload and finishes CoverFace.
		face.findViewById(R.id.btnCancel).performClick();
		Intent next = nextStarted();
		assertEquals(HowUpload.class.getName(), next.getComponent().getClassName());
		assertTrue(face.isFinishing());

		HowUpload upload = Robolectric.buildActivity(HowUpload.class, next).setup().get();
		// The saved default title shows as the empty field's hint and is sent as the title.
		assertEquals("My look " + me, ((EditText) upload.findViewById(R.id.edtUploadTitle)).getHint().toString());
		Store.Content look = server.store.contents.get(upload(upload, "Upload Complete!"));
		assertEquals("My look " + me, look.title);
		assertEquals("My style", look.description);
		assertEquals(640, photo(look).getWidth());
	}

	/** The server answers 0 (a stale AuthKey): "Upload Error!" and OK closes; no server at all: the screen stays. */
	@Test
	public void uploadFailures() throws Exception {
		int me = newUser("fail", "F");
		// Saves a session whose key the server does not accept, instead of signing in.
		MyPreferences.saveSignInSession(me, "stale-key", app);
		File photo = JpegCamera.jpegFile("/sdcard/FendeNia/Look/fail" + me + ".jpg", 400, 300, 0);
		// HowUpload is opened directly with the file path, as the earlier screens pass it.
		Intent intent = new Intent(app, HowUpload.class).putExtra("FilePath", photo.getPath());

		HowUpload upload = Robolectric.buildActivity(HowUpload.class, intent).setup().get();
		upload(upload, "Upload Error!");
		// After "Upload Error!" the OK closes the screen, and the store holds no look of this
		// user.
		assertTrue(upload.isFinishing());
		assertTrue(server.store.contents.values().stream().noneMatch(c -> c.userId == me));

		serverDown();
		upload = Robolectric.buildActivity(HowUpload.class, intent).setup().get();
		// With no server at all a different message shows and the screen stays open.
		upload(upload, "Sorry,Upload failed..plz try again!");
		assertFalse(upload.isFinishing());
	}

	/**
	 * Sepia and GPS reach the camera, the shot is saved upright at most 800 px, carries the
	 * GPS fix, and goes on as the gallery upload.
	 */
	@Test
	public void uploadFromCamera() throws Exception {
		int me = newUser("cam", "M");
		signIn(me);
		// The arguments are the GPS and filter settings, as getCameraSettings' "Gps" and "Filter"
		// keys show later.
		MyPreferences.saveCameraSettings("on", "none", app);
		LocationManager lm = location();
		SensorManager sm = app.getSystemService(SensorManager.class);
		Sensor tilt = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adds an accelerometer so the camera screen has a tilt sensor to register with.
		shadowOf(sm).addSensor(tilt);

		HowUploadCamera cam = Robolectric.buildActivity(HowUploadCamera.class).setup().get();
		// Raises the preview surface so the camera opens and takes the saved filter.
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		// The sepia button sets the camera's colour effect and saves it as the filter.
		cam.findViewById(R.id.btnSepiaeff).performClick();
		assertEquals("sepia", JpegCamera.parameters().getColorEffect());
		assertEquals("sepia", MyPreferences.getCameraSettings(app).get("Filter"));
		// held upright: gravity along y
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(tilt).setValues(new float[] { 0f, 9.8f, 0f }).build());
		// GPS is on, so the fix reaches the screen's location listener; idling delivers it.
		shadowOf(lm).simulateLocation(fix(37.5665, 126.978));
		shadowOf(Looper.getMainLooper()).idle();

		// The next shot is 1600 by 1200 with an EXIF rotation of 90 degrees.
		JpegCamera.picture = JpegCamera.jpeg(1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
		cam.findViewById(R.id.btnShoot).performClick();
		// Ends the autofocus the shoot button started, which takes the picture.
		JpegCamera.focus(true);
		Camera.Parameters p = JpegCamera.parameters();
		assertEquals(37.5665, Double.parseDouble(p.get("gps-latitude")), 1e-6);
		assertEquals(126.978, Double.parseDouble(p.get("gps-longitude")), 1e-6);
		// The held-upright tilt from the sensor event becomes a rotation of 90 in the camera
		// parameters.
		assertEquals(90, p.getInt("rotation"));
		assertEquals("Do you want to upload this picture?", alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Do you want cover your face?".equals(alert()));
		answer(DialogInterface.BUTTON_NEGATIVE);
		Intent next = nextStarted();
		assertEquals(HowUpload.class.getName(), next.getComponent().getClassName());
		String path = next.getStringExtra("FilePath");
		assertTrue(path, path.startsWith("/sdcard/FendeNia/Look/"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		// The 1600 by 1200 shot turned upright is 1200 by 1600; fitted to 800 px on its longer
		// side it becomes 600 by 800.
		assertEquals("600x800", size.outWidth + "x" + size.outHeight);

		HowUpload upload = Robolectric.buildActivity(HowUpload.class, next).setup().get();
		((EditText) upload.findViewById(R.id.edtUploadTitle)).setText("Camera look " + me);
		Store.Content look = server.store.contents.get(upload(upload, "Upload Complete!"));
		assertEquals("Camera look " + me, look.title);
		// The stored item carries the GPS fix to within 0.001 degrees.
		assertEquals(37.566, look.items.get(0).lat, 0.001);
		assertEquals(126.977, look.items.get(0).lng, 0.001);
	}

	/** The camera upload's other branches: GPS off writes zeros, "No" brings the preview back, a failed focus shoots nothing. */
	@Test
	public void cameraGpsOffRetakeAndFailedFocus() throws Exception {
		signIn(newUser("cam", "F"));
		MyPreferences.saveCameraSettings("on", "mono", app);
		LocationManager lm = location();
		HowUploadCamera cam = Robolectric.buildActivity(HowUploadCamera.class).setup().get();
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		assertEquals("mono", JpegCamera.parameters().getColorEffect());
		// With GPS on the screen listens for location updates.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		shadowOf(lm).simulateLocation(fix(48.85, 2.35));
		shadowOf(Looper.getMainLooper()).idle();

		// The GPS toggle saves "off" and removes the location listener.
		cam.findViewById(R.id.imgGpsOnOff).performClick();
		assertEquals("off", MyPreferences.getCameraSettings(app).get("Gps"));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		JpegCamera.picture = JpegCamera.jpeg(640, 480, ExifInterface.ORIENTATION_NORMAL);
		cam.findViewById(R.id.btnShoot).performClick();
		JpegCamera.focus(true);
		// With GPS off the camera gets a latitude of zero instead of the earlier fix.
		assertEquals(0.0, Double.parseDouble(JpegCamera.parameters().get("gps-latitude")), 0);
		// The main layout hides while the upload question shows; No brings it back and restarts
		// the preview.
		assertEquals(View.INVISIBLE, cam.findViewById(R.id.relMain).getVisibility());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, cam.findViewById(R.id.relMain).getVisibility());
		assertTrue(JpegCamera.last.isPreviewing());

		cam.findViewById(R.id.btnShoot).performClick();
		// A failed focus takes no picture and only shows a toast.
		JpegCamera.focus(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Focussing failed.", toast());
		// Turning GPS back on saves "on" and registers a listener again.
		cam.findViewById(R.id.imgGpsOnOff).performClick();
		assertEquals("on", MyPreferences.getCameraSettings(app).get("Gps"));
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** Paused, the camera leaves the tilt sensor; resumed, it takes it up again. */
	@Test
	public void cameraUsesTiltOnlyWhileShown() throws Exception {
		signIn(newUser("cam", "F"));
		// GPS off keeps the location listener out, so only the sensor listener is checked here.
		MyPreferences.saveCameraSettings("off", "none", app);
		SensorManager sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<HowUploadCamera> cam = Robolectric.buildActivity(HowUploadCamera.class).setup();
		assertTrue(shadowOf(sm).hasListener(cam.get()));
		cam.pause();
		assertFalse(shadowOf(sm).hasListener(cam.get()));
		cam.resume();
		assertTrue(shadowOf(sm).hasListener(cam.get()));
	}

	/** The cover, dragged to where the user wants it, is written into the photo; then HowUpload. */
	@Test
	public void coverFaceWritesTheCoverIntoThePhoto() throws Exception {
		// An 800 by 600 photo at a path made unique by the nano clock; CoverFace writes the cover
		// into this same file.
		File photo = JpegCamera.jpegFile("/sdcard/FendeNia/Look/face" + System.nanoTime() + ".jpg", 800, 600, 0);
		CoverFace face = Robolectric.buildActivity(CoverFace.class, new Intent(app, CoverFace.class).putExtra("FilePath", photo.getPath())).setup().get();
		ImgViewTouch cover = face.findViewById(R.id.overlaypics);
		// Widens the cover by pinching from 20 to 40 px apart, then moves it 60 px left and 20 px
		// down.
		pinch(cover, 20, 40);
		drag(cover, -60, 20);
		// the photo pixels under two points of the cover as the user sees it
		float[] at = { 12, 12, 84, 84 };
		// The cover view's matrix takes points of the cover image to the screen, and the inverse
		// of the main image's matrix takes them on to photo pixels.
		cover.getMatrix().mapPoints(at);
		Matrix toPhoto = new Matrix();
		((CenterImageView) face.findViewById(R.id.mainimage)).getMatrix().invert(toPhoto);
		toPhoto.mapPoints(at);

		face.findViewById(R.id.btnSave).performClick();
		// A one-slot array lets the lambda keep the started intent; the save finishes after the
		// click, so the test waits for it.
		Intent[] next = { null };
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(HowUpload.class.getName(), next[0].getComponent().getClassName());
		assertEquals(photo.getPath(), next[0].getStringExtra("FilePath"));
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(800, saved.getWidth());
		// The cover's own colour at the point that was mapped, to compare with the saved photo.
		int coverColour = BitmapFactory.decodeResource(face.getResources(), R.drawable.coverimg).getPixel(12, 12);
		assertNear(coverColour, saved.getPixel((int) at[0], (int) at[1]));
		assertNear(coverColour, saved.getPixel((int) at[2], (int) at[3]));
		// A pixel far from the cover keeps the photo's blue; assertNear allows for JPEG's loss.
		assertNear(Color.BLUE, saved.getPixel(780, 20));
	}

	// ---- the user's steps

	/** UploadMain's gallery button, the gallery's answer with the file, and the given answer to "Cover Face". */
	Intent pickFromGallery(File picked, int answer) {
		UploadMain main = Robolectric.buildActivity(UploadMain.class).setup().get();
		main.findViewById(R.id.btnGoGallery).performClick();
		// The gallery button starts a GET_CONTENT request, which the test answers with the file's
		// URI.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Receiving the picked file leads straight to the cover question.
		assertEquals("Do you want cover your face?", alert());
		answer(answer);
		return nextStarted();
	}

	/** Upload, Yes, then OK on the result box showing expected; the new ContentID. */
	static int upload(HowUpload upload, String expected) {
		upload.findViewById(R.id.btnUpload).performClick();
		assertEquals("Really Upload?", alert());
		// Yes posts the look; the result alert comes later, so the test waits for its text.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> expected.equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Returns the ContentID field that HowUpload keeps after the server answers.
		return upload.ContentID;
	}

	static void drag(View v, float dx, float dy) {
		// Down, move and up from the view's centre, 50 ms apart, all sharing the first down time.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Two fingers from d apart to d2 apart around the view's middle. */
	static void pinch(View v, float d, float d2) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x - d / 2, y);
		// The second finger's down carries pointer index 1 in the action's index bits. With d of
		// 20 and d2 of 40 the fingers go from 10 px to 20 px either side of the centre, so the
		// spread doubles.
		touch(v, t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d / 2, y, x + d / 2, y);
		touch(v, t, t, MotionEvent.ACTION_MOVE, x - d2 / 2, y, x + d2 / 2, y);
		touch(v, t, t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d2 / 2, y, x + d2 / 2, y);
		touch(v, t, t, MotionEvent.ACTION_UP, x - d2 / 2, y);
	}

	static Bitmap photo(Store.Content look) {
		// The first item's stored JPEG bytes, decoded to check their size.
		byte[] jpeg = server.store.images.get(look.items.get(0).imgId);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}
}
