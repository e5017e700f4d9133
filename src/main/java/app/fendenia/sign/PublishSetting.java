/*
 * Lets a signed-in user link a Facebook account, or a Twitter account through an OAuth page in a
 * WebView, and sends the linked IDs and tokens to the server. onCreate loads the stored user ID
 * and auth key, then wires the Facebook login button. A successful login triggers
 * FacebookAuthListener, which keeps the token and requests the "me" profile.
 * FacebookRequestListener then uploads the profile ID and token on a background thread and shows
 * the find-friends dialog. For Twitter, TwitterAuthCall opens the authorization page, and
 * onNewIntent trades the returned verifier for an access token and uploads it.
 */
package app.fendenia.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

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
import app.fendenia.soap.Account;

import java.util.HashMap;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class PublishSetting extends Activity {
	
    Context thisContext;
    
    private LoginButton FacebookLoginButton;

    private Facebook facebook;
    final String APP_ID = CommonVariables.FacebookApplicationKey;
    /**
     * Built on the same Facebook object as the login button, so the "me" request carries the token
     * obtained at login.
     */
    private AsyncFacebookRunner mAsyncRunner;
    
    
    private Twitter twitter;
    /**
     * Kept from TwitterAuthCall until onNewIntent, because the verifier can only be exchanged
     * against this same request token.
     */
    private RequestToken rqToken;
    
    
    public static String consumerKey = CommonVariables.TwitterConsumerKey;
	public static String consumerSecret = CommonVariables.TwitterConsumerSecret;
	
	/**
	 * Uri to callback url. it can be any url with scheme "yourapp://abcd"
	 */
	public static Uri CALLBACK_URL = Uri
			.parse("luknfeedpublish://twittersetting");
	/**
	 * Looked up in TwitterAuthCall and hidden again in onNewIntent once the callback arrives.
	 */
	private WebView twitterOauth;
    private AccessToken acToken;
    
    /**
     * Stays 0 until getMySession parses the stored session in onCreate.
     */
    int LoginUserID = 0;
    
    String AuthKey;
    String TwitterAccessSecret;
    String TwitterAccessKey;
    /**
     * These account fields are set by the login callbacks and read by the upload threads when they
     * run, so each must be assigned before its upload starts.
     */
    String FBAccessKey;
    String TwitterScreenName;
    String TwitterID;
    String FacebookID;
    
    HashMap<String, String> MySession;
    
    AlertDialog.Builder FindFriendDialog;
    
    /**
     * Yes opens FindFriendsPhoneNumber and No shows a message; both close this screen with the
     * same fade-out transition.
     */
    DialogInterface.OnClickListener popupListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int click) {
			if(click == AlertDialog.BUTTON_POSITIVE){
				Intent itFindFriends = new Intent(getApplicationContext(), FindFriendsPhoneNumber.class);
				startActivity(itFindFriends);
				finish();
				overridePendingTransition(R.anim.hold,R.anim.fadeout);
			}	
			else if(click == AlertDialog.BUTTON_NEGATIVE){
				StaticMethod.MessageBox(thisContext, "Sign Up Success!!!!!");
            	finish();
            	overridePendingTransition(R.anim.hold,R.anim.fadeout);
			}
	}};
    
    /**
     * Integer.parseInt throws NumberFormatException if the stored "UserID" is null or not numeric,
     * and that exception leaves onCreate.
     */
    private void getMySession()
    {
    	MySession = MyPreferences.getSignInSession(thisContext);
    	 LoginUserID = Integer.parseInt(MySession.get("UserID"));
    	 AuthKey = MySession.get("AuthKey");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishsetting);

		thisContext = this;

		// the offer FacebookRequestListener shows once the link is sent
		FindFriendDialog = new AlertDialog.Builder(this)
			.setTitle("Welcome to FendeNia!")
			.setMessage("Welcome to FendeNia!\n\nWould you like to find your Friends?")
			.setPositiveButton("Yes", popupListener)
			.setNegativeButton("No", popupListener);

		// The session is read before initFacebook, so AuthKey and LoginUserID are already set when
		// a login callback starts an upload.
		getMySession();
		
		initFacebook();
		
        
	}

	
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.hold,R.anim.fadeout);
		}
	 
	 
	 private void initFacebook()
	    {
	    	 FacebookLoginButton = (LoginButton) findViewById(R.id.btnFacebooklogin);
	    	 facebook = new Facebook(APP_ID);
	         
	         // Auth listeners are registered through static calls, so any added earlier, such as
	         // by SignIn's initFacebook, are removed first and only this screen reacts.
	         SessionEvents.removeALLAuthListener();
	         SessionEvents.addAuthListener(new FacebookAuthListener());
	         SessionEvents.addLogoutListener(new FacebookLogoutListener());
	         mAsyncRunner = new AsyncFacebookRunner(facebook);
	         Util.clearCookies(this);
	         FacebookLoginButton.init(this, facebook, "sign");
	    }
	    
	    
	    private class FacebookAuthListener implements SessionEvents.AuthListener {

	        @Override
	        public void onAuthSucceed() {
	        	// The token is stored before the profile request, because facebookPublishSet later
	        	// reads FBAccessKey from this field.
	        	PublishSetting.this.FBAccessKey = facebook.getAccessToken();

	        	mAsyncRunner.request("me", new FacebookRequestListener());
	        }

	        @Override
	        public void onAuthFail(String error) {
	        }
	    }
	    
	    public class FacebookLogoutListener implements SessionEvents.LogoutListener {

			@Override
			public void onLogoutBegin() {

			}

			@Override
			public void onLogoutFinish() {

			}

		}
	    
	    public class FacebookRequestListener extends BaseRequestListener {

			@Override
			public void onComplete(final String response) {
				JSONObject json;
				try {
					json = Util.parseJson(response);
					
					
					// FacebookID is assigned before facebookPublishSet starts its thread, which
					// reads the field when it runs.
					PublishSetting.this.FacebookID = json.getString("id");

					PublishSetting.this.facebookPublishSet(AuthKey, LoginUserID);

					
					// onComplete is called back by the async runner, so showing the dialog is
					// posted to the UI thread.
					PublishSetting.this.runOnUiThread(new Runnable() {
	                    public void run() {
	                    	FindFriendDialog.show();
	                    }});
					

				} catch (FacebookError e) {
					e.printStackTrace();
				}catch(Exception ex){}
			}

		}
	    
	    
	    
	    private void TwitterAuthCall(){
	    	
	    	twitter = new TwitterFactory().getInstance();
	 	    
	    	twitter.setOAuthConsumer(consumerKey, consumerSecret);
	    	
	 	   try {
	 		   // The request token is bound to CALLBACK_URL, so after authorization the browser
	 		   // returns to that URI and onNewIntent receives it.
	 		   rqToken = twitter.getOAuthRequestToken(CALLBACK_URL.toString()); 
	 		   twitterOauth = (WebView) findViewById(R.id.twitterOauth);    
	 		    twitterOauth.getSettings().setJavaScriptEnabled(true);
	 		    twitterOauth.loadUrl(rqToken.getAuthorizationURL());
		 	    twitterOauth.setVisibility(View.VISIBLE);
		 	   twitterOauth.requestFocus(View.FOCUS_DOWN);
	 	   }catch (TwitterException e) {
	 		   
	 		  StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
				
			}
	    }
	    
	    
private void twitterPublishSet(final String AuthKey, final int UserID) {
	        
	  		new Thread(new Runnable() {
				public void run() {
					try {

				        // The call runs on a new thread so the network request stays off the UI
				        // thread; a failure is only printed.
				        Account.UpdateTwitterApi(AuthKey, UserID, "Y", "Y", TwitterID, TwitterScreenName, TwitterAccessKey, TwitterAccessSecret);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	  		
	    }
	    
	    
	    private void facebookPublishSet(final String AuthKey, final int UserID) {
	        
	  		new Thread(new Runnable() {
				public void run() {
					try {
						Account.UpdateFacebookApi(AuthKey, UserID, "Y", "Y", FacebookID, FBAccessKey);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	  		
	    }
	    
	    
	    @Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);

			Uri uri = intent.getData();

			

			// Only the scheme is compared, so any URI with this scheme is treated as the Twitter
			// callback; twitter and rqToken must already be set by TwitterAuthCall.
			if (uri != null && CALLBACK_URL.getScheme().equals(uri.getScheme())) {
				// oAuth verifier
				String verifier = uri.getQueryParameter("oauth_verifier");

				try {
					if (verifier != null) {
						// Get the access token
						acToken = twitter.getOAuthAccessToken(rqToken, verifier);
						
						// All four values are set before twitterPublishSet starts, because its
						// thread reads these fields.
						TwitterScreenName = acToken.getScreenName();
						TwitterID = acToken.getUserId()+"";
						TwitterAccessKey = acToken.getToken();
						TwitterAccessSecret = acToken.getTokenSecret();
            
						twitterOauth.setVisibility(View.GONE);
						
						 twitterPublishSet(AuthKey, LoginUserID);
						
					} else {
						// no verifier
						twitterOauth.setVisibility(View.GONE);
					}
				} catch (TwitterException e) {
				}
			}
		}


}
