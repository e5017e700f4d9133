/*
 * Shows a paged list of recommended users fetched through Search.GetTopUserList, extending it as
 * the user scrolls to the bottom. onCreate reads the signed-in session, then a background thread
 * fetches page 1 and hands the result to the UI thread, which builds a ListView with a
 * PersonListAdapter inside the container. When scrolling stops on the last loaded row, the next
 * page is fetched the same way and appended to the adapter, until an empty page marks the end.
 * Tapping a row opens that user's home page, and the options menu, rebuilt from the session each
 * time it is shown, leads to screens such as friends, settings, sign-in and sign-up, or to
 * sign-out.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.PersonListAdapter;
import app.fendenia.models.RelationData;
import app.fendenia.models.UserProfile_All;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Search;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.HashMap;
import java.util.List;

public class RecommendFriends extends Activity {
    ViewGroup mContainer;
    Context thisContext;

    HashMap<String, String> MySession;
    /**
     * Stays 0 until the session is read; the menu treats any value below 1 as signed out, and
     * sign-out sets it back to 0.
     */
    int LoginUserID = 0;
    String AuthKey;

    //User
    ListView UserListView;
    FrameLayout UserContainer;
    /**
     * Rows asked for per request; every page, first or later, uses this size.
     */
    int intPageSize = 10;
    int intFullCountUser;
    /**
     * Index of the last loaded row, compared with the last visible position to detect the bottom:
     * 10 rows on page 1 give 9, and a second page of 10 raises it to 19.
     */
    int UserMaxCount;
    /**
     * Number of the page last loaded successfully, starting at page 1.
     */
    int Userrcnt = 1;
    List<RelationData> UserList;
    /**
     * Set once a later page comes back empty; after that, scrolling to the bottom no longer
     * requests data.
     */
    boolean isUserScrollEnd = false;
    /**
     * Holds the latest page so the UI-thread runnable can read it after the worker thread hands it
     * over.
     */
    List<RelationData> AddUserList;
    PersonListAdapter UserAdapter;
    UserProfile_All UserInfoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendfriend);

        // Order matters: initWidgets sets thisContext, which getMySession needs, and the first
        // load needs both the container and the user ID.
        initWidgets();
        getMySession();
        bindClickListener();
        setListViewFirst();
    }

    private void initWidgets()
    {
        thisContext = this;
        UserContainer = (FrameLayout)findViewById(R.id.UserContainer);
    }

    private void getMySession()
    {
        MySession = MyPreferences.getSignInSession(thisContext);
        // The session must hold a numeric UserID; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        LoginUserID = Integer.parseInt(MySession.get("UserID"));
        AuthKey = MySession.get("AuthKey");
    }

    private void bindClickListener(){
    }

    //Set ListView first
    private void setListViewFirst()
    {
        // The progress dialog stays open until one of the three outcomes below closes it on the UI
        // thread.
        StaticMethod.proGressDialog(thisContext);

        new Thread(new Runnable() {
            public void run() {
                // The network call runs on this worker thread; every view change is posted back
                // with runOnUiThread.
                UserList = GetTopUserList(Userrcnt);

                // A null result means the request failed; only a non-null list fills the screen.
                if(UserList != null){
                    final int size = UserList.size();

                    //There is no items
                    if(size == 0){
                        // An empty first page shows a notice and leaves the container without a
                        // list, so no scroll paging starts.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                StaticMethod.dismissProgressdig();
                                StaticMethod.MessageBox(thisContext,
                                        "There's no User at FendeNia.",
                                        "No User", null, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            }
                        });
                    }else
                    {
                        // Set before the list is built so the scroll listener has its trigger
                        // index as soon as the list exists.
                        UserMaxCount = size - 1;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                UserListView();
                                StaticMethod.dismissProgressdig();
                            }
                        });
                    }

                }else{
                    // The progress shown at start must close here too, and the user be told.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StaticMethod.dismissProgressdig();
                            StaticMethod.MessageBox(thisContext,
                                    "You are not connected to a network", "notice", null);
                        }
                    });
                }
            }
        }).start();
    }

    //Create User ListView
    private void UserListView()
    {
        // On a rebuild the old ListView is removed so the container holds only one list.
        if(UserListView != null)
            UserContainer.removeAllViews();

        UserListView = new ListView(this);

        // The adapter is built over UserList; later pages are added through the adapter rather
        // than by replacing the list.
        PersonListAdapter defaultUserAdapter = new PersonListAdapter(thisContext, R.layout.personlistlayout, UserList);

        UserListView.setAdapter(defaultUserAdapter);

        UserContainer.addView(UserListView);

        // Listeners are attached after the view is added; both are fields, so every rebuilt list
        // gets the same ones.
        UserListView.setOnItemClickListener(listListener);
        UserListView.setOnScrollListener(scrollListener);
    }

    //Add List data
    private void UserAddlistData()
    {
        // Closes any progress dialog left open before showing a new one for this page load.
        StaticMethod.dismissProgressdig();
        StaticMethod.proGressDialog(thisContext);

        // Fetched on the UI thread, before the worker starts, so the runnable below appends to the
        // adapter currently on screen.
        UserAdapter = (PersonListAdapter) UserListView.getAdapter();

        new Thread(new Runnable() {
            public void run() {
                // The page counter advances before the request; the first page is 1, so scrolling
                // requests page 2, 3 and so on (a failure steps it back below).
                final List<RelationData> User = GetTopUserList(++Userrcnt);

                //Fail to network
                if(User == null)
                {
                    // The failed page is asked for again on the next scroll to the bottom.
                    Userrcnt--;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StaticMethod.dismissProgressdig();
                            StaticMethod.MessageBox(thisContext,
                                    "You are not connected to a network", "notice", null);
                        }
                    });
                }else
                {
                    AddUserList = User;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // An empty page adds 0, so the trigger index stays put and
                            // isUserScrollEnd stops further requests; e.g. 19 plus 10 new rows
                            // gives 29.
                            UserMaxCount += AddUserList.size();

                            //if there is new data
                            if (AddUserList.size() != 0) {
                                for (int i = 0; i < AddUserList.size(); i++) {
                                    UserAdapter.add(AddUserList.get(i));
                                }

                                // Refreshes the list once after all rows of the page are added.
                                UserAdapter.notifyDataSetChanged();

                                StaticMethod.dismissProgressdig();
                            } else {
                                isUserScrollEnd = true;
                                StaticMethod.dismissProgressdig();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private List<RelationData> GetTopUserList(int pageNumber)
    {
        // Stays null when the Search call throws, which the callers read as a network failure; a
        // successful call returns its list as is.
        List<RelationData> List_User = null;

        try
        {
            List_User = Search.GetTopUserList(LoginUserID, pageNumber, intPageSize);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return List_User;
    }

    View.OnTouchListener buttonTouch;

    //User item Click
    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3) {

            Bundle bdUserID = new Bundle();
            // Passes the tapped row's UserID to the home page under the key UserID.
            bdUserID.putInt("UserID", UserList.get(index).UserID);
            Intent itUserPageView = new Intent(getApplicationContext(), UserHomePage.class);
            itUserPageView.putExtras(bdUserID);
            startActivity(itUserPageView);
            overridePendingTransition(R.anim.fade, R.anim.hold);

        }
    };

    //User Scroll View
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch(scrollState) {
                case SCROLL_STATE_IDLE://SCROLL_STATE_IDLE : 스크롤이 이동하다가 멈추었을때 발생되는 스크롤 상태
                {

                    try
                    {
                        //UserListView
                        if(view.getId() == UserListView.getId()){
                            // Loads only when scrolling stops with the last loaded row visible,
                            // e.g. rows 0 to 9 loaded and position 9 showing.
                            if( UserMaxCount == view.getLastVisiblePosition() )
                            {
                                if(!isUserScrollEnd)
                                    //Loading New User to ListView
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            UserAddlistData();
                                        }
                                    });
                            }
                        }

                    }catch(Exception ex)
                    {
                    }

                }
                break;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    //callback back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation after the activity finishes.
        overridePendingTransition(R.anim.hold, R.anim.fadeout);
    }

    //Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //Option menu View Settings
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each showing and the session reread, so it follows sign-in or
        // sign-out done on other screens.
        menu.clear();
        getMySession();

        MenuInflater inflater = getMenuInflater();
        if(LoginUserID < 1)
            inflater.inflate(R.menu.menu_signoutstate, menu);
        else
            inflater.inflate(R.menu.menu_signinstate, menu);

        return super.onPrepareOptionsMenu(menu);
    }

    //Option menu Selected Move Page
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.MENU_MYPAGE:
            {
                StaticMethod.goKaKaoLink(thisContext);
            }
            break;
            case R.id.MENU_MYFRIENDS:
            {
                Bundle bdFriends = new Bundle();
                // Opens the signed-in user's own list, with isFollower false.
                bdFriends.putInt("UserID", LoginUserID);
                bdFriends.putBoolean("isFollower", false);
                Intent itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
                itFriends.putExtras(bdFriends);
                startActivity(itFriends);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
            break;
            case R.id.MENU_SETTINGS:
            {
                Intent itSettings = new Intent(getApplicationContext(), SettingsMain.class);
                startActivity(itSettings);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
            break;
            case R.id.MENU_SIGNOUT:
            {
                // Both buttons share SignOutInterface, which acts only on the positive one.
                AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
                closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
                        .setPositiveButton("Yes", SignOutInterface)
                        .setNegativeButton("No", SignOutInterface);
                closedialog.show();
            }
            break;
            case R.id.MENU_SIGNIN:
            {
                Intent Signin = new Intent(thisContext, SignIn.class);
                startActivity(Signin);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
            break;
            case R.id.MENU_SIGNUP:
            {
                Intent Signup = new Intent(thisContext, SignUp.class);
                startActivity(Signup);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
            break;
        }

        // Every handled case falls through to the superclass result after starting its screen or
        // dialog.
        return super.onOptionsItemSelected(item);
    }

    //Sign Out Interface
    DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Only Yes signs out; No just closes the dialog.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                new Thread(new Runnable() {
                    public void run() {
                        // MyPreferences.SignOut runs off the UI thread and LoginUserID is reset to
                        // 0; the message and move to the main screen then run back on it.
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
