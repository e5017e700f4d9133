/*
 * Drives the friend-finding screens (address-book matching, recommendations and user search)
 * against the test server, with the phone's SIM country and contacts supplied through Robolectric.
 * phone() fills AddressBook and registers it as the contacts provider. member() creates a user
 * whose phone number the server learns at sign-in. list(), scrollToEnd() and search() work a
 * screen the way a finger and keyboard would. Each test signs a user in, opens a screen and waits
 * for its ListView to appear in the container, then checks the rows, paging, alerts and which user
 * page a row opens.
 */
package app.fendenia.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.RelationData;
import app.fendenia.security.StringEncrypter;
import app.fendenia.soap.Account;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FriendsTest extends AppTestBase {

	/** The address book: the numbers in {@link #numbers}, as the contacts provider answers a phone query. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates reads whatever phone() last
		 * set; each phone() call replaces the whole list.
		 */
		static List<String> numbers = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row carries one value, and MatrixCursor.addRow throws when the value count
			// differs from the column count, so the screen must query exactly one column;
			// selection, args and sort are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String n : numbers)
				c.addRow(new Object[] { n });
			return c;
		}

		/**
		 * Returning true tells the framework the provider started.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** This phone: its SIM country and address book. */
	private static void phone(String... book) {
		Context ctx = RuntimeEnvironment.getApplication();
		// The SIM country is set to "kr" so that book numbers, in national or +82 form, are read
		// against the country the members sign in with.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
		AddressBook.numbers = List.of(book);
		// Registering under the "com.android.contacts" authority routes the screen's contacts
		// query to AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
	}

	/** A member who signed in from a phone with this number (the server keeps what sign-in sends). */
	private static int member(String name, String phoneNumber) throws Exception {
		int id = newUser(name, "F");
		// Signing in with the number is what stores it on the server; a failed sign-in would leave
		// nothing to match, hence the assertion.
		String result = Account.SignIn(server.store.user(id).email, new StringEncrypter().encrypt("secret1"), "KR", phoneNumber).SignInResultVal;
		assertEquals("SUCCESS", result);
		return id;
	}

	/** The list a screen shows in its container, its rows laid out. */
	private static ListView list(Activity a, int container) {
		ViewGroup c = a.findViewById(container);
		// The lookup runs off the main thread, so the list is only added to the container once
		// results arrive; until then the container is empty.
		waitFor(() -> c.getChildCount() > 0);
		ListView l = (ListView) c.getChildAt(0);
		// Idling the main looper runs the posted layout passes, so getCount and item clicks see
		// the rows.
		shadowOf(Looper.getMainLooper()).idle();
		return l;
	}

	/** The user scrolls to the last row and lets go; waits for the rows to settle. */
	private static void scrollToEnd(ListView l) {
		// Selecting the last row moves the list to its end; idling lets layout settle before the
		// scroll state is reported.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The listener gets the idle state that a released finger would produce, which is where
		// the screens decide to ask for the next page.
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Types into the search box and presses the keyboard's action key. */
	private static void search(EditText box, String word) {
		box.setText(word);
		// Masking getImeOptions with IME_MASK_ACTION yields the action id the box is configured
		// with, so the screen's action listener sees the same id a real key press sends.
		box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
	}

	private static void opensUserPage(ListView l, int position, int userId) {
		shadowOf(l).performItemClick(position);
		Intent page = nextStarted();
		assertEquals(UserHomePage.class.getName(), page.getComponent().getClassName());
		// A missing UserID extra reads as 0.
		assertEquals(userId, page.getIntExtra("UserID", 0));
	}

	@Test
	public void addressBookNumbersMatchedToMembers() throws Exception {
		int me = newUser("finder", "M");
		// The tail ties both members' numbers to this test's user id, so different runs against
		// the same store make different numbers: id 12345 gives "2345" and id 7 gives "0007".
		String tail = String.format("%04d", me % 10000);
		int friend = member("friend", "010-7300-" + tail);
		// The stranger's number differs in its middle block (7301 against 7300), so the address
		// book must not match it.
		member("stranger", "010-7301-" + tail);
		signIn(me);
		// The book holds the friend's number in +82 international form, while the friend signed in
		// with the national 010 form, so the single expected row shows that the screen treats them
		// as one number; the second entry matches no member.
		phone("+82 10 7300 " + tail, "(02) 555-0199");

		FindFriendsMain m = Robolectric.buildActivity(FindFriendsMain.class).setup().get();
		m.findViewById(R.id.btnFindFriendsAddressBook).performClick();
		FindFriendsPhoneNumber f = Robolectric.buildActivity(FindFriendsPhoneNumber.class, nextStarted()).setup().get();
		ListView l = list(f, R.id.FriendsContainer);
		assertEquals(1, l.getCount());
		assertTrue(shownTexts(f).contains(server.store.user(friend).userName));
		opensUserPage(l, 0, friend);
	}

	@Test
	public void noFriendsMessageClosesTheScreen() throws Exception {
		signIn(newUser("lonely", "F"));
		phone("000-0000-0001");
		FindFriendsPhoneNumber f = Robolectric.buildActivity(FindFriendsPhoneNumber.class).setup().get();
		// With no matching member the screen shows this alert, and confirming it is expected to
		// finish the activity.
		waitFor(() -> "There's no friends at FendeNia.".equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(f.isFinishing());
	}

	@Test
	public void failedLookupsCloseTheProgressAndSaySo() throws Exception {
		int me = newUser("offline", "M");
		String tail = String.format("%04d", me % 10000);
		int friend = member("friend", "010-7302-" + tail);
		signIn(me);
		phone("+82 10 7302 " + tail);
		ActivityController<FindFriendsPhoneNumber> c = Robolectric.buildActivity(FindFriendsPhoneNumber.class).setup();
		ListView l = list(c.get(), R.id.FriendsContainer);
		serverDown();
		// back from a user page the lookup runs again, and fails; the rows shown still open their users
		c.pause().resume();
		waitFor(() -> "You are not connected to a network".equals(alert()));
		assertTrue(noProgress());
		opensUserPage(l, 0, friend);

		// Clearing the recorded dialogs makes the next wait see RecommendFriends' own alert rather
		// than the one just shown.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(RecommendFriends.class).setup();
		waitFor(() -> "You are not connected to a network".equals(alert()));
		assertTrue(noProgress());
	}

	@Test
	public void recommendedUsersPageOnScroll() throws Exception {
		for (int i = 0; i < 11; i++)
			newUser("rec", "M");
		int me = newUser("viewer", "F");
		signIn(me);
		// Everyone except the viewer and blocked users can be recommended, counted over the whole
		// store because earlier tests may have added users.
		long others = server.store.users.values().stream().filter(u -> u.id != me && !u.blocked).count();
		RecommendFriends r = Robolectric.buildActivity(RecommendFriends.class).setup().get();
		ListView l = list(r, R.id.UserContainer);
		// Pages hold ten users, so only the first ten show before scrolling.
		assertEquals(10, l.getCount());
		scrollToEnd(l);
		waitFor(() -> l.getCount() > 10);
		// The second page adds at most ten more: with 11 other users the list reaches 11, and with
		// 30 it stops at 20.
		assertEquals(Math.min(20, others), l.getCount());
		opensUserPage(l, 10, ((RelationData) l.getItemAtPosition(10)).UserID);
	}

	@Test
	public void searchUsersPagesToTheEndAndOpensOne() throws Exception {
		// A random base-36 suffix keeps the search word from matching users made by other tests in
		// the same store.
		String word = "qz" + Long.toString(System.nanoTime() % 1000000, 36);
		List<Integer> found = new ArrayList<>();
		for (int i = 0; i < 12; i++)
			found.add(newUser(word, i % 2 == 0 ? "F" : "M"));
		signIn(newUser("seeker", "M"));
		FindFriendsMain m = Robolectric.buildActivity(FindFriendsMain.class).setup().get();
		m.findViewById(R.id.btnSearchUser).performClick();
		SearchUser s = Robolectric.buildActivity(SearchUser.class, nextStarted()).setup().get();
		EditText box = s.findViewById(R.id.edtSearchUser);
		search(box, word);
		ListView l = list(s, R.id.UserContainer);
		assertEquals(10, l.getCount());
		scrollToEnd(l);
		// Twelve matches arrive as ten on the first page and two on the second.
		waitFor(() -> l.getCount() == 12);
		scrollToEnd(l);
		// Scrolling again asks for a third page, which is empty, and the screen marks the end in
		// isUserScrollEnd instead of adding rows.
		waitFor(() -> s.isUserScrollEnd);
		assertEquals(12, l.getCount());
		int last = ((RelationData) l.getItemAtPosition(11)).UserID;
		assertTrue(found.contains(last));
		opensUserPage(l, 11, last);
	}

	@Test
	public void searchAsksAFailedPageAgain_andShownRowsOpenTheirUsersAfterAnEmptySearch() throws Exception {
		String word = "qy" + Long.toString(System.nanoTime() % 1000000, 36);
		for (int i = 0; i < 12; i++)
			newUser(word, "F");
		signIn(newUser("seeker", "F"));
		SearchUser s = Robolectric.buildActivity(SearchUser.class).setup().get();
		EditText box = s.findViewById(R.id.edtSearchUser);
		search(box, word);
		ListView l = list(s, R.id.UserContainer);
		// With the server down, the next page request fails and raises the network alert.
		serverDown();
		scrollToEnd(l);
		waitFor(() -> "You are not connected to a network".equals(alert()));
		// Pointing WS_Url back at the test server lets the repeated scroll ask for the same page
		// again and succeed.
		CommonVariables.WS_Url = server.url();
		scrollToEnd(l);
		waitFor(() -> l.getCount() == 12 || s.isUserScrollEnd);
		assertEquals(12, l.getCount());

		// A search with no matches shows an alert but leaves the earlier rows in place and
		// clickable.
		search(box, "no-such-member-xq");
		waitFor(() -> "There's no User at FendeNia.".equals(alert()));
		opensUserPage(l, 11, ((RelationData) l.getItemAtPosition(11)).UserID);
	}

	@Test
	public void searchNeedsTwoLettersAndSaysWhenNobodyMatches() throws Exception {
		signIn(newUser("short", "F"));
		SearchUser s = Robolectric.buildActivity(SearchUser.class).setup().get();
		EditText box = s.findViewById(R.id.edtSearchUser);
		search(box, " a ");
		// The alert is read without waiting, so the length check happens before any lookup; the
		// spaces around the single letter do not count.
		assertEquals("Search words must contain at least 2 letters", alert());
		search(box, "no-such-member-xq");
		waitFor(() -> "There's no User at FendeNia.".equals(alert()));
		// A search with no matches adds no list to the container.
		assertEquals(0, ((ViewGroup) s.findViewById(R.id.UserContainer)).getChildCount());
	}
}
