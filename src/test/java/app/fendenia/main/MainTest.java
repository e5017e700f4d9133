/*
 * Tests the launcher activity Main: the intro, the rotating Top 10 look panel, the blocked-account
 * and update checks, the notice popup, the tab bar, the options menu and the follow notification.
 * start builds Main from a given intent and records its controller so the @After method can pause
 * every instance. openLoaded skips the intro and waits for isLoad. Most checks read the next
 * started intent, so tests drain or consume started intents in order before asserting on one.
 * Tests that change the store's settings or looks put them back in a finally block so other tests
 * see the values they expect.
 */
package app.fendenia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.detail.HowDetailView;
import app.fendenia.feed.FeedMain;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** The launcher screen main.Main. */
public class MainTest extends AppTestBase {

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Holds controllers of every Main this test built; they are kept only so they can be paused
	 * afterwards.
	 */
	private final List<ActivityController<Main>> started = new ArrayList<>();

	private Main start(Intent it) {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, it).setup();
		started.add(c);
		return c.get();
	}

	// onPause stops the rotation timer, which would otherwise keep running into later tests
	@After
	public void stopRotation() {
		for (ActivityController<Main> c : started)
			c.pause();
	}

	/** Main without the intro (as StaticMethod.GoToMain starts it), loaded and clickable. */
	private Main openLoaded() {
		Main main = start(new Intent().putExtra("isIntro", false));
		waitFor(() -> main.isLoad);
		return main;
	}

	private static void assertStarted(Class<?> screen) {
		Intent it = nextStarted();
		// Fails with the expected screen's name when nothing started, instead of hitting a null
		// pointer on the next line.
		assertNotNull("nothing started, expected " + screen.getSimpleName(), it);
		assertEquals(screen.getName(), it.getComponent().getClassName());
	}

	/** Opens the options menu as it is now and picks the item. */
	private static void pick(Main main, int id) {
		// A fresh menu on each call makes onPrepareOptionsMenu build it for the current sign-in
		// state, so items that come and go with signing in are found or missed as on screen.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertNotNull("no such item in the menu", menu.findItem(id));
		main.onOptionsItemSelected(menu.findItem(id));
	}

	private static void assertAsksSignIn(View button) {
		// Clearing the recorded alert first ensures alert() returns the dialog this click opened.
		// Nothing may start until the dialog is answered.
		ShadowAlertDialog.reset();
		button.performClick();
		assertEquals("You need to sign in first. Do you want to sign in now?", alert());
		assertNull(nextStarted());
	}

	@Test
	public void start_showsTheTop10InTurn() throws Exception {
		int anna = newUser("anna", "F"), ben = newUser("ben", "M");
		int coat = server.addLook(anna, "Spring trench coat worn over a long knit dress", null, 0, 0);
		server.addLook(ben, "Denim on denim", null, 0, 0);
		server.lovely(ben, coat);
		// Notes the use log's size before start, so only entries that Main adds are examined at
		// the end.
		int logged = server.store.useLog.size();

		Main main = start(new Intent());
		TextView title = main.findViewById(R.id.txtHeaderTitle), owner = main.findViewById(R.id.txtBestContentOwner),
				count = main.findViewById(R.id.txtLovelyCount);
		waitFor(() -> title.getText().length() > 0);
		// the intro flips into the main layout
		waitFor(() -> main.findViewById(R.id.IntroFrame).getVisibility() == View.GONE);
		// Once the intro frame is gone, the main layout shows and the top look's image has been
		// loaded into a bitmap.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
		assertNotNull(((BitmapDrawable) main.imgMostlovelyGirl.getDrawable()).getBitmap());

		// every look shown is one the server holds, with its lovely count and owner
		Set<String> seen = new HashSet<>();
		// Each distinct title|count|owner triple must belong to a stored look. The wait ends once
		// two different triples have shown, which proves the panel rotates.
		waitFor(() -> {
			String shown = title.getText() + "|" + count.getText() + "|" + owner.getText();
			if (seen.add(shown))
				assertTrue(shown, matchesALook(shown));
			return seen.size() >= 2;
		});
		// The start must have recorded a use-log entry ending in ",1.0.0,N".
		assertTrue(server.store.useLog.subList(logged, server.store.useLog.size()).stream().anyMatch(l -> l.endsWith(",1.0.0,N")));
	}

	private static boolean matchesALook(String shown) {
		// Holds the store's lock while reading its looks, because the server's threads use the
		// store too.
		synchronized (server.store) {
			for (Store.Content c : server.store.contents.values()) {
				// Builds the expected header with StaticMethod.SubStringbyByte cut at 25 bytes
				// plus "...", so long titles such as the trench coat's compare in their shortened
				// form.
				String t = app.fendenia.common.StaticMethod.SubStringbyByte(c.title, 25, "...");
				if (shown.equals(t + "|" + server.store.lovelyCnt(c.id) + "|" + server.store.user(c.userId).userName))
					return true;
			}
		}
		return false;
	}

	@Test
	public void blockedUserIsSignedOut_newerVersionAsksToUpdate() throws Exception {
		int cara = newUser("cara", "F");
		server.addLook(cara, "Blocked look", null, 0, 0);
		// A blocked member signed in, plus a server version above "1.0.0", drives two starts: the
		// first signs the member out and the second asks to update.
		server.store.user(cara).blocked = true;
		signIn(cara);
		server.store.appVersion = "1.0.1";
		try {
			start(new Intent());
			waitFor(() -> "Your Account was Blocked.".equals(alert()));
			// A session UserID of "0" means signed out.
			assertEquals("0", MyPreferences.getSignInSession(app()).get("UserID"));

			ShadowAlertDialog.reset();
			Main main = start(new Intent());
			waitFor(() -> "Available Upldate is Ready".equals(alert()));
			// Drains the intents started so far, so the next one read is the market link opened by
			// the positive answer.
			while (nextStarted() != null)
				;
			answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals("market://details?id=app.fendenia", nextStarted().getDataString());
			assertTrue(main.isFinishing());
		} finally {
			// Restores the version the other tests expect, so their starts show no update alert.
			server.store.appVersion = "1.0.0";
		}
	}

	@Test
	public void noLooksYet() throws Exception {
		Map<Integer, Store.Content> kept;
		synchronized (server.store) {
			// A copy keeps the looks while the store is emptied. With no looks, Main shows the
			// network alert and still leaves the intro. The finally block puts the looks back
			// under the lock.
			kept = new TreeMap<>(server.store.contents);
			server.store.contents.clear();
		}
		try {
			Main main = start(new Intent());
			waitFor(() -> "You are not connected to a network".equals(alert()));
			assertEquals(View.GONE, main.findViewById(R.id.IntroFrame).getVisibility());
		} finally {
			synchronized (server.store) {
				server.store.contents.putAll(kept);
			}
		}
	}

	@Test
	public void notice_opensOnceWhenNewer_andFromTheButton() throws Exception {
		newUser("dana", "F");
		Main main = start(new Intent());
		// The server's notice is newer than the saved one, so Main opens Popup by itself.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent it = nextStarted();
		assertEquals(Popup.class.getName(), it.getComponent().getClassName());
		String url = server.url() + "notice/" + server.store.noticeId;
		assertEquals(url, it.getStringExtra("NoticeUrl"));

		// The popup loads the notice into a WebView, the container's first child, and saves its
		// id. That saved id is what stops the automatic opening later.
		Popup popup = Robolectric.buildActivity(Popup.class, it).setup().get();
		WebView page = (WebView) ((FrameLayout) popup.findViewById(R.id.container)).getChildAt(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(server.store.noticeId, MyPreferences.getNoticeID(app()));
		popup.findViewById(R.id.btnClose).performClick();
		assertTrue(popup.isFinishing());

		// The notice button opens the same URL on demand.
		main.findViewById(R.id.btnNotice).performClick();
		it = nextStarted();
		assertEquals(Popup.class.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("NoticeUrl"));

		// seen: the next start shows no notice by itself
		Main again = start(new Intent());
		// With the id saved, the next start starts nothing, even once loaded and out of the intro.
		waitFor(() -> again.isLoad && again.findViewById(R.id.IntroFrame).getVisibility() == View.GONE && !again.isIntro);
		assertNull(nextStarted());
	}

	@Test
	public void noticeButtonWithNoNoticeLoaded() throws Exception {
		// With the server down no notice was loaded, so the button starts nothing.
		serverDown();
		Main main = start(new Intent().putExtra("isIntro", false));
		waitFor(() -> "You are not connected to a network".equals(alert()));
		main.findViewById(R.id.btnNotice).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void tabBar_andTheShownLook() throws Exception {
		int eve = newUser("eve", "F");
		server.addLook(eve, "Eve's look", null, 0, 0);
		Main main = openLoaded();
		// Signed out, the look and search tabs open directly, while upload, feed, my page and the
		// top look ask to sign in first. A yes on the last dialog opens SignIn.
		main.findViewById(R.id.btnLook).performClick();
		assertStarted(LookMain.class);
		main.findViewById(R.id.btnSearch).performClick();
		assertStarted(SearchUser.class);
		assertAsksSignIn(main.findViewById(R.id.btnUpload));
		assertAsksSignIn(main.findViewById(R.id.btnFeed));
		assertAsksSignIn(main.findViewById(R.id.btnMyPage));
		assertAsksSignIn(main.findViewById(R.id.imgMostlovelyGirl));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertStarted(SignIn.class);

		signIn(eve);
		// A new Main picks up the signed-in session. The my-page tab passes the member's id and
		// the Menu flag.
		main = openLoaded();
		main.findViewById(R.id.btnUpload).performClick();
		assertStarted(UploadMain.class);
		main.findViewById(R.id.btnFeed).performClick();
		assertStarted(FeedMain.class);
		main.findViewById(R.id.btnMyPage).performClick();
		Intent it = nextStarted();
		assertEquals(UserHomePage.class.getName(), it.getComponent().getClassName());
		assertEquals(eve, it.getIntExtra("UserID", 0));
		assertTrue(it.getBooleanExtra("Menu", false));

		main.findViewById(R.id.imgMostlovelyGirl).performClick();
		it = nextStarted();
		assertEquals(HowDetailView.class.getName(), it.getComponent().getClassName());
		int shown = it.getIntExtra("ContentID", 0);
		// The header may be cut with "...", so the title must start with the header minus that
		// mark. The detail also gets the Top 10 ids, with Index pointing at the shown look.
		assertTrue(server.store.content(shown).title.startsWith(main.txtHeaderTitle.getText().toString().replace("...", "")));
		assertEquals(shown, (int) it.getIntegerArrayListExtra("ListContentID").get(it.getIntExtra("Index", -1)));
		assertEquals("Lovely Top 10", it.getStringExtra("sortString"));

		// Tapping the owner slides the panel out before anything starts, so the start is awaited.
		// Afterwards rel_layoutmain is gone and the owner's home page opens.
		main.findViewById(R.id.txtBestContentOwner).performClick();
		// the panel slides out first
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		it = nextStarted();
		assertEquals(UserHomePage.class.getName(), it.getComponent().getClassName());
		assertEquals(server.store.content(shown).userId, it.getIntExtra("UserID", 0));
		assertEquals(View.GONE, main.rel_layoutmain.getVisibility());
	}

	@Test
	public void showLookNewOpensTheNewLooks() throws Exception {
		server.addLook(newUser("finn", "M"), "New look", null, 0, 0);
		// The store's showLook value picks the grid the look tab opens. It is set back to "LOVELY"
		// in finally.
		server.store.showLook = "NEW";
		try {
			Main main = openLoaded();
			main.findViewById(R.id.btnLook).performClick();
			assertStarted(LookMainNew.class);
		} finally {
			server.store.showLook = "LOVELY";
		}
	}

	@Test
	public void optionsMenu() throws Exception {
		Main main = openLoaded();
		pick(main, R.id.MENU_SIGNIN);
		assertStarted(SignIn.class);
		pick(main, R.id.MENU_SIGNUP);
		assertStarted(SignUp.class);

		int gus = newUser("gus", "M");
		signIn(gus);
		// Installing a package named com.kakao.talk changes the signed-in menu: its first item
		// reads "KakaoLink" and it holds five items.
		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		shadowOf(app().getPackageManager()).installPackage(kakao);
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertEquals("KakaoLink", menu.getItem(0).getTitle());
		assertEquals(5, menu.size());
		// With that package present, MENU_MYPAGE starts a view intent with the kakaolink scheme.
		pick(main, R.id.MENU_MYPAGE);
		Intent kakaoLink = nextStarted();
		assertEquals(Intent.ACTION_VIEW, kakaoLink.getAction());
		assertEquals("kakaolink", kakaoLink.getData().getScheme());
		// The friends list opens on the members the signed-in member follows, not on the
		// followers.
		pick(main, R.id.MENU_MYFRIENDS);
		Intent it = nextStarted();
		assertEquals(UserFriendsList.class.getName(), it.getComponent().getClassName());
		assertEquals(gus, it.getIntExtra("UserID", 0));
		assertFalse(it.getBooleanExtra("isFollower", true));
		pick(main, R.id.MENU_FINDFRIENDS);
		assertStarted(FindFriendsPhoneNumber.class);
		pick(main, R.id.MENU_SETTINGS);
		assertStarted(SettingsMain.class);

		// Sign out asks first. Confirming shows a "Sign out" toast and resets the session to
		// UserID "0", and the menu leads with "Sign In" again.
		pick(main, R.id.MENU_SIGNOUT);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Sign out?", alert());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Sign out".equals(toast()));
		assertEquals("0", MyPreferences.getSignInSession(app()).get("UserID"));
		menu = new org.robolectric.fakes.RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertEquals("Sign In", menu.getItem(0).getTitle());
	}

	@Test
	public void newFollowPostsNotification0_whichOpensTheFeed() throws Exception {
		int me = newUser("hana", "F"), fan = newUser("ivan", "M");
		signIn(me);
		// The follow creates a push for me, which the check that Main's start triggers turns into
		// notification 0.
		server.follow(fan, me);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Main's start sends the broadcast that runs the check
		start(new Intent().putExtra("isIntro", false));
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertTrue(String.valueOf(shadowOf(n).getContentText()).contains(server.store.user(fan).userName + " is following you."));

		// The notification's intent carries isFeed, and Main started with it opens FeedMain at
		// once.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("isFeed", false));
		// Drains the starts so far, so the next one read is the feed.
		while (nextStarted() != null)
			;
		start(open);
		Intent feed = nextStarted();
		assertEquals(FeedMain.class.getName(), feed.getComponent().getClassName());
		Robolectric.buildActivity(FeedMain.class, feed).setup();
		// Opening the feed cancels notification 0 and saves the newest push id as the last one
		// seen.
		assertNull(shadowOf(nm).getNotification(0));
		int newest = server.store.pushes(me, 0).get(0).id;
		waitFor(() -> MyPreferences.getLastPushID(app()) == newest);
	}
}
