/*
 * Base for the Robolectric tests. Before each test it starts the local HTTP server once per JVM
 * and points the app's web-service URL, image host property and twitter4j OAuth endpoints at it.
 * It also offers helpers to create and sign in members, to run the main looper until a condition
 * holds, and to inspect or press dialogs, toasts, views and touches. The server and the member
 * counter are static, so records from earlier tests remain. Tests keep apart only by creating
 * fresh, uniquely named members.
 */
package app.fendenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fendenia.common.CprogressDialog;
import app.fendenia.common.MyPreferences;
import app.fendenia.main.CommonVariables;
import app.fendenia.security.StringEncrypter;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Runs the app under Robolectric against one stand-in server shared by all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created by the first test and reused by every later test in the JVM. Nothing here ever stops
	 * it.
	 */
	protected static StandInServer server;
	private static int serial;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = StandInServer.start(0);
		// Reassigned before every test because serverDown overwrites WS_Url. twitter4j reads the
		// twitter4j.* system properties when it builds a configuration, so TwitterFactory
		// instances made after this use the server's OAuth paths.
		CommonVariables.WS_Url = server.url();
		System.setProperty("fendenia.imagehost", server.url());
		System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server.url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", server.url() + "oauth/access_token");
	}

	/** A new member with password "secret1"; names are unique across the run. */
	protected static int newUser(String name, String gender) throws Exception {
		// Example: the third call with name "anna", where nanoTime % 100000 is 12345, gives
		// "anna312345". The counter together with the clock keeps names distinct across tests that
		// share the server.
		String unique = name + (++serial) + System.nanoTime() % 100000;
		// The password is stored already run through StringEncrypter, the same way the app sends
		// it, so a sign-in with "secret1" compares equal.
		return server.addUser(unique + "@fendenia.test", new StringEncrypter().encrypt("secret1"), unique, name + " Full", gender);
	}

	/** Stores the session a sign-in would store. */
	protected static void signIn(int userId) {
		// Writes the session straight into preferences, skipping the sign-in screens. The auth key
		// comes from the server's own record for that user.
		MyPreferences.saveSignInSession(userId, server.authKey(userId), RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, while worker threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds of wall-clock time with an AssertionError, so a stuck test
		// fails instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// the clock moves with real time, so animations and delayed posts run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				// This real pause lets worker threads finish network calls and post results back
				// before the next idle runs them.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Points the app at a closed port, so its requests fail until the next test. */
	protected static void serverDown() throws Exception {
		// Binds a free port and closes it straight away, so the app's URL points at a port with
		// nothing expected to listen. pointAtServer undoes this before the next test.
		try (ServerSocket closed = new ServerSocket(0)) {
			CommonVariables.WS_Url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
	}

	/** No progress dialog is up, whatever alerts are. */
	protected static boolean noProgress() {
		// A dismissed progress dialog stays in the shown-dialog list, hence the isShowing check.
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CprogressDialog && d.isShowing());
	}

	/** GPS on, with the app allowed to use it. */
	protected static LocationManager location() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants both location permissions and turns on location and the GPS provider on the
		// shadow manager. Tests then push fixes such as those from fix() through the returned
		// manager.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	/** A GPS fix taken now. */
	protected static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest alert, or null. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// getMessage returns a CharSequence. String.valueOf turns it into a String and gives
		// "null" when the alert has no message.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling runs the click handler the dialog posted, so its effect is visible when press
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest alert. */
	protected static void answer(int which) {
		press(ShadowAlertDialog.getLatestAlertDialog(), which);
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts the activity shows, in view order. */
	protected static List<String> shownTexts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view of the type in v's tree, v included. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		// The loop condition also does the ViewGroup check, so a plain View ends the search at
		// once. The search is depth-first, and the earliest match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	/** Hands v a touch event with a pointer (ids 0, 1, ...) at each x, y pair given. */
	protected static void touch(View v, long down, long at, int action, float... xy) {
		// Values are read as x, y pairs, and an odd trailing value is ignored. Example: touch(v,
		// t, t, ACTION_DOWN, 10, 20, 30, 40) puts pointer 0 at (10, 20) and pointer 1 at (30, 40).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The trailing arguments give metaState 0, buttonState 0, x and y precision 1, and zero
		// for deviceId, edgeFlags, source and flags. For a second pointer, the caller must encode
		// the pointer index into action.
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Equal colours up to JPEG's loss. */
	protected static void assertNear(int expected, int actual) {
		// Sums the absolute channel differences and ignores alpha. Example: 0xFF808080 against
		// 0xFF848079 differs by 4 + 0 + 7 = 11, which is under the limit of 60.
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 60);
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE prunes its whole subtree. Empty texts are skipped, so only
		// readable text ends up in the list.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
