/*
 * Activity that shows one month of ranking history at a time, with the user's own rank and point
 * above the list. setDate picks the neighbouring month within fixed bounds. getRankingData fetches
 * that month's RankingList on a worker thread; on success the UI thread commits RankingDate and
 * HowBindListView rebuilds the list. LoginUserID is reloaded from the saved session in onCreate,
 * onResume and before the menu opens; it is sent with each fetch and gates the feed, upload and
 * my-page buttons. The buttons share one click listener and one touch listener that swaps in
 * pressed images.
 */
package app.fendenia.look;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SearchUser;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.feed.FeedMain;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.RankingData;
import app.fendenia.models.RankingList;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.You;
import app.fendenia.upload.UploadMain;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RankHistory extends Activity{
    String TAG = CommonVariables.Tag;
    View.OnTouchListener buttonTouch;
    Context thisContext;
    boolean lock = false;
    /**
     * Every check in this class treats a value below 1 as signed out; sign-out sets it to 0.
     */
    int LoginUserID = 0;
    HashMap<String,String> MySession;
    LinearLayout linEventLayout,linMyRanking;
    ImageButton btnLook, btnFeed, btnUpload, btnBackward, btnForward, btnMyPage,btnSearch,btnHome;
    ImageView imgLookbtnNew, imgLookbtnLovely;
    LinearLayout linLookButtons;
    ListView RankingListView;
    TextView txtCurrentDate,txtRank,txtPoint;
    RelativeLayout rel_layoutmain;
    RankingListAdapter rankingAdapter;
    /**
     * Written by the worker thread in getRankingData and read on the UI thread by HowBindListView,
     * which runs only after a non-null result was stored.
     */
    RankingList RankListBox;
    List<RankingData> RankingDataList;
    /**
     * Month whose data was last bound, kept at day 1; initWidget seeds it with the current month,
     * so the first setDate(false) in onCreate loads the previous month.
     */
    Date RankingDate;
    SimpleDateFormat RankingDateFormat,ParamDateFormat;
    String AuthKey;

    //메뉴에서 로그인/아웃 상태 구분하기 위한 session 값 받아오는 메소드.
    private void getMySession(){
        MySession = MyPreferences.getSignInSession(thisContext);
        // Integer.parseInt throws NumberFormatException when the map has no numeric UserID, so the
        // session must always carry one.
        LoginUserID = Integer.parseInt(MySession.get("UserID"));
        AuthKey =  MySession.get("AuthKey");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the session so that a sign-in or sign-out done in another activity is picked up
        // when this one returns to the foreground.
        getMySession();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.rankhistory);
        // Order matters: initWidget finds the views and seeds RankingDate before listeners are
        // attached, and the session is read before setDate so the first fetch sends the right
        // LoginUserID.
        initWidget();
        bindEventListener();
        getMySession();
        // false steps one month back from the seeded current month, so the screen opens on the
        // previous month.
        setDate(false);
    }

    /**
     * Today with the day of month set to 1, keeping the current time of day; forward steps must
     * land before this day.
     */
    private Date getCurrDate(){
        Date result = new Date();
        result.setDate(1);
        return result;
    }

    /**
     * true moves one month forward and false one month back; a step that leaves the allowed range
     * returns without fetching or changing anything.
     */
    private void setDate(boolean PlusMinus){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(RankingDate);

        Date resultDate;
        if(PlusMinus){
            calendar.add(Calendar.MONTH, 1);
            resultDate = calendar.getTime();
            // Dividing milliseconds by 86,400,000 gives whole days since the epoch, so time of day
            // is ignored. With the previous month shown, a forward step lands on the first of the
            // current month, which is not before getCurrDate's day, so it is refused and the
            // previous month stays the latest reachable.
            if(resultDate.getTime()/(1000*60*60*24) >=  getCurrDate().getTime()/(1000*60*60*24)){
                return;
            }
        }else{
            calendar.add(Calendar.MONTH, -1);
            resultDate = calendar.getTime();
            // Backward steps stop at the fixed earliest month built by this deprecated Date
            // constructor; an earlier month returns without a fetch.
            if(resultDate.getTime()/(1000*60*60*24) < new Date(111,5,1).getTime()/(1000*60*60*24)){
                return;
            }
        }
        // RankingDate moves only once the month's data has come, as txtCurrentDate does in
        // HowBindListView, so a failed fetch leaves both on the shown month.
        getRankingData(resultDate);
    }

    private void initWidget(){
        thisContext = this;
        linEventLayout = (LinearLayout)findViewById(R.id.linEventLayout);
        linMyRanking = (LinearLayout)findViewById(R.id.linMyRanking);
        txtRank = (TextView)findViewById(R.id.txtRank);
        txtPoint = (TextView)findViewById(R.id.txtPoint);
        txtCurrentDate = (TextView)findViewById(R.id.txtCurrentDate);
        btnBackward = (ImageButton)findViewById(R.id.btnBackward);
        btnForward = (ImageButton)findViewById(R.id.btnForward);
        linLookButtons = (LinearLayout)findViewById(R.id.linLookButtons);
        imgLookbtnNew = (ImageView)findViewById(R.id.imgLookbtnNew);
        imgLookbtnLovely = (ImageView)findViewById(R.id.imgLookbtnLovely);

        btnHome = (ImageButton)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(btListener);

        btnMyPage = (ImageButton)findViewById(R.id.btnMyPage);
        btnSearch = (ImageButton)findViewById(R.id.btnSearch);
        // Built in code, not taken from the layout; HowBindListView places it inside
        // frmLook_HowListbox.
        RankingListView = new ListView(this);

        rel_layoutmain = (RelativeLayout)findViewById(R.id.rel_layoutmain);
        btnLook = (ImageButton)findViewById(R.id.btnLook);
        btnFeed = (ImageButton)findViewById(R.id.btnFeed);
        btnUpload = (ImageButton)findViewById(R.id.btnUpload);

        // A fixed US English locale keeps month names in English on any device; ParamDateFormat
        // uses the default locale and yields the six-digit year-month string passed to
        // GetRankingList.
        RankingDateFormat = new SimpleDateFormat("MMMM ,yyyy", new Locale("en", "US"));
        ParamDateFormat = new SimpleDateFormat("yyyyMM");

        RankingDate = new Date();
        // Pinning day 1 keeps each Calendar.add(MONTH) step exact, since adding a month to the
        // 31st would clamp to a shorter month's last day and drift.
        RankingDate.setDate(1);
    }
    private void bindEventListener(){
        // Must run after initWidget, because the touch listener is attached to the views found
        // there.
        TouchEventListenerInit();
        imgLookbtnLovely.setOnClickListener(btListener);
        imgLookbtnNew.setOnClickListener(btListener);
        btnLook.setOnClickListener(btListener);
        btnFeed.setOnClickListener(btListener);
        btnUpload.setOnClickListener(btListener);
        btnBackward.setOnClickListener(btListener);
        btnForward.setOnClickListener(btListener);
        btnMyPage.setOnClickListener(btListener);
        btnSearch.setOnClickListener(btListener);
    }

    private void getRankingData(final Date date){
        // The dialog is closed on both outcomes below; a null result covers both a failed call and
        // an empty reply, since GetRankingList turns exceptions into null.
        StaticMethod.proGressDialog(this);
        // yyyyMM gives six digits: the year, then the zero-padded month.
        final String param = ParamDateFormat.format(date);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                RankListBox = GetRankingList(param);
                if(RankListBox == null){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StaticMethod.dismissProgressdig();
                            StaticMethod.MessageBox(thisContext, "No Data", "Error", null);
                        }
                    });
                }else{
                    StaticMethod.dismissProgressdig();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Set before HowBindListView because that method formats the header
                            // label from RankingDate.
                            RankingDate = date;
                            HowBindListView();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * One handler for every clickable control. Feed, upload and my page need a LoginUserID of at
     * least 1 and otherwise open the login popup; search and home never check it.
     */
    private View.OnClickListener btListener  = new View.OnClickListener(){
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btnFeed:
                    if(LoginUserID < 1){
                        StaticMethod.PopupLoginActivity(thisContext);
                    }else{
                        Intent itFeedMain = new Intent(getApplicationContext(), FeedMain.class);
                        startActivity(itFeedMain);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                    break;
                case R.id.btnUpload:

                    if(LoginUserID < 1){
                        StaticMethod.PopupLoginActivity(thisContext);
                    }else{
                        Intent itUploadMain = new Intent(getApplicationContext(), UploadMain.class);
                        startActivity(itUploadMain);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                    break;
                case R.id.btnMyPage:
                    if(LoginUserID < 1){
                        StaticMethod.PopupLoginActivity(thisContext);
                    }else{
                        Bundle bdUserID = new Bundle();
                        bdUserID.putInt("UserID", LoginUserID);
                        // The Menu flag is set only on this own-page path; the ranking-row path
                        // below passes UserID alone.
                        bdUserID.putBoolean("Menu",true);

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
                case R.id.btnHome:
                    StaticMethod.GoToMain(thisContext);
                    break;
                case R.id.btnBackward:
                    setDate(false);
                    break;
                case R.id.btnForward:
                    setDate(true);
                    break;
                case R.id.imgLookbtnNew:
                    // Closes this screen and plays the same fade-out as onBackPressed.
                    finish();
                    overridePendingTransition(R.anim.hold,R.anim.fadeout);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> listView, View arg1, int index, long arg3) {
            Bundle bdUserID = new Bundle();
            // index matches RankingDataList because HowBindListView gives the adapter that same
            // list.
            bdUserID.putInt("UserID", RankingDataList.get(index).UserID);
            Intent itUserHomePage = new Intent(getApplicationContext(), UserHomePage.class);
            itUserHomePage.putExtras(bdUserID);
            startActivity(itUserHomePage);
            overridePendingTransition(R.anim.fade, R.anim.hold);

        }
    };

    DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Both dialog buttons share this listener; only the positive button acts, so No just
            // dismisses.
            if(whichButton == AlertDialog.BUTTON_POSITIVE){
                new Thread(new Runnable() {
                    public void run() {
                        // Sign-out runs on a worker thread; the message and the jump to the main
                        // screen are then posted back to the UI thread.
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

    private void TouchEventListenerInit(){
        buttonTouch = new View.OnTouchListener(){
            // ACTION_DOWN and ACTION_MOVE show the pressed image; any other action, such as
            // ACTION_UP or ACTION_CANCEL, restores the normal one, and btnLook goes back to its
            // active image.
            public boolean onTouch(View v, MotionEvent event){
                switch(v.getId()){
                    case R.id.btnFeed:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            btnFeed.setBackgroundResource(R.drawable.feed_touch);
                        } else {
                            btnFeed.setBackgroundResource(R.drawable.feed_normal);
                        }
                        break;
                    case R.id.btnLook:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            btnLook.setBackgroundResource(R.drawable.look_touch);
                        } else {
                            btnLook.setBackgroundResource(R.drawable.look_active);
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
                    case R.id.btnHome:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            btnHome.setBackgroundResource(R.drawable.top_home_touch);
                        } else {
                            btnHome.setBackgroundResource(R.drawable.top_home_normal);
                        }
                        break;
                    case R.id.btnBackward:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            btnBackward.setBackgroundResource(R.drawable.backwardbtn_touch);
                        } else {
                            btnBackward.setBackgroundResource(R.drawable.backwardbtn_normal);
                        }
                        break;
                    case R.id.btnForward:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            btnForward.setBackgroundResource(R.drawable.forwardbtn_touch);
                        } else {
                            btnForward.setBackgroundResource(R.drawable.forwardbtn_normal);
                        }
                        break;
                    // This control is an ImageView, so its image is swapped rather than its
                    // background.
                    case R.id.imgLookbtnNew:
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            imgLookbtnNew.setImageResource(R.drawable.top_btn_ranking_touch);
                        } else {
                            imgLookbtnNew.setImageResource(R.drawable.top_btn_ranking_normal);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still handles it and
                // its click listener fires.
                return false;
            }
        };
        btnHome.setOnTouchListener(buttonTouch);
        btnLook.setOnTouchListener(buttonTouch);
        btnFeed.setOnTouchListener(buttonTouch);
        btnUpload.setOnTouchListener(buttonTouch);
        imgLookbtnNew.setOnTouchListener(buttonTouch);
        btnBackward.setOnTouchListener(buttonTouch);
        btnForward.setOnTouchListener(buttonTouch);
        btnSearch.setOnTouchListener(buttonTouch);
        btnMyPage.setOnTouchListener(buttonTouch);
    }

    private void HowBindListView(){
        FrameLayout howbox = (FrameLayout)findViewById(R.id.frmLook_HowListbox);
        // The same ListView is re-added on every bind. Once it has an adapter it already sits
        // inside the frame, and adding a view that has a parent throws, so the frame is emptied
        // first.
        if(RankingListView.getAdapter() != null){
            howbox.removeAllViewsInLayout();
        }
        RankingDataList = RankListBox.list;
        if (RankingDataList != null) {
            // A null Rank hides the row with the user's rank and point; otherwise both are filled
            // with their labels.
            if(RankListBox.MyRank.Rank == null){
                linMyRanking.setVisibility(View.GONE);
            }else{
                linMyRanking.setVisibility(View.VISIBLE);
                txtRank.setText("MY Rank :" + RankListBox.MyRank.Rank);
                txtPoint.setText("MY Point :" + RankListBox.MyRank.Point);
            }
            // A fresh adapter per bind replaces the previous month's rows.
            RankingListAdapter rankingAdapter = new RankingListAdapter(RankHistory.this, R.layout.rankinglistlayout, RankingDataList);
            RankingListView.setAdapter(rankingAdapter);
            howbox.addView(RankingListView);
            RankingListView.setOnItemClickListener(listListener);
            txtCurrentDate.setText(RankingDateFormat.format(RankingDate));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the fade-out replaces the default animation of the finishing
        // activity.
        overridePendingTransition(R.anim.hold,R.anim.fadeout);
    }

    private RankingList GetRankingList(String date){
        RankingList list;
        try{
            // Any exception is printed and turned into null, which getRankingData reports with the
            // No Data box; a null returned by the call itself takes the same path.
            list = You.GetRankingHistory(LoginUserID,date);
        }catch(Exception ex){
            list = null;
            ex.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Nothing is inflated here; onPrepareOptionsMenu fills the menu each time it opens.
        return super.onCreateOptionsMenu(menu);
    }

    // Rebuilds the menu each time according to the current sign-in state.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up, since this runs before every display.
        menu.clear();

        getMySession();

        MenuInflater inflater = getMenuInflater();
        // The same below-1 test as the buttons picks which of the two menu resources to inflate.
        if(LoginUserID < 1){
            inflater.inflate(R.menu.menu_signoutstate, menu);
        }else{
            inflater.inflate(R.menu.menu_signinstate, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bdFriends;
        Intent itFriends;
        switch (item.getItemId()) {
            case R.id.MENU_MYPAGE:
                StaticMethod.goKaKaoLink(thisContext);
                break;
            case R.id.MENU_MYFRIENDS:
                bdFriends = new Bundle();
                bdFriends.putInt("UserID", this.LoginUserID);
                // Passes the signed-in id with isFollower set to false.
                bdFriends.putBoolean("isFollower", false);

                itFriends = new Intent(getApplicationContext(), UserFriendsList.class);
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
                // Sign-out asks for confirmation first; both dialog buttons go to
                // SignOutInterface.
                AlertDialog.Builder closedialog = new AlertDialog.Builder(thisContext);
                closedialog.setTitle("Close")
                        .setMessage("Do you want to Sign out?")
                        .setPositiveButton("Yes", SignOutInterface)
                        .setNegativeButton("No", SignOutInterface);
                closedialog.show();
                break;
            case R.id.MENU_SIGNIN:
                Intent Signin = new Intent(thisContext,SignIn.class);
                startActivity(Signin);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            case R.id.MENU_SIGNUP:
                Intent Signup = new Intent(thisContext,SignUp.class);
                startActivity(Signup);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
        }
        // Every case falls through to the superclass result, so handled items are not reported as
        // consumed by returning true here.
        return super.onOptionsItemSelected(item);
    }
}
