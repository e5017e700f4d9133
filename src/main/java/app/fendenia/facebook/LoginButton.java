/*
 * An ImageButton that starts Facebook authorization when clicked and reflects the login state in
 * its own background and in another view of the activity. One of the init overloads must run
 * before use. It stores the activity, client, permissions and action word, picks the background,
 * registers a session listener, and installs the click and touch listeners. The click calls
 * authorize, and the dialog outcome is forwarded to SessionEvents. When logout finishes, the
 * listener clears the stored session, resets the background and hides btnFacebook.
 */
package app.fendenia.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import app.fendenia.R;

public class LoginButton extends ImageButton{
	private Activity mActivity; 
	private String[] mPermissions ; 	
	private String mACTION;
	private Facebook mFb; 	
	private Handler mHandler; 
	private SessionListener mSessionListener = new SessionListener(); 
	ImageButton btnFacebook;
	private boolean isPublish=false;
	
	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	
	/**
	 * Uses a fixed default list of five permissions. ACTION must not be null because it is
	 * lowercased immediately.
	 */
	public void init(Activity activity, Facebook fb, String ACTION) {
		
		init(activity, fb, new String[] { "publish_stream","user_photos","email","user_online_presence","offline_access"  }, ACTION);
	}
	/**
	 * Same default permissions. With isPublish true, a "publish" button is hidden instead of given
	 * a background.
	 */
	public void init(Activity activity, Facebook fb, String ACTION, boolean isPublish) {
		
		init(activity, fb, new String[] { "publish_stream","user_photos","email","user_online_presence","offline_access"  }, ACTION, isPublish);
	}
	/**
	 * Must run after the activity's content view is set: btnFacebook is looked up and used at
	 * once, so a missing view makes setVisibility throw NullPointerException.
	 */
	public void init(Activity activity, Facebook fb, String[] permissions, String ACTION) {
		mActivity = activity; 
		mFb = fb ; 
		mPermissions = permissions ; 
		mACTION = ACTION;
		mHandler = new Handler(); 
		
		// The action word is lowercased before comparing, so "Sign" matches "sign". A word such as
		// "share" matches neither branch and keeps the layout's background.
		if(mACTION.toLowerCase().equals("sign")){
			this.setBackgroundResource(R.drawable.btn_fb_normal);
		}else if(mACTION.toLowerCase().equals("publish")){
			this.setBackgroundResource(R.drawable.btn_fb_link_normal);
		}
		this.drawableStateChanged();
		
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		this.setOnClickListener(new ButtonOnClickListener()); 
		btnFacebook = (ImageButton)mActivity.findViewById(R.id.btnFacebook);
		// btnFacebook is shown only while the session is valid; onLogoutFinish hides it again.
		btnFacebook.setVisibility(fb.isSessionValid()?View.VISIBLE:View.GONE);
		
		TouchEventListenerInit();
		
	}
	public void init(Activity activity, Facebook fb, String[] permissions, String ACTION, boolean ispublish) {
		mActivity = activity; 
		mFb = fb ; 
		mPermissions = permissions ; 
		mACTION = ACTION;
		isPublish = ispublish;
		mHandler = new Handler(); 
		
		if(mACTION.toLowerCase().equals("sign")){
			this.setBackgroundResource(R.drawable.btn_fb_normal);
		}else if(mACTION.toLowerCase().equals("publish")){
			if (!ispublish)
				this.setBackgroundResource(R.drawable.btn_fb_link_normal);
			else
				this.setVisibility(View.GONE);
		}
		this.drawableStateChanged();
		
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		this.setOnClickListener(new ButtonOnClickListener()); 
		
		btnFacebook = (ImageButton)mActivity.findViewById(R.id.btnFacebook);
		btnFacebook.setVisibility(fb.isSessionValid()?View.VISIBLE:View.GONE);
		
		TouchEventListenerInit();
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The lists are static: leaving the button in them would keep its activity forever.
		SessionEvents.removeAuthListener(mSessionListener);
		SessionEvents.removeLogoutListener(mSessionListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Down and move show the pressed drawable for the action. Up, cancel and every other action
	 * restore the normal drawable.
	 */
	private void TouchEventListenerInit(){
		
		this.setOnTouchListener(new OnTouchListener() {
@Override
public boolean onTouch(View v, MotionEvent event) {
	int action = event.getAction();
	if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
		if(mACTION.toLowerCase().equals("sign")){
			setBackgroundResource(R.drawable.btn_fb_touch);
		}else if(mACTION.toLowerCase().equals("publish")){
			setBackgroundResource(R.drawable.btn_fb_link_touch);
		}
	} else {
		if(mACTION.toLowerCase().equals("sign")){
			setBackgroundResource(R.drawable.btn_fb_normal);
		}else if(mACTION.toLowerCase().equals("publish")){
			setBackgroundResource(R.drawable.btn_fb_link_normal);
		}
	}
	// Returning false leaves the event unconsumed, so the click listener still receives the tap.
	return false;
}
	        });
	}
	
	
	
	/**
	 * Every dialog outcome becomes a SessionEvents call. A cancel is reported as a login error
	 * with the fixed text "Action Canceled".
	 */
	private final class LoginDialogListener implements Facebook.DialogListener
	{
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess(); 
			
		}
		public void onFacebookError(FacebookError e) {
			SessionEvents.onLoginError(e.getMessage()); 
			
		}
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage()); 
			
		}
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled"); 
			
		}
	}
	
	
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener
	{
		public void onAuthSucceed() 
		{
			
		}
		public void onAuthFail(String error) 
		{
			
		}
		public void onLogoutBegin() 
		{
			
		}
		public void onLogoutFinish() 
		{
			// The stored session is cleared before the button returns to its normal drawable and
			// btnFacebook is hidden.
			SessionStore.clear(getContext()); 
			
			if(mACTION.toLowerCase().equals("sign")){
				setBackgroundResource(R.drawable.btn_fb_normal);
			}else if(mACTION.toLowerCase().equals("publish")){
				setBackgroundResource(R.drawable.btn_fb_link_normal);
			}
			
			btnFacebook.setVisibility(View.GONE);
		}
	}
	
	/**
	 * mHandler is created in init and bound to the thread that called it, so this listener needs
	 * init to have run first.
	 */
	private class LogoutRequestListener extends BaseRequestListener 
	{
		public void onComplete(String response)
		{
			// posts the logout callback through the handler
			mHandler.post(new Runnable(){
				public void run()
				{
					SessionEvents.onLogoutFinish(); 
				}
			}); 
		}
	}
	
	private final class ButtonOnClickListener implements android.view.View.OnClickListener 
	{
		public void onClick(View view) 	{
			// Results arrive at a new LoginDialogListener. mFb, mActivity and mPermissions come
			// from init.
			mFb.authorize(mActivity, mPermissions, new LoginDialogListener()); 
	      
		}
	}
	
	
}
