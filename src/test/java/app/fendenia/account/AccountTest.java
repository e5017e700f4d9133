/*
 * Robolectric tests of the settings screens against the shared local server. They cover the
 * settings menu, AccountSetting profile edits with gallery and camera photos, Facebook and Twitter
 * linking in PublishFeedSetting and PublishSetting, SystemSetting preferences, and the warnings
 * for empty fields. Each test creates its own member, signs in by writing the session, drives the
 * screen through clicks and dialog answers, then checks the server's Store record or the
 * preferences. Many tests reopen the screen to see the values loaded back. Camera tests install
 * the JpegCamera shadow and feed it pictures, surfaces and focus results through its static
 * members.
 */
package app.fendenia.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.camera.JpegCamera;
import app.fendenia.common.MyPreferences;
import app.fendenia.sign.PublishSetting;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import standin.Store;

public class AccountTest extends AppTestBase {

	@Test
	public void settingsMenuOpensTheThreeScreens() throws Exception {
		signIn(newUser("sam", "M"));
		SettingsMain s = Robolectric.buildActivity(SettingsMain.class).setup().get();
		s.findViewById(R.id.btnSettingsAccount).performClick();
		// nextStarted consumes the recorded intent, so each assertion sees only the activity
		// started by the click just before it.
		assertEquals(AccountSetting.class.getName(), nextStarted().getComponent().getClassName());
		s.findViewById(R.id.btnSettingsPublish).performClick();
		assertEquals(PublishFeedSetting.class.getName(), nextStarted().getComponent().getClassName());
		s.findViewById(R.id.btnSettingsSystem).performClick();
		assertEquals(SystemSetting.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Opens AccountSetting for a new member and waits for the loaded profile. */
	private AccountSetting openAccount(int me) {
		signIn(me);
		AccountSetting a = Robolectric.buildActivity(AccountSetting.class).setup().get();
		// The profile arrives from the server after setup. A non-empty user name field marks it as
		// loaded.
		waitFor(() -> ((EditText) a.findViewById(R.id.edtUserName)).getText().length() > 0);
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses Save and answers "Settings Saved"; the screen closes. */
	private static void save(Activity a) {
		a.findViewById(R.id.btnSave).performClick();
		// Saving goes through the server off the main thread, so the test waits for the alert.
		// Only answering it finishes the screen, as the next assertion checks.
		waitFor(() -> "Settings Saved".equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	private byte[] picture(Store.User u) {
		// The bytes the server holds under the member's current picture id, which a profile save
		// with a photo replaces.
		return server.store.images.get(u.picId);
	}

	@Test
	public void editProfileWithGalleryPhotoAndSave() throws Exception {
		int me = newUser("amy", "F");
		Store.User u = server.store.user(me);
		// Birthdays are kept on the server as yyyyMMdd and shown as yyyy-MM-dd. They are set
		// before opening so that the load picks them up.
		u.birthDay = "19850307";
		u.occupation = "Designer";
		AccountSetting a = openAccount(me);
		assertEquals("1985-03-07", ((EditText) a.findViewById(R.id.btnBirthDayInput)).getText().toString());
		assertEquals("Designer", ((EditText) a.findViewById(R.id.edtOccupation)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.rbFemale)).isChecked());

		type(a, R.id.edtFullName, "Amy Stone");
		type(a, R.id.edtLiveIn, "Seoul");
		((RadioButton) a.findViewById(R.id.rbMale)).setChecked(true);
		a.findViewById(R.id.btnBirthDayInput).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so March reads as 2. updateDate(1990, 11, 24) therefore
		// means 24 December, which is shown as 1990-12-24 and saved as 19901224.
		assertEquals(2, picker.getDatePicker().getMonth());
		picker.updateDate(1990, 11, 24);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1990-12-24", ((EditText) a.findViewById(R.id.btnBirthDayInput)).getText().toString());

		a.findViewById(R.id.imgUserImage).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.btnGallerys).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The upload is later checked at 800 by 600, a scaled copy of this 1000 by 750 photo that
		// keeps its 4:3 shape.
		File photo = JpegCamera.jpegFile("/sdcard/DCIM/Camera/profile" + me + ".jpg", 1000, 750, 0);
		// Hands the chooser's result straight to the activity as the gallery app would. The photo
		// source popup must close on it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertFalse(popup.isShowing());

		save(a);
		assertEquals("Amy Stone", u.fullName);
		assertEquals("Seoul", u.address);
		assertEquals("M", u.gender);
		assertEquals("19901224", u.birthDay);
		// Decoding the stored bytes proves the server received a real image, not just a file name.
		Bitmap sent = BitmapFactory.decodeByteArray(picture(u), 0, picture(u).length);
		assertEquals(800, sent.getWidth());
		assertEquals(600, sent.getHeight());
		// loaded back: the new photo from its URL
		ImageButton shown = openAccount(me).findViewById(R.id.imgUserImage);
		assertEquals(800, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void photoFromProfileUploadCamera() throws Exception {
		int me = newUser("cam", "M");
		AccountSetting a = openAccount(me);
		a.findViewById(R.id.imgUserImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCameras).performClick();
		Intent shoot = nextStarted();
		assertEquals(ProfileUploadCamera.class.getName(), shoot.getComponent().getClassName());

		ProfileUploadCamera cam = Robolectric.buildActivity(ProfileUploadCamera.class, shoot).setup().get();
		// the system creates and sizes the shown preview surface
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		// a portrait shot the camera marks as turned by 90 degrees
		JpegCamera.picture = JpegCamera.jpeg(2000, 1000, ExifInterface.ORIENTATION_ROTATE_90);
		cam.findViewById(R.id.btnShoot).performClick();
		// The question is read right after focus(true), so the shot follows a successful focus.
		JpegCamera.focus(true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to use this picture?", alert());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The picture is written off the main thread, so the test waits for the camera screen to
		// finish before reading its result intent.
		waitFor(cam::isFinishing);
		Intent result = shadowOf(cam).getResultIntent();
		assertTrue(result.getStringExtra("FileName").startsWith("/sdcard/FendeNia/Look/"));

		shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, result);
		save(a);
		Store.User u = server.store.user(me);
		Bitmap sent = BitmapFactory.decodeByteArray(picture(u), 0, picture(u).length);
		// Example: the 2000 by 1000 shot marked ROTATE_90 arrives as 400 by 800, turned upright
		// and scaled down.
		assertEquals(400, sent.getWidth());
		assertEquals(800, sent.getHeight());
	}

	@Test
	public void savingOtherEditsKeepsAnUnsetGender() throws Exception {
		// An empty gender leaves both radio buttons unchecked, and the save below must keep it
		// empty rather than writing M or F.
		int me = newUser("nogender", "");
		AccountSetting a = openAccount(me);
		assertFalse(((RadioButton) a.findViewById(R.id.rbFemale)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.rbMale)).isChecked());
		type(a, R.id.edtLiveIn, "Busan");
		save(a);
		assertEquals("Busan", server.store.user(me).address);
		assertEquals("", server.store.user(me).gender);
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void profileCameraShootsAgainAfterBackOrAFailedSave_andLetsGoOfTheSensor() throws Exception {
		signIn(newUser("again", "F"));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds the accelerometer the camera listens to. The test checks that the listener is added
		// at setup and removed on destroy.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ProfileUploadCamera> c = Robolectric.buildActivity(ProfileUploadCamera.class).setup();
		ProfileUploadCamera cam = c.get();
		assertTrue(shadowOf(sensors).hasListener(cam));
		JpegCamera.surfaceUp(cam.findViewById(R.id.preview));
		JpegCamera.picture = JpegCamera.jpeg(400, 300, 0);
		View shoot = cam.findViewById(R.id.btnShoot);
		shoot.performClick();
		JpegCamera.focus(true);
		// The shoot button hides while the question is open and must come back when the shot is
		// refused.
		assertEquals(View.GONE, shoot.getVisibility());
		// Back on the question is a "No"
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, shoot.getVisibility());

		shoot.performClick();
		JpegCamera.focus(true);
		// storage refuses the file: the photo folder is a plain file for a moment
		File look = new File("/sdcard/FendeNia/Look"), away = new File("/sdcard/FendeNia/Look.away" + System.nanoTime());
		// An existing photo folder is moved aside so that a plain file can take its name. The
		// finally block puts it back even when the waits fail.
		assertTrue(!look.exists() || look.renameTo(away));
		look.getParentFile().mkdirs();
		// createNewFile returns false if anything is still at the path, which would make the
		// failure below never happen.
		assertTrue(look.createNewFile());
		try {
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> "Saving the picture failed.".equals(toast()));
		} finally {
			// The file is deleted first because renameTo cannot move the folder back onto an
			// occupied name.
			look.delete();
			away.renameTo(look);
		}
		// After a failed save the camera stays open and ready to shoot again.
		assertEquals(View.VISIBLE, shoot.getVisibility());
		assertFalse(cam.isFinishing());

		// Driving the lifecycle through pause, stop and destroy is what should unregister the
		// sensor listener.
		c.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(cam));
	}

	/** Answers the Facebook stand-in's sign-in dialog with an account's e-mail. */
	static void facebookSignIn(String email) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Which account signs in? (stand-in for Facebook)", alert());
		// The first EditText in the dialog's view tree takes the e-mail.
		find(d.getWindow().getDecorView(), EditText.class).setText(email);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** What the browser does on the Twitter stand-in's page: names the account and follows the redirect to the callback. */
	static Uri twitterAuthorize(String authorizationUrl, String screenName) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(authorizationUrl + "&screen_name=" + screenName).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the callback address
		// with the verifier, can be read here instead of being fetched.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return Uri.parse(c.getHeaderField("Location"));
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void linkFacebookAndTwitterAndNoticesSavedAndLoadedBack() throws Exception {
		int me = newUser("pub", "F");
		Store.User u = server.store.user(me);
		// The newsletter is turned off on the server, so the unchecked newsletter box below shows
		// the loaded value rather than a default.
		u.mailNews = "N";
		signIn(me);
		ActivityController<PublishFeedSetting> c = Robolectric.buildActivity(PublishFeedSetting.class).setup();
		PublishFeedSetting p = c.get();
		waitFor(() -> checked(p, R.id.chkNotiComment));
		assertFalse(checked(p, R.id.chkEmailNewsLetter));
		assertEquals(View.VISIBLE, p.findViewById(R.id.btnFacebooklogin).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.btnFacebook).getVisibility());

		p.findViewById(R.id.btnFacebooklogin).performClick();
		facebookSignIn("pub" + me + "@fb.test");
		waitFor(() -> p.findViewById(R.id.btnFacebook).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, p.findViewById(R.id.btnFacebooklogin).getVisibility());

		p.findViewById(R.id.btnTwitter).performClick();
		WebView web = p.findViewById(R.id.twitterOauth);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The callback reaches the running activity as a new intent, the way a browser redirect
		// would deliver it. The WebView then hides.
		c.newIntent(new Intent(Intent.ACTION_VIEW, twitterAuthorize(shadowOf(web).getLastLoadedUrl(), "pub_tw" + me)));
		assertEquals(View.GONE, web.getVisibility());

		((CheckBox) p.findViewById(R.id.chkNotiComment)).setChecked(false);
		((CheckBox) p.findViewById(R.id.chkEmailNewsLetter)).setChecked(true);
		waitFor(() -> !p.FacebookID.isEmpty()); // Graph "me" has answered
		save(p);
		// The stored Facebook id is the account's numeric id written as a string.
		assertEquals("" + server.store.fbAccounts.get("pub" + me + "@fb.test").id, u.facebookId);
		assertEquals("Y", u.fbAutoUp);
		assertTrue(u.fbAccessKey.startsWith("fb"));
		assertEquals("pub_tw" + me, u.twitterScreenName);
		assertEquals("Y", u.twitterAutoUp);
		assertFalse(u.twitterAccessSecret.isEmpty());
		assertEquals("N", u.notiComment);
		assertEquals("Y", u.mailNews);

		// A fresh activity reads every value back from the server, proving the save went through.
		PublishFeedSetting back = Robolectric.buildActivity(PublishFeedSetting.class).setup().get();
		waitFor(() -> checked(back, R.id.chkEmailNewsLetter));
		assertFalse(checked(back, R.id.chkNotiComment));
		assertEquals(View.VISIBLE, back.findViewById(R.id.btnFacebook).getVisibility());
		assertEquals(View.GONE, back.findViewById(R.id.btnFacebooklogin).getVisibility());
	}

	@Test
	public void publishSettingLinksFacebook() throws Exception {
		int me = newUser("link", "M");
		signIn(me);
		PublishSetting p = Robolectric.buildActivity(PublishSetting.class).setup().get();
		p.findViewById(R.id.btnFacebooklogin).performClick();
		facebookSignIn("link" + me + "@fb.test");
		// After linking, PublishSetting asks about finding friends, and answering yes opens the
		// phone-number search.
		waitFor(() -> "Welcome to FendeNia!\n\nWould you like to find your Friends?".equals(alert()));
		Store.User u = server.store.user(me);
		// The link is written in the background, so the test waits on the Store record rather than
		// trusting the alert's timing.
		waitFor(() -> u.fbAutoUp.equals("Y"));
		assertEquals("" + server.store.fbAccounts.get("link" + me + "@fb.test").id, u.facebookId);
		assertTrue(u.fbAccessKey.startsWith("fb"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FindFriendsPhoneNumber.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void systemSettingsSavedAndReadBack() throws Exception {
		signIn(newUser("sys", "F"));
		SystemSetting s = Robolectric.buildActivity(SystemSetting.class).setup().get();
		Spinner interval = s.findViewById(R.id.spnNotificationInterval);
		// Defaults for a fresh preferences file: the 3-minute interval and the stock upload title.
		assertEquals("3min.", interval.getSelectedItem());
		assertEquals("How do i look?", ((EditText) s.findViewById(R.id.edtUploadTitle)).getText().toString());
		((CheckBox) s.findViewById(R.id.chkKeepMeSignIn)).setChecked(false);
		((CheckBox) s.findViewById(R.id.chkReceiveNotification)).setChecked(false);
		type(s, R.id.edtUploadTitle, "Friday look");
		type(s, R.id.edtUploadDescription, "All black");
		// Index 3 of the interval spinner is the 10-minute entry. It is saved as 10 and shown back
		// as "10min.".
		interval.setSelection(3);

		s.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "Save Settings".equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
		Context ctx = RuntimeEnvironment.getApplication();
		// Checked in preferences directly after OK, before any screen reloads them.
		assertFalse(MyPreferences.getKeepMeSignIn(ctx));
		assertEquals(10, MyPreferences.getNotificationInterval(ctx));

		SystemSetting back = Robolectric.buildActivity(SystemSetting.class).setup().get();
		assertFalse(checked(back, R.id.chkKeepMeSignIn));
		assertFalse(checked(back, R.id.chkReceiveNotification));
		assertEquals("Friday look", ((EditText) back.findViewById(R.id.edtUploadTitle)).getText().toString());
		assertEquals("All black", ((EditText) back.findViewById(R.id.edtUploadDescription)).getText().toString());
		assertEquals("10min.", ((Spinner) back.findViewById(R.id.spnNotificationInterval)).getSelectedItem());
	}

	@Test
	public void emptyTextsAndNamesGetWarningsAndSaveNothing() throws Exception {
		signIn(newUser("warn", "M"));
		SystemSetting s = Robolectric.buildActivity(SystemSetting.class).setup().get();
		type(s, R.id.edtUploadTitle, "");
		s.findViewById(R.id.btnSave).performClick();
		// Validation runs on the main thread before any request, so the alert is there without
		// waiting and the screen stays open.
		assertEquals("You Must Set Title", alert());
		type(s, R.id.edtUploadTitle, "T");
		type(s, R.id.edtUploadDescription, "");
		s.findViewById(R.id.btnSave).performClick();
		assertEquals("You Must Set Description", alert());
		assertFalse(s.isFinishing());
		// The stored title is unchanged, so neither rejected save wrote anything.
		assertEquals("How do i look?", MyPreferences.getHowUploadText(s).get("Title"));

		int me = newUser("nameless", "F");
		String before = server.store.user(me).fullName;
		AccountSetting a = openAccount(me);
		type(a, R.id.edtUserName, "");
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("You Must input UserName", alert());
		type(a, R.id.edtUserName, "someone" + me);
		type(a, R.id.edtFullName, "");
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("You Must input FullName", alert());
		assertFalse(a.isFinishing());
		// The server's full name is unchanged, so neither rejected save reached the server.
		assertEquals(before, server.store.user(me).fullName);
	}

	@Test
	public void unlinkingKeepsTheAccountsButStopsAutoUpload() throws Exception {
		int me = newUser("unlink", "M");
		Store.User u = server.store.user(me);
		// The accounts are set directly in the Store, so the screen opens already linked.
		u.facebookId = "1001";
		u.fbAutoUp = "Y";
		u.twitterId = "2002";
		u.twitterAutoUp = "Y";
		signIn(me);
		PublishFeedSetting p = Robolectric.buildActivity(PublishFeedSetting.class).setup().get();
		waitFor(() -> p.findViewById(R.id.btnFacebook).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, p.findViewById(R.id.btnFacebooklogin).getVisibility());
		// Clicking a linked button unlinks it: the Facebook login button returns, and the Twitter
		// WebView stays hidden instead of opening.
		p.findViewById(R.id.btnFacebook).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.btnFacebooklogin).getVisibility());
		p.findViewById(R.id.btnTwitter).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.twitterOauth).getVisibility());
		save(p);
		assertEquals("N", u.fbAutoUp);
		assertEquals("N", u.twitterAutoUp);
		// Unlinking keeps the stored ids and only sets the auto-upload flags to N.
		assertEquals("1001", u.facebookId);
		assertEquals("2002", u.twitterId);
	}
}
