/*
 * Shows two paged content collections, each in both a grid and a list. The first is the favorites
 * of the user passed in the launching intent, from You.MyFavoritesHow; the second comes from
 * Look.GetWhichInterestingList, queried by strGender. onCreate loads page 1 of both on a worker
 * thread and binds adapters on the UI thread. After that, the shared scroll listener fetches the
 * next 40-item page whenever a view comes to rest with its last loaded item visible, and the add
 * methods append it to that view's adapter. A button flips the container in two 90-degree halves
 * to swap the grid flipper and the list flipper; How item clicks open HowDetailView for signed-in
 * users, and the options menu is rebuilt from the stored session each time it opens.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class UsersFavorite extends Activity {
	String strSearchTerm = "ALL";
	String strGender = "A";
	/**
	 * Number of items requested per page by both fetch methods.
	 */
	int intPageSize = 40;
	String TAG = CommonVariables.Tag;
	/**
	 * Whose favorites are shown, read from the launching intent; this is not the signed-in user,
	 * which is LoginUserID.
	 */
	int UserID;
	String UserName;

	ViewGroup mContainer;
	ImageButton btnTranslate;
	ListView howListView;
	ListView whichListView;

	ViewFlipper tableflipper;
	ViewFlipper listFlipper;
	boolean isTableViewFlipper = true;
	GridView HowGridview;
	GridView WhichGridview;

	List<Content_Simple> HowAddList;
	List<Content_Which_Simple> WhichAddList;
	List<Content_Simple> HowList;
	List<Content_Which_Simple> WhichList;

	Content_SimpleAdapter Adapter1;
	Content_WhichListAdapter Adapter2;

	HowListAdapter howlistAdapter;
	WhichListAdapter whichlistAdapter;

	/**
	 * Index of the last item loaded into the How views. It starts at page-1 size minus one and
	 * grows by each appended page. The scroll listener starts the next load when the last visible
	 * position equals it. Example: a 40-item page 1 gives 39, and a 40-item page 2 raises it to
	 * 79. The How grid and How list share this value and Howpagecnt.
	 */
	int HowGridviewMaxCount;
	int WhichGridviewMaxCount;
	/**
	 * Last page number loaded; the add methods pre-increment it before fetching and step it back
	 * when the fetch fails.
	 */
	int Howpagecnt = 1;
	int Whichpagecnt = 1;

	/**
	 * Set once a page comes back empty and from then on blocks every further load for that side,
	 * from the grid and the list alike.
	 */
	boolean isHowScrollEnd = false;
	boolean isWhichScrollEnd = false;
	boolean lock = false;

	RelativeLayout rel_layoutmain;

	/**
	 * Signed-in user from the stored session; holds 0 until getMySession runs, and the click
	 * handlers treat any value below 1 as signed out.
	 */
	int LoginUserID = 0;
	String AuthKey;
	HashMap<String, String> MySession;

	/**
	 * Current page of the grid flipper, kept within 1..gridFlipperPageSize by gridGetPage.
	 */
	int gridFlipperPageSize = 2;
	int gridFlipperPage = 1;

	int listFlipperPageSize = 2;
	int listFlipperPage = 1;

	LinearLayout mainbottom;

	FlipperGesture tableFlipperGesture;
	FlipperGesture listFlipperGesture;
	GestureDetector tablegestureDetector;
	GestureDetector listgestureDetector;
	OnTouchListener tableGestureListener;
	OnTouchListener listGestureListener;

	TextView txtUsersLookTitle;
	Context thisContext;
	
	//LOGIN USER INFORMATION
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		// Integer.parseInt throws NumberFormatException when the stored "UserID" is null or not a
		// number.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersfavorite);

		thisContext = this;
		
		// USER INFORMATION
		Bundle extras = getIntent().getExtras();
		// The caller must supply the "UserID" and "UserName" extras; getInt yields 0 when the key
		// is absent.
		UserID = extras.getInt("UserID");
		UserName = extras.getString("UserName");
		txtUsersLookTitle = (TextView)findViewById(R.id.txtUsersLookTitle);
		txtUsersLookTitle.setText(StaticMethod.SubStringbyByte(UserName, 13, ".."));
		
		// The flip animation rotates this whole container; the animation drawing cache setting
		// keeps its children's drawing caches while it turns.
		mContainer = (ViewGroup) findViewById(R.id.lookcontainer);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		btnTranslate = (ImageButton) findViewById(R.id.btnTranslate);

		// Both list views are built in code, not taken from the layout, and join the screen only
		// when HowBindListView and WhichBindListView add them to their frames.
		howListView = new ListView(this);
		whichListView = new ListView(this);
		howListView.setOnItemClickListener(listListener);
		whichListView.setOnItemClickListener(listListener);

		// Layout
		tableflipper = (ViewFlipper) findViewById(R.id.tableFlipper);
		listFlipper = (ViewFlipper) findViewById(R.id.listFlipper);

		HowGridview = (GridView) findViewById(R.id.grid1);
		WhichGridview = (GridView) findViewById(R.id.grid2);
		rel_layoutmain = (RelativeLayout) findViewById(R.id.rel_layoutmain);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		final int deviceWidth = displayMetrics.widthPixels;
		final int deviceHeight = displayMetrics.heightPixels;

		// Must run after btnTranslate and both flippers are looked up, because it builds gesture
		// handlers on the flippers and sets the button's touch listener.
		TouchEventListenerInit();
		HowGridview.setOnScrollListener(scrollListener);
		WhichGridview.setOnScrollListener(scrollListener);
		howListView.setOnScrollListener(scrollListener);
		whichListView.setOnScrollListener(scrollListener);

		// Whichever branch of the worker thread finishes dismisses this dialog.
		StaticMethod.proGressDialog(this);

		// Network calls run off the UI thread and every view change is posted back through
		// runOnUiThread; Which is fetched only after the How fetch succeeds.
		new Thread(new Runnable() {
			public void run() {

				HowList = GetHowNewList(Howpagecnt);

				if (HowList == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Internet Connection Error
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Internet Connection Error", "Error", null);
						}
					});
				} else {
					WhichList = GetWhichInterestingList(Whichpagecnt);

					// Last index of page 1, which the scroll listener compares with the last
					// visible position to spot the end.
					HowGridviewMaxCount = HowList.size() - 1;
					// A failed Which fetch leaves the Which views unbound and unpaged; the How views
					// still show.
					isWhichScrollEnd = WhichList == null;
					WhichGridviewMaxCount = isWhichScrollEnd ? -1 : WhichList.size() - 1;

					StaticMethod.dismissProgressdig();

					// Runnables posted this way run in order, so the How views are bound before
					// the Which ones.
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
							if (WhichList == null) {
								StaticMethod.MessageBox(thisContext,
										"Internet Connection Error", "Error", null);
								return;
							}
							WhichBindGridView(deviceWidth, deviceHeight);
							WhichBindListView();
						}
					});
				}
			}
		}).start();

		btnTranslate.setOnClickListener(btListener);

		// This runs after the worker thread starts, so LoginUserID is 0 until it returns.
		getMySession();
	}

	/**
	 * Steps the grid page forward (true) or back (false), wrapping around. With
	 * gridFlipperPageSize 2, page 2 forward gives 1 and page 1 back gives 2.
	 */
	private void gridGetPage(boolean plusminus) {
		if (plusminus == true) { // !!plus
			if (gridFlipperPageSize == gridFlipperPage)
				gridFlipperPage = 1;
			else
				gridFlipperPage++;
		} else {
			if (gridFlipperPage == 1)
				gridFlipperPage = gridFlipperPageSize;
			else
				gridFlipperPage--;

		}
	}

	private void gridFlipperPageSet() {
	}

	/**
	 * Same wrap-around stepping for listFlipperPage, bounded by listFlipperPageSize.
	 */
	private void listGetPage(boolean plusminus) { // plus
		if (plusminus == true) {
			if (listFlipperPageSize == listFlipperPage)
				listFlipperPage = 1;
			else
				listFlipperPage++;
		} else {
			if (listFlipperPage == 1)
				listFlipperPage = listFlipperPageSize;
			else
				listFlipperPage--;
		}
	}

	private void listFlipperPageSet() {
	}

	/**
	 * Builds one FlipperGesture and one GestureDetector per flipper. Each touch listener hands its
	 * events to the detector. When the detector reports a handled gesture, the listener reads the
	 * gesture's PlusMinus direction, steps the matching page counter and consumes the event.
	 */
	private void TouchEventListenerInit() {

		tableFlipperGesture = new FlipperGesture(tableflipper, this);
		tablegestureDetector = new GestureDetector(tableFlipperGesture);
		tableGestureListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (tablegestureDetector.onTouchEvent(event)) {
					gridGetPage(tableFlipperGesture.PlusMinus);
					gridFlipperPageSet();
					return true;
				} else {
					return false;
				}
			}
		};

		listFlipperGesture = new FlipperGesture(listFlipper, this);
		listgestureDetector = new GestureDetector(listFlipperGesture);
		listGestureListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (listgestureDetector.onTouchEvent(event)) {
					listGetPage(listFlipperGesture.PlusMinus);
					listFlipperPageSet();
					return true;
				} else {
					return false;
				}
			}
		};

		// While the button is pressed or dragged it gets the touch background, and any other
		// action restores the normal one; isTableViewFlipper picks the grid or list variant.
		buttonTouch = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (v.getId()) {

				case R.id.btnTranslate:

					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {

						if (isTableViewFlipper) {
							btnTranslate
									.setBackgroundResource(R.drawable.top_grid_touch);
						} else {
							btnTranslate
									.setBackgroundResource(R.drawable.top_list_touch);
						}
						break;

					} else {
						if (isTableViewFlipper) {
							btnTranslate
									.setBackgroundResource(R.drawable.top_grid_normal);
						} else {
							btnTranslate
									.setBackgroundResource(R.drawable.top_list_normal);
						}
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the button still gets the click
				// that btListener handles.
				return false;
			}
		};

		btnTranslate.setOnTouchListener(buttonTouch);
	}

	// ////////////////////// WHICH
	// GRIDAdapterAdding///////////////////////////////////////////////

	private void WhichBindGridView(int deviceWidth, int deviceHeight) {

		// Binds page 1 of WhichList to the grid, passing the screen size measured in onCreate;
		// later pages arrive through WhichAddgridData.
		Adapter2 = new Content_WhichListAdapter(getApplicationContext(),
				R.layout.gridcell, WhichList, deviceWidth, deviceHeight);

		WhichGridview.setAdapter(Adapter2);
		WhichGridview.setOnItemClickListener(gridclickListener);
	}

	private void WhichAddgridData() {
		StaticMethod.proGressDialog(this);
		// Reuses the grid's current adapter so new items append to what is shown rather than
		// replacing it.
		Adapter2 = (Content_WhichListAdapter) WhichGridview.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				// Pre-increment requests the page after the last one loaded; WhichPageFailed
				// undoes it when the fetch returns null.
				WhichAddList = GetWhichInterestingList(++Whichpagecnt);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (WhichAddList == null) {
							WhichPageFailed();
							return;
						}
						// The marker grows by the page size before the empty check. An empty page
						// adds 0 and sets isWhichScrollEnd instead, which stops later Which loads
						// from the grid and the list alike.
						WhichGridviewMaxCount = WhichGridviewMaxCount
								+ WhichAddList.size();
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

	// As on the How side: the error is shown and the failed page is asked for again at the next
	// scroll.
	private void WhichPageFailed() {
		Whichpagecnt--;
		StaticMethod.dismissProgressdig();
		StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
	}

	// ////////////////////// WHICH LISTAdapterAdding///////////////////////////////////////////////

	private void WhichBindListView() {
		// addView throws IllegalStateException if whichListView already has a parent, so this bind
		// is called only once, from onCreate.
		WhichListAdapter adapter = new WhichListAdapter(this,
				R.layout.whichlistlayout, WhichList);
		whichListView.setAdapter(adapter);

		FrameLayout whichbox = (FrameLayout) findViewById(R.id.frmLook_WhichListbox);
		whichbox.addView(whichListView);
	}

	/**
	 * List counterpart of WhichAddgridData: it uses the same page counter, marker and end flag but
	 * appends to the list adapter.
	 */
	private void WhichAddlistData() {
		StaticMethod.proGressDialog(this);
		whichlistAdapter = (WhichListAdapter) whichListView.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				WhichAddList = GetWhichInterestingList(++Whichpagecnt);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (WhichAddList == null) {
							WhichPageFailed();
							return;
						}
						WhichGridviewMaxCount = WhichGridviewMaxCount
								+ WhichAddList.size();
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

	// ////////////////////// HOW
	// GRIDAdapterAdding///////////////////////////////////////////////
	private void HowBindGridView(int deviceWidth, int deviceHeight) {

		// Binds page 1 of HowList to the grid, passing the screen size measured in onCreate; later
		// pages arrive through HowAddgridData.
		Adapter1 = new Content_SimpleAdapter(getApplicationContext(),
				R.layout.gridcell, HowList, deviceWidth, deviceHeight);

		HowGridview.setAdapter(Adapter1);

		HowGridview.setOnItemClickListener(gridclickListener);

	}

	private void HowAddgridData() {
		StaticMethod.proGressDialog(this);
		// Reuses the grid's current adapter so new pages append to the shown items.
		Adapter1 = (Content_SimpleAdapter) HowGridview.getAdapter();
		new Thread(new Runnable() {
			public void run() {

				// The pre-increment means the first extra load asks for page 2, since onCreate
				// already loaded page 1. A failed request steps the counter back, so the next
				// scroll asks for the same page again.
				HowAddList = GetHowNewList(++Howpagecnt);

				if (HowAddList == null) {
					Howpagecnt--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Internet Connection Error
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Internet Connection Error", "Error", null);
						}
					});

				} else {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Example: with the marker at 39, a 40-item page 2 makes it 79, so the
							// next load starts when position 79 is the last one visible.
							HowGridviewMaxCount = HowGridviewMaxCount
									+ HowAddList.size();

							if (HowAddList.size() != 0) {

								for (int i = 0; i < HowAddList.size(); i++) {
									Adapter1.add(HowAddList.get(i));
								}
								Adapter1.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();

							} else {

								// The How grid and How list share this flag, so an empty page ends
								// paging for both of them.
								isHowScrollEnd = true;
								StaticMethod.dismissProgressdig();
							}

						}
					});
				}
			}
		}).start();
	}

	// ////////////////////// HOW LISTAdapterAdding///////////////////////////////////////////////

	private void HowBindListView() {
		// Like WhichBindListView, this adds the view to its frame once, from onCreate.
		HowListAdapter adapter = new HowListAdapter(this,
				R.layout.howlistlayout, HowList);
		howListView.setAdapter(adapter);

		FrameLayout howbox = (FrameLayout) findViewById(R.id.frmLook_HowListbox);
		howbox.addView(howListView);
	}

	/**
	 * List counterpart of HowAddgridData; it advances the same Howpagecnt and HowGridviewMaxCount
	 * as the grid does.
	 */
	private void HowAddlistData() {
		StaticMethod.proGressDialog(this);
		howlistAdapter = (HowListAdapter) howListView.getAdapter();
		new Thread(new Runnable() {
			public void run() {
				HowAddList = GetHowNewList(++Howpagecnt);
				if (HowAddList == null) {// Internet Connection Error
					Howpagecnt--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Internet Connection Error
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Internet Connection Error", "Error", null);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							HowGridviewMaxCount = HowGridviewMaxCount
									+ HowAddList.size();

							if (HowAddList.size() != 0) {
								for (int i = 0; i < HowAddList.size(); i++) {
									howlistAdapter.add(HowAddList.get(i));
								}
								howlistAdapter.notifyDataSetChanged();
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

	// ////////////////////MAKE HOW ARRAY LIST Connection YOU
	// API///////////////////////////////////////////////////////////////
	private List<Content_Simple> GetHowNewList(int page) {
		Content_List result;
		try {
			// Returns the response's content list. An IOException or XmlPullParserException is
			// printed and turned into null, which every caller reports as a connection error.
			result = You.MyFavoritesHow(UserID, page, intPageSize);
			return result.ContentList;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ////////////////////MAKE WHICH ARRAY LIST Connection LOOK
	// API///////////////////////////////////////////////////////////////
	private List<Content_Which_Simple> GetWhichInterestingList(int page) {

		try {
			// Unlike the How fetch, this call does not use UserID; it asks only by strGender, page
			// and page size, and returns null on the same two exceptions.
			return Look.GetWhichInterestingList(strGender, page, intPageSize);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private OnClickListener btListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnTranslate: {

				// Both branches start the same first half of the flip; SwapViews later reads
				// isTableViewFlipper to decide which side comes up.
				if (isTableViewFlipper) {
					applyRotation(0, 90);
				} else {
					applyRotation(0, 90);
				}
			}
				break;
			}
		}
	};

	// ******////////////// Table Flipper translate
	// Animation///////////////////////////
	private void applyRotation(float start, float end) {
		// The pivot is the container's middle, measured at click time so it follows the laid-out
		// size.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// First half turns from 0 to 90 degrees, with a depth argument of 0, accelerating over 500
		// ms. It ends edge-on, so the swap happens while the container shows no face; fillAfter
		// holds it at 90 until the second half starts.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 0.0f, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		mContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to the container's message queue, so it runs after this end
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

			if (isTableViewFlipper) {

				// The flag changes before the views swap, and buttonTouch reads it afterwards to
				// choose its drawable variant.
				isTableViewFlipper = false;

				listFlipper.setVisibility(View.VISIBLE);
				tableflipper.setVisibility(View.INVISIBLE);
				// While the list is showing, the button carries the grid icon; the other branch
				// sets the list icon.
				btnTranslate.setImageDrawable(getResources().getDrawable(
						R.drawable.top_grid_normal));
				// Second half turns from 270 to 360 degrees, starting edge-on as the first half
				// ended, with depth argument 310 and a decelerating interpolator.
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
						310.0f, false);

				listFlipperPageSet();
			} else {

				isTableViewFlipper = true;

				tableflipper.setVisibility(View.VISIBLE);
				listFlipper.setVisibility(View.INVISIBLE);
				btnTranslate.setImageDrawable(getResources().getDrawable(
						R.drawable.top_list_normal));
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
						310.0f, false);

				gridFlipperPageSet();
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	// //////////////SCROLL Listener/////////////////////
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Loads are checked only when scrolling comes to rest, not during touch scrolling or
			// flings.
			case OnScrollListener.SCROLL_STATE_IDLE:
				try {

					if (view.getId() == HowGridview.getId()) {
						// The match is exact: a load starts only when the last visible position
						// equals the last loaded index.
						if (HowGridviewMaxCount == view
								.getLastVisiblePosition()) {
							// Once the end flag is set, reaching the bottom starts no more loads;
							// for Which it is also set when page 1 failed in onCreate.
							if (isHowScrollEnd == false) {
								runOnUiThread(new Runnable() {
									public void run() {
										HowAddgridData();
									}
								});
							}
						}
					}

					if (view.getId() == WhichGridview.getId()) {
						if (WhichGridviewMaxCount == view
								.getLastVisiblePosition()) {
							if (isWhichScrollEnd == false) {
								runOnUiThread(new Runnable() {
									public void run() {
										WhichAddgridData();
									}
								});

							}
						}
					}

					if (view.getId() == howListView.getId()) {
						if (HowGridviewMaxCount == view
								.getLastVisiblePosition()) {
							if (isHowScrollEnd == false) {
								runOnUiThread(new Runnable() {
									public void run() {
										HowAddlistData();
									}
								});

							}
						}
					}

					if (view.getId() == whichListView.getId()) {
						if (WhichGridviewMaxCount == view
								.getLastVisiblePosition()) {
							if (isWhichScrollEnd == false) {
								runOnUiThread(new Runnable() {
									public void run() {
										WhichAddlistData();
									}
								});
							}
						}
					}
				} catch (Exception e) {
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	// ////////////GRID////////////////////////////////
	OnItemClickListener gridclickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// One listener serves both grids, so the parent's id tells them apart.
			if (parent.getId() == HowGridview.getId()) {
				if (LoginUserID >= 1) {
					Bundle bdContentID = new Bundle();

					// Sends the clicked ContentID, its position and every loaded How ContentID in
					// order, so the detail view gets the whole list and the index within it.
					// Example: clicking position 3 sends Index 3, and ContentID equals the fourth
					// entry of ListContentID.
					bdContentID.putInt("ContentID", HowList.get(position).ContentID);

					ArrayList<Integer> contentIDList = new ArrayList<Integer>();
					for (int i = 0; i < HowList.size(); i++) {
						contentIDList.add(HowList.get(i).ContentID);
					}
					bdContentID.putInt("Index", position);
					bdContentID.putString("sortString", UserName + "\' LOOKS");

					bdContentID.putIntegerArrayList("ListContentID",
							contentIDList);

					Intent itHowDetailView = new Intent(
							getApplicationContext(), HowDetailView.class);
					itHowDetailView.putExtras(bdContentID);
					startActivity(itHowDetailView);
					overridePendingTransition(R.anim.fade, R.anim.hold);

				} else {
					// A signed-out user, with LoginUserID below 1, gets the login popup instead of
					// the detail view.
					StaticMethod.PopupLoginActivity(thisContext);
				}
			}

			if (parent.getId() == WhichGridview.getId()) {
				// Which grid items only show their title and position in a message.
				StaticMethod.MessageBox(getApplicationContext(),
						WhichList.get(position).Title + ", position :"
								+ position);
			}
		}
	};

	// ////////////////// List///////////////////////////////
	OnItemClickListener listListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View arg1, int index,
				long arg3) {
			// One listener serves both lists; any click not on howListView takes the else branch,
			// which covers whichListView.
			if (listView.equals(howListView)) {

				if (LoginUserID >= 1) {

					Bundle bdContentID = new Bundle();

					bdContentID.putInt("ContentID", HowList.get(index).ContentID);

					ArrayList<Integer> contentIDList = new ArrayList<Integer>();

					for (int i = 0; i < HowList.size(); i++) {
						contentIDList.add(HowList.get(i).ContentID);
					}
					bdContentID.putInt("Index", index);
					bdContentID.putString("sortString", UserName + "\' LOOKS");

					bdContentID.putIntegerArrayList("ListContentID",
							contentIDList);

					Intent itHowDetailView = new Intent(
							getApplicationContext(), HowDetailView.class);
					itHowDetailView.putExtras(bdContentID);
					startActivity(itHowDetailView);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				} else {
					StaticMethod.PopupLoginActivity(thisContext);
				}
			} else {
				StaticMethod.MessageBox(getApplicationContext(),
						"Which Listview Click!!");
			}
		}
	};

	// MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the menu opens it is cleared, the session is re-read and the signed-out or
		// signed-in menu is inflated, so sign-in changes made elsewhere show up.
		menu.clear();
		getMySession();
		MenuInflater inflater = getMenuInflater();
		if (LoginUserID < 1) {
			inflater.inflate(R.menu.menu_signoutstate, menu);
		}else{
			inflater.inflate(R.menu.menu_signinstate, menu);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE: {

			StaticMethod.goKaKaoLink(thisContext);

			break;
		}
		case R.id.MENU_MYFRIENDS: {

			Bundle bdFriends = new Bundle();
			// Opens the friends list of the signed-in user, not of the user shown here, with
			// isFollower false.
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);

			Intent itFriends = new Intent(getApplicationContext(),
					UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;
		}
		case R.id.MENU_FINDFRIENDS: {

			Intent itFindFriends = new Intent(getApplicationContext(),
					FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		case R.id.MENU_SETTINGS: {

			Intent itSettings = new Intent(getApplicationContext(),
					SettingsMain.class);
			startActivity(itSettings);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		case R.id.MENU_SIGNOUT: {

			AlertDialog.Builder closedialog = new AlertDialog.Builder(
					thisContext);
			// Both buttons share SignOutInterface, which acts only on the positive one.
			closedialog
					.setTitle("Close")
					.setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface)
					.setNegativeButton("No", SignOutInterface);
			closedialog.show();
			break;
		}
		case R.id.MENU_SIGNIN: {
			Intent Signin = new Intent(thisContext, SignIn.class);
				startActivity(Signin);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		case R.id.MENU_SIGNUP: {
			Intent Signup = new Intent(thisContext, SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {

			// Choosing "No" does nothing here and the dialog just closes.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {

				new Thread(new Runnable() {
					public void run() {

						// The stored session is cleared on a worker thread. LoginUserID is reset
						// so the click handlers treat the user as signed out, and then the UI
						// thread shows a message and goes to the main screen.
						MyPreferences.SignOut(thisContext);

						LoginUserID = 0;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								StaticMethod.MessageBox(thisContext,
										"Sign out");
								StaticMethod.GoToMain(thisContext);
							}
						});
					}
				}).start();
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so that this closing animation replaces the default exit transition.
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	/**
	 * Assigned in TouchEventListenerInit during onCreate and null before that.
	 */
	OnTouchListener buttonTouch;
}
