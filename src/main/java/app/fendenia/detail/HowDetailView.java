/*
 * Shows one look: its picture, title, owner, counts, description, camera details, upload device
 * and whether it has a location, with buttons to love or favourite it, page through the list it
 * came from, and open the owner's page, the comments or the map. onResume refreshes the session
 * and calls LoadContent, which runs any toggle and the reads on a worker thread and hands the
 * result to ShowDetail on the UI thread; LoadImages fetches the two bitmaps separately. ContentID
 * is the shared key: background results for a look the user has paged away from are dropped by
 * comparing against it. The options menu follows the current sign-in state and offers sign-out.
 */
package app.fendenia.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.Content_How_Detail;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.ContentDetail;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One look (HOW). Extras: ContentID (int); from lists also Index (int), sortString (String) and
 * ListContentID (ArrayList<Integer>), which the backward/forward buttons step through. Without a
 * list the paging row is hidden.
 */
public class HowDetailView extends Activity {
	Context thisContext;
	HashMap<String, String> MySession;
	/**
	 * Below 1 means signed out; every action taken for a user checks this first.
	 */
	int LoginUserID = 0;
	String AuthKey;

	/**
	 * ContentID is the look shown now; Index is its position in ListContentID when there is a
	 * list.
	 */
	int ContentID, Index;
	String sortString;
	ArrayList<Integer> ListContentID;
	/**
	 * The last successful load; null until the first one, which the click handler checks before
	 * opening screens that need it.
	 */
	Content_How_Detail detail;
	/**
	 * The viewer's own state as last read from the server; it picks the plus or minus images and
	 * which call a toggle makes.
	 */
	boolean isLovely = false, isFavorite = false;

	ImageButton btnHome, btnLovely, btnFavorite, btnBackward, btnForward;
	ImageView imgHowDetailView, ContentOwnerImg;
	TextView txtShowCurrentPage, txtDetailViewTitle, txtLovelyCount, txtFavoriteCount, txtCommentCnt;
	TextView txtHowDetailViewUserName, txtHowDetailViewDate, txtHowDetailViewDescription;
	TextView txtHowDetailViewExif, txtUploadDevice, txtMapviewBtn;
	View relOwnerInfo, relmapView, relCommentsPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howdetailview);
		thisContext = this;

		// Single-look callers (feed, event, upload, user page) pass only ContentID.
		Bundle extras = getIntent().getExtras();
		ContentID = extras.getInt("ContentID");
		// A missing int extra reads as 0 and a missing string or list as null, which SetPaging
		// treats as no list.
		Index = extras.getInt("Index");
		sortString = extras.getString("sortString");
		ListContentID = extras.getIntegerArrayList("ListContentID");

		// Order matters: TouchEventListenerInit reads the button fields that ControlInit binds.
		ControlInit();
		TouchEventListenerInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so a sign-in or new comments elsewhere show here.
		getMySession();
		// The picture is downloaded only on the first load, while detail is still null; later
		// resumes refresh text and counts over the image already shown.
		LoadContent(0, detail == null);
	}

	private void getMySession() {
		MySession = MyPreferences.getSignInSession(thisContext);
		// UserID must be a numeric string, since Integer.parseInt throws on null or non-digits.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}

	private void ControlInit() {
		// The header holds the look itself; it goes into the scrolling container of howdetailview.
		LinearLayout container = (LinearLayout) findViewById(R.id.linCommentsContainer2);
		// Inflating with the container as root attaches the header to it, so the findViewById
		// calls below reach its views through the activity.
		getLayoutInflater().inflate(R.layout.howdetailviewheader, container);

		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnLovely = (ImageButton) findViewById(R.id.btnLovely);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		txtShowCurrentPage = (TextView) findViewById(R.id.txtShowCurrentPage);
		imgHowDetailView = (ImageView) findViewById(R.id.imgHowDetailView);
		txtDetailViewTitle = (TextView) findViewById(R.id.txtDetailViewTitle);
		txtLovelyCount = (TextView) findViewById(R.id.txtLovelyCount);
		txtFavoriteCount = (TextView) findViewById(R.id.txtFavoriteCount);
		relOwnerInfo = findViewById(R.id.relOwnerInfo);
		ContentOwnerImg = (ImageView) findViewById(R.id.ContentOwnerImg);
		txtHowDetailViewUserName = (TextView) findViewById(R.id.txtHowDetailViewUserName);
		txtHowDetailViewDate = (TextView) findViewById(R.id.txtHowDetailViewDate);
		txtHowDetailViewDescription = (TextView) findViewById(R.id.txtHowDetailViewDescription);
		txtHowDetailViewExif = (TextView) findViewById(R.id.txtHowDetailViewExif);
		txtUploadDevice = (TextView) findViewById(R.id.txtUploadDevice);
		relmapView = findViewById(R.id.relmapView);
		txtMapviewBtn = (TextView) findViewById(R.id.txtMapviewBtn);
		relCommentsPost = findViewById(R.id.relCommentsPost);
		txtCommentCnt = (TextView) findViewById(R.id.txtCommentCnt);

		// One listener serves all eight views and tells them apart by id.
		View[] clickable = { btnHome, btnLovely, btnFavorite, btnBackward, btnForward,
				relOwnerInfo, txtMapviewBtn, relCommentsPost };
		for (View v : clickable)
			v.setOnClickListener(btListener);

		// Needs the arrow buttons and the page text bound above.
		SetPaging();
	}

	// Paging row: "n / total" of the list the look was opened from, hidden without a list
	private void SetPaging() {
		if (ListContentID == null || ListContentID.size() == 0) {
			btnBackward.setVisibility(View.GONE);
			btnForward.setVisibility(View.GONE);
			txtShowCurrentPage.setVisibility(View.GONE);
			return;
		}
		// Example: sortString "Top", Index 2 and a list of 10 give "Top  3 / 10"; a null
		// sortString drops the prefix.
		txtShowCurrentPage.setText((sortString == null ? "" : sortString + "  ")
				+ (Index + 1) + " / " + ListContentID.size());
		// In a one-item list both are false, so both arrows show disabled.
		boolean hasBack = Index > 0, hasNext = Index < ListContentID.size() - 1;
		btnBackward.setEnabled(hasBack);
		btnBackward.setBackgroundResource(hasBack ? R.drawable.backwardbtn_normal : R.drawable.backwardbtn_disable);
		btnForward.setEnabled(hasNext);
		btnForward.setBackgroundResource(hasNext ? R.drawable.forwardbtn_normal : R.drawable.forwardbtn_disable);
	}

	private void GoToIndex(int newIndex) {
		Index = newIndex;
		// ContentID changes before the load starts, so a load still running for the old look sees
		// a mismatch and discards its result.
		ContentID = ListContentID.get(Index);
		SetPaging();
		// The old picture and owner photo are cleared at once so they never show under the next
		// look's text.
		imgHowDetailView.setImageResource(R.drawable.pic_loading);
		ContentOwnerImg.setImageDrawable(null);
		// A new look needs its images, unlike a plain resume.
		LoadContent(0, true);
	}

	/**
	 * Off the UI thread: runs act first (btnLovely or btnFavorite toggles it, 0 does nothing), then
	 * reads the look and my lovely/favourite state again, so the counts shown are the server's.
	 */
	private void LoadContent(final int act, final boolean withImage) {
		StaticMethod.proGressDialog(thisContext);
		// Captured now because ContentID may change before the worker finishes; the UI step
		// compares the two.
		final int id = ContentID;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Content_How_Detail loaded = null;
				boolean lovely = false, favorite = false;
				try {
					// Cancel or add is chosen from the state last read; the reads that follow
					// replace that state either way.
					if (act == R.id.btnLovely) {
						if (isLovely) ContentDetail.CancelMyLovely(id, LoginUserID, AuthKey);
						else ContentDetail.AddLovely(id, LoginUserID, AuthKey);
					} else if (act == R.id.btnFavorite) {
						if (isFavorite) ContentDetail.CancelMyFavorite(id, LoginUserID, AuthKey);
						else ContentDetail.AddFavorite(id, LoginUserID, AuthKey);
					}
					// Read after the toggle so the counts already include it.
					loaded = ContentDetail.GetHowDetail(id, LoginUserID);
					// Signed-out viewers skip the per-user checks, and both flags stay false.
					if (LoginUserID > 0) {
						lovely = ContentDetail.CheckMyLovely(id, LoginUserID);
						favorite = ContentDetail.CheckMyFavorite(id, LoginUserID);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, the toggle's included, ends as a null result and the error box
					// below.
					loaded = null;
				}
				final Content_How_Detail result = loaded;
				final boolean resLovely = lovely, resFavorite = favorite;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StaticMethod.dismissProgressdig();
						if (id != ContentID)	// stepped to another look meanwhile
							return;
						// A result without a ContentID is treated as a failed request; detail and
						// both flags keep their previous values.
						if (result == null || result.ContentID == null) {
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
							return;
						}
						detail = result;
						isLovely = resLovely;
						isFavorite = resFavorite;
						ShowDetail();
						if (withImage)
							LoadImages(result);
					}
				});
			}
		}).start();
	}

	private void ShowDetail() {
		txtDetailViewTitle.setText(detail.Title);
		// count turns a missing number into 0, so the text never reads null.
		txtLovelyCount.setText("" + count(detail.LovelyCnt));
		txtFavoriteCount.setText("" + count(detail.FavoriteCnt));
		txtCommentCnt.setText("" + count(detail.CommentCnt));
		txtHowDetailViewUserName.setText(detail.UserName);
		txtHowDetailViewDescription.setText(detail.Description);

		String datetime = detail.CDatetime;
		try {
			datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
		} catch (Exception e) {
			// Unconvertible dates keep their day part only
			int end = datetime.indexOf("T");
			if (end > -1)
				datetime = datetime.substring(0, end);
		}
		txtHowDetailViewDate.setText(datetime);

		String exif = "";
		// Example: only a capture date gives a single "Capture Date : …" line with no leading
		// newline; both values give two lines, camera first.
		if (detail.CameraModel.length() > 0)
			exif = "Camera : " + detail.CameraModel;
		if (detail.CaptureDate.length() > 0)
			exif += (exif.length() > 0 ? "\n" : "") + "Capture Date : " + detail.CaptureDate;
		txtHowDetailViewExif.setText(exif);
		txtHowDetailViewExif.setVisibility(exif.length() > 0 ? View.VISIBLE : View.GONE);

		txtUploadDevice.setText("Uploaded from " + detail.UploadDevice);
		txtUploadDevice.setVisibility(detail.UploadDevice.length() > 0 ? View.VISIBLE : View.GONE);

		relmapView.setVisibility(hasLocation() ? View.VISIBLE : View.GONE);

		// The same images the touch listener restores on release, so the button looks the same
		// after a load and after a tap.
		btnLovely.setBackgroundResource(isLovely ? R.drawable.top_btn_lovely_minus_normal : R.drawable.top_btn_lovely_plus_normal);
		btnFavorite.setBackgroundResource(isFavorite ? R.drawable.top_btn_favo_minus_normal : R.drawable.top_btn_favo_plus_normal);
	}

	private static int count(Integer cnt) {
		// Unboxes with 0 for null, e.g. null gives 0 and 5 gives 5.
		return cnt == null ? 0 : cnt;
	}

	private boolean hasLocation() {
		// Both coordinates must be present and not both zero, so (0, 12.5) has a location while
		// (0, 0) does not.
		return detail.Latitude != null && detail.Longitude != null
				&& (detail.Latitude != 0 || detail.Longitude != 0);
	}

	private static String firstUrl(String... urls) {
		// The first non-null, non-empty argument wins and none gives null, e.g. (null, "", "b")
		// gives "b".
		for (String url : urls)
			if (url != null && url.length() > 0)
				return url;
		return null;
	}

	// The picture and the owner's photo, downloaded off the UI thread
	private void LoadImages(final Content_How_Detail content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prefers the large thumbnail, then File1Url, then OriginFileUrl.
				String url = firstUrl(content.ThumBigImgUrl, content.File1Url, content.OriginFileUrl);
				final Bitmap picture = url == null ? null : StaticMethod.getImageBitmap(url);
				// firstUrl with one argument works as a null-or-empty check.
				final Bitmap owner = firstUrl(content.BuddyPic) == null ? null
						: StaticMethod.getImageBitmap(content.BuddyPic);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Drops images of a look the user has already paged away from.
						if (content.ContentID.intValue() != ContentID)
							return;
						// A missing or failed picture shows the failure drawable; a missing owner
						// photo leaves the view as it was.
						if (picture != null)
							imgHowDetailView.setImageBitmap(picture);
						else
							imgHowDetailView.setImageResource(R.drawable.pic_loading_fail);
						if (owner != null)
							ContentOwnerImg.setImageBitmap(owner);
					}
				});
			}
		}).start();
	}

	private View.OnClickListener btListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnHome:
				StaticMethod.GoToMain(thisContext);
				break;
			case R.id.btnBackward:
				// Re-checked here as well as by the disabled state at the ends.
				if (Index > 0)
					GoToIndex(Index - 1);
				break;
			case R.id.btnForward:
				// Reached only when a list exists, since SetPaging hides this button otherwise.
				if (Index < ListContentID.size() - 1)
					GoToIndex(Index + 1);
				break;
			case R.id.btnLovely:
			case R.id.btnFavorite:
				// Signed-out users get the login popup; before any look has loaded there is
				// nothing to toggle.
				if (LoginUserID < 1)
					StaticMethod.PopupLoginActivity(thisContext);
				else if (detail != null)
					LoadContent(v.getId(), false);
				break;
			case R.id.relOwnerInfo:
				if (detail == null)
					break;
				Bundle bdUserID = new Bundle();
				bdUserID.putInt("UserID", detail.UserID);
				Intent itUserHomePage = new Intent(thisContext, UserHomePage.class);
				itUserHomePage.putExtras(bdUserID);
				startActivity(itUserHomePage);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.relCommentsPost:
				if (detail == null)
					break;
				Bundle bdComments = new Bundle();
				bdComments.putInt("ContentID", ContentID);
				bdComments.putString("Title", detail.Title);
				Intent itComments = new Intent(thisContext, CommentList.class);
				itComments.putExtras(bdComments);
				startActivity(itComments);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.txtMapviewBtn:
				if (detail == null || !hasLocation())
					break;
				Bundle bdMap = new Bundle();
				bdMap.putDouble("Latitude", detail.Latitude);
				bdMap.putDouble("Longitude", detail.Longitude);
				bdMap.putString("Title", detail.Title);
				// Small thumbnail first, then the larger one, then File1Url; null when none is
				// set, and the map screen then skips the download.
				bdMap.putString("ThumImgUrl", firstUrl(detail.ThumImgUrl, detail.ThumBigImgUrl, detail.File1Url));
				Intent itMap = new Intent(thisContext, HowDetailMapView.class);
				itMap.putExtras(bdMap);
				startActivity(itMap);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			}
		}
	};

	/**
	 * Pressed images while the finger is down; the lovely and favourite buttons show the act a
	 * click would take (plus to add, minus to cancel).
	 */
	private void TouchEventListenerInit() {
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// MOVE counts as pressed, so the pressed image stays while the finger slides; any
				// other action restores the normal image.
				boolean down = event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE;
				switch (v.getId()) {
				case R.id.btnHome:
					v.setBackgroundResource(down ? R.drawable.top_home_touch : R.drawable.top_home_normal);
					break;
				case R.id.btnBackward:
					v.setBackgroundResource(down ? R.drawable.backwardbtn_touch : R.drawable.backwardbtn_normal);
					break;
				case R.id.btnForward:
					v.setBackgroundResource(down ? R.drawable.forwardbtn_touch : R.drawable.forwardbtn_normal);
					break;
				case R.id.btnLovely:
					// The pair follows isLovely, which only a finished load updates, so these
					// images match what ShowDetail set.
					if (isLovely)
						v.setBackgroundResource(down ? R.drawable.top_btn_lovely_minus_touch : R.drawable.top_btn_lovely_minus_normal);
					else
						v.setBackgroundResource(down ? R.drawable.top_btn_lovely_plus_touch : R.drawable.top_btn_lovely_plus_normal);
					break;
				case R.id.btnFavorite:
					if (isFavorite)
						v.setBackgroundResource(down ? R.drawable.top_btn_favo_minus_touch : R.drawable.top_btn_favo_minus_normal);
					else
						v.setBackgroundResource(down ? R.drawable.top_btn_favo_plus_touch : R.drawable.top_btn_favo_plus_normal);
					break;
				case R.id.txtMapviewBtn:
					v.setBackgroundResource(down ? R.drawable.btn_mapview_touch : R.drawable.btn_mapview_normal);
					break;
				}
				// false lets the click listener run too
				return false;
			}
		};
		// relOwnerInfo and relCommentsPost get no pressed images.
		View[] touchable = { btnHome, btnBackward, btnForward, btnLovely, btnFavorite, txtMapviewBtn };
		for (View v : touchable)
			v.setOnTouchListener(buttonTouch);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	// Menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on each open so it matches the current session
		menu.clear();
		// Reread so a sign-in or sign-out since the menu last opened picks the right menu.
		getMySession();
		MenuInflater inflater = getMenuInflater();
		if (LoginUserID < 1)
			inflater.inflate(R.menu.menu_signoutstate, menu);
		else
			inflater.inflate(R.menu.menu_signinstate, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it = null;
		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			it = new Intent(getApplicationContext(), UserFriendsList.class);
			it.putExtra("UserID", LoginUserID);
			it.putExtra("isFollower", false);
			break;
		case R.id.MENU_FINDFRIENDS:
			it = new Intent(getApplicationContext(), FindFriendsPhoneNumber.class);
			break;
		case R.id.MENU_SETTINGS:
			it = new Intent(getApplicationContext(), SettingsMain.class);
			break;
		case R.id.MENU_SIGNOUT:
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface)
					.setNegativeButton("No", SignOutInterface);
			closedialog.show();
			break;
		case R.id.MENU_SIGNIN:
			it = new Intent(thisContext, SignIn.class);
			break;
		case R.id.MENU_SIGNUP:
			it = new Intent(thisContext, SignUp.class);
			break;
		}
		// Only cases that built an intent start one; sign-out goes through its dialog instead.
		if (it != null) {
			startActivity(it);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Only Yes signs out; No just closes the dialog.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Off the UI thread; the message and the jump to the main screen wait
						// until this returns.
						MyPreferences.SignOut(thisContext);
						// Cleared at once so this screen acts signed out until it is left.
						LoginUserID = 0;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								StaticMethod.MessageBox(thisContext, "Sign out");
								StaticMethod.GoToMain(thisContext);
							}
						});
					}
				}).start();
			}
		}
	};
}
