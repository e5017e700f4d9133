/*
 * Shows content fetched for the UserID passed in (the How feed) next to a Which interesting feed.
 * Each feed appears as a grid inside tableflipper and as a list inside listFlipper. onCreate
 * fetches page 1 of both feeds on a worker thread and binds the adapters on the UI thread. A
 * shared scroll listener then fetches and appends the next page when a view comes to rest on its
 * last loaded item. The grid and list of one feed share one page number, one last-index counter
 * and one end flag, so a page loaded through either view advances both. The translate button turns
 * the container in two animated halves and swaps which flipper is visible; How items open
 * HowDetailView for signed-in users.
 */
package app.fendenia.userpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.FlipperGesture;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.Rotate3dAnimation;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.main.CommonVariables;
import app.fendenia.main.Content_SimpleAdapter;
import app.fendenia.main.Content_WhichListAdapter;
import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_Simple;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Look;
import app.fendenia.soap.You;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UsersLook extends Activity {
	//GestureDetector
	GestureDetector tablegestureDetector,listgestureDetector;	
	View.OnTouchListener tableGestureListener, listGestureListener, buttonTouch;
	FlipperGesture tableFlipperGesture, listFlipperGesture;

	/**
	 * Held so the anonymous listeners and worker threads can show dialogs against this activity.
	 */
	Context thisContext;
	int UserID;
	String UserName;
	
	String strSearchTerm = "ALL", strGender ="A";
	/**
	 * Page size sent with every How and Which request. A full first page of 40 makes the last
	 * loaded index 39.
	 */
	int intPageSize = 40;
	
	String TAG = CommonVariables.Tag;
 
    //Flipper  
 	ViewFlipper tableflipper, listFlipper;
 	RelativeLayout rel_layoutmain ;
 	ImageButton btnTranslate;
 	LinearLayout mainbottom;
 	
 	ListView howListView,whichListView;
 	TextView txtUsersLookTitle;
 	HowListAdapter  howlistAdapter;
 	WhichListAdapter whichlistAdapter;	
 	
 	//Flipper boolean
    boolean	isTableViewFlipper=true ;
    
    //gridview Adapter
    Content_SimpleAdapter Adapter1;
    Content_WhichListAdapter Adapter2;
    
    //How interesting paging
    List<Content_Simple> HowList;
    /**
     * Number of the last How page requested with success. It starts at 1 for the page onCreate
     * loads; the append methods raise it before each request and lower it again when that request
     * fails.
     */
    int Howpagecnt = 1;
    List<Content_Simple> HowAddList;
    
  	//Which interesting paging
    List<Content_Which_Simple> WhichList;    
    /**
     * Which counterpart of Howpagecnt, raised before each append request and lowered by
     * WhichPageFailed.
     */
    int Whichpagecnt = 1;
    List<Content_Which_Simple> WhichAddList;
    
	//HashMap user session
	HashMap<String, String> MySession;
	
	String AuthKey;
	
    //gridview count
  	GridView HowGridview;
  	GridView WhichGridview;
	/**
	 * Index of the last loaded How item, used as the trigger position for both How views. A first
	 * page of 40 gives 39, and a second page of 40 moves it to 79.
	 */
	int HowGridviewMaxCount;
	/**
	 * Same for Which; onCreate sets it to -1 when the first Which fetch fails.
	 */
	int WhichGridviewMaxCount;
	
	//Interesting How
	ViewGroup mContainer;
	/**
	 * Set once a page comes back empty; after that neither How view asks for more. A failed
	 * request leaves it false.
	 */
	boolean isHowScrollEnd = false;
	boolean isWhichScrollEnd = false;
	boolean lock = false;
	
	/**
	 * Item clicks and the menu treat a value of 1 or more as signed in. getMySession refreshes it,
	 * and sign out sets it to 0.
	 */
	int LoginUserID =0;
	
	//Flipper Page
	int gridFlipperPageSize = 2, gridFlipperPage = 1;
	/**
	 * Flipper page counters; gridGetPage and listGetPage keep each one within 1..PageSize,
	 * wrapping at both ends.
	 */
	int listFlipperPageSize = 2, listFlipperPage = 1;
	
	/**
	 * Gridview Scroll Listener
	 */		
  	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
     	@Override
     	public void onScrollStateChanged(AbsListView view, int scrollState) {
     	// Only SCROLL_STATE_IDLE is handled, so the next page is asked for once scrolling stops,
     	// not on every frame of a fling.
     	switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          try{ 
	          // The checks tell the views apart by id and append only when the last visible
	          // position equals the last loaded index, meaning the view rests on its final item.
	          // Scroll callbacks arrive on the UI thread, so runOnUiThread runs each append at
	          // once; the append methods move the request itself to a worker thread.
	          if (view.getId() == HowGridview.getId() && 
	        		  HowGridviewMaxCount == view.getLastVisiblePosition() && isHowScrollEnd == false)
	          {      
		          runOnUiThread(new Runnable() {
		             @Override
		             public void run() { HowAddgridData(); } });
		          
	         }
	         if (view.getId() == WhichGridview.getId() && WhichGridviewMaxCount == view.getLastVisiblePosition() 
	        		 && isWhichScrollEnd == false) 
	         {	      
		         runOnUiThread(new Runnable() {
		               @Override
		               public void run() { WhichAddgridData(); } });
		          
	         } 
	         
	         // The How list checks the same counter and flag as the How grid, since one page
	         // number drives both How views.
	         if (view.getId() == howListView.getId() && HowGridviewMaxCount == view.getLastVisiblePosition() && isHowScrollEnd == false)
	          {
	        	 
		         runOnUiThread(new Runnable() {
		            @Override
		            public void run() { HowAddlistData(); } });
		          
	         }
	         if (view.getId() == whichListView.getId() && WhichGridviewMaxCount == view.getLastVisiblePosition() 
	        		 && isWhichScrollEnd == false) 
	         {
	        
		         runOnUiThread(new Runnable() {
		               @Override
		               public void run() { WhichAddlistData(); } });
	         } 
          // Any exception thrown by the checks ends handling of this event without loading
          // anything.
          break; } catch (Exception e) { break; } }}
           
     	@Override
     	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
     	} };
  
     /**
	  * Gridview Click Listener
	  */
  	AdapterView.OnItemClickListener gridclickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// How To Interesting
		if (parent.getId() == HowGridview.getId()) {

			// Only signed-in users can open a detail; everyone else gets the login popup from
			// StaticMethod.
			if (LoginUserID >= 1) {
				Bundle bdContentID = new Bundle();
				bdContentID
						.putInt("ContentID", HowList.get(position).ContentID);

				// The detail screen gets the IDs of every item currently in HowList, in order,
				// plus the tapped Index, so it can step between items.
				ArrayList<Integer> contentIDList = new ArrayList<Integer>();
				for (int i = 0; i < HowList.size(); i++)
					contentIDList.add(HowList.get(i).ContentID);

				bdContentID.putInt("Index", position);
				bdContentID.putString("sortString", UserName + "' LOOKS");
				bdContentID.putIntegerArrayList("ListContentID", contentIDList);

				Intent itHowDetailView = new Intent(getApplicationContext(),
						HowDetailView.class);
				itHowDetailView.putExtras(bdContentID);
				startActivity(itHowDetailView);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else
				StaticMethod.PopupLoginActivity(thisContext);

		}
		// Which interesting
		if (parent.getId() == WhichGridview.getId()) {
			// Taps on the Which grid only show the item title and position.
			StaticMethod.MessageBox(getApplicationContext(), WhichList
					.get(position).Title + ", position :" + position);
		}

	}

	};     
     
	private void getMySession()
	{
		MySession = MyPreferences.getSignInSession(thisContext);

		// Integer.parseInt throws NumberFormatException unless the session map holds a number
		// under UserID.
		LoginUserID = Integer.parseInt(MySession.get("UserID") );
		AuthKey = MySession.get("AuthKey");
	}
	
  	/* onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userslook);       
        thisContext = this;
        
        //Bundle 
        Bundle extras = getIntent().getExtras();		
		// The launching intent must carry UserID and UserName; if it has no extras, getExtras()
		// returns null and this line throws.
		UserID = extras.getInt("UserID");
		UserName = extras.getString("UserName");		
        
		txtUsersLookTitle = (TextView) findViewById(R.id.txtUsersLookTitle);
		txtUsersLookTitle.setText(StaticMethod.SubStringbyByte(UserName, 16, ".."));
		
		mContainer = (ViewGroup) findViewById(R.id.lookcontainer);
        // Keeps the children's drawing caches during animations, so the 3D turn of mContainer
        // draws from cached views.
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);		
        btnTranslate = (ImageButton)findViewById(R.id.btnTranslate);
        
        // These list views are built in code and only join their FrameLayouts in HowBindListView
        // and WhichBindListView, after the first data arrives.
        howListView = new ListView(this);		
	    whichListView = new ListView(this);
	    howListView.setOnItemClickListener(listListener);
	    whichListView.setOnItemClickListener(listListener);	 
    	
 		// flipper layout
 		tableflipper = (ViewFlipper) findViewById(R.id.tableFlipper);
 		listFlipper = (ViewFlipper) findViewById(R.id.listFlipper);
 		
 		//Viewflipper gridview
  		HowGridview = (GridView) findViewById(R.id.grid1);
  		WhichGridview = (GridView) findViewById(R.id.grid2);

  		// get Screen Size
  		rel_layoutmain = (RelativeLayout) findViewById(R.id.rel_layoutmain);	 	
 	    // Screen size in pixels, read once here and handed to the grid adapters when they are
 	    // built.
 	    DisplayMetrics displayMetrics = new DisplayMetrics(); 
 	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
  		final int deviceWidth = displayMetrics.widthPixels;
  		final int deviceHeight = displayMetrics.heightPixels; 
				
		// Touch Mode Select Listener
		TouchEventListenerInit(); // TouchEventInit

  		// Gridview ScrollListener
  		HowGridview.setOnScrollListener(scrollListener);
  		WhichGridview.setOnScrollListener(scrollListener);
  		// All four views share one scroll listener, which tells them apart by id.
  		howListView.setOnScrollListener(scrollListener);
  		whichListView.setOnScrollListener(scrollListener);

  		// ProgressDialog
  		StaticMethod.proGressDialog(this);
  		
		// Thread ~!(GetAPI List)
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Page 1 of How decides the outcome. If it fails, nothing is bound, the Which feed
				// is never fetched, and only the error is shown.
				HowList = GetHowNewList(Howpagecnt);
				if (HowList == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
						}
					});
					
					
				} else {
					WhichList = GetWhichInterestingList(Whichpagecnt);					
					HowGridviewMaxCount =  HowList.size() - 1;
					// A failed Which fetch leaves the Which views unbound and unpaged; the How views
					// still show.
					isWhichScrollEnd = WhichList == null;
					WhichGridviewMaxCount =  isWhichScrollEnd ? -1 : WhichList.size() - 1;
					
					StaticMethod.dismissProgressdig();
	            	// These two UI posts run in order: the How views bind first, then the Which
	            	// views or the Which error.
	            	runOnUiThread(new Runnable() {
					@Override
			    	public void run() {
					// Bind DataSource (Gridview)
					HowBindGridView(deviceWidth,deviceHeight);
					HowBindListView();
						
				} });
	 
	    		//Thread UI Interest
	    		runOnUiThread(new Runnable() {
				@Override
		    	public void run() {
					if (WhichList == null) {
						StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
						return;
					}
					WhichBindGridView(deviceWidth,deviceHeight);
					WhichBindListView();
	    	  		} });
	    		

	    		} } }).start();
	 
	 	/* how,which change button*/
	 	btnTranslate.setOnClickListener(btListener);
	 	// Read after the fetch thread has started; LoginUserID is only consulted when items are
	 	// tapped or the menu is built.
	 	getMySession();
    }

    /**
     * Steps gridFlipperPage forward when plusminus is true and back otherwise, wrapping at both
     * ends. With size 2, page 2 forward gives 1 and page 1 back gives 2.
     */
    private void gridGetPage(boolean plusminus)
    {
    	if(plusminus)
    	{
	    	if(gridFlipperPageSize == gridFlipperPage)
	    	  gridFlipperPage =1;
	    	else
	    	  gridFlipperPage++;
    	}
	    else
	    {
	    	if(gridFlipperPage == 1)
	    	  gridFlipperPage = gridFlipperPageSize;
	    	else
	    	  gridFlipperPage--;
	    }
			
    }

    private void gridFlipperPageSet(){
    }
    
    
    /**
     * Same wrapping step as gridGetPage, applied to listFlipperPage and listFlipperPageSize.
     */
    private void listGetPage(boolean plusminus)
    {
    	if(plusminus)
    	{
	    	if(listFlipperPageSize == listFlipperPage)
	    		listFlipperPage =1;
	    	else
	    		listFlipperPage++;
    	}
	    else
	    {
	    	if(listFlipperPage == 1)
	    		listFlipperPage = listFlipperPageSize;
	    	else
	    		listFlipperPage--;
	    }
			
    }

    private void listFlipperPageSet(){
    }
 
  	/* TouchEvent OnClick Listener*/
    private void TouchEventListenerInit()
    { 
    	//TableFlipper(Grid) Touch Listener
    	tableFlipperGesture = new FlipperGesture(tableflipper,this);
    	// Each flipper gets its own FlipperGesture and detector; that gesture's PlusMinus field is
    	// read as the step direction once the detector reports it consumed a touch.
    	tablegestureDetector = new GestureDetector(tableFlipperGesture);	
    	tableGestureListener =new View.OnTouchListener(){
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {  			
  			// A touch the detector consumes also steps the page counter; other touches return
  			// false and go on to normal handling.
  			if( tablegestureDetector.onTouchEvent(event)  )
  			{
  				gridGetPage(tableFlipperGesture.PlusMinus);
  				gridFlipperPageSet();
  				return true;
  		     
  			}
  			return false;  			
  		}};
  		
  		
  		//listFlipper(List) Touch Listener
    	listFlipperGesture = new FlipperGesture(listFlipper,this);
    	listgestureDetector = new GestureDetector(listFlipperGesture);	
    	listGestureListener =new View.OnTouchListener(){
  		@Override
    	public boolean onTouch(View v, MotionEvent event) {  			
  			if( listgestureDetector.onTouchEvent(event)  ) 
  			{
  				listGetPage(listFlipperGesture.PlusMinus);
  				listFlipperPageSet();
  				return true;
  			}
  			return false;  			
  		}};

  		// Swaps the button background between pressed and normal images while a finger is down or
  		// moving, picking the grid or list set by isTableViewFlipper. Returning false lets the
  		// click still reach btListener.
  		buttonTouch = new View.OnTouchListener() {
  	        @Override
  	        public boolean onTouch(View v, MotionEvent event) {

  	        	switch (v.getId()){
  		    	case R.id.btnTranslate:
  		    	if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE  )
  		    	{
  		    		if(isTableViewFlipper) btnTranslate.setBackgroundResource(R.drawable.top_grid_touch);
  		    		else btnTranslate.setBackgroundResource(R.drawable.top_list_touch);
  		    	}
  		    	else
  		    	{
  		    		if(isTableViewFlipper) btnTranslate.setBackgroundResource(R.drawable.top_grid_normal);
  		    		else btnTranslate.setBackgroundResource(R.drawable.top_list_normal);
  		    	}
  		    	break; }
  			   return false; }	      
  		};
  		
  		btnTranslate.setOnTouchListener(buttonTouch);
    }
    
    /**
     * Which interesting content Gridview bind
     * 
     * @param deviceWidth,deviceHeight (Gridview width,height)
     */
    private void WhichBindGridView(int deviceWidth,int deviceHeight)
    {
		// Builds the Which grid adapter over WhichList with the screen size; WhichAddgridData
		// later appends through whatever adapter the grid holds.
		Adapter2 = new Content_WhichListAdapter(getApplicationContext(),R.layout.gridcell,WhichList,deviceWidth,deviceHeight);
		WhichGridview.setAdapter(Adapter2);
		WhichGridview.setOnItemClickListener(gridclickListener);
    }
    
    // As on the How side: the error is shown and the failed page is asked for again at the next
    // scroll.
    private void WhichPageFailed()
    {
		// Steps back the page number raised before the failed request and leaves the end flag
		// false. The next idle scroll on the last item then asks for the same page again.
		Whichpagecnt--;
		StaticMethod.dismissProgressdig();
		StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
    }
    
    /**
     * Which interesting content Add Gridview bind
     */
    private void WhichAddgridData()
    {
    	StaticMethod.proGressDialog(this);
		// Taken from the grid itself, so the append targets the adapter the grid shows; items are
		// added on the UI thread.
		Adapter2 = (Content_WhichListAdapter) WhichGridview.getAdapter();

    	new Thread(new Runnable() {
        @Override
        public void run() {
          	// Pre-increment, so the first append after onCreate asks for page 2. The null check
          	// runs on the UI thread, where WhichPageFailed undoes the increment.
          	WhichAddList = GetWhichInterestingList(++Whichpagecnt);  		
	      		runOnUiThread(new Runnable() {
  	            @Override
  	            public void run() { 
			    	if (WhichAddList == null) {
			    		WhichPageFailed();
			    		return;
			    	}
			    	// The last index grows by the number of items returned. An empty page leaves
			    	// it unchanged and sets the end flag, which stops further requests from both
			    	// Which views.
			    	WhichGridviewMaxCount +=  WhichAddList.size(); 
			    	if(WhichAddList.size() != 0)
			    	{  
			    		for(int i=0;i<WhichAddList.size();i++)  Adapter2.add( WhichAddList.get(i));
			    		Adapter2.notifyDataSetChanged();
			    		StaticMethod.dismissProgressdig();			    	
			    	}
			    	else
			    	{
			    		isWhichScrollEnd =true;
			    		StaticMethod.dismissProgressdig();
			    	} }});

	    	 }}).start();
    	
    }
    //bind which listview
    private void WhichBindListView()
    {    	  
    	// Builds the list adapter over WhichList and inserts the code-made ListView into its box.
    	// This runs once, from onCreate, and a view can have only one parent.
    	WhichListAdapter whichAdapter = new WhichListAdapter(this, R.layout.whichlistlayout, WhichList);
    	whichListView.setAdapter(whichAdapter);
    	FrameLayout whichbox = (FrameLayout)findViewById(R.id.frmLook_WhichListbox);
    	whichbox.addView(whichListView);
    }

    //get which listview data
    private void WhichAddlistData()
    {
    	StaticMethod.proGressDialog(this);
		// Same append flow as WhichAddgridData but through the list adapter. Both methods advance
		// the shared Whichpagecnt and WhichGridviewMaxCount.
		whichlistAdapter = (WhichListAdapter) whichListView.getAdapter();    	
    	
        new Thread(new Runnable() {
        @Override
        public void run() {
          	WhichAddList = GetWhichInterestingList(++Whichpagecnt);  		
	      		runOnUiThread(new Runnable() {
  	            @Override
  	            public void run() { 
			    	if (WhichAddList == null) {
			    		WhichPageFailed();
			    		return;
			    	}
			    	WhichGridviewMaxCount +=  WhichAddList.size(); 
			    	if(WhichAddList.size() != 0)
			    	{  
			    		for(int i=0;i<WhichAddList.size();i++)  whichlistAdapter.add( WhichAddList.get(i));
			    		whichlistAdapter.notifyDataSetChanged();
			    		StaticMethod.dismissProgressdig();			    	
			    	}
			    	else
			    	{
			    		isWhichScrollEnd =true;
			    		StaticMethod.dismissProgressdig();
			    	} }});

	    	 }}).start();
    }    
    
    /**
     * How to interesting content Gridview bind
     * @param deviceWidth,deviceHeight (Gridview width,height)
     */
    private void HowBindGridView(int deviceWidth,int deviceHeight)
    {
		// How counterpart of WhichBindGridView: the adapter wraps HowList with the screen size,
		// and taps go to gridclickListener.
		Adapter1 = new Content_SimpleAdapter(getApplicationContext(),R.layout.gridcell,HowList,deviceWidth,deviceHeight);
		HowGridview.setAdapter(Adapter1);
		HowGridview.setOnItemClickListener(gridclickListener);
    }
    
    /**
     * How to interesting content Add Gridview bind
     */
    private void HowAddgridData()
    {
    	StaticMethod.proGressDialog(this);
		// Taken from the grid itself, so the append targets the adapter the grid shows.
		Adapter1 = (Content_SimpleAdapter) HowGridview.getAdapter();

    	new Thread(new Runnable() {
        @Override
        public void run() {
        	// The page number is incremented before the request, so the first call after onCreate
        	// asks for page 2. A failed request steps it back.
        	HowAddList = GetHowNewList(++Howpagecnt);
	    	// Null means the request failed. Nothing is appended and the end flag stays clear, so
	    	// the next scroll asks for the same page again.
	    	if(HowAddList == null)
	    	{ 
	    		Howpagecnt--;
				runOnUiThread(new Runnable() {
				@Override
				public void run() {  
					StaticMethod.dismissProgressdig();
					StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
				} }); 
	    	}
	    	else
	    	{
	    		runOnUiThread(new Runnable() {
	            @Override
	            public void run() { 
			    	HowGridviewMaxCount +=  HowAddList.size(); 
			    	if(HowAddList.size() != 0)
			    	{  
			    		for(int i=0;i<HowAddList.size();i++)  Adapter1.add(HowAddList.get(i));
			    		Adapter1.notifyDataSetChanged();
			    		StaticMethod.dismissProgressdig();			    	
			    	}
			    	else
			    	{
			    		isHowScrollEnd =true;
			    		StaticMethod.dismissProgressdig();
			    	} }}); } }}).start();
    	
    }

    //bind how listview
    private void HowBindListView()
    {    	  
    	 // Runs once, from onCreate, and inserts the code-made How ListView into its box.
    	 HowListAdapter howAdapter = new HowListAdapter(this, R.layout.howlistlayout, HowList);
    	 howListView.setAdapter(howAdapter);
    	 FrameLayout howbox = (FrameLayout)findViewById(R.id.frmLook_HowListbox);
    	 howbox.addView(howListView);	    	 
    }
    
    //get how listview data
    private void HowAddlistData()
    {
    	StaticMethod.proGressDialog(this);
		// List twin of HowAddgridData: same page counter, failure step-back and end flag, but
		// items are appended through the list adapter.
		howlistAdapter = (HowListAdapter) howListView.getAdapter();    	
    	
        new Thread(new Runnable() {
        @Override
        public void run() {
        	HowAddList = GetHowNewList(++Howpagecnt);
	    	if(HowAddList == null)
	    	{ 
	    		Howpagecnt--;
				runOnUiThread(new Runnable() {
				@Override
				public void run() {  
					StaticMethod.dismissProgressdig();
					StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
				} }); 
	    	}
	    	else
	    	{
	    		runOnUiThread(new Runnable() {
	            @Override
	            public void run() { 
			    	HowGridviewMaxCount +=  HowAddList.size(); 
			    	if(HowAddList.size() != 0)
			    	{  
			    		for(int i=0;i<HowAddList.size();i++)  howlistAdapter.add(HowAddList.get(i));
			    		howlistAdapter.notifyDataSetChanged();
			    		StaticMethod.dismissProgressdig();			    	
			    	}
			    	else
			    	{
			    		isHowScrollEnd =true;
			    		StaticMethod.dismissProgressdig();
			    	} }}); } }}).start();
    } 
    
     /**
     * List View(How, Which) item click listener
     */
     AdapterView.OnItemClickListener listListener= new AdapterView.OnItemClickListener() {
 	@Override
 	public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3) {
         // Both list views share this listener, and equals tells them apart.
         if(listView.equals(howListView)){
         
			if (LoginUserID >= 1) {

				Bundle bdContentID = new Bundle();
				bdContentID
						.putInt("ContentID", HowList.get(index).ContentID);
				
				ArrayList<Integer> contentIDList = new ArrayList<Integer>();
				for (int i = 0; i < HowList.size(); i++)
					contentIDList.add(HowList.get(i).ContentID);
				
				bdContentID.putInt("Index", index);
				bdContentID.putString("sortString", UserName +"' LOOKS");
				bdContentID.putIntegerArrayList("ListContentID", contentIDList);
					
				Intent itHowDetailView = new Intent(getApplicationContext(),
						HowDetailView.class);
				itHowDetailView.putExtras(bdContentID);
				startActivity(itHowDetailView);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else
				StaticMethod.PopupLoginActivity(thisContext);
		}
        else{
    	 // Taps on the Which list only show a fixed message.
    	 StaticMethod.MessageBox(getApplicationContext(), "Which Listview Click!!");
         }
        }
    };
    
    
    /**
     * The user's looks (How interesting) request List
     * @param page (page number)
     * @return list< Content_Simple >, or null on error
     */
    private List<Content_Simple> GetHowNewList(int page)
    {
    	// Returns the ContentList of the response for UserID and this page. On an IO or XML parse
    	// error it prints the stack trace and returns null, which every caller treats as a
    	// connection error.
    	List<Content_Simple> tempList=null;
    	 
        try { 	
          Content_List content_List = You.MyLooksHow(UserID, page, intPageSize);
  		  tempList = content_List.ContentList;
        } 
        catch (IOException e) {  e.printStackTrace();  } 
        catch (XmlPullParserException e) {  e.printStackTrace(); } 
    	 
        return tempList;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Called after super, so the closing transition uses hold for the screen being shown and
    	// fadeout for this one.
    	overridePendingTransition(R.anim.hold, R.anim.fadeout);
    }
    
    /**
     * Which interesting request  List  
     * @param page (page number)
     * @return list< Content_Which_Simple >, or null on error
     */
    private List<Content_Which_Simple> GetWhichInterestingList(int page)
    {
    	List<Content_Which_Simple> tempList=null;
    	try {
    		// Sends strGender with the page and page size, without UserID. Errors become null, as
    		// in GetHowNewList.
    		tempList = Look.GetWhichInterestingList(strGender, page, intPageSize);
    	
    	} catch (IOException e) {  e.printStackTrace();  } 
        catch (XmlPullParserException e) {  e.printStackTrace(); }
    	return tempList;
    }

 /**
     * btListener	
     *
     */ 
    private View.OnClickListener btListener = new View.OnClickListener(){

    	@Override
    	public void onClick(View v) {
    		switch (v.getId()){
    		
    		 //grid/list switch button
    		case R.id.btnTranslate:	 
                // Both states start the same first half, 0 to 90 degrees; SwapViews decides which
                // flipper ends up visible.
                if (isTableViewFlipper) {
                    applyRotation(0, 90);
                } else  {
                    applyRotation(0, 90);
                }
    		    break;
    		    
    		 
    		} 
        } };
    
      private void applyRotation(float start, float end) {
          // Find the center of the container
          final float centerX = mContainer.getWidth() / 2.0f;
          final float centerY = mContainer.getHeight() / 2.0f;

          // Create a new 3D rotation with the supplied parameter
          // The animation listener is used to trigger the next animation
          final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0, false);
          rotation.setDuration(500);
          rotation.setFillAfter(true);
          rotation.setInterpolator(new AccelerateInterpolator());
          // When the first half ends, DisplayNextView posts SwapViews, which swaps the flippers
          // and runs the second half.
          rotation.setAnimationListener(new DisplayNextView());

          mContainer.startAnimation(rotation);
      }
      
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         return super.onCreateOptionsMenu(menu);
     }
     
     @Override
     public boolean onPrepareOptionsMenu(Menu menu) {
     	// Called before each showing, so the menu is cleared and rebuilt from a fresh session
     	// read. A sign-in or sign-out done on another screen shows up here.
     	menu.clear();
     	getMySession();
         MenuInflater inflater = getMenuInflater();
         if (LoginUserID < 1)
             inflater.inflate(R.menu.menu_signoutstate, menu);
         else
             inflater.inflate(R.menu.menu_signinstate, menu);

         return super.onPrepareOptionsMenu(menu);
     }
     
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
     	
         switch (item.getItemId()) {
         case R.id.MENU_MYPAGE:
         	StaticMethod.goKaKaoLink(thisContext);  //kakao
         	break;
         	
         case R.id.MENU_MYFRIENDS:
			Bundle bdFriends = new Bundle();

			// Opens the friends list of the signed-in user, not of the user whose content is
			// shown.
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(getApplicationContext(),UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);

			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

         case R.id.MENU_FINDFRIENDS:
			Intent itFindFriends = new Intent(getApplicationContext(),FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);

			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
         case R.id.MENU_SETTINGS:
			
			Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
			startActivity(itSettings);

			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
          
         case R.id.MENU_SIGNOUT:
          	// Both buttons use SignOutInterface, which acts only on the positive one.
          	final AlertDialog.Builder closedialog = new AlertDialog.Builder( thisContext);
  			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
  					.setPositiveButton("Yes", SignOutInterface)
  					.setNegativeButton("No", SignOutInterface);
  			closedialog.show();
         	break;
          
          //Sign out view !!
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
     
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			// "No" does nothing beyond closing the dialog.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						// Clears the stored session off the UI thread and resets LoginUserID; the
						// message and the move to the main screen then run on the UI thread.
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable() {
							@Override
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
     
	 private final class DisplayNextView implements Animation.AnimationListener {
		 @Override
		 public void onAnimationStart(Animation animation) {
     	}

         @Override
         public void onAnimationEnd(Animation animation) {
             // Posted rather than run here, so the swap runs from the container's queue after this
             // callback returns.
             mContainer.post(new SwapViews());
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }
     }

     private final class SwapViews implements Runnable {
         @Override
         public void run() {
             final float centerX = mContainer.getWidth() / 2.0f;
             final float centerY = mContainer.getHeight() / 2.0f;
             Rotate3dAnimation rotation;

             // Grid showing: switch to the list flipper. The button then shows the grid image, for
             // the view the next tap brings back.
             if (isTableViewFlipper) {
            	 
            	isTableViewFlipper = false;
         		listFlipper.setVisibility(View.VISIBLE);
         		tableflipper.setVisibility(View.INVISIBLE);
         		
         		btnTranslate.setImageDrawable(getResources().getDrawable(R.drawable.top_grid_normal));

                 // Runs 270 to 360 degrees, so it starts edge-on, as the first half was at 90
                 // degrees; both branches pass the same values.
                 rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                 listFlipperPageSet();
             
             } else {
            	 
            	isTableViewFlipper = true;
        		tableflipper.setVisibility(View.VISIBLE);
        		listFlipper.setVisibility(View.INVISIBLE);
        		
                btnTranslate.setImageDrawable(getResources().getDrawable(R.drawable.top_list_normal));

                 rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                 gridFlipperPageSet();
             }

             // Same duration and fill as the first half, but decelerating, so the turn eases out.
             rotation.setDuration(500);
             rotation.setFillAfter(true);
             rotation.setInterpolator(new DecelerateInterpolator());
             mContainer.startAnimation(rotation);
         }
     }  
}
