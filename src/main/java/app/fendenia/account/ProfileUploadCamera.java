/*
 * Shows a live camera preview, takes a photo after a successful autofocus, asks whether to keep
 * it, and on yes writes the JPEG to external storage, scales and rotates it, rewrites its EXIF
 * data and returns the file path to the calling activity. Control runs from the shoot button
 * through autoFocus, mAutoFocus, takePicture, photoCallback, the confirm dialog, saveListener and
 * SavePhotoTask to GoBack. The accelerometer listener keeps updating intCamaraDegree, which sets
 * the picture rotation and is copied at shot time for ImageRotate. The camera is opened in
 * surfaceCreated and released and set to null in surfaceDestroyed.
 */
package app.fendenia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.fendenia.R;
import app.fendenia.camera.ExifClass;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProfileUploadCamera extends Activity implements SensorEventListener {
	Context thisContext;

	private SurfaceView preview = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	SensorManager sensorManager;

	ImageButton btnShoot;
	ImageView imgResultImage;

	String filename;
	Parameters parameters;
	byte[] takenPictureData;
	/**
	 * Set only by onSensorChanged to 0, 90, 180 or 270, and read when picture parameters are set
	 * and when a shot starts.
	 */
	int intCamaraDegree=0;
	/**
	 * Copy of intCamaraDegree taken in takePicture, so sensor changes while saving do not alter
	 * the angle ImageRotate uses for the listed devices.
	 */
	int galuxytabintCamaraDegree;
	Builder saveActivity;
	/**
	 * Filled from the first saved file on the background thread, then given new size and
	 * orientation values in ImageRotate before being written back.
	 */
	HashMap<String, String> exifinfo;
	boolean isSaved = false;


	/*
	 * User Login Session
	 */
	int LoginUserID = 0;
	String AuthKey;
	HashMap<String, String> MySession;
	HashMap<String, String> MyCameraSetting;

	//Session
	private void getMySession() {

		MySession = MyPreferences.getSignInSession(thisContext); 
		// parseInt throws NumberFormatException if "UserID" is absent or not numeric.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}
	// END SESSION


	private OnClickListener btlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnShoot:
				// when pressed take a picture
				camera.autoFocus(mAutoFocus);
				break;
			}
		}
	};

	// let's take a picture
	AutoFocusCallback mAutoFocus = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success && camera != null) {
				parameters = camera.getParameters();

				// Widths are sorted ascending so the last is the largest, and the first size with
				// that width is chosen. Example: sizes 640x480, 2048x1536 and 1280x720 sort to
				// 640, 1280, 2048 and select 2048x1536.
				ArrayList<Integer> pictureSizeList = new ArrayList<Integer>();
				for(Size size : parameters.getSupportedPictureSizes()){
					pictureSizeList.add(size.width);
				}
				Collections.sort(pictureSizeList);

				for(Size size : parameters.getSupportedPictureSizes()){
					if(size.width == pictureSizeList.get(pictureSizeList.size()-1)){//Set Maxsize
						parameters.setPictureSize(size.width, size.height);
						break;
					}
				}

				// Gives the camera the device angle at focus time, so the JPEG is rotated or
				// tagged to match how the phone is held.
				parameters.setRotation(intCamaraDegree);
				camera.setParameters(parameters);
				takePicture(); 
			} else {
				StaticMethod.MessageBox(getApplicationContext(), "Focussing failed.");
			}
		}
	};

	// callback when we can access the surface
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			camera = Camera.open();
			try {
				parameters = camera.getParameters();
				camera.setPreviewDisplay(previewHolder);
			} catch (Exception e) {

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder,
				int format, int width, int height) {
			parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			// From API 8 the preview is turned with setDisplayOrientation(90); older versions get
			// the "orientation" parameter set to portrait instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				camera.setParameters(parameters);
				try {
					camera.setDisplayOrientation(90);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				parameters.set("orientation", "portrait");
				camera.setParameters(parameters);
			}

			// The preview starts only here, once the surface has a size.
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	};

	// picture call back
	PictureCallback photoCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The bytes are kept for SavePhotoTask; taking a picture stops the preview, which is
			// why the "No" branch restarts it.
			takenPictureData = data;
			setResultViewOnOff(true);
			// The Builder from initWidgets is reused for every shot, each call replacing the
			// previous title, message and buttons.
			saveActivity.setTitle("Are you sure?")
			.setMessage("Do you want to use this picture?")
			.setPositiveButton("Yes", saveListener)
			.setNegativeButton("No", saveListener)
			// Back cancels the dialog: taken as "No", so the shoot button and preview come back.
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					saveListener.onClick(dialog, DialogInterface.BUTTON2);
				}
			});
			saveActivity.show();
		}
	};

	// saving the activity dialog box.
	DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// BUTTON1 is the positive and BUTTON2 the negative button. The cancel listener and the
			// save-failure path also call this with BUTTON2 to reuse the "No" branch, the latter
			// with a null dialog, which this method never reads.
			if (whichButton == DialogInterface.BUTTON1) { // yes
				StaticMethod.proGressDialog(thisContext);
				// The progress dialog is dismissed later on the UI thread by either the finished
				// rotation thread or the IOException handler.
				new SavePhotoTask().execute(takenPictureData);
			} else { // no
				setResultViewOnOff(false);
				parameters = camera.getParameters();
				camera.startPreview();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profileuploadcamera);

		thisContext = this;

		initWidgets(); //initialize all graphic widgets
		TouchEventListenerInit();//create Event Listener
		bindEventListener(); //bind the gragphic widgets up to the Event Listener

		// Registering in onCreate gives intCamaraDegree values before the first shot; onDestroy
		// removes the listener.
		initSensor();
	}

	@Override
	protected void onResume() {
		// The session is reread on every resume, so LoginUserID and AuthKey follow the current
		// sign-in.
		getMySession();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold,R.anim.fadeout);
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// initSensor registered in onCreate; the sensor would go on holding this activity.
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	//initialize all graphic widgets
	private void initWidgets() {

		btnShoot = (ImageButton) findViewById(R.id.btnShoot);

		preview = (SurfaceView) findViewById(R.id.preview);
		previewHolder = preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// Push buffers are the surface type a camera preview needs on older Android versions.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		saveActivity = new AlertDialog.Builder(thisContext);
	}

	//bind the gragphic widgets up to the Event Listener
	private void bindEventListener() {
		btnShoot.setOnClickListener(btlistener);
	}

	//take picture
	private void takePicture() {
		galuxytabintCamaraDegree = intCamaraDegree;
		camera.takePicture(null, null, photoCallback);
	}

	/**
	 * Hiding the shoot button while a picture waits for a decision stops a second shot from
	 * starting.
	 */
	private void setResultViewOnOff(boolean isTaked) {
		if (isTaked) {
			btnShoot.setVisibility(View.GONE);
		} else {
			btnShoot.setVisibility(View.VISIBLE);
		}
	}
	// Return the saved picture path to the caller
	private void GoBack(String FileName){
		Bundle extra = new Bundle();
		Intent intent = new Intent();
		extra.putString("FileName", FileName);
		intent.putExtras(extra);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.hold,R.anim.fadeout);
	}

	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... jpeg) {
			// Clearing the params slot drops that reference; the final local keeps the data for
			// the rotation thread.
			final byte[] byteArray = jpeg[0];
			jpeg[0] = null;
			File paths = new File("/sdcard/FendeNia/Look/");
			paths.mkdirs();
			// The name comes from the date string; an existing file with the same name is deleted
			// and replaced.
			filename = "/sdcard/FendeNia/Look/" + StaticMethod.getDateString() + ".jpg";
			File photo = new File(filename);

			if (photo.exists()) {
				photo.delete();
			}

			try {
				FileOutputStream fos = new FileOutputStream(photo.getPath());

				try {
					fos.write(byteArray);
					fos.flush();
				} finally {
					fos.close();
				}
				isSaved = true;

				// Scaling and rotation run on their own thread and doInBackground returns at once;
				// the UI-thread step after the try still calls GoBack if that work throws, leaving
				// the unrotated JPEG already written.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							exifinfo = ExifClass.getExifInfo(filename);
							int intOrientation = 0;
							// A missing Orientation tag counts as 0, which maps to no rotation.
							if (exifinfo.get("Orientation") != null) {
								intOrientation = Integer.parseInt(exifinfo.get("Orientation"));
							}

							ImageRotate(filename,intOrientation, byteArray);
						} catch (Exception e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								StaticMethod.dismissProgressdig();
								GoBack(filename);
							}
						});
					}
				}
						).start();

			} catch (IOException e) {
				// Nothing was saved: say so and let the user shoot again, as "No" does.
				runOnUiThread(new Runnable() {
					public void run() {
						StaticMethod.dismissProgressdig();
						StaticMethod.MessageBox(thisContext, "Saving the picture failed.");
						saveListener.onClick(null, DialogInterface.BUTTON2);
					}
				});
			}
			return null;
		}
	}

	private void ImageRotate(String FilePath, int Orientation, byte[] byteArray) {

		Bitmap bmp = StaticMethod.getBitmapFromByteArray(byteArray);

		Matrix matrix = new Matrix();

		try {

			// getBitmapResize is given the 800 limit and returns width at index 0 and height at
			// index 1.
			int limSize = 800;
			int[] Size = StaticMethod.getBitmapResize(bmp.getWidth(), bmp.getHeight(), limSize);

			int resizeWidth  = Size[0];
			int resizeHeight = Size[1];
			bmp = Bitmap.createScaledBitmap(bmp,resizeWidth,resizeHeight,true); 
			
			int intOrienTation = 0;

			// map the EXIF orientation tag to degrees
			switch (Orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90 :
				intOrienTation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				intOrienTation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270 :
				intOrienTation = 270; 
				break;
			}

			// On these two device names the EXIF tag is ignored and the angle captured in
			// takePicture is used instead.
			if (Build.DEVICE.equals("SHW-M180S") || Build.DEVICE.equals("sholest")) {
				intOrienTation = galuxytabintCamaraDegree;
			} 

			matrix.postRotate(intOrienTation);

			int Width = bmp.getWidth();
			int Height = bmp.getHeight();

			// With a zero angle no rotated copy is made and the scaled bitmap is written as it is.
			if(intOrienTation != 0){
				bmp = Bitmap.createBitmap(bmp, 0, 0, Width, Height, matrix, true); 
			}

			exifinfo.put("ImageWidth", String.valueOf(Width));
			exifinfo.put("ImageLength", String.valueOf(Height));
			
			// JPEG quality on a 0 to 100 scale.
			int compressRatio = 80;
			
			File photo = new File(FilePath);
			if (photo.exists()) {
				photo.delete();
			}

			FileOutputStream out = new FileOutputStream(FilePath); 

			bmp.compress(Bitmap.CompressFormat.JPEG, compressRatio, out);
			// Closed before the EXIF rewrite, so the JPEG is complete on disk.
			out.close();
			// The pixels are now upright, so the tag is reset and viewers do not rotate the image
			// a second time.
			exifinfo.put("Orientation", "0");
			ExifClass.setExifInfo(exifinfo,FilePath);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Recycling in finally frees the pixel memory on both success and failure.
			bmp.recycle();
		}
	}

	private void TouchEventListenerInit(){
		OnTouchListener cameraTouch = new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId()){
				case R.id.btnShoot:
					// The pressed image shows during DOWN and MOVE and the normal one on any other
					// action. Returning false leaves the event to the click listener, so the shot
					// still fires.
					if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE){
						btnShoot.setBackgroundResource(R.drawable.take_normal);	
					}else{
						btnShoot.setBackgroundResource(R.drawable.take_touch);	
					}
					break;
				}
				return false;
			}
		};
		btnShoot.setOnTouchListener(cameraTouch);
	}

	//센서 위젯 초기화.
	private void initSensor(){
		// Only the first accelerometer listed is used; with none, intCamaraDegree stays 0.
		sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);  
		List<Sensor> sensors;
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size() > 0){
			sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);  
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;

		switch(sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER:
			
			// The x axis picks the angle: x of 5 or more gives 0, x of -5 or less gives 180, and
			// between those the y sign decides, below zero 270, otherwise 90. Example: a phone
			// held upright reads about x 0, y 9.8, which gives 90.
			if(event.values[0] >= 5){
				intCamaraDegree = 0;
				
			}else if(event.values[0] <= 5 && event.values[0] > -5){

				if(event.values[1] < 0){
					intCamaraDegree = 270;
				}else{
					intCamaraDegree = 90;

				}
			}else{

				intCamaraDegree = 180;

			}
			break;
		}
	}
}
