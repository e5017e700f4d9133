/*
 * Shows a paged grid of the newest looks and a ranking list, and flips between the two with a 3D
 * rotation of a shared container. onCreate finds the views, attaches listeners, reads the session,
 * then getFirstData fetches the ranking and the first content page on a worker thread and binds
 * both on the UI thread. When a grid or list scrolls to its last loaded item while idle, a paged
 * fetch runs on a worker thread and appends the results to that view's adapter. The page counters,
 * the max-index counters and the end-of-data flags are shared fields that tie these steps
 * together. LoginUserID from the stored session decides whether feed, upload, my page, event and
 * detail navigation open or show the login popup.
 */
package app.fendenia.look;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.FlipperGesture;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.Rotate3dAnimation;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.feed.FeedMain;
import app.fendenia.main.CommonVariables;
import app.fendenia.main.Content_SimpleAdapter;
import app.fendenia.main.Content_WhichListAdapter;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_Simple;
import app.fendenia.models.RankingData;
import app.fendenia.models.RankingList;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Look;
import app.fendenia.soap.You;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookMainNew extends Activity {
	String strSearchTerm = "ALL";
    /**
     * Gender filter passed to GetWhichInterestingList; the How request passes its own literal "A"
     * instead.
     */
    String strGender = "A";
    /**
     * Number of items requested per page for both the How and the Which requests.
     */
    int intPageSize = 40;
    String TAG = CommonVariables.Tag;
    
    //Top_Area
    LinearLayout linEventLayout;
    LinearLayout linMyRanking;
    LinearLayout linRankingButtons;
    TextView txtRank;
    TextView txtPoint;
    ImageView btnGoEventPage;
    
    LinearLayout linLookButtons;
    ImageView imgLookbtnNew;
    ImageView imgLookbtnLovely;
  
    //Grid Area
    GridView HowGridview; // 0
    GridView WhichGridview; // 1
    List<Content_Simple> HowList; // 0 Items
    List<Content_Which_Simple> WhichList; // 1 Items
    List<Content_Simple> HowAddList; // 0 Items
    List<Content_Which_Simple> WhichAddList; // 1 Items
    Content_SimpleAdapter Adapter1;
    Content_WhichListAdapter Adapter2;
    /**
     * Index of the last loaded How item; the scroll listener compares it with the last visible
     * position. Set to size - 1 after the first load and raised by each appended page, e.g. 40
     * items give 39, and a second page of 40 gives 79.
     */
    int HowGridviewMaxCount;
    /**
     * Same role for the Which views; it starts at the int default 0 and only grows by the sizes of
     * appended pages.
     */
    int WhichGridviewMaxCount;
    
    // lists
    ListView RankingListView; // 0
    ListView whichListView; // 1
    
    
    //Buttons
    ImageButton btnLook;
    ImageButton btnFeed;
    ImageButton btnUpload;
    ImageButton btnMyPage;
    ImageButton btnSearch;
    ImageButton btnHome;
    ImageButton btnTranslate;
    View.OnTouchListener buttonTouch;
    /////////////////////////////////////////
	
	Context thisContext;
    /**
     * 1-based number of the last How page requested; the first load uses page 1 and each paged
     * fetch pre-increments it.
     */
    int Howpagecnt = 1;
    int Whichpagecnt = 1;
    /**
     * Set to true once a paged fetch returns an empty list, so later idle scrolls at the bottom
     * send no request.
     */
    boolean isHowScrollEnd = false;
    boolean isWhichScrollEnd = false;
    boolean lock = false;
    
    //Session
    HashMap<String, String> MySession;
    /**
     * 0 means signed out; every sign-in check in this class treats values below 1 as not signed
     * in.
     */
    int LoginUserID = 0;
    String AuthKey;  
    //////////////////////////////////////////
    //ViewFlipper
    ViewFlipper tableflipper;
    ViewFlipper listFlipper;
    RelativeLayout rel_layoutmain;
    FlipperGesture tableFlipperGesture;
    GestureDetector tablegestureDetector;
    View.OnTouchListener tableGestureListener;
    FlipperGesture listFlipperGesture;
    GestureDetector listgestureDetector;
    View.OnTouchListener listGestureListener;
    
    int gridFlipperPageSize = 2;
    /**
     * Current flipper page, kept in the range 1..gridFlipperPageSize by gridGetPage.
     */
    int gridFlipperPage = 1;
    
    int listFlipperPageSize = 2;
    int listFlipperPage = 1;
    
    ViewGroup mContainer;
    
    ImageView imgGoRankHistory;
    //////////////////////////////////////////
    
    RankingList RankListBox;
    List<RankingData> RankingDataList;
    
    /**
     * True while the grid flipper is shown and false while the list flipper is shown; SwapViews
     * toggles it and the translate button artwork depends on it.
     */
    boolean isTableViewFlipper = true;
 /// Call the Menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }
	
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		// The stored UserID must be a numeric string, because Integer.parseInt throws on any other
		// value, including null.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");	
	}
	
	@Override
	protected void onResume() { 
		// Re-reads the session on every return to this screen, so a sign-in or sign-out done in
		// another activity takes effect here.
		super.onResume();
		getMySession();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Runs each time the menu is about to show, so clearing and re-inflating from a fresh
	    // session keeps the menu in step with the current sign-in state.
	    menu.clear();
	    getMySession();
	    MenuInflater inflater = getMenuInflater();
	    
	    if(LoginUserID<1){	    	
	    	inflater.inflate(R.menu.menu_signoutstate, menu);
	    } else {
	    	inflater.inflate(R.menu.menu_signinstate, menu);
	    }
	    return super.onPrepareOptionsMenu(menu);
	}
	
	// Menu choose
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 
		// Each navigating case uses the same fade/hold transition; unknown ids fall through to the
		// superclass result.
		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			// The my-page entry calls a StaticMethod helper instead of opening a user page.
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			//My FRIENDS;
			Bundle bdFriends = new Bundle();
            bdFriends.putInt("UserID", LoginUserID);
            //Pass the bool to Dont't show me Followers and show me Following
            bdFriends.putBoolean("isFollower", false);
            Intent itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
            itFriends.putExtras(bdFriends);
            startActivity(itFriends);
            overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_FINDFRIENDS:
			//Go To Find Friends Page;
			Intent itFindFriends = new Intent(getApplicationContext(), FindFriendsPhoneNumber.class);
            startActivity(itFindFriends);
            overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SETTINGS:
			//Settings Page
			Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
            startActivity(itSettings);
            overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNOUT:
			//Sign Out;
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);

			// Both dialog buttons share SignOutInterface, which acts only on the positive button,
			// so "No" simply closes the dialog.
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
			.setPositiveButton("Yes", SignOutInterface)
			.setNegativeButton("No", SignOutInterface);
			closedialog.show();
			break;	
		case R.id.MENU_SIGNIN:
			Intent Signin = new Intent(thisContext, SignIn.class);
            startActivity(Signin);
            overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNUP:
			Intent Signup = new Intent(thisContext, SignUp.class);
            startActivity(Signup);
            overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Sign Out ;
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				//Sign Out ;
				new Thread(new Runnable() {
					public void run() {
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable() {
							public void run() {
								StaticMethod.MessageBox(thisContext , "Sign out");
								StaticMethod.GoToMain(thisContext);
							}
						});
					}
				}).start();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initWidget fills the view fields that bindEventListener attaches to, and
        // getMySession sets LoginUserID before getFirstData uses it in the ranking request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookmain);
        initWidget();
        bindEventListener();
        getMySession();
        getFirstData();
	}
		 
	private void initWidget() {
		// Assigned first because the helpers and listeners below take thisContext.
		thisContext = this;
		
		linEventLayout =(LinearLayout) findViewById(R.id.linEventLayout);
		linMyRanking =(LinearLayout) findViewById(R.id.linMyRanking);
		linRankingButtons =(LinearLayout) findViewById(R.id.linRankingButtons);
		txtRank =(TextView) findViewById(R.id.txtRank);
		txtPoint =(TextView) findViewById(R.id.txtPoint);
		btnGoEventPage =(ImageView) findViewById(R.id.btnGoEventPage);
		btnGoEventPage.setOnClickListener(btListener);
		
		linLookButtons =(LinearLayout) findViewById(R.id.linLookButtons);
		imgLookbtnNew =(ImageView) findViewById(R.id.imgLookbtnNew);
		imgLookbtnLovely =(ImageView) findViewById(R.id.imgLookbtnLovely);
	  
		imgGoRankHistory =(ImageView) findViewById(R.id.imgGoRankHistory);
		imgGoRankHistory.setOnClickListener(btListener);
		
		btnHome = (ImageButton) findViewById(R.id.btnHome);
	    btnHome.setOnClickListener(btListener);
	    
		// Starts with the "new" button shown as active, matching the newest-content list this
		// screen loads.
		imgLookbtnNew.setBackgroundResource(R.drawable.look_btn_new_active);
		imgLookbtnLovely.setBackgroundResource(R.drawable.look_btn_lovely_normal);
		
		mContainer =(ViewGroup) findViewById(R.id.lookcontainer);
        // Keeps the drawing cache across animations, which the container's 3D rotation reuses on
        // every frame.
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        
        //View Flipper
        btnTranslate = (ImageButton) findViewById(R.id.btnTranslate);
        
	    // These list views are built in code, not taken from the layout; RankingListView is placed
	    // on screen only by HowBindListView once ranking data exists.
	    RankingListView = new ListView(this); 
	    whichListView = new ListView(this);
	    whichListView.setOnItemClickListener(listListener);
        tableflipper = (ViewFlipper)findViewById(R.id.tableFlipper);
        listFlipper = (ViewFlipper)findViewById(R.id.listFlipper);

		HowGridview = (GridView)findViewById(R.id.grid1);
 
	    WhichGridview = (GridView)findViewById(R.id.grid2);
	    rel_layoutmain = (RelativeLayout)findViewById(R.id.rel_layoutmain);

	    btnLook = (ImageButton)findViewById(R.id.btnLook);
	    btnFeed = (ImageButton)findViewById(R.id.btnFeed);
	    btnUpload = (ImageButton)findViewById(R.id.btnUpload);
	    btnMyPage = (ImageButton)findViewById(R.id.btnMyPage);
	    btnSearch = (ImageButton)findViewById(R.id.btnSearch);
	}

	private void bindEventListener() {
		// Must run first: it creates the gesture detectors for the flippers and attaches the
		// press-state touch listener to the buttons.
		TouchEventListenerInit();
		HowGridview.setOnScrollListener(scrollListener);
		WhichGridview.setOnScrollListener(scrollListener);
 
		whichListView.setOnScrollListener(scrollListener);
		btnTranslate.setOnClickListener(btListener);
		
		
		imgLookbtnLovely.setOnClickListener(btListener);
		btnLook.setOnClickListener(btListener);
		btnFeed.setOnClickListener(btListener);
		
		btnUpload.setOnClickListener(btListener);
		btnMyPage.setOnClickListener(btListener);
		btnSearch.setOnClickListener(btListener);
	}

	private void getFirstData() {
		// The screen size is measured on the UI thread and captured as finals so the worker's UI
		// callback can hand it to the grid adapter.
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final int deviceWidth = displayMetrics.widthPixels;
		final int deviceHeight = displayMetrics.heightPixels; 
				
		// The progress dialog opens before the thread starts, and each branch below dismisses it
		// on the UI thread.
		StaticMethod.proGressDialog(thisContext);
			
		new Thread(new Runnable() {
			public void run() {
				
				// Both requests run in turn on the worker thread; a failed ranking gives null but
				// does not stop the grid from loading.
				RankListBox = GetRankingList();
				HowList = GetHowNewList(Howpagecnt);
				
				// A null HowList means the request threw; only an error message is shown and no
				// grid is bound.
				if (HowList == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext ,
									"Internet Connection Error" , "Error", null);
						}
					});
				} else {
					// Computed on the worker thread before binding, e.g. 40 items give 39, the
					// position of the last cell.
					HowGridviewMaxCount = HowList.size() - 1;

					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							HowBindGridView(deviceWidth, deviceHeight);
							HowBindListView();
						}
					});
				}
			}
		}).start();
	}
	
	
	/**
	 * Moves the grid page one step forward or back with wrap-around; with a size of 2, going
	 * forward from page 2 gives 1 and going back from page 1 gives 2.
	 */
	private void gridGetPage(boolean plusminus){
		if(plusminus){
			if(gridFlipperPageSize == gridFlipperPage){
				gridFlipperPage = 1;
			} else {
				gridFlipperPage ++;
			}
		}else{
			if(gridFlipperPage == 1){
				gridFlipperPage = gridFlipperPageSize;
			} else {
				gridFlipperPage --;
			}
		}
	}
	
	private void gridFlipperPageSet(){
	}
	
	/**
	 * Same wrap-around stepping as gridGetPage, applied to the list flipper's page.
	 */
	private void listGetPage(boolean plusminus){
		if(plusminus){
			if(listFlipperPageSize == listFlipperPage){
				listFlipperPage = 1;
			} else {
				listFlipperPage ++;
			}
		}else{
			if(listFlipperPage == 1){
				listFlipperPage = listFlipperPageSize;
			} else {
				listFlipperPage --;
			}
		}
	}
	
	private void listFlipperPageSet(){
	}
	
	/**
	 * Builds one gesture detector per flipper, each wrapping a FlipperGesture for that flipper,
	 * and one touch listener that swaps button artwork while a button is pressed.
	 */
	private void TouchEventListenerInit() {
		// Gesture detection
		tableFlipperGesture = new FlipperGesture(tableflipper,this);
		tablegestureDetector = new GestureDetector(tableFlipperGesture);
		tableGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean isGestureActed = false;
				
				// The detector returns true only when FlipperGesture handled the gesture; only
				// then is the page index moved, in the direction FlipperGesture left in PlusMinus.
				if (tablegestureDetector.onTouchEvent(event)) {
					isGestureActed = true;
					gridGetPage( tableFlipperGesture.PlusMinus );
					gridFlipperPageSet();
					
					
					return isGestureActed;
				} else {
					return isGestureActed;
				}

			}
		};
		
		///////////////////////////////////////////
		listFlipperGesture = new FlipperGesture(listFlipper,this);
		listgestureDetector = new GestureDetector(listFlipperGesture);
		listGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean isGestureActed = false;

				if (listgestureDetector.onTouchEvent(event)) {
					isGestureActed = true;
					listGetPage( listFlipperGesture.PlusMinus );
					listFlipperPageSet();
					return isGestureActed;
				} else {
					return isGestureActed;
				}

			}
		};
		
		 // While a finger is down or moving, each button shows its touch drawable; any other
		 // action (up or cancel) restores its resting drawable. btnLook rests on its active image
		 // because this is the Look screen.
		 buttonTouch = new View.OnTouchListener() { 
			 public boolean onTouch(View v, MotionEvent event) {
				    switch(v.getId()){
				    case R.id.btnFeed:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnFeed.setBackgroundResource(R.drawable.feed_touch);
						} else {
							btnFeed.setBackgroundResource(R.drawable.feed_normal);
						}
				    	break;
				    case R.id.btnLook:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnLook.setBackgroundResource(R.drawable.look_touch);
						} else {
							btnLook.setBackgroundResource(R.drawable.look_active);
						}
			    		
				    	break;
				    case R.id.btnUpload:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnUpload.setBackgroundResource(R.drawable.upload_touch);
						} else {
							btnUpload.setBackgroundResource(R.drawable.upload_normal);
						}
				    	break;
				    	
				    case R.id.btnMyPage:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnMyPage.setBackgroundResource(R.drawable.mypage_touch);
						} else {
							btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
						}
				    	break;
				    	
				    case R.id.btnSearch:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnSearch.setBackgroundResource(R.drawable.search_touch);
						} else {
							btnSearch.setBackgroundResource(R.drawable.search_normal);
						}
				    	break;
				    case R.id.btnHome:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
				    		btnHome.setBackgroundResource(R.drawable.top_home_touch);
						} else {
							btnHome.setBackgroundResource(R.drawable.top_home_normal);
						}
				    	break;
				    case R.id.imgLookbtnLovely:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
				    		imgLookbtnLovely.setBackgroundResource(R.drawable.look_btn_lovely_touch);
						} else {
							imgLookbtnLovely.setBackgroundResource(R.drawable.look_btn_lovely_normal);
						}
				    	break;
				    case R.id.btnTranslate:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
				    		// The translate button's artwork depends on the current mode, so the
				    		// pressed state keeps that mode's icon family.
				    		if(isTableViewFlipper)btnTranslate.setBackgroundResource(R.drawable.top_grid_touch);
				    		else btnTranslate.setBackgroundResource(R.drawable.trophy);
						} else {
							if(isTableViewFlipper)btnTranslate.setBackgroundResource(R.drawable.top_grid_normal);
				    		else btnTranslate.setBackgroundResource(R.drawable.trophy);
						}
				    	break;
				    case R.id.btnGoEventPage:
				    	if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
				    		btnGoEventPage.setBackgroundResource(R.drawable.btn_event_notice_touch);
						} else {
							btnGoEventPage.setBackgroundResource(R.drawable.btn_event_notice_normal);
						}
				    	break;
				    }
			        // Returning false leaves the event unconsumed, so the same touch still reaches
			        // the click listener btListener.
			        return false;
			    }
			};
			
			btnHome.setOnTouchListener(buttonTouch);
			btnTranslate.setOnTouchListener(buttonTouch);
			btnLook.setOnTouchListener(buttonTouch);
			btnFeed.setOnTouchListener(buttonTouch); 
			btnUpload.setOnTouchListener(buttonTouch);
			imgLookbtnLovely.setOnTouchListener(buttonTouch);
			btnGoEventPage.setOnTouchListener(buttonTouch);
			btnMyPage.setOnTouchListener(buttonTouch);
			btnSearch.setOnTouchListener(buttonTouch);
	}

	// Loads the next page when a grid or list is scrolled to its last item
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Work happens only when scrolling stops; a last visible position equal to the max index
		// means the last loaded item is on screen.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				try {
					if (view.getId() == HowGridview.getId()){
						if (HowGridviewMaxCount == view.getLastVisiblePosition()) {
							if (isHowScrollEnd == false){
								// The listener is already on the UI thread, so runOnUiThread runs
								// the Runnable at once; the fetch itself starts its own worker
								// thread.
								runOnUiThread(new Runnable() {
									public void run() {
										HowAddgridData();
									}
								});
							}
						}
					}
					if (view.getId() == WhichGridview.getId()){
						if (WhichGridviewMaxCount == view.getLastVisiblePosition()) {
							if (isWhichScrollEnd == false){
								runOnUiThread(new Runnable() {
									public void run() {
									}
								});
							}
						}
					}
					
					if (view.getId() == RankingListView.getId()){
						if (HowGridviewMaxCount == view.getLastVisiblePosition()) {
							if (isHowScrollEnd == false){
								runOnUiThread(new Runnable() {
									public void run() {
										HowAddlistData();
									}
								});
							}
						}
					}
					
					if (view.getId() == whichListView.getId()){
						if (WhichGridviewMaxCount == view.getLastVisiblePosition()) {
							if (isWhichScrollEnd == false){
								runOnUiThread(new Runnable() {
									public void run() {
										WhichAddlistData();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the checks is logged and swallowed, so a scroll event
					// cannot close the activity.
					Log.i(TAG, "gridView.setOnScrollListener : " + e.toString());
				}

			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	 
	/**
	 * Fetches the next Which page on a worker thread and appends it to whichListView's adapter,
	 * growing WhichGridviewMaxCount by the page size.
	 */
	private void WhichAddlistData() {
		StaticMethod.proGressDialog(this);
		whichlistAdapter = (WhichListAdapter) whichListView.getAdapter();

		new Thread(new Runnable() {
			public void run() {
				// Whichpagecnt is pre-incremented, so the first paged call asks for page 2.
				WhichAddList = GetWhichInterestingList(++Whichpagecnt);
				
					runOnUiThread(new Runnable() {
						public void run() {
							// The null check runs on the UI thread, where the dialog must be
							// dismissed before the error message is shown.
							if (WhichAddList == null) {
								StaticMethod.dismissProgressdig();
								StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
								return;
							}
							WhichGridviewMaxCount += WhichAddList.size();
							if (WhichAddList.size() != 0) {
								for (int i = 0; i < WhichAddList.size(); i++) {
									whichlistAdapter.add(WhichAddList.get(i));
								}
								whichlistAdapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
								
							} else {
								// An empty page marks the end of the Which data, so no more
								// fetches follow.
								isWhichScrollEnd = true;
								StaticMethod.dismissProgressdig();
							}
						}
					});
			}
		}).start();
	}

	
	/**
	 * The grid adapter is built from HowList and the screen size; grid taps go to
	 * gridclickListener.
	 */
	private void HowBindGridView(int deviceWidth, int deviceHeight) {
		Adapter1 = new Content_SimpleAdapter(
				getApplicationContext(), R.layout.gridcell, HowList, deviceWidth, deviceHeight);
		HowGridview.setAdapter(Adapter1);
		HowGridview.setOnItemClickListener(gridclickListener);
	}

	/**
	 * Reads the adapter on the UI thread before the worker starts, so the later append targets the
	 * adapter the grid is currently showing.
	 */
	private void HowAddgridData() {
		StaticMethod.proGressDialog(this);
		Adapter1 = (Content_SimpleAdapter) HowGridview.getAdapter();

		new Thread(new Runnable() {
			public void run() {
	
				// A null HowList means the first load failed; no paged request is sent and only
				// the error is shown.
				if (HowList == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext ,
									"Internet Connection Error" , "Error", null);
						}
					});
				} else {
					// The page number is incremented before the request, so the first paged call
					// after the initial load asks for page 2; a failed page is asked again.
					HowAddList = GetHowNewList(++Howpagecnt);
				
					if (HowAddList == null) {
						// Undoing the increment lets the next idle scroll at the bottom ask for
						// the same page again.
						Howpagecnt--;
						runOnUiThread(new Runnable() {
							public void run() {
								StaticMethod.dismissProgressdig();
								StaticMethod.MessageBox(thisContext ,
										"Internet Connection Error" , "Error", null);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								// The max index grows by the page size, e.g. 39 + 40 = 79, so the
								// next check looks for the new last cell.
								HowGridviewMaxCount += HowAddList.size();
								if (HowAddList.size() != 0) {
									for (int i = 0; i < HowAddList.size(); i++) {
										Adapter1.add(HowAddList.get(i));
									}
									Adapter1.notifyDataSetChanged();
									StaticMethod.dismissProgressdig();
								} else {
									// An empty page sets the end flag, which the scroll listener
									// checks before any further How fetch.
									isHowScrollEnd = true;
									StaticMethod.dismissProgressdig();
									
	
								}
							}
						});
					}
				}
			}
		}).start();
	}

	
	/**
	 * Signed-in users open the detail screen with the tapped ContentID, its position and the
	 * ContentIDs of HowList in order, under the sort label "NEW LOOK"; signed-out users get the
	 * login popup.
	 */
	AdapterView.OnItemClickListener gridclickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getId() == HowGridview.getId()) {
				
				if(LoginUserID>=1){
					// Send Which ContentID to Next Activity
					Bundle bdContentID = new Bundle();
					bdContentID.putInt("ContentID", HowList.get(position).ContentID);
					
					// Content List For ALL
					ArrayList<Integer> contentIDList = new ArrayList<Integer>();
					
					// The IDs are added in HowList order, so the "Index" extra equals the tapped
					// item's position in this list.
					for (int i = 0 ; i < HowList.size() ; i++)
						contentIDList.add(HowList.get(i).ContentID);
					
					bdContentID.putInt("Index", position);
					bdContentID.putString("sortString", "NEW LOOK");
					bdContentID.putIntegerArrayList("ListContentID", contentIDList);
					
					Intent itHowDetailView = new Intent(getApplicationContext(), HowDetailView.class);
					itHowDetailView.putExtras(bdContentID);
					startActivity(itHowDetailView);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				
				} else {
					StaticMethod.PopupLoginActivity(thisContext);
				}
			}
			if (parent.getId() == WhichGridview.getId()) {
				// A Which grid tap only shows a message with the item title and its position.
				StaticMethod.MessageBox(getApplicationContext(), WhichList.get(position).Title+ ", position :" + position );
			}
		}
	};

	/**
	 * Field set by HowAddlistData from RankingListView's adapter; HowBindListView builds its
	 * adapter in a local variable of the same name.
	 */
	RankingListAdapter rankingAdapter;

	/**
	 * Shows the event button or the look buttons according to isEvent, and shows the user's own
	 * rank row only when a rank is present. It then sets the ranking adapter and adds
	 * RankingListView into its frame; nothing changes when no ranking data came back.
	 */
	private void HowBindListView() {
		// A failed ranking request leaves RankListBox null; the grid shows without the ranking.
		RankingDataList = RankListBox == null ? null : RankListBox.list;
		
		if(RankingDataList !=null){
			// isEvent of 0 means no event is running, so the event button is hidden and the look
			// buttons are shown.
			if(RankListBox.isEvent == 0){
				btnGoEventPage.setVisibility(View.GONE);
				linLookButtons.setVisibility(View.VISIBLE);
			} else {
				btnGoEventPage.setVisibility(View.VISIBLE);
			}
			// A null Rank hides the user's own rank row; otherwise it shows the rank and the point
			// total.
			if(RankListBox.MyRank.Rank==null){
				linMyRanking.setVisibility(View.GONE);
			}else{
				linMyRanking.setVisibility(View.VISIBLE);
				txtRank.setText("MY RANK :"+ RankListBox.MyRank.Rank);
				txtPoint.setText("MY POINT :"+ RankListBox.MyRank.Point);
			}
			
			RankingListAdapter rankingAdapter = new RankingListAdapter(this,
					R.layout.rankinglistlayout, RankingDataList);
			
			RankingListView.setAdapter(rankingAdapter);
			FrameLayout howbox = (FrameLayout) findViewById(R.id.frmLook_HowListbox);// Box
			// The view is added on each call; getFirstData is the only caller and calls it once.
			howbox.addView(RankingListView);
			RankingListView.setOnItemClickListener(listListener);
		}
	}
	/**
	 * Paged fetch for the ranking list; it uses the same Howpagecnt, HowGridviewMaxCount and
	 * isHowScrollEnd as the grid paging, so a page fetched from either view moves both views'
	 * counters.
	 */
	private void HowAddlistData() {
		StaticMethod.proGressDialog(this);
		rankingAdapter = (RankingListAdapter) RankingListView.getAdapter();

		new Thread(new Runnable() {
			public void run() {
				HowAddList = GetHowNewList(++Howpagecnt);
				if (HowAddList == null) {
					// Undoing the increment means a failed page is requested again on the next
					// bottom scroll.
					Howpagecnt--;
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext ,
									"Internet Connection Error" , "Error", null);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							HowGridviewMaxCount += HowAddList.size();
							if (HowAddList.size() != 0) {
								for (int i = 0; i < RankingDataList.size(); i++) {
									rankingAdapter.add(RankingDataList.get(i));
								}
								rankingAdapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							} else {
								// An empty page sets the shared How end flag, which stops paging
								// for both the grid and the ranking list.
								isHowScrollEnd = true;
								StaticMethod.dismissProgressdig();
								
							}
						}
					});
				}
			}
		}).start();
	}
	
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {// ListView
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int index,
				long id) {
			// A tap on a ranking row opens that user's home page with its UserID; any other list
			// shows a plain message.
			if (listView.equals(RankingListView)) {
				Bundle bdUserID = new Bundle();
				bdUserID.putInt("UserID",RankingDataList.get(index).UserID);
				Intent itUserHomePage = new Intent(
						getApplicationContext(), UserHomePage.class);
				itUserHomePage.putExtras(bdUserID);
				startActivity(itUserHomePage);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				StaticMethod.MessageBox(getApplicationContext(), "Which Listview Click!!");
			}
		}
	};
	
	////
	private View.OnClickListener btListener = new View.OnClickListener() {
		// Feed, upload, my page and the event button need a signed-in user (LoginUserID of 1 or
		// more); search, home, lovely, rank history and translate work for anyone.
		public void onClick(View v) {
			switch (v.getId()) {			
				case R.id.btnFeed:
					if(LoginUserID<1){
						StaticMethod.PopupLoginActivity(thisContext);
					} else {
						Intent itFeedMain = new Intent(
								getApplicationContext(), FeedMain.class);
						startActivity(itFeedMain);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
		        	break;
				case R.id.btnUpload:
					if(LoginUserID<1){
						StaticMethod.PopupLoginActivity(thisContext);
					} else {
						Intent itUploadMain = new Intent(
								getApplicationContext(), UploadMain.class);
						startActivity(itUploadMain);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
		        	break;
				case R.id.btnMyPage:
					if(LoginUserID<1){
						StaticMethod.PopupLoginActivity(thisContext);
					} else {
						Bundle bdUserID = new Bundle();
						bdUserID.putInt("UserID", LoginUserID);
						// The "Menu" flag goes to UserHomePage together with the signed-in user's
						// own ID.
						bdUserID.putBoolean("Menu", true);
		      
						Intent itUserHomePage = new Intent(
								getApplicationContext(), UserHomePage.class);
						itUserHomePage.putExtras(bdUserID);
						startActivity(itUserHomePage);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
		        	break;
		        	
		        case R.id.btnSearch://SEARCH BUTTONS
		        	Intent itSearch = new Intent(
							getApplicationContext(), SearchUser.class);
					startActivity(itSearch);
					overridePendingTransition(R.anim.fade, R.anim.hold);
		        	break;
				case R.id.btnHome:
					StaticMethod.GoToMain(thisContext);
		        	break;
				case R.id.imgLookbtnLovely:
					Intent itLookMain = new Intent(
							getApplicationContext(), LookMain.class);
					startActivity(itLookMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					// Finishing swaps this screen for LookMain, so Back does not return here.
					finish();
		        	break;
				case R.id.imgGoRankHistory:
					 
							Intent itRankHistory = new Intent(
									getApplicationContext(), RankHistory.class);
							startActivity(itRankHistory);
							overridePendingTransition(R.anim.fade, R.anim.hold);
				        
					break;
				case R.id.btnTranslate:
					if(isTableViewFlipper){
						// Both modes start the same first half-turn from 0 to 90 degrees;
						// SwapViews reads isTableViewFlipper to decide which side to show.
						applyRotation(0,90);
					} else {
						applyRotation(0,90);
					}
					
					break;
				case R.id.btnGoEventPage:
					if(LoginUserID<1){
						StaticMethod.PopupLoginActivity(thisContext);
					} else {

						Bundle bdContentID = new Bundle();
						// HowBindListView makes this button visible only when the ranking reports
						// an event, which is when EventContentID is used.
						bdContentID.putInt("ContentID", RankListBox.EventContentID);
						Intent itHowDetailView = new Intent(getApplicationContext(), HowDetailView.class);
							itHowDetailView.putExtras(bdContentID);
							startActivity(itHowDetailView);
							overridePendingTransition(R.anim.fade, R.anim.hold);
							
					}
					break;
			}
		}
	};
	
	
	/**
	 * Any exception from the request becomes null, which HowBindListView and SwapViews treat as no
	 * ranking.
	 */
	private RankingList GetRankingList() {
		RankingList _temp;
		
		try {
			_temp = You.GetRankingList(LoginUserID);
		} catch (Exception ex) {
			ex.printStackTrace();
			_temp = null;
		}
		return  _temp;
	}
	
	
	/**
	 * Any exception becomes null, which callers treat as a connection error; an empty list instead
	 * means there are no more pages.
	 */
	private List<Content_Simple> GetHowNewList(int pageNumber) {
		List<Content_Simple> _temp;
		try {
			_temp = Look.GetHowNewList("A", pageNumber, intPageSize);
			
		} catch (Exception e) {
			e.printStackTrace();
			_temp = null;
		}
		return _temp;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a hold/fade-out transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}
	
	///////////which method start ///////////////////////////////////////
	WhichListAdapter whichlistAdapter;
	
	/**
	 * Which page request filtered by strGender; as with the How request, an exception becomes
	 * null.
	 */
	private List<Content_Which_Simple> GetWhichInterestingList(int pageNumber) {
		List<Content_Which_Simple> _temp;
		
		try {
			_temp = Look.GetWhichInterestingList(strGender, pageNumber, intPageSize);

		} catch (Exception e) {
			e.printStackTrace();
			_temp = null;
		}
		return _temp;
	}
	
	////////////which method ends ///////
	
	private void applyRotation(float start, float end) {
    	// Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, false);
        // The first half takes 500 ms and accelerates; fillAfter keeps the container at 90
        // degrees, edge-on, until SwapViews starts the second half.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());
        mContainer.startAnimation(rotation);
    }

    /**
     * When the first half ends, it posts SwapViews to the container's queue, so the swap runs
     * after the current animation callback returns.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            mContainer.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
	
    /**
     * Toggles the mode, swaps which flipper is visible, updates the top bar, then turns the
     * container from 270 to 360 degrees with decelerating motion so the new face turns in from
     * edge-on.
     */
    private final class SwapViews implements Runnable {
        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            
            if (isTableViewFlipper) {
            	isTableViewFlipper = false;
                listFlipper.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden flipper's layout space, so the container's size and
                // the rotation center stay the same.
                tableflipper.setVisibility(View.INVISIBLE);
                
               
                // In list mode the button shows the grid icon; in grid mode it shows the trophy,
                // matching the press-state artwork in buttonTouch.
                btnTranslate.setBackgroundResource(R.drawable.top_grid_normal);
                
                // In list mode, the ranking buttons appear only when there is no event (or no
                // ranking loaded). During an event, the look-button bar shows the event title image
                // instead.
                if(RankListBox == null || RankListBox.isEvent==0){
            		linRankingButtons.setVisibility(View.VISIBLE);
            		linLookButtons.setVisibility(View.GONE);
            	} else {
            		linLookButtons.setBackgroundResource(R.drawable.event_rank_title);
                	linRankingButtons.setVisibility(View.GONE);
            	}
                
                imgLookbtnNew.setVisibility(View.GONE);
                imgLookbtnLovely.setVisibility(View.GONE);
                
                
                // The 310 depth pushes the view away at the start of the second half and brings it
                // back to flat at 360.
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                listFlipperPageSet();
            } else {
            	isTableViewFlipper = true;
                tableflipper.setVisibility(View.VISIBLE);
                listFlipper.setVisibility(View.INVISIBLE);
                
                btnTranslate.setBackgroundResource(R.drawable.trophy);
                
                linRankingButtons.setVisibility(View.GONE);
        		linLookButtons.setVisibility(View.VISIBLE);
        		
        		// Clears the event title image the list mode may have set on the bar.
        		linLookButtons.setBackgroundResource(R.color.transparent);
                
                imgLookbtnNew.setVisibility(View.VISIBLE);
                imgLookbtnLovely.setVisibility(View.VISIBLE);
                
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                gridFlipperPageSet();
            }

            // Same duration and fillAfter as the first half, so the full flip takes about one
            // second and ends at rest.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
	
	
}
