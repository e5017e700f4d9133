package app.fendenia.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import app.fendenia.main.CommonVariables;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain stand-in for the Facebook SDK's sign-in, not the real service. authorize asks the tester
 * which account signs in and gets its access token from the stand-in server
 * (GET <WS_Url>facebook/login?name=..&email=.. answering {"access_token": ...}). The token lives
 * in this object only; the permissions asked for are not checked.
 */
public class Facebook {

	private static final int TIMEOUT = 20000;

	// set off the UI thread, read on it
	private volatile String mAccessToken;

	// The stand-in server serves one application, so the id is not sent.
	public Facebook(String appId) {
	}

	/**
	 * A session counts as valid here whenever a token is held, with no expiry, while the Facebook
	 * SDK also requires that the token's expiry time has not passed.
	 */
	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Shows a dialog asking for a name or an e-mail, signs that account in off the UI thread and
	 * completes the listener on the UI thread: onComplete with "access_token" in the Bundle,
	 * onCancel when the dialog is cancelled, onError when the server cannot be reached, and
	 * onFacebookError when it refuses.
	 */
	public void authorize(final Activity activity, String[] permissions, final DialogListener listener) {
		final EditText account = new EditText(activity);
		account.setSingleLine(true);
		account.setHint("Name or e-mail");

		DialogInterface.OnClickListener onSignIn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = account.getText().toString().trim();
				if (text.length() == 0)
					listener.onError(new DialogError("No account given"));
				else
					login(activity, text, listener);
			}
		};
		DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		};

		new AlertDialog.Builder(activity)
				.setTitle("Sign in with Facebook")
				.setMessage("Which account signs in? (stand-in for Facebook)")
				.setView(account)
				.setPositiveButton("Sign in", onSignIn)
				.setNegativeButton("Cancel", onCancel)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}

	private void login(final Activity activity, final String account, final DialogListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An e-mail also names the account by its local part; a bare name has no e-mail.
				int at = account.indexOf('@');
				String name = at > 0 ? account.substring(0, at) : account;
				String email = at > 0 ? account : "";
				Runnable outcome;
				try {
					String url = CommonVariables.WS_Url + "facebook/login?name=" + encode(name) + "&email=" + encode(email);
					String token = Util.parseJson(get(url)).getString("access_token");
					mAccessToken = token;
					// The Bundle carries only access_token, while the Facebook SDK's sign-in also
					// returns expires_in; this stub never sets an expiry.
					final Bundle values = new Bundle();
					values.putString("access_token", token);
					outcome = new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					};
				} catch (final FacebookError e) {
					outcome = new Runnable() {
						public void run() {
							listener.onFacebookError(e);
						}
					};
				} catch (final JSONException e) {
					outcome = new Runnable() {
						public void run() {
							listener.onFacebookError(new FacebookError("Unreadable answer: " + e.getMessage()));
						}
					};
				} catch (final IOException e) {
					outcome = new Runnable() {
						public void run() {
							listener.onError(new DialogError("Sign-in failed: " + e.getMessage()));
						}
					};
				}
				activity.runOnUiThread(outcome);
			}
		}).start();
	}

	/**
	 * GETs url and returns the body. An error status whose body says {"error": ...} becomes a
	 * FacebookError, any other error status an IOException.
	 */
	static String get(String url) throws IOException, FacebookError {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : read(in);
			if (code >= 400) {
				try {
					Util.parseJson(body);
				} catch (JSONException e) {
					// not an error the service worded
				}
				throw new IOException("HTTP " + code + " from " + url);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
