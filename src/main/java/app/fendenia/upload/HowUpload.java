/*
 * Final upload screen for a photo: shows it, collects a title and description, and sends it to the
 * server. The session user ID and auth key are loaded in onResume, so they are set before any tap
 * can start an upload. A tap on Upload asks for confirmation. Only the positive button starts
 * UploadHow, which reads the file and calls the server on a worker thread and reports back on the
 * UI thread. A content ID of 0 means failure and closes the screen. Any other ID opens
 * HowDetailView for that content, and a thrown exception leaves the screen open.
 */
package app.fendenia.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.detail.HowDetailView;
import app.fendenia.models.ColorTags;
import app.fendenia.models.ItemInfo;
import app.fendenia.models.Items;
import app.fendenia.soap.ContentDetail;

import java.util.HashMap;
import java.util.Vector;

public class HowUpload extends Activity {
	
	/**
	 * Holds 0 until onResume loads the session.
	 */
	int LoginUserID = 0;
	int ContentID;
	ImageView imgUploadImage;
	EditText edtUploadTitle;
	EditText edtUploadDescription;
	ImageButton btnUpload;
	
	HashMap<String,String> HowUploadText;
	HashMap<String, String> MySession;
	
	/**
	 * After ImageLoad this is the resolved path, and the upload reads its bytes from it.
	 */
	String FilePath;
	Bitmap UploadBitmap;
	
	String Title;
	String Description;
	String AuthKey;
	
	Context thisContext;
	ScrollView uploadscrollbar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.howupload);
		// Must be set before initWidgets, which passes it to getHowUploadText.
		thisContext = this;
		initWidgets();
		TouchEventListenerInit();
		bindEventListener();
		ImageLoad();
	}
	
	private void getMySession(){
		MySession = MyPreferences.getSignInSession(thisContext);
		// parseInt throws if UserID is missing or not numeric. Running in onResume reloads the
		// session each time the screen comes back.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}
	
	@Override
	protected void onResume() {
		getMySession();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold,R.anim.fadeout);
	}
	
	private void ImageLoad(){
		Bundle bb = this.getIntent().getExtras();
		FilePath = bb.getString("FilePath");

		// Same path rule as CoverFace: paths outside /FendeNia/Look/ are resolved, and the result
		// replaces FilePath.
		if (FilePath.indexOf("/FendeNia/Look/") > -1) {
			UploadBitmap = BitmapFactory.decodeFile(FilePath);
		}else{
			FilePath = StaticMethod.getBitmapFromGallery(FilePath);
			UploadBitmap = BitmapFactory.decodeFile(FilePath);
		}
		
		imgUploadImage.setImageBitmap(UploadBitmap);
	}
	
	private void initWidgets(){
		imgUploadImage = (ImageView)findViewById(R.id.imgUploadImage);
		edtUploadTitle = (EditText)findViewById(R.id.edtUploadTitle);
		edtUploadDescription = (EditText)findViewById(R.id.edtUploadDescription);
		btnUpload = (ImageButton)findViewById(R.id.btnUpload);
		// These texts serve as hints and also as the title and description sent when the fields
		// are left empty.
		HowUploadText = MyPreferences.getHowUploadText(thisContext);		
		edtUploadTitle.setHint(HowUploadText.get("Title"));
		edtUploadDescription.setHint(HowUploadText.get("Description"));		
		uploadscrollbar = (ScrollView)findViewById(R.id.uploadscrollbar);
		
		edtUploadTitle.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}
	
	private void TouchEventListenerInit(){
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {

					case R.id.btnUpload:
						if (event.getAction() == MotionEvent.ACTION_DOWN|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btnUpload.setBackgroundResource(R.drawable.upload_btn_touch);
						} else {
							btnUpload.setBackgroundResource(R.drawable.upload_btn_normal);
						}
					break;
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		};
		
		btnUpload.setOnTouchListener(buttonTouch);
	}
	
	private void bindEventListener(){
		btnUpload.setOnClickListener(btListener);
	}
	
	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnUpload:
				AlertDialog.Builder confirm = new AlertDialog.Builder(thisContext);
				// Both buttons share confirmClick; a "No" tap just closes the dialog.
				confirm.setTitle("Upload Contents").setMessage("Really Upload?").setPositiveButton("Yes", confirmClick).setNegativeButton("No", confirmClick);
				confirm.show();	
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if(whichButton == DialogInterface.BUTTON_POSITIVE){
				UploadHow();
			}
		}
	};
	
	private void UploadHow(){
		// UploadHow is called from the dialog click on the UI thread, so the progress dialog
		// appears before the worker starts.
		this.runOnUiThread(new Runnable() {
			public void run() {
				StaticMethod.startProgressdg(thisContext,"Uploading...");
			}
		});

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					
					// The fields are read on the worker thread at upload time, after the user has
					// confirmed.
					Title = edtUploadTitle.getText().toString();
					Description = edtUploadDescription.getText().toString();
					
					if(Title.length() == 0){
						Title = HowUploadText.get("Title");
					}
					
					if(Description.length() == 0){
						Description = HowUploadText.get("Description");
					}
					
					// Sends one default ItemInfo and an empty color tag list with every upload.
					Items items = new Items();
					Vector<ItemInfo> Itemsvector = new Vector<ItemInfo>();
					ItemInfo item = new ItemInfo();
					Itemsvector.add(item);
					items.info = Itemsvector;
					
					ColorTags colorTags = new ColorTags();
					Vector<String> vec = new Vector<String>();
					colorTags.ColorTagList = vec;
					
					byte[] HowPic = StaticMethod.getImageByteArrayFromSDCARD(FilePath);
					// A blocking network call, which is why the whole body runs off the UI thread.
					ContentID = ContentDetail.UploadHowViaAndroid(LoginUserID, HowPic, Title, Description, items, colorTags, AuthKey);
					StaticMethod.Log("contentid"+ContentID);
					
					// A result of 0 is treated as a server-side failure; confirming the message
					// closes the screen without a retry.
					if(ContentID == 0){
						runOnUiThread(new Runnable() {
							public void run() {
								StaticMethod.dismissProgressdig();
								StaticMethod.MessageBox(thisContext, "Upload Error!",
										"Error", null,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												finish();
												overridePendingTransition(R.anim.hold,R.anim.fadeout);
											}
										});

							}
							
						});
						// Skips the success dialog below.
						return;
					}

					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Upload Complete!",
									"Upload", null, 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Bundle bdContentID = new Bundle();
											bdContentID.putInt(
													"ContentID", ContentID);
											Intent itHowDetailView = new Intent(
													thisContext, HowDetailView.class);
											itHowDetailView.putExtras(bdContentID);
											startActivity(itHowDetailView);
											overridePendingTransition(R.anim.fade,R.anim.hold);
											finish();
										}
									});

						}
					});
				} catch (Exception ex) {
					// Any exception, whether from reading the file or from the call, ends here;
					// the screen stays open so the user can tap Upload again.
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							StaticMethod.dismissProgressdig();
							StaticMethod.MessageBox(thisContext, "Sorry,Upload failed..plz try again!",
									"Upload", null);

						}
					});
				}
			}
		});
		thread.start();
	}
	
}
