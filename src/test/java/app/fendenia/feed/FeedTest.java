/*
 * Drives the feed screen FeedMain against the test server. Each test seeds users, follows and
 * looks through the server, signs in, builds the activity with Robolectric and polls until the
 * list settles. rows and waitRows find the ListView the screen places in its container. row
 * renders one row to a short "section:text[ new]" string, so whole rows compare with assertEquals.
 * The tests cover row order and the "new" label, taps that open a look or a user, reloading on
 * resume, paging ten rows at a time, the empty-feed alert and retrying a page after a connection
 * error.
 */
package app.fendenia.feed;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.detail.HowDetailView;
import app.fendenia.main.CommonVariables;
import app.fendenia.userpage.UserHomePage;
import app.fendenia.userpage.UserPageTest;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The activity feed of the people I follow. */
public class FeedTest extends AppTestBase {

	/**
	 * The container holds the ListView only once the feed has loaded; until then it is empty and
	 * this returns null, which waitRows treats as not ready.
	 */
	private static ListView rows(FeedMain feed) {
		ViewGroup box = feed.findViewById(R.id.ActivityContainer);
		return box.getChildCount() == 0 ? null : (ListView) box.getChildAt(0);
	}

	private static ListView waitRows(FeedMain feed, int count) {
		// Polls until the list exists, holds exactly count rows and UserPageTest.idle() holds, so
		// no assertion runs against a half-filled list or while a load is pending.
		waitFor(() -> rows(feed) != null && rows(feed).getCount() == count && UserPageTest.idle());
		return rows(feed);
	}

	/** The section the row shows, and whether it wears the "new" label. */
	private static String row(ListView list, int position) {
		// Builds a fresh row view with nothing to recycle, so it reflects only this position's
		// item. Each kind lists a section layout, its text view and its "new" label, and the first
		// visible section wins: a visible relPOST titled "Denim jacket" with a visible
		// imgNewLooklabel gives "relPOST:Denim jacket new".
		View r = list.getAdapter().getView(position, null, list);
		int[][] kinds = { { R.id.relPOST, R.id.txtPostTitle, R.id.imgNewLooklabel }, { R.id.relPOST_COMMENT, R.id.txtPost_Comments_Comments, R.id.imgNewCommentlabel },
				{ R.id.relLovely, R.id.txtLovelyTitle, R.id.imgNewLovelylabel }, { R.id.relFollow, R.id.txtFollow_UserName, R.id.imgNewFollowlabel } };
		for (int[] k : kinds)
			if (r.findViewById(k[0]).getVisibility() == View.VISIBLE)
				return r.getResources().getResourceEntryName(k[0]) + ":" + ((TextView) r.findViewById(k[1])).getText()
						+ (r.findViewById(k[2]).getVisibility() == View.VISIBLE ? " new" : "");
		// Reached when no section is visible.
		return "none";
	}

	@Test
	public void feedOfPeopleIFollow() throws Exception {
		// Only bob is followed, so anna's own look stays out of the feed, and bob's four actions
		// below make the four rows.
		int me = newUser("me", "F"), bob = newUser("bob", "M"), anna = newUser("anna", "F"), carl = newUser("carl", "M");
		server.follow(me, bob);
		int annasLook = server.addLook(anna, "Red dress", null, 0, 0);
		int bobsLook = server.addLook(bob, "Denim jacket", null, 0, 0);
		server.store.comment(bob, annasLook, "Love it");
		server.lovely(bob, annasLook);
		server.follow(bob, carl);
		signIn(me);

		ActivityController<FeedMain> c = Robolectric.buildActivity(FeedMain.class).setup();
		ListView list = waitRows(c.get(), 4);
		String bobName = server.store.user(bob).userName, carlName = server.store.user(carl).userName;
		// Rows run newest first: follow, lovely, comment, then bob's own post, all new on the
		// first visit. The follow row names bob, who acted, not carl.
		assertEquals("relFollow:" + bobName + " new", row(list, 0));
		assertEquals("relLovely:Red dress new", row(list, 1));
		assertEquals("relPOST_COMMENT:Love it new", row(list, 2));
		assertEquals("relPOST:Denim jacket new", row(list, 3));

		// Position 3 is bob's post, position 1 the lovely row, which opens the look that was
		// lovelied, and position 0 the follow row, which opens the follower's home page.
		list.performItemClick(null, 3, 0);
		Intent look = nextStarted();
		assertEquals(HowDetailView.class.getName(), look.getComponent().getClassName());
		assertEquals(bobsLook, look.getIntExtra("ContentID", 0));
		list.performItemClick(null, 1, 0);
		assertEquals(annasLook, nextStarted().getIntExtra("ContentID", 0));
		list.performItemClick(null, 0, 0);
		Intent user = nextStarted();
		assertEquals(UserHomePage.class.getName(), user.getComponent().getClassName());
		assertEquals(bob, user.getIntExtra("UserID", 0));

		// back on the feed later: only what came since is new
		server.addLook(bob, "Sneakers", null, 0, 0);
		// Pausing and resuming reloads the list. Only the look added since the last visit keeps
		// the label, and every row seen before loses it.
		c.pause().resume();
		ListView again = waitRows(c.get(), 5);
		assertEquals("relPOST:Sneakers new", row(again, 0));
		assertEquals("relFollow:" + bobName, row(again, 1));
		assertEquals("relPOST:Denim jacket", row(again, 4));
		// The two names differ, so a follow row showing bobName cannot be matching carl by chance.
		assertNotEquals(carlName, bobName);
	}

	@Test
	public void emptyFeedSaysFollowOthersAndClosesAndPagesStopAtTheEnd() throws Exception {
		int loner = newUser("loner", "M");
		signIn(loner);
		FeedMain empty = Robolectric.buildActivity(FeedMain.class).setup().get();
		// With nobody followed, the screen alerts instead of listing rows. The positive button
		// finishes the activity and leaves no dialog showing.
		waitFor(() -> "If you want to get feed, follow others!".equals(alert()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(empty.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		int me = newUser("reader", "F"), bob = newUser("bob", "M");
		server.follow(me, bob);
		// Eleven looks make one full page of ten plus a second page of one row.
		for (int i = 0; i < 11; i++)
			server.addLook(bob, "Look " + i, null, 0, 0);
		signIn(me);
		ActivityController<FeedMain> c = Robolectric.buildActivity(FeedMain.class).setup();
		FeedMain feed = c.get();
		ListView list = waitRows(feed, 10);
		UserPageTest.scrollToEnd(list);
		waitFor(() -> list.getCount() == 11 && UserPageTest.idle());
		// Rows run newest first, so the oldest look, "Look 0", lands at position 10.
		assertEquals("relPOST:Look 0 new", row(list, 10));
		UserPageTest.scrollToEnd(list);
		// The short page ends the paging: isActivityScrollEnd is set, so further scrolling loads
		// nothing.
		waitFor(() -> feed.isActivityScrollEnd && UserPageTest.idle());

		// back later, with more since: the pages go on again
		for (int i = 11; i < 21; i++)
			server.addLook(bob, "Look " + i, null, 0, 0);
		// After ten more looks, resuming reloads from the first page and lets paging run again.
		// The 21 looks fill rows "Look 20" down to "Look 1" at position 19, which has no label
		// because it was seen before.
		c.pause().resume();
		ListView again = waitRows(feed, 10);
		UserPageTest.scrollToEnd(again);
		waitFor(() -> again.getCount() == 20 && UserPageTest.idle());
		assertEquals("relPOST:Look 1", row(again, 19));
	}

	@Test
	public void aPageThatFailedLoadsOnTheNextTry() throws Exception {
		int me = newUser("retry", "F"), bob = newUser("bob", "M");
		server.follow(me, bob);
		for (int i = 0; i < 11; i++)
			server.addLook(bob, "Look " + i, null, 0, 0);
		signIn(me);
		FeedMain feed = Robolectric.buildActivity(FeedMain.class).setup().get();
		ListView list = waitRows(feed, 10);
		// With the server down, the scroll fails page two with the connection alert. Once the URL
		// is back, scrolling must load that same page, so a failed load must not count as the end.
		serverDown();
		UserPageTest.scrollToEnd(list);
		waitFor(() -> "Internet Connection Error".equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		CommonVariables.WS_Url = server.url();
		UserPageTest.scrollToEnd(list);
		waitFor(() -> list.getCount() == 11 && UserPageTest.idle());
		assertEquals("relPOST:Look 0 new", row(list, 10));
	}
}
