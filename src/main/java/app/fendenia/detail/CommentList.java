/*
 * Shows the comments on one content item, chosen by the ContentID intent extra, as a paged list,
 * and lets the signed-in user post comments and delete them. Each network call goes through
 * ContentDetail on a new background thread while a progress dialog is shown. The result comes back
 * to the UI thread through runOnUiThread, which dismisses the dialog and then either shows an
 * error box or updates the list. onResume reloads the session and page 1 each time the screen
 * returns, and each successful post or delete calls firstCall again so the list is rebuilt from
 * page 1. Further pages are appended when the list comes to rest with its last loaded row visible,
 * until a page comes back empty.
 */
package app.fendenia.detail;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.account.FindFriendsPhoneNumber;
import app.fendenia.account.SettingsMain;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.Comment_List;
import app.fendenia.models.Comments;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.ContentDetail;
import app.fendenia.userpage.UserFriendsList;
import app.fendenia.userpage.UserHomePage;

import java.util.HashMap;
import java.util.List;

public class CommentList extends Activity {
	Context thisContext;
	HashMap<String, String> MySession;
	/**
	 * A signed-in user with this ID may open the delete dialog on any comment and is sent through
	 * the admin delete call instead of the normal one.
	 */
	final int SUPERUSER = 473;	// Super User ID
	ListView commentsListView;
	/**
	 * LoginUserID stays 0 until onResume reads the session; the post field and the menu treat any
	 * value below 1 as signed out.
	 */
	int ContentID, LoginUserID = 0;
	String Title, AuthKey;
	
	// Comment List Variable
	int currPage = 1, TotalCnt = 0;
	final int PageSize = 10;
	/**
	 * Holds the latest page-1 result; GetCommentList declares a local of the same name, so inside
	 * that method the name means the local.
	 */
	Comment_List Comments;
	/**
	 * Written on the worker thread in AddData and read later by the UI runnable that AddData
	 * posts.
	 */
	List<Comments> AddList;
	CommentsListAdapter adapter;
	LinearLayout linCommentsContainer;

	// Controls
	TextView txtDetailViewTitle;	// Top Title
	EditText edtPostComments;
	ImageButton btnPostComment;
	AlertDialog.Builder postDialog;
	AlertDialog.Builder deleteDialog;
	/**
	 * Set once a later page comes back empty, which stops the scroll listener from asking for more
	 * until firstCall clears it.
	 */
	boolean isScrollEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);

		// ContentID falls back to 0 when the extra is missing; Title must be read before
		// ControlInit, which writes it into the header.
		ContentID = getIntent().getIntExtra("ContentID", 0);
		Title = getIntent().getStringExtra("Title");

		ControlInit();
		TouchEventListenerInit();

		// Assigned after the controls are built; the listeners that use thisContext only run after
		// onCreate returns.
		thisContext = this;
	}

	@Override
	protected void onResume() {
		// The session is read before firstCall so that LoginUserID and AuthKey are current for the
		// click, post and delete handlers.
		getMySession();
		firstCall();
		super.onResume();
	}
	
	// MySession
	private void getMySession() {
		MySession = MyPreferences.getSignInSession(thisContext);

		// The session must hold UserID as decimal text; parseInt throws on null or non-numeric
		// values.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}

	// firstCall
	private void firstCall() {
		// Resets paging so that the next scroll load asks for page 2, and so that a list that had
		// reached its end can load again.
		isScrollEnd = false;
		currPage = 1;
		
		StaticMethod.proGressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null result means the fetch threw; the error branch must dismiss the progress
				// dialog itself because CommentsListView, which normally does it, is never
				// reached.
				Comments = GetCommentList(currPage);
				if (Comments == null)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Internet Connection Error", "Error", null);
						}
					});
				else
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommentsListView();
						}
					});
			}
		}).start();
	}

	// Post Comment
	DialogInterface.OnClickListener postListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button other than Yes just hides the keyboard and the post button, and the typed
			// text stays in the field.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				PostComment(edtPostComments.getText().toString());
			} else
				closeEditText();
		}
	};

	private void ControlInit() {
		// The list view is built in code rather than taken from the layout; CommentsListView adds
		// it to linCommentsContainer on the first load.
		commentsListView = new ListView(this);

		txtDetailViewTitle = (TextView) findViewById(R.id.txtDetailViewTitle);
		txtDetailViewTitle
				.setText(StaticMethod.SubStringbyByte(Title, 30, "..."));

		edtPostComments = (EditText) findViewById(R.id.edtPostComments);
		// Clicking the text field is what reveals the post button, and it also sends signed-out
		// users to the login popup.
		edtPostComments.setOnClickListener(btListener);
		
		btnPostComment = (ImageButton) findViewById(R.id.btnPostComment);
		btnPostComment.setOnClickListener(btListener);
		
		postDialog = new AlertDialog.Builder(this);
		postDialog.setTitle("Post Comments").setMessage("Do you want to post?")
				.setPositiveButton("Yes", postListener)
				.setNegativeButton("No", postListener);		
	}

	private void PostComment(final String Comment) {
		StaticMethod.startProgressdg(this, "now Posting..");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// LeaveComment turns any exception into false, so a network failure and a post the
				// server refuses both end in the same error box.
				if (!LeaveComment(ContentID, LoginUserID, Comment)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Internet Connection Error", "Error", null);
						}
					});
				} else
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(
									getApplicationContext(), "Posted!!");
							closeEditText();
							firstCall();	// comment action 작동후 상세화면 바로 읽어오게 하기
						}
					});
			}
		}).start();
	}

	private boolean LeaveComment(int ContentID, int UserID, String Comment) {
		boolean result = false;
		try {
			result = ContentDetail.LeaveComment(ContentID, UserID, Comment,AuthKey);
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
		return result;
	}

	private void closeEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtPostComments.getWindowToken(), 0);
		// With the button gone, the user must tap the text field again before posting another
		// comment.
		btnPostComment.setVisibility(View.GONE);
	}

	// TouchEventListenerInit
	private void TouchEventListenerInit() {
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnPostComment:
					// DOWN and MOVE show the pressed image, and any other action, such as UP or
					// CANCEL, restores the normal one.
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnPostComment
								.setBackgroundResource(R.drawable.post_btn_touch);
					} else
						btnPostComment
								.setBackgroundResource(R.drawable.post_btn_normal);
					break;
				}
				// Returning false leaves the event unconsumed, so the button's click listener
				// still fires.
				return false;
			}
		};
		btnPostComment.setOnTouchListener(buttonTouch);
	}

	// Comments Listview Init
	private void CommentsListView() {
		// ListView 의 Adapter 가 할당이 되어있을 때
		if(commentsListView.getAdapter() != null ) {
			// Later loads reuse the adapter already on the list, clearing it and refilling from
			// the new page 1, so rows appended from later pages are dropped.
			adapter = (CommentsListAdapter) commentsListView.getAdapter();
			adapter.clear();
			// TotalCnt holds the index of the last loaded row, not a count: 10 comments give 9,
			// which the scroll listener compares with getLastVisiblePosition.
			TotalCnt = Comments.CommentList.size() - 1;
			
			for (int i = 0; i < Comments.CommentList.size(); i++) {
				adapter.add(Comments.CommentList.get(i));
			}
			
			adapter.notifyDataSetChanged();
			StaticMethod.dismissProgressdig();
		} else {
			// On the first load the adapter is built and the list view is attached to its
			// container, once per activity instance.
			adapter = new CommentsListAdapter(this,
					R.layout.commentlistlayout, Comments.CommentList);
			commentsListView.setAdapter(adapter);
			
			linCommentsContainer = null;
			linCommentsContainer = (LinearLayout)findViewById(R.id.linCommentsContainer);
			linCommentsContainer.addView(commentsListView);
			
			commentsListView.setDividerHeight(1);
			
			// Set Listview layout_height as match_parent
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) commentsListView
			.getLayoutParams();
			// The cast only works after addView, because the LinearLayout container gives the list
			// its own layout params, which extend MarginLayoutParams; before that getLayoutParams
			// returns null.
			param.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// setMargins takes pixels, so the top margin of 5 is not scaled for screen density.
			param.setMargins(0, 5, 0, 0);
			commentsListView.setLayoutParams(param);
			
			TotalCnt = Comments.CommentList.size() - 1;
			// The listeners are attached only in this branch, so each is set once, together with
			// the adapter.
			commentsListView.setOnScrollListener(scrollListener);
			commentsListView.setOnItemClickListener(itemlistener);
			StaticMethod.dismissProgressdig();
		}
	}

	// Comments Listview Item OnClick Event
	AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View arg1,
				final int index, long arg3) {
			// A tap does nothing when there is no adapter or the adapter has no rows.
			if (adapter != null) {
				if (adapter.getCount() != 0) {
					// Another user's comment opens that user's home page, unless the signed-in
					// user is the superuser; the user's own comments, and every comment when the
					// superuser is signed in, open the delete dialog instead.
					final Comments comment = adapter.getItem(index);
					// Admin's UserID is 473
					if (comment.UserID != LoginUserID
							&& LoginUserID != SUPERUSER) {	// 남의 Comments 일 경우
						Bundle bdUserID = new Bundle();
						bdUserID.putInt("UserID", comment.UserID);
						Intent itUserHomePage = new Intent(thisContext,	UserHomePage.class);
						itUserHomePage.putExtras(bdUserID);
						startActivity(itUserHomePage);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} else {
						// 코멘트 삭제 부분
						DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only "Yes" deletes
								if (which != DialogInterface.BUTTON_POSITIVE)
									return;
								// The superuser always takes the admin call, even for their own
								// comments, and passes their own ID as AdminID.
								if( LoginUserID != SUPERUSER )
									DeleteCommentAction(AuthKey, comment.CommentID, comment.UserID);
								else
									DeleteCommentForAdminAction(LoginUserID, AuthKey, comment.CommentID, comment.UserID);
							}
						};

						// A new builder is made on each tap so that its listener captures the
						// comment that was tapped.
						deleteDialog = new AlertDialog.Builder(thisContext);
						deleteDialog.setTitle("Delete Comments").setMessage("Do you want to delete?").setPositiveButton("Yes", deleteListener).setNegativeButton("No", deleteListener);
						deleteDialog.show();
					}
				}
			}
		}
	};

	private void DeleteCommentAction(final String AuthKey, final int CommentID,
			final int UserID) {
		StaticMethod.startProgressdg(this, "Delete Comment..");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 코멘트 삭제 - 로그인 한 유저가 일반유저 일때
				if (!DeleteComment(AuthKey, CommentID, UserID)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Error occured.", "Error", null);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(getApplicationContext(),
									"Delete Complete!!");
							// The list is reloaded from page 1, and firstCall opens its own
							// progress dialog for that.
							firstCall();
						}
					});
				}
			}
		}).start();
	}

	private void DeleteCommentForAdminAction(final int AdminID,
			final String AuthKey, final int CommentID, final int UserID) {
		StaticMethod.startProgressdg(this, "Delete Comment..");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 코멘트 삭제 - 로그인 한 유저가 Admin 일때
				if (!DeleteCommentForAdmins(AdminID, AuthKey, CommentID, UserID)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Error occured.", "Error", null);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"SuperUser's Delete Complete!!");
							firstCall();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Same contract as LeaveComment: false covers both a refusal from the server and an exception,
	 * which is only printed.
	 */
	private boolean DeleteComment(String AuthKey, int CommentID, int UserID) {
		boolean result = false;
		try {
			result = ContentDetail.DeleteComment(AuthKey, CommentID, UserID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private boolean DeleteCommentForAdmins(int AdminID, String AuthKey, int CommentID, int UserID) {
		boolean result = false;
		try {
			result = ContentDetail.DeleteCommentForAdmin(AdminID, AuthKey, CommentID, UserID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// add data
	private void AddData() {
		// The adapter is read before the thread starts, and the worker only touches it from the UI
		// runnable.
		StaticMethod.proGressDialog(this);
		adapter = (CommentsListAdapter) commentsListView.getAdapter();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// currPage is raised before the fetch, so after firstCall the first scroll load
				// asks for page 2, the next for page 3.
				Comment_List adddata = GetCommentList(++currPage);
				if (adddata == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"Internet Connection Error", "Error", null);
						}
					});
				} else {
					AddList = adddata.CommentList;
					// A missing or empty page marks the end: nothing is appended, and isScrollEnd
					// stays true until the next firstCall.
					if (AddList == null || AddList.size() == 0) {
						isScrollEnd = true;
						StaticMethod.dismissProgressdig();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// TotalCnt moves to the new last index: 9 after page 1, then 19
								// after a second page of 10 rows.
								TotalCnt += AddList.size();
								for (int i = 0; i < AddList.size(); i++) {
									adapter.add(AddList.get(i));
								}
								adapter.notifyDataSetChanged();
								StaticMethod.dismissProgressdig();
							}
						});
					}
				}
			}
		}).start();
	}

	// Listview Event
		private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the idle state is checked, so loading starts once scrolling stops, not
				// while the list is still moving.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					try {
						// Loads when the last visible position equals the last loaded index; a
						// first page of 4 rows that all fit gives TotalCnt 3 and loads only after
						// a scroll gesture ends.
						if (TotalCnt == view.getLastVisiblePosition()
								&& !isScrollEnd) {
							// The listener already runs on the UI thread, so runOnUiThread runs
							// AddData at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AddData();
								}
							});
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	
		// 코멘트 리스트 onBackPressed 했을 때
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.hold, R.anim.fadeout);
		}

	// Fetch one page of comments; null on error
	private Comment_List GetCommentList(int Page) {
		Comment_List Comments = null;
		try {
			// Pages are numbered from 1, and each call asks for PageSize rows of this ContentID.
			Comments = ContentDetail.GetCommentList(ContentID, Page, PageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Comments;
	}

	// Click Time Check before make a dialog
	private long dialogclicktime = 0;
	// 버튼 터치 이벤트 
	private View.OnClickListener btListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long currTime;
			switch (v.getId()) {
			case R.id.edtPostComments:
				// A LoginUserID below 1 counts as signed out.
				if(LoginUserID < 1) {
					StaticMethod.PopupLoginActivity(thisContext); // 로그인화면 팝업하기
				} else {
					btnPostComment.setVisibility(View.VISIBLE);
					edtPostComments.requestFocus();
				}
				break;
			case R.id.btnPostComment:
				// Text that is empty or only whitespace is refused before the confirmation dialog
				// can open.
				if (edtPostComments.getText().toString().trim().length() > 0) {
					// A dialogclicktime of 0 means no dialog has been opened yet, so the first
					// valid tap always opens it.
					currTime = System.currentTimeMillis();
					//Dialog Click time check
					if(dialogclicktime == 0) {
						dialogclicktime = currTime;
						postDialog.show();
						break;
					}
					// Counts whole seconds since the last open: a tap 1500 ms later gives 1 and
					// reopens, while one 800 ms later gives 0 and is ignored without updating the
					// stored time.
					long time = (currTime - dialogclicktime) / 1000;
					if(time > 0) { dialogclicktime = currTime; postDialog.show();}
						 // Reopen only when at least a second has passed since the last open
				} else
					StaticMethod.MessageBox(getApplicationContext(), "Please Type Your Comment.");
				break;
			default:
				break;
			}
		}
	};
			
	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared, re-reading the session so that it matches
		// the current sign-in state.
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
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			// Opens the signed-in user's own friends list, with isFollower set to false.
			Bundle bdFriends = new Bundle();
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			Intent itFriends = new Intent(
					getApplicationContext(), UserFriendsList.class);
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
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// Sign-out runs off the UI thread, and LoginUserID is zeroed there before the
				// message and GoToMain run back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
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
}
