/*
 * Settings hub screen: three image buttons open the account, publish-feed and system settings
 * screens, each with a fade-in transition. An options menu changes with whether a signed-in user
 * ID is stored in the preferences session. A touch listener swaps each button's background between
 * pressed and normal drawables, while a separate click listener does the navigation. The session
 * is read only when the menu is prepared, so LoginUserID stays 0 until then, and menu actions such
 * as the friends list rely on that read having happened. Signing out clears the session on a
 * worker thread, then returns to the main screen.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.userpage.UserFriendsList;

import java.util.HashMap;

public class SettingsMain extends Activity{
	/**
	 * Set to the activity in onCreate before any listener can run; the listeners and dialogs use
	 * it as their context.
	 */
	Context thisContext;
	HashMap<String, String> MySession;
	/**
	 * 0 means signed out; filled by getMySession and reset to 0 after a confirmed sign-out.
	 */
	int LoginUserID = 0;
	String AuthKey;
	
	ImageView btnSettingsAccount,btnSettingsPublish,btnSettingsSystem;
	
	/**
	 * Shared by all three buttons; the view id picks the target screen, and each launch is
	 * followed by a fade-in of the new screen while this one holds.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent itSetting;
			switch (v.getId()) {
			case R.id.btnSettingsAccount:
				itSetting = new Intent(thisContext,AccountSetting.class);
				startActivity(itSetting);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			case R.id.btnSettingsPublish:
				itSetting = new Intent(thisContext,PublishFeedSetting.class);
				startActivity(itSetting);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			case R.id.btnSettingsSystem:
				itSetting = new Intent(thisContext,SystemSetting.class);
				startActivity(itSetting);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			}
			
		}
	};

	/**
	 * Reloads the stored session; a missing or non-numeric UserID makes Integer.parseInt throw, so
	 * the session map must hold a numeric string for that key.
	 */
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settingsmain);
		thisContext = this;
		// Widgets must be looked up before the touch and click listeners are attached to them.
		initWidgets();
		TouchEventListenerInit();
		bindClickListener();
	}


	private void initWidgets(){
		
		btnSettingsAccount = (ImageView) findViewById(R.id.btnSettingsAccount);
		btnSettingsPublish = (ImageView) findViewById(R.id.btnSettingsPublish);
		btnSettingsSystem = (ImageView) findViewById(R.id.btnSettingsSystem);
	}
	private void bindClickListener(){
		btnSettingsAccount.setOnClickListener(btListener);
		btnSettingsPublish.setOnClickListener(btListener);
		btnSettingsSystem.setOnClickListener(btListener);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the closing screen fades out while the one below holds.
		overridePendingTransition(R.anim.hold,R.anim.fadeout);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Android keeps the same Menu between calls, so clearing first stops items from piling up
		// each time the menu is reopened.
		menu.clear();
		// Re-read every time so the menu follows a sign-in or sign-out done on another screen; an
		// ID of 0 or below selects the signed-out menu.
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
		Intent itSign;
		AlertDialog.Builder closedialog ;
		switch(item.getItemId()){
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			Bundle bdFriends = new Bundle();
			// Passes the signed-in user's ID, loaded in onPrepareOptionsMenu before any menu item
			// can be chosen.
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(getApplicationContext(),UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_FINDFRIENDS:
			Intent itFindFriends = new Intent(getApplicationContext(),FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_SIGNOUT:
			closedialog = new AlertDialog.Builder(thisContext);
		    closedialog.setTitle("Close")
		    .setMessage("Do you want to Sign out?")
		    .setPositiveButton("Yes", SignOutInterface)
		    .setNegativeButton("No", SignOutInterface);
		    closedialog.show();
			break;
		case R.id.MENU_SIGNIN:
			itSign = new Intent(thisContext,SignIn.class);
			startActivity(itSign);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_SIGNUP:
			itSign = new Intent(thisContext,SignUp.class);
			startActivity(itSign);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Used for both dialog buttons; only Yes acts, and No just lets the dialog close. Sign-out
	 * runs on a worker thread, and the message and the jump to the main screen are posted back to
	 * the UI thread because views may only be touched there.
	 */
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if(whichButton == DialogInterface.BUTTON_POSITIVE) {
				new Thread(new Runnable() {
					public void run() {
						MyPreferences.SignOut(thisContext);
						// Keeps the field in step with the cleared session until the menu reads it
						// again.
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

	// Shows the "touch" background while a button is pressed or dragged over.
	private void TouchEventListenerInit(){
		View.OnTouchListener buttonTouch = new View.OnTouchListener() 
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnSettingsAccount: 
					if (event.getAction() == MotionEvent.ACTION_DOWN
							||event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSettingsAccount.setBackgroundResource(R.drawable.monya_btn_touch);
					} else {
						// UP, CANCEL and any other action restore the normal image, e.g. when the
						// finger is lifted.
						btnSettingsAccount.setBackgroundResource(R.drawable.monya_btn_normal);
					}
					break;
				case R.id.btnSettingsPublish: 
					if (event.getAction() == MotionEvent.ACTION_DOWN
							||event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSettingsPublish.setBackgroundResource(R.drawable.publish_btn_touch);
					} else {
						btnSettingsPublish.setBackgroundResource(R.drawable.publish_btn_normal);
					}
					break;
				case R.id.btnSettingsSystem: 
					if (event.getAction() == MotionEvent.ACTION_DOWN
							||event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSettingsSystem.setBackgroundResource(R.drawable.system_btn_touch);
					} else {
						btnSettingsSystem.setBackgroundResource(R.drawable.system_btn_normal);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own handling still
				// runs and the click listener fires on release.
				return false;
			}
		};
		btnSettingsAccount.setOnTouchListener(buttonTouch);
		btnSettingsPublish.setOnTouchListener(buttonTouch);
		btnSettingsSystem.setOnTouchListener(buttonTouch);
	}
}
