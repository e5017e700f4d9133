/*
 * Shows the signed-in user's profile for editing. It loads the profile from the Account service on
 * a worker thread and fills the form. The user can change the photo through a gallery pick or a
 * camera activity and the birthday through a date picker, and the edited values are sent back on
 * another worker thread. Shared fields carry state between steps: the session ID and key, the
 * picked date with a zero-based month, BirthDay as a yyyyMMdd string, and the bytes of a newly
 * chosen image. Every view change made after a network call is posted back with runOnUiThread.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.UserProfile;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;
import app.fendenia.soap.Account;
import app.fendenia.userpage.UserFriendsList;

import java.util.Calendar;
import java.util.HashMap;

public class AccountSetting extends Activity {

	/**
	 * Request id for the managed date dialog. onCreateDialog and onPrepareDialog both switch on
	 * it.
	 */
	private static final int DATE_DIALOG_ID = 0;
	
	Context thisContext;

	/**
	 * Stays 0 until getMySession reads the session. onPrepareOptionsMenu treats any value below 1
	 * as signed out.
	 */
	int LoginUserID = 0;
	String UserName;
	String FullName;
	String Address;
	/**
	 * Birthday in yyyyMMdd form, for example "19850307". It is set from the loaded profile or by
	 * the date picker and sent as is on save. It stays an empty string when the profile has no
	 * birthday and none is picked.
	 */
	String BirthDay;
	String Gender;
	String NationCode;
	String Occupation;
	String FavoriteStyle;
	String FavoriteBrands;
	String AuthKey;
	String Description;
	
	/**
	 * Stays null until ImageLoad reads a chosen image. While null, the save sends a null picture.
	 */
	byte[] updatedImagebyteArray;
	
	/**
	 * mMonth is zero-based, as Calendar and DatePicker expect. All three start at today's date.
	 */
	int mYear;
	int mMonth;
	int mDay;

	/**
	 * Picture bytes captured on the UI thread just before the save thread starts, so the worker
	 * reads a fixed value.
	 */
	byte[] buddypic;

	EditText edtUserName;
	EditText edtFullName;
	EditText btnBirthDayInput;
	EditText edtLiveIn;
	EditText edtOccupation;
	EditText edtFavoriteStyle;
	EditText edtFavoriteBrands;
	EditText edtDescription;

	RadioGroup rdoGender;

	ImageButton imgUserImage;
	ImageButton btnSave;
	ImageButton btnCancel;
	ImageButton btnCameras;
	ImageButton btnGallerys;

	Bitmap imgUserBitmap;

	UserProfile userProfile;

	Dialog ImageSetDialog;

	/**
	 * Re-read each time the options menu is prepared, so the menu follows the current session. If
	 * the map has no numeric UserID, parseInt throws NumberFormatException.
	 */
	private void getMySession() {

		MySession = MyPreferences.getSignInSession(thisContext);
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");

	}

	String SaveResult;

	HashMap<String, String> MySession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsetting);

		// Must run first. It sets thisContext, which getMySession passes to the preferences. It
		// also creates btnCameras and btnGallerys, which TouchEventListenerInit uses; without them
		// that call would throw NullPointerException.
		initWidgets();

		getMySession();
		TouchEventListenerInit();
		bindClickListener();

		// Shown before the load starts and dismissed by setUserProfile on both the success and the
		// failure path.
		StaticMethod.proGressDialog(thisContext);
		setUserProfile();
	}

	private void initWidgets() {

		thisContext = this;

		btnSave = (ImageButton) this.findViewById(R.id.btnSave);
		btnCancel = (ImageButton) this.findViewById(R.id.btnCancel);
		imgUserImage = (ImageButton) this.findViewById(R.id.imgUserImage);

		edtUserName = (EditText) this.findViewById(R.id.edtUserName);
		edtFullName = (EditText) this.findViewById(R.id.edtFullName);
		btnBirthDayInput = (EditText) this.findViewById(R.id.btnBirthDayInput);
		edtLiveIn = (EditText) this.findViewById(R.id.edtLiveIn);
		edtOccupation = (EditText) this.findViewById(R.id.edtOccupation);
		edtFavoriteStyle = (EditText) this.findViewById(R.id.edtFavoriteStyle);
		edtFavoriteBrands = (EditText) this
				.findViewById(R.id.edtFavoriteBrands);
		edtDescription = (EditText) this.findViewById(R.id.edtDescription);

		rdoGender = (RadioGroup) this.findViewById(R.id.rdoGender);

		// Defaults the picker to today, which is what it opens on when the profile has no
		// birthday.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// The photo-source dialog is inflated once and reused on each tap of the profile image.
		// Its two buttons share btListener with the main screen.
		View popup = inflater.inflate(R.layout.profileimagedialog,
				(ViewGroup) findViewById(R.layout.accountsetting));

		ImageSetDialog = new Dialog(this);

		ImageSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageSetDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		ImageSetDialog.setContentView(popup);

		btnCameras = (ImageButton) popup.findViewById(R.id.btnCameras);
		btnGallerys = (ImageButton) popup.findViewById(R.id.btnGallerys);

		btnCameras.setOnClickListener(btListener);
		btnGallerys.setOnClickListener(btListener);

	}

	/**
	 * Maps the checked button id to "M" or "F". When nothing is checked the id is -1 and the
	 * default branch returns "".
	 */
	private String getGender() {
		String s;
		int intGender = rdoGender.getCheckedRadioButtonId();

		switch (intGender) {
		case R.id.rbMale:
			s = "M";
			break;
		case R.id.rbFemale:
			s = "F";
			break;
		default:
			s = "";
			break;
		}

		return s;
	}

	private void bindClickListener() {

		imgUserImage.setOnClickListener(btListener);
		btnBirthDayInput.setOnClickListener(btListener);
		btnSave.setOnClickListener(btListener);
		btnCancel.setOnClickListener(btListener);
	}

	/**
	 * The fetch runs off the main thread, because Android forbids network calls there. A null
	 * result covers both a real null and any exception swallowed by GetUserProfile; it shows the
	 * network notice, and pressing OK closes the screen.
	 */
	private void setUserProfile() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				userProfile = GetUserProfile();

				if (userProfile == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"You are not connected to a network",
									"notice", null,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											AccountSetting.this.finish();
											AccountSetting.this
													.overridePendingTransition(
															R.anim.hold,
															R.anim.fadeout);
										}
									});
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// When the stored picture yields no bitmap, a placeholder is chosen by
							// gender. Anything other than "F", including null, gets the male
							// image.
							imgUserBitmap = StaticMethod
									.getImageBitmap(userProfile.BuddyPic);

							if (imgUserBitmap != null) {
								imgUserImage.setImageBitmap(imgUserBitmap);
							} else {
								if (userProfile.Gender != null
										&& userProfile.Gender.equals("F")) {
									imgUserImage
											.setImageResource(R.drawable.profile_women);
								} else {
									imgUserImage
											.setImageResource(R.drawable.profile_man);
								}
							}

							edtUserName.setText(userProfile.UserName);
							edtFullName.setText(userProfile.FullName);
							edtOccupation.setText(userProfile.Occupation);
							edtFavoriteStyle.setText(userProfile.FavoriteStyle);
							edtFavoriteBrands.setText(userProfile.FavorteBrands);
							edtLiveIn.setText(userProfile.Address);
							edtDescription.setText(userProfile.Description);

							RadioButton rbFemale = (RadioButton) findViewById(R.id.rbFemale);
							RadioButton rbMale = (RadioButton) findViewById(R.id.rbMale);

							// With no gender stored neither is checked, so a save keeps it unset.
							if ("M".equals(userProfile.Gender)) {
								rbMale.setChecked(true);
							} else if ("F".equals(userProfile.Gender)) {
								rbFemale.setChecked(true);
							}

							BirthDay = userProfile.BirthDay.trim();

							// BirthDay is stored as yyyyMMdd
							if (!BirthDay.equals("")) {
								// Fixed-position parse of yyyyMMdd. For example, "19850307" gives
								// year 1985, month 3 and day 7, shown as "1985-03-07".
								mYear = Integer.parseInt(BirthDay.substring(0,
										4));
								mMonth = Integer.parseInt(BirthDay.substring(4,
										6));
								mDay = Integer.parseInt(BirthDay
										.substring(6, 8));

								btnBirthDayInput.setText(mYear
										+ "-"
										+ ((mMonth < 10) ? "0" + mMonth
												: mMonth + "") + "-"
										+ ((mDay < 10) ? "0" + mDay : mDay
												+ ""));
								// Turns the one-based stored month into the zero-based month
								// DatePicker uses, so 3 becomes 2. It must come after the display
								// text, which needs the one-based value.
								mMonth--;
							} else {
								// BirthDay stays "" here, so saving without picking a date sends
								// an empty birthday.
								btnBirthDayInput.setText("input BirthDay");
							}

							StaticMethod.dismissProgressdig();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * One listener serves the screen buttons and the photo dialog's buttons, dispatching on the
	 * view id.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i;
			Intent itProfileUploadCamera;

			switch (v.getId()) {
			case R.id.imgUserImage:
				ImageSetDialog.show();
				break;
			case R.id.btnBirthDayInput:
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btnSave:
				saveSettings();
				break;
			case R.id.btnCancel:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fadeout);
				break;
			case R.id.btnGallerys:
				i = new Intent();
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				// GETALBUM tells onActivityResult to treat the result as a gallery Uri.
				startActivityForResult(i, GETALBUM);
				break;
			case R.id.btnCameras:
				itProfileUploadCamera = new Intent(thisContext,
						ProfileUploadCamera.class);
				// The camera activity is expected to return the saved path in a "FileName" extra,
				// which onActivityResult reads.
				startActivityForResult(itProfileUploadCamera, CAMERA);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			}
		}
	};

	/**
	 * UserName and FullName are required. Both checks return before the progress dialog appears,
	 * so no spinner is left showing. The other fields are copied into members on the UI thread
	 * before the worker thread reads them.
	 */
	private void saveSettings() {

		UserName = edtUserName.getText().toString();
		if (UserName.length() == 0) {
			StaticMethod.MessageBox(thisContext, "You Must input UserName",
					"Warning", null);
			return;
		}

		FullName = edtFullName.getText().toString();
		if (FullName.length() == 0) {
			StaticMethod.MessageBox(thisContext, "You Must input FullName",
					"Warning", null);
			return;
		}

		StaticMethod.proGressDialog(thisContext);

		Address = edtLiveIn.getText().toString();
		Occupation = edtOccupation.getText().toString();
		FavoriteStyle = edtFavoriteStyle.getText().toString();
		FavoriteBrands = edtFavoriteBrands.getText().toString();
		Gender = getGender();
		Description = edtDescription.getText().toString();

		// An empty array is treated the same as no new image.
		if (updatedImagebyteArray == null
				|| updatedImagebyteArray.length == 0) {
			buddypic = null;
		} else {
			buddypic = updatedImagebyteArray;
		}

		NationCode = StaticMethod.getMyNationCode(thisContext);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// A null result means UpdateUserProfile caught an exception. It is reported as no
				// network and closes the screen.
				SaveResult = UpdateUserProfile(buddypic, FullName, UserName,
						Gender, Address, NationCode, Occupation,
						FavoriteStyle, FavoriteBrands, Description, BirthDay);

				if (SaveResult == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext,
									"You are not connected to a network",
									"notice", null,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											AccountSetting.this.finish();
											AccountSetting.this
													.overridePendingTransition(
															R.anim.hold,
															R.anim.fadeout);
										}
									});
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StaticMethod.dismissProgressdig();

							// Only the exact string "SUCCESS" counts as saved. Any other reply
							// shows an error and keeps the form open so the user can try again.
							if (SaveResult == null
									|| !SaveResult.equals("SUCCESS")) {
								StaticMethod.MessageBox(thisContext,
										"Error Occured", "Error", null);
							} else {
								StaticMethod
										.MessageBox(thisContext,
												"Settings Saved", "Settings",
												null,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														AccountSetting.this
																.finish();
														AccountSetting.this
																.overridePendingTransition(
																		R.anim.hold,
																		R.anim.fadeout);
													}
												});
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Managed dialogs are built once per id and then cached. Later showings go through
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * The picker gives a zero-based month. For example, 1990, 0, 5 gives realMonth 1, BirthDay
	 * "19900105" and the text "1990-01-05". mMonth keeps the zero-based 0 for the next showing.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			int realMonth = mMonth + 1;
			BirthDay = year
					+ ((realMonth < 10) ? "0" + realMonth : realMonth + "")
					+ ((mDay < 10) ? "0" + mDay : mDay + "");
			btnBirthDayInput.setText(year + "-"
					+ ((realMonth < 10) ? "0" + realMonth : realMonth + "")
					+ "-" + ((mDay < 10) ? "0" + mDay : mDay + ""));

		}
	};

	/**
	 * Calls Account.UpdateUserProfile with the session's AuthKey and LoginUserID. Any exception
	 * becomes a null return.
	 */
	private String UpdateUserProfile(

	byte[] BuddyPic, String FullName, String UserName, String Gender,
			String Address, String NationCode, String Occupation,
			String FavoriteStyle, String FavoriteBrands, String Description,
			String BirthDay) {
		String result = null;

		try {
			result = Account.UpdateUserProfile(AuthKey, LoginUserID, BuddyPic,
					FullName, UserName, Gender, Address, NationCode,
					Occupation, FavoriteStyle, FavoriteBrands, Description,
					BirthDay);
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Loads the profile for LoginUserID only. Any exception becomes a null return, which
	 * setUserProfile reports as no network.
	 */
	private UserProfile GetUserProfile() {
		UserProfile userProfile = null;

		try {
			userProfile = Account.GetUserProfile(LoginUserID);
		} catch (Exception ex) {

		}

		return userProfile;
	}

	/**
	 * Request codes matched in onActivityResult.
	 */
	final int GETALBUM = 1;
	final int CAMERA = 2;

	/**
	 * Cancelled or failed results are ignored. An exception, such as null data or a missing extra,
	 * is printed and leaves the image and the open dialog unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			String GalleryFileName;
			String CameraFileName;

			switch (requestCode) {
			case GETALBUM:

				try {
					Uri imgUri = data.getData();

					GalleryFileName = StaticMethod.getFilePathFromUri(imgUri,
							thisContext);

					ImageLoad(GalleryFileName);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case CAMERA:
				try {
					Bundle bdCamera = data.getExtras();
					CameraFileName = bdCamera.getString("FileName");

					ImageLoad(CameraFileName);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	}

	private void ImageLoad(String FilePath) {
		// Paths containing "/FendeNia/Look/" are decoded as they are. Any other path is first
		// passed through StaticMethod.getBitmapFromGallery, and the returned path is used for both
		// the preview and the upload bytes.
		if (FilePath.indexOf("/FendeNia/Look/") > -1)
			imgUserBitmap = BitmapFactory.decodeFile(FilePath);
		else {
			FilePath = StaticMethod.getBitmapFromGallery(FilePath);
			imgUserBitmap = BitmapFactory.decodeFile(FilePath);
		}
		// The preview and the upload bytes both come from the same final path, so what is shown is
		// what gets saved.
		imgUserImage.setImageBitmap(imgUserBitmap);
		updatedImagebyteArray = StaticMethod
				.getImageByteArrayFromSDCARD(FilePath);
		// The dialog is dismissed only after the image has loaded, since an exception earlier in
		// ImageLoad skips this line.
		ImageSetDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity, and then the same exit animation as Cancel is applied.
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	/**
	 * Shows the pressed image during ACTION_DOWN and ACTION_MOVE. Every other action, such as up
	 * or cancel, restores the normal image.
	 */
	private void TouchEventListenerInit() {
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.btnSave:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSave.setBackgroundResource(R.drawable.btn_save_touch);
					} else {
						btnSave.setBackgroundResource(R.drawable.btn_save_normal);
					}
					break;
				case R.id.btnCancel:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnCancel
								.setBackgroundResource(R.drawable.btn_cancel_touch);
					} else {
						btnCancel
								.setBackgroundResource(R.drawable.btn_cancel_normal);
					}
					break;
				case R.id.btnGallerys:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnGallerys
								.setBackgroundResource(R.drawable.btn_gallery_touch);
					} else {
						btnGallerys
								.setBackgroundResource(R.drawable.btn_gallery_normal);
					}
					break;
				case R.id.btnCameras:
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnCameras
								.setBackgroundResource(R.drawable.btn_camera_touch);
					} else {
						btnCameras
								.setBackgroundResource(R.drawable.btn_camera_normal);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		};

		btnSave.setOnTouchListener(buttonTouch);
		btnCancel.setOnTouchListener(buttonTouch);
		btnCameras.setOnTouchListener(buttonTouch);
		btnGallerys.setOnTouchListener(buttonTouch);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so it matches the session at that moment.
		menu.clear();
		this.getMySession();
		MenuInflater inflater = getMenuInflater();

		if (LoginUserID < 1)
			inflater.inflate(R.menu.menu_signoutstate, menu);
		else
			inflater.inflate(R.menu.menu_signinstate, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent itFriends;
		Bundle bdFriends;

		Intent itFindFriends;
		Intent Signin;
		Intent Signup;

		switch (item.getItemId()) {
		case R.id.MENU_MYPAGE:
			StaticMethod.goKaKaoLink(thisContext);
			break;
		case R.id.MENU_MYFRIENDS:
			// Opens the user's friend list for LoginUserID with isFollower set to false.
			bdFriends = new Bundle();
			bdFriends.putInt("UserID", LoginUserID);
			bdFriends.putBoolean("isFollower", false);
			itFriends = new Intent(getApplicationContext(),
					UserFriendsList.class);
			itFriends.putExtras(bdFriends);
			startActivity(itFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_FINDFRIENDS:

			itFindFriends = new Intent(getApplicationContext(),
					FindFriendsPhoneNumber.class);
			startActivity(itFindFriends);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNOUT:
			AlertDialog.Builder closedialog = new AlertDialog.Builder(
					thisContext);
			// Both buttons use SignOutInterface, which checks which one was pressed.
			closedialog.setTitle("Close").setMessage("Do you want to Sign out?")
					.setPositiveButton("Yes", SignOutInterface)
					.setNegativeButton("No", SignOutInterface);
			closedialog.show();

			break;
		case R.id.MENU_SIGNIN:

			Signin = new Intent(thisContext, SignIn.class);
			startActivity(Signin);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.MENU_SIGNUP:

			Signup = new Intent(thisContext, SignUp.class);
			startActivity(Signup);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	DialogInterface.OnClickListener SignOutInterface = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {

			// Only "Yes" signs out; "No" only closes the dialog.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// The sign-out runs on a worker thread. The message and the move to the main
				// screen are posted back to the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						MyPreferences.SignOut(thisContext);
						LoginUserID = 0;

						AccountSetting.this.runOnUiThread(new Runnable() {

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
