/*
 * Test screen whose buttons exercise Facebook login and a profile request, Twitter sign-in, the
 * camera, a video player, a broadcast, a status-bar notification and one SOAP web-service call.
 * One click listener dispatches on view id; the Facebook session listeners and request callbacks
 * write their outcome into the shared soaptest text view. Each private SOAP helper calls a static
 * service method with fixed arguments, joins the returned fields into one string and shows it in
 * that same view. onCreate must run first, since it binds soaptest and builds mFacebook before the
 * runner and login button that depend on it.
 */
package app.fendenia.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.camera.JestinaCamera;
import app.fendenia.common.StaticMethod;
import app.fendenia.facebook.AsyncFacebookRunner;
import app.fendenia.facebook.BaseRequestListener;
import app.fendenia.facebook.Facebook;
import app.fendenia.facebook.FacebookError;
import app.fendenia.facebook.LoginButton;
import app.fendenia.facebook.SessionEvents;
import app.fendenia.facebook.Util;
import app.fendenia.models.Archive;
import app.fendenia.models.ArchiveList;
import app.fendenia.models.ColorTag;
import app.fendenia.models.ColorTags;
import app.fendenia.models.Comment_List;
import app.fendenia.models.Comments;
import app.fendenia.models.Content_Best_How;
import app.fendenia.models.Content_How_Detail;
import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_Detail;
import app.fendenia.models.Content_Which_List;
import app.fendenia.models.Content_Which_Simple;
import app.fendenia.models.Currency;
import app.fendenia.models.DefaultInfo;
import app.fendenia.models.FashionCategory;
import app.fendenia.models.FashionCategoryList;
import app.fendenia.models.Feed;
import app.fendenia.models.FriendsList;
import app.fendenia.models.Item;
import app.fendenia.models.ItemInfo;
import app.fendenia.models.Items;
import app.fendenia.models.RelationData;
import app.fendenia.models.UserProfile;
import app.fendenia.models.VisitorMessage;
import app.fendenia.models.VisitorMessage_List;
import app.fendenia.soap.Account;
import app.fendenia.soap.ContentDetail;
import app.fendenia.soap.FeedWebService;
import app.fendenia.soap.Look;
import app.fendenia.soap.Search;
import app.fendenia.soap.You;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All results, errors from the Facebook session and web-service output go to the one TextView, so
 * each new action overwrites the previous text.
 */
public class TemporarySoapCall extends Activity {
	/**
	 * Set in onCreate; every handler below writes to it, so none of them may run before onCreate
	 * has finished.
	 */
	TextView soaptest;
	private LoginButton mLoginButton;
	/**
	 * Single Facebook instance shared by the async runner and the login button, so both see the
	 * same session and access token.
	 */
	private Facebook mFacebook;
	final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Sends Graph requests for the session held by mFacebook; its callbacks come back through
	 * FacebookRequestListener, which posts to the UI thread.
	 */
	private AsyncFacebookRunner mAsyncRunner;
	private static final int PICK_FROM_ALBUM = 1;
	/**
	 * Binds the views, attaches one shared listener to all seven buttons, and then wires Facebook
	 * in a fixed order: the client is created, session listeners are added, the runner is built on
	 * that client and the login button is initialised with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		// Fetched as a plain View because only setOnClickListener and setVisibility are used on
		// it.
		View btnFacebook = findViewById(R.id.btnFacebook);
		Button btnTwitter = (Button) findViewById(R.id.btnTwitter);
		Button btnCamera = (Button) findViewById(R.id.btnCamera);
		Button btnVideo = (Button) findViewById(R.id.btnVideo);
		Button btnflash = (Button) findViewById(R.id.btnflash);
		Button btnWebservice = (Button) findViewById(R.id.btnWebservice);
		Button btnNotification = (Button) findViewById(R.id.btnNotification);

		// One listener instance serves every button; it tells them apart by view id, so a new
		// button needs both a registration here and a case in its switch.
		btnNotification.setOnClickListener(btListener);
		btnFacebook.setOnClickListener(btListener);
		btnTwitter.setOnClickListener(btListener);
		btnCamera.setOnClickListener(btListener);
		btnVideo.setOnClickListener(btListener);
		btnflash.setOnClickListener(btListener);
		btnWebservice.setOnClickListener(btListener);
		soaptest = (TextView) findViewById(R.id.soaptest);

		mLoginButton = (LoginButton) findViewById(R.id.login);
		// Must exist before the runner and LoginButton.init below, since both are handed this
		// instance.
		mFacebook = new Facebook(APP_ID);

		SessionEvents.addAuthListener(new FacebookAuthListener());
		SessionEvents.addLogoutListener(new FacebookLogoutListener());

		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// The button receives this activity, the shared client and the string "sign" as given.
		mLoginButton.init(this, mFacebook, "sign");

	}

	/**
	 * Chooses the action by the clicked view's id; an id with no case does nothing.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnFacebook:
				// Asks the Graph API for the current user; the answer is handled off the UI thread
				// by FacebookRequestListener.
				mAsyncRunner.request("me", new FacebookRequestListener());
				break;
			case R.id.btnTwitter:
				Intent twitterintent = new Intent(getApplicationContext(),
						TwitterAuth.class);
				startActivity(twitterintent);
				break;
			case R.id.btnCamera:
				Intent cameraintent = new Intent(getApplicationContext(),
						JestinaCamera.class);
				startActivity(cameraintent);
				break;
			case R.id.btnVideo:
				Bundle bundle = new Bundle();
				EditText text = (EditText) findViewById(R.id.txtUrl);
				Editable gettext = text.getText();
				// Trimming means input of only spaces counts as empty: "  " becomes "", so no url
				// extra is added below.
				String Url = gettext.toString();
				Url = Url.trim();

				Intent videointent = new Intent(getApplicationContext(),
						MovieView.class);
				// When the field is blank, MovieView starts with no "url" extra at all rather than
				// an empty one.
				if (Url.length() > 0) {
					bundle.putString("url", Url);
					videointent.putExtras(bundle);
				}
				startActivity(videointent);
				break;
			case R.id.btnflash:
				// Carries only an action string. A receiver must register for exactly
				// "FendeNiaServices" to get it.
				Intent broadcastIntent = new Intent("FendeNiaServices");
				sendBroadcast(broadcastIntent);
				break;
			case R.id.btnWebservice:
				// Runs the SOAP call directly inside the click handler, so the screen waits until
				// the call returns or fails.
				StartWebService();
				break;
			case R.id.btnNotification:
				showNotification();
				break;
			}
		}
	};

	/**
	 * Posts one notification that opens JestinaCamera when tapped. The fixed id 0 means another
	 * tap replaces the earlier notification instead of adding a second one.
	 */
	protected void showNotification() {
		// Get a reference to the NotificationManager:
		String notificationService = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getSystemService(notificationService);
		
		
		// Instantiate the Notification:
		int icon = R.drawable.login_button;
		CharSequence tickerText = "FendeNia Notification!!";
		// The current time is the timestamp shown beside the notification.
		long when = System.currentTimeMillis();

		Notification notif = new Notification(icon, tickerText, when);

		// Define the Notification's expanded message and Intent:
		CharSequence contentTitle = "FendeNia";
		CharSequence contentText = "Your Follower Jason posted Look!";
		Intent notificationIntent = new Intent(this, JestinaCamera.class);
		// Request code 0 and flags 0; a PendingIntent is what lets the notification start the
		// activity later on this app's behalf.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notif.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		// Adds the default sound, vibration and lights to the notification.
		notif.defaults = Notification.DEFAULT_ALL;
		
		// Pass the Notification to the NotificationManager:
		final int HELLO_ID = 0;

		nm.notify(HELLO_ID, notif);
	}
    
	/**
	 * Reacts to session results reported through SessionEvents; on success it shows the access
	 * token, reveals the profile button and fetches the profile at once.
	 */
	public class FacebookAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
			soaptest.setText("You have logged in! access "
					+ mFacebook.getAccessToken());
			// LoginButton.init showed "Facebook me" only for a session that was already valid
			findViewById(R.id.btnFacebook).setVisibility(View.VISIBLE);

			// Same request the Facebook button sends, so a fresh login shows name, id and email
			// without another tap.
			mAsyncRunner.request("me", new FacebookRequestListener());
		}

		public void onAuthFail(String error) {
			// The error text is shown as received, after a fixed prefix.
			soaptest.setText("Login Failed: " + error);
		}
	}

	/**
	 * Only updates the status text at the start and end of a logout.
	 */
	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			soaptest.setText("Logging out...");
		}

		public void onLogoutFinish() {
			soaptest.setText("You have logged out! ");
		}
	}

	/**
	 * Parses the "me" response and shows name, id and email. All three keys must be present:
	 * getString throws JSONException on a missing one, that exception is caught and ignored, and
	 * then nothing is shown.
	 */
	public class FacebookRequestListener extends BaseRequestListener {

		public void onComplete(final String response) {
			try {
				// Logs the full raw response under the tag "Touch" before any parsing, so even a
				// reply that fails to parse can be seen in the log.
				Log.i("Touch", "Response: " + response.toString());
				// Util.parseJson may throw FacebookError, which lands in the second catch below
				// and is likewise ignored.
				JSONObject json = Util.parseJson(response);
				final String name = json.getString("name");
				final String id = json.getString("id");
				final String email= json.getString("email");

				// The callback runs off the UI thread, so the text update is posted back; the
				// values are final so the Runnable can capture them.
				runOnUiThread(new Runnable() {
					public void run() {
						soaptest.setText("name : " + name + ",ID: " + id + ", email :"+email);
					}
				});
			} catch (JSONException e) {
			} catch (FacebookError e) {

			}
		}
	}

	/**
	 * Looks up users by a comma-separated list of addresses for user 53, page 1, with up to 100
	 * results per page. Any exception is caught and printed, and the text view then keeps its old
	 * content.
	 */
	private void FindFriendsEmail() {
		try {
			FriendsList result = Account.FindFriendsEmail(53,
					"sample.user@mail.example,sample.user@post.example,other.user@mail.example,sample.user@box.example",
					1, 100);
			String str = "FullCount : " + result.FullCount + ", Name : "
					+ result.MyName;
			// Only the count and name are shown when the service returns no list; entries are
			// appended with no separator between them.
			if (result.list != null)
				for (RelationData data : result.list) {
					str += "FullName : " + data.FullName + ", UserName : "
							+ data.UserName;
				}

			soaptest.setText(str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the picture at path as bytes and sends it with fixed address, country, coordinates and
	 * text fields; the returned integer is shown as is.
	 */
	private void SetUserProfile(String path) {
		try {
			byte[] BuddyPic = StaticMethod.getImageByteArrayFromSDCARD(path);
			int Result = Account.SetUserProfile(53, BuddyPic, "Address", "US",
					37.123456, 127.123456, "back-soo", "my style",
					"my brands~!",
					"from android..my description base64 binary update");
			soaptest.setText("Success : " + Result);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds two item tags at points (200,200) and (300,300), each with DeleteYN "N", plus five
	 * colour hex strings, and then reads the image file at path.
	 */
	private void UploadHow(String path) {
		try {
			Items items = new Items();
			Vector<ItemInfo> Itemsvector = new Vector<ItemInfo>();
			ItemInfo item = new ItemInfo();
			item.PointX = 200;
			item.PointY = 200;
			item.DeleteYN = "N";
			item.ItemInfoName = "몰까요";
			item.Brand = "dongdaemun";
			Itemsvector.add(item);

			ItemInfo item1 = new ItemInfo();
			item1.PointX = 300;
			item1.PointY = 300;
			item1.DeleteYN = "N";
			item1.ItemInfoName = "으흠";
			item1.Brand = "namdaemun";
			Itemsvector.add(item1);
			items.info = Itemsvector;

			ColorTags colorTags = new ColorTags();
			Vector<String> vec = new Vector<String>();
			vec.add("000000");
			vec.add("005e20");
			vec.add("0076a3");
			vec.add("00bff3");
			vec.add("0d004c");
			colorTags.ColorTagList = vec;

			// The file read happens last, so a bad path fails only after the tags have been built;
			// the broad catch prints the error.
			StaticMethod.getImageByteArrayFromSDCARD(path);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads three images in order and passes them as first, second and third picture; if any read
	 * fails, the service is not called.
	 */
	private void UploadWhich(String path1, String path2, String path3) {
		try {
			byte[] HowPic1 = StaticMethod.getImageByteArrayFromSDCARD(path1);
			byte[] HowPic2 = StaticMethod.getImageByteArrayFromSDCARD(path2);
			byte[] HowPic3 = StaticMethod.getImageByteArrayFromSDCARD(path3);

			// The integer returned by the service is shown after "Success : ".
			int Result = ContentDetail.UploadWhich(53, HowPic1, HowPic2,
					HowPic3, "nickun", "From Android Fendenia App...");

			soaptest.setText("Success : " + Result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests page 1 of 10 feed entries with the "F" argument for user 53. Like the helpers after
	 * it, it catches only IOException and XmlPullParserException, so anything else, such as a null
	 * list, reaches the caller.
	 */
	private void GetFeedWhich() {
		try {
			List<Content_Which_Simple> Results = FeedWebService.GetFeedWhich(53,
					"F", 1, 10);
			// The count comes first and each entry then adds one line; for 3 entries the text has
			// 4 lines.
			String resultstr = "Count :" + Results.size() + "\n";
			for (Content_Which_Simple data : Results) {
				resultstr += "Title : " + data.Title + ", UserName : "
						+ data.UserName + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as GetFeedWhich, with "M" as the second argument and Content_Simple entries.
	 */
	private void GetFeedHow() {
		try {
			List<Content_Simple> Results = FeedWebService.GetFeedHow(53, "M", 1,
					10);
			String resultstr = "Count :" + Results.size() + "\n";
			for (Content_Simple data : Results) {
				resultstr += "Title : " + data.Title + ", UserName : "
						+ data.UserName + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page 1 of 10 activity entries for user 53, each shown as acting user and message.
	 */
	private void GetActivityList() {
		try {
			List<Feed> Results = FeedWebService.GetActivityList(53, 1, 10);
			String resultstr = "Count :" + Results.size() + "\n";
			for (Feed data : Results) {
				resultstr += "ActionUserName : " + data.ActionUserName
						+ ", FeedMessage : " + data.FeedMessage + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the list with the "WEEK" and "M" arguments, page 1, size 10.
	 */
	private void GetHowLovelyList() {
		try {
			List<Content_Simple> Results = Look.GetHowLovelyList("WEEK", "M", 1,
					10);
			String resultstr = "Count :" + Results.size() + "\n";
			for (Content_Simple data : Results) {
				resultstr += "Title : " + data.Title + ", UserName : "
						+ data.UserName + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as GetHowLovelyList without the period argument.
	 */
	private void GetHowNewList() {
		try {
			List<Content_Simple> Results = Look.GetHowNewList("M", 1, 10);
			String resultstr = "Count :" + Results.size() + "\n";
			for (Content_Simple data : Results) {
				resultstr += "Title : " + data.Title + ", UserName : "
						+ data.UserName + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	private void GetWhichInterestingList() {

	}

	/**
	 * Same formatting as GetFeedWhich, here with the "M", 1, 10 arguments.
	 */
	private void GetWhichNewList() {
		try {
			List<Content_Which_Simple> Results = Look.GetWhichNewList("M", 1,
					10);
			String resultstr = "Count :" + Results.size() + "\n";
			for (Content_Which_Simple data : Results) {
				resultstr += "Title : " + data.Title + ", UserName : "
						+ data.UserName + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the "MONTH" best content, which holds a female and a male entry. Each is shown only
	 * when it is not null; if both are null, the view shows just "Success : ".
	 */
	private void GetBestContent() {
		try {
			Content_Best_How Results = app.fendenia.soap.Main.GetBestContent("MONTH");
			Content_Simple Female = Results.Female;
			Content_Simple Male = Results.Male;
			String resultstr = "";
			if (Female != null) {
				resultstr += "Female Title : " + Female.Title + ", UserName : "
						+ Female.UserName + "\n";
			}
			if (Male != null) {
				resultstr += "Male Title : " + Male.Title + ", UserName : "
						+ Male.UserName + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether user 53 follows user 64; only a true result changes the message from its
	 * default.
	 */
	private void IsFollowing() {
		try {
			boolean result = app.fendenia.soap.Main.IsFollowing(53, 64);
			String str = "no, who is it?";
			if (result == true)
				str = "ok we are friends!!";
			soaptest.setText("Success : " + str);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends ids 548 and 53 and shows the returned integer unchanged.
	 */
	private void CheckMyRecommendWhich() {
		try {
			int results = ContentDetail.CheckMyRecommendWhich(548, 53);
			soaptest.setText("Success : " + results);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The service returns ColorTag objects; each becomes one line with its RGB value, sequence,
	 * row and column.
	 */
	private void GetAllCurrency() {
		try {
			String resultstr = "";
			ColorTag[] Results = ContentDetail.GetAllCurrency();
			for (ColorTag tag : Results) {
				resultstr += "tag ColorRGB : " + tag.ColorRGB + ", ColorSeq : "
						+ tag.ColorSeq + " , tag ColorRow : " + tag.ColorRow
						+ " , tag ColorCol : " + tag.ColorCol + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comments for content 401, page 1, size 10; the total comes first, then one line per comment.
	 */
	private void GetCommentList() {
		try {
			String resultstr = "";
			// CommentList is iterated without a null check, so the service must always return a
			// list, even an empty one.
			Comment_List Results = ContentDetail.GetCommentList(401, 1, 10);
			resultstr += "TotalCnt : " + Results.TotalCnt + "\n";
			for (Comments comment : Results.CommentList) {
				resultstr += "comment UserName : " + comment.UserName
						+ ", comment : " + comment.Comment + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One line per currency with its code and symbol.
	 */
	private void GetCurrencyCodeList() {
		try {
			String resultstr = "";
			Currency[] Results = ContentDetail.GetCurrencyCodeList();
			for (Currency curr : Results) {
				resultstr += "CurrencyCode : " + curr.CurrencyCode
						+ ", CurrencySimbol : " + curr.CurrencySimbol + "\n";
			}
			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups and their categories are printed nested: each group's header line is followed by its
	 * categories, and every category line ends with a blank line.
	 */
	private void GetFashionCategoryList() {
		try {
			String resultstr = "";
			FashionCategoryList[] Results = ContentDetail
					.GetFashionCategoryList();
			for (FashionCategoryList curr : Results) {
				resultstr += "FashionCategoryGroupName : "
						+ curr.FashionCategoryGroupName
						+ ", FashionCategoryGroupID : "
						+ curr.FashionCategoryGroupID + "\n";
				for (FashionCategory category : curr.CategoryList) {
					resultstr += "FashionCategoryName : "
							+ category.FashionCategoryName
							+ ",FashionCategoryID :"
							+ category.FashionCategoryID + "\n\n";
				}
			}
			soaptest.setText("Success : \n" + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows detail for content 910 with second argument 0. Item infos are appended without a line
	 * break between them: two items with prices 10 and 20 give "FashionCategoryName :A, Price :
	 * 10FashionCategoryName :B, Price : 20" on one line.
	 */
	private void GetHowDetail() {

		try {
			String resultstr = "";
			Content_How_Detail Results = ContentDetail.GetHowDetail(910, 0);

			resultstr += "ContentType : " + Results.ContentType
					+ ", ContentType : " + Results.ContentType;
			resultstr += ", Latitude : " + Results.Latitude + ", UserName : "
					+ Results.UserName + ", Title : " + Results.Title + "\n\n";
			for (ItemInfo info : Results.ItemInfos) {
				resultstr += "FashionCategoryName :" + info.FashionCategoryName;
				resultstr += ", Price : " + info.Price;
			}
			// The blank line separates the items from the colour list, in which each colour then
			// gets its own line.
			resultstr += "\n\n";
			for (String color : Results.LinkColors) {
				resultstr += "LinkColors :" + color + "\n";
			}

			soaptest.setText("Success : \n" + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Detail for ids 548 and 53; after the header, each Which item gets one line with its choice
	 * count, id and coordinates.
	 */
	private void GetWhichDetail() {
		try {
			String resultstr = "";
			Content_Which_Detail Results = ContentDetail.GetWhichDetail(548, 53);
			resultstr += "ContentType : " + Results.ContentType
					+ ", ContentType : " + Results.ContentType;
			resultstr += ", CommentCnt : " + Results.CommentCnt
					+ ", UserName : " + Results.UserName + ", Title : "
					+ Results.Title + "\n\n";

			for (Item item : Results.WhichItems) {
				resultstr += "ChoiceCount :" + item.ChoiceCount + ", ItemID : "
						+ item.ItemID;
				resultstr += ", Latitude : " + item.Latitude + ", Longitude : "
						+ item.Longitude + "\n";
			}

			soaptest.setText("Success : \n" + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends ids 53 and 548 together with two fixed Korean text strings; the returned integer is
	 * shown unchanged.
	 */
	private void UpdateWhich() {
		try {
			int result = ContentDetail.UpdateWhich(53, 548, "타이틀 수정. ㅋ",
					"설명 수정? ㅋㅇㅋㅇ");
			soaptest.setText("Success : " + result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends three fixed ids; a false result keeps the error message, but the prefix still reads
	 * "Success : ".
	 */
	private void RecommendWhich() {
		try {
			boolean result = ContentDetail.RecommendWhich(548, 684, 63);
			String str = "no, error occured... T.T";
			if (result == true)
				str = "ok recommend success!!";
			soaptest.setText("Success : " + str);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Profile of user 250, one field per line; a null value prints as "null".
	 */
	private void AboutMe() {
		try {
			UserProfile profile = You.AboutMe(250);
			String resultstr = "\n";
			resultstr += "UserID : " + profile.UserID + "\n";
			resultstr += "BuddyPic : " + profile.BuddyPic + "\n";
			resultstr += "Address : " + profile.Address + "\n";
			resultstr += "CountryCode : " + profile.CountryCode + "\n";
			resultstr += "CountryName : " + profile.CountryName + "\n";
			resultstr += "Description : " + profile.Description + "\n";
			resultstr += "FavoriteStyle : " + profile.FavoriteStyle + "\n";

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads nested parts of the result, namely simpleprofile, looks_How and looks_Which. None are
	 * null-checked, so all three must be present, or the NullPointerException that follows is not
	 * caught here.
	 */
	private void DefaultInfoData() {
		try {
			DefaultInfo defaultinfo = You.DefaultInfoData(53);
			String resultstr = "\n";
			resultstr += "ArchivesCount : " + defaultinfo.ArchivesCount + "\n";
			resultstr += "FavoritesCount : " + defaultinfo.FavoritesCount
					+ "\n";
			resultstr += "FollowerCount : " + defaultinfo.FollowerCount + "\n";
			resultstr += "FollowingCount : " + defaultinfo.FollowingCount
					+ "\n";
			resultstr += "simpleprofile.BuddyPic : "
					+ defaultinfo.simpleprofile.BuddyPic + "\n";
			resultstr += "simpleprofile.CountryName : "
					+ defaultinfo.simpleprofile.CountryName + "\n";
			resultstr += "simpleprofile.FullName : "
					+ defaultinfo.simpleprofile.FullName + "\n";
			resultstr += "simpleprofile.UserName : "
					+ defaultinfo.simpleprofile.UserName + "\n";
			resultstr += "simpleprofile.Age : "
					+ defaultinfo.simpleprofile.Age + "\n";
			resultstr += "simpleprofile.Birthday : "
					+ defaultinfo.simpleprofile.Birthday + "\n\n";

			resultstr += "looks_How.TotalCount : "
					+ defaultinfo.looks_How.TotalCount + "\n";
			// How entries show title and view count; the Which loop below does the same without
			// printing a total.
			for (Content_Simple simplehow : defaultinfo.looks_How.ContentList) {
				resultstr += "simplehow.Title : " + simplehow.Title
						+ ", ViewCnt : " + simplehow.ViewCnt + "\n";
			}

			for (Content_Which_Simple simplewhich : defaultinfo.looks_Which.ContentList) {
				resultstr += "simplewhich.Title : " + simplewhich.Title
						+ ", ViewCnt : " + simplewhich.ViewCnt + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Following list of user 53, page 1, size 10; the name and count are printed first, then one
	 * line per relation.
	 */
	private void GetFollowingList() {
		try {
			FriendsList friends = You.GetFollowingList(53, 1, 10);
			String resultstr = "\n";
			resultstr += "ArchivesCount : " + friends.MyName + "\n";
			resultstr += "FavoritesCount : " + friends.FullCount + "\n\n";

			for (RelationData data : friends.list) {
				resultstr += "FullName : " + data.FullName + ", BuddyPic : "
						+ data.BuddyPic + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes 53 for both user arguments, page 1, size 10; both counters come before the messages.
	 */
	private void GetVisitorsMessage() {
		try {
			VisitorMessage_List visitorMessage_List = You.GetVisitorsMessage(
					53, 53, 1, 10);
			String resultstr = "\n";
			resultstr += "TotalCnt : " + visitorMessage_List.TotalCnt + "\n";
			resultstr += "NewCnt : " + visitorMessage_List.NewCnt + "\n\n";

			for (VisitorMessage message : visitorMessage_List.VisitorMessageList) {
				resultstr += "VisitorName : " + message.VisitorName
						+ ", CDatetime : " + message.CDatetime + ", Content : "
						+ message.Content + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single most-liked look for user 53, one field per line.
	 */
	private void MostLovelylook() {
		try {
			Content_Simple mostlovely = You.MostLovelylook(53);
			String resultstr = "\n";
			resultstr += "CDatetime : " + mostlovely.CDatetime + "\n";
			resultstr += "File1Url : " + mostlovely.File1Url + "\n";
			resultstr += "Title : " + mostlovely.Title + "\n";
			resultstr += "ItemType : " + mostlovely.ItemType + "\n";
			resultstr += "LovelyCnt : " + mostlovely.LovelyCnt + "\n";
			resultstr += "ViewCnt : " + mostlovely.ViewCnt + "\n";

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Archive of user 53 with the "DAY" argument, page 1, size 10, one line per archive entry.
	 */
	private void MyArchive() {
		try {
			ArchiveList archiveList = You.MyArchive(53, "DAY", 1, 10);
			String resultstr = "\n";
			resultstr += "FullCount : " + archiveList.FullCount + "\n\n";

			for (Archive archive : archiveList.archive) {
				resultstr += "Rank : " + archive.Rank + ", Description : "
						+ archive.Description + ", File4Url : "
						+ archive.File4Url + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * My How looks for user 53; each line shows CDatetime after the "Rank" label, plus the file
	 * URL and title.
	 */
	private void MyLooksHow() {
		try {
			Content_List MyLooksHow_List = You.MyLooksHow(53, 1, 10);
			String resultstr = "\n";
			resultstr += "TotalCount : " + MyLooksHow_List.TotalCount + "\n\n";

			for (Content_Simple simple : MyLooksHow_List.ContentList) {
				resultstr += "Rank : " + simple.CDatetime + ", File4Url : "
						+ simple.File4Url + ", Title : " + simple.Title + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Which looks are printed with their items nested: each look's line is followed by one line
	 * for each of its Items, which must not be null.
	 */
	private void MyLooksWhich() {
		try {
			Content_Which_List MyLooksWhich_List = You.MyLooksWhich(53, 1,
					10);
			String resultstr = "\n";
			resultstr += "TotalCount : " + MyLooksWhich_List.TotalCount
					+ "\n\n";

			for (Content_Which_Simple simple : MyLooksWhich_List.ContentList) {
				resultstr += "CDatetime : " + simple.CDatetime
						+ ", File4Url : " + simple.UserName + ", Title : "
						+ simple.Title + "\n";

				for (Item item : simple.Items) {
					resultstr += "File2Url : " + item.File2Url
							+ ", CameraModel : " + item.CameraModel
							+ ", ItemID : " + item.ItemID + "\n";
				}
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a fixed message from user 53 to user 57; only a true result replaces the error text.
	 */
	private void PostVisitorsMessage() {
		try {
			boolean result= You.PostVisitorsMessage(53, 57, "android visitor's message test~!!. ㅋ");
			String str = "no, error occured... T.T";
			if (result == true)
				str = "ok message leaved!!";
			soaptest.setText("Success : " + str);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Searches with the "a" and "B" arguments for user 53, page 1, size 10, with the same output
	 * format as GetFollowingList.
	 */
	private void Search_User() {
		try {
			FriendsList friends = Search.Search_User(53, "a", "B", 1, 10);
			String resultstr = "\n";
			resultstr += "ArchivesCount : " + friends.MyName + "\n";
			resultstr += "FavoritesCount : " + friends.FullCount + "\n\n";

			for (RelationData data : friends.list) {
				resultstr += "FullName : " + data.FullName + ", BuddyPic : "
						+ data.BuddyPic + "\n";
			}

			soaptest.setText("Success : " + resultstr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The web-service button reaches only this method, which runs GetHowDetail; to try another
	 * helper, call it here.
	 */
	private void StartWebService() {
		GetHowDetail();
	}

}
