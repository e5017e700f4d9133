/*
 * Screen for local app preferences: keep-me-signed-in and notification switches, a notification
 * interval chosen from a spinner, and the title and description text used for uploads. initWidgets
 * fills every widget from MyPreferences. Save validates the texts, writes all four values back on
 * a worker thread behind a progress dialog, then closes the screen once the user acknowledges a
 * message. Cancel and Back close without saving. The same session-dependent options menu and
 * sign-out flow as the settings hub are repeated here, with the session loaded in onCreate and
 * again whenever the menu is prepared.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.userpage.UserFriendsList;

import java.util.HashMap;

public class SystemSetting extends Activity {
	/**
	 * Assigned at the top of initWidgets, which runs first in onCreate, so getMySession and all
	 * listeners see it set.
	 */
	Context thisContext;
	ImageButton btnSave, btnCancel;
	CheckBox chkKeepMeSignIn, chkReceiveNotification;
	Spinner spnNotificationInterval;
	EditText edtUploadTitle, edtUploadDescription;
	int LoginUserID = 0;
	String AuthKey;
	HashMap<String, String> MySession;

	/**
	 * Loads the stored session; Integer.parseInt throws if UserID is missing or not numeric.
	 */
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting);
		// initWidgets has to come first: it sets thisContext, which getMySession needs, and the
		// button fields that the listener binders use.
		initWidgets();
		getMySession();
		bindClickListener();
		TouchEventListenerInit();
	}
	
	private void initWidgets(){
		thisContext = this;
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		chkKeepMeSignIn = (CheckBox) findViewById(R.id.chkKeepMeSignIn);
		chkKeepMeSignIn.setChecked(MyPreferences.getKeepMeSignIn(thisContext));
		chkReceiveNotification = (CheckBox) findViewById(R.id.chkReceiveNotification);
		chkReceiveNotification.setChecked(MyPreferences.getNotificationOnOFF(thisContext));
		
		edtUploadTitle = (EditText) findViewById(R.id.edtUploadTitle);
		edtUploadDescription = (EditText) findViewById(R.id.edtUploadDescription);
		// Holds the saved upload text under the keys Title and Description.
		HashMap<String, String> HowUploadText = MyPreferences.getHowUploadText(thisContext);
		edtUploadTitle.setText(HowUploadText.get("Title"));
		edtUploadDescription.setText(HowUploadText.get("Description"));
		
		spnNotificationInterval = (Spinner) findViewById(R.id.spnNotificationInterval);
		spnNotificationInterval.setPrompt("Select Interval");
		ArrayAdapter<CharSequence> intervalAdapter = ArrayAdapter.createFromResource(
				thisContext, R.array.notification_interval,
				android.R.layout.simple_spinner_item);
		intervalAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNotificationInterval.setAdapter(intervalAdapter);
		// Spinner entries are labelled like "<minutes>min."
		int Position = intervalAdapter.getPosition(MyPreferences.getNotificationInterval
				(thisContext)+"min.");
		spnNotificationInterval.setSelection(Position);
		
	}
	/**
	 * Reads and checks the form on the UI thread, then persists it in the background; nothing is
	 * saved if either text is empty.
	 */
	private void SaveSetting(){
		// Captured as finals so the worker thread's Runnable can use them.
		final String Title = edtUploadTitle.getText().toString();
		final String Description = edtUploadDescription.getText().toString();
		// Reverses the label format: "15min." minus "min." leaves "15", parsed to 15. This runs
		// before the empty-text checks, so a label that is not a number followed by "min." throws
		// even when validation would have failed.
		final int Interval = Integer.parseInt(
				spnNotificationInterval.getSelectedItem().toString().replace("min.", ""));
		// Title is checked before Description, so only one warning shows at a time.
		if(Title.length() == 0){
			StaticMethod.MessageBox(thisContext, "You Must Set Title", "Warning", null);
		}else if(Description.length() == 0){
			StaticMethod.MessageBox(thisContext, "You Must Set Description", "Warning", null);
		}else{
			// Shown before the thread starts and dismissed only from the UI-thread callback after
			// all four writes have returned.
			StaticMethod.proGressDialog(thisContext);
			new Thread(new Runnable() {
				public void run() {
					MyPreferences.saveKeepMeSignIn(chkKeepMeSignIn.isChecked(),thisContext);
					MyPreferences.saveNotificationOnOFF(chkReceiveNotification.isChecked(),thisContext);
					MyPreferences.saveHowUploadText(Title, Description, thisContext);
					MyPreferences.saveNotificationInterval(Interval,thisContext);

					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							// The screen closes only when the user taps the message's button,
							// fading out while the screen below holds.
							StaticMethod.MessageBox(thisContext, "Save Settings", "Settings",null,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									overridePendingTransition(R.anim.hold,R.anim.fadeout);
								}
							});

						}
					});
				}
			}).start();
		}
		}

		private View.OnClickListener btListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnSave:
					SaveSetting();
					break;
				case R.id.btnCancel:
					// Closes without writing anything, so edits on the form are dropped.
					finish();
					overridePendingTransition(R.anim.hold,R.anim.fadeout);
					break;
				}

			}
		};
		private void bindClickListener(){
			btnSave.setOnClickListener(btListener);
			btnCancel.setOnClickListener(btListener);
		}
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
			// The Menu object is reused between openings; clearing avoids duplicated items on each
			// inflate.
			menu.clear();
			// Re-read each time so the menu reflects sign-in changes made elsewhere; an ID below 1
			// shows the signed-out menu.
			getMySession();
			MenuInflater inflater = getMenuInflater();
			if(LoginUserID < 1){
				inflater.inflate(R.menu.menu_signoutstate, menu);
			}else{
				inflater.inflate(R.menu.menu_signinstate, menu);
			}

			return super.onPrepareOptionsMenu(menu);
		}
		// Shows the "touch" background while a button is pressed or dragged over.
		private void TouchEventListenerInit(){
			View.OnTouchListener buttonTouch = new View.OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (v.getId()) {
					case R.id.btnSave: 
						if (event.getAction() == MotionEvent.ACTION_DOWN
								||event.getAction() == MotionEvent.ACTION_MOVE) {
							btnSave.setBackgroundResource(R.drawable.btn_save_touch);
						} else {
							btnSave.setBackgroundResource(R.drawable.btn_save_normal);
						}
						break;
					case R.id.btnCancel: 
						if (event.getAction() == MotionEvent.ACTION_DOWN
								||event.getAction() == MotionEvent.ACTION_MOVE) {
							btnCancel.setBackgroundResource(R.drawable.btn_cancel_touch);
						} else {
							btnCancel.setBackgroundResource(R.drawable.btn_cancel_normal);
						}
						break;
					}
					// False keeps the event unconsumed so the button still reports the click to
					// btListener.
					return false;
				}
			};
			btnSave.setOnTouchListener(buttonTouch);
			btnCancel.setOnTouchListener(buttonTouch);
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
				// LoginUserID here comes from the session read in onCreate or the latest menu
				// preparation.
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
		 * Shared by Yes and No; only the positive button signs out. The preference change runs on
		 * a worker thread, and the message and return to the main screen are posted to the UI
		 * thread.
		 */
		DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if(whichButton == DialogInterface.BUTTON_POSITIVE) {
					new Thread(new Runnable() {
						public void run() {
							MyPreferences.SignOut(thisContext);
							// Keeps the field in step with the cleared session until the menu
							// reads it again.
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
	}
