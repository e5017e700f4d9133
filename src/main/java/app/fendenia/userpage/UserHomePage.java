/*
 * Shows one user's profile page for the user id passed in the launching intent, with the profile
 * details, follow counts, a most-liked look, follow or block controls and an optional bottom
 * navigation bar. onCreate binds the views and listeners once, and every onResume rereads the
 * sign-in session and reloads the page. The load runs on a background thread that fetches the
 * profile, the most-lovely look and the favorite count, then fills the views on the UI thread. It
 * then runs either a block check (admin viewer) or a follow check (everyone else), and that check
 * closes the progress dialog opened in onResume. LoginUserID, isFollow and isBlocked are shared by
 * those threads and by the click and touch listeners.
 */
package app.fendenia.userpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.PhotoView;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.feed.FeedMain;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.MyFollowAndHowWhichCount;
import app.fendenia.models.UserProfile;
import app.fendenia.models.UserProfile_All;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Account;
import app.fendenia.soap.Main;
import app.fendenia.soap.You;
import app.fendenia.upload.UploadMain;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class UserHomePage extends Activity {

	/**
	 * The activity itself, used as the Context for dialogs, preferences and the StaticMethod
	 * helpers, including from inner runnables.
	 */
	Context thisContext;

	/**
	 * Session map read from preferences by getMySession; its "UserID" and "AuthKey" entries fill
	 * LoginUserID and AuthKey.
	 */
	HashMap<String, String> MySession;

	ImageView MostLovelyImage;
	/**
	 * Written by the thread in setMostLovelyLook and read by the UI runnable it posts afterwards.
	 */
	Bitmap mostLovelyBitmap;
	ImageView UserImage, imgFacebookIcon, imgTwitterIcon;
	/**
	 * Loaded off the UI thread in setUserProfile; when it is null a gender placeholder is shown
	 * instead.
	 */
	Drawable UserBuddypicDrawable;
	/**
	 * Set only when the profile picture loaded; goImageView shows its dialog only when
	 * OriginalImageUrl is non-null, and detailActivity passes both URLs to PhotoView.
	 */
	String OriginalImageUrl,thumImageUrl;
	
	TextView txtUserPageBirthDay;
	TextView txtUsersHomeTitle;
	TextView txtUserPageUserName;
	TextView txtUserPageFullName;
	TextView txtUserPageDescription;
	TextView txtUserPageLivein;
	TextView txtUserPageOccupation;
	TextView txtUserPageFavoriteStyle;
	TextView txtUserPageFavoriteBrands;
	TextView txtUserPageLovelyTitle;
	TextView txtUserLookCount,txtUserFavoriteCount;
	TextView txtFollowers, txtFollowing;
	TextView txtMostLovelyPostDate;
	TextView txtgoUsernamesLook;
	TextView txtLovelyCount,txtCommentCount;
	TextView txtRank, txtPoint;

	LinearLayout mainbottom;
	LinearLayout linMostLovelymain;
	LinearLayout linuserpagebottom,linuserpagebottomFavorite;
	LinearLayout linBottomMenu;
	
	ImageView btnBlockUnBlock;
	/**
	 * Whether the signed-in admin has blocked the shown user; set by isBlocked(), setBlock and
	 * setUnBlock, and read by the touch and click listeners to choose the block or unblock image
	 * and action.
	 */
	boolean isBlocked = false;
	/**
	 * Whether the viewer follows the shown user; FollowAction uses it to choose between SetFollow
	 * and SetUnFollow, and the touch listener uses it to choose the follow or unfollow image.
	 */
	boolean isFollow;

	ImageButton btnSearch, btnUpload, btnLook, btnFeed;
	ImageView btnFollowFollowing;
	ImageView btnGoHome;
	ImageView btnGoSettings;

	RelativeLayout relFollowing;
	RelativeLayout relFollowers;
	
	LinearLayout relUserInfo,relUserAdminInfo;
	LinearLayout linMyRanking;
	
	// user ID of the admin account
	final int SUPERUSER = 473;

	/**
	 * Filled by the background thread in PageLoad, then handed to setUserProfile on the UI thread.
	 */
	UserProfile_All UserInfoData;

	Content_Simple mMostLovelyLook;

	String AuthKey;
	/**
	 * Values below 1 mean signed out: follow, feed, upload and opening the most-lovely look then
	 * show the login popup instead.
	 */
	int LoginUserID = 0;
	/**
	 * The shown user's id, read from the "UserID" intent extra in ControlInit.
	 */
	int UserID = 0;
	/**
	 * Result of GetFavoriteCount, shown in parentheses next to the favorites panel.
	 */
	int FavoriteCount;
	/**
	 * Empty until setUserProfile runs; passed with UserID to the looks and favorites screens.
	 */
	String UserName = "";

	/**
	 * Preference read by getMySession; "NEW" makes the look button open LookMainNew, any other
	 * value LookMain.
	 */
	String ShowLook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userhomepage);
		thisContext = this;
		// ControlInit must run first because the touch listener is attached to views that
		// ControlInit looks up.
		ControlInit();
		TouchEventListenerInit();

	}

	@Override
	protected void onResume() {

		// The progress dialog stays up through the whole reload and is closed by the follow or
		// block check at its end, or by NetworkErrorNotice on failure.
		StaticMethod.proGressDialog(thisContext);
		// Reloading on every resume refreshes counts and sign-in state after the user returns from
		// another screen.
		PageLoad();

		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}
	
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);

		// Integer.parseInt throws NumberFormatException when the stored value is not a decimal
		// integer.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
		
		ShowLook = MyPreferences.getLookState(thisContext);
	}

	private void ControlInit() {

		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the "UserID" key is absent.
		UserID = extras.getInt("UserID");

		MostLovelyImage = (ImageView) findViewById(R.id.MostLovelyImage);
		UserImage = (ImageView) findViewById(R.id.UserImage);

		btnFollowFollowing = (ImageView) findViewById(R.id.btnFollowFollowing);
		// Kept invisible until IsFollowing decides whether this viewer should see it.
		btnFollowFollowing.setVisibility(View.INVISIBLE);
		
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		txtUserPageBirthDay = (TextView) findViewById(R.id.txtUserPageBirthDay);
		txtUsersHomeTitle = (TextView) findViewById(R.id.txtUsersHomeTitle);
		txtUserPageUserName = (TextView) findViewById(R.id.txtUserPageUserName);
		txtUserPageFullName = (TextView) findViewById(R.id.txtUserPageFullName);

		txtFollowing = (TextView) findViewById(R.id.txtFollowing);
		txtFollowers = (TextView) findViewById(R.id.txtFollowers);

		btnGoSettings = (ImageView) findViewById(R.id.btnGoSettings);
		txtUserPageDescription = (TextView) findViewById(R.id.txtUserPageDescription);
		txtUserPageLivein = (TextView) findViewById(R.id.txtUserPageLivein);
		txtUserLookCount = (TextView) findViewById(R.id.txtUserLookCount);
		txtUserFavoriteCount = (TextView) findViewById(R.id.txtUserFavoriteCount);
		txtUserPageOccupation = (TextView) findViewById(R.id.txtUserPageOccupation);
		txtUserPageFavoriteStyle = (TextView) findViewById(R.id.txtUserPageFavoriteStyle);
		txtUserPageFavoriteBrands = (TextView) findViewById(R.id.txtUserPageFavoriteBrands);
		txtMostLovelyPostDate = (TextView) findViewById(R.id.txtMostLovelyPostDate);
		txtUserPageLovelyTitle = (TextView) findViewById(R.id.txtUserPageLovelyTitle);
		txtLovelyCount = (TextView) findViewById(R.id.txtLovelyCount);
		txtCommentCount = (TextView) findViewById(R.id.txtCommentCount);
		

		relFollowing = (RelativeLayout) findViewById(R.id.relFollowing);
		relFollowers = (RelativeLayout) findViewById(R.id.relFollowers);

		linMostLovelymain = (LinearLayout) findViewById(R.id.linMostLovelymain);

		mainbottom = (LinearLayout) findViewById(R.id.mainbottom);

		linuserpagebottom = (LinearLayout) findViewById(R.id.linuserpagebottom);
		linuserpagebottomFavorite = (LinearLayout) findViewById(R.id.linuserpagebottomFavorite);
		
		// Most buttons share btListener here; the following and followers labels get it only in
		// setUserProfile, once their counts are shown.
		linuserpagebottom.setOnClickListener(btListener);
		linuserpagebottomFavorite.setOnClickListener(btListener);
		
		btnFollowFollowing.setOnClickListener(btListener);
		UserImage.setOnClickListener(btListener);
		btnGoHome.setOnClickListener(btListener);
		btnGoSettings.setOnClickListener(btListener);
		
		relUserInfo = (LinearLayout) findViewById(R.id.relUserInfo);
		
		relUserAdminInfo = (LinearLayout) findViewById(R.id.relUserAdminInfo);
		
		linMyRanking = (LinearLayout) findViewById(R.id.linMyRanking);
		txtRank = (TextView) findViewById(R.id.txtRank);
		txtPoint = (TextView) findViewById(R.id.txtPoint);
		
		imgFacebookIcon = (ImageView) findViewById(R.id.imgFacebookIcon);
		imgTwitterIcon = (ImageView) findViewById(R.id.imgTwitterIcon);
		
		linBottomMenu = (LinearLayout) findViewById(R.id.linBottomMenu);
		// Bundle.getBoolean defaults to false, so the bottom menu is shown only when the caller
		// passed "Menu" as true.
		boolean isMenu = extras.getBoolean("Menu");
		if (isMenu) {
			linBottomMenu.setVisibility(View.VISIBLE);
		}
		 
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnUpload = (ImageButton) findViewById(R.id.btnUpload);
		btnLook= (ImageButton) findViewById(R.id.btnLook);
		btnFeed = (ImageButton) findViewById(R.id.btnFeed);
		
		btnSearch.setOnClickListener(btListener);
		btnUpload.setOnClickListener(btListener);
		btnLook.setOnClickListener(btListener);
		btnFeed.setOnClickListener(btListener);
		
		btnBlockUnBlock = (ImageView) findViewById(R.id.btnBlockUnBlock);
		btnBlockUnBlock.setOnClickListener(btListener);
	}

	private void TouchEventListenerInit() {
		// One listener swaps each registered view between its pressed and normal look by view id:
		// ACTION_DOWN and ACTION_MOVE show the pressed look, and any other action, such as up or
		// cancel, restores the normal one.
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.txtFollowing:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						
						relFollowing.setBackgroundResource(R.drawable.following_touch);
						txtFollowing.setTextColor(Color.WHITE);
					} else {
						relFollowing.setBackgroundResource(R.drawable.following_normal);
						txtFollowing.setTextColor(Color.rgb(99, 99, 99));
					}
					break;
				case R.id.txtFollowers:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						relFollowers.setBackgroundResource(R.drawable.followers_touch);
						txtFollowers.setTextColor(Color.WHITE);
					} else {
						relFollowers.setBackgroundResource(R.drawable.followers_normal);
						txtFollowers.setTextColor(Color.rgb(99, 99, 99));
					}
					break;
				case R.id.btnGoHome:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnGoHome.setBackgroundResource(R.drawable.top_home_touch);

					} else {
						btnGoHome.setBackgroundResource(R.drawable.top_home_normal);

					}
					break;
				case R.id.btnFollowFollowing:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						// While following, the button shows unfollow art, so a press previews the
						// action the click will perform.
						if (isFollow) 			
							btnFollowFollowing.setBackgroundResource(R.drawable.top_unfollow_touch);
						else 			
							btnFollowFollowing.setBackgroundResource(R.drawable.top_follow_touch);
						
					} else {
						if (isFollow) 
							btnFollowFollowing.setBackgroundResource(R.drawable.top_unfollow_normal);
						else
							btnFollowFollowing.setBackgroundResource(R.drawable.top_follow_normal);
					}
					break;
				case R.id.btnBlockUnBlock:
					// Block and unblock art are chosen from isBlocked in the same way as the
					// follow button.
					if(isBlocked){
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_unblock_touch);
						} else {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_unblock_normal);
						}
					}else {
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_block_touch);
						} else {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_block_normal);
						}
					}
					break;
				case R.id.btnGoSettings:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnGoSettings.setBackgroundResource(R.drawable.top_setting_touch);
					} else {
						btnGoSettings.setBackgroundResource(R.drawable.top_setting_normal);
					}
					break;
				case R.id.linMostLovelymain:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						linMostLovelymain.setBackgroundColor(Color.rgb(241, 228, 218));
					} else {
						linMostLovelymain.setBackgroundColor(Color.rgb(235, 235, 235));
					}
					break;
				case R.id.linuserpagebottomFavorite:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						linuserpagebottomFavorite.setBackgroundResource(R.drawable.favo_btn_touch);
					} else {
						linuserpagebottomFavorite.setBackgroundResource(R.drawable.favo_btn_normal);
					}
					break;
				case R.id.linuserpagebottom:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						linuserpagebottom.setBackgroundResource(R.drawable.look_btn_touch);
					} else {
						linuserpagebottom.setBackgroundResource(R.drawable.look_btn_normal);
					}
					break;
				case R.id.btnSearch:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSearch.setBackgroundResource(R.drawable.search_touch);
					} else {
						btnSearch.setBackgroundResource(R.drawable.search_normal);
					}
					break;
				case R.id.btnLook:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnLook.setBackgroundResource(R.drawable.look_touch);
					} else {
						btnLook.setBackgroundResource(R.drawable.look_normal);
					}
					break;
				case R.id.btnFeed:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnFeed.setBackgroundResource(R.drawable.feed_touch);
					} else {
						btnFeed.setBackgroundResource(R.drawable.feed_normal);
					}
					break;
				case R.id.btnUpload:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnUpload.setBackgroundResource(R.drawable.upload_touch);
					} else {
						btnUpload.setBackgroundResource(R.drawable.upload_normal);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view still receives its
				// click and btListener runs.
				return false;
			}

		};
		btnGoHome.setOnTouchListener(buttonTouch);
		btnFollowFollowing.setOnTouchListener(buttonTouch);
		linMostLovelymain.setOnTouchListener(buttonTouch);
		linuserpagebottom.setOnTouchListener(buttonTouch);
		txtFollowing.setOnTouchListener(buttonTouch);
		txtFollowers.setOnTouchListener(buttonTouch);
		btnGoSettings.setOnTouchListener(buttonTouch);
		btnSearch.setOnTouchListener(buttonTouch);
		btnLook.setOnTouchListener(buttonTouch);
		btnFeed.setOnTouchListener(buttonTouch);
		btnUpload.setOnTouchListener(buttonTouch);
		btnBlockUnBlock.setOnTouchListener(buttonTouch);
		linuserpagebottomFavorite.setOnTouchListener(buttonTouch);
	}

	/**
	 * Click dispatcher keyed by view id for every view registered in ControlInit and
	 * setUserProfile.
	 */
	View.OnClickListener btListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtFollowing:
				goFriendsPage(false);
				break;
			case R.id.txtFollowers:
				goFriendsPage(true);
				break;
			case R.id.btnGoHome:
				StaticMethod.GoToMain(thisContext);
				break;
			case R.id.btnFollowFollowing:
				// A signed-out viewer gets the login popup instead of a follow request.
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);

				} else {
					FollowAction();
				}
				break;
			case R.id.btnBlockUnBlock:
				// The tap toggles: unblock when currently blocked, otherwise block.
				if(isBlocked)
					setUnBlock();
				else 
					setBlock();
				break;
			case R.id.btnGoSettings:
				Intent itSettings = new Intent(getApplicationContext(),
						SettingsMain.class);
				startActivity(itSettings);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.UserImage:
				// ignore taps that follow the previous one within a second
				long currTime = System.currentTimeMillis();
				// The click time starts at 0, so the first tap is always accepted.
				if (userImagedialogclicktime == 0) {
					userImagedialogclicktime = currTime;
					goImageView();

				} else {
					// Integer division gives whole seconds, so a tap 999 ms after the last
					// accepted one gives 0 and is dropped, while 1000 ms gives 1 and opens the
					// dialog; the stored time moves only on accepted taps.
					long diffTime = (currTime - userImagedialogclicktime) / 1000;
					if (diffTime > 0) {
						userImagedialogclicktime = currTime;
						goImageView();

					}
				}
				break;
			case R.id.linuserpagebottomFavorite:
				// The favorites and looks screens both receive the shown user's id and name, not
				// the viewer's.
				Bundle favobdUserID = new Bundle();
				favobdUserID.putInt("UserID", UserID);
				favobdUserID.putString("UserName", UserName);
				Intent favolook = new Intent(getApplicationContext(),
						UsersFavorite.class);
				favolook.putExtras(favobdUserID);
				startActivity(favolook);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
				break;
			case R.id.linuserpagebottom:
				Bundle bdUserID = new Bundle();
				bdUserID.putInt("UserID", UserID);
				bdUserID.putString("UserName", UserName);
				Intent userslook = new Intent(getApplicationContext(),
						UsersLook.class);
				userslook.putExtras(bdUserID);
				startActivity(userslook);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.btnSearch:
				Intent itSearch = new Intent(getApplicationContext(),SearchUser.class);
				startActivity(itSearch);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.btnLook:
				// Only the exact string "NEW" selects the new look screen.
				if(ShowLook.equals("NEW")){
					Intent lookNew = new Intent(getApplicationContext(),LookMainNew.class);
					startActivity(lookNew);
				}else{
					Intent lookmain = new Intent(getApplicationContext(),LookMain.class);
					startActivity(lookmain);
				}
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.btnFeed:
				// Feed and upload both require sign-in.
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Intent itFeedMain = new Intent(getApplicationContext(),FeedMain.class);
					startActivity(itFeedMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnUpload:
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Intent itUploadMain = new Intent(getApplicationContext(),UploadMain.class);
					startActivity(itUploadMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when userdata.UserProfile is null; otherwise loads the picture on a new thread
	 * and then fills every profile view on the UI thread.
	 */
	private void setUserProfile(final UserProfile_All userdata) {
		
		final UserProfile profile = userdata.UserProfile;
		
		if (profile != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// The picture is fetched here because it is network work that cannot run
						// on the UI thread.
						UserBuddypicDrawable = StaticMethod.LoadImageFromWebOperations(profile.BuddyPic);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The social icons are shown only when their flags are exactly
								// "Y".
								if(profile.FBAutoUpYN.equals("Y"))
									imgFacebookIcon.setVisibility(View.VISIBLE);
								if(profile.TwitterAutoUpYN.equals("Y"))
									imgTwitterIcon.setVisibility(View.VISIBLE);
								MyFollowAndHowWhichCount counts = userdata.UserCounts;
								// A null counts object shows every count as "0"; for example,
								// HowCount 12 shows "(12)".
								txtUserLookCount.setText("("+(counts != null ? ""+ counts.HowCount : "0")+")");
								txtUserFavoriteCount.setText("("+FavoriteCount+")");
								txtFollowers.setText(counts != null ? ""+ counts.FollowerCount : "0");
								txtFollowing.setText(counts != null ? ""+ counts.FollowingCount : "0");	
								
								// The follow lists become clickable only once their counts are on
								// screen.
								txtFollowers.setOnClickListener(btListener);
								txtFollowing.setOnClickListener(btListener);
								
								// A non-admin viewer of the admin account (SUPERUSER) sees the
								// admin info panel and a block button in place of the follow
								// button and the ranking.
								if(LoginUserID != SUPERUSER && profile.UserID == SUPERUSER){
									relUserInfo.setVisibility(View.GONE);	
									relUserAdminInfo.setVisibility(View.VISIBLE);
									btnFollowFollowing.setVisibility(View.GONE);
									btnBlockUnBlock.setVisibility(View.VISIBLE);
									linMyRanking.setVisibility(View.GONE);
								}
								
								// When the picture did not load, the photo URLs stay unset, so
								// tapping the photo shows no dialog.
								if (UserBuddypicDrawable != null) {
									UserImage.setBackgroundDrawable(UserBuddypicDrawable);
									OriginalImageUrl = profile.BuddyPicOriginal;
									thumImageUrl = profile.BuddyPic;
								} else {
									if (profile.Gender != null && profile.Gender.equals("M"))
										UserImage.setImageResource(R.drawable.profile_man);
									else
										UserImage.setImageResource(R.drawable.profile_women);
								}

								txtUserPageUserName.setText(profile.UserName);
								txtUsersHomeTitle.setText(profile.UserName);
								txtUserPageFullName.setText(profile.FullName);
								UserName = profile.UserName;
								// Age and gender combine into one line: Age 24 with Gender "M"
								// gives "24 years old Guy", Age null or 0 gives just " Guy", and
								// any non-null Gender other than "M" gives " Girl".
								String strAge = "";
								String strGender = "";
								try {
									if (profile.Age != null) {
										if (profile.Age > 0)
											strAge = profile.Age + " years old";
									}
									if (profile.Gender != null) {
										if (profile.Gender.equals("M"))
											strGender = " Guy";
										else
											strGender = " Girl";
									}
								} catch (Exception e) {

								}

								txtUserPageBirthDay.setText(strAge + strGender);
								
								txtUserPageLivein.setText(profile.CountryName);
								txtUserPageOccupation.setText(profile.Occupation);
								txtUserPageFavoriteStyle.setText(profile.FavoriteStyle);
								txtUserPageFavoriteBrands.setText(profile.FavorteBrands);

								// The description is passed through StaticMethod.HtmlLink and
								// rendered as HTML with clickable links; if that throws, the raw
								// text is shown.
								try{
									txtUserPageDescription.setText(Html.fromHtml(StaticMethod
											.HtmlLink(profile.Description)));
									txtUserPageDescription.setMovementMethod(LinkMovementMethod.getInstance());
								}catch(Exception e){
									txtUserPageDescription.setText(profile.Description);
								}

								// Both values must be non-zero to show. For example, Rank 3 and
								// Point 120 give "RANK : 3" and "POINT : 120", prefixed with "MY "
								// on the viewer's own page.
								if (profile.Rank != 0 && profile.Point != 0) {
									String ranks = "RANK : " + profile.Rank;
									String Points = "POINT : " + profile.Point;
									if (profile.UserID== LoginUserID) {
										ranks = "MY " + ranks;
										Points = "MY " + Points;
									}
									txtRank.setText(ranks);
									txtPoint.setText(Points);
								}else{
									txtRank.setText("NO RANK");
									txtPoint.setText("NO POINT");
								}

							}
						});

					} catch (Exception e) {
						// Any exception before the UI runnable is posted, including a failed
						// picture load, shows the network notice.
						StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);
					}
				}

			}).start();

		}
	}

	/**
	 * Fetches the look's thumbnail on a new thread, then fills the panel's title, counts and date
	 * and makes it open the look's detail.
	 */
	private void setMostLovelyLook(final Content_Simple content) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				mostLovelyBitmap = StaticMethod.getImageBitmap(content.ThumnailUrl);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MostLovelyImage.setImageBitmap(mostLovelyBitmap);
						txtUserPageLovelyTitle.setText(content.Title);
						txtLovelyCount.setText(""+content.LovelyCnt);
						txtCommentCount.setText(""+content.CommentCnt);

						// The date is converted with StaticMethod.getDateTimeAddLocalTimezone. If
						// that throws, the raw value is cut before its first "T", or kept whole
						// when it has none.
						String datetime = content.CDatetime;
						try {
							datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
							txtMostLovelyPostDate.setText(datetime);
						} catch (Exception e) {
							int end = datetime.indexOf("T");
							if (end > -1)
								datetime = datetime.substring(0, end);

							txtMostLovelyPostDate.setText(datetime);
						}

						linMostLovelymain.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Opening the look detail requires sign-in and passes only the
								// ContentID.
								if (LoginUserID < 1) {
									StaticMethod.PopupLoginActivity(thisContext);
								} else {
									Bundle bdContentID = new Bundle();
									bdContentID.putInt("ContentID",content.ContentID);
									Intent itHowDetailView = new Intent(getApplicationContext(),HowDetailView.class);
									itHowDetailView.putExtras(bdContentID);
									startActivity(itHowDetailView);
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}
							}
						});

					}
				});

			}
		}).start();

	}

	private void PageLoad() {

		// The session must be read before the comparison below so that LoginUserID is current.
		getMySession();
		// On the viewer's own page the follow button is hidden and settings are shown.
		if (LoginUserID == UserID) {
			btnFollowFollowing.setVisibility(View.GONE);
			btnGoSettings.setVisibility(View.VISIBLE);
		} 

		new Thread(new Runnable() {

			@Override
			public void run() {		
				// The three fetches run in sequence on one thread. Each helper returns a default
				// on failure: an empty profile wrapper, an empty Content_Simple, or 0.
				UserInfoData = getUserProfileAll(UserID);
				mMostLovelyLook = getMostLovelylook();
				FavoriteCount = GetFavoriteCount();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {	
						setUserProfile(UserInfoData);
						// A null ContentID means the user has no most-lovely look, so the panel is
						// hidden.
						if (mMostLovelyLook.ContentID != null) {
							linMostLovelymain.setVisibility(View.VISIBLE);
							setMostLovelyLook(mMostLovelyLook);
						} else {
							linMostLovelymain.setVisibility(View.GONE);
						}
						
						// The admin viewer gets the block check and everyone else the follow
						// check; either one ends the load by dismissing the progress dialog.
						if(LoginUserID == SUPERUSER)
							isBlocked();
						else 
							IsFollowing();
					}
				});
			}
		}).start();
	}
	/**
	 * Replaces the follow button with the block button, then asks Account.isBlocked off the UI
	 * thread and sets the matching art.
	 */
	private void isBlocked(){
		btnFollowFollowing.setVisibility(View.GONE);
		btnBlockUnBlock.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					isBlocked = Account.isBlocked(LoginUserID, AuthKey, UserID);
		
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							
							if(isBlocked)
								btnBlockUnBlock.setBackgroundResource(R.drawable.btn_unblock_normal);
							else 
								btnBlockUnBlock.setBackgroundResource(R.drawable.btn_block_normal);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					// On failure the progress dialog is closed and the network notice shown.
					runOnUiThread(NetworkErrorNotice);
				}
			}
		}).start();
	}
	private void setBlock(){
		new Thread(new Runnable() {		
			@Override
			public void run() {
				try {
					// setBlock and setUnBlock call the same service method and differ only in the
					// last argument, 0 here and 1 there. The flag and art change only after the
					// call returns; on an exception only the stack trace is printed.
					Account.SetBlockList(LoginUserID, AuthKey, UserID, 0);
					isBlocked = true;
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_unblock_normal);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void setUnBlock(){
		new Thread(new Runnable() {		
			@Override
			public void run() {
				try {
					Account.SetBlockList(LoginUserID, AuthKey, UserID, 1);
					isBlocked = false;
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							btnBlockUnBlock.setBackgroundResource(R.drawable.btn_block_normal);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private UserProfile_All getUserProfileAll(int UserID) {
		UserProfile_All result = new UserProfile_All();
		try {
			// Any exception leaves the freshly constructed, empty UserProfile_All as the result.
			result = You.GetUserProfileWithCounts(UserID);

		} catch (Exception e) {

		}
		return result;
	}
	
	private int GetFavoriteCount(){
		try {
			// Only TotalCount of the returned list is used; an IOException or
			// XmlPullParserException yields 0.
			Content_List content_List = You.MyFavoritesHow(UserID,1,1);
			return content_List.TotalCount;
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();

		}
		return 0;
	}
	private Content_Simple getMostLovelylook() {
		Content_Simple mostlovely = new Content_Simple();
		try {
			// On any exception the new, empty Content_Simple is returned instead.
			mostlovely = You.MostLovelylook(UserID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mostlovely;
	}

	/**
	 * Disables the follow button during the check. A viewer with LoginUserID 0 gets the follow art
	 * without any network call.
	 */
	private void IsFollowing() {
		btnFollowFollowing.setEnabled(false);
		if (LoginUserID == 0) {
			isFollow = false;
			btnFollowFollowing.setBackgroundResource(R.drawable.top_follow_normal);
			btnFollowFollowing.setEnabled(true);
			btnFollowFollowing.setVisibility(View.VISIBLE);
			
			// runOnUiThread runs the runnable at once when called on the UI thread, as it is here.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					StaticMethod.dismissProgressdig();
				}
			});
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						isFollow = Main.IsFollowing(LoginUserID, UserID);
			
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Non-admin viewers of the admin account get the block button,
								// viewers of another user get the follow button, and on the
								// viewer's own page the button stays hidden from PageLoad.
								if(LoginUserID != SUPERUSER && UserID == SUPERUSER ){
									btnFollowFollowing.setVisibility(View.GONE);
									btnBlockUnBlock.setVisibility(View.VISIBLE);
									
								}else if (LoginUserID != UserID)
									btnFollowFollowing.setVisibility(View.VISIBLE);
								
								if (isFollow)
									btnFollowFollowing.setBackgroundResource(R.drawable.top_unfollow_normal);
								else
									btnFollowFollowing.setBackgroundResource(R.drawable.top_follow_normal);
								
								// Re-enabled and the progress dialog closed only after the follow
								// state is known.
								btnFollowFollowing.setEnabled(true);
								StaticMethod.dismissProgressdig();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(NetworkErrorNotice);
					}
				}

			}).start();

		}
	}

	/** A failed follow, unfollow, follow check or block check: closes the progress and says so. */
	private final Runnable NetworkErrorNotice = new Runnable() {

		@Override
		public void run() {
			StaticMethod.dismissProgressdig();
			StaticMethod.MessageBox(thisContext,
					"You are not connected to a network","notice",null);
		}
	};

	private void FollowAction() {
		// Toggles: an existing follow is removed, otherwise a follow is added.
		if (isFollow)
			SetUnFollow();
		else
			SetFollow();
	}

	/**
	 * Follower and following counts for the shown user, fetched on the follow thread after each
	 * follow or unfollow and read by the UI runnable it posts.
	 */
	MyFollowAndHowWhichCount counts;

	private void SetFollow() {
		// The progress dialog and the disabled button block repeat taps until the call returns.
		StaticMethod.proGressDialog(thisContext);
		btnFollowFollowing.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Main.SetFollow(LoginUserID, UserID, AuthKey);
					// The counts are refetched for the shown user so the followers number reflects
					// the change just made.
					counts = You.getMyFollowAndHowWhichCount(UserID);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								// isFollow flips only after both service calls succeed.
								isFollow = true;
								btnFollowFollowing.setBackgroundResource(R.drawable.top_unfollow_normal);
								btnFollowFollowing.setEnabled(true);
								
								txtFollowers.setText(counts != null ? ""+ counts.FollowerCount : "0");
								txtFollowing.setText(counts != null ? ""+ counts.FollowingCount : "0");
								StaticMethod.dismissProgressdig();
						}

					});

				} catch (Exception e) {

					runOnUiThread(NetworkErrorNotice);

				}
			}
		}).start();

	}

	/**
	 * Mirror of SetFollow: unfollows, refetches the shown user's counts, then resets the art and
	 * the flag.
	 */
	private void SetUnFollow() {
		StaticMethod.proGressDialog(thisContext);
		btnFollowFollowing.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Main.SetUnFollow(LoginUserID, UserID, AuthKey);
					counts = You.getMyFollowAndHowWhichCount(UserID);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								isFollow = false;
								btnFollowFollowing.setBackgroundResource(R.drawable.top_follow_normal);
								btnFollowFollowing.setEnabled(true);
								
								txtFollowers.setText(counts != null ? ""+ counts.FollowerCount : "0");
								txtFollowing.setText(counts != null ? ""+ counts.FollowingCount : "0");
								StaticMethod.dismissProgressdig();

						}

					});

				} catch (Exception e) {

					e.printStackTrace();
					runOnUiThread(NetworkErrorNotice);
				}

			}
		}).start();
	}

	private long userImagedialogclicktime = 0;

	/**
	 * The dialog is built on every accepted tap but shown only when OriginalImageUrl was set, that
	 * is, when the profile picture loaded.
	 */
	private void goImageView() {
		AlertDialog.Builder Detaildialog = new AlertDialog.Builder(thisContext);
		Detaildialog.setTitle("User Photo")
				.setMessage("Do you want to see a Real size View?")
				.setPositiveButton("Yes", detailActivity)
				.setNegativeButton("No", detailActivity);
		
		if(OriginalImageUrl != null){
			Detaildialog.show();
		}
	}

	DialogInterface.OnClickListener detailActivity = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Only the "Yes" button opens the photo. "No" only closes the dialog.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				Bundle bdPhoto = new Bundle();
				bdPhoto.putString("Url", OriginalImageUrl);
				bdPhoto.putString("thum",thumImageUrl);
				Intent itPhotoView = new Intent(getApplicationContext(),PhotoView.class);
				itPhotoView.putExtras(bdPhoto);
				startActivity(itPhotoView);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	};

	/**
	 * Opens the shown user's followers when isFollower is true and the users they follow
	 * otherwise.
	 */
	private void goFriendsPage(boolean isFollower) {

		Bundle bdFriends = new Bundle();
		bdFriends.putInt("UserID", UserID);
		
		if (isFollower)
			bdFriends.putBoolean("isFollower", true);
		else
			bdFriends.putBoolean("isFollower", false);
			
		Intent itFriends = new Intent(getApplicationContext(),UserFriendsList.class);
		itFriends.putExtras(bdFriends);
		startActivity(itFriends);
		overridePendingTransition(R.anim.fade, R.anim.hold);
}
	// Menu display
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Defers entirely to the superclass; the menu's items are supplied in
		// onPrepareOptionsMenu.
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is cleared and rebuilt each time it opens, rereading the session so a sign-in
		// or sign-out since the page loaded picks the right menu.
		menu.clear();
		getMySession();
		
		MenuInflater inflater = getMenuInflater();
		if(LoginUserID < 1){
			inflater.inflate(R.menu.menu_signoutstate, menu);
		}else{
			inflater.inflate(R.menu.menu_signinstate, menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			// MENU_MYPAGE hands off to StaticMethod.goKaKaoLink with this activity as context.
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			Bundle bdFriends = new Bundle();
			// Unlike goFriendsPage, this opens the signed-in user's following list, not the shown
			// user's.
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(getApplicationContext(),UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_FINDFRIENDS:
			Intent itFindFriends = new Intent(getApplicationContext(),FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SETTINGS:
			Intent itSettings = new Intent(getApplicationContext(),SettingsMain.class);
			startActivity(itSettings);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNOUT:
			// Both buttons share SignOutInterface, which acts only on the positive button.
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface)
					.setNegativeButton("No", SignOutInterface);
			closedialog.show();
			break;
		case R.id.MENU_SIGNIN:
			Intent Signin = new Intent(thisContext, SignIn.class);
			startActivity(Signin);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNUP:
			Intent Signup = new Intent(thisContext, SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// The session is cleared off the UI thread, and LoginUserID is reset to 0 so this page
			// treats the viewer as signed out before it moves to the main screen.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A sign-out message is shown, then the app moves to the main
								// screen.
								StaticMethod.MessageBox(thisContext,"Sign out");
								StaticMethod.GoToMain(thisContext);
							}
						});
						
					}
				}).start();

			}
		}
	};
}
