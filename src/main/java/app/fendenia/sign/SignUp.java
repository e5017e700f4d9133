/*
 * Runs the sign-up screen, which creates an account in one of three ways: a form sent through
 * Account.SignUpDirect, a Twitter OAuth flow shown in an embedded WebView, or a Facebook login
 * whose session events lead to Account.SignInViaFacebook. onCreate finds the widgets, then sets up
 * Facebook, then attaches the click, focus and touch listeners. On a new account each path saves
 * the returned user ID and auth key through MyPreferences and then shows the find-friends dialog,
 * whose buttons finish this activity. The two social paths also send the obtained IDs and tokens
 * to the server on a background thread. The Twitter flow spans two calls: TwitterAuthCall stores
 * the Twitter instance and request token in fields, and onNewIntent reads them when the callback
 * Uri comes back.
 */
package app.fendenia.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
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
import app.fendenia.models.SignInResult;
import app.fendenia.models.SignUpResult;
import app.fendenia.security.StringEncrypter;
import app.fendenia.soap.Account;

import java.util.Calendar;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class SignUp extends Activity {

	/**
	 * Twitter OAuth consumer credentials, applied to each new Twitter instance that
	 * TwitterAuthCall creates.
	 */
	public static String consumerKey = CommonVariables.TwitterConsumerKey;
	public static String consumerSecret = CommonVariables.TwitterConsumerSecret;
	/**
	 * Passed as the OAuth callback when the request token is fetched; the redirect to this Uri is
	 * what brings the verifier back through onNewIntent.
	 */
	public static Uri CALLBACK_URL = Uri.parse("luknfeedsignup://twitter");

	/**
	 * Read from the device in initWidgets and sent with each of the sign-up and social sign-in
	 * calls.
	 */
	String myPhoneNumber, myNationCode;
	/**
	 * Set only on a Facebook new-user result, so the later FacebookRequestListener callback can
	 * pass them to facebookPublishSet.
	 */
	int MyUserID;
	String MyAuthKey;

	// Facebook
	String FacebookID;
	/**
	 * The Facebook token is captured in onAuthSucceed, while FacebookID is filled in later from
	 * the 'me' response; both are set only by the time facebookPublishSet runs.
	 */
	String FBAccessKey;

	// Twitter
	String TwitterScreenName, TwitterID, TwitterAccessKey, TwitterAccessSecret;
	/**
	 * Created anew on each Twitter button press; onNewIntent relies on this instance and rqToken
	 * still being set when the callback arrives.
	 */
	private Twitter twitter;
	private RequestToken rqToken;
	private AccessToken acToken;
	/**
	 * Assigned in TwitterAuthCall only after the request token succeeds; onNewIntent hides it, so
	 * it expects that call to have run first.
	 */
	private WebView twitterOauth;

	// Widget
	Context thisContext;
	/**
	 * btnBirthDayInput is a text field used as a button: a click opens the date picker, and the
	 * chosen date is written back into it.
	 */
	EditText edtConfirmPassword, edtPassword, edtEmail, edtUserName, edtFullName, btnBirthDayInput;
	TextView TermsOfUse;
	/**
	 * A yyyyMMdd string built in mDateSetListener; it stays null until a date is picked, which the
	 * sign-up check uses to demand a birthday.
	 */
	String BirthDay;
	ImageButton btnSignInGo, btnSignUp, btnFacebook, btnTwitter;
	RadioGroup rdoGender;
	private LoginButton FacebookLoginButton;

	// Alert
	AlertDialog.Builder FindFriendDialog;

	// Constant
	final String APP_ID = CommonVariables.FacebookApplicationKey;

	// Flag
	boolean emailValidationFlag = false;
	/**
	 * Set when the Twitter flow starts and cleared when the email field next gains focus; while it
	 * is set, losing email focus skips validation.
	 */
	boolean executeTwitter = false;

	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		// setEventListener and TouchEventListenerInit attach to widgets assigned in initWidgets,
		// so initWidgets must run first.
		initWidgets();
		initFacebook();
		setEventListener();
		TouchEventListenerInit();
	}

	private void initWidgets() {
		thisContext = this;
		btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
		btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);

		// btnFacebook gets no listener; the Facebook path is tied to the LoginButton set up in
		// initFacebook instead.
		btnFacebook.setVisibility(View.GONE);

		btnBirthDayInput = (EditText) findViewById(R.id.btnBirthDayInput);

		btnSignInGo = (ImageButton) findViewById(R.id.btnSignInGo);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtFullName = (EditText) findViewById(R.id.edtFullName);
		btnSignUp = (ImageButton) findViewById(R.id.btnSignUp);

		myPhoneNumber = StaticMethod.getMyPhoneNumber(this);
		myNationCode = StaticMethod.getMyNationCode(thisContext);

		// Today's date seeds the date picker; mDateSetListener later overwrites these fields, so
		// reopening the dialog shows the last choice.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		TermsOfUse = (TextView) findViewById(R.id.TermsOfUse);
		TermsOfUse
				.setText(Html
						.fromHtml("<font color='#00ced1'><a href='http://www.feedapp.example/mobile/terms'><b>Terms of Use</b></a></font>"
								+ " and "
								+ "<font color='#cd853f'><a href='http://www.feedapp.example/mobile/privacy'><b>Privacy Policy</b></a></font> "));

		// Without a LinkMovementMethod, the anchors from Html.fromHtml would render but not
		// respond to taps.
		TermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());

		rdoGender = (RadioGroup) findViewById(R.id.rdoGender);
		// Built once here and shown after any successful new-account path; its one listener tells
		// the buttons apart by the which argument.
		FindFriendDialog = new AlertDialog.Builder(this);
		FindFriendDialog
				.setTitle("Welcome to FendeNia!")
				.setMessage(
						"Welcome to FendeNia!\n\nWould you like to find your Friends?")
				.setPositiveButton("Yes", popupListener)
				.setNegativeButton("No", popupListener);
	}

	// Touch Listener
	private void TouchEventListenerInit() {
		// Swaps each button's background between touch and normal images: pressed while the finger
		// is down or moving, normal for any other action such as up or cancel.
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {

				case R.id.btnTwitter:
					if ((event.getAction() == MotionEvent.ACTION_DOWN)
							|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
						btnTwitter
								.setBackgroundResource(R.drawable.btn_tw_touch);
						break;
					} else {
						btnTwitter
								.setBackgroundResource(R.drawable.btn_tw_normal);
						break;
					}

				case R.id.btnSignUp:
					if ((event.getAction() == MotionEvent.ACTION_DOWN)
							|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
						btnSignUp
								.setBackgroundResource(R.drawable.btn_join_touch);
						break;
					} else {
						btnSignUp
								.setBackgroundResource(R.drawable.btn_join_normal);
						break;
					}

				case R.id.btnSignInGo:
					if ((event.getAction() == MotionEvent.ACTION_DOWN)
							|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
						btnSignInGo
								.setBackgroundResource(R.drawable.signup_btn_signin_touch);
						break;
					} else {
						btnSignInGo
								.setBackgroundResource(R.drawable.signup_btn_signin_normal);
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the click listener set in
				// setEventListener still fires.
				return false;
			}

		};
		btnSignUp.setOnTouchListener(buttonTouch);
		btnSignInGo.setOnTouchListener(buttonTouch);
		btnTwitter.setOnTouchListener(buttonTouch);
	}

	private void setEventListener() {
		btnSignInGo.setOnClickListener(btListener);
		btnSignUp.setOnClickListener(btListener);
		btnTwitter.setOnClickListener(btListener);
		btnBirthDayInput.setOnClickListener(btListener);

		// Every text field gets the focus listener, but only the email field's id is handled
		// there.
		edtConfirmPassword.setOnFocusChangeListener(fcListener);
		edtPassword.setOnFocusChangeListener(fcListener);
		edtEmail.setOnFocusChangeListener(fcListener);
		edtUserName.setOnFocusChangeListener(fcListener);
		edtFullName.setOnFocusChangeListener(fcListener);
	}

	private void initFacebook() {
		FacebookLoginButton = (LoginButton) findViewById(R.id.btnFacebooklogin);
		facebook = new Facebook(APP_ID);
		SessionEvents.removeALLAuthListener();
		// Listeners are registered on SessionEvents, so a completed login reaches
		// FacebookAuthListener.onAuthSucceed, which starts the server sign-in.
		SessionEvents.addAuthListener(new FacebookAuthListener());
		SessionEvents.addLogoutListener(new FacebookLogoutListener());
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		Util.clearCookies(this);
		FacebookLoginButton.init(this, facebook, "sign");
	}

	/**
	 * Starts the Twitter OAuth round trip: fetches a request token for CALLBACK_URL and loads its
	 * authorization page in the embedded WebView, and the flow resumes in onNewIntent. On a
	 * TwitterException only a message box is shown, and the WebView stays as it was.
	 */
	private void TwitterAuthCall() {
		// Set before the network call, so focus leaving the email field during the flow does not
		// re-run validation.
		executeTwitter = true;
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);

		try {
			rqToken = twitter.getOAuthRequestToken(CALLBACK_URL.toString());
			twitterOauth = (WebView) findViewById(R.id.twitterOauth);
			twitterOauth.getSettings().setJavaScriptEnabled(true);
			twitterOauth.loadUrl(rqToken.getAuthorizationURL());
			// The WebView is shown only after loading starts; every branch of a matching callback
			// in onNewIntent hides it again.
			twitterOauth.setVisibility(View.VISIBLE);
			twitterOauth.requestFocus(View.FOCUS_DOWN);
		} catch (TwitterException e) {
			StaticMethod.MessageBox(thisContext, "Internet Connection Error",
					"Error", null);
		}
	}

	/**
	 * Reads the form, encrypts the password with StringEncrypter and registers through
	 * Account.SignUpDirect, mapping each result code to a message. It runs only after btListener's
	 * checks pass, so BirthDay is non-null here, and Gender is an empty string if no radio button
	 * is checked.
	 */
	private void EmailSignUp() {
		String Email = edtEmail.getText().toString();
		String password = edtPassword.getText().toString();
		String FullName = edtFullName.getText().toString();
		String Username = edtUserName.getText().toString();
		String Gender = getGender();

		String encryptedPassword = null;

		// An encryption failure is only logged; encryptedPassword then stays null, and the branch
		// below shows a generic error without calling the server.
		try {
			StringEncrypter crypto = new StringEncrypter();
			encryptedPassword = crypto.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Email == null || encryptedPassword == null) {
			StaticMethod.MessageBox(thisContext, "Error Occured!", "Error",
					null);
		} else {
			try {
				SignUpResult Result = Account.SignUpDirect(Email,
						encryptedPassword, FullName, Username, Gender,
						BirthDay, myNationCode, myPhoneNumber);

				// On success the session is saved before the dialog appears, and both of the
				// dialog's buttons then finish this screen.
				if (Result.SignUpResultVal.equals("SUCCESS")) {
					MyPreferences.saveSignInSession(Result.UserID,
							Result.AuthKey, thisContext);
					FindFriendDialog.show();
				} else if (Result.SignUpResultVal.equals("ERROR_EXIST_USERNAME")) {
					StaticMethod.MessageBox(thisContext, "Exist UserName",
							"Error", null);
				} else if (Result.SignUpResultVal.equals("ERROR_EXIST_EMAIL")) {
					StaticMethod.MessageBox(thisContext, "Exist Email",
							"Error", null);
				} else if (Result.SignUpResultVal.equals("ERROR_INVALID_EMAIL")) {
					StaticMethod.MessageBox(thisContext, "Invalid Email",
							"Error", null);
				} else {
					StaticMethod.MessageBox(thisContext, "Unknown Error",
							"Error", null);
				}
			} catch (Exception ex) {
				// A failed call, or a null result code whose equals call throws, ends up here as a
				// generic error.
				ex.printStackTrace();
				StaticMethod.MessageBox(thisContext, "Error Occured!", "Error",
						null);
			}

		}
	}

	/**
	 * Registers a Twitter account with the server from the screen name and ID got in onNewIntent.
	 * Only SUCCESS_NEW_USER counts as success; any other code, including ones not listed, shows a
	 * message box.
	 */
	private void TwitterSignUp(String ScreenName, String TwitterID) {
		try {
			SignInResult Result = Account.SignInViaTwitter(ScreenName,
					TwitterID, myNationCode, myPhoneNumber);
			if (Result.SignInResultVal.equals("SUCCESS_NEW_USER")) {
				MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey,
						thisContext);
				// Runs on a background thread and reads the Twitter fields that onNewIntent
				// assigned before calling this method.
				twitterPublishSet(Result.AuthKey, Result.UserID);
				FindFriendDialog.show();
			} else if (Result.SignInResultVal.equals("ERROR_NO_USER")) {
				StaticMethod.MessageBox(thisContext, "Invalid E-mail", "Error",
						null);
			} else if (Result.SignInResultVal.equals("ERROR_PASSWORD")) {
				StaticMethod.MessageBox(thisContext, "Invalid Password",
						"Error", null);
			} else if (Result.SignInResultVal
					.equals("ERROR_PASSWORD_DECRYPTION")) {
				StaticMethod.MessageBox(thisContext,
						"Password Encryption Error", "Error", null);
			} else if (Result.SignInResultVal.equals("BLOCKED")) {
				StaticMethod.MessageBox(thisContext, "Your Account was Blocked.",
						"Error", null);
			} else {
				StaticMethod
						.MessageBox(thisContext, "Unknown Error", "Error", null);
			}

		} catch (Exception e) {
			// Unlike the other paths, this catch reports the exception without printing it.
			StaticMethod
					.MessageBox(thisContext, "Error Occured!", "Error", null);
		}
	}

	/**
	 * Sends the Twitter ID, screen name and token pair to the server off the UI thread, with both
	 * flags set to Y; failures are only logged, and the sign-up flow does not wait for it.
	 */
	private void twitterPublishSet(final String AuthKey, final int UserID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Account.UpdateTwitterApi(AuthKey, UserID, "Y", "Y", TwitterID,
							TwitterScreenName, TwitterAccessKey,
							TwitterAccessSecret);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Uses the same result mapping as TwitterSignUp, but success does not show the dialog yet: the
	 * auth key and user ID are kept in fields and a Graph 'me' request is started, which
	 * FacebookRequestListener completes.
	 */
	private void FacebookSignUp(String AccessToken) {
		try {
			SignInResult Result = Account.SignInViaFacebook(AccessToken,
					myNationCode, myPhoneNumber);
			if (Result.SignInResultVal.equals("SUCCESS_NEW_USER")) {
				MyAuthKey = Result.AuthKey;
				MyUserID = Result.UserID;
				MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey,
						thisContext);
				// The request is asynchronous, and its completion callback reads MyAuthKey and
				// MyUserID, so they must be assigned before it.
				mAsyncRunner.request("me", new FacebookRequestListener());
			} else if (Result.SignInResultVal.equals("ERROR_NO_USER")) {
				StaticMethod.MessageBox(thisContext, "Invalid E-mail", "Error",
						null);
			} else if (Result.SignInResultVal.equals("ERROR_PASSWORD")) {
				StaticMethod.MessageBox(thisContext, "Invalid Password",
						"Error", null);
			} else if (Result.SignInResultVal
					.equals("ERROR_PASSWORD_DECRYPTION")) {
				StaticMethod.MessageBox(thisContext,
						"Password Encryption Error", "Error", null);
			} else if (Result.SignInResultVal.equals("BLOCKED")) {
				StaticMethod.MessageBox(thisContext, "Your Account was Blocked.",
						"Error", null);
			} else {
				StaticMethod
						.MessageBox(thisContext, "Unknown Error", "Error", null);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			StaticMethod.MessageBox(thisContext, "Error Occured!", "Error", null);
		}
	}

	/**
	 * The Facebook counterpart of twitterPublishSet; FacebookID must already be set, which
	 * FacebookRequestListener does just before calling it.
	 */
	private void facebookPublishSet(final String AuthKey, final int UserID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Account.UpdateFacebookApi(AuthKey, UserID, "Y", "Y",
							FacebookID, FBAccessKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super, so the exit uses the hold and fadeout animations instead of the
		// default.
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	// Listener

	DialogInterface.OnClickListener popupListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_POSITIVE is "Yes" and BUTTON_NEGATIVE is "No"; both paths finish this screen,
			// and only "Yes" opens the friend finder.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent itFindFriends = new Intent(getApplicationContext(),
						FindFriendsPhoneNumber.class);
				startActivity(itFindFriends);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fadeout);
			}

			if (which == DialogInterface.BUTTON_NEGATIVE) {
				StaticMethod.MessageBox(thisContext, "Sign Up Success!!!!!");
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fadeout);
			}
		}
	};

	View.OnFocusChangeListener fcListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			switch (v.getId()) {
			// Email Validation
			case R.id.edtEmail:
				// While the Twitter flow is marked active, losing focus leaves the flag as it was;
				// regaining focus clears that mark.
				if (!hasFocus) {
					if (!executeTwitter) {
						emailValidationFlag = false;
						if (StaticMethod.CheckEmailValidation(edtEmail.getText()
								.toString())) {
							emailValidationFlag = true;
						}
					}
				} else {
					executeTwitter = false;
				}
				break;
			}
		}

	};

	/**
	 * Routes clicks by view id; the sign-up branch checks the fields in a fixed order and stops at
	 * the first failure, so only one warning appears.
	 */
	View.OnClickListener btListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnTwitter:
				TwitterAuthCall();
				break;

			case R.id.btnSignUp:
				// The names are trimmed before the length test, so whitespace-only input counts as
				// empty; the password length check also trims, but the confirmation compare below
				// uses the raw text, so "ab " and "ab" do not match.
				if (edtFullName.getText().toString().trim().length() < 1) {
					StaticMethod.MessageBox(thisContext,
							"Please input your FullName!", "Warning!", null);
				} else if (edtUserName.getText().toString().trim().length() < 1) {
					StaticMethod.MessageBox(thisContext,
							"Please input your UserName!", "Warning!", null);
				} else if (!StaticMethod.CheckEmailValidation(edtEmail.getText().toString())) {
					// The field as it is now: the focus flag is stale while the field still has focus.
					StaticMethod.MessageBox(thisContext,
							"Please input your E-mail!", "Warning!", null);
				} else if (edtPassword.getText().toString().trim().length() < 1) {
					StaticMethod.MessageBox(thisContext,
							"Please input your Password!", "Warning!", null);
				} else if (!edtPassword.getText().toString()
						.equals(edtConfirmPassword.getText().toString())) {
					StaticMethod.MessageBox(thisContext,
							"Please confirm your Password!", "Warning!", null);
				} else if (BirthDay == null) {
					StaticMethod.MessageBox(thisContext,
							"Please input your BirthDay!", "Warning!", null);
				} else {
					EmailSignUp();
				}
				break;

			case R.id.btnSignInGo:
				Intent itSignIn = new Intent(getApplicationContext(),
						SignIn.class);
				// startActivity and the transition come before finish, so SignIn fades in while
				// this screen holds.
				startActivity(itSignIn);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
				break;

			case R.id.btnBirthDayInput:
				// showDialog builds the picker once through onCreateDialog, and onPrepareDialog
				// refreshes it on each later call.
				showDialog(DATE_DIALOG_ID);
				break;

			}
		}
	};

	// Facebook Listener

	public class FacebookAuthListener implements SessionEvents.AuthListener {

		/**
		 * Takes the token from the shared Facebook instance and sends it to the server straight
		 * away.
		 */
		public void onAuthSucceed() {
			FBAccessKey = facebook.getAccessToken();
			FacebookSignUp(FBAccessKey);
		}

		/**
		 * Authentication failures are ignored, and the screen stays as it is.
		 */
		public void onAuthFail(String error) {
		}
	}

	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
		/**
		 * Logout events need no handling on this screen.
		 */
		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {

		}
	}

	/**
	 * Handles the 'me' response: it stores its id, starts facebookPublishSet and shows the dialog
	 * through runOnUiThread, because the dialog must be shown from the UI thread.
	 */
	public class FacebookRequestListener extends BaseRequestListener {

		public void onComplete(final String response) {
			try {
				JSONObject json = Util.parseJson(response);
				FacebookID = json.getString("id");
				facebookPublishSet(MyAuthKey, MyUserID);

				SignUp.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FindFriendDialog.show();
					}
				});
			} catch (FacebookError e) {
				// If parsing fails, the session saved in FacebookSignUp stays, but neither the
				// publish call nor the dialog happens.
				e.printStackTrace();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Receives the Twitter callback redirect. With a verifier it exchanges the stored request
	 * token for an access token, keeps the screen name, numeric ID and token pair in fields, and
	 * signs up; without one it only hides the WebView.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();

		// Only handle intents whose scheme matches the callback Uri
		if (uri != null
				&& CALLBACK_URL.getScheme().equals(uri.getScheme())) {

			String oauth_verifier = uri
					.getQueryParameter("oauth_verifier");

			try {
				if (oauth_verifier != null) {
					acToken = twitter.getOAuthAccessToken(rqToken,
							oauth_verifier);
					TwitterScreenName = acToken.getScreenName();
					// The numeric user id becomes a string by concatenation, so 12345 becomes
					// "12345".
					TwitterID = acToken.getUserId() + "";
					TwitterAccessKey = acToken.getToken();
					TwitterAccessSecret = acToken.getTokenSecret();

					// The page is hidden before TwitterSignUp, so its message box or dialog
					// appears over the form rather than over the login page.
					twitterOauth.setVisibility(View.GONE);
					TwitterSignUp(TwitterScreenName, TwitterID);
				} else {
					twitterOauth.setVisibility(View.GONE);
				}

			} catch (TwitterException e) {
				// Reported as TwitterAuthCall reports its failure; the page is closed.
				twitterOauth.setVisibility(View.GONE);
				StaticMethod.MessageBox(thisContext, "Internet Connection Error",
						"Error", null);
			}
		}
	}

	/**
	 * The id passed to showDialog; onCreateDialog and onPrepareDialog both switch on it.
	 */
	private static final int DATE_DIALOG_ID = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DATE_DIALOG_ID produces a dialog, and it opens on the stored year, month and day.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/*
	 * Variables for setting the current date
	 */

	private int mYear;
	private int mMonth;
	private int mDay;

	/*
	 * Listener for the Date Picker event
	 */

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date is kept, so the picker opens on it next time.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			// DatePicker months are zero-based, so one is added: year 1990, month 2, day 5 gives
			// BirthDay 19900305 and the text 1990-03-05.
			int intMonth = monthOfYear + 1;

			BirthDay = year
					+ ((intMonth < 10) ? "0" + intMonth : ("" + intMonth))
					+ ((dayOfMonth < 10) ? "0" + dayOfMonth : ("" + dayOfMonth));

			btnBirthDayInput.setText(year
					+ "-"
					+ ((intMonth < 10) ? "0" + intMonth : ("" + intMonth))
					+ "-"
					+ ((dayOfMonth < 10) ? "0" + dayOfMonth : ("" + dayOfMonth)));
		}
	};

	/**
	 * Maps the checked radio button to M or F; with none checked, getCheckedRadioButtonId returns
	 * -1, and the result is an empty string.
	 */
	private String getGender() {
		int intGender = rdoGender.getCheckedRadioButtonId();
		String Gender = "";
		switch (intGender) {
		case R.id.rbMale:
			Gender = "M";
			break;
		case R.id.rbFemale:
			Gender = "F";
			break;
		}
		return Gender;
	}
}
