/*
 * Shows one rotating item from a server list of popular content, with navigation to the app's
 * other screens. onCreate logs app use on a worker thread, which signs the user out if the server
 * answers "BLOCKED" and otherwise checks for a newer version. The first onResume fetches the list
 * and the notice settings off the UI thread, picks a random item, downloads its bitmap through a
 * small cache, and reveals it with an intro rotation or a slide-in. After that, a one-shot timer
 * swaps in another random item every few seconds with a fade. Worker, timer and UI threads all
 * read and write the shared fields MainList, Female, bmpFemale, Index and LoginUserID.
 */
package app.fendenia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.FlipperGesture;
import app.fendenia.common.MyCache;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.Rotate3dAnimation;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.feed.FeedMain;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.NoticeAndSettings;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class Main extends Activity {

	RelativeLayout mainLayout;
	NoticeAndSettings noticeAndSettings;
	ViewGroup mContainer;

	/**
	 * Keyed by image URL. It is created in onCreate with capacity 10, so an item already seen is
	 * not downloaded again while it stays cached.
	 */
	MyCache<String, Bitmap> MyBitmapCache;
	/**
	 * Set in getDatas when the server's NoticeID is newer than the stored one. It is acted on only
	 * at the end of the first slide-in after the intro.
	 */
	boolean isPopup = false;
	boolean isBlocked = false;

	/**
	 * Fetched once and then reused by the rolling task and by the detail-view click, which sends
	 * all of its content IDs.
	 */
	Content_List MainList;
	/**
	 * The item on screen, or about to be. The rolling task assigns it on the timer thread before
	 * the UI update that uses it.
	 */
	Content_Simple Female;
	Bitmap bmpFemale;
	FlipperGesture customFlipperGesture;
	ViewFlipper flipper;
	TextView txtHeaderTitle, txtBestContentOwner, txtLovelyCount;
	ImageView maintabimg_Girl, maintabimg_Guy;
	ImageView img_by_left_normal, img_by_right_normal;
	ImageButton imgMostlovelyGirl, imgMostlovelyGuy;
	ImageButton btnUpload, btnLook, btnMyPage, btnSearch, btnFeed;
	ImageView btnNotice;
	RelativeLayout rel_layoutmain, IntroFrame;
	/**
	 * At most one pending swap exists. Each start cancels and replaces the timer, and
	 * onPause/onStop cancel it.
	 */
	Timer RollingTimer;
	String AuthKey, AppVersion;
	HashMap<String, String> MySession;
	Context thisContext;

	/**
	 * Delay in milliseconds between one swap finishing and the next starting, because the timer is
	 * re-armed only after each swap.
	 */
	final long rollingTerm = 3000;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	boolean is3G = false;
	/**
	 * Read from the intent extra, which defaults to true. It is cleared when the first slide-in
	 * ends, so the notice popup cannot appear on later resumes.
	 */
	boolean isIntro;
	/**
	 * True once an item has been displayed. onResume then replays the slide-in instead of fetching
	 * again.
	 */
	boolean isLoad = false;
	int FemaleUserID = 0;
	int FemaleContentID = 0;
	/**
	 * Position in MainList of the displayed item. The detail view receives it so it can start
	 * paging from that item.
	 */
	int Index;
	/**
	 * The rolling task's pick. It is copied into Index only after the fade-out ends, so a tap
	 * during the fade still uses the old position.
	 */
	int preIndex;

	/**
	 * Cursor into randomArr. When it reaches a multiple of the list size, getRandomNoduplicate
	 * builds a new permutation.
	 */
	private int randomCnt = 0;
	int[] randomArr;

	/**
	 * Pages are numbered 1..FlipperPageSize and wrap around in getPage.
	 */
	int FlipperPageSize = 2;
	int FlipperPage = 1;

	/**
	 * Zero or less means signed out. The Feed, Upload, My Page and detail actions check this value
	 * and open the login popup instead.
	 */
	int LoginUserID = 0;
	/**
	 * The value "NEW" selects LookMainNew, and any other value selects LookMain. It is loaded from
	 * preferences and replaced by the server setting.
	 */
	String ShowLook;

	@Override
	protected void onDestroy() {

		// Without keep-me-signed-in, the stored session does not outlive this activity.
		if (!MyPreferences.getKeepMeSignIn(thisContext))
			MyPreferences.SignOut(thisContext);

		super.onDestroy();
		// Passing null starts the recursive wipe at the app's cache directory.
		clearApplicationCache(null);
	}

	@Override
	protected void onStop() {
		// Stops a pending swap from firing while the screen is hidden. onResume restarts it
		// through animation(), which calls RollingTimerStart.
		if (RollingTimer != null) {
			RollingTimer.cancel();
			RollingTimer = null;
		}

		super.onStop();
	}

	@Override
	protected void onPause() {
		// Also done on pause, because onResume restarts the timer and pause/resume can happen
		// without a stop.
		if (RollingTimer != null) {
			RollingTimer.cancel();
			RollingTimer = null;
		}

		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initWidgets must run before TouchEventListenerInit, which attaches listeners to the
		// views it finds. getMySession must run before the log thread, which reads LoginUserID.
		setContentView(R.layout.main);

		initWidgets();
		rel_layoutmain.setVisibility(View.VISIBLE);
		TouchEventListenerInit();
		getMySession();

		// Created before onResume, which follows onCreate and calls getDatas, where the cache is
		// used.
		MyBitmapCache = new MyCache<String, Bitmap>(10);

		new Thread(new Runnable() {// 사용 로그 기록 및 업데이트 확인

			@Override
			public void run() {

				// checkUpdate needs AppVersion, which InsertAppUseLog assigns, so the update check
				// runs only after the log call and on the same thread.
				if (!InsertAppUseLog()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StaticMethod.MessageBox(thisContext,
									"Your Account was Blocked.",
									"Blocked User", null);
							MyPreferences.SignOut(thisContext);
							LoginUserID = 0;
						}

					});
				} else {
					checkUpdate();
				}
			}

		}).start();

		// With isFeed, the intro flag is never read and the service broadcast is skipped. The feed
		// screen opens on top of this one.
		isFeed = getIntent().getBooleanExtra("isFeed", false);

		if (isFeed) {
			Intent itFeedMain = new Intent(getApplicationContext(), FeedMain.class);
			startActivity(itFeedMain);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else {
			isIntro = getIntent().getBooleanExtra("isIntro", true);

			if (!isIntro)
				IntroFrame.setVisibility(View.GONE);

			// start FendeNiaServices

			Intent broadcastIntent = new Intent("FendeNiaServices");
			sendBroadcast(broadcastIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, so a sign-in or sign-out in another screen reaches
		// LoginUserID before any click handler checks it.
		getMySession();

		// A failed load leaves isLoad false, so the next resume tries the fetch again.
		if (!isLoad)
			getDatas();
		else
			animation();

	}

	// 캐쉬 클리어
	private void clearApplicationCache(File dir) {
		// Only files are deleted. Subdirectories are emptied by recursion but not removed.
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;

		File[] children = dir.listFiles();

		// A null listing or any failed delete ends the walk silently through the empty catch.
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}

	// 위젯 초기화
	private void initWidgets() {

		// Assigned first because getMySession and the dialog helpers depend on thisContext.
		thisContext = this;

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		IntroFrame = (RelativeLayout) findViewById(R.id.IntroFrame);

		// isIntro is read from the intent only later in onCreate, so the intent is asked here.
		if (getIntent().getBooleanExtra("isIntro", true))
			mainLayout.setVisibility(View.GONE);

		mContainer = (ViewGroup) findViewById(R.id.mainContainer);
		// The container runs the two 3D rotation halves, and this setting keeps its drawing cache
		// across those animations.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		imgMostlovelyGirl = (ImageButton) findViewById(R.id.imgMostlovelyGirl);
		imgMostlovelyGuy = (ImageButton) findViewById(R.id.imgMostlovelyGuy);

		imgMostlovelyGirl.setFocusable(true);
		imgMostlovelyGuy.setFocusable(true);

		btnLook = (ImageButton) findViewById(R.id.btnLook);
		btnUpload = (ImageButton) findViewById(R.id.btnUpload);

		flipper = (ViewFlipper) findViewById(R.id.mainFlipper);
		btnFeed = (ImageButton) findViewById(R.id.btnFeed);
		FrameLayout topBarFrame = (FrameLayout) findViewById(R.id.topBarFrame);

		topBarFrame.setOnClickListener(btListener);

		rel_layoutmain = (RelativeLayout) findViewById(R.id.rel_layoutmain);
		rel_layoutmain.setOnClickListener(btListener);

		img_by_left_normal = (ImageView) findViewById(R.id.img_by_left_normal);
		img_by_right_normal = (ImageView) findViewById(R.id.img_by_right_normal);

		txtBestContentOwner = (TextView) findViewById(R.id.txtBestContentOwner);
		txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
		txtLovelyCount = (TextView) findViewById(R.id.txtLovelyCount);
		btnMyPage = (ImageButton) findViewById(R.id.btnMyPage);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);

		// Content and navigation buttons get their click listener later in bindClickListener,
		// after the intro finishes. Until then, taps on them do nothing.
		btnMyPage.setOnClickListener(btListener);
		btnSearch.setOnClickListener(btListener);

		btnNotice = (ImageView) findViewById(R.id.btnNotice);
		btnNotice.setOnClickListener(btListener);

	}

	// 데이터 가져오기
	private void getDatas() {

		// During the intro, the intro frame covers the loading time, so no progress dialog is
		// shown.
		if (!isIntro)
			StaticMethod.proGressDialog(thisContext);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// A null list means a network or parse error. That case shows the offline message
				// and leaves isLoad false.
				if (MainList == null)
					MainList = GetBestContent();

				if (MainList == null) {

					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);							
						}
						
					});
				
					
				} else {

					// Fetched only after the list succeeds. A null result keeps the ShowLook value
					// read from preferences.
					noticeAndSettings = GetNoticeAndSettings();

					if (noticeAndSettings != null) {
						ShowLook = noticeAndSettings.ShowLook;

						MyPreferences.saveLookState(ShowLook, thisContext);
					}

					// For example, server NoticeID 5 against a stored 4 sets the popup flag. The
					// stored ID is not changed here.
					if (noticeAndSettings != null
							&& noticeAndSettings.NoticeID.intValue() > MyPreferences
									.getNoticeID(thisContext))
						isPopup = true;

					// No looks yet leaves Female null, which is handled as a missing item.
					if (MainList.ContentList.size() > 0) {
						// An empty list leaves Female null, which takes the message branch below.
						Index = getRandomNoduplicate(MainList.ContentList.size());
						Female = MainList.ContentList.get(Index);
					}

					if (Female == null) {

						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								mainLayout.setVisibility(View.VISIBLE);
								IntroFrame.setVisibility(View.GONE);
								
								if (!isIntro)
									StaticMethod.dismissProgressdig();
								
								StaticMethod.MessageBox(thisContext, "You are not connected to a network", "notice", null);
							}
							
						});
						
						
						
					} else {

						// The download runs on this worker thread. The result is cached even when
						// it is null.
						bmpFemale = MyBitmapCache.get(Female.File4Url);

						if (bmpFemale == null) {

							bmpFemale = StaticMethod.getImageBitmap(Female.File4Url);
							MyBitmapCache.put(Female.File4Url, bmpFemale);
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (Female == null) {
									mainLayout.setVisibility(View.VISIBLE);
									IntroFrame.setVisibility(View.GONE);
									
									if (!isIntro)
										StaticMethod.dismissProgressdig();

								} else {
									
									FemaleUserID = Female.UserID;
									FemaleContentID = Female.ContentID;
									txtHeaderTitle.setText(StaticMethod.SubStringbyByte(Female.Title, 25, "..."));
									txtLovelyCount.setText("" + Female.LovelyCnt);
									imgMostlovelyGirl.setImageBitmap(bmpFemale);
									txtBestContentOwner.setText(Female.UserName);
									isLoad = true;

									if (!isIntro)
										StaticMethod.dismissProgressdig();

									// There are three paths. An intro without is3G waits 1000 ms
									// and then rotates. An intro with is3G rotates at once.
									// Without an intro, the layout shows immediately, the
									// listeners are bound, and the panel slides in.
									if (isIntro && !is3G) {
										introTimerStart();								
									} else if (isIntro) {
										applyRotation(0, 90);
									} else {
										mainLayout.setVisibility(View.VISIBLE);
										bindClickListener();
										IntroFrame.setVisibility(View.GONE);
										animation();
									}
								}
							}
						});

					}

				}

			}
		}).start();
	}

	// 애니메이션 실행
	private void animation() {

		// Starts one full width to the left. For a width of 480, it moves from -480 to 0 with a
		// bounce over 1000 ms, after a 300 ms delay.
		rel_layoutmain.setVisibility(View.VISIBLE);
		float fromXdelta = rel_layoutmain.getWidth() * -1;

		Animation animation = new TranslateAnimation(fromXdelta, 0, 0, 0);
		animation.setDuration(1000);
		animation.setStartOffset(300);
		animation.setInterpolator(AnimationUtils.loadInterpolator(thisContext, android.R.anim.bounce_interpolator));
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Runs on the first slide-in after the intro only. The popup opens when a newer
				// notice exists, and isIntro is cleared either way.
				if (isPopup && isIntro) {

					isIntro = false;
					Bundle popupBd = new Bundle();
					popupBd.putInt("NoticeID", noticeAndSettings.NoticeID);
					popupBd.putString("NoticeUrl", noticeAndSettings.NoticeUrl);
					Intent popup = new Intent(thisContext, Popup.class);
					popup.putExtras(popupBd);
					startActivity(popup);
					overridePendingTransition(R.anim.zoom_enter, R.anim.shake);

				} else if (isIntro) {
					isIntro = false;
				}

			}

		});

		rel_layoutmain.startAnimation(animation);

		// Started together with the slide-in, so the first swap fires 3000 ms after this call,
		// while the 1300 ms animation is already over.
		RollingTimerStart();
	}

	// 애니메이션 해제
	private void deactiveAnimation() {
		// Slides the panel out to the right. The pending swap is cancelled first so the owner's ID
		// cannot change before goUsersPage reads it.
		float toXdelta = rel_layoutmain.getWidth();
		Animation animation = new TranslateAnimation(0, toXdelta, 0, 0);
		animation.setDuration(1000);
		animation.setStartOffset(300);

		if (RollingTimer != null)
			RollingTimer.cancel();

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stays hidden until animation() shows it again when the user comes back.
				rel_layoutmain.setVisibility(View.GONE);
				goUsersPage();
			}

		});

		rel_layoutmain.startAnimation(animation);
	}

	// swipe flipper 동작 이벤트
	private void TouchEventListenerInit() {

		// The gesture object holds the flipper and reports a fling direction through PlusMinus,
		// which the listener below reads.
		customFlipperGesture = new FlipperGesture(flipper, this, 10, 500, 10);

		gestureDetector = new GestureDetector(customFlipperGesture);

		gestureListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (gestureDetector.onTouchEvent(event)) {

					// Direction true moves the page forward and false moves it back. When the page
					// returns to 1, the owner name is restored.
					getPage(customFlipperGesture.PlusMinus);

					if (FlipperPage == 1)
						txtBestContentOwner.setText(Female.UserName);

					return true;
				}
				return false;
			}
		};

		// These touch handlers only swap the pressed and normal artwork and return false, so the
		// events still reach the click listeners.
		btnNotice.setOnTouchListener(buttonTouch);
		btnMyPage.setOnTouchListener(buttonTouch);
		btnSearch.setOnTouchListener(buttonTouch);
		rel_layoutmain.setOnTouchListener(buttonTouch);
		btnLook.setOnTouchListener(buttonTouch);
		btnFeed.setOnTouchListener(buttonTouch);
		btnUpload.setOnTouchListener(buttonTouch);
		imgMostlovelyGirl.setOnTouchListener(buttonTouch);

	}

	// 랜덤 동작 이벤트
	class randomSetonTime extends TimerTask {

		/**
		 * Runs on the timer thread. It picks the next index and assigns Female at once, then hands
		 * off to the UI thread for the bitmap and the fade.
		 */
		public void run() {

			if (MainList == null)
				MainList = GetBestContent();

			int i = getRandomNoduplicate(MainList.ContentList.size());

			preIndex = i;
			Female = MainList.ContentList.get(i);

			if (Female != null) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						bmpFemale = MyBitmapCache.get(Female.File4Url);

						if (bmpFemale == null) {

							// A cache miss is downloaded on a new thread, because the UI thread
							// must not do network work. setControl then runs back on the UI
							// thread.
							new Thread(new Runnable() {
								public void run() {

									bmpFemale = StaticMethod.getImageBitmap(Female.File4Url);
									MyBitmapCache.put(Female.File4Url, bmpFemale);

									runOnUiThread(new Runnable() {
										public void run() {
											setControl();
										}
									});

								}
							}).start();

						} else {
							setControl();
						}

					}
				});

			}
		}

		/**
		 * Fades out both views. When the fade-out ends, it writes the new item into the widgets
		 * and IDs, re-arms the timer, and fades back in. Each cycle is the 3000 ms delay plus
		 * download time plus the fades.
		 */
		private void setControl() {
			Animation fadeoutAnim = AnimationUtils.loadAnimation(thisContext, R.anim.fadeout);

			Animation fadeinAnim = AnimationUtils.loadAnimation(thisContext, R.anim.fade);
			fadeinAnim.setDuration(1000);
			fadeoutAnim.setDuration(1000);

			fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					txtHeaderTitle.setText(StaticMethod.SubStringbyByte(Female.Title, 25, "..."));
					txtLovelyCount.setText("" + Female.LovelyCnt);
					imgMostlovelyGirl.setImageBitmap(bmpFemale);
					txtBestContentOwner.setText(Female.UserName);
					isLoad = true;
					// Re-arming here instead of at a fixed rate means a slow download delays the
					// next swap rather than stacking swaps.
					RollingTimerStart();
					imgMostlovelyGirl.startAnimation(fadeinAnim);
					rel_layoutmain.startAnimation(fadeinAnim);
					FemaleUserID = Female.UserID;
					FemaleContentID = Female.ContentID;
					// From now on, a tap on the image opens the detail view at the new item's
					// position.
					Index = preIndex;

				}

			});

			imgMostlovelyGirl.startAnimation(fadeoutAnim);
			rel_layoutmain.startAnimation(fadeoutAnim);

		}

	}

	// 중복 없는 랜덤 인덱스
	private int getRandomNoduplicate(int MaxCnt) {

		// Builds a fresh permutation whenever the cursor reaches a multiple of MaxCnt, at the
		// first call and after every index has been used. For MaxCnt 3, a permutation such as
		// [2,0,1] returns 2, 0, 1 and then a new permutation is built.
		if (randomCnt % MaxCnt == 0) {

			randomArr = null;
			randomArr = new int[MaxCnt];
			randomCnt = 0;
			int i = 0;
			Random rand = new Random();
			int ran;
			boolean check;

			for (i = 0; i < MaxCnt; i++) {
				ran = rand.nextInt(MaxCnt);
				check = true;

				for (int j = 0; j < i; j++) {
					if (randomArr[j] == ran) {
						// A repeated draw steps i back so the same slot is drawn again. The
						// entries already placed are distinct, so at most one of them can match.
						i--;
						check = false;
					}
				}

				if (check)
					randomArr[i] = ran;
			}
		}

		int result = randomArr[randomCnt];
		randomCnt++;

		return result;
	}

	private void RollingTimerStart() {
		// Timer를 생성한다.
		randomSetonTime randomSetonTimeInstance = new randomSetonTime();

		// A cancelled java.util.Timer cannot schedule again, so each start creates a new Timer
		// after cancelling the old one.
		if (RollingTimer != null) {
			RollingTimer.cancel();
			RollingTimer = null;
		}

		RollingTimer = new Timer();

		// schedule(task, delay) - 일정시간(ms)후 한 번 실행
		RollingTimer.schedule(randomSetonTimeInstance, rollingTerm);

	}

	// 다음 페이지 인덱스
	private void getPage(boolean plusminus) {

		// With size 2, moving forward goes 1→2→1, and moving back from 1 wraps to 2.
		if (plusminus) {

			if (FlipperPageSize == FlipperPage)
				FlipperPage = 1;
			else
				FlipperPage++;

		} else {

			if (FlipperPage == 1)
				FlipperPage = FlipperPageSize;
			else
				FlipperPage--;
		}
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posted rather than run inline, so the view swap happens after the current animation
			// callback returns.
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * First half of the flip. fillAfter keeps the container turned edge-on at the end angle until
	 * SwapViews takes over.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f; // center point 를
															// 잡아낸다..(스크린
															// 중간 center)
		final float centerY = mContainer.getHeight() / 2.0f;
		// Create a new animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 0.0f, false); // 새로운 3d 객체를 만든다.

		rotation.setDuration(500);
		rotation.setFillAfter(true); // 마지막 객체에서 애니메이션 그 자리에 고정시키기
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		mContainer.startAnimation(rotation); // 애니메이션 시작
	}

	private final class SwapViews implements Runnable {
		/**
		 * With the container edge-on, it swaps the intro frame for the main layout and rotates
		 * from 270 to 360, so the new face turns into view. It then enables clicks and starts the
		 * slide-in and the rolling timer.
		 */
		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			mainLayout.setVisibility(View.VISIBLE);
			IntroFrame.setVisibility(View.GONE);

			// Create and show the new animation.
			final Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360,
					centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);

			bindClickListener();

			animation();
		}
	}

	private Content_List GetBestContent() {

		try {
			// Any IO or parse failure returns null, which getDatas treats as no network.
			return app.fendenia.soap.Main.GetPopularContent_HOW(1, 10);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return null;
	}

	private NoticeAndSettings GetNoticeAndSettings() {

		try {

			// Null on failure. Callers check for null before reading the notice fields.
			return app.fendenia.soap.Main.GetNoticeAndSettings();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Called only once content is ready, either from SwapViews after the intro or directly when
	 * there is no intro.
	 */
	private void bindClickListener() {

		imgMostlovelyGirl.setOnClickListener(btListener);
		imgMostlovelyGuy.setOnClickListener(btListener);
		btnLook.setOnClickListener(btListener);
		btnUpload.setOnClickListener(btListener);
		btnFeed.setOnClickListener(btListener);
		txtBestContentOwner.setOnClickListener(btListener);
	}

	private View.OnClickListener btListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnFeed:

				// Feed, Upload, My Page and the detail view all need a signed-in user. A
				// signed-out user gets the login popup instead.
				if (LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext);
				} else {
					Intent itFeedMain = new Intent(getApplicationContext(),
							FeedMain.class);
					startActivity(itFeedMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

				break;
			case R.id.btnLook:

				if (ShowLook.equals("NEW")) {

					Intent lookNew = new Intent(getApplicationContext(),
							LookMainNew.class);
					startActivity(lookNew);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				} else {
					Intent lookmain = new Intent(getApplicationContext(),
							LookMain.class);
					startActivity(lookmain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

				break;
			case R.id.btnUpload:
				if (LoginUserID < 1) {

					StaticMethod.PopupLoginActivity(thisContext);

				} else {
					Intent itUploadMain = new Intent(getApplicationContext(),
							UploadMain.class);
					startActivity(itUploadMain);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;

			case R.id.rel_layoutmain:
				// Tapping the panel or the owner's name slides the panel out and then opens that
				// owner's page.
				deactiveAnimation();
				break;
			case R.id.txtBestContentOwner:
				deactiveAnimation();
				break;

			case R.id.btnMyPage:
				if (LoginUserID < 1) {

					StaticMethod.PopupLoginActivity(thisContext);
				} else {

					Bundle bdUserID = new Bundle();
					bdUserID.putInt("UserID", LoginUserID);
					bdUserID.putBoolean("Menu", true);

					Intent itUserHomePage = new Intent(getApplicationContext(),
							UserHomePage.class);

					itUserHomePage.putExtras(bdUserID);
					startActivity(itUserHomePage);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case R.id.btnSearch:

				Intent itSearch = new Intent(getApplicationContext(),
						SearchUser.class);
				startActivity(itSearch);
				overridePendingTransition(R.anim.fade, R.anim.hold);

				break;

			case R.id.btnNotice:

				// No notice yet: the data has not loaded, or its request failed.
				if (noticeAndSettings == null)
					break;
				Bundle popupBd = new Bundle();
				popupBd.putInt("NoticeID", noticeAndSettings.NoticeID);
				popupBd.putString("NoticeUrl", noticeAndSettings.NoticeUrl);

				Intent popup = new Intent(thisContext, Popup.class);
				popup.putExtras(popupBd);
				startActivity(popup);

				overridePendingTransition(R.anim.zoom_enter, R.anim.shake);

				break;

			case R.id.imgMostlovelyGirl:

				// FemaleContentID is still 0 until an item has been displayed, so taps before then
				// are ignored.
				if (FemaleContentID != 0) {
					if (LoginUserID < 1) {
						StaticMethod.PopupLoginActivity(thisContext);
					} else {

						ArrayList<Integer> contentIDList = new ArrayList<Integer>();

						// The detail view receives every content ID in the list plus Index, so it
						// can page through the same list starting from the displayed item.
						for (int i = 0; i < MainList.ContentList.size(); i++)
							contentIDList.add(MainList.ContentList.get(i).ContentID);

						Bundle bdContentID = new Bundle();
						bdContentID.putInt("ContentID", FemaleContentID);
						bdContentID.putInt("Index", Index);
						bdContentID.putString("sortString", "Lovely Top 10");
						bdContentID.putIntegerArrayList("ListContentID",
								contentIDList);

						Intent itHowDetailView = new Intent(
								getApplicationContext(), HowDetailView.class);

						itHowDetailView.putExtras(bdContentID);
						startActivity(itHowDetailView);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}

				}

				break;
			default:
			}
		}
	};

	View.OnTouchListener buttonTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {

			case R.id.btnLook:

				// Down and move show the pressed artwork. Any other action, including up and
				// cancel, restores the normal artwork.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnLook.setBackgroundResource(R.drawable.look_touch);
				else
					btnLook.setBackgroundResource(R.drawable.look_normal);
				break;

			case R.id.btnFeed:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnFeed.setBackgroundResource(R.drawable.feed_touch);
				else
					btnFeed.setBackgroundResource(R.drawable.feed_normal);
				break;

			case R.id.btnUpload:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnUpload.setBackgroundResource(R.drawable.upload_touch);
				else
					btnUpload.setBackgroundResource(R.drawable.upload_normal);
				break;

			case R.id.btnMyPage:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnMyPage.setBackgroundResource(R.drawable.mypage_touch);
				else
					btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
				break;

			case R.id.btnSearch:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnSearch.setBackgroundResource(R.drawable.search_touch);
				else
					btnSearch.setBackgroundResource(R.drawable.search_normal);
				break;

			case R.id.btnNotice:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					btnNotice.setBackgroundResource(R.drawable.btn_notice_touch);
				else
					btnNotice.setBackgroundResource(R.drawable.btn_notice_normal);
				break;

			case R.id.imgMostlovelyGirl:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
					imgMostlovelyGirl.setPadding(7, 7, 7, 7);
				else
					imgMostlovelyGirl.setPadding(0, 0, 0, 0);
				break;
			case R.id.rel_layoutmain:
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					txtBestContentOwner.setTextColor(getResources().getColor(
							R.color.txtBestContentOwner_touch));
					img_by_left_normal
							.setBackgroundResource(R.drawable.by_left_touch);
					txtBestContentOwner
							.setBackgroundResource(R.drawable.by_bg_touch);
					img_by_right_normal
							.setBackgroundResource(R.drawable.by_right_touch);
				} else {
					txtBestContentOwner.setTextColor(getResources().getColor(
							R.color.txtBestContentOwner_normal));
					img_by_left_normal
							.setBackgroundResource(R.drawable.by_left_normal);
					txtBestContentOwner
							.setBackgroundResource(R.drawable.by_bg_normal);
					img_by_right_normal
							.setBackgroundResource(R.drawable.by_right_normal);
				}
				break;
			}

			// Never consumes the event, so click handling still runs after the visual change.
			return false;
		}
	};

	private void goUsersPage() {
		// Zero means no item has been loaded, and then nothing opens.
		if (FemaleUserID != 0) {
			Bundle bdUserID = new Bundle();
			bdUserID.putInt("UserID", FemaleUserID);
			Intent itUserHomePage = new Intent(getApplicationContext(),
					UserHomePage.class);

			itUserHomePage.putExtras(bdUserID);
			startActivity(itUserHomePage);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	// 종료
	TimerTask destroyTask;
	Timer timer;
	boolean isend = false;

	private void endTimerStart() {
		// Timer를 생성한다.

		destroyTask = new TimerTask() {
			public void run() {
				// Runs on the timer thread 3000 ms after the first back press. Cancelling the
				// one-shot timer ends that thread, which would otherwise linger.
				timer.cancel();
				// Written on the timer thread and read in onBackPressed on the UI thread.
				isend = false;
			}
		};

		// This gives a 3000 ms window. Presses at 0 s and 2 s exit. Presses at 0 s and 4 s only
		// show the message again.
		timer = new Timer();

		// schedule(task, delay) - 일정시간(ms)후 한 번 실행
		timer.schedule(destroyTask, 3000);

	}

	TimerTask introTask;
	Timer introTimer;

	// 인트로 화면을 잠시 보여준 뒤 회전 애니메이션 시작
	private void introTimerStart() {

		introTask = new TimerTask() {
			public void run() {
				// The delay runs on the timer thread, but views may be changed only on the UI
				// thread, so the rotation is posted there.
				runOnUiThread(new Runnable() {
					public void run() {
						applyRotation(0, 90);
					}
				});
			}
		};

		introTimer = new Timer();

		introTimer.schedule(introTask, 1000);

	}

	@Override
	public void onBackPressed() {
		// The first press arms the exit window and shows the message. A second press before the
		// timer resets isend finishes the activity.
		if (!isend) {

			isend = true;

			endTimerStart();

			StaticMethod
					.MessageBox(thisContext, "Press Again to Exit Application");

		} else
			finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu opens, after re-reading the session, so the choice between
		// the signed-in and signed-out menus is current.
		menu.clear();

		getMySession();

		MenuInflater inflater = this.getMenuInflater();

		if (LoginUserID < 1)
			inflater.inflate(R.menu.menu_signoutstate, menu);

		else
			inflater.inflate(R.menu.menu_signinstate, menu);

		return super.onPrepareOptionsMenu(menu);
	}

	// 메뉴 이벤트
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// My page
		case R.id.MENU_MYPAGE:
			// Despite the item's id, this calls StaticMethod's link helper with the activity
			// context.
			StaticMethod.goKaKaoLink(thisContext);
			break;

		// My friends
		case R.id.MENU_MYFRIENDS:
			// 사용자 팔로우 가져오기

			Bundle bdFriends = new Bundle();
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);

			Intent itFriends = new Intent(getApplicationContext(),
					UserFriendsList.class);

			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;

		case R.id.MENU_FINDFRIENDS:
			Intent itFindFriends = new Intent(getApplicationContext(),
					FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;

		// setting
		case R.id.MENU_SETTINGS:

			Intent itSettings = new Intent(getApplicationContext(),
					SettingsMain.class);
			startActivity(itSettings);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		// sign out
		case R.id.MENU_SIGNOUT:
			// Both buttons share SignOutInterface, which acts only on the positive button.
			AlertDialog.Builder closedialog = new AlertDialog.Builder(
					thisContext);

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

		// Returns the superclass result whether or not a case handled the item.
		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {

			// BUTTON1 is the older constant with the same value as BUTTON_POSITIVE, so only "Yes"
			// signs out.
			if (whichButton == DialogInterface.BUTTON1) {

				new Thread(new Runnable() {
					@Override
					public void run() {

						// Runs on a worker thread. The confirmation message is shown on the UI
						// thread afterwards.
						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								StaticMethod.MessageBox(thisContext, "Sign out");
							}
						});

					}
				}).start();

			}
		}
	};

	boolean isFeed;

	private void GotoMarketUpdate() {

		// Confirming opens the app's store page and finishes this activity.
		StaticMethod.MessageBox(thisContext, "Available Upldate is Ready",
				"Update", null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("market://details?id=app.fendenia"));
						startActivity(intent);

						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}

				});

	}

	private void checkUpdate() {

		String strVersion;

		try {

			// Versions are compared as integers after the dots are removed. "1.2.3" becomes 123,
			// which is below the server's "1.3.0" (130), so the prompt appears. A null AppVersion
			// or any other error is caught and means no prompt.
			strVersion = AppVersion.replace(".", "");

			if (CheckUpdateCall(strVersion)) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						GotoMarketUpdate();
					}

				});

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean CheckUpdateCall(String version) {

		try {
			String returnStr = app.fendenia.soap.Main.GetAppVersion();
			returnStr = returnStr.replace(".", "");
			int clientVer = Integer.parseInt(version);
			int ServerVer = Integer.parseInt(returnStr);

			// True only when the server's number is strictly higher. A network or parse failure
			// returns false.
			if (clientVer < ServerVer)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean InsertAppUseLog() {

		try {

			// Stores the installed versionName in AppVersion. checkUpdate reads it afterwards.
			PackageManager manager = this.getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			// "Y" when a user ID is present. onCreate loaded the ID before starting this thread.
			String SignYN = LoginUserID == 0 ? "N" : "Y";

			AppVersion = info.versionName;

			String result = app.fendenia.soap.Main.InsertAppUseLog("A",
					Build.DEVICE, Build.VERSION.RELEASE,
					AppVersion, SignYN, LoginUserID);

			// Only the exact reply "BLOCKED" counts as blocked. Any exception, including a null
			// reply, is treated as not blocked.
			if (result.equals("BLOCKED"))
				return false;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	private void getMySession() {
		MySession = MyPreferences.getSignInSession(thisContext);
		// The stored UserID must be a numeric string, because parseInt throws otherwise.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
		// Taken from preferences. getDatas later replaces it with the server's setting when the
		// notice fetch succeeds.
		ShowLook = MyPreferences.getLookState(thisContext);

	}

}
