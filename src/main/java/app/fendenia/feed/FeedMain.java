/*
 * Shows the user's activity feed as a paged list, fetching pages from a web service on background
 * threads and handing results to the UI thread through runOnUiThread. onResume resets the paging
 * state and calls setListViewFirst, which loads page one and builds a fresh ListView with
 * ActivityListViewBind. When scrolling stops on the last row, the scroll listener calls
 * ActivityAddlistData, which appends the next page to the same adapter. ActivityPagecnt,
 * ActivityMaxCount and isActivityScrollEnd are shared by these paths. A bottom bar of image
 * buttons changes its images on touch and opens other screens, and the options menu is rebuilt to
 * match the sign-in state.
 */
package app.fendenia.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.look.LookMain;
import app.fendenia.look.LookMainNew;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.Feed;
import app.fendenia.models.PushListForAndroid;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.FeedWebService;
import app.fendenia.soap.Push;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.HashMap;
import java.util.List;

public class FeedMain extends Activity {
    FrameLayout ActivityContainer;
    /**
     * Rows returned for the first page; the item click listener looks up the tapped Feed here by
     * its list position.
     */
    List<Feed> ActivityList;
    ListView ActivityListView;
    ActivityListAdapter ActivityAdapter;
    /**
     * Index of the last row the list should hold, compared with the last visible position to
     * decide when to load more. Ten first-page rows give 9, and a further page of ten raises it to
     * 19.
     */
    int ActivityMaxCount;
    /**
     * Page fetched by ActivityAddlistData; written on the worker thread and read inside the
     * runnable it posts to the UI thread.
     */
    List<Feed> AddActivityList;

    /**
     * Filled by getMySession, which runs on create, on each first-page load and each time the menu
     * is prepared.
     */
    HashMap<String, String> MySession;
    /**
     * Values below 1 mean no one is signed in; upload, my page and the menu all test LoginUserID <
     * 1.
     */
    int LoginUserID = 0;
    String AuthKey;
    /**
     * The value "NEW" sends the look button to LookMainNew, and any other value sends it to
     * LookMain.
     */
    String ShowLook;

    /**
     * Feed number saved by the previous load; it is read before ActivityListViewBind stores the
     * newest FeedID, so the adapter receives the older value.
     */
    int prefFeedNumber;

    /**
     * Rows requested per page from FeedWebService.
     */
    int intPageSize = 10;
    String TAG = CommonVariables.Tag;

    /**
     * One-based number of the last page loaded.
     */
    int ActivityPagecnt = 1;
    boolean isFeed;

    /**
     * Becomes true when a requested page comes back empty.
     */
    boolean isActivityScrollEnd = false;

    ImageButton btnLook;
    ImageButton btnUpload;
    ImageButton btnFeed;
    ImageButton btnMyPage;
    ImageButton btnSearch;

    Context thisContext;

    View.OnTouchListener buttonTouch;

    /**
     * Reads the stored session into fields; Integer.parseInt throws NumberFormatException if the
     * stored UserID is missing or not a number.
     */
    private void getMySession() {
        MySession = MyPreferences.getSignInSession(thisContext);
        LoginUserID = Integer.parseInt(MySession.get("UserID"));
        AuthKey = MySession.get("AuthKey");
        ShowLook = MyPreferences.getLookState(thisContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedmain);

        // The views must be found first, because both listener setups and later code use the
        // button fields and thisContext.
        initControls();
        initTouchListener();
        setEventListener();
        getMySession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push ids are synced on a separate thread, independent of the feed load below.
        savePushID();
        // Each resume rebuilds the list from the first page, so the page counter starts again at
        // 1, and the end of the old list no longer holds.
        ActivityPagecnt = 1;
        isActivityScrollEnd = false;

        try {
            // Clears the notification posted with id 0; any failure here is ignored so the list
            // still loads.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        } catch (Exception e) {
        }

        setListViewFirst();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the hold and fade-out pair when leaving, matching the exit animation used by the
        // no-feed dialog.
        overridePendingTransition(R.anim.hold, R.anim.fadeout);

    }

    private void initTouchListener() {
        // One listener serves all five buttons and picks the images by view id. Press and move
        // show the touch image, and every other action restores the resting one. Returning false
        // leaves the event unconsumed, so the click listeners still fire.
        buttonTouch = new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (v.getId()) {
                    case R.id.btnFeed:
                        switch (event.getAction()) {
                            // 눌렸을때
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                btnFeed.setBackgroundResource(R.drawable.feed_touch);
                                break;

                            // 때어졌을때
                            default:
                                // The feed button rests on its active image rather than a normal
                                // one, marking this screen as the current one.
                                btnFeed.setBackgroundResource(R.drawable.feed_active);
                                break;
                        }
                        break;
                    case R.id.btnLook:
                        switch (event.getAction()) {
                            // 눌렸을때
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                btnLook.setBackgroundResource(R.drawable.look_touch);
                                break;

                            // 때어졌을때
                            default:
                                btnLook.setBackgroundResource(R.drawable.look_normal);
                                break;
                        }
                        break;
                    case R.id.btnUpload:
                        switch (event.getAction()) {
                            // 눌렸을때
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                btnUpload.setBackgroundResource(R.drawable.upload_touch);
                                break;

                            // 때어졌을때
                            default:
                                btnUpload.setBackgroundResource(R.drawable.upload_normal);
                                break;
                        }
                        break;
                    case R.id.btnMyPage:
                        switch (event.getAction()) {
                            // 눌렸을때
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                btnMyPage.setBackgroundResource(R.drawable.mypage_touch);
                                break;

                            // 때어졌을때
                            default:
                                btnMyPage.setBackgroundResource(R.drawable.mypage_normal);
                                break;
                        }
                        break;
                    case R.id.btnSearch:
                        switch (event.getAction()) {
                            // 눌렸을때
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                btnSearch.setBackgroundResource(R.drawable.search_touch);
                                break;

                            // 때어졌을때
                            default:
                                btnSearch.setBackgroundResource(R.drawable.search_normal);
                                break;
                        }
                        break;
                }
                return false;
            }
        };

        btnLook.setOnTouchListener(buttonTouch);
        btnUpload.setOnTouchListener(buttonTouch);
        btnFeed.setOnTouchListener(buttonTouch);
        btnMyPage.setOnTouchListener(buttonTouch);
        btnSearch.setOnTouchListener(buttonTouch);

    }

    private void initControls() {
        // Set before anything else so the listeners and background threads have a Context to use.
        thisContext = this;
        ActivityContainer = (FrameLayout) findViewById(R.id.ActivityContainer);

        btnLook = (ImageButton) findViewById(R.id.btnLook);
        btnUpload = (ImageButton) findViewById(R.id.btnUpload);
        btnFeed = (ImageButton) findViewById(R.id.btnFeed);
        btnMyPage = (ImageButton) findViewById(R.id.btnMyPage);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
    }

    /**
     * The feed button gets only the touch listener, so tapping it does nothing beyond changing its
     * image.
     */
    private void setEventListener() {
        btnLook.setOnClickListener(btListener);
        btnUpload.setOnClickListener(btListener);
        btnMyPage.setOnClickListener(btListener);
        btnSearch.setOnClickListener(btListener);
    }

    /**
     * Upload and my page need a signed-in user and show the login popup otherwise; look and search
     * open for everyone. Each opened screen uses the fade and hold animation pair.
     */
    private View.OnClickListener btListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLook:
                    if (ShowLook.equals("NEW")) {
                        Intent looknew = new Intent(getApplicationContext(), LookMainNew.class);
                        startActivity(looknew);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    } else {
                        Intent lookmain = new Intent(getApplicationContext(), LookMain.class);
                        startActivity(lookmain);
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
                        // Passes the signed-in user's own id to the home page, together with a
                        // Menu flag set to true.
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
            }
        }
    };

    /**
     * Runs on a worker thread and stores the returned LastPushID only when Result is "SUCCESS". A
     * null result, from a failed call, leaves the stored id unchanged.
     */
    private void savePushID() {
        new Thread(new Runnable() {
            public void run() {
                PushListForAndroid push = GetPushListForAndroid();
                if (push != null) {
                    if (push.Result.equals("SUCCESS")) {
                        MyPreferences.saveLastPushID(push.LastPushID, thisContext);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the last stored push id with the session credentials; any exception is swallowed and
     * yields null.
     */
    private PushListForAndroid GetPushListForAndroid() {
        PushListForAndroid pushList = null;
        try {
            int PushID = MyPreferences.getLastPushID(thisContext);
            pushList = Push.GetPushListForAndroid(AuthKey, LoginUserID, PushID);
        } catch (Exception e) {
        }
        return pushList;
    }

    /**
     * Rereads the session and shows the progress dialog, then fetches page ActivityPagecnt, which
     * onResume has just set to 1. A null list shows a connection error, an empty list shows a
     * dialog whose button closes this screen, and otherwise the list is bound. Each branch
     * dismisses the dialog on the UI thread.
     */
    private void setListViewFirst() {
        getMySession();

        StaticMethod.proGressDialog(thisContext);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Must be read before ActivityListViewBind overwrites the stored feed number.
                    prefFeedNumber = MyPreferences.getFeedNumber(thisContext);
                    ActivityList = GetActivityList(ActivityPagecnt);
                    if (ActivityList == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                StaticMethod.dismissProgressdig();
                                StaticMethod.MessageBox(thisContext, "Internet Connection Error");
                            }
                        });
                    } else {
                        int listCount = ActivityList.size();
                        if (listCount == 0) {
                            // no activity. Follow others
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    StaticMethod.dismissProgressdig();
                                    StaticMethod.MessageBox(thisContext, "If you want to get feed, follow others!", "No Feed", null, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            FeedMain.this.finish();
                                            overridePendingTransition(R.anim.hold, R.anim.fadeout);
                                        }
                                    });
                                }
                            });

                        } else {
                            // With 10 rows returned this is 9, the position of the last row.
                            ActivityMaxCount = listCount - 1;

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Views can only be changed on the UI thread, so binding is
                                    // posted there.
                                    ActivityListViewBind(prefFeedNumber);
                                    StaticMethod.dismissProgressdig();
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    // Only unexpected errors reach here; a failed request already comes back as
                    // null from GetActivityList.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StaticMethod.dismissProgressdig();
                            StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Builds a new ListView each time instead of reusing the old one. Any earlier list is removed
     * from the container first, so repeated resumes do not stack lists.
     */
    private void ActivityListViewBind(int prefFeedNumber) {
        if (ActivityListView != null) {
            ActivityContainer.removeAllViews();
        }
        ActivityListView = new ListView(this);
        ColorDrawable devidercolor = new ColorDrawable(Color.rgb(215, 215, 215));
        ActivityListView.setDivider(devidercolor);
        // A height of 0 means the gray divider color takes no space between rows.
        ActivityListView.setDividerHeight(0);
        ActivityListView.setOnScrollListener(scrollListener);
        ActivityListView.setOnItemClickListener(listListener);


        // Stores the first row's FeedID as the new feed number, which the next load will pass to
        // the adapter as prefFeedNumber.
        if (ActivityList.size() > 0) {
            MyPreferences.saveFeedNumber(ActivityList.get(0).FeedID, thisContext);
        }

        // The adapter is built over ActivityList and receives the feed number saved before this
        // load.
        ActivityListAdapter defaultActivityAdapter = new ActivityListAdapter(thisContext, R.layout.activitylistlayout, ActivityList, prefFeedNumber);
        ActivityListView.setAdapter(defaultActivityAdapter);

        ActivityContainer.addView(ActivityListView);
    }

    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        // POST, POST_COMMENT and LOVELY rows open HowDetailView with the feed's content id. FOLLOW
        // rows open the home page of the user who acted. Rows of any other type do nothing when
        // tapped.
        public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
            Feed feed = ActivityList.get(index);
            String FeedType = feed.FeedType;

            if (FeedType.equals("POST") || FeedType.equals("POST_COMMENT") || FeedType.equals("LOVELY")) {
                //move to how to view
                Bundle bdFeed = new Bundle();
                bdFeed.putInt("ContentID", feed.FeedContentID);
                Intent itHowDetailView = new Intent(thisContext, HowDetailView.class);
                itHowDetailView.putExtras(bdFeed);
                startActivity(itHowDetailView);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            } else if (FeedType.equals("FOLLOW")) {
                //move to mypage
                Bundle bdUserID = new Bundle();
                bdUserID.putInt("UserID", feed.ActionUserID);
                Intent itUserHomePage = new Intent(thisContext, UserHomePage.class);
                itUserHomePage.putExtras(bdUserID);
                startActivity(itUserHomePage);
                overridePendingTransition(R.anim.fade, R.anim.hold);

            }
        }

    };

    /**
     * Appends the next page to the adapter of the current list view, reusing that adapter so
     * earlier rows and the scroll position stay in place.
     */
    private void ActivityAddlistData() {
        StaticMethod.proGressDialog(thisContext);
        // Taken on the UI thread, before the worker starts, so the posted runnable adds rows to
        // the adapter that is on screen.
        ActivityAdapter = (ActivityListAdapter) ActivityListView.getAdapter();
        new Thread(new Runnable() {
            public void run() {
                try {

                    // The page number is raised before the request is made, so GetActivityList
                    // asks for the page after the last one loaded; a failed page is asked again.
                    ActivityPagecnt++;
                    AddActivityList = GetActivityList(ActivityPagecnt);
                    if (AddActivityList == null) {
                        // Rolls the counter back so the next scroll to the bottom asks for the
                        // same page again.
                        ActivityPagecnt--;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                StaticMethod.dismissProgressdig();
                                StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // This moves the last-row index forward by the page just received.
                                // An empty page leaves it unchanged and sets isActivityScrollEnd,
                                // which stops further page requests until the next resume.
                                ActivityMaxCount += AddActivityList.size();
                                if (AddActivityList.size() != 0) {
                                    // Every row is added first, and the list is notified once
                                    // after the whole page is in.
                                    for (int i = 0; i < AddActivityList.size(); i++) {
                                        ActivityAdapter.add(AddActivityList.get(i));
                                    }
                                    ActivityAdapter.notifyDataSetChanged();
                                    StaticMethod.dismissProgressdig();
                                } else {
                                    isActivityScrollEnd = true;
                                    StaticMethod.dismissProgressdig();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Shows the same connection error as a null result.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StaticMethod.dismissProgressdig();
                            StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Returns null when the request throws. Callers treat null as a connection error, while an
     * empty list means there are no rows.
     */
    private List<Feed> GetActivityList(int page) {
        List<Feed> list;

        try {
            list = FeedWebService.GetActivityList(LoginUserID, page, intPageSize);
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Acts only when scrolling comes to rest. It requests a new page when the list is the feed
     * list, its last visible position equals ActivityMaxCount, and no empty page has been seen.
     * With 10 rows loaded, stopping with row 9 visible triggers the request.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                    // load the next page once the last item is visible
                    try {

                        if ((view.getId() == ActivityListView.getId()) && (ActivityMaxCount == view.getLastVisiblePosition())) {
                            if (!isActivityScrollEnd) {
                                // Called from the UI thread, so runOnUiThread runs
                                // ActivityAddlistData straight away.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ActivityAddlistData();
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {

                    }
                    break;

                }
            }
        }

        // Paging is driven only by scroll state changes, so nothing is done while the list is
        // still moving.
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt every time it is shown. Clearing it first stops items from doubling,
        // and rereading the session picks the signed-in or signed-out item set.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MENU_MYPAGE:

                // Despite its id, this item does not open the user page; it calls
                // StaticMethod.goKaKaoLink.
                StaticMethod.goKaKaoLink(thisContext);
                break;
            case R.id.MENU_MYFRIENDS:
                Bundle bdFriends = new Bundle();
                bdFriends.putInt("UserID", LoginUserID);
                // Opens the signed-in user's friends list with isFollower set to false.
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
                // Both buttons go to SignOutInterface, which tells them apart by the button code.
                AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
                closedialog.setTitle("Close").setMessage("Do you want to Sign out?").setPositiveButton("Yes", SignOutInterface)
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On Yes, a worker thread clears the stored session and sets LoginUserID to 0. It then shows a
     * message on the UI thread and sends the user to the main screen.
     */
    DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Only "Yes" signs out, and "No" just closes the dialog.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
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
        }
    };

}
