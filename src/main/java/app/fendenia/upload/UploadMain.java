/*
 * Upload tab screen: it offers a gallery pick and a camera entry, a bottom bar to the other
 * sections, and an options menu that depends on sign-in state. onCreate binds the widgets, then
 * the click and touch listeners, and onResume reloads the stored session into LoginUserID, AuthKey
 * and ShowLook, which the click handlers and the menu read later. A gallery pick comes back
 * through onActivityResult, which stores the chosen path in GalleryFileName and asks whether to
 * cover the face. The dialog answer forwards that path to CoverFace or HowUpload. Sign-out clears
 * preferences on a worker thread and then returns to the UI thread to go to the main screen.
 */
package app.fendenia.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.feed.FeedMain;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.HashMap;

public class UploadMain extends Activity {

	/**
	 * Stays 0 until onResume loads the session; any value below 1 is treated as signed out by the
	 * feed, my page and menu code.
	 */
	int LoginUserID = 0;
	String AuthKey;
	/**
	 * Set only by a successful gallery pick; if the returned URI scheme is neither content nor
	 * file, the value from an earlier pick (or null) is kept and forwarded.
	 */
	String GalleryFileName;
	
    Context thisContext;
    HashMap<String, String> MySession;
    /**
     * Compared with "NEW" to choose between LookMainNew and LookMain.
     */
    String ShowLook;
    
    ImageButton btnFeed, btnLook, btnUpload, btnMyPage;
    ImageButton btnSearch;
    ImageView btnGoGallery, btnGoCamera;
    /**
     * One listener instance shared by every bar button, told apart by view id.
     */
    View.OnTouchListener buttonTouch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadmain);
		thisContext = this;

		// initWidgets must run first, because bindEventListener and initTouchListener dereference
		// the button fields it fills and would hit null otherwise.
		initWidgets();
		bindEventListener();
		initTouchListener();
	}
	/**
	 * Integer.parseInt needs the stored UserID to be a decimal integer string.
	 */
	private void getMySession() {

		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
		ShowLook = MyPreferences.getLookState(thisContext);
	}
	@Override
	protected void onResume() {
		
		// Reloaded before super on every resume, so a sign-in or sign-out done in another activity
		// is picked up when this screen returns.
		getMySession();
		
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Keeps the screen underneath still while this one fades out.
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}
	private void initWidgets() {
		
    	btnGoCamera = (ImageView) findViewById(R.id.btnGoCamera);
    	btnGoGallery = (ImageView) findViewById(R.id.btnGoGallery);
    	btnLook = (ImageButton) findViewById(R.id.btnLook);
    	btnUpload = (ImageButton) findViewById(R.id.btnUpload);
    	btnFeed = (ImageButton) findViewById(R.id.btnFeed);
    	btnMyPage = (ImageButton) findViewById(R.id.btnMyPage);
    	btnSearch = (ImageButton) findViewById(R.id.btnSearch);

	}
	/**
	 * btnUpload gets no click listener, only the touch listener, since it is the tab already
	 * shown.
	 */
	private void bindEventListener() {

    	btnGoCamera.setOnClickListener(btListener);
    	btnGoGallery.setOnClickListener(btListener);
    	btnLook.setOnClickListener(btListener);
    	btnFeed.setOnClickListener(btListener);
    	btnMyPage.setOnClickListener(btListener);
    	btnSearch.setOnClickListener(btListener);
	}
	/**
	 * Dispatches on the clicked view id; each navigation uses the same fade-in over a held screen.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it;
			switch ( v.getId() )
			{
			case R.id.btnFeed:
				// A signed-out user gets the login popup instead of the feed.
				if(LoginUserID < 1){
					StaticMethod.PopupLoginActivity(thisContext);
				}else{
					Intent itFeedMain = new Intent(getApplicationContext(), FeedMain.class);
					startActivity(itFeedMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			
				break;

			case R.id.btnLook:
				// ShowLook is filled in onResume, which runs before any click can arrive.
				if (ShowLook.equals("NEW")) {
					Intent looknew = new Intent(getApplicationContext(), LookMainNew.class);
	 				startActivity(looknew);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
					Intent lookmain = new Intent(getApplicationContext(), LookMain.class);
	 				startActivity(lookmain);
	 				overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnMyPage:
				if(LoginUserID < 1){
					StaticMethod.PopupLoginActivity(thisContext);
				}else{
					Bundle bdUserID = new Bundle();
					bdUserID.putInt("UserID", LoginUserID);
					// The Menu flag travels with the user id so UserHomePage can tell how it was
					// opened.
					bdUserID.putBoolean("Menu", true);
	 				
	 				Intent itUserHomePage = new Intent(getApplicationContext(), UserHomePage.class);
	 				itUserHomePage.putExtras(bdUserID);
	 				startActivity(itUserHomePage);
	 				overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnSearch:
				Intent itSearch = new Intent(getApplicationContext(), SearchUser.class);
				startActivity(itSearch);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
				break;
			case R.id.btnGoGallery:
				// Asks any image picker for content; the answer arrives in onActivityResult under
				// request code GETALBUM.
				Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.setType("image/*");
	            startActivityForResult(intent, GETALBUM);
	            
				break;
			case R.id.btnGoCamera:
				// The camera path needs no result here; HowUploadCamera takes over.
				it = new Intent(getApplicationContext(), HowUploadCamera.class);
				startActivity(it);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;		
			}

			
			
		}
	};
	/**
	 * Request code that ties the gallery intent to its branch in onActivityResult.
	 */
	final int GETALBUM = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks return without touching GalleryFileName or showing the dialog.
		if (resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case GETALBUM:
                try
                {
                    Uri imgUri = data.getData();
                    String Scheme = imgUri.getScheme();
                    if(Scheme.equals("content"))
                    	GalleryFileName = StaticMethod.getFilePathFromUri(imgUri, thisContext);
                    else if(Scheme.equals("file"))
                    	GalleryFileName = imgUri.getPath();
                    
     
                	// Both dialog buttons share one listener, which tells them apart by button
                	// code.
                	AlertDialog.Builder CoverFaceDialog = new AlertDialog.Builder(thisContext);
                    CoverFaceDialog
                    .setTitle("Cover Face")
                    .setMessage("Do you want cover your face?")
                    .setPositiveButton("Yes", CoverFaceInterface)
                    .setNegativeButton("No", CoverFaceInterface);
            		
                    CoverFaceDialog.show();
                        
                   
                }catch(Exception e){
                	// Any exception here, such as a null intent or URI, is only logged, so no
                	// dialog appears and the user stays on this screen.
                	e.printStackTrace();	
                }
                break;
        }
	}
	/**
	 * Yes sends the picked path to CoverFace, No sends it to HowUpload; both receive it under the
	 * key FilePath.
	 */
	DialogInterface.OnClickListener CoverFaceInterface = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				goCoverFace();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				goHowUpload();
				break;
			}
		}
	};
	private void goHowUpload() {
		Bundle bundle = new Bundle();
		bundle.putString("FilePath", GalleryFileName);

		Intent itHowUpload = new Intent(getApplicationContext(), HowUpload.class);
		itHowUpload.putExtras(bundle);
		startActivity(itHowUpload);	
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	private void goCoverFace() {
		Bundle bundle = new Bundle();
		bundle.putString("FilePath", GalleryFileName);

		Intent itCoverFace = new Intent(getApplicationContext(), CoverFace.class);
		itCoverFace.putExtras(bundle);
		startActivity(itCoverFace);	
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	/**
	 * Swaps each bar button's background while the finger is down or moving, and restores the idle
	 * image on any other action such as up or cancel.
	 */
	private void initTouchListener()
	{
    	buttonTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnLook:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnLook.setBackgroundResource(R.drawable.look_touch);
					else
						btnLook.setBackgroundResource(R.drawable.look_normal);
					break;
				case R.id.btnUpload:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnUpload.setBackgroundResource(R.drawable.upload_touch);
					else
						btnUpload.setBackgroundResource(R.drawable.upload_active);	
					break;
				case R.id.btnFeed:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnFeed.setBackgroundResource(R.drawable.feed_touch);
					else
						btnFeed.setBackgroundResource(R.drawable.feed_normal);
					break;
				case R.id.btnGoGallery:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnGoGallery.setBackgroundResource(R.drawable.gallery_touch);
					else
						btnGoGallery.setBackgroundResource(R.drawable.gallery_normal);
					break;
				case R.id.btnGoCamera:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnGoCamera.setBackgroundResource(R.drawable.camera_touch);
					else
						btnGoCamera.setBackgroundResource(R.drawable.camera_normal);
					break;
				case R.id.btnMyPage:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnMyPage.setBackgroundResource(R.drawable.mypage_touch);
					else
						btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
					break;
				case R.id.btnSearch:
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						btnSearch.setBackgroundResource(R.drawable.search_touch);
					else
						btnSearch.setBackgroundResource(R.drawable.search_normal);
					break;
				}
				
				// Returning false leaves the event unconsumed, so the click listeners still fire
				// after the visual swap.
				return false;
			}
		};
		
		btnLook.setOnTouchListener(buttonTouch);
		btnUpload.setOnTouchListener(buttonTouch);
		btnFeed.setOnTouchListener(buttonTouch);
		btnGoGallery.setOnTouchListener(buttonTouch);

		btnGoCamera.setOnTouchListener(buttonTouch);
		btnMyPage.setOnTouchListener(buttonTouch);
		btnSearch.setOnTouchListener(buttonTouch);
	}
		/*
	 * Menu
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops items from piling up, since this runs each time the menu is about
		// to open.
		menu.clear();
		// Reloading the session here lets the menu show sign-in or sign-out items for the current
		// state, even after a sign-out on another screen.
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
		Intent it;
		switch (item.getItemId()) {
			case R.id.MENU_MYPAGE:
				// The my page item hands off to a StaticMethod helper instead of opening
				// UserHomePage.
				StaticMethod.goKaKaoLink(thisContext);
				
				break;
			case R.id.MENU_MYFRIENDS:
				Bundle bdFriends = new Bundle();
				// isFollower false makes UserFriendsList open on this user's own friend list
				// rather than followers.
				bdFriends.putInt("UserID", LoginUserID);
				bdFriends.putBoolean("isFollower", false);
				
				Intent itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
				itFriends.putExtras(bdFriends);
				startActivity(itFriends);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.MENU_FINDFRIENDS:
				Intent itFindFriends = new Intent(getApplicationContext(), FindFriendsPhoneNumber.class);
				startActivity(itFindFriends);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
				
			case R.id.MENU_SETTINGS:
				Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
				startActivity(itSettings);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.MENU_SIGNOUT:
				// Sign-out is confirmed first; the actual work happens in SignOutInterface.
				AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
				closedialog
				.setTitle("Close")
				.setMessage("Do you want to Sign out?")
				.setPositiveButton("Yes", SignOutInterface)
				.setNegativeButton("No", SignOutInterface);
				
				closedialog.show();
	
				break;
			case R.id.MENU_SIGNIN:
				it = new Intent(thisContext, SignIn.class);
				startActivity(it);	
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.MENU_SIGNUP:
				it = new Intent(thisContext, SignUp.class);
				startActivity(it);	
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;	
		}
		// Every handled item still falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Yes clears the stored session and zeroes LoginUserID off the UI thread, then shows the
	 * message and goes to the main screen on the UI thread, because those steps touch views. No
	 * does nothing.
	 */
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
	
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								StaticMethod.MessageBox(thisContext,"Sign out");
								StaticMethod.GoToMain(thisContext);
							}
						});
					}
				}).start();	
				
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
			
		}
	};
}
