/*
 * Tests TemporarySoapCall, a screen of buttons that each try one service: Facebook login and
 * profile, Twitter authentication, the camera, the push broadcast, a web service call, a
 * notification and video playback. Each test opens the screen through open, presses buttons and
 * checks the shown text, alerts, started intents, alarms or notifications. Twitter and video hand
 * off to TwitterAuth and MovieView, which the tests build from the started intent.
 */
package app.fendenia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.camera.JestinaCamera;
import app.fendenia.facebook.SessionEvents;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Store;

public class TemporarySoapCallTest extends AppTestBase {

	private static TemporarySoapCall open() {
		// listeners of screens from earlier tests live on in the static registry
		SessionEvents.removeALLAuthListener();
		return Robolectric.buildActivity(TemporarySoapCall.class, new Intent(RuntimeEnvironment.getApplication(), TemporarySoapCall.class)).setup().get();
	}

	private static String shown(TemporarySoapCall t) {
		return ((TextView) t.findViewById(R.id.soaptest)).getText().toString();
	}

	@Test
	public void facebookMeAfterTheLoginButtonSignsIn() {
		TemporarySoapCall t = open();
		// The profile button stays hidden until a login has completed.
		assertEquals(View.GONE, t.findViewById(R.id.btnFacebook).getVisibility());
		t.findViewById(R.id.login).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The login dialog's text field takes an e-mail. fbAccounts later yields the account made
		// for it.
		find(d.getWindow().getDecorView(), EditText.class).setText("tess@fb.test");
		press(d, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shown(t).startsWith("name :"));
		((TextView) t.findViewById(R.id.soaptest)).setText("");
		// The text was cleared, so the second wait sees fresh output from the profile button
		// rather than the login's.
		View me = t.findViewById(R.id.btnFacebook);
		assertEquals(View.VISIBLE, me.getVisibility());
		me.performClick();
		waitFor(() -> shown(t).startsWith("name :"));
		Store.FbAccount a = server.store.fbAccounts.get("tess@fb.test");
		assertEquals("name : tess,ID: " + a.id + ", email :tess@fb.test", shown(t));
	}

	@Test
	public void twitterAuth() throws Exception {
		open().findViewById(R.id.btnTwitter).performClick();
		TwitterAuth tw = Robolectric.buildActivity(TwitterAuth.class, nextStarted()).setup().get();
		WebView web = tw.findViewById(R.id.twitterOauth);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// the browser: the tester names the account, the page redirects to the callback
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&screen_name=tempo").openConnection();
		// With redirects not followed, the Location header holds the callback the browser would
		// load. The test server takes screen_name as the account's name.
		c.setInstanceFollowRedirects(false);
		String callback = c.getHeaderField("Location");
		// The web view client must handle the callback itself, and it then shows an alert with the
		// screen name and user id.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		waitFor(() -> alert() != null && alert().startsWith("Screen Name : tempo\nUser ID : "));
	}

	@Test
	public void cameraBroadcastWebServiceAndNotification() throws Exception {
		int owner = newUser("detail", "F");
		synchronized (server.store) {
			// The web service output must include content 910, so a fresh look is re-keyed to that
			// id under the store's lock. The check stops a repeat run from adding another.
			if (!server.store.contents.containsKey(910)) {
				Store.Content c = server.store.contents.remove(server.addLook(owner, "Look 910", null, 0, 0));
				c.id = 910;
				server.store.contents.put(910, c);
			}
		}
		signIn(owner);
		TemporarySoapCall t = open();
		t.findViewById(R.id.btnCamera).performClick();
		assertEquals(JestinaCamera.class.getName(), nextStarted().getComponent().getClassName());

		t.findViewById(R.id.btnflash).performClick();
		assertEquals("FendeNiaServices", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// the manifest's receiver took it: it checked for pushes and set the next check
		AlarmManager alarms = (AlarmManager) t.getSystemService(Context.ALARM_SERVICE);
		// The receiver schedules the next check with AlarmManager, so the wait ends once an alarm
		// is set.
		waitFor(() -> shadowOf(alarms).getNextScheduledAlarm() != null);

		t.findViewById(R.id.btnWebservice).performClick();
		// The result is asserted right after the click, with no wait.
		assertTrue(shown(t), shown(t).startsWith("Success : \nContentType : HOW, ContentType : HOW, Latitude : "));
		assertTrue(shown(t).contains("Title : " + server.store.contents.get(910).title));

		t.findViewById(R.id.btnNotification).performClick();
		NotificationManager nm = (NotificationManager) t.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		// The notification's ticker and text are fixed, and it opens the camera screen.
		assertEquals("FendeNia Notification!!", n.tickerText);
		assertEquals("Your Follower Jason posted Look!", shadowOf(n).getContentText());
		assertEquals(JestinaCamera.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void movieViewPlaysTheUrl() {
		String url = server.url() + "movie/clip.mp4";
		// Registers 65000 ms of media with no preparation delay for this URL, so the total time
		// reads "01:05".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
		TemporarySoapCall t = open();
		((EditText) t.findViewById(R.id.txtUrl)).setText(" " + url + " ");
		// The spaces around the URL must be gone from the url extra.
		t.findViewById(R.id.btnVideo).performClick();
		Intent play = nextStarted();
		assertEquals(url, play.getStringExtra("url"));
		MovieView m = Robolectric.buildActivity(MovieView.class, play).setup().get();
		TextView now = m.findViewById(R.id.currentTime);
		m.findViewById(R.id.play).performClick();
		waitFor(() -> "01:05".equals(((TextView) m.findViewById(R.id.totalTime)).getText().toString()));
		// Advancing the main looper's clock three seconds moves the current time off "00:00".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals("00:00", now.getText().toString());
		m.findViewById(R.id.pause).performClick();
		assertFalse(m.player.isPlaying());
		// Reset brings the position back to "00:00". Play then starts again, and stop halts it.
		m.findViewById(R.id.reset).performClick();
		assertEquals("00:00", now.getText().toString());
		m.findViewById(R.id.play).performClick();
		assertTrue(m.player.isPlaying());
		m.findViewById(R.id.stop).performClick();
		assertFalse(m.player.isPlaying());

		((EditText) t.findViewById(R.id.txtUrl)).setText("  ");
		// A blank URL sends no url extra at all, and MovieView then alerts that there is no video.
		t.findViewById(R.id.btnVideo).performClick();
		Intent none = nextStarted();
		assertFalse(none.hasExtra("url"));
		Robolectric.buildActivity(MovieView.class, none).setup();
		assertEquals("There is no video to play.", alert());
	}
}
