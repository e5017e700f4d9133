/*
 * Shows the follower and following lists of the user whose id arrives in the "UserID" extra, each
 * as a paged list that sits inside a container and is flipped into view with a 3D rotation.
 * onCreate wires the controls and listeners, reads the signed-in session, then starts worker
 * threads that fetch the profile name and the first page of each list through static calls on You,
 * handing every UI change back through runOnUiThread. When a list stops scrolling with its last
 * loaded row visible, the next page is fetched and appended to its adapter, until a page comes
 * back empty. Page counters, last-row indexes and end flags are kept per list and shared between
 * the worker threads and the UI thread; the options menu changes with the sign-in state.
 */
package app.fendenia.userpage;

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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsMain;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.Rotate3dAnimation;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.PersonListAdapter;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.FriendsList;
import app.fendenia.models.RelationData;
import app.fendenia.models.UserProfile_All;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.You;

import java.util.HashMap;
import java.util.List;

public class UserFriendsList extends Activity {

	/**
	 * Set in initControls and used for dialogs, adapters and preferences; it must be set before
	 * any background thread starts.
	 */
	Context thisContext;
	
	//친구수 출력을 위한 선언
	TextView txtFriendState;
	//맴버 이름 출력을 위한 선언
	TextView txtUsersLookTitle;
	
	//FrameLayout 선언
	FrameLayout frmFollowerListbox,frmFollowingListbox;
	RelativeLayout rel_layoutmain;
	/**
	 * Both lists are created in code with no layout id and are only added to their frames once the
	 * first page has arrived.
	 */
	ListView FollowerListView,FollowingListView;
	
	//페이지 한계를 정함
	int intPageSize=10;
	
	String TAG = CommonVariables.Tag;
	
	//친구 수 저장
	int intFullCountFollower;
	/**
	 * Totals reported by the server, not the number of rows loaded; each page fetch overwrites
	 * them and swapFollowFollowingViewstate shows the one for the visible list.
	 */
	int intFullCountFollowing;
	
	//사용자 정보
	UserProfile_All UserInfoData;
	//사용자 Key
	int UserID;
	String UserName;
	//컨테이너 선언
	ViewGroup mContainer;
	
	

	//팔로워/팔로잉 전환 버튼
	ImageButton btnTranslate;
	/**
	 * 1-based number of the last page requested per list; the add methods raise it before fetching
	 * and lower it again if the fetch fails.
	 */
	int Followercnt=1;
	int Followingcnt=1;
	/**
	 * Set once a page comes back with no rows and never cleared, so that list stops asking for
	 * more pages.
	 */
	boolean isFollowerScrollEnd=false;
	boolean isFollowingScrollEnd=false;
	
	//상단의 뷰중 현재 출력중인 뷰 여부
	boolean isFollower = true;
	//팔로워 관리변수
	int FollowerMaxCount;
	/**
	 * Backing data for the first follower adapter; onItemClick looks up the tapped row by index in
	 * this list.
	 */
	List<RelationData> FollowerList;
	List<RelationData> AddFollowerList;
	PersonListAdapter FollowerAdapter;
	//팔로잉 관리변수
	int FollowingMaxCount;
	/**
	 * FollowingMaxCount is the index of the last loaded row: a first page of 10 gives 9, and a
	 * second page of 10 raises it to 19. The scroll listener compares it with the last visible
	 * position.
	 */
	List<RelationData> FollowingList;
	List<RelationData> AddFollowingList;
	PersonListAdapter FollowingAdapter;
	
	/**
	 * 0 stands for signed out; onPrepareOptionsMenu treats any value below 1 that way.
	 */
	int LoginUserID=0;
	String AuthKey;
	HashMap<String, String> MySession;
	

	
	
	/**
	 * Reloads the stored session; parseInt throws NumberFormatException if the stored "UserID" is
	 * null or not numeric.
	 */
	private void getMySession(){
		//쉐어드 프래퍼런스에서 값을 불러와서 집어넣고
		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// initControls must run before setEventListener and TouchEventListenerInit because it
		// creates the list views and finds the button. getMySession must run before
		// setListViewFirst because the page fetches send LoginUserID.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfriendslist);
			
		
		
		//컨트롤 이벤트 등록
		initControls();
		setEventListener();
		TouchEventListenerInit();
		
		getMySession();
		setListViewFirst();
		
	}
	
	//초기화
	private void initControls(){
		//액티비티 인텐트 받기
		Bundle extras = getIntent().getExtras();
		// A missing key yields 0 for the user id and false for isFollower, which then opens on the
		// following list.
		UserID = extras.getInt("UserID");
		isFollower = extras.getBoolean("isFollower");
	
		thisContext = this;
		
		//프레임레이아웃
		frmFollowerListbox = (FrameLayout) findViewById(R.id.frmFollowerListbox);
		frmFollowingListbox = (FrameLayout)findViewById(R.id.frmFollowingListbox);
		rel_layoutmain = (RelativeLayout)findViewById(R.id.rel_layoutmain);
			//친구수 관리
		txtFriendState = (TextView)findViewById(R.id.txtFriendState);
		//보여질 멤버 타이틀
		txtUsersLookTitle = (TextView)findViewById(R.id.txtUsersLookTitle);
			//팔로워&팔로잉 변환
		mContainer = (ViewGroup)findViewById(R.id.FriendsContainer);
		// Keeps the drawing caches of the children made for animation, which the flip animation
		// reuses.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		btnTranslate = (ImageButton)findViewById(R.id.btnTranslate);
			//두개의 리스트뷰 생성
		FollowerListView = new ListView(this);
		FollowingListView = new ListView(this);
	}
	
	//이벤트 리스너 초기화
	private void setEventListener(){
		FollowerListView.setOnItemClickListener(listListener);
		FollowingListView.setOnItemClickListener(listListener);
		FollowerListView.setOnScrollListener(scrollListener);
		FollowingListView.setOnScrollListener(scrollListener);
		btnTranslate.setOnClickListener(btListener);
	}
	
	//리스트뷰 초기 셋팅
	private void setListViewFirst(){
		
		//사용자 데이터 불러오기
		StaticMethod.proGressDialog(thisContext);
		new Thread(new Runnable(){
			public void run(){
				UserInfoData = getUserProfileAll(UserID);
				if(UserInfoData==null){
					runOnUiThread(new Runnable(){
						public void run(){
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox
							(thisContext, "Internet Connection Error", "Error",null);
						}
					});
				}else{
					runOnUiThread(new Runnable(){
						public void run(){
							UserName= UserInfoData.UserProfile.UserName;
							txtUsersLookTitle.setText(UserName);
						}
					});
				}
			}
		}).start();
		//팔로워/팔로잉 리스트 데이터
		new Thread(new Runnable(){
			public void run(){
				// The following page is fetched only after the follower page succeeds, so one
				// failed request shows one message from this thread.
				FriendsList followerdata = GetFollowerList2(Followercnt);
				
				if(followerdata==null){
					runOnUiThread(new Runnable(){
						public void run(){
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox
							(thisContext, "Internet Connection Error", "Error",null);
						}
					});
				}else{
					FollowerList = followerdata.list;
					intFullCountFollower = followerdata.FullCount;
					// An empty first page gives -1 here, which the scroll listener can never match
					// as a last visible position.
					FollowerMaxCount=FollowerList.size()-1;
					
					FriendsList followingdata = GetFollowingList2(Followingcnt);
					if(followingdata==null){
						runOnUiThread(new Runnable(){
							public void run(){
								StaticMethod.dismissProgressdig();
								StaticMethod.MessageBox
								(thisContext, "Internet Connection Error", "Error",null);
							}
						});
						// Leaves both list views unbuilt; the dialog has already been dismissed
						// above.
						return;
					}
					FollowingList = followingdata.list;
					intFullCountFollowing = followingdata.FullCount;
					FollowingMaxCount=FollowingList.size()-1;
					// Builds both list views on the UI thread first, then shows whichever one
					// isFollower selects.
					runOnUiThread(new Runnable(){
						public void run(){
							//팔로워 리스트뷰 불러오기
							FollowerListView();
							//팔로잉 리스트뷰 불러오기
							FollowingListView();
							//팔로우 팔로잉 뷰스테이트 적용
							swapFollowFollowingViewstate();
							StaticMethod.dismissProgressdig();
						}
					});
				}
			}
		}).start();
	}
	
	//애니메이션 동작에 따라 뷰 상태를 스왑한다.
	private void swapFollowFollowingViewstate(){
		// The button shows the other list's image, so while followers are visible it offers the
		// following list, and the reverse.
		if(isFollower==true){
			btnTranslate.setBackgroundResource(R.drawable.btn_following_normal);
			rel_layoutmain.setBackgroundResource(R.drawable.follower_bg);
			txtFriendState.setText(""+intFullCountFollower);
			frmFollowerListbox.setVisibility(View.VISIBLE);
			frmFollowingListbox.setVisibility(View.GONE);
		}else{
			btnTranslate.setBackgroundResource(R.drawable.btn_follower_normal);
			rel_layoutmain.setBackgroundResource(R.drawable.following_bg);
			txtFriendState.setText(""+intFullCountFollowing);
			frmFollowerListbox.setVisibility(View.GONE);
			frmFollowingListbox.setVisibility(View.VISIBLE);
		}
	}
	
	View.OnTouchListener buttonTouch;
	/**
	 * Shows the pressed image on down or move and the normal one otherwise. Returning false lets
	 * the click listener still receive the tap.
	 */
	private void TouchEventListenerInit(){
		buttonTouch = new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				switch(v.getId()){
				case R.id.btnTranslate:
					if(event.getAction()== MotionEvent.ACTION_DOWN
							|| event.getAction()== MotionEvent.ACTION_MOVE){
						//버튼 눌려졌을때 스타일
						if(isFollower==true){
							btnTranslate.setBackgroundResource(R.drawable.btn_following_touch);
						}else{
							btnTranslate.setBackgroundResource(R.drawable.btn_follower_touch);
						}
					}else{
						//버튼 원래 스타일
						if(isFollower==true){
							btnTranslate.setBackgroundResource(R.drawable.btn_following_normal);
						}else{
							btnTranslate.setBackgroundResource(R.drawable.btn_follower_normal);
						}
					}
					return false;
				}
				return false;
			}
		};
		btnTranslate.setOnTouchListener(buttonTouch);
	}
	
	
	//사용자 프로파일
	private UserProfile_All getUserProfileAll(int UserID){
		// Any exception leaves null, which setListViewFirst reports as a connection error.
		UserProfile_All rtuserdata=null;
		try{
			rtuserdata = You.GetUserProfileWithCounts(UserID);
		}catch(Exception exec){
			
		}
		return rtuserdata;
	}
	
	//팔로워 리스트
	private void FollowerListView(){
		// Clears child views left from an earlier adapter before a new adapter is built over
		// FollowerList.
		if(FollowerListView.getAdapter()!=null){
			FollowerListView.removeAllViewsInLayout();
		}
		PersonListAdapter DefaultFollowerAdapter =
				new PersonListAdapter(thisContext, R.layout.personlistlayout,FollowerList );
		FollowerListView.setAdapter(DefaultFollowerAdapter);
		frmFollowerListbox.addView(FollowerListView);
	}
	
	//팔로잉 리스트
	private void FollowingListView(){
		if(FollowingListView.getAdapter()!=null){
			FollowingListView.removeAllViewsInLayout();
		}
		PersonListAdapter DefaultFollowingAdapter =
				new PersonListAdapter(thisContext, R.layout.personlistlayout,FollowingList );
		FollowingListView.setAdapter(DefaultFollowingAdapter);
		frmFollowingListbox.addView(FollowingListView);
	}
	
	//팔로워 밑으로 추가
	private void FollowerAddlistData(){
		// Dismissing first keeps a second dialog from opening over one already shown.
		StaticMethod.dismissProgressdig();
		StaticMethod.proGressDialog(thisContext);
		
		FollowerAdapter = (PersonListAdapter)FollowerListView.getAdapter();
		
		new Thread(new Runnable(){
			public void run()
			{
				// The counter is raised on the worker thread, so the page requested is one past
				// the last page loaded.
				FriendsList follower = GetFollowerList2
						(++Followercnt);

				if(follower==null){
					// the failed page is asked for again at the next scroll
					Followercnt--;
					runOnUiThread(new Runnable(){
						public void run(){
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox
							(thisContext, "Internet Connection Error", "Error", null);
						}
					});
				}else{
					AddFollowerList = follower.list;
					intFullCountFollower = follower.FullCount;
					runOnUiThread(new Runnable(){
						public void run()
						{
							// On an empty page this adds 0 and the else branch marks the follower
							// list as finished.
							FollowerMaxCount += AddFollowerList.size();
							if(AddFollowerList.size()!=0){
								for(int i=0; i<AddFollowerList.size(); i++){
									// Rows are appended one by one through the adapter, then one
									// notifyDataSetChanged redraws the list.
									FollowerAdapter.add(AddFollowerList.get(i));
								}
								FollowerAdapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							}else{
								isFollowerScrollEnd=true;
								StaticMethod.dismissProgressdig();
							}
							
						}
					});
				}
			}
		}).start();
	}
	//팔로잉 밑으로 추가
	private void FollowingAddlistData(){
		StaticMethod.dismissProgressdig();
		StaticMethod.proGressDialog(thisContext);
		
		// Mirrors FollowerAddlistData for the following list, with its own counter, max index and
		// end flag.
		FollowingAdapter = (PersonListAdapter)FollowingListView.getAdapter();
		new Thread(new Runnable(){
			public void run()
			{
				FriendsList following = GetFollowingList2
						(++Followingcnt);

				if(following==null){
					Followingcnt--;
					runOnUiThread(new Runnable(){
						public void run(){
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox
							(thisContext, "Internet Connection Error", "Error", null);
						}
					});
				}else{
					AddFollowingList = following.list;
					intFullCountFollowing = following.FullCount;
					runOnUiThread(new Runnable(){
						public void run()
						{
							FollowingMaxCount += AddFollowingList.size();
							if(AddFollowingList.size()!=0){
								for(int i=0; i<AddFollowingList.size(); i++){
									FollowingAdapter.add(AddFollowingList.get(i));
								}
								FollowingAdapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							}else{
								isFollowingScrollEnd=true;
								StaticMethod.dismissProgressdig();
							}
							
						}
					});
				}
			}
		}).start();
	}
	
	
	//팔로워 불러오기
	private FriendsList GetFollowerList(int page){
		FriendsList rtFriendsList=null;
		try{
			rtFriendsList=You.GetFollowerList(UserID, page, intPageSize);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtFriendsList;
	}
	//팔로워 불러오기
		private FriendsList GetFollowerList2(int page){
			FriendsList rtFriendsList=null;
			try{
				rtFriendsList=You.GetFollowerList2(UserID,LoginUserID, page, intPageSize);
			}catch(Exception e){
				e.printStackTrace();
			}
			return rtFriendsList;
		}
	//팔로잉 불러오기
	private FriendsList GetFollowingList(int page){
		FriendsList rtFriendsList=null;
		try{
			rtFriendsList=You.GetFollowingList(UserID, page, intPageSize);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtFriendsList;
	}
	//팔로잉 불러오기
			private FriendsList GetFollowingList2(int page){
				FriendsList rtFriendsList=null;
				try{
					rtFriendsList=You.GetFollowingList2(UserID, LoginUserID, page, intPageSize);
				}catch(Exception e){
					e.printStackTrace();
				}
				return rtFriendsList;
			}
		
	
	//--------------------------------------------------------------------이벤트리스너----------------------------------------------------------------//

	//backButtonEnvet
	public void onBackPressed(){
			super.onBackPressed();
			// Plays the fade-out transition after the activity finishes.
			overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}
	
	
	//스크롤 이벤트 리스너
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		// Left empty; paging is driven only by scroll state changes.
		public void onScroll(AbsListView view, 
                int firstVisibleItem, int visibleItemCount, int totalItemCount){
			
		}
		@Override
		public void onScrollStateChanged(
				AbsListView view, int scrollState) {
			// Only the idle state is handled, so a page is requested after scrolling stops. With
			// 10 rows loaded the max index is 9: once position 9 is visible and the end flag is
			// clear, page 2 is fetched.
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:try{
				// Both lists are built in code and share the no-id value, so the views themselves are
				// compared.
				if (view == FollowerListView) {
				if(FollowerMaxCount== view.getLastVisiblePosition() && 
						isFollowerScrollEnd==false){
					runOnUiThread(new Runnable(){
						public void run(){
							FollowerAddlistData();
						}
					});
				}
				}
				if (view == FollowingListView) {
				if(FollowingMaxCount== view.getLastVisiblePosition() && 
						isFollowingScrollEnd==false){
					runOnUiThread(new Runnable(){
						public void run(){
							FollowingAddlistData();
						}
					});
				}
				}
					// The break sits inside the try, so any exception from the checks is logged
					// and the switch simply ends.
					break;
				}catch(Exception exec){
					Log.i(TAG, "gridView.setOnScrollListener : " + exec.toString());
				}
			}
		}
	};
	
	
	
	//리스트 클릭 이벤트 리스너
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3)
		{
			// The tapped list decides which data list supplies the user id for UserHomePage.
			if(listView.equals(FollowerListView)){
				Bundle bdUserID;
				Intent itUserPageView;
				bdUserID = new Bundle();
				bdUserID.putInt("UserID", FollowerList.get(index).UserID);
				itUserPageView = new Intent(getApplicationContext(), UserHomePage.class);
				itUserPageView.putExtras(bdUserID);
				startActivity(itUserPageView);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}else{
				Bundle bdUserID;
				Intent itUserPageView;
				bdUserID = new Bundle();
				bdUserID.putInt("UserID", FollowingList.get(index).UserID);
				itUserPageView = new Intent(getApplicationContext(), UserHomePage.class);
				itUserPageView.putExtras(bdUserID);
				startActivity(itUserPageView);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	};
	//버튼 클릭 이벤트 리스너
	private View.OnClickListener btListener = new View.OnClickListener(){
		public void onClick(View viewClick){
			switch(viewClick.getId()){
			case R.id.btnTranslate:
				// Only the first half of the flip, 0 to 90 degrees, starts here; DisplayNextView
				// chains the second half.
				applyRotation(0,90);
				break;
			}
			
		}
	};
	
	
	
	
	
	/**
	 * Only the positive button signs out; the negative button just closes the dialog. Preferences
	 * are cleared on a worker thread, then the message and the move to main run on the UI thread.
	 */
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton)
		{	
			// OK 버튼 누를 시 로그아웃 후 메인으로 이동
			if(whichButton == DialogInterface.BUTTON_POSITIVE)
			{
				//로그아웃 처리
				new Thread(new Runnable(){
					public void run(){
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable(){
							public void run(){
								StaticMethod.MessageBox(thisContext, "Sign out");
								StaticMethod.GoToMain(thisContext);
							}});
						}
					}).start();
				}
		}
	};
	
	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 * @param start the start angle at which the rotation must begin
	 * @param end the end angle of the rotation
	 */
	private void applyRotation(float start, float end) {
	
	    // Find the center of the container
	    final float centerX = mContainer.getWidth() / 2.0f;
	    // The center of the container is the pivot, so it spins in place.
	    final float centerY = mContainer.getHeight() / 2.0f;
	    
	    // Create a new 3D rotation with the supplied parameter
	    // The animation listener is used to trigger the next animation
	    final Rotate3dAnimation rotation =
	            new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, false);
	    rotation.setDuration(500);
	    // fillAfter holds the container edge-on at 90 degrees until the second half starts, so the
	    // swap of lists is not seen.
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    rotation.setAnimationListener(new DisplayNextView());

	    mContainer.startAnimation(rotation);
	}
	 // This class listens for the end of the first half of the animation.
    // It then posts a new action that effectively swaps the views when the container
    // is rotated 90 degrees and thus invisible.
    private final class DisplayNextView implements Animation.AnimationListener {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting runs the swap after the current animation pass ends, not inside the
            // callback.
            mContainer.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    private final class SwapViews implements Runnable {

        /**
         * Both branches flip isFollower, refresh the visible frame and run the same 270 to 360
         * turn with depth 310, which brings the container back face-on.
         */
        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation = null;

            if (isFollower) {
            	isFollower = false;
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                swapFollowFollowingViewstate();
            } else {
            	isFollower = true;
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                swapFollowFollowingViewstate();
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and the session reread each time it opens, so it follows sign-in or
		// sign-out done in other activities.
		menu.clear();
		
		getMySession();
		MenuInflater inflater = getMenuInflater();
				
		// A signed-out user (id below 1) gets the signed-out menu.
		if(LoginUserID < 1){
			inflater.inflate(R.menu.menu_signoutstate, menu);
		}else{
			inflater.inflate(R.menu.menu_signinstate,menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent itSignIn, itSignUp, itSettings, itFriends, itFindFriends;
		Bundle bdFriends;
		AlertDialog.Builder closedialog;
		
		switch (item.getItemId()) {
			case R.id.MENU_MYPAGE:
				StaticMethod.goKaKaoLink(thisContext);				
				break;				
				
			case R.id.MENU_SIGNIN:
				itSignIn = new Intent(thisContext, SignIn.class);
				startActivity(itSignIn);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
				
			case R.id.MENU_SIGNOUT:
				// Both buttons share SignOutInterface, which acts only on the positive one.
				closedialog = new AlertDialog.Builder(thisContext);
				closedialog.setTitle("Close")
				.setMessage("Do you want to Sign out?")
				.setPositiveButton("Yes", SignOutInterface)
				.setNegativeButton("No", SignOutInterface);
				closedialog.show();
				break;				
				
			case R.id.MENU_SIGNUP:
				itSignUp = new Intent(thisContext, SignUp.class);
				startActivity(itSignUp);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.MENU_MYFRIENDS:
				// Opens the signed-in user's own list, starting on following, only when another
				// user's list is showing.
				if(UserID != LoginUserID){
				bdFriends = new Bundle();
				bdFriends.putInt("UserID", LoginUserID);
				bdFriends.putBoolean("isFollower", false);
				itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
				itFriends.putExtras(bdFriends);
				startActivity(itFriends);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.MENU_FINDFRIENDS:
				itFindFriends = new Intent(getApplicationContext(), FindFriendsMain.class);
				startActivity(itFindFriends);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.MENU_SETTINGS:
				itSettings = new Intent(getApplicationContext(), SettingsMain.class);
				startActivity(itSettings);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
		}
		// The result of super is returned for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}
}
