/*
 * Searches users by a typed word and shows them in a list that loads further pages as the user
 * scrolls to the bottom; tapping a row opens that user's home page. A search key press calls
 * setListViewFirst, which fetches page 1 on a worker thread and has UserListView build a fresh
 * ListView and adapter. When scrolling stops on the last row, the scroll listener calls
 * UserAddlistData, which fetches the next page and appends it to that adapter. Searchword,
 * Userrcnt, UserMaxCount and isUserScrollEnd carry the paging state between these steps. The
 * bottom buttons and options menu open other screens, mostly only when LoginUserID is at least 1.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.PersonListAdapter;
import app.fendenia.feed.FeedMain;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.models.RelationData;
import app.fendenia.models.UserProfile_All;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Search;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.HashMap;
import java.util.List;

public class SearchUser extends Activity {

	/**
	 * Signed-in user's ID from the session; values below 1 are treated as signed out by the
	 * buttons and the options menu.
	 */
	int LoginUserID = 0;
	
	Context thisContext;
	
	ImageButton btnMyPage;
	ImageButton btnUpload;
	ImageButton btnLook;
	ImageButton btnFeed;

	UserProfile_All UserInfoData;
	
	/**
	 * Rows requested per page from the search service.
	 */
	int intPageSize = 10;	
	/**
	 * One-based number of the last page loaded; a new search resets it to 1.
	 */
	int Userrcnt = 1;
	
	ListView UserListView;
	
	PersonListAdapter UserAdapter;
	
	List<RelationData> UserList;
	List<RelationData> AddUserList;
	
	/**
	 * Index of the last loaded row, compared with the list's last visible position to detect the
	 * bottom.
	 */
	int UserMaxCount;
	
	/**
	 * Set once a page comes back empty, which stops further page requests until the next search.
	 */
	boolean isUserScrollEnd = false;

	ViewGroup mContainer;
	FrameLayout UserContainer;
	
	HashMap<String, String> MySession;
	
	String AuthKey;
	String ShowLook;
	
	/**
	 * Reads the saved session into the fields; if the stored UserID is missing or not numeric,
	 * parseInt throws NumberFormatException.
	 */
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
		ShowLook =MyPreferences.getLookState(thisContext);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchuser);
		
		// initWidgets must run first: it sets thisContext, which getMySession needs, and finds
		// edtSearchUser, which bindClickListener needs.
		initWidgets();
		getMySession();
		bindClickListener();
	}
	
	EditText edtSearchUser;
	String Searchword;
	
	private void initWidgets(){
		thisContext = this;
		
		edtSearchUser = (EditText)findViewById(R.id.edtSearchUser);
		UserContainer = (FrameLayout)findViewById(R.id.UserContainer);
		
		btnMyPage = (ImageButton)findViewById(R.id.btnMyPage);
		btnUpload = (ImageButton)findViewById(R.id.btnUpload);
		btnLook = (ImageButton)findViewById(R.id.btnLook);
		btnFeed = (ImageButton)findViewById(R.id.btnFeed);
		
		btnMyPage.setOnClickListener(btListener);
		btnUpload.setOnClickListener(btListener);
		btnLook.setOnClickListener(btListener);
		btnFeed.setOnClickListener(btListener);
		
		TouchEventListenerInit();
	}
	
	View.OnTouchListener buttonTouch;
	/**
	 * Swaps each bottom button's background to its touched image while pressed.
	 */
	private void TouchEventListenerInit(){
		buttonTouch = new View.OnTouchListener(){

		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN and ACTION_MOVE show the touched image; any other action, such as
				// ACTION_UP or ACTION_CANCEL, restores the normal one.
				switch(v.getId()){
				case R.id.btnMyPage:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnMyPage.setBackgroundResource(R.drawable.mypage_touch);
					}else{
						btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
					}
					break;
				case R.id.btnUpload:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnUpload.setBackgroundResource(R.drawable.upload_touch);
					}else{
						btnUpload.setBackgroundResource(R.drawable.upload_normal);
					}
					break;
				case R.id.btnLook:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnLook.setBackgroundResource(R.drawable.look_touch);
					}else{
						btnLook.setBackgroundResource(R.drawable.look_normal);
					}
					break;
				case R.id.btnFeed:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnFeed.setBackgroundResource(R.drawable.feed_touch);
					}else{
						btnFeed.setBackgroundResource(R.drawable.feed_normal);
					}
					break;
				}
				
				
				// Returning false leaves the event unconsumed, so the click listener on the same
				// button still fires.
				return false;
			}
			
		};
		btnMyPage.setOnTouchListener(buttonTouch);
		btnLook.setOnTouchListener(buttonTouch);
		btnFeed.setOnTouchListener(buttonTouch);
		btnUpload.setOnTouchListener(buttonTouch);
	}
	
	private void bindClickListener(){
		
		edtSearchUser.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch(actionId)
				{
					case EditorInfo.IME_ACTION_SEARCH :
						Searchword = edtSearchUser.getText().toString();
						// Length is checked after trimming, so " a " counts as 1 letter and is
						// rejected, but the word is sent untrimmed.
						if(Searchword.trim().length() < 2){
							StaticMethod.MessageBox(thisContext, "Search words must contain at least 2 letters", "Warning", null);
						}else{
							setListViewFirst();
						}
						break;
					default :
						break;
				}
				// Returning false lets the default handling of the editor action go on.
				return false;
			}
		
		});
	}

	/**
	 * Starts a new search: resets paging, shows the progress dialog, then runs the network call
	 * off the UI thread.
	 */
	private void setListViewFirst(){
		Userrcnt = 1;
		isUserScrollEnd = false;
		StaticMethod.proGressDialog(thisContext);

		
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				UserList = GetSearch_User2(Searchword, Userrcnt);
				
				// A null result means the request threw; it gets the same no-user message as an
				// empty result, and the list already shown stays.
				if (UserList == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StaticMethod.dismissProgressdig();

							StaticMethod.MessageBox(thisContext,
									"There's no User at FendeNia.", "No User",
									null,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
						}
						
					});
				}else{
					int size = UserList.size();
					if(size == 0){
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								StaticMethod.dismissProgressdig();

								StaticMethod.MessageBox(thisContext, "There's no User at FendeNia.", "No User", null, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which){
										
									}
								});
									
									
							}
						});
					}else{
						// Stores the last index: a first page of 10 rows gives 9, so the next page
						// loads once row 9 is the last visible one.
						UserMaxCount = size-1;
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								// The view is built on the UI thread because views may only be
								// touched there.
								UserListView();
								
								StaticMethod.dismissProgressdig();

							}
						});
						
					}
				}
			}
			
		});

		thread.start();
	}
	
	/**
	 * Builds a new ListView with its own adapter over UserList, replacing any earlier one, so
	 * results from a previous search never mix with new ones.
	 */
	private void UserListView(){
		if(UserListView != null){
			UserContainer.removeAllViews();
		}
			UserListView = new ListView(this);
			PersonListAdapter DefaultUserAdapter = new PersonListAdapter(thisContext, R.layout.personlistlayout, UserList );
	
			UserListView.setAdapter(DefaultUserAdapter);
			UserContainer.addView(UserListView);
			// Listeners are attached to every new ListView, since each search creates one.
			UserListView.setOnItemClickListener(listListener);
			UserListView.setOnScrollListener(scrollListener);
		
	}
	
	/**
	 * Fetches the page after Userrcnt and appends its rows to the adapter of the ListView
	 * currently shown.
	 */
	private void UserAddlistData(){
		// Dismissing first keeps a single progress dialog on screen.
		StaticMethod.dismissProgressdig();
		StaticMethod.proGressDialog(thisContext);

		// The adapter is taken from the view before the worker starts, so rows are appended to the
		// list currently shown.
		UserAdapter = (PersonListAdapter) UserListView.getAdapter();
		
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				List<RelationData> User;
				
				// The pre-increment asks for the page after the last one loaded, so the first
				// scroll fetches page 2. A failed request steps it back, so that page is asked again.
				User = GetSearch_User2(Searchword, ++Userrcnt);
				
				if(User == null){
					Userrcnt--;
					runOnUiThread(new Runnable(){
						@Override
						public void run(){
							StaticMethod.dismissProgressdig();

							StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);
						}
					});	
				}else {
					AddUserList = User;
					
					runOnUiThread(new Runnable(){
						@Override
						public void run(){

							// Extends the last index by the new rows: 9 plus a page of 10 gives
							// 19, the next trigger position.
							UserMaxCount += AddUserList.size();
							if(AddUserList.size() != 0){
								for(int i = 0; i < AddUserList.size(); i++){
									UserAdapter.add(AddUserList.get(i));
								}
								UserAdapter.notifyDataSetChanged();
							}else{
								// An empty page ends paging for this search; setListViewFirst
								// clears the flag again.
								isUserScrollEnd = true;
							}
							StaticMethod.dismissProgressdig();

						}
					});
					
				}

			}
		});
		thread.start();
	}
	
	AdapterView.OnItemClickListener listListener = 
		new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3) {
				Bundle bdUserID = new Bundle();
				// The shown list's row: a later search may have replaced UserList without showing it.
				bdUserID.putInt("UserID", ((RelationData) listView.getItemAtPosition(index)).UserID);
				
				// Opens the tapped user's home page with that user's ID as the "UserID" extra.
				Intent itUserPageView = new Intent(getApplicationContext(), UserHomePage.class);
				itUserPageView.putExtras(bdUserID);
				startActivity(itUserPageView);
				overridePendingTransition(R.anim.fade,R.anim.hold);
			}
	};
	
	/**
	 * Handles the four bottom buttons; Upload, MyPage and Feed first ask a signed-out user to log
	 * in.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnUpload:
				if(LoginUserID < 1) StaticMethod.PopupLoginActivity(thisContext);
				else{
				Intent itUploadMain = new Intent(getApplicationContext(), UploadMain.class);
				startActivity(itUploadMain);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				}
				break;
			case R.id.btnMyPage:
				if(LoginUserID < 1) StaticMethod.PopupLoginActivity(thisContext);
				else{
				// MyPage opens the signed-in user's own home page, with "Menu" set to true.
				Bundle bdUserID = new Bundle();
				bdUserID.putInt("UserID", LoginUserID);
				bdUserID.putBoolean("Menu", true);
				
				Intent itUserHomePage = new Intent(getApplicationContext(), UserHomePage.class);			
				itUserHomePage.putExtras(bdUserID);	
				startActivity(itUserHomePage);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				}
				break;
			case R.id.btnFeed:
				if(LoginUserID < 1){
					StaticMethod.PopupLoginActivity(thisContext);
				}else{
					Intent itFeedMain = new Intent(getApplicationContext(), FeedMain.class);
					startActivity(itFeedMain);
					overridePendingTransition(R.anim.fade,R.anim.hold);	
				}
				break;
			case R.id.btnLook:
				// The stored look state picks the screen: "NEW" opens LookMainNew, anything else
				// LookMain.
				if(ShowLook.equals("NEW")){
					Intent lookNew = new Intent(getApplicationContext(), LookMainNew.class);
					startActivity(lookNew);
					overridePendingTransition(R.anim.fade,R.anim.hold);	
				}else {
					Intent lookmain = new Intent(getApplicationContext(), LookMain.class);
					startActivity(lookmain);
					overridePendingTransition(R.anim.fade,R.anim.hold);	
				}
				
				break;
			}
			
		}
	};
	
	/**
	 * Loads the next page only when scrolling comes to rest, not on every scroll callback.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			
			case SCROLL_STATE_IDLE:
				try{
					if (view.getId() == UserListView.getId()
							// Last Position Check
							&& UserMaxCount == view.getLastVisiblePosition()) {
						// End of the list.
						if(!isUserScrollEnd){
							// This callback already runs on the UI thread, so runOnUiThread runs
							// UserAddlistData at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UserAddlistData();
								}
							});
						}
					}
					
					
				}catch(Exception e){
					
				}
				
			}
			
		}
		
	};
		
	/**
	 * Runs the search request for one page; any exception is printed and turned into null, which
	 * callers treat as a failed request.
	 */
	private List<RelationData> GetSearch_User2(String SearchTxt, int Page){
		List<RelationData> list;
		try{
			// The page size is intPageSize. A short final page still counts as more data;
			// only an empty page ends paging.
			list = Search.Search_User2(LoginUserID, SearchTxt,"B", Page, intPageSize);

		}catch(Exception e){
			list = null;
			e.printStackTrace();
		}
		return list;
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
		// Clearing first stops menu items from stacking up each time the menu is prepared.
		menu.clear();
		// The session is read again on every opening, so the menu matches a sign-in or sign-out
		// made on another screen.
		getMySession();
		MenuInflater inflater = getMenuInflater();
		// Signed-out users get the sign-in/sign-up menu; signed-in users get the account menu.
		if(LoginUserID < 1) inflater.inflate(R.menu.menu_signoutstate, menu);
		else inflater.inflate(R.menu.menu_signinstate, menu);
		
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			// Opens the signed-in user's friends list with "isFollower" set to false.
			Bundle bdFriends = new Bundle();
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			
			Intent itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade,R.anim.hold);		
			break;
		case R.id.MENU_SETTINGS:
			Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
			startActivity(itSettings);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_SIGNIN:
			Intent Signin = new Intent(thisContext,SignIn.class);
			startActivity(Signin);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_SIGNUP:
			Intent Signup = new Intent(thisContext,SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case R.id.MENU_SIGNOUT: 
			// Sign-out asks for confirmation; the same listener handles both buttons.
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);

			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface).setNegativeButton("No", SignOutInterface);

			closedialog.show();
			
			break;
			
		}

		return super.onOptionsItemSelected(item);
	}
	
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int whichButton){
			// Only "Yes" signs out; "No" just lets the dialog close.
			if(whichButton == DialogInterface.BUTTON_POSITIVE){
				Thread thread = new Thread(new Runnable(){
					
					@Override
					public void run(){
						
						// Preferences are cleared on a worker thread; the message and the move to
						// the main screen run back on the UI thread.
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								StaticMethod.MessageBox(thisContext, "Sign out");
								StaticMethod.GoToMain(thisContext);
							}
							
						});
						
					}
					
				});
				thread.start();
				
			}
		}
	};

}
