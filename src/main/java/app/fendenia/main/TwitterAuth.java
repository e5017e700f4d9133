/*
 * Runs Twitter's OAuth sign-in through twitter4j in three steps. A worker thread fetches a request
 * token, then the UI thread loads that token's authorisation page into the WebView. The WebView
 * client catches the redirect to the callback scheme and exchanges its verifier for an access
 * token on a second thread. The request token is shared through rqToken, so GetAccessToken only
 * works after the first step has finished. Every outcome ends in ShowResult, which drops the
 * progress dialog and shows a box whose OK closes the screen.
 */
package app.fendenia.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fendenia.R;
import app.fendenia.common.StaticMethod;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Test screen for Twitter OAuth (from TemporarySoapCall, no extras): the authorisation page in
 * the WebView, the callback caught in the WebView, then the account's screen name and user id.
 */
public class TwitterAuth extends Activity {
	Context thisContext;
	// Caught by shouldOverrideUrlLoading, so no activity needs an intent filter for it
	static final Uri CALLBACK_URL = Uri.parse("luknfeedtwitterauth://twitter");

	Twitter twitter;
	RequestToken rqToken;
	WebView twitterOauth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitterauth);
		thisContext = this;

		twitterOauth = (WebView) findViewById(R.id.twitterOauth);
		twitterOauth.getSettings().setJavaScriptEnabled(true);
		twitterOauth.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Only the scheme is compared. Any address with a different scheme loads normally
				// in the WebView.
				if (!CALLBACK_URL.getScheme().equals(uri.getScheme()))
					return false;
				// Hiding the WebView keeps the callback page out of sight while the token exchange
				// runs.
				twitterOauth.setVisibility(View.GONE);
				GetAccessToken(uri.getQueryParameter("oauth_verifier"));
				return true;
			}
		});

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CommonVariables.TwitterConsumerKey, CommonVariables.TwitterConsumerSecret);

		StaticMethod.proGressDialog(thisContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This network call stays off the main thread. The callback address passed
					// here is where the authorisation page later redirects, with oauth_verifier in
					// its query.
					rqToken = twitter.getOAuthRequestToken(CALLBACK_URL.toString());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							// rqToken is assigned on the worker thread before this Runnable is
							// posted, so it is already set when read here.
							twitterOauth.loadUrl(rqToken.getAuthorizationURL());
							twitterOauth.requestFocus(View.FOCUS_DOWN);
						}
					});
				} catch (TwitterException e) {
					e.printStackTrace();
					// Every TwitterException gives this same message, and OK then closes the
					// screen.
					ShowResult("Internet Connection Error", "Error");
				}
			}
		}).start();
	}

	private void GetAccessToken(final String verifier) {
		if (verifier == null) {	// the user declined
			ShowResult("Twitter authorization was canceled.", "Twitter");
			return;
		}
		StaticMethod.proGressDialog(thisContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses the Twitter instance and request token from onCreate. The access token
					// is only displayed and is not stored anywhere.
					AccessToken acToken = twitter.getOAuthAccessToken(rqToken, verifier);
					ShowResult("Screen Name : " + acToken.getScreenName()
							+ "\nUser ID : " + acToken.getUserId(), "Twitter");
				} catch (TwitterException e) {
					e.printStackTrace();
					ShowResult("Internet Connection Error", "Error");
				}
			}
		}).start();
	}

	// From any thread; OK closes the screen
	private void ShowResult(final String message, final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing first is needed because both token steps show the progress dialog
				// before their thread starts.
				StaticMethod.dismissProgressdig();
				StaticMethod.MessageBox(thisContext, message, title, null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}
		});
	}
}
