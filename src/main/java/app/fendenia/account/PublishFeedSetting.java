/*
 * Loads, shows and saves the signed-in user's notification, mail and social auto-posting settings.
 * onCreate binds the views and reads the session's user ID and auth key. It then fetches the
 * current settings on a worker thread and copies them into the string fields and checkboxes on the
 * UI thread. Those string fields are the state the other methods share: checkboxes are read back
 * only at save, while the Facebook and Twitter link flows rewrite the ID, key and "Y"/"N"
 * auto-upload fields in place. Saving sends all seventeen values in one Account.UpdateUserSettings
 * call. Twitter linking runs an OAuth request in an embedded WebView and finishes in onNewIntent.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.facebook.AsyncFacebookRunner;
import app.fendenia.facebook.BaseRequestListener;
import app.fendenia.facebook.Facebook;
import app.fendenia.facebook.FacebookError;
import app.fendenia.facebook.LoginButton;
import app.fendenia.facebook.SessionEvents;
import app.fendenia.facebook.Util;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.UserSettingInfoResult;
import app.fendenia.models.UserSettings;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Account;
import app.fendenia.userpage.UserFriendsList;

import java.util.HashMap;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class PublishFeedSetting extends Activity {

	// Twitter Settings
	public static String consumerKey = CommonVariables.TwitterConsumerKey;
	public static String consumerSecret = CommonVariables.TwitterConsumerSecret;
	private RequestToken rqToken;
	private Twitter twitter;
	private WebView twitterOauth;
	/**
	 * The request token sends this URI's string as the OAuth callback, and onNewIntent compares
	 * only its scheme, not its host, against incoming intents.
	 */
	public static Uri CALLBACK_URL = Uri
			.parse("luknfeedsetting://twittersetting");
	private AccessToken acToken;

	// Twitter Settings End
	String AuthKey;
	HashMap<String, String> MySession;
	int LoginUserID = 0;
	Context thisContext;
	ImageButton btnSave, btnCancel, btnTwitter, btnFacebook;
	CheckBox chkNotiComment, chkNotiFollowingUpdate, chkNotiFollowingsomeone,
			chkEmailFollowingsomeone, chkEmailNewsLetter;
	/**
	 * Each holds a "Y"/"N" flag or a linked-account credential. They stay null until the success
	 * branch of getUserInfo copies the server values in, and UpdateUserSettings sends them exactly
	 * as they stand at that moment.
	 */
	String PushComment, PushFollowUpload, PushFollow, MailYNFollow, MailYNNews, FacebookID, FBAccessKey, FBAutoUpYN, FBOpenYN, TwitterID, TwitterScreenName, TwitterAccessKey, TwitterAccessSecret, TwitterAutoUpYN, TwitterOpenYN;
	UserSettingInfoResult UserInfo;

	final String APP_ID = CommonVariables.FacebookApplicationKey;
	private LoginButton FacebookLoginButton;
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Derived once from the auto-upload flags at load and used only to pick the initial button
	 * state.
	 */
	boolean FacebookLink, TwitterLink;

	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSave:
				UpdateUserSettings();
				break;
			case R.id.btnCancel:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fadeout);
				break;
			case R.id.btnFacebook:
				// Unlinking clears neither FacebookID nor FBAccessKey; only the flag drops to "N",
				// and the change reaches the server on the next save.
				FBAutoUpYN = "N";
				FacebookLoginButton.setVisibility(View.VISIBLE);
				btnFacebook.setVisibility(View.GONE);
				break;
			case R.id.btnTwitter:
				// With TwitterAutoUpYN "N" a click starts OAuth. With "Y" it only flips the flag
				// to "N" and restores the link art; the stored ID and tokens are still sent on
				// save.
				if (TwitterAutoUpYN.equals("N")) {
					TwitterAuthCall();
				} else {
					TwitterAutoUpYN = "N";
			        btnTwitter.setBackgroundResource(R.drawable.btn_tw_link_normal);
				}
				break;
			}
		}
	};

	// Sign Out
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Only the "Yes" button acts. "No" shares this listener and does nothing.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// The sign-out work runs off the UI thread. The message box and the jump to the
				// main screen touch views, so they are posted back with runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable() {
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
	// Sign Out End

	private void getMySession() {
		// Expects the session map to hold a numeric "UserID"; Integer.parseInt throws on a missing
		// or non-numeric value.
		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishfeedsetting);
		// Order matters here. initWidgets sets thisContext, which getMySession needs. getUserInfo
		// needs AuthKey and LoginUserID. Its UI runnable touches FacebookLoginButton, which
		// initFacebook assigns afterwards; this works because that runnable is queued behind the
		// rest of onCreate on the main thread.
		initWidgets();
		getMySession();
		bindClickListener();
		getUserInfo();
		initFacebook();
		TouchEventListenerInit();
	}

	private void initFacebook() {
		FacebookLoginButton = (LoginButton) findViewById(R.id.btnFacebooklogin);
		facebook = new Facebook(APP_ID);
		// Removes every registered auth listener first so that only this instance's
		// FacebookAuthListener reacts to a login. Logout listeners are added without clearing.
		SessionEvents.removeALLAuthListener();
		SessionEvents.addAuthListener(new FacebookAuthListener());
		SessionEvents.addLogoutListener(new FacebookLogoutListener());
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		Util.clearCookies(this);
		FacebookLoginButton.init(this, facebook, "publish");
	}

	private void TwitterAuthCall() {
		// A fresh client is built on each call, and the request token is fetched synchronously on
		// the calling thread. On a TwitterException the trace is printed and the method goes on
		// with whatever rqToken already holds, returning early only if that is null.
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		try {
			rqToken = twitter.getOAuthRequestToken(CALLBACK_URL.toString());
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		if (rqToken == null) {
			return;
		}
		// The WebView shows the authorization page with JavaScript on. onNewIntent handles the
		// callback URI when it arrives as a new intent and hides this view again.
		twitterOauth = (WebView) findViewById(R.id.twitterOauth);
		twitterOauth.getSettings().setJavaScriptEnabled(true);
		twitterOauth.loadUrl(rqToken.getAuthorizationURL());
		twitterOauth.setVisibility(View.VISIBLE);
		twitterOauth.requestFocus(View.FOCUS_DOWN);
	}

	private void initWidgets() {
		thisContext = this;
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);
		btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
		chkNotiComment = (CheckBox) findViewById(R.id.chkNotiComment);
		chkNotiFollowingUpdate = (CheckBox) findViewById(R.id.chkNotiFollowingUpdate);
		chkNotiFollowingsomeone = (CheckBox) findViewById(R.id.chkNotiFollowingsomeone);
		chkEmailFollowingsomeone = (CheckBox) findViewById(R.id.chkEmailFollowingsomeone);
		chkEmailNewsLetter = (CheckBox) findViewById(R.id.chkEmailNewsLetter);
	}

	private void bindClickListener() {
		btnSave.setOnClickListener(btListener);
		btnCancel.setOnClickListener(btListener);
		btnTwitter.setOnClickListener(btListener);
		btnFacebook.setOnClickListener(btListener);
	}

	/**
	 * Checkbox states become "Y"/"N" only here, so toggles take effect only at save. The request
	 * runs on the thread that calls this method, which is the click handler; the runOnUiThread
	 * wrappers therefore post each dialog to run after this method returns.
	 */
	private void UpdateUserSettings() {
		this.PushFollowUpload = chkNotiFollowingUpdate.isChecked() ? "Y" : "N";
		this.PushComment = chkNotiComment.isChecked() ? "Y" : "N";
		this.PushFollow = chkNotiFollowingsomeone.isChecked() ? "Y" : "N";
		this.MailYNFollow = chkEmailFollowingsomeone.isChecked() ? "Y" : "N";
		this.MailYNNews = chkEmailNewsLetter.isChecked() ? "Y" : "N";

		StaticMethod.proGressDialog(thisContext);
		try {
			String Result = SetUserSettingInfo(AuthKey, LoginUserID, FacebookID, FBAccessKey, FBAutoUpYN, FBOpenYN, TwitterID, TwitterScreenName, TwitterAccessKey, TwitterAccessSecret, TwitterAutoUpYN, TwitterOpenYN, MailYNFollow, MailYNNews, PushFollow, PushComment, PushFollowUpload);
			// null means SetUserSettingInfo swallowed an exception or the service returned null;
			// both cases show the network notice and close the screen once the dialog is
			// dismissed.
			if (Result == null) {
				runOnUiThread(new Runnable() {
					public void run() {
						StaticMethod.dismissProgressdig();
						StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								finish();
								overridePendingTransition(R.anim.hold, R.anim.fadeout);
							}
						});
					}
				});
			} else if (Result.equals("SUCCESS")) {
				runOnUiThread(new Runnable() {
					public void run() {
						StaticMethod.dismissProgressdig();
						StaticMethod.MessageBox(thisContext, "Settings Saved", "Settings", null, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								finish();
								overridePendingTransition(R.anim.hold, R.anim.fadeout);
							}
						});
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						StaticMethod.dismissProgressdig();
						// On failure no dismiss callback is passed, so the screen stays open and
						// the user can try again.
						StaticMethod.MessageBox(thisContext, "Settings Save Failed.", "Settings", null);
					}
				});
			}
		} catch (Exception e) { }
	}

	private void getUserInfo() {
		StaticMethod.proGressDialog(thisContext);
		// The fetch runs on a worker thread, while every field and view update is posted to the UI
		// thread. The progress dialog opened above is dismissed on both branches.
		new Thread(new Runnable() {
			public void run() {
				UserInfo = GetUserSettingInfo();
				if (UserInfo == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									finish();
									overridePendingTransition(R.anim.hold, R.anim.fadeout);
								}
							});
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							UserSettings setting = UserInfo.userSetting;
							FacebookID = setting.FacebookID;
							FBAccessKey = setting.FBAccessKey;
							FBAutoUpYN = setting.FBAutoUpYN;
							FBOpenYN = setting.FBOpenYN;
							TwitterID = setting.TwitterID;
							TwitterScreenName = setting.TwitterScreenName;
							TwitterAccessKey = setting.TwitterAccessKey;
							TwitterAccessSecret = setting.TwitterAccessSecret;
							TwitterAutoUpYN = setting.TwitterAutoUpYN;
							TwitterOpenYN = setting.TwitterOpenYN;
							MailYNFollow = setting.MailYNFollow;
							MailYNNews = setting.MailYNNews;
							PushFollow = setting.Noti_Follow;
							PushComment = setting.Noti_Comment;
							PushFollowUpload = setting.Noti_FollowUpload;
							
							// Facebook Login
							FacebookLink = FBAutoUpYN.equals("Y") ? true : false;							
							if (FacebookLink) {
								FacebookLoginButton.setVisibility(View.GONE);
								btnFacebook.setVisibility(View.VISIBLE);
						    } else {
						    	FacebookLoginButton.setVisibility(View.VISIBLE);
						        btnFacebook.setVisibility(View.GONE);
						    }
							
							// Twitter Login
							TwitterLink = TwitterAutoUpYN.equals("Y") ? true : false;							
							if (TwitterLink) {
						        btnTwitter.setBackgroundResource(R.drawable.btn_tw_unlink_normal);
						    } else {
						        btnTwitter.setBackgroundResource(R.drawable.btn_tw_link_normal);
						    }
							chkNotiFollowingUpdate.setChecked(PushFollowUpload.equals("Y") ? true : false);
							chkNotiFollowingsomeone.setChecked(PushFollow.equals("Y") ? true : false);
							chkNotiComment.setChecked(PushComment.equals("Y") ? true : false);
							chkEmailFollowingsomeone.setChecked(MailYNFollow.equals("Y") ? true : false);							
							chkEmailNewsLetter.setChecked(MailYNNews.equals("Y") ? true : false);
							StaticMethod.dismissProgressdig();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The UserID parameter is not used; the LoginUserID field is passed instead, and the only
	 * caller supplies that same value. Any exception is swallowed and null is returned.
	 */
	private String SetUserSettingInfo(String AuthKey, int UserID, String FacebookID, String FBAccessKey, String FBAutoUpYN,
			String FBOpenYN, String TwitterID, String TwitterScreenName,
			String TwitterAccessKey, String TwitterAccessSecret,
			String TwitterAutoUpYN, String TwitterOpenYN,
			String MailYNFollow, String MailYNNews, String PushFollow,
			String PushComment, String PushFollowUpload) {
		String s = null;
		
		try {
			s = Account.UpdateUserSettings(AuthKey, LoginUserID, FacebookID, FBAccessKey, FBAutoUpYN, 
					FBOpenYN, TwitterID, TwitterScreenName, TwitterAccessKey, TwitterAccessSecret, 
					TwitterAutoUpYN, TwitterOpenYN, MailYNFollow, MailYNNews, PushFollow, PushComment, PushFollowUpload);
		} catch (Exception e) {}
		return s;
	}

	/**
	 * Any exception from the service is swallowed, so null covers both a failed call and a null
	 * reply, and getUserInfo treats both as no network.
	 */
	private UserSettingInfoResult GetUserSettingInfo() {
		UserSettingInfoResult result = null;
		try {
			result = Account.GetUserSettingInfo(AuthKey, LoginUserID);
		} catch (Exception e) {}
		return result;
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Only intents whose data has the callback scheme are handled. Any other intent is
		// ignored, and a TwitterException is the only exception caught below.
		if (uri != null && CALLBACK_URL.getScheme().equals(uri.getScheme())) {
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			try {
				// Without an oauth_verifier the page is just closed and the Twitter fields are
				// left as they were.
				if (oauth_verifier != null) {
					// This exchanges the request token from TwitterAuthCall for an access token
					// using the same client instance, over the network, on this thread.
					acToken = twitter.getOAuthAccessToken(rqToken,
							oauth_verifier);
					
					TwitterScreenName = acToken.getScreenName();
					// The numeric user ID is stored as a string; for example, an ID of 12345
					// becomes "12345".
					TwitterID = ""+ acToken.getUserId();
					TwitterAccessKey = acToken.getToken();
					TwitterAccessSecret = acToken.getTokenSecret();
					// The new credentials live only in these fields until the user presses save.
					TwitterAutoUpYN = "Y";
					twitterOauth.setVisibility(View.GONE);
			        btnTwitter.setBackgroundResource(R.drawable.btn_tw_unlink_normal);
				} else {
					twitterOauth.setVisibility(View.GONE);
				}
			} catch (TwitterException e) {
				StaticMethod.Log(e.getMessage());
				// The link did not complete: the page is closed and the user told.
				twitterOauth.setVisibility(View.GONE);
				StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void TouchEventListenerInit() {
		// Swaps pressed and normal button art: down and move events show the touch image, and
		// every other action restores the normal one.
		View.OnTouchListener ontouch = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnSave :
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSave.setBackgroundResource(R.drawable.btn_save_touch);
					} else {
						btnSave.setBackgroundResource(R.drawable.btn_save_normal);
					}
					break;

				case R.id.btnCancel :
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnCancel.setBackgroundResource(R.drawable.btn_cancel_touch);
					} else {
						btnCancel.setBackgroundResource(R.drawable.btn_cancel_normal);
					}
					break;

				case R.id.btnFacebook :
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						// btnFacebook is shown only while Facebook is linked, so it always uses
						// the unlink art.
						btnFacebook.setBackgroundResource(R.drawable.btn_fb_unlink_touch);
					} else {
						btnFacebook.setBackgroundResource(R.drawable.btn_fb_unlink_normal);
					}
					break;

				case R.id.btnTwitter :
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						// The art follows the current flag, so after a successful link in
						// onNewIntent this button shows its unlink images.
						if (TwitterAutoUpYN.equals("N")) {
							btnTwitter.setBackgroundResource(R.drawable.btn_tw_link_touch);
						} else {
							btnTwitter.setBackgroundResource(R.drawable.btn_tw_unlink_touch);
						}
					} else {
						if (TwitterAutoUpYN.equals("N")) {
							btnTwitter.setBackgroundResource(R.drawable.btn_tw_link_normal);
						} else {
							btnTwitter.setBackgroundResource(R.drawable.btn_tw_unlink_normal);
						}
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		};

		btnSave.setOnTouchListener(ontouch);
		btnCancel.setOnTouchListener(ontouch);
		btnTwitter.setOnTouchListener(ontouch);
		btnFacebook.setOnTouchListener(ontouch);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The session is re-read each time the menu opens. After sign-out leaves LoginUserID below
		// 1, the signed-out menu is inflated instead of the signed-in one.
		getMySession();
		MenuInflater inflater = getMenuInflater();
		if (LoginUserID < 1) {
			inflater.inflate(R.menu.menu_signoutstate, menu);
		} else {
			inflater.inflate(R.menu.menu_signinstate, menu);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case (R.id.MENU_MYPAGE):
			StaticMethod.goKaKaoLink(thisContext);
			break;

		case (R.id.MENU_MYFRIENDS):

			Bundle bdFriends = new Bundle();
			// The friends list is opened for the signed-in user's ID.
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(getApplicationContext(),
					UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case (R.id.MENU_FINDFRIENDS):
			Intent itFindFriends = new Intent(getApplicationContext(),
					FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case (R.id.MENU_SIGNOUT):

			// Both buttons share SignOutInterface, which filters by the button that was pressed.
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface)
					.setNegativeButton("No", SignOutInterface);
			closedialog.show();

			break;
		case (R.id.MENU_SIGNIN):

			Intent Signin = new Intent(thisContext, SignIn.class);
			startActivity(Signin);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case (R.id.MENU_SIGNUP):

			Intent Signup = new Intent(thisContext, SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles Facebook login events registered in initFacebook. On success it stores the access
	 * token, sets auto-upload to "Y" and swaps in the unlink button. It then requests "me"
	 * asynchronously to learn the account ID. FacebookID is set only when that reply arrives, so a
	 * save made before then sends the earlier ID. A failed login changes nothing and leaves the
	 * login button visible.
	 */
	private class FacebookAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {
			FBAccessKey = facebook.getAccessToken();
			FBAutoUpYN = "Y";
			FacebookLoginButton.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.VISIBLE);
			mAsyncRunner.request("me", new FacebookRequestListener());
		}

		@Override
		public void onAuthFail(String error) { }
	}
	
	/**
	 * Both callbacks are empty, so a Facebook logout does not change any of the fields here.
	 */
	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() { }

		@Override
		public void onLogoutFinish() { }
	}
	
	
	/**
	 * Parses the "me" reply and takes its "id" as FacebookID. A parse error or a missing key
	 * leaves FacebookID unchanged.
	 */
	public class FacebookRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response) {
			JSONObject json;
			try {
				json = Util.parseJson(response);
				FacebookID = json.getString("id");
			} catch (FacebookError e) {
				e.printStackTrace();
			} catch (Exception e) { }
		}
	}
}
