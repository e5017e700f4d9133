/*
 * Shows three image buttons that each open a different friend-finding screen: address-book
 * matching, recommended users, or user search. A shared touch listener swaps each button's
 * background between pressed and normal drawables, and a shared click listener starts the matching
 * activity with a custom transition. The options menu is rebuilt from the stored sign-in session
 * each time it opens, so it shows either signed-in or signed-out items. The sign-out choice clears
 * the session on a worker thread before returning to the main screen.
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
import android.widget.ImageButton;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.userpage.UserFriendsList;

import java.util.HashMap;

public class FindFriendsMain extends Activity {
	String AuthKey;
	HashMap<String,String> MySession;
	int LoginUserID=0;
	Context thisContext;
	ImageButton btnFindFriendsAddressBook, btnRecommendUser, btnSearchUser;
	// refer to state menu
	private void getMySession(){
		// Loads the stored session and caches the numeric user ID and auth key. Integer.parseInt
		// throws NumberFormatException if "UserID" is absent or not a number. Here this runs only
		// from onPrepareOptionsMenu, so LoginUserID is current whenever a menu item is handled.
		MySession = MyPreferences.getSignInSession(thisContext);
    	LoginUserID = Integer.parseInt(MySession.get("UserID"));
    	AuthKey = MySession.get("AuthKey");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.findfriendsmain);		
		// thisContext must be set before any listener fires, since the click, menu and dialog
		// handlers build intents and dialogs from it.
		thisContext = this;
		initWidgets();
		bindClickListener();
		TouchEventListenerInit();		
	}

	private void initWidgets(){
		btnFindFriendsAddressBook = (ImageButton) findViewById(R.id.btnFindFriendsAddressBook);
		btnRecommendUser = (ImageButton) findViewById(R.id.btnRecommendUser);
		btnSearchUser = (ImageButton) findViewById(R.id.btnSearchUser);
	}
	
	private void bindClickListener()
	{
		btnFindFriendsAddressBook.setOnClickListener(btListener);
		btnRecommendUser.setOnClickListener(btListener);
		btnSearchUser.setOnClickListener(btListener);		
	}
	
	private void TouchEventListenerInit(){
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the button still gets its click.
				// DOWN and MOVE show the pressed drawable, and any other action, such as UP or
				// CANCEL, restores the normal one.
				switch(v.getId()){
				case R.id.btnFindFriendsAddressBook:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
						btnFindFriendsAddressBook.setBackgroundResource(R.drawable.addressbook_btn_touch);
					}else{
						btnFindFriendsAddressBook.setBackgroundResource(R.drawable.addressbook_btn_normal);
					}
					break;
				case R.id.btnSearchUser:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
						btnSearchUser.setBackgroundResource(R.drawable.searchuser_touch);
					}else{
						btnSearchUser.setBackgroundResource(R.drawable.searchuser_normal);
					}
					break;
				case R.id.btnRecommendUser:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
						btnRecommendUser.setBackgroundResource(R.drawable.recommendeduser_touch);
					}else{
						btnRecommendUser.setBackgroundResource(R.drawable.recommendeduser_normal);
					}
					break;
				}
				return false;
			}
		};
		
		btnFindFriendsAddressBook.setOnTouchListener(buttonTouch);
		btnSearchUser.setOnTouchListener(buttonTouch);
		btnRecommendUser.setOnTouchListener(buttonTouch);
	}
	
	private View.OnClickListener btListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each branch starts its screen and then overrides the transition; the
			// recommended-users branch uses hold then fadeout instead of the fade then hold used
			// by the other two.
			switch(v.getId())
			{
			case R.id.btnSearchUser:
				Intent itSearchUser = new Intent(thisContext, SearchUser.class);
				startActivity(itSearchUser);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			case R.id.btnFindFriendsAddressBook:
				Intent itFindFriendsPhoneNumber = new Intent(thisContext, FindFriendsPhoneNumber.class);
				startActivity(itFindFriendsPhoneNumber);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			case R.id.btnRecommendUser:		
				Intent intent = new Intent(thisContext, RecommendFriends.class);
				startActivity(intent);
				overridePendingTransition(R.anim.hold,R.anim.fadeout);
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold,R.anim.fadeout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from piling up, because this runs before every showing of the
		// menu.
		menu.clear();
		
		getMySession();
		MenuInflater inflater = getMenuInflater();
		
		// A user ID below 1, such as the 0 set on sign-out, selects the signed-out menu.
		if(LoginUserID < 1)
		{
			inflater.inflate(R.menu.menu_signoutstate, menu);
		} else {
			inflater.inflate(R.menu.menu_signinstate, menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
			
		case R.id.MENU_MYFRIENDS:
			// The friends screen gets the signed-in user's own ID with isFollower false.
			Bundle bdFriends = new Bundle();
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			
			break;
		case R.id.MENU_SIGNUP:
			Intent Signup = new Intent(thisContext, SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			
			break;
		case R.id.MENU_SIGNIN:
			Intent Signin = new Intent(thisContext, SignIn.class);
			startActivity(Signin);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			
			break;
		case R.id.MENU_SIGNOUT:
			// Both buttons share SignOutInterface. Only the positive button acts; the negative one
			// just lets the dialog close.
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
			closedialog.setTitle("Close")
			.setMessage("Do you want to Sign out?")
			.setPositiveButton("Yes", SignOutInterface)
			.setNegativeButton("No", SignOutInterface);
			closedialog.show();
			
			break;
		case R.id.MENU_SETTINGS:
			Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
			startActivity(itSettings);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// Clearing the session runs off the UI thread. The notice and the jump to the main
				// screen are posted back to the UI thread because they touch views.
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
		};
	};	

}
