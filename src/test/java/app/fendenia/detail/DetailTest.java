/*
 * Tests the look detail screen HowDetailView: its paging, lovely and favourite toggles, owner
 * link, map and comments, against looks and comments put straight into server.store. open() starts
 * the screen on one id. Only when given more than one id does it also pass the index, sort label
 * and id list that turn on paging. comments() goes from a detail to its CommentList and waits for
 * the adapter, and post() and tapComment() then act on that list. Each step waits for the text or
 * server state it expects, because loads and changes run off the main thread.
 */
package app.fendenia.detail;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.common.BalloonOverlayView;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** A look's detail, its location and its comments. */
public class DetailTest extends AppTestBase {

	/** A user's finger puts the window in touch mode, where a list keeps no selected row. */
	@Before
	public void touchMode() {
		// In touch mode the list keeps no selected row, so a selection cannot affect the item
		// clicks.
		new Instrumentation().setInTouchMode(true);
	}

	private static HowDetailView open(int index, Integer... ids) {
		Intent it = new Intent().putExtra("ContentID", ids[index]);
		// A single id opens the look without list extras, as a feed opens it, which hides the page
		// counter and the arrows.
		if (ids.length > 1)
			it.putExtra("Index", index).putExtra("sortString", "NEW LOOK")
					.putIntegerArrayListExtra("ListContentID", new ArrayList<>(Arrays.asList(ids)));
		return Robolectric.buildActivity(HowDetailView.class, it).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitText(Activity a, int id, String expected) {
		// Texts fill in after the background load, so the check is polled.
		waitFor(() -> text(a, id).equals(expected));
	}

	@Test
	public void lookDetail() throws Exception {
		int owner = newUser("owner", "F"), me = newUser("me", "M");
		// A position of 0, 0 is passed for looks without a location.
		int a = server.addLook(owner, "Look a", null, 0, 0), b = server.addLook(owner, "Look b", null, 0, 0), c = server.addLook(owner, "Look c", null, 0, 0);
		Store.Content look = server.store.content(b);
		// Edits made to the stored look before the screen opens are what the screen loads.
		look.description = "Wool coat, vintage boots";
		look.items.get(0).cameraModel = "Nexus S";
		signIn(me);

		HowDetailView d = open(1, a, b, c);
		waitText(d, R.id.txtDetailViewTitle, "Look b");
		// Index 1 of three ids shows as page 2 of 3 after the sort label.
		assertEquals("NEW LOOK  2 / 3", text(d, R.id.txtShowCurrentPage));
		assertTrue(shownTexts(d).containsAll(Arrays.asList("Wool coat, vintage boots", server.store.user(owner).userName, "Camera : Nexus S",
				"Uploaded from Android")));
		// A look at 0, 0 shows no map section.
		assertEquals(View.GONE, d.findViewById(R.id.relmapView).getVisibility());
		waitFor(() -> ((ImageView) d.findViewById(R.id.imgHowDetailView)).getDrawable() instanceof BitmapDrawable);

		// next and previous walk the list and stop at its ends
		click(d, R.id.btnForward);
		waitText(d, R.id.txtDetailViewTitle, "Look c");
		assertEquals("NEW LOOK  3 / 3", text(d, R.id.txtShowCurrentPage));
		// On the last look, the forward button is disabled.
		assertFalse(d.findViewById(R.id.btnForward).isEnabled());
		click(d, R.id.btnBackward);
		// Two steps back from the third look reach the first, where backward is disabled.
		click(d, R.id.btnBackward);
		waitText(d, R.id.txtDetailViewTitle, "Look a");
		assertFalse(d.findViewById(R.id.btnBackward).isEnabled());

		// lovely and favourite, then take them back
		click(d, R.id.btnLovely);
		waitText(d, R.id.txtLovelyCount, "1");
		assertTrue(server.store.has(server.store.lovelies, me, a));
		click(d, R.id.btnLovely);
		waitText(d, R.id.txtLovelyCount, "0");
		click(d, R.id.btnFavorite);
		waitText(d, R.id.txtFavoriteCount, "1");
		assertTrue(server.store.has(server.store.favorites, me, a));
		click(d, R.id.btnFavorite);
		waitText(d, R.id.txtFavoriteCount, "0");
		assertFalse(server.store.has(server.store.favorites, me, a));

		click(d, R.id.relOwnerInfo);
		Intent user = nextStarted();
		assertEquals(UserHomePage.class.getName(), user.getComponent().getClassName());
		assertEquals(owner, user.getIntExtra("UserID", 0));
	}

	@Test
	public void signedOutAndSingleLook() throws Exception {
		int owner = newUser("owner", "F");
		int a = server.addLook(owner, "Single look", null, 0, 0);
		HowDetailView d = open(0, a);
		waitText(d, R.id.txtDetailViewTitle, "Single look");
		// opened without a list (feed, event, upload): no paging
		assertEquals(View.GONE, d.findViewById(R.id.txtShowCurrentPage).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btnForward).getVisibility());
		for (int button : new int[] { R.id.btnLovely, R.id.btnFavorite }) {
			// Clearing the recorded dialogs makes alert() read the one this click raised.
			ShadowAlertDialog.reset();
			click(d, button);
			assertTrue(alert().startsWith("You need to sign in first"));
		}
		// Confirming the sign-in prompt opens the sign-in screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("app.fendenia.sign.SignIn", nextStarted().getComponent().getClassName());
		// Nothing was recorded: the look has no lovely and no favourite.
		assertEquals(0, server.store.lovelyCnt(a) + server.store.marks(server.store.favorites, a).size());
	}

	@Test
	public void lookLocation() throws Exception {
		int owner = newUser("owner", "F");
		int a = server.addLook(owner, "At City Hall", null, 37.5665, 126.978);
		signIn(owner);
		HowDetailView d = open(0, a);
		waitText(d, R.id.txtDetailViewTitle, "At City Hall");
		assertEquals(View.VISIBLE, d.findViewById(R.id.relmapView).getVisibility());
		click(d, R.id.txtMapviewBtn);

		HowDetailMapView map = Robolectric.buildActivity(HowDetailMapView.class, nextStarted()).setup().get();
		assertEquals("At City Hall", text(map, R.id.txtDetailTitle));
		waitFor(() -> map.detailLocation.getChildCount() > 0);
		// The map centre is in microdegrees: 37.5665 x 1e6 = 37566500, allowed to be off by one.
		assertEquals(37566500, map.detailLocation.getMapCenter().getLatitudeE6(), 1);
		assertEquals(126978000, map.detailLocation.getMapCenter().getLongitudeE6(), 1);
		assertEquals(1, map.detailLocation.getOverlays().size());
		// The balloon for the look's single overlay is the map's first child.
		BalloonOverlayView balloon = (BalloonOverlayView) map.detailLocation.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		ImageView thumb = balloon.findViewById(R.id.imgMapViewImage);
		assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() > 0);
	}

	/** The comments screen of a look, opened from its detail. */
	private static CommentList comments(int look, String title) {
		HowDetailView d = open(0, look);
		waitText(d, R.id.txtDetailViewTitle, title);
		click(d, R.id.relCommentsPost);
		CommentList list = Robolectric.buildActivity(CommentList.class, nextStarted()).setup().get();
		// The adapter is set once the first page of comments arrives.
		waitFor(() -> list.adapter != null);
		return list;
	}

	private static void post(CommentList list, String comment) {
		// The box is clicked before typing, as a user would focus it.
		click(list, R.id.edtPostComments);
		((TextView) list.findViewById(R.id.edtPostComments)).setText(comment);
		click(list, R.id.btnPostComment);
	}

	private static void tapComment(CommentList list, int index) {
		ListView rows = list.commentsListView;
		// The adapter builds a row view for the click, so the row need not be on screen.
		rows.performItemClick(rows.getAdapter().getView(index, null, rows), index, index);
	}

	@Test
	public void lookComments() throws Exception {
		int owner = newUser("owner", "F"), me = newUser("me", "M");
		int a = server.addLook(owner, "Commented look", null, 0, 0);
		signIn(me);
		CommentList list = comments(a, "Commented look");
		assertEquals("Commented look", text(list, R.id.txtDetailViewTitle));

		// A comment made only of spaces is rejected with a toast before any confirmation.
		post(list, "   ");
		assertEquals("Please Type Your Comment.", toast());
		post(list, "Love the coat");
		assertEquals("Do you want to post?", alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Posted!!".equals(toast()) && list.adapter.getCount() == 1);
		Store.Comment stored = server.store.comments(a).get(0);
		assertEquals(me, stored.userId);
		assertEquals("Love the coat", stored.text);
		assertTrue(shownTexts(list).contains(server.store.user(me).userName));
		// After posting, the post button is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.btnPostComment).getVisibility());

		// my own comment: delete it
		tapComment(list, 0);
		assertEquals("Do you want to delete?", alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Delete Complete!!".equals(toast()) && list.adapter.getCount() == 0);
		assertTrue(server.store.comments(a).isEmpty());
	}

	@Test
	public void othersCommentsAdminAndPaging() throws Exception {
		int owner = newUser("owner", "F"), other = newUser("other", "M"), me = newUser("visitor", "F");
		int a = server.addLook(owner, "Busy look", null, 0, 0);
		// Eleven comments make one full page of ten plus one more.
		for (int i = 0; i < 11; i++)
			server.store.comment(other, a, "comment " + i);

		// a visitor opens the commenter's page; ten a page, the rest on scrolling to the end
		signIn(me);
		CommentList list = comments(a, "Busy look");
		assertEquals(10, list.adapter.getCount());
		// A visitor tapping someone else's comment opens the commenter's page instead of a delete
		// prompt.
		tapComment(list, 0);
		Intent user = nextStarted();
		assertEquals(UserHomePage.class.getName(), user.getComponent().getClassName());
		assertEquals(other, user.getIntExtra("UserID", 0));
		// Scrolling far past the end reaches the last row, which asks for the next page.
		list.commentsListView.smoothScrollBy(100000, 1000);
		waitFor(() -> list.adapter.getCount() == 11);

		// the admin deletes another's comment
		signIn(Store.ADMIN_ID);
		CommentList admin = comments(a, "Busy look");
		int deleted = admin.adapter.getItem(0).CommentID;
		// The admin is offered deletion of another user's comment.
		tapComment(admin, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "SuperUser's Delete Complete!!".equals(toast()));
		assertTrue(server.store.comments.get(deleted).deleted);
		// The deleted comment is flagged rather than removed, and ten are left listed for the
		// look.
		assertEquals(10, server.store.comments(a).size());
	}
}
