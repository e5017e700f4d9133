/*
 * Shows a screen with a paged grid of popular content and, behind it, a ranking list. The user
 * flips between the two with a 3D rotation of their shared container. onCreate finds the widgets,
 * attaches listeners and reads the session. It then fetches the ranking and the first page on a
 * worker thread and binds both views on the UI thread. Scrolling a view to its last loaded item
 * fetches the next page and appends it. Worker threads and UI callbacks share the page counters,
 * the last-index counts and the end-of-data flags. Most navigation buttons first require a
 * signed-in user (LoginUserID of 1 or more).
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

/**
 * Activity holding every widget, adapter and paging counter for the screen; all state lives in
 * these fields, so the worker threads below write straight into them and then hand UI work back
 * through runOnUiThread.
 */
public class LookMain extends Activity {
	// controls
	FlipperGesture tableFlipperGesture; // tableflipper control gesture
	/**
	 * Detector fed by tableGestureListener; it forwards touch events to tableFlipperGesture, whose
	 * PlusMinus direction is read only after onTouchEvent reports a handled gesture.
	 */
	GestureDetector tablegestureDetector;
	FlipperGesture listFlipperGesture; // listflipper control gesture
	GestureDetector listgestureDetector;
	android.view.View.OnTouchListener tableGestureListener;
	android.view.View.OnTouchListener listGestureListener;
	android.view.View.OnTouchListener buttonTouch;
	GridView HowGridview;
	GridView WhichGridview;
	ListView RankingListView;
	ListView whichListView;
	ViewFlipper tableflipper;
	ViewFlipper listFlipper;
	ViewGroup mContainer;
	ImageButton btnHome;
	ImageButton btnTranslate;
	ImageButton btnLook;
	ImageButton btnFeed;
	ImageButton btnUpload;
	ImageButton btnMyPage;
	ImageButton btnSearch;
	RelativeLayout rel_layoutmain;
	LinearLayout linMyRanking;
	LinearLayout linRankingButtons;
	LinearLayout linLookButtons;
	LinearLayout linEventLayout;
	TextView txtRank;
	TextView txtPoint;
	ImageView imgLookbtnNew;
	ImageView imgLookbtnLovely;
	ImageView btnGoEventPage;
	ImageView imgGoRankHistory;

	WhichListAdapter whichlistAdapter;
	Content_SimpleAdapter Adapter1;
	Content_WhichListAdapter Adapter2;
	RankingListAdapter rankingAdapter;

	// variables
	Context thisContext;
	/**
	 * Filter values kept for the service calls; strGender is passed to GetWhichInterestingList,
	 * and intPageSize sets how many items each page request asks for.
	 */
	String strSearchTerm = "ALL";
	String strGender = "A";
	int intPageSize = 40;
	String TAG = CommonVariables.Tag;
	List<Content_Simple> HowList;
	List<Content_Simple> HowAddList;
	List<Content_Which_Simple> WhichList;
	List<Content_Which_Simple> WhichAddList;
	List<RankingData> RankingDataList;
	RankingList RankListBox;
	/**
	 * True while the grid flipper is the visible face; SwapViews toggles it at each rotation, and
	 * buttonTouch uses it to pick the pressed image of btnTranslate.
	 */
	boolean isTableViewFlipper = true;
	/**
	 * One-based page counters; page 1 comes from getFirstData, and each loader pre-increments its
	 * counter before the request.
	 */
	int Howpagecnt = 1;
	int Whichpagecnt = 1;
	/**
	 * Index of the last loaded item, compared with getLastVisiblePosition to detect the end of the
	 * list; for example a first page of 40 sets 39, and a second page of 40 raises it to 79.
	 */
	int HowGridviewMaxCount;
	int WhichGridviewMaxCount;
	/**
	 * Set once a request returns an empty page, after which the scroll listener stops asking for
	 * more.
	 */
	boolean isHowScrollEnd = false;
	boolean isWhichScrollEnd = false;
	boolean lock = false;
	/**
	 * Zero means signed out; every login check in this class tests for a value below 1.
	 */
	int LoginUserID = 0;
	String AuthKey;

	HashMap<String, String> MySession;

	/**
	 * Reads the stored sign-in session into MySession; the "UserID" entry must parse as an int, or
	 * parseInt throws NumberFormatException out of the calling lifecycle method.
	 */
	private void getMySession() {
		MySession = MyPreferences.getSignInSession(thisContext);
		this.LoginUserID = Integer.parseInt(MySession.get("UserID"));
		this.AuthKey = MySession.get("AuthKey");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the session here picks up a sign-in or sign-out done in another activity
		// while this one was paused.
		getMySession();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: bindEventListener uses widgets found by initWidget, and getMySession must
		// set LoginUserID before getFirstData asks for the ranking of that user.
		setContentView(R.layout.lookmain);
		initWidget();
		bindEventListener();
		getMySession();
		getFirstData();
	}

	/**
	 * Looks up the layout widgets, attaches click listeners to some of them, and creates the two
	 * ListViews in code, since they do not come from the layout.
	 */
	private void initWidget() {
		thisContext = this;

		// init LinearLayout
		linEventLayout = (LinearLayout) findViewById(R.id.linEventLayout);
		linMyRanking = (LinearLayout) findViewById(R.id.linMyRanking);
		linRankingButtons = (LinearLayout) findViewById(R.id.linRankingButtons);
		txtRank = (TextView) findViewById(R.id.txtRank);
		txtPoint = (TextView) findViewById(R.id.txtPoint);
		btnGoEventPage = (ImageView) findViewById(R.id.btnGoEventPage);
		imgGoRankHistory = (ImageView) findViewById(R.id.imgGoRankHistory);
		imgGoRankHistory.setOnClickListener(btListener);
		btnGoEventPage.setOnClickListener(btListener);
		linLookButtons = (LinearLayout) findViewById(R.id.linLookButtons);
		imgLookbtnNew = (ImageView) findViewById(R.id.imgLookbtnNew);
		imgLookbtnLovely = (ImageView) findViewById(R.id.imgLookbtnLovely);
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(btListener);
		// Starts with the Lovely tab shown active and New shown normal, matching the "LOVELY LOOK"
		// sort passed on to the detail screen.
		imgLookbtnNew.setBackgroundResource(R.drawable.look_btn_new_normal);
		imgLookbtnLovely.setBackgroundResource(R.drawable.look_btn_lovely_active);

		btnMyPage = (ImageButton) findViewById(R.id.btnMyPage);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);

		btnMyPage.setOnClickListener(btListener);
		btnSearch.setOnClickListener(btListener);
		// lookcontainer Translate Layout;
		mContainer = (ViewGroup) findViewById(R.id.lookcontainer);
		// Keeps the drawing cache of the container alive across animations, so the two rotation
		// halves in applyRotation and SwapViews can reuse it.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		rel_layoutmain = (RelativeLayout) findViewById(R.id.rel_layoutmain);

		btnTranslate = (ImageButton) findViewById(R.id.btnTranslate);
		btnLook = (ImageButton) findViewById(R.id.btnLook);
		btnFeed = (ImageButton) findViewById(R.id.btnFeed);
		btnUpload = (ImageButton) findViewById(R.id.btnUpload);

		// RankingListView is added to the frmLook_HowListbox frame only later, in HowBindListView,
		// and only when ranking data arrived.
		RankingListView = new ListView(LookMain.this);
		whichListView = new ListView(LookMain.this);
		whichListView.setOnItemClickListener(listListener);

		tableflipper = ((ViewFlipper) this.findViewById(R.id.tableFlipper));
		listFlipper = ((ViewFlipper) this.findViewById(R.id.listFlipper));

		HowGridview = ((GridView) findViewById(R.id.grid1));
		WhichGridview = ((GridView) findViewById(R.id.grid2));

	}

	/**
	 * Must run after initWidget; TouchEventListenerInit attaches touch listeners to buttons that
	 * initWidget looked up.
	 */
	private void bindEventListener() {
		TouchEventListenerInit();
		HowGridview.setOnScrollListener(scrollListener);
		WhichGridview.setOnScrollListener(scrollListener);
		whichListView.setOnScrollListener(scrollListener);
		btnTranslate.setOnClickListener(btListener);
		imgLookbtnLovely.setOnClickListener(btListener);
		imgLookbtnNew.setOnClickListener(btListener);
		btnLook.setOnClickListener(btListener);
		btnFeed.setOnClickListener(btListener);
		btnUpload.setOnClickListener(btListener);
	}

	/**
	 * Measures the display on the UI thread, shows the progress dialog, and then fetches the
	 * ranking and page 1 on a worker thread. A null page shows a connection error and leaves the
	 * grid unbound. Otherwise the max index is set and both views are bound on the UI thread. A
	 * failed ranking fetch alone does not stop the grid.
	 */
	private void getFirstData() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final int deviceWidth = displayMetrics.widthPixels;
		final int deviceHeight = displayMetrics.heightPixels;
		StaticMethod.proGressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				
				RankListBox = GetRankingList();				
				HowList = GetHowNewList(Howpagecnt);				
				if (HowList == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error",
									null);
						}
					});
				} else {					
					// Last valid index of the first page, e.g. 40 items give 39; the scroll
					// listener triggers the next load when this position becomes visible.
					HowGridviewMaxCount = HowList.size() - 1;
					StaticMethod.dismissProgressdig();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {							
							HowBindGridView(deviceWidth, deviceHeight);
							HowBindListView();
						}
					});
					runOnUiThread(new Runnable() {		
						@Override
						public void run() {
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Current page of the grid flipper, kept in the range 1..gridFlipperPageSize.
	 */
	int gridFlipperPageSize = 2;
	int gridFlipperPage = 1;

	/**
	 * Moves the grid page one step with wrap-around; with a size of 2, forward from 2 gives 1 and
	 * backward from 1 gives 2.
	 */
	private void gridGetPage(boolean plusminus) {
		if (plusminus) {
			if (gridFlipperPageSize == gridFlipperPage) {
				gridFlipperPage = 1;
			} else {
				gridFlipperPage += 1;
			}
		} else {
			if (gridFlipperPage == 1) {
				gridFlipperPage = gridFlipperPageSize;
			} else {
				gridFlipperPage -= 1;
			}
		}
	}

	private void gridFlipperPageSet() {
	}

	int listFlipperPageSize = 2;
	int listFlipperPage = 1;

	/**
	 * Same wrap-around stepping as gridGetPage, for the list flipper page counter.
	 */
	private void listGetPage(boolean plusminus) {
		if (plusminus) {
			if (listFlipperPageSize == listFlipperPage) {
				listFlipperPage = 1;
			} else {
				listFlipperPage += 1;
			}
		} else {
			if (listFlipperPage == 1) {
				listFlipperPage = listFlipperPageSize;
			} else {
				listFlipperPage -= 1;
			}
		}
	}

	private void listFlipperPageSet() {
	}

	/**
	 * Builds the two flipper gesture handlers and the shared press-feedback listener buttonTouch,
	 * then attaches buttonTouch to the top and bottom buttons.
	 */
	private void TouchEventListenerInit() {
		tableFlipperGesture = new FlipperGesture(tableflipper, this);
		tablegestureDetector = new GestureDetector(tableFlipperGesture);
		tableGestureListener = new android.view.View.OnTouchListener() {
			public boolean onTouch(View view, android.view.MotionEvent motionEvent) {
				boolean res = false;
				// The page counter moves only when the detector reports a handled gesture; the
				// direction comes from the PlusMinus flag that tableFlipperGesture sets.
				if (tablegestureDetector.onTouchEvent(motionEvent)) {
					gridGetPage(tableFlipperGesture.PlusMinus);
					gridFlipperPageSet();
					res = true;
				}
				return res;
			}
		};
		listFlipperGesture = new FlipperGesture(listFlipper, this);
		listgestureDetector = new GestureDetector(listFlipperGesture);
		listGestureListener = new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				boolean res = false;
				// Same pattern as the table listener, driving listFlipperPage from
				// listFlipperGesture.PlusMinus.
				if (listgestureDetector.onTouchEvent(event)) {
					listGetPage(listFlipperGesture.PlusMinus);
					listFlipperPageSet();
					res = true;
				}
				return res;
			}
		};
		// Swaps each button to its pressed drawable while the finger is down or moving, and back
		// to its normal drawable on any other action such as UP or CANCEL.
		buttonTouch = new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnHome:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnHome.setBackgroundResource(R.drawable.top_home_touch);
					} else {
						btnHome.setBackgroundResource(R.drawable.top_home_normal);
					}
					break;
				case R.id.btnTranslate:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						// In grid mode the pressed and normal images differ; in list mode both
						// states show the trophy image.
						if (isTableViewFlipper) {
							btnTranslate.setBackgroundResource(R.drawable.top_grid_touch);
						} else {
							btnTranslate.setBackgroundResource(R.drawable.trophy);
						}
					} else {
						if (isTableViewFlipper) {
							btnTranslate.setBackgroundResource(R.drawable.top_grid_normal);
						} else {
							btnTranslate.setBackgroundResource(R.drawable.trophy);
						}
					}
					break;
				case R.id.btnLook:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnLook.setBackgroundResource(R.drawable.look_touch);
					} else {
						btnLook.setBackgroundResource(R.drawable.look_active);
					}
					break;
				case R.id.btnFeed:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnFeed.setBackgroundResource(R.drawable.feed_touch);

					} else {
						btnFeed.setBackgroundResource(R.drawable.feed_normal);
					}
					break;
				case R.id.btnUpload:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnUpload.setBackgroundResource(R.drawable.upload_touch);

					} else {
						btnUpload.setBackgroundResource(R.drawable.upload_normal);
					}
					break;
				case R.id.btnMyPage:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnMyPage.setBackgroundResource(R.drawable.mypage_touch);

					} else {
						btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
					}
					break;
				case R.id.btnSearch:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSearch.setBackgroundResource(R.drawable.search_touch);

					} else {
						btnSearch.setBackgroundResource(R.drawable.search_normal);
					}
					break;
				case R.id.imgLookbtnNew:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						imgLookbtnNew.setImageResource(R.drawable.look_btn_new_touch);
					} else {
						imgLookbtnNew.setImageResource(R.drawable.look_btn_new_normal);
					}
					break;
				case R.id.btnGoEventPage:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						btnGoEventPage.setBackgroundResource(R.drawable.btn_event_notice_touch);
					} else {
						btnGoEventPage.setBackgroundResource(R.drawable.btn_event_notice_normal);
					}
					break;				
				}
				// Returning false leaves the event unconsumed, so the view still handles it and
				// the click listener fires after the press image changes.
				return false;
			}
		};
		btnHome.setOnTouchListener(buttonTouch);
		btnTranslate.setOnTouchListener(buttonTouch);
		btnLook.setOnTouchListener(buttonTouch);
		btnFeed.setOnTouchListener(buttonTouch);
		btnUpload.setOnTouchListener(buttonTouch);
		imgLookbtnNew.setOnTouchListener(buttonTouch);
		btnGoEventPage.setOnTouchListener(buttonTouch);		
		btnMyPage.setOnTouchListener(buttonTouch);
		btnSearch.setOnTouchListener(buttonTouch);
	}

	/**
	 * How grid taps need a signed-in user; they open HowDetailView with the tapped ContentID, its
	 * index and the IDs of every loaded item, so the detail screen can step through the list.
	 * Signed-out users get the login popup instead. Taps on the Which grid only show the item's
	 * title and position.
	 */
	AdapterView.OnItemClickListener gridclickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (parent.getId() == HowGridview.getId()) {
				if (LoginUserID >= 1) {
					Bundle bdContentID = new Bundle();
					bdContentID.putInt("ContentID", HowList.get(position).ContentID);
					ArrayList<Integer> contentIDList = new ArrayList<Integer>();
					for (int i = 0; i < HowList.size(); i++) {
						contentIDList.add(HowList.get(i).ContentID);
					}
					bdContentID.putInt("Index", position);
					bdContentID.putString("sortString", "LOVELY LOOK");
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
				StaticMethod.MessageBox(getApplicationContext(), WhichList.get(position).Title + ", position :" + position);
			}
		}
	};
	/**
	 * Acts only when scrolling comes to rest (SCROLL_STATE_IDLE), and only if the last loaded
	 * index is visible and the end flag is still false, then starts the loader that matches the
	 * scrolled view. Any exception is logged and swallowed, so a failure here never stops the
	 * screen.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// When The Scrolling Stopped Event Method

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case ListView.OnScrollListener.SCROLL_STATE_IDLE:
				try {
					if (view.getId() == HowGridview.getId()) {
						// When The Scroll is End
						if ((HowGridviewMaxCount) == view.getLastVisiblePosition() && isHowScrollEnd == false) {
							// Load Data
							runOnUiThread(new Runnable() {
								public void run() {
									HowAddgridData();
								}
							});
						}
					}
					if (view.getId() == WhichGridview.getId()) {
						// When The Scroll is End
						if ((WhichGridviewMaxCount) == view.getLastVisiblePosition() && isWhichScrollEnd == false) {
							// Load Data
							runOnUiThread(new Runnable() {
								public void run() {
									WhichAddgridData();
								}
							});
						}
					}
					if (view.getId() == RankingListView.getId()) {
						// When The Scroll is End
						if ((HowGridviewMaxCount) == view.getLastVisiblePosition() && isHowScrollEnd == false) {
							// Load Data
							runOnUiThread(new Runnable() {
								public void run() {
									HowAddlistData();
								}
							});
						}
					}
					if (view.getId() == whichListView.getId()) {
						// When The Scroll is End
						if ((WhichGridviewMaxCount) == view.getLastVisiblePosition() && isWhichScrollEnd == false) {
							// Load Data
							runOnUiThread(new Runnable() {
								public void run() {
									WhichAddlistData();
								}
							});
						}
					}

				} catch (Exception e) {
					Log.i(TAG, "gridView.setOnScrollListener : " + e.toString());
				}
				break;
			default:
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	/**
	 * Routes taps on the top and bottom buttons. Feed, Upload, MyPage and the event button first
	 * require a signed-in user.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnHome:
				StaticMethod.GoToMain(thisContext);
				break;
			case R.id.imgLookbtnNew:
				Intent itLookMainNew = new Intent(getApplicationContext(), LookMainNew.class);
				startActivity(itLookMainNew);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				// finish() keeps this screen off the back stack when switching to the New tab, so
				// back does not return here.
				finish();
				break;
			case R.id.imgGoRankHistory:
				Intent itRankHistory = new Intent(getApplicationContext(), RankHistory.class);
				startActivity(itRankHistory);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.btnTranslate:
				if (isTableViewFlipper) {
					// Both modes start the same 0 to 90 degree half-turn; SwapViews decides from
					// isTableViewFlipper which face to show next.
					applyRotation(0, 90);
				} else {
					applyRotation(0, 90);
				}
				break;
			case R.id.btnFeed:
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Intent itFeedMain = new Intent(getApplicationContext(), FeedMain.class);
					startActivity(itFeedMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnUpload:
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Intent itUploadMain = new Intent(getApplicationContext(), UploadMain.class);
					startActivity(itUploadMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnMyPage:
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Bundle bdUserID = new Bundle();
					bdUserID.putInt("UserID", LoginUserID);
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
			case R.id.btnGoEventPage:
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Bundle bdContentID = new Bundle();
					// Opens the event content named by the ranking response; this button becomes
					// visible only when HowBindListView saw a nonzero isEvent.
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
	 * Ranking rows open the home page of the ranked user, using the tapped index into
	 * RankingDataList; taps from any other list only show a message.
	 */
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3) {
			if (listView.equals(RankingListView)) {
				Bundle bdUserID = new Bundle();
				bdUserID.putInt("UserID", RankingDataList.get(index).UserID);
				Intent itUserHomePage = new Intent(getApplicationContext(), UserHomePage.class);
				itUserHomePage.putExtras(bdUserID);
				startActivity(itUserHomePage);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				StaticMethod.MessageBox(getApplicationContext(), "Which Listview Click!!");
			}

		}
	};

	/**
	 * Fetches the next Which page on a worker thread and appends it to the grid adapter on the UI
	 * thread; an empty page sets isWhichScrollEnd so no further request is made.
	 */
	private void WhichAddgridData() {
		StaticMethod.proGressDialog(this);
		Adapter2 = (Content_WhichListAdapter) WhichGridview.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				// Whichpagecnt stays advanced even when the request fails, so the next attempt
				// asks for the following page.
				WhichAddList = GetWhichInterestingList(++Whichpagecnt);
				runOnUiThread(new Runnable() {
					public void run() {
						// null: GetWhichInterestingList has already shown the error.
						if (WhichAddList == null)
							return;
						WhichGridviewMaxCount += WhichAddList.size();
						if (WhichAddList.size() != 0) {
							for (int i = 0; i < WhichAddList.size(); i++) {
								Adapter2.add(WhichAddList.get(i));
							}
							Adapter2.notifyDataSetChanged();
							StaticMethod.dismissProgressdig();
						} else {
							isWhichScrollEnd = true;
							StaticMethod.dismissProgressdig();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Same flow as WhichAddgridData, but appends to the adapter of whichListView; both loaders
	 * share Whichpagecnt and WhichGridviewMaxCount.
	 */
	private void WhichAddlistData() {
		StaticMethod.proGressDialog(this);
		whichlistAdapter = (WhichListAdapter) whichListView.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				WhichAddList = GetWhichInterestingList(++Whichpagecnt);
				runOnUiThread(new Runnable() {
					public void run() {
						if (WhichAddList == null)
							return;
						WhichGridviewMaxCount += WhichAddList.size();
						if (WhichAddList.size() != 0) {
							for (int i = 0; i < WhichAddList.size(); i++) {
								whichlistAdapter.add(WhichAddList.get(i));
							}
							whichlistAdapter.notifyDataSetChanged();
							StaticMethod.dismissProgressdig();
						} else {
							isWhichScrollEnd = true;
							StaticMethod.dismissProgressdig();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Gives the adapter the loaded HowList and the measured screen size, then attaches the grid's
	 * click listener.
	 */
	private void HowBindGridView(int deviceWidth, int deviceHeight) {
		Adapter1 = new Content_SimpleAdapter(getApplicationContext(), R.layout.gridcell, HowList, deviceWidth,
				deviceHeight);
		HowGridview.setAdapter(Adapter1);
		HowGridview.setOnItemClickListener(gridclickListener);
	}

	/**
	 * Loads the next How page for the grid; a null result rolls back the counter and shows a
	 * connection error, and an empty page sets isHowScrollEnd.
	 */
	private void HowAddgridData() {
		StaticMethod.proGressDialog(this);
		Adapter1 = (Content_SimpleAdapter) HowGridview.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				// Howpagecnt is incremented before the request, and stepped back when null comes
				// back, so the failed page is asked again.
				HowAddList = GetHowNewList(++Howpagecnt);
				if (HowAddList == null) {
					Howpagecnt--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// update ui elements here
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error",
									null);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							// Advancing the max index by the page size keeps it pointing at the
							// new last item, e.g. 39 + 40 = 79.
							HowGridviewMaxCount += HowAddList.size();
							if (HowAddList.size() != 0) {
								for (int i = 0; i < HowAddList.size(); i++) {

									Adapter1.add(HowAddList.get(i));
								}
								Adapter1.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							} else {
								isHowScrollEnd = true;
								StaticMethod.dismissProgressdig();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Shows the event button or the look buttons depending on isEvent, and shows the user's rank
	 * and points only when MyRank.Rank is set. It then binds the ranking rows and places
	 * RankingListView inside the frmLook_HowListbox frame.
	 */
	private void HowBindListView() {
		// A failed ranking request leaves RankListBox null; the grid shows without the ranking.
		RankingDataList = RankListBox == null ? null : RankListBox.list;
		if (RankingDataList != null) {
			if (RankListBox.isEvent == 0) {
				btnGoEventPage.setVisibility(View.GONE);
				linLookButtons.setVisibility(View.VISIBLE);
			} else {
				btnGoEventPage.setVisibility(View.VISIBLE);

			}
			if (RankListBox.MyRank.Rank == null) {
				linMyRanking.setVisibility(View.GONE);
			} else {
				linMyRanking.setVisibility(View.VISIBLE);
				txtRank.setText("MY RANK :" + RankListBox.MyRank.Rank);
				txtPoint.setText("MY POINT :" + RankListBox.MyRank.Point);
			}
			RankingListAdapter Adapter = new RankingListAdapter(this, R.layout.rankinglistlayout, RankingDataList);
			RankingListView.setAdapter(Adapter);
			FrameLayout howbox = (FrameLayout) this.findViewById(R.id.frmLook_HowListbox);
			howbox.addView(RankingListView);
			RankingListView.setOnItemClickListener(listListener);
		}
	}

	/**
	 * Fetches the next How page with the counter and max index it shares with the grid loader. A
	 * non-empty page appends the entries of RankingDataList to the ranking adapter; an empty page
	 * sets isHowScrollEnd.
	 */
	private void HowAddlistData() {
		StaticMethod.proGressDialog(this);
		rankingAdapter = (RankingListAdapter) RankingListView.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				
				HowAddList = GetHowNewList(++Howpagecnt);
				if (HowAddList == null) {
					Howpagecnt--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// update ui elements here
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error",
									null);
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
								isHowScrollEnd = true;
								StaticMethod.dismissProgressdig();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Wraps the paged service call; any exception is printed and becomes null, which every caller
	 * treats as a connection error.
	 */
	private List<Content_Simple> GetHowNewList(int Pagecnt) {
		List<Content_Simple> result = null;
		try {
			result = Look.GetPopularContent_HOW_List(Pagecnt, intPageSize);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Plays hold/fadeout on leaving, the reverse of the fade/hold transition used when screens are
	 * opened from here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	/**
	 * Returns null on any exception; the ranking is requested for LoginUserID, so the session must
	 * be read before this runs.
	 */
	private RankingList GetRankingList() {
		RankingList result = null;
		try {
			result = You.GetRankingList(LoginUserID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike GetHowNewList, this helper closes the progress dialog and shows the error itself,
	 * which is why its callers just return on null.
	 */
	private List<Content_Which_Simple> GetWhichInterestingList(int Pagecnt) {
		List<Content_Which_Simple> result = null;
		try {
			result = Look.GetWhichInterestingList(strGender, Pagecnt, intPageSize);
		} catch (Exception e) {
			StaticMethod.dismissProgressdig();
			StaticMethod.MessageBox(this, "Internet Connection Error", "Error", null);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * First half of the flip: turns the container from 0 to 90 degrees about its centre, e.g.
	 * (240, 400) for a 480x800 container. It runs for 500 ms with acceleration, and fillAfter
	 * keeps the container edge-on until DisplayNextView starts SwapViews.
	 */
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
		rotation.setAnimationListener(new DisplayNextView());

		mContainer.startAnimation(rotation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilt each time the menu opens, after re-reading the session, so it offers sign-in and
	 * sign-up items or account items to match the current state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMySession();
		MenuInflater inflater = getMenuInflater();
		if (LoginUserID < 1) {
			inflater.inflate(R.menu.menu_signoutstate, menu);
		} else {
			inflater.inflate(R.menu.menu_signinstate, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handles the account and sign-in menu items; sign-out first asks for confirmation through
	 * SignOutInterface, which serves both dialog buttons.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			Bundle bdFriends = new Bundle();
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
			AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?").setPositiveButton("Yes",
					SignOutInterface).setNegativeButton("No", SignOutInterface);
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

	/**
	 * Acts only on the positive button; the session is cleared on a worker thread, and then the
	 * message and the jump to the main screen run on the UI thread.
	 */
	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, int whichButton) {
			if (whichButton == AlertDialog.BUTTON_POSITIVE) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						MyPreferences.SignOut(thisContext);
						// Zeroing the field right away makes the login checks in this activity
						// treat the user as signed out even before the main screen opens.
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

	/**
	 * Posts SwapViews to the container instead of swapping inside onAnimationEnd, so the swap runs
	 * as a separate message after the first half has finished.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {}

		public void onAnimationEnd(Animation animation) {
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {}
	}

	/**
	 * Second half of the flip: toggles isTableViewFlipper and swaps which flipper is visible. It
	 * sets the header buttons and the btnTranslate image for the new face, then rotates from 270
	 * to 360 degrees with deceleration so the new face turns in from edge-on.
	 */
	private final class SwapViews implements Runnable {
		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			if (isTableViewFlipper) {
				isTableViewFlipper = false;
				listFlipper.setVisibility(View.VISIBLE);
				tableflipper.setVisibility(View.INVISIBLE);
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
				btnTranslate.setBackgroundResource(R.drawable.top_grid_normal);
				// With no ranking loaded there is no event either.
				if (RankListBox == null || RankListBox.isEvent == 0) {
					linRankingButtons.setVisibility(View.VISIBLE);
					linLookButtons.setVisibility(View.GONE);
				} else {
					linLookButtons.setBackgroundResource(R.drawable.event_rank_title);
					linRankingButtons.setVisibility(View.GONE);
				}
				imgLookbtnNew.setVisibility(View.GONE);
				imgLookbtnLovely.setVisibility(View.GONE);
				listFlipperPageSet();
			} else {
				isTableViewFlipper = true;
				tableflipper.setVisibility(View.VISIBLE);
				listFlipper.setVisibility(View.INVISIBLE);
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
				btnTranslate.setBackgroundResource(R.drawable.trophy);
				linRankingButtons.setVisibility(View.GONE);
				linLookButtons.setVisibility(View.VISIBLE);
				linLookButtons.setBackgroundResource(R.color.transparent);
				imgLookbtnNew.setVisibility(View.VISIBLE);
				imgLookbtnLovely.setVisibility(View.VISIBLE);
				gridFlipperPageSet();
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}
}
