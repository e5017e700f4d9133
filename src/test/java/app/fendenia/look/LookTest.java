/*
 * Tests the look grids LookMain, ordered by most lovelies, and LookMainNew, ordered newest first,
 * along with the ranking flip side and RankHistory. memberWithLooks seeds one member with 42 looks
 * so that a second page of 40 exists, and scrollToEnd flings a grid and waits for that page. Each
 * test compares what a screen loaded (HowList, RankingDataList) with what the server's store
 * holds, then checks the extras of the intents that taps start. Expected lists are computed from
 * every HOW look in the store, not only the member's.
 */
package app.fendenia.look;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.main.CommonVariables;
import app.fendenia.detail.HowDetailView;
import app.fendenia.models.Content_Simple;
import app.fendenia.userpage.UserHomePage;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** Lovely looks, new looks, ranking history. */
public class LookTest extends AppTestBase {

	/** A user's finger puts the window in touch mode, where a grid keeps no selected cell. */
	@Before
	public void touchMode() {
		new Instrumentation().setInTouchMode(true);
	}

	/** A member with looks enough for a second page; the first gets the given lovelies. */
	private static int[] memberWithLooks(String name, int lovelies) throws Exception {
		// One look plus 41 more makes 42, past a first page of 40. Each lovely comes from a
		// freshly made fan, so top gets exactly the given number of lovelies, each from a distinct
		// user.
		int me = newUser(name, "F");
		int top = server.addLook(me, name + " top", null, 0, 0);
		for (int i = 0; i < 41; i++)
			server.addLook(me, name + " look " + i, null, 0, 0);
		for (int i = 0; i < lovelies; i++)
			server.lovely(newUser("fan", "M"), top);
		return new int[] { me, top };
	}

	/**
	 * Gives the ids from the store side; shown does the same for the screen's list, so the two
	 * compare with assertEquals.
	 */
	private static List<Integer> ids(List<Store.Content> contents) {
		return contents.stream().map(c -> c.id).collect(Collectors.toList());
	}

	private static List<Integer> shown(List<Content_Simple> looks) {
		return looks.stream().map(c -> c.ContentID).collect(Collectors.toList());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls the grid to its end as a fling would and waits for the next page. */
	private static void scrollToEnd(GridView grid) {
		// Counts every HOW look in the store. With 40 per page, one more page brings the grid to
		// 80, or fewer when the store is smaller: 60 looks gives 60.
		int total = server.store.contents("HOW", c -> true).size();
		// A long distance over a short time reaches the last cell, which is what starts the next
		// page load.
		grid.smoothScrollBy(100000, 1000);
		waitFor(() -> grid.getAdapter().getCount() == Math.min(80, total));
	}

	@Test
	public void lovelyLooks() throws Exception {
		int[] my = memberWithLooks("lovely", 3);
		server.store.comment(my[0], my[1], "first");
		signIn(my[0]);
		LookMain look = Robolectric.buildActivity(LookMain.class).setup().get();
		GridView grid = look.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);

		// the server's order (most lovelies first), each cell with its counts
		List<Integer> popular = ids(server.store.contents("HOW", c -> true).stream()
				.sorted(Comparator.comparingInt(c -> -server.store.lovelyCnt(c.id))).collect(Collectors.toList()));
		// The expected order is a stable sort by descending lovely count, so looks with equal
		// counts keep the store's order. The first page must be exactly the top 40.
		assertEquals(popular.subList(0, 40), shown(look.HowList));
		// Only cells laid out as children are checked. Each shows its look's lovely and comment
		// counts as plain numbers.
		for (int i = 0; i < grid.getChildCount(); i++) {
			int id = look.HowList.get(i).ContentID;
			assertEquals("" + server.store.lovelyCnt(id), text(grid.getChildAt(i), R.id.txtLovelyCount));
			assertEquals("" + server.store.comments(id).size(), text(grid.getChildAt(i), R.id.txtCommentCount));
		}
		scrollToEnd(grid);
		// After page two, the loaded list is still a prefix of the server order, now
		// grid.getCount() long.
		assertEquals(popular.subList(0, grid.getCount()), shown(look.HowList));

		// Finds the member's top look wherever it landed. Its position becomes the Index extra,
		// and the whole loaded id list goes along with it.
		int pos = look.HowList.indexOf(look.HowList.stream().filter(c -> c.ContentID == my[1]).findFirst().get());
		grid.performItemClick(grid.getChildAt(0), pos, pos);
		Intent detail = nextStarted();
		assertEquals(HowDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(my[1], detail.getIntExtra("ContentID", 0));
		assertEquals(pos, detail.getIntExtra("Index", -1));
		assertEquals("LOVELY LOOK", detail.getStringExtra("sortString"));
		assertEquals(shown(look.HowList), detail.getIntegerArrayListExtra("ListContentID"));

		// the flip side: the ranking with my rank and point
		look.findViewById(R.id.btnTranslate).performClick();
		// The flip is animated, so the test waits for the ranking side to show.
		waitFor(() -> look.findViewById(R.id.listFlipper).getVisibility() == View.VISIBLE);
		// rankNow gives the rank at index 0 and the point at index 1. The screen prints the point
		// as a double, so 3 shows as "3.0".
		int[] rank = server.store.rankNow(my[0]);
		assertEquals(View.VISIBLE, look.findViewById(R.id.linMyRanking).getVisibility());
		assertEquals("MY RANK :" + rank[0], text(look.getWindow().getDecorView(), R.id.txtRank));
		assertEquals("MY POINT :" + (double) rank[1], text(look.getWindow().getDecorView(), R.id.txtPoint));
		ListView ranking = look.RankingListView;
		int row = look.RankingDataList.indexOf(look.RankingDataList.stream().filter(r -> r.UserID == my[0]).findFirst().get());
		// The row view comes from the adapter, since that row may not be laid out.
		ranking.performItemClick(ranking.getAdapter().getView(row, null, ranking), row, row);
		Intent user = nextStarted();
		assertEquals(UserHomePage.class.getName(), user.getComponent().getClassName());
		assertEquals(my[0], user.getIntExtra("UserID", 0));
		look.findViewById(R.id.imgGoRankHistory).performClick();
		assertEquals(RankHistory.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newLooks() throws Exception {
		int[] my = memberWithLooks("newest", 0);
		signIn(my[0]);
		LookMainNew look = Robolectric.buildActivity(LookMainNew.class).setup().get();
		GridView grid = look.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		// The newest order is the store's own order.
		List<Integer> newest = ids(server.store.contents("HOW", c -> true));
		assertEquals(newest.subList(0, 40), shown(look.HowList));
		scrollToEnd(grid);
		assertEquals(newest.subList(0, grid.getCount()), shown(look.HowList));

		int last = grid.getCount() - 1;
		// Taps the last loaded cell. The detail gets the ids up to and including that cell, which
		// here is the whole loaded list.
		grid.performItemClick(grid.getChildAt(0), last, last);
		Intent detail = nextStarted();
		assertEquals((int) newest.get(last), detail.getIntExtra("ContentID", 0));
		assertEquals(last, detail.getIntExtra("Index", -1));
		assertEquals("NEW LOOK", detail.getStringExtra("sortString"));
		assertEquals(newest.subList(0, last + 1), detail.getIntegerArrayListExtra("ListContentID"));
		// The lovely button switches to LookMain and finishes this screen.
		look.findViewById(R.id.imgLookbtnLovely).performClick();
		assertEquals(LookMain.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(look.isFinishing());
	}

	@Test
	public void eventLookAndSignedOut() throws Exception {
		int[] my = memberWithLooks("event", 0);
		// A nonzero event content id makes the event button show. The finally block resets it to 0
		// so that later screens see no event.
		server.store.eventContentId = my[1];
		try {
			signIn(my[0]);
			LookMain look = Robolectric.buildActivity(LookMain.class).setup().get();
			waitFor(() -> look.Adapter1 != null);
			View event = look.findViewById(R.id.btnGoEventPage);
			assertEquals(View.VISIBLE, event.getVisibility());
			event.performClick();
			Intent detail = nextStarted();
			assertEquals(HowDetailView.class.getName(), detail.getComponent().getClassName());
			assertEquals(my[1], detail.getIntExtra("ContentID", 0));
			// The event look opens alone, with no list to move through.
			assertFalse(detail.hasExtra("ListContentID"));
		} finally {
			server.store.eventContentId = 0;
		}
		// no event: no button; signed out: a look asks to sign in first
		MyPreferences.SignOut(RuntimeEnvironment.getApplication());
		// Signed out and with no event set, neither the event button nor the member's ranking row
		// shows.
		LookMainNew look = Robolectric.buildActivity(LookMainNew.class).setup().get();
		waitFor(() -> look.Adapter1 != null);
		assertEquals(View.GONE, look.findViewById(R.id.btnGoEventPage).getVisibility());
		assertEquals(View.GONE, look.findViewById(R.id.linMyRanking).getVisibility());
		GridView grid = look.findViewById(R.id.grid1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The tap starts nothing; it asks to sign in, and the positive answer opens SignIn.
		assertNull(nextStarted());
		assertTrue(alert().startsWith("You need to sign in first"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("app.fendenia.sign.SignIn", nextStarted().getComponent().getClassName());
	}

	/** Offline: the error, and the flip still shows the ranking side; a page that failed comes next. */
	@Test
	public void serverDownFlipAndPageRetry() throws Exception {
		// Seeds looks for when the server returns and keeps the working URL to restore it.
		memberWithLooks("down", 0);
		String up = CommonVariables.WS_Url;
		serverDown();
		for (Class<? extends Activity> screen : List.of(LookMain.class, LookMainNew.class)) {
			Activity look = Robolectric.buildActivity(screen).setup().get();
			waitFor(() -> "Internet Connection Error".equals(alert()));
			// Clears the recorded alert, so the next screen's wait sees its own alert and not this
			// one.
			ShadowAlertDialog.reset();
			look.findViewById(R.id.btnTranslate).performClick();
			waitFor(() -> look.findViewById(R.id.listFlipper).getVisibility() == View.VISIBLE);
			// The ranking side and its buttons still appear even though no load reached the
			// server.
			assertEquals(View.VISIBLE, look.findViewById(R.id.linRankingButtons).getVisibility());
		}

		CommonVariables.WS_Url = up;
		LookMainNew look = Robolectric.buildActivity(LookMainNew.class).setup().get();
		GridView grid = look.findViewById(R.id.grid1);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		serverDown();
		grid.smoothScrollBy(100000, 1000);
		waitFor(() -> "Internet Connection Error".equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		CommonVariables.WS_Url = up;
		// Moves back off the end so that scrollToEnd reaches it anew and retries the failed page.
		// The loaded list must then match the store's prefix.
		grid.smoothScrollBy(-300, 100);
		scrollToEnd(grid);
		assertEquals(ids(server.store.contents("HOW", c -> true)).subList(0, grid.getCount()), shown(look.HowList));
	}

	@Test
	public void rankHistory() throws Exception {
		// Setting day 1 and going back a month gives the first of the previous month, which is the
		// month RankHistory opens on. m is one-based because Calendar months start at 0.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, -1);
		int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
		int me = newUser("ranked", "F"), look = server.addLook(me, "Ranked look", null, 0, 0);
		Supplier<LocalDateTime> clock = server.store.clock;
		// The lovelies are stamped on the 15th of that month so they count in its ranking. The
		// real clock is put back in finally whatever happens.
		server.store.clock = () -> LocalDateTime.of(y, m, 15, 12, 0);
		try {
			for (int i = 0; i < 2; i++)
				server.lovely(newUser("fan", "M"), look);
		} finally {
			server.store.clock = clock;
		}
		// Rows of Store.ranking hold the user id at index 0, the rank at 1 and the point at 2.
		int[] mine = server.store.ranking(Store.month(y, m)).stream().filter(r -> r[0] == me).findFirst().get();
		signIn(me);

		RankHistory h = Robolectric.buildActivity(RankHistory.class).setup().get();
		TextView date = h.findViewById(R.id.txtCurrentDate);
		SimpleDateFormat title = new SimpleDateFormat("MMMM ,yyyy", Locale.US);
		String shown = title.format(month.getTime());
		// Waits for the title in the US "MMMM ,yyyy" form, which shows that month has loaded.
		waitFor(() -> date.getText().toString().equals(shown));
		assertEquals("MY Rank :" + mine[1], text(h.getWindow().getDecorView(), R.id.txtRank));
		assertEquals("MY Point :" + (double) mine[2], text(h.getWindow().getDecorView(), R.id.txtPoint));
		int row = h.RankingDataList.indexOf(h.RankingDataList.stream().filter(r -> r.UserID == me).findFirst().get());
		h.RankingListView.performItemClick(null, row, row);
		assertEquals(me, nextStarted().getIntExtra("UserID", 0));

		// forward stops before the current month; backward goes a month back
		h.findViewById(R.id.btnForward).performClick();
		// Forward may not reach the current month, so RankingDate stays put. ParamDateFormat
		// prints the year and a two-digit month, so month 3 prints as "03".
		assertEquals(String.format("%d%02d", y, m), h.ParamDateFormat.format(h.RankingDate));
		h.findViewById(R.id.btnBackward).performClick();
		month.add(Calendar.MONTH, -1);
		String before = title.format(month.getTime());
		waitFor(() -> date.getText().toString().equals(before));
		// One month further back the member had no lovelies, so the ranking row is hidden.
		assertEquals(View.GONE, h.findViewById(R.id.linMyRanking).getVisibility());
		// backward stops at June 2011
		h.RankingDate = new Date(111, 6, 1);
		h.findViewById(R.id.btnBackward).performClick();
		waitFor(() -> date.getText().toString().equals("June ,2011"));
		h.findViewById(R.id.btnBackward).performClick();
		assertEquals(new Date(111, 5, 1), h.RankingDate);
	}
}
