/*
 * Sends the comma-joined numbers from StaticMethod.getPhoneNumbers, with the country code, to
 * Account.FindFriendsPhoneNumber and lists the RelationData rows it returns. Each onResume
 * rebuilds the number string and calls setListViewFirst. That method shows a progress dialog,
 * fetches on a worker thread, and hands the result to the UI thread, which builds a fresh ListView
 * inside FriendsContainer. Tapping a row opens that user's home page. FriendsAddlistData appends a
 * further page to the shown adapter, guarded by Friendsrcnt, FriendsMaxCount and
 * isFriendsScrollEnd, which the scroll listener checks. The options menu and sign-out flow work as
 * in FindFriendsMain.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.PersonListAdapter;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.RelationData;
import app.fendenia.models.UserProfile_All;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Account;
import app.fendenia.soap.You;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFriendsPhoneNumber extends Activity{
		
	FrameLayout FriendsContainer;
	Button btnFindFriendsAddressBook;
	HashMap<String,String> MySession;
	String AuthKey;
	Context thisContext;
	int LoginUserID=0;
	/**
	 * Comma-joined device numbers sent with every lookup; this string is rebuilt on each resume.
	 */
	String PhoneNumbers = "";	
	List<RelationData> FriendsList;
	List<RelationData> AddFriendsList;	
	ListView FriendsListView;
	PersonListAdapter FriendsAdapter;
	
	ViewGroup mContainer;
	UserProfile_All UserInfoData;
	String CountryCode;
	/**
	 * Index of the last row in the shown list, e.g. 9 after a first load of 10 rows. The scroll
	 * listener loads more only when the last visible position equals it.
	 */
	int FriendsMaxCount;
	int intFullCountFriends;
	int intPageSize = 10;
	String TAG = CommonVariables.Tag;	
	/**
	 * Page counter starting at 1; FriendsAddlistData pre-increments it before each extra request.
	 */
	int Friendsrcnt=1;
	/**
	 * Set once an extra page comes back empty, which stops any further loads.
	 */
	boolean isFriendsScrollEnd=false;
	// refer to state menu
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
    	LoginUserID = Integer.parseInt(MySession.get("UserID"));
    	AuthKey = MySession.get("AuthKey");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriendsphonenumber);		
		// initControls sets thisContext, which getMySession needs, so it has to run first.
		initControls();
		getMySession();
	}

	@Override
    protected void onResume() {    	
    	super.onResume();
    	
    	// Runs on every resume, including a return from a user's home page, so the list is fetched
    	// again each time. When no numbers are found, nothing is fetched and the current view
    	// stays.
    	ArrayList<String> PhoneNumberList = StaticMethod.getPhoneNumbers(thisContext);
    	if(PhoneNumberList.size() > 0) {
    		// rebuild the list so numbers from an earlier resume are not repeated
    		PhoneNumbers = "";
    		for(String phone : PhoneNumberList){
    			PhoneNumbers += phone + ",";    			
    		}
    		
    		if(PhoneNumbers.length() > 0) {
    			// Drops the trailing comma: numbers a and b build "a,b," and become "a,b".
    			PhoneNumbers = PhoneNumbers.substring(0, PhoneNumbers.length() - 1);
    		}
    		
    		CountryCode = StaticMethod.getMyNationCode(thisContext);
    		
    		setListViewFirst();
    	}
    
    }
	
	private void initControls(){
		thisContext = this;
		FriendsContainer = (FrameLayout)findViewById(R.id.FriendsContainer);
	}
	
	private void setEventListener(){	
		FriendsListView.setOnItemClickListener(listListener);	
	}	
	
	private void setListViewFirst() {		
		// The progress dialog opens on the UI thread before the worker starts; every path below
		// closes it on the UI thread.
		StaticMethod.proGressDialog(thisContext);
		new Thread(new Runnable() {			
			@Override
			public void run() {									
				FriendsList = GetFriendsList(Friendsrcnt);					
				if(FriendsList!=null)
				{
					int count=FriendsList.size();
					// An empty result, unlike null, means the lookup worked but matched nobody.
					// The dialog's button finishes the activity.
					if(count==0)
					{
						runOnUiThread(new Runnable() {				
							@Override
							public void run() {
								StaticMethod.dismissProgressdig();
								StaticMethod.MessageBox(thisContext, "There's no friends at FendeNia.", "No Friends", null, new DialogInterface.OnClickListener(){
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {
	    								finish();		    								
				    					overridePendingTransition(R.anim.hold,R.anim.fadeout);
	    							}
	    						});
							}
						});
						return;
					}
					// Last index of the first page, e.g. 10 rows give 9.
					FriendsMaxCount=count-1;			
					runOnUiThread(new Runnable() {				
						@Override
						public void run() {									
							FriendsListView();
							StaticMethod.dismissProgressdig();
						}
					});
				}else{
					// A failed lookup closes the progress too and says so; a list already shown stays.
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);
						}
					});
				}
			}
		}).start();
		        
	}
	
	View.OnTouchListener buttonTouch;
	private void TouchEventListenerInit(){
		buttonTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId()){					
					
				}
				return false;
			}
		};
		
		
	}
	
	
	private View.OnClickListener btListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				
			}
		}
	};
	
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> listView, View arg1, int index,
				long arg3) {
						
			Bundle bdUserID = new Bundle();
			// The shown list's row: a failed reload leaves FriendsList null under the shown list.
			bdUserID.putInt("UserID", ((RelationData) listView.getItemAtPosition(index)).UserID);			

			final Intent itUserPageView = new Intent(getApplicationContext(), UserHomePage.class);
			itUserPageView.putExtras(bdUserID);
			
			startActivity(itUserPageView);
			overridePendingTransition(R.anim.fade,R.anim.hold);			
		}
	};
	
	
	/**
	 * Fetches a user's profile with counts. Any exception is swallowed and null is returned.
	 */
	private UserProfile_All getUserProfileAll(int UserID)
	{
		UserProfile_All Profile=null;
		
		try
		{
			// get user profile
			Profile = You.GetUserProfileWithCounts(UserID);
			
		}
		catch(Exception e)
		{
			
		}
		
		return Profile;
	}
	
	private void FriendsListView() {		
		// Each rebuild drops the previous ListView and makes a new one with a new adapter over
		// FriendsList. The item listener is attached afterwards because it belongs to the new
		// view.
		if(FriendsListView != null){
			FriendsContainer.removeAllViews();
		}
		
		FriendsListView = new ListView(this);
		PersonListAdapter defaultFriendsAdapter = new PersonListAdapter(thisContext, R.layout.personlistlayout, FriendsList);
		FriendsListView.setAdapter(defaultFriendsAdapter);		
		FriendsContainer.addView(FriendsListView);
		setEventListener();		
	}	

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int currentGridId = 0;
			switch(scrollState)
			{
			// More rows are requested only when scrolling stops on this list with the last row
			// visible and no empty page seen yet. For example, with 10 rows FriendsMaxCount is 9,
			// so stopping with position 9 visible loads more.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:				
				try 
				{
					currentGridId = FriendsListView.getId();
					if (currentGridId == view.getId() 
					&& FriendsMaxCount == view.getLastVisiblePosition()&&!isFriendsScrollEnd) {							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FriendsAddlistData();
								}
							});
					}					
					
				} 
				catch (Exception e)
				{
					Log.i(TAG, "gridView.setOnScrollListener : " + e.toString());
				}
			}
			
		}
	};
	

	
	private void FriendsAddlistData(){	
		// Any progress dialog still open is closed before a new one opens for this load.
		StaticMethod.dismissProgressdig();
		StaticMethod.proGressDialog(thisContext);
		
		// The adapter is read here on the UI thread, so the worker's rows can later be added to it
		// from the UI thread.
		FriendsAdapter = (PersonListAdapter) FriendsListView.getAdapter();
		
		new Thread(new Runnable() {
			public void run() {									
				List<RelationData> Friendslist = GetFriendsList(++Friendsrcnt);				
				
				// Null means the request failed. isFriendsScrollEnd stays false and the counter steps
				// back, so a later idle scroll at the bottom requests the same page again.
				if(Friendslist == null){
					Friendsrcnt--;
					runOnUiThread(new Runnable() {								
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);									
						}
					});
				}else{
					AddFriendsList=Friendslist;
					runOnUiThread(new Runnable() {								
						public void run() {
							// New rows extend the last index: 9 plus 5 new rows gives 14, the last
							// index of 15 rows. An empty page adds 0 and sets isFriendsScrollEnd
							// instead.
							FriendsMaxCount+=AddFriendsList.size();
							if(AddFriendsList.size()!=0){
								for(int i = 0; i < AddFriendsList.size(); i++)
								{
									FriendsAdapter.add(AddFriendsList.get(i));
								}
								FriendsAdapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							}else{
								isFriendsScrollEnd=true;
								StaticMethod.dismissProgressdig();
							}
						}
					});		
				}
			}
		}).start();
		
	}	
	
	/**
	 * Sends the auth key, user ID, country code and joined numbers. Any exception is printed and
	 * turns into null, which callers treat as a network failure, while an empty list means no
	 * matches.
	 */
	private List<RelationData> GetFriendsList(int page)
	{				
		List<RelationData> Friendslst=null;		
		try 
		{
			Friendslst=Account.FindFriendsPhoneNumber(AuthKey, LoginUserID, CountryCode, PhoneNumbers);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}		
		return Friendslst;
	}	
	
	
	
	/////////////////////// the method for action bar //////////////////////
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
		// The menu is rebuilt before each showing from the stored session, so a sign-in or
		// sign-out on another screen shows here. A user ID below 1 picks the signed-out menu.
		menu.clear();
		getMySession();
		MenuInflater inflater = getMenuInflater();
		if(LoginUserID < 1)
		{
			inflater.inflate(R.menu.menu_signoutstate, menu);
		}
		else
		{
			inflater.inflate(R.menu.menu_signinstate, menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			// Opens the signed-in user's own friends list with isFollower false.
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
			// Only the positive button signs out; the negative button shares the listener and does
			// nothing beyond closing the dialog.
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
	/////////////////////// the method for action bar //////////////////////
	
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// The session is cleared off the UI thread; the notice and the move to the main
				// screen run back on the UI thread.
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
