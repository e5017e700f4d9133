/*
 * Drives the SignUp and SignIn screens as a user would and checks what each one shows, the session
 * saved in MyPreferences and the user record in server.store. The steps are typing with focus
 * changes, clicking buttons, answering dialogs, going through a Facebook account dialog, or
 * following the Twitter authorize redirect over HTTP. The only state the helpers share is
 * ShadowAlertDialog's latest dialog, so each action whose alert is read resets it first. Names and
 * e-mails come from unique() so tests can share one store without clashing.
 */
package app.fendenia.sign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import app.fendenia.AppTestBase;
import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.common.MyPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** Signing up and signing in with e-mail, Facebook and Twitter. */
public class SignTest extends AppTestBase {

	/**
	 * Parses the UserID kept in the saved sign-in session. The failure tests compare it with 0, so
	 * a signed-out session is expected to hold "0" here; parseInt throws on a missing or
	 * non-numeric value.
	 */
	private static int sessionUser() {
		return Integer.parseInt(MyPreferences.getSignInSession(RuntimeEnvironment.getApplication()).get("UserID"));
	}

	/** Types into the field and moves on to the next one, as the user does. */
	private static void type(Activity a, int field, String text, int next) {
		EditText e = a.findViewById(field);
		// Focus comes first and then leaves for the next field because the screens check a field
		// when it loses focus, as the tests depend on.
		e.requestFocus();
		e.setText(text);
		a.findViewById(next).requestFocus();
	}

	/** Clicks and returns the message the screen shows in its alert. */
	private static String clickFor(Activity a, int button) {
		// Clears the latest alert so an alert left from an earlier step is not read as this
		// click's answer.
		ShadowAlertDialog.reset();
		a.findViewById(button).performClick();
		// Runs the work the click posted to the main looper before the alert is read.
		shadowOf(Looper.getMainLooper()).idle();
		return alert();
	}

	private static String unique(String name) {
		// Appends the low eight digits of the nano clock, for example "jo" + 12345678, so repeated
		// runs get fresh names.
		return name + System.nanoTime() % 100000000;
	}

	private static SignUp fillSignUp(String fullName, String userName, String email) {
		// setup() runs create, start and resume, so the views can be found and focused.
		SignUp s = Robolectric.buildActivity(SignUp.class).setup().get();
		type(s, R.id.edtFullName, fullName, R.id.edtUserName);
		type(s, R.id.edtUserName, userName, R.id.edtEmail);
		type(s, R.id.edtEmail, email, R.id.edtPassword);
		type(s, R.id.edtPassword, "secret1", R.id.edtConfirmPassword);
		// Moving focus back to the full name makes the confirm field lose focus, which triggers
		// its check.
		type(s, R.id.edtConfirmPassword, "secret1", R.id.edtFullName);
		return s;
	}

	private static void pickBirthday(SignUp s, int y, int m, int d) {
		s.findViewById(R.id.btnBirthDayInput).performClick();
		// The birthday click shows a DatePickerDialog, which becomes the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as DatePicker months are: pickBirthday(s, 1990, 2, 5) gives the
		// "1990-03-05" checked below.
		picker.updateDate(y, m, d);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void signUpWithEmail_storesTheSessionAndOffersFindFriends() throws Exception {
		String name = unique("jo");
		SignUp s = fillSignUp("Jo Kim", name, name + "@fendenia.test");
		s.<android.widget.RadioButton>findViewById(R.id.rbFemale).setChecked(true);
		pickBirthday(s, 1990, 2, 5);
		assertEquals("1990-03-05", s.<EditText>findViewById(R.id.btnBirthDayInput).getText().toString());

		assertEquals("Welcome to FendeNia!\n\nWould you like to find your Friends?", clickFor(s, R.id.btnSignUp));
		Store.User u = server.store.userByName(name);
		assertEquals(u.id, sessionUser());
		// The female radio button is stored as "F".
		assertEquals("F", u.gender);
		// The stored birthday drops the dashes of the shown one: "1990-03-05" becomes "19900305".
		assertEquals("19900305", u.birthDay);
		// The AuthKey saved on the device must be one the store accepts for that user.
		assertTrue(server.store.auth(u.id, MyPreferences.getSignInSession(s).get("AuthKey")));
		// Yes on the find-friends question opens FindFriendsPhoneNumber and finishes SignUp.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FindFriendsPhoneNumber.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void signUpMessages() throws Exception {
		int taken = newUser("kim", "M");
		String takenName = server.store.user(taken).userName, takenMail = server.store.user(taken).email;
		SignUp s = Robolectric.buildActivity(SignUp.class).setup().get();
		// The checks run in field order, so each message shows only once every earlier field
		// passes. "kim.lee@" fails as an e-mail, and a confirm value that differs fails the
		// confirm check.
		assertEquals("Please input your FullName!", clickFor(s, R.id.btnSignUp));
		type(s, R.id.edtFullName, "Kim Lee", R.id.edtUserName);
		assertEquals("Please input your UserName!", clickFor(s, R.id.btnSignUp));
		type(s, R.id.edtUserName, "kimlee", R.id.edtEmail);
		type(s, R.id.edtEmail, "kim.lee@", R.id.edtPassword);
		assertEquals("Please input your E-mail!", clickFor(s, R.id.btnSignUp));
		type(s, R.id.edtEmail, "kim.lee@fendenia.test", R.id.edtPassword);
		assertEquals("Please input your Password!", clickFor(s, R.id.btnSignUp));
		type(s, R.id.edtPassword, "secret1", R.id.edtConfirmPassword);
		type(s, R.id.edtConfirmPassword, "secret2", R.id.edtFullName);
		assertEquals("Please confirm your Password!", clickFor(s, R.id.btnSignUp));
		type(s, R.id.edtConfirmPassword, "secret1", R.id.edtFullName);
		assertEquals("Please input your BirthDay!", clickFor(s, R.id.btnSignUp));

		// Each duplicate case uses a fresh, fully filled screen, so only the taken e-mail or user
		// name can be the reason for the message.
		s = fillSignUp("Kim Lee", unique("kimlee"), takenMail);
		pickBirthday(s, 1991, 0, 1);
		assertEquals("Exist Email", clickFor(s, R.id.btnSignUp));
		s = fillSignUp("Kim Lee", takenName, unique("kimlee") + "@fendenia.test");
		pickBirthday(s, 1991, 0, 1);
		assertEquals("Exist UserName", clickFor(s, R.id.btnSignUp));
		// Neither rejected sign-up saved a session.
		assertEquals(0, sessionUser());
	}

	@Test
	public void signInWithEmail() throws Exception {
		int lee = newUser("lee", "M");
		ActivityController<SignIn> c = Robolectric.buildActivity(SignIn.class).setup();
		SignIn s = c.get();
		// Users made by newUser sign in with "secret1", as this test shows.
		type(s, R.id.edtSigninEmail, server.store.user(lee).email, R.id.edtSigninPassword);
		type(s, R.id.edtSigninPassword, "secret1", R.id.edtSigninEmail);
		s.findViewById(R.id.btnSignIn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sign In Success!!!!!", toast());
		assertEquals(lee, sessionUser());
		// A successful sign-in finishes the screen and reports with a toast, not an alert.
		assertTrue(s.isFinishing());
	}

	@Test
	public void signInMessages() throws Exception {
		int mia = newUser("mia", "F"), ned = newUser("ned", "M");
		server.store.user(ned).blocked = true;
		SignIn s = Robolectric.buildActivity(SignIn.class).setup().get();
		type(s, R.id.edtSigninEmail, "mia@", R.id.edtSigninPassword);
		assertEquals("Please input your E-mail!", clickFor(s, R.id.btnSignIn));
		type(s, R.id.edtSigninEmail, server.store.user(mia).email, R.id.edtSigninPassword);
		// With a valid e-mail and an empty password the password message shows.
		assertEquals("Please input your password!", clickFor(s, R.id.btnSignIn));
		type(s, R.id.edtSigninPassword, "wrong1", R.id.edtSigninEmail);
		assertEquals("Invalid Password", clickFor(s, R.id.btnSignIn));
		type(s, R.id.edtSigninEmail, unique("nobody") + "@fendenia.test", R.id.edtSigninPassword);
		// The unknown e-mail is reported even though the password is also wrong, so the e-mail is
		// checked first.
		assertEquals("Invalid E-mail", clickFor(s, R.id.btnSignIn));
		type(s, R.id.edtSigninEmail, server.store.user(ned).email, R.id.edtSigninPassword);
		type(s, R.id.edtSigninPassword, "secret1", R.id.edtSigninEmail);
		// Blocking is reported only after the right password; the screen stays open and no session
		// is saved.
		assertEquals("Your Account was Blocked.", clickFor(s, R.id.btnSignIn));
		assertEquals(0, sessionUser());
		assertFalse(s.isFinishing());
	}

	/** Signs in through the Facebook stand-in's account dialog. */
	private static void facebookAs(Activity a, String email) {
		a.findViewById(R.id.btnFacebooklogin).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The account dialog's custom view is the EditText that takes the account's e-mail.
		EditText account = (EditText) shadowOf(ask).getView();
		account.setText(email);
		// Reset before OK, so the next latest alert is the sign-in result and not this account
		// dialog.
		ShadowAlertDialog.reset();
		press(ask, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void facebook_signUpLinksTheAccount_signInFindsIt() throws Exception {
		String mail = unique("olga") + "@fendenia.test";
		SignUp up = Robolectric.buildActivity(SignUp.class).setup().get();
		facebookAs(up, mail);
		// waitFor rather than a single idle, because the result of the Facebook sign-in arrives
		// later than the click.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Welcome to FendeNia!\n\nWould you like to find your Friends?", alert());
		Store.User u = server.store.userByEmail(mail);
		assertEquals(u.id, sessionUser());
		// fbAccounts is keyed by e-mail and holds the account's graph id.
		long graphId = server.store.fbAccounts.get(mail).id;
		// Linking finishes after the welcome alert shows, so the test waits until fbAutoUp turns
		// "Y" before reading the linked fields.
		waitFor(() -> u.fbAutoUp.equals("Y"));
		// facebookId is stored as the decimal text of the graph id.
		assertEquals("" + graphId, u.facebookId);
		assertTrue(u.fbAccessKey.startsWith("fb"));
		// No on find-friends ends the sign-up with a toast instead of opening the friend finder.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Sign Up Success!!!!!", toast());

		// Signing out first makes the second pass go through SignIn's lookup of the existing
		// linked user.
		MyPreferences.SignOut(up);
		SignIn in = Robolectric.buildActivity(SignIn.class).setup().get();
		facebookAs(in, mail);
		waitFor(() -> "Sign In Success!!!!!".equals(toast()));
		assertEquals(u.id, sessionUser());
		assertTrue(in.isFinishing());
	}

	@Test
	public void facebookNewUserOnSignIn() throws Exception {
		String mail = unique("pia") + "@fendenia.test";
		SignIn in = Robolectric.buildActivity(SignIn.class).setup().get();
		// An account unknown to the store gets a new user from SignIn too, with the same welcome
		// as a sign-up.
		facebookAs(in, mail);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Welcome to FendeNia!\n\nWould you like to find your Friends?", alert());
		assertEquals(server.store.userByEmail(mail).id, sessionUser());
	}

	/** Goes through the Twitter stand-in's authorize page as the WebView would and delivers the callback. */
	private static void twitterAs(ActivityController<? extends Activity> c, String screenName) throws Exception {
		c.get().findViewById(R.id.btnTwitter).performClick();
		WebView web = c.get().findViewById(R.id.twitterOauth);
		// The button loads the authorize URL into the twitterOauth WebView; the test reads it
		// instead of rendering the page.
		String authorize = shadowOf(web).getLastLoadedUrl();
		assertNotNull(authorize);
		// The screen name is appended with "&", so the authorize URL must already carry a query
		// string.
		HttpURLConnection h = (HttpURLConnection) new URL(authorize + "&screen_name=" + screenName).openConnection();
		// HttpURLConnection follows redirects by default; turning that off keeps the 302 and its
		// Location header readable.
		h.setInstanceFollowRedirects(false);
		assertEquals(302, h.getResponseCode());
		String callback = h.getHeaderField("Location");
		h.disconnect();
		// The callback URL reaches the screen as a VIEW intent through newIntent, the way a
		// browser would hand it back.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		// Runs the token exchange and sign-in work the callback posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twitter_signUpLinksTheAccount_signInFindsIt() throws Exception {
		String screen = unique("quinn");
		ActivityController<SignUp> up = Robolectric.buildActivity(SignUp.class).setup();
		twitterAs(up, screen);
		assertEquals("Welcome to FendeNia!\n\nWould you like to find your Friends?", alert());
		// A Twitter sign-up takes the screen name as its user name.
		Store.User u = server.store.userByName(screen);
		assertEquals(u.id, sessionUser());
		waitFor(() -> u.twitterAutoUp.equals("Y"));
		assertEquals(screen, u.twitterScreenName);
		assertFalse(u.twitterAccessKey.isEmpty());
		assertFalse(u.twitterAccessSecret.isEmpty());

		MyPreferences.SignOut(up.get());
		ActivityController<SignIn> in = Robolectric.buildActivity(SignIn.class).setup();
		twitterAs(in, screen);
		assertEquals("Sign In Success!!!!!", toast());
		assertEquals(u.id, sessionUser());
	}

	@Test
	public void twitterNewUserOnSignIn_thenBlocked() throws Exception {
		String screen = unique("rosa");
		// A screen name not yet in the store makes SignIn create the user.
		twitterAs(Robolectric.buildActivity(SignIn.class).setup(), screen);
		assertEquals("Welcome to FendeNia!\n\nWould you like to find your Friends?", alert());
		Store.User u = server.store.userByName(screen);
		assertEquals(u.id, sessionUser());

		MyPreferences.SignOut(RuntimeEnvironment.getApplication());
		// Blocking after sign-out makes the next Twitter sign-in fail.
		u.blocked = true;
		// Reset so the welcome alert from the first pass is not read as the result.
		ShadowAlertDialog.reset();
		twitterAs(Robolectric.buildActivity(SignIn.class).setup(), screen);
		assertEquals("Your Account was Blocked.", alert());
		assertEquals(0, sessionUser());
	}
}
