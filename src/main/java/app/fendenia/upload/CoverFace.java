/*
 * Lets the user lay a movable cover graphic over a photo and bakes it into the photo file before
 * moving on to HowUpload. ImageLoad decodes the photo named by the "FilePath" extra, reads its
 * EXIF and shows it under a touch-driven overlay view. Save composites on a worker thread,
 * overwrites the photo, writes the EXIF back and then opens HowUpload. Cancel only writes the EXIF
 * back before opening HowUpload.
 */
package app.fendenia.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.fendenia.R;
import app.fendenia.camera.ExifClass;
import app.fendenia.camera.ImgViewTouch;
import app.fendenia.common.CenterImageView;
import app.fendenia.common.StaticMethod;

import java.io.IOException;
import java.util.HashMap;

public class CoverFace extends Activity {
	
	Context thisContext;
	Matrix MainMatrix;
	/**
	 * Photo decoded at full resolution; its size sets the size of the saved composite.
	 */
	Bitmap BatangImage;
	Bitmap overlaybmp;
	ImgViewTouch CoverImageView;
	ImgViewTouch overlaypics;
	String PhotoPath;
	CenterImageView mainimage;
	
	/**
	 * Stays null if reading fails, and is then passed as is to setExifInfo on save or cancel.
	 */
	HashMap<String,String> exifinfo = null;
	
	ImageView btnSave,btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverface);
		
		// initWidgets must run first, since the later steps use the views it looks up.
		initWidgets();
		TouchEventListenerInit();
		ImageLoad();
		
	}
	
	private void initWidgets(){
		thisContext = this;
		MainMatrix = new Matrix();
		
		btnSave = (ImageView) findViewById(R.id.btnSave);
		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		btnSave.setOnClickListener(btListener);
		btnCancel.setOnClickListener(btListener);
		
		CoverImageView = (ImgViewTouch)findViewById(R.id.overlaypics);
		mainimage = (CenterImageView)findViewById(R.id.mainimage);
		
	}
	
	private void ImageLoad() {
		Bundle bb = this.getIntent().getExtras();
		PhotoPath = bb.getString("FilePath");
		
		if (PhotoPath.indexOf("/FendeNia/Look/") > -1) {
			BatangImage = BitmapFactory.decodeFile(PhotoPath);
		}else{
			// Paths outside /FendeNia/Look/ are resolved through getBitmapFromGallery, and the
			// result replaces PhotoPath, so saving, EXIF writing and HowUpload all use the
			// resolved path.
			PhotoPath = StaticMethod.getBitmapFromGallery(PhotoPath);
			BatangImage = BitmapFactory.decodeFile(PhotoPath);
		}
		
		try{
			// Read before anything is saved, so the same tags can be written back to PhotoPath
			// after the composite replaces the file.
			exifinfo = ExifClass.getExifInfo(PhotoPath);
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		mainimage.setImageBitmap(BatangImage);
		
		Bitmap img = BitmapFactory.decodeResource(getResources(),R.drawable.coverimg);
		overlaybmp = img;
		
		
		CoverImageView.setImage(img, mainimage.getWidth(), mainimage.getHeight());
	}

	
	
	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btnSave:
					// The dialog stays up until the worker thread posts back to the UI thread, so
					// a second Save cannot be tapped while the file is being written.
					StaticMethod.proGressDialog(thisContext);
					Thread thread = new Thread(new Runnable (){
						public void run() {
							Bitmap uploadBitmap = overlay(BatangImage,overlaybmp,CoverImageView.getMatrix());
							StaticMethod.savePicture(PhotoPath, uploadBitmap);
							ExifClass.setExifInfo(exifinfo, PhotoPath);
							// Starting an activity and dismissing the dialog must happen on the UI
							// thread.
							runOnUiThread(new Runnable(){
								public void run() {
									StaticMethod.dismissProgressdig();
									goHowUpload();
								}
							});
						}
					});
					thread.start();
				break;
				case R.id.btnCancel:
					// Cancel leaves the pixels as loaded but still writes the saved EXIF tags
					// back.
					ExifClass.setExifInfo(exifinfo, PhotoPath);
					goHowUpload();
				break;
			}
		}
	};
	
	private void goHowUpload(){
		Bundle b = new Bundle();
		b.putString("FilePath",PhotoPath);
		
		Intent intent = new Intent(getApplicationContext(), HowUpload.class);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.fade,R.anim.hold);
		// Finishing keeps Back in HowUpload from returning to this screen.
		finish();
	}
	
	private Bitmap overlay(Bitmap BaseImage,Bitmap OverlayImage,Matrix matrix) {
		
		Matrix mx = calculateMatrix(matrix);
		
		float[] value = new float[9];
		mx.getValues(value);
		
		// Same size and config as the photo, so the saved file keeps the photo's pixel dimensions.
		Bitmap bmOverlay = Bitmap.createBitmap(BaseImage.getWidth(),BaseImage.getHeight(), BaseImage.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(BaseImage, new Matrix(), null);
		// Drawn after the base so the cover sits on top.
		canvas.drawBitmap(OverlayImage, mx,null);
		return bmOverlay;

	}
	
	// Converts the overlay's screen matrix into the base image's pixel coordinates
	private Matrix calculateMatrix(Matrix OverlayMatrix){
		
		// Both matrices are read as 3x3 arrays: index 0 is the x scale, 2 and 5 are the x and y
		// translation.
		MainMatrix = mainimage.getMatrix();
		float[] BatangMatrixValue= new float[9];
		MainMatrix.getValues(BatangMatrixValue);
		
		float[] OverlayMatrixValue= new float[9];
		OverlayMatrix.getValues(OverlayMatrixValue);
		// The x scale is used for both axes. Example: photo shown at 0.5 and cover at 0.25 gives
		// 0.5, so the cover is drawn at half its size on the full-size photo.
		float baeyul = OverlayMatrixValue[0] / BatangMatrixValue[0];
		OverlayMatrixValue[0] = baeyul;
		OverlayMatrixValue[4] = baeyul;
		
		float xyBaeyul = 1 / BatangMatrixValue[0];
		
		OverlayMatrixValue[2] = (OverlayMatrixValue[2] - BatangMatrixValue[2]) * xyBaeyul;
		// Example: photo offset (20, 40) at scale 0.5 and cover offset (70, 90) give ((70-20)*2,
		// (90-40)*2) = (100, 100) in photo pixels.
		OverlayMatrixValue[5] = (OverlayMatrixValue[5] - BatangMatrixValue[5]) * xyBaeyul;
		
		// Writes into the matrix that was passed in and returns that same object.
		OverlayMatrix.setValues(OverlayMatrixValue);
		return OverlayMatrix;
	}
	
	private void TouchEventListenerInit(){
		View.OnTouchListener buttonTouch = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {

				case R.id.btnSave: // Save
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnSave.setBackgroundResource(R.drawable.btn_save_touch);
					} else {
						btnSave.setBackgroundResource(R.drawable.btn_save_normal);
					}
					break;
				case R.id.btnCancel: // Cancel
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						btnCancel.setBackgroundResource(R.drawable.btn_cancel_touch);
					} else {
						btnCancel.setBackgroundResource(R.drawable.btn_cancel_normal);
					}
					break;
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		};
		
		btnSave.setOnTouchListener(buttonTouch);
		btnCancel.setOnTouchListener(buttonTouch);
	}
	
}
