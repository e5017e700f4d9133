/*
 * Signs a user in by email and password, by Facebook, or by Twitter, and saves the session the
 * server returns. The email path checks the address format and a non-empty password, encrypts the
 * password with StringEncrypter and calls Account.SignIn. The Facebook path hands the login token
 * to FacebookSignIn on the UI thread. The Twitter path shows the OAuth page, and onNewIntent
 * trades the verifier for the user's screen name and ID before calling TwitterSignIn. Each path
 * maps SignInResultVal to a message: success saves UserID and AuthKey and closes, and a new
 * Facebook or Twitter account first gets the find-friends dialog.
 */
package app.fendenia.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.facebook.BaseRequestListener;
import app.fendenia.facebook.Facebook;
import app.fendenia.facebook.LoginButton;
import app.fendenia.facebook.SessionEvents;
import app.fendenia.facebook.Util;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.SignInResult;
import app.fendenia.security.StringEncrypter;
import app.fendenia.soap.Account;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class SignIn extends Activity {

    Context thisContext;
    /**
     * btnFacebook is hidden in initWidgets; Facebook login goes through FacebookLoginButton
     * instead.
     */
    ImageButton btnFacebook, btnSignUpGo, btnSignIn, btnTwitter;
    EditText edtSigninEmail, edtSigninPassword;
    private LoginButton FacebookLoginButton;

    private Facebook facebook;
    final String APP_ID = CommonVariables.FacebookApplicationKey;
    
    private Twitter twitter;
    private RequestToken rqToken;
    
    
    public static String consumerKey = CommonVariables.TwitterConsumerKey;
	public static String consumerSecret = CommonVariables.TwitterConsumerSecret;
	
	/**
	 * Uri to callback url. it can be any url with scheme "yourapp://abcd"
	 */

	public static Uri CALLBACK_URL = Uri
			.parse("luknfeedsignin://twitter");
	
	private WebView twitterOauth;
    private AccessToken acToken;
    
    
    AlertDialog.Builder FindFriendDialog;
    
    /**
     * Both values are read once in initWidgets and sent with every sign-in call.
     */
    String myPhoneNumber;
    String myNationCode;
    
    /**
     * Set by fcListener to whether the email matched the format when the field last lost focus.
     */
    boolean validationFlag = false;
    /**
     * Set by TwitterAuthCall so that the focus loss caused by the WebView taking focus skips email
     * validation. It is reset when the email field regains focus.
     */
    boolean executeTwitter = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        // initWidgets must run first because the later setup methods attach listeners to the views
        // it looks up.
        initWidgets();

        initFacebook();
        
        setEventListener();
        TouchEventListenerInit();

    }

    
    private void initWidgets() {
        thisContext = this;
        btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
        btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);
        btnFacebook.setVisibility(View.GONE);
        btnSignUpGo = (ImageButton) findViewById(R.id.btnSignUpGo);

        edtSigninEmail = (EditText) findViewById(R.id.edtSigninEmail);
        edtSigninPassword = (EditText) findViewById(R.id.edtSigninPassword);
        
        btnSignIn = (ImageButton) findViewById(R.id.btnSignIn);
        
        myPhoneNumber = StaticMethod.getMyPhoneNumber(this);
        myNationCode = StaticMethod.getMyNationCode(thisContext);
        
        FindFriendDialog = new AlertDialog.Builder(this);
		// The builder is only configured here; TwitterSignIn and FacebookSignIn call show() on a
		// SUCCESS_NEW_USER result.
		FindFriendDialog
			.setTitle("Welcome to FendeNia!")
			.setMessage("Welcome to FendeNia!\n\nWould you like to find your Friends?")
			.setPositiveButton("Yes", popupListener)
			.setNegativeButton("No", popupListener);
    }

    /**
     * One touch listener swaps each button's pressed and normal backgrounds. It returns false, so
     * the event is not consumed and the click listeners still fire.
     */
    private void TouchEventListenerInit() {
    	  View.OnTouchListener buttonTouch = new View.OnTouchListener() {

              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  switch (v.getId()) {
 
                      case R.id.btnTwitter:

                          // DOWN and MOVE keep the pressed look; any other action, such as UP or
                          // CANCEL, restores the normal image.
                          if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                              btnTwitter.setBackgroundResource(R.drawable.btn_tw_touch);
                          }
                          else
                          {
                              btnTwitter.setBackgroundResource(R.drawable.btn_tw_normal);
                          }
                          break;

                      case R.id.btnSignIn:

                          if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                              btnSignIn.setBackgroundResource(R.drawable.btn_signin_touch);
                          }
                          else
                          {
                              btnSignIn.setBackgroundResource(R.drawable.btn_signin_normal);
                          }
                          break;                          

                      case R.id.btnSignUpGo:

                          if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                              btnSignUpGo.setBackgroundResource(R.drawable.btn_signup_touch);
                          }
                          else
                          {
                              btnSignUpGo.setBackgroundResource(R.drawable.btn_signup_normal);
                          }
                          break;
 
                  }
                  return false;
              }
          };

          btnSignIn.setOnTouchListener(buttonTouch);
          btnSignUpGo.setOnTouchListener(buttonTouch);
          btnTwitter.setOnTouchListener(buttonTouch);
          
      }

    
    /**
     * Both choices finish this screen, which remained open after a new-user sign-in so the dialog
     * could be answered.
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
	
    private void setEventListener() {
        btnSignUpGo.setOnClickListener(btListener);
        btnSignIn.setOnClickListener(btListener);
        btnTwitter.setOnClickListener(btListener);
        edtSigninEmail.setOnFocusChangeListener(fcListener);
    }
    View.OnFocusChangeListener fcListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edtSigninEmail:
                    if(!hasFocus)
					{
						
						// When focus leaves because of the Twitter flow, validation is skipped and
						// the previous flag is kept.
						if (!executeTwitter) {
						 validationFlag = false;
                   	
                   		if(StaticMethod.CheckEmailValidation(edtSigninEmail.getText().toString())){
                   			
                   			
                   			validationFlag = true;
                   	
    					} 
					}
                   		
					}
					else { 
						// Regaining focus ends the Twitter exception, so the next focus loss
						// validates again.
						executeTwitter = false;
					}
                   	
    				
                	
					
                    break;        
            }
        }
    };
    
 View.OnClickListener btListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnTwitter:
                	
                	TwitterAuthCall();
                    
                	break;
                	
                case R.id.btnSignIn:
                	
                	// The field as it is now: the focus flag is stale while the field still has focus.
                	if(!StaticMethod.CheckEmailValidation(edtSigninEmail.getText().toString()))
                	{
                		StaticMethod.MessageBox(thisContext, "Please input your E-mail!","Warning!",null);
                		return;
                	}
                	
                	// A length below 1 means the password field is empty.
                	if (edtSigninPassword.getText().toString().length() < 1) {
                        StaticMethod.MessageBox(thisContext, "Please input your password!","Warning!",null);
                        return;
                    }
                	
                	// Runs on the click's thread and waits for the server answer before any
                	// message is shown.
                	EmailSignIn();
                	
                	break;
                case R.id.btnSignUpGo:
                	
                	// finish() runs after the new activity starts, so Back from sign-up does not
                	// return to this screen.
                	Intent itSignUp = new Intent(getApplicationContext(), SignUp.class);
                    startActivity(itSignUp);
                    overridePendingTransition(R.anim.fade,R.anim.hold);
                    finish();
                	
                	break;
            }
        }
    };
    
    private void initFacebook()
    {
    	
    	 FacebookLoginButton = (LoginButton) findViewById(R.id.btnFacebooklogin);
        facebook = new Facebook(APP_ID);
        
        // Auth listeners are registered statically, so earlier ones are cleared and only this
        // screen's listener handles the login.
        SessionEvents.removeALLAuthListener();
        SessionEvents.addAuthListener(new FacebookAuthListener());
        SessionEvents.addLogoutListener(new FacebookLogoutListener());
        Util.clearCookies(this);
        FacebookLoginButton.init(this, facebook, "sign");
    }
    
    
    private class FacebookAuthListener implements SessionEvents.AuthListener {

        @Override
        public void onAuthSucceed() {
        	
        	   // Posted to the UI thread because FacebookSignIn shows message boxes and dialogs.
        	   runOnUiThread(new Runnable() {
                   public void run() {

                	   FacebookSignIn(facebook.getAccessToken());

                   }});


        	
        	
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
    
    private class FacebookRequestListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response) {
			try {
				
				runOnUiThread(new Runnable() {
	                   public void run() {

	                	         
	                   }});

			} catch (Exception ex) {
			}
		}

	}
 
	private void TwitterAuthCall(){
		
		// Set before the WebView takes focus, so fcListener sees the flag when the email field
		// loses focus.
		executeTwitter = true;
   	 
   	twitter = new TwitterFactory().getInstance();
	    
   	twitter.setOAuthConsumer(consumerKey, consumerSecret);
   	
	   try {
		   // The request token is tied to CALLBACK_URL, which brings the user back through
		   // onNewIntent after authorization.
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
	
	/**
	 * Each of these wrappers turns any exception from the Account call into a null result. The
	 * callers report a null result as "Internet Connection Error".
	 */
	private SignInResult EmailSignInMethod(String Email, String Password)
	{
		SignInResult Result = null;
		 
		 try {
				
			 Result = Account.SignIn(Email, Password, myNationCode ,myPhoneNumber);
		 } catch (Exception e) {}
		
		 return Result;
	}
	
	private SignInResult TwitterSignInMethod(String TwitterScreenName, String TwitterID)
	{
		SignInResult Result = null;
		 
		 try {
				
			 Result = Account.SignInViaTwitter(TwitterScreenName, TwitterID, myNationCode ,myPhoneNumber);
		 } catch (Exception e) {}
		
		 return Result;
	}
	
	private SignInResult FacebookSignInMethod(String AccessToken)
	{
		SignInResult Result = null;
		 
		 try {
				
			 Result = Account.SignInViaFacebook(AccessToken, myNationCode ,myPhoneNumber);
		 } catch (Exception e) {}
		
		 return Result;
	}
	
	private void EmailSignIn()
	{
		String Email, Password;
		Email = edtSigninEmail.getText().toString();
		Password = edtSigninPassword.getText().toString();
		// Stays null if encryption throws, and the check below then shows "Error Occured!" instead
		// of calling the server.
		String EncryptedPassword = null;
		SignInResult Result;
		
		
		
	     try {

	    	 StringEncrypter crypto = new StringEncrypter();

	 		EncryptedPassword = crypto.encrypt(Password); 
	    		
	    			
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	     
	     if(Email == null || EncryptedPassword == null)
	    	 StaticMethod.MessageBox(thisContext, "Error Occured!","Error",null);
	     else
	     {
		try {

			// Only the encrypted password is sent; the plain text never leaves this method.
			Result = EmailSignInMethod(Email, EncryptedPassword);
			
			
			if(Result==null)
			{
				StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
				
			}
			else if(Result.SignInResultVal.equals("ERROR_NO_USER")){
				StaticMethod.MessageBox(thisContext, "Invalid E-mail", "Error", null);
			}
			else if(Result.SignInResultVal.equals("ERROR_PASSWORD")){
				StaticMethod.MessageBox(thisContext, "Invalid Password", "Error", null);
			}
			else if(Result.SignInResultVal.equals("ERROR_PASSWORD_DECRYPTION")){
				StaticMethod.MessageBox(thisContext, "Password Encryption Error", "Error", null);
			}
			else if(Result.SignInResultVal.equals("SUCCESS")){
				// The session is saved before finish() so later screens can read it, for example
				// through MyPreferences.getSignInSession in PublishSetting.
				MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey, thisContext);
            	StaticMethod.MessageBox(thisContext, "Sign In Success!!!!!");
            	finish();
            	overridePendingTransition(R.anim.hold,R.anim.fadeout);
            	
            	
			}
			else if(Result.SignInResultVal.equals("BLOCKED")){
				StaticMethod.MessageBox(thisContext, "Your Account was Blocked.", "Error", null);
			}
			else
			{
				StaticMethod.MessageBox(thisContext, "Unknown Error", "Error", null);
			}

				
		
			

		} catch (Exception e) {}
	    }
	}
	
	private void TwitterSignIn(final String TwitterScreenName, final String TwitterUserID)
	{
		
		 SignInResult Result;
		 
		 try {


			 Result = TwitterSignInMethod(TwitterScreenName, TwitterUserID);
				
				
				if(Result==null)
				{
					StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
					
				}
				else if(Result.SignInResultVal.equals("SUCCESS_NEW_USER")){
	            	
					// The session is saved now, but the screen stays open until a choice in the
					// find-friends dialog finishes it.
					MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey, thisContext);
					
					FindFriendDialog.show();
					
	            	
				}
				else if(Result.SignInResultVal.equals("SUCCESS")){
					MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey, thisContext);
					StaticMethod.MessageBox(thisContext, "Sign In Success!!!!!");
	            	finish();
	            	overridePendingTransition(R.anim.hold,R.anim.fadeout);
	            	
	            	
				}
				else if(Result.SignInResultVal.equals("ERROR_NO_USER")){
					StaticMethod.MessageBox(thisContext, "Invalid E-mail", "Error", null);
				}
				else if(Result.SignInResultVal.equals("ERROR_PASSWORD")){
					StaticMethod.MessageBox(thisContext, "Invalid Password", "Error", null);
				}
				else if(Result.SignInResultVal.equals("ERROR_PASSWORD_DECRYPTION")){
					StaticMethod.MessageBox(thisContext, "Password Encryption Error", "Error", null);
				}
				else if(Result.SignInResultVal.equals("BLOCKED")){
					StaticMethod.MessageBox(thisContext, "Your Account was Blocked.", "Error", null);
				}
				else
				{
					StaticMethod.MessageBox(thisContext, "Unknown Error", "Error", null);
				}

					

			
		

	} catch (Exception e) {}


	}

	private void FacebookSignIn(final String AccessToken)
	{
		
		 SignInResult Result;
		 
		 try {


			 // The token comes straight from the Facebook login; no profile request is made before
			 // signing in.
			 Result = FacebookSignInMethod(AccessToken);
				
				
				if(Result==null)
				{
					StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
					
				}
				else if(Result.SignInResultVal.equals("SUCCESS_NEW_USER")){
	            	
					// Same as the Twitter path: the session is stored and the dialog decides when
					// the screen closes.
					MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey, thisContext);
					
					FindFriendDialog.show();
					
	            	
				}
				else if(Result.SignInResultVal.equals("SUCCESS")){
					MyPreferences.saveSignInSession(Result.UserID, Result.AuthKey, thisContext);
					StaticMethod.MessageBox(thisContext, "Sign In Success!!!!!");
	            	finish();
	            	overridePendingTransition(R.anim.hold,R.anim.fadeout);
	            	
	            	
				}
				else if(Result.SignInResultVal.equals("ERROR_NO_USER")){
					StaticMethod.MessageBox(thisContext, "Invalid E-mail", "Error", null);
				}
				else if(Result.SignInResultVal.equals("ERROR_PASSWORD")){
					StaticMethod.MessageBox(thisContext, "Invalid Password", "Error", null);
				}
				else if(Result.SignInResultVal.equals("ERROR_PASSWORD_DECRYPTION")){
					StaticMethod.MessageBox(thisContext, "Password Encryption Error", "Error", null);
				}
				else if(Result.SignInResultVal.equals("BLOCKED")){
					StaticMethod.MessageBox(thisContext, "Your Account was Blocked.", "Error", null);
				}
				else
				{
					StaticMethod.MessageBox(thisContext, "Unknown Error", "Error", null);
				}

					

			
		

	} catch (Exception e) {}

		
		
		
	}
	
	@Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.hold,R.anim.fadeout);
		}
	 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();

		// Only the scheme is compared, so any URI with this scheme is treated as the Twitter
		// callback; twitter and rqToken come from TwitterAuthCall.
		if (uri != null && CALLBACK_URL.getScheme().equals(uri.getScheme())) {
			// oAuth verifier
			String verifier = uri.getQueryParameter("oauth_verifier");

			try {
				// Get the access token
				if (verifier != null) {
					
					
					acToken = twitter.getOAuthAccessToken(rqToken, verifier);
					
				
					final String TwitterScreenName = acToken.getScreenName();
					// getUserId's numeric value is turned into a string by concatenation, e.g.
					// 12345 becomes "12345".
					final String TwitterID = acToken.getUserId()+"";
	            
					twitterOauth.setVisibility(View.GONE);

					// Called directly, so the sign-in and its messages happen within this intent's
					// handling.
					TwitterSignIn(TwitterScreenName, TwitterID);


				} else {
					// no verifier
					twitterOauth.setVisibility(View.GONE);
				}
			} catch (TwitterException e) {
				e.printStackTrace();
				// The exchange failed: the page is closed and the user told.
				twitterOauth.setVisibility(View.GONE);
				StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
			}
		}
	}
	 
	 
}
