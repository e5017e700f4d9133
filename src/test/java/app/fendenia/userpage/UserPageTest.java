/*
 * Drives UserHomePage, UserFriendsList, UsersLook, UsersFavorite and PhotoView against data set up
 * through server and server.store. Tests check the shown texts and visibilities, follow and block,
 * paging at a list's end, the flip between grid and list, photo zoom, and the connection error
 * alerts. page() and idle() wait for a screen's load to finish, scrollToEnd() makes a list report
 * it has settled at its last row, and flip() plays the turn. Tests that take the server down save
 * CommonVariables.WS_Url first and put it back to load again. Each alert whose text is read is
 * preceded by a reset of ShadowAlertDialog.
 */
package app.fendenia.userpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.common.PhotoView;
import app.fendenia.common.ZoomImageView;
import app.fendenia.detail.HowDetailView;
import app.fendenia.main.CommonVariables;
import app.fendenia.sign.SignIn;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Jpeg;
import standin.Store;

/** User page, follow, block, followers and following, a user's looks and favourites, the photo viewer. */
public class UserPageTest extends AppTestBase {

	static <T extends Activity> T start(Class<T> screen, Intent extras) {
		// Builds the screen with the given intent, runs it to resumed and returns it.
		return Robolectric.buildActivity(screen, extras).setup().get();
	}

	private static UserHomePage page(int userId, boolean menu) {
		UserHomePage p = start(UserHomePage.class, new Intent().putExtra("UserID", userId).putExtra("Menu", menu));
		TextView name = p.findViewById(R.id.txtUserPageUserName);
		// The profile has loaded once the user name shows and no progress dialog is up.
		waitFor(() -> name.getText().length() > 0 && idle());
		return p;
	}

	/** No progress dialog is up. */
	public static boolean idle() {
		// Also true when no dialog has been shown yet.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Drags the list to its last row and lets go, as a finger would; the list then reports it has settled. */
	public static void scrollToEnd(AbsListView list) {
		// Selection brings the last row into view; the wait lets layout catch up before the touch.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// on a row: a touch below the last row does not move the list
		float x = list.getWidth() / 2f, y = list.getChildAt(list.getChildCount() - 1).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 60 px drag and then a 1 px move a second later, so the list sees a drag that has
		// slowed to a stop. It then goes back to idle at its end, which is when the screens ask
		// for the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 61, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 61, 0));
	}

	/** The 3D flip: the button, then both halves of the turn of the container. */
	static void flip(Activity a, int container) {
		View box = a.findViewById(container);
		a.findViewById(R.id.btnTranslate).performClick();
		// The first half of the turn.
		Animation first = box.getAnimation();
		assertNotNull(first);
		// The second half is a different Animation set on the same view; the flip is done once it
		// has ended.
		waitFor(() -> box.getAnimation() != first && box.getAnimation().hasEnded());
	}

	@Test
	public void userPageAndMyPage() throws Exception {
		int me = newUser("viewer", "M"), anna = newUser("anna", "F");
		// fbAutoUp "Y" shows the Facebook icon; Twitter stays hidden.
		server.store.user(anna).fbAutoUp = "Y";
		int look = server.addLook(anna, "Trench coat", null, 0, 0);
		server.lovely(me, look);
		server.follow(me, anna);
		signIn(me);

		UserHomePage other = page(anna, false);
		waitFor(() -> shown(other, R.id.btnFollowFollowing));
		List<String> texts = shownTexts(other);
		// The looks, with the loved "Trench coat", and the counts "(1)" and "(0)" must all be
		// among the shown texts.
		assertTrue(texts.toString(), texts.contains("anna Full") && texts.contains("Trench coat") && texts.contains("(1)") && texts.contains("(0)"));
		assertEquals("RANK : " + server.store.rankNow(anna)[0], text(other, R.id.txtRank));
		assertEquals("1", text(other, R.id.txtFollowers));
		assertTrue(shown(other, R.id.imgFacebookIcon));
		assertFalse(shown(other, R.id.imgTwitterIcon));
		assertFalse(shown(other, R.id.linBottomMenu));
		assertFalse(shown(other, R.id.btnGoSettings));

		UserHomePage mine = page(me, true);
		// Menu true together with the viewer's own id shows the bottom menu and settings and hides
		// the follow button.
		assertTrue(shown(mine, R.id.linBottomMenu) && shown(mine, R.id.btnGoSettings));
		assertEquals(View.GONE, mine.findViewById(R.id.btnFollowFollowing).getVisibility());
		// me has no looks, so there is no rank and no most lovely look.
		assertEquals("NO RANK", text(mine, R.id.txtRank));
		assertEquals(View.GONE, mine.findViewById(R.id.linMostLovelymain).getVisibility());
		assertEquals("1", text(mine, R.id.txtFollowing));
	}

	@Test
	public void followThenUnfollow() throws Exception {
		int me = newUser("fan", "F"), star = newUser("star", "M");
		signIn(me);
		UserHomePage p = page(star, false);
		View follow = p.findViewById(R.id.btnFollowFollowing);
		// The button is enabled once the follow state has loaded.
		waitFor(() -> follow.getVisibility() == View.VISIBLE && follow.isEnabled());
		assertEquals("0", text(p, R.id.txtFollowers));

		follow.performClick();
		waitFor(() -> text(p, R.id.txtFollowers).equals("1"));
		assertTrue(server.store.isFollowing(me, star));
		// The button is disabled while a request runs, so the second click waits until it is
		// enabled again.
		waitFor(follow::isEnabled);
		follow.performClick();
		waitFor(() -> text(p, R.id.txtFollowers).equals("0"));
		assertFalse(server.store.isFollowing(me, star));
	}

	private static String signInAs(String email) {
		ShadowAlertDialog.reset();
		SignIn form = start(SignIn.class, new Intent());
		// the form checks a field when it loses focus
		EditText mail = form.findViewById(R.id.edtSigninEmail), password = form.findViewById(R.id.edtSigninPassword);
		// Typing the password and then moving focus back to the e-mail field makes both fields
		// lose focus, so both are checked.
		mail.requestFocus();
		mail.setText(email);
		password.requestFocus();
		password.setText("secret1");
		mail.requestFocus();
		form.findViewById(R.id.btnSignIn).performClick();
		waitFor(() -> form.isFinishing() || alert() != null);
		// On success the form finishes and reports with a toast; otherwise the reason is an alert.
		return form.isFinishing() ? toast() : alert();
	}

	@Test
	public void adminBlocksAndUnblocks() throws Exception {
		int bad = newUser("spammer", "M");
		String email = server.store.user(bad).email;
		// Only the admin's view of a user shows the block button, and it hides follow.
		signIn(Store.ADMIN_ID);
		UserHomePage p = page(bad, false);
		View block = p.findViewById(R.id.btnBlockUnBlock);
		assertTrue(shown(p, R.id.btnBlockUnBlock));
		assertEquals(View.GONE, p.findViewById(R.id.btnFollowFollowing).getVisibility());

		block.performClick();
		waitFor(() -> server.store.user(bad).blocked);
		// Blocking takes effect on the server, so the blocked user's next sign-in is refused.
		assertEquals("Your Account was Blocked.", signInAs(email));

		block.performClick();
		waitFor(() -> !server.store.user(bad).blocked);
		assertEquals("Sign In Success!!!!!", signInAs(email));
	}

	@Test
	public void followersAndFollowing() throws Exception {
		int star = newUser("star", "F"), me = newUser("me", "M");
		int[] fans = new int[11];
		for (int i = 0; i < fans.length; i++) {
			// Eleven followers, one more than a page of ten.
			fans[i] = newUser("fan", "M");
			server.follow(fans[i], star);
		}
		int idol = newUser("idol", "F");
		server.follow(star, idol);
		server.follow(star, me);
		signIn(me);

		UserHomePage home = page(star, false);
		home.findViewById(R.id.txtFollowers).performClick();
		Intent it = nextStarted();
		assertEquals(UserFriendsList.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("isFollower", false));
		UserFriendsList friends = start(UserFriendsList.class, it);
		waitFor(() -> text(friends, R.id.txtFriendState).equals("11") && idle());
		assertEquals(home.UserName, text(friends, R.id.txtUsersLookTitle));
		ListView followers = (ListView) ((ViewGroup) friends.findViewById(R.id.frmFollowerListbox)).getChildAt(0);
		assertEquals(10, followers.getCount());

		scrollToEnd(followers);
		waitFor(() -> followers.getCount() == 11 && idle());
		// The first follower is the last row, so the list runs newest first.
		assertEquals(fans[0], (int) ((app.fendenia.models.RelationData) followers.getItemAtPosition(10)).UserID);

		flip(friends, R.id.FriendsContainer);
		assertTrue(shown(friends, R.id.frmFollowingListbox));
		assertFalse(shown(friends, R.id.frmFollowerListbox));
		// star follows idol and then me, so following is 2 and row 1 is idol.
		assertEquals("2", text(friends, R.id.txtFriendState));
		ListView following = (ListView) ((ViewGroup) friends.findViewById(R.id.frmFollowingListbox)).getChildAt(0);
		assertEquals(2, following.getCount());
		following.performItemClick(following.getChildAt(1), 1, 1);
		assertEquals(idol, nextStarted().getIntExtra("UserID", 0));
	}

	@Test
	public void usersLooksGridListAndPaging() throws Exception {
		int anna = newUser("anna", "F"), me = newUser("me", "M");
		int[] looks = new int[41];
		// Forty-one looks, one more than a page of forty.
		for (int i = 0; i < looks.length; i++)
			looks[i] = server.addLook(anna, "Look " + i, null, 0, 0);
		signIn(me);

		UserHomePage home = page(anna, false);
		home.findViewById(R.id.linuserpagebottom).performClick();
		UsersLook screen = start(UsersLook.class, nextStarted());
		GridView grid = screen.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && idle());
		assertEquals(home.UserName, text(screen, R.id.txtUsersLookTitle));
		assertEquals(40, grid.getCount());
		// the Which views are bound too
		assertNotNull(((GridView) screen.findViewById(R.id.grid2)).getAdapter());
		// The Which list box holds its one list view from the start.
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.frmLook_WhichListbox)).getChildCount());

		scrollToEnd(grid);
		waitFor(() -> grid.getCount() == 41 && idle());

		flip(screen, R.id.lookcontainer);
		assertTrue(shown(screen, R.id.listFlipper));
		assertFalse(shown(screen, R.id.tableFlipper));
		ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.frmLook_HowListbox)).getChildAt(0);
		// the list shows the page the grid fetched, and asks for the next one at its end: there is none
		scrollToEnd(list);
		waitFor(() -> screen.isHowScrollEnd && idle());
		assertEquals(41, list.getCount());
		// Row 40 is the oldest look, looks[0]. Its detail gets all 41 ids, its index and the title
		// made from the user name.
		list.performItemClick(null, 40, 0);
		Intent detail = nextStarted();
		assertEquals(HowDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(looks[0], detail.getIntExtra("ContentID", 0));
		assertEquals(40, detail.getIntExtra("Index", -1));
		assertEquals(41, detail.getIntegerArrayListExtra("ListContentID").size());
		assertEquals(home.UserName + "' LOOKS", detail.getStringExtra("sortString"));
	}

	@Test
	public void usersFavourites() throws Exception {
		int anna = newUser("anna", "F"), ben = newUser("ben", "M");
		int a = server.addLook(ben, "Coat", null, 0, 0), b = server.addLook(ben, "Boots", null, 0, 0);
		// a is marked before b, and both lists run newest first: grid row 0 is b and list row 1 is
		// "Coat".
		server.store.mark(server.store.favorites, anna, a, true);
		server.store.mark(server.store.favorites, anna, b, true);
		signIn(anna);

		UserHomePage home = page(anna, true);
		assertEquals("(2)", text(home, R.id.txtUserFavoriteCount));
		home.findViewById(R.id.linuserpagebottomFavorite).performClick();
		UsersFavorite screen = start(UsersFavorite.class, nextStarted());
		GridView grid = screen.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && idle());
		assertEquals(2, grid.getCount());
		assertNotNull(((GridView) screen.findViewById(R.id.grid2)).getAdapter());

		flip(screen, R.id.lookcontainer);
		assertTrue(shown(screen, R.id.listFlipper));
		ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.frmLook_HowListbox)).getChildAt(0);
		assertEquals("Coat", ((TextView) list.getChildAt(1).findViewById(R.id.txtLookListTitle)).getText().toString());
		grid.performItemClick(null, 0, 0);
		assertEquals(b, nextStarted().getIntExtra("ContentID", 0));
		flip(screen, R.id.lookcontainer);
		assertTrue(shown(screen, R.id.tableFlipper));
	}

	static byte[] jpeg(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black image encoded with ImageIO on the JVM, so its size is known to the tests.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	private static int shownWidth(ImageView v) {
		// Width of the shown bitmap, 0 when no drawable is set.
		return v.getDrawable() == null ? 0 : ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	private static float scale(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// Horizontal scale of the image matrix; left() reads its horizontal offset the same way.
		return m[Matrix.MSCALE_X];
	}

	private static float left(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	@Test
	public void photoViewerShowsTheOriginalOverTheThumbnail() throws Exception {
		int me = newUser("me", "M"), anna = newUser("anna", "F");
		server.store.user(anna).picId = server.store.addImage(jpeg(40, 30));
		signIn(me);
		UserHomePage home = page(anna, false);
		home.findViewById(R.id.UserImage).performClick();
		assertEquals("Do you want to see a Real size View?", alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent it = nextStarted();
		assertEquals(PhotoView.class.getName(), it.getComponent().getClassName());
		// The thumbnail extra is the URL of the user's profile picture.
		assertEquals(server.store.pic(server.store.user(anna)), it.getStringExtra("thum"));

		// The stand-in serves one picture for both; the original here comes from a host that answers when told.
		CountDownLatch answer = new CountDownLatch(1);
		byte[] original = jpeg(200, 150);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This handler holds each request until the latch is counted down, so the thumbnail shows
		// first.
		slow.createContext("/", x -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				// Interrupted while waiting, the handler returns without sending a response.
				return;
			}
			x.sendResponseHeaders(200, original.length);
			x.getResponseBody().write(original);
			x.close();
		});
		slow.start();
		try {
			// Replaces the Url extra with the held host, while the thumbnail still comes from the
			// store.
			it.putExtra("Url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/big.jpg");
			PhotoView viewer = start(PhotoView.class, it);
			ZoomImageView photo = viewer.findViewById(R.id.detailImage);
			// While the original is held, the 40 px thumbnail shows.
			assertEquals(40, shownWidth(photo));
			answer.countDown();
			waitFor(() -> shownWidth(photo) == 200 && idle());
			// The original opens at its natural scale, and a double tap zooms it past 2.4.
			assertEquals(1f, scale(photo), 0.01f);
			doubleTap(photo);
			waitFor(() -> scale(photo) > 2.4f);
		} finally {
			// The count-down in finally keeps the handler thread from waiting after a failure;
			// stop(0) closes at once.
			answer.countDown();
			slow.stop(0);
		}
	}

	private static void doubleTap(View v) {
		// Two taps at (100, 100), 200 ms apart, each held 50 ms.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			touch(v, t + 200 * i, t + 200 * i, MotionEvent.ACTION_DOWN, 100, 100);
			touch(v, t + 200 * i, t + 200 * i + 50, MotionEvent.ACTION_UP, 100, 100);
		}
	}

	@Test
	public void photoZoomRules() throws Exception {
		byte[] pic = jpeg(200, 150);
		String url = server.store.img(server.store.addImage(pic));
		// The same stored image serves as both the original and the thumbnail.
		PhotoView viewer = start(PhotoView.class, new Intent().putExtra("Url", url).putExtra("thum", url));
		ZoomImageView photo = viewer.findViewById(R.id.detailImage);
		waitFor(() -> shownWidth(photo) == 200 && idle());
		// a second double tap zooms back out to the natural size, never below it
		doubleTap(photo);
		waitFor(() -> scale(photo) > 2.4f);
		doubleTap(photo);
		waitFor(() -> scale(photo) == 1f);
		// spreading two fingers zooms by their spread, up to 2.5 times
		long t = SystemClock.uptimeMillis();
		touch(photo, t, t, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down 50 px from the first, and the move spreads them to 100 px:
		// 100 over 50 gives the scale of 2.
		touch(photo, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
		touch(photo, t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		assertEquals(2f, scale(photo), 0.01f);
		touch(photo, t, t + 30, MotionEvent.ACTION_MOVE, 100, 100, 250, 100);
		// Spreading to 150 px, 3 times the start, leaves the scale at 2.
		assertEquals(2f, scale(photo), 0.01f);
		touch(photo, t, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 250, 100);
		touch(photo, t, t + 50, MotionEvent.ACTION_UP, 100, 100);
		// the zoomed image follows a straight sideways drag
		float x = left(photo);
		t = SystemClock.uptimeMillis();
		touch(photo, t, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(photo, t, t + 10, MotionEvent.ACTION_MOVE, 80, 100);
		// A 20 px drag to the left moves the image's offset 20 px left.
		assertEquals(x - 20, left(photo), 0.01f);
	}

	@Test
	public void zoomViewImageFromALayoutAResourceOrNone() {
		// a layout's image comes in while the view is still being built
		ZoomImageView v = new ZoomImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/profile_man").build());
		// The drawable from the layout's src attribute is kept, even though it is set while the
		// view is being built.
		assertEquals(64, v.getDrawable().getIntrinsicWidth());
		// a 64px resource image in a 20px view keeps its fit when touched
		v = new ZoomImageView(RuntimeEnvironment.getApplication());
		v.layout(0, 0, 20, 20);
		v.setImageResource(R.drawable.profile_women);
		// A 64 px image fitted into a 20 px view gets a scale of 20/64, which is 0.3125.
		assertEquals(20 / 64f, scale(v), 0.01f);
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(20 / 64f, scale(v), 0.01f);
		v.setImageDrawable(null);
		assertNull(v.getDrawable());
	}

	@Test
	public void scrollingTheHowListToItsEndAlsoPagesTheWhichList() throws Exception {
		int anna = newUser("anna", "F");
		signIn(anna);
		// The Which list is everybody's and longer than a page; anna's looks fill one page, so both lists end at row 39.
		while (server.store.contents("WHICH", c -> true).size() < 41)
			server.store.addContent(anna, "WHICH", "Which shoes?", "", List.of(Jpeg.generated(), Jpeg.generated()));
		int whiches = server.store.contents("WHICH", c -> true).size();
		for (int i = 0; i < 40; i++)
			server.addLook(anna, "Look " + i, null, 0, 0);
		UsersLook screen = start(UsersLook.class, new Intent().putExtra("UserID", anna).putExtra("UserName", "anna"));
		waitFor(() -> ((GridView) screen.findViewById(R.id.grid1)).getAdapter() != null && idle());
		flip(screen, R.id.lookcontainer);
		ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.frmLook_HowListbox)).getChildAt(0);
		scrollToEnd(list);
		// both lists load their next page at once, so wait for the Which rows, not for a dialog
		waitFor(() -> screen.isHowScrollEnd && screen.whichListView.getAdapter().getCount() == Math.min(80, whiches));
		assertEquals(40, list.getCount());
	}

	@Test
	public void signedOutViewerAndTheAdminsPage() throws Exception {
		int anna = newUser("anna", "F");
		server.addLook(anna, "Scarf", null, 0, 0);
		// No one has signed in in this test yet.
		UserHomePage out = page(anna, false);
		// the most lovely look takes clicks once its picture is in
		waitFor(() -> out.findViewById(R.id.linMostLovelymain).hasOnClickListeners() && shown(out, R.id.btnFollowFollowing));
		out.findViewById(R.id.btnFollowFollowing).performClick();
		assertEquals("You need to sign in first. Do you want to sign in now?", alert());
		ShadowAlertDialog.reset();
		out.findViewById(R.id.linMostLovelymain).performClick();
		assertEquals("You need to sign in first. Do you want to sign in now?", alert());
		// Both clicks only ask the viewer to sign in and start nothing.
		assertNull(nextStarted());

		signIn(anna);
		UserHomePage admin = page(Store.ADMIN_ID, false);
		waitFor(() -> shown(admin, R.id.btnBlockUnBlock) && idle());
		assertTrue(shown(admin, R.id.relUserAdminInfo));
		// The admin's page shows the admin panel in place of the profile, rank and follow parts.
		assertFalse(shown(admin, R.id.relUserInfo) || shown(admin, R.id.linMyRanking) || shown(admin, R.id.btnFollowFollowing));
	}

	@Test
	public void serverDownShowsConnectionError() throws Exception {
		int anna = newUser("anna", "F");
		signIn(anna);
		serverDown();
		// With the server down both list screens report a connection error when they load.
		start(UserFriendsList.class, new Intent().putExtra("UserID", anna).putExtra("isFollower", true));
		waitFor(() -> "Internet Connection Error".equals(alert()));
		ShadowAlertDialog.reset();
		start(UsersFavorite.class, new Intent().putExtra("UserID", anna).putExtra("UserName", "anna"));
		waitFor(() -> "Internet Connection Error".equals(alert()));
		// the admin's query for the block state
		ShadowAlertDialog.reset();
		signIn(Store.ADMIN_ID);
		start(UserHomePage.class, new Intent().putExtra("UserID", anna));
		// The admin's block-state query shows its own network message; noProgress waits for its
		// progress dialog to close.
		waitFor(() -> "You are not connected to a network".equals(alert()) && noProgress());
	}

	private static long connectionErrors() {
		// Counts every alert shown with the connection error text. The latest alert alone cannot
		// tell a new alert from an earlier one with the same text.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Internet Connection Error".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	/** A look screen's How grid and How list scrolled to their end with the server down, then the list with it up: the pages that failed come then. */
	private static void retryHowAndWhich(Activity screen, int whiches) throws Exception {
		GridView grid = screen.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && idle());
		// Saved so the server can be brought back after serverDown.
		String up = CommonVariables.WS_Url;
		serverDown();
		long errors = connectionErrors();
		scrollToEnd(grid);
		waitFor(() -> connectionErrors() == errors + 1 && noProgress());
		flip(screen, R.id.lookcontainer);
		ListView how = (ListView) ((ViewGroup) screen.findViewById(R.id.frmLook_HowListbox)).getChildAt(0);
		ListView which = (ListView) ((ViewGroup) screen.findViewById(R.id.frmLook_WhichListbox)).getChildAt(0);
		// both lists end at row 39, so both ask for their next page
		scrollToEnd(how);
		// The grid's failed page gave the first error, and the How and Which lists each add one: 3
		// in all.
		waitFor(() -> connectionErrors() == errors + 3 && noProgress());
		CommonVariables.WS_Url = up;
		scrollToEnd(how);
		// With the server back, the next scroll loads the pages that failed: 41 looks and up to
		// two pages of Which rows.
		waitFor(() -> how.getCount() == 41 && which.getCount() == Math.min(80, whiches) && noProgress());
	}

	@Test
	public void aFailedPageComesAtTheNextScroll() throws Exception {
		int star = newUser("star", "F");
		for (int i = 0; i < 11; i++)
			server.follow(newUser("fan", "M"), star);
		signIn(star);
		UserFriendsList friends = start(UserFriendsList.class, new Intent().putExtra("UserID", star).putExtra("isFollower", true));
		waitFor(() -> text(friends, R.id.txtFriendState).equals("11") && idle());
		ListView followers = (ListView) ((ViewGroup) friends.findViewById(R.id.frmFollowerListbox)).getChildAt(0);
		String up = CommonVariables.WS_Url;
		serverDown();
		scrollToEnd(followers);
		// With the server down, the followers' next page fails with an alert.
		waitFor(() -> "Internet Connection Error".equals(alert()) && noProgress());
		CommonVariables.WS_Url = up;
		scrollToEnd(followers);
		// After the URL is restored, scrolling again loads the eleventh follower.
		waitFor(() -> followers.getCount() == 11 && idle());

		// the looks and favourites screens: a Which list longer than a page, 41 looks, all favourites
		while (server.store.contents("WHICH", c -> true).size() < 41)
			server.store.addContent(star, "WHICH", "Which shoes?", "", List.of(Jpeg.generated(), Jpeg.generated()));
		int whiches = server.store.contents("WHICH", c -> true).size();
		for (int i = 0; i < 41; i++)
			server.store.mark(server.store.favorites, star, server.addLook(star, "Look " + i, null, 0, 0), true);
		Intent extras = new Intent().putExtra("UserID", star).putExtra("UserName", "star");
		retryHowAndWhich(start(UsersLook.class, extras), whiches);
		retryHowAndWhich(start(UsersFavorite.class, extras), whiches);
	}
}
