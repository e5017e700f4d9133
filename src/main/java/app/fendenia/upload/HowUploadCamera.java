/*
 * Runs a full-screen portrait camera screen that takes one photo, asks whether to upload it, saves
 * it as a JPEG, turns and shrinks it, rewrites its EXIF data and hands the file path to the next
 * screen. A surface callback opens the camera and starts the preview. A click on the shoot button
 * asks for autofocus, and a successful focus stamps GPS and rotation into the parameters before
 * the picture is taken. An accelerometer listener keeps the current tilt angle, and a location
 * listener keeps the last fix. The GPS and colour-filter choices are read from and written to
 * MyPreferences, so every toggle goes through saved settings and is then re-read.
 */
package app.fendenia.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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

/**
 * Camera.Parameters, the tilt angle, the last location and the saved file name are fields shared
 * across the camera, sensor, location and dialog callbacks and the saving thread.
 */
public class HowUploadCamera  extends Activity implements SensorEventListener{
	int LoginUserID = 0;
	HashMap<String, String> MySession;
	String AuthKey;
	private SurfaceView preview=null;
	private SurfaceHolder previewHolder=null;
	private Camera camera=null;
	/**
	 * Shared parameters object; surfaceCreated, surfaceChanged, the autofocus callback and the
	 * "No" answer refresh it from the camera, and filterSetting reuses it without refreshing.
	 */
	Camera.Parameters parameters;
	PopupWindow pw;
	HashMap<String, String> exifinfo;
	RelativeLayout relMain;
	ImageView btnNormaleff, btnMonoeff, btnSepiaeff, btnNegativeeff;
	ImageView imgGpsOnOff;
	ImageButton btnShoot;
	/**
	 * Copy of intCamaraDegree taken at the moment of capture; ImageRotate uses it in place of the
	 * EXIF angle on two listed device names.
	 */
	int galuxytabintCamaraDegree;
	/**
	 * Tilt angle in degrees (0, 90, 180 or 270) kept up to date by onSensorChanged and passed to
	 * Parameters.setRotation before each shot.
	 */
	int intCamaraDegree = 0;
	AlertDialog.Builder saveActivity;
	/**
	 * JPEG bytes from the last capture; they wait here while the upload question is shown.
	 */
	byte[] takenPictureData;
	Context thisContext;
	boolean isSaved = false;
	/**
	 * Path of the saved photo; the saving thread sets it and the next screen receives it.
	 */
	String filename;
	SensorManager sensorManager;
	LinearLayout linCameraEffectControl, linGps;
	HashMap<String, String> MyCameraSetting;
	String GpsSetting;
	String FilterSetting;
	private LocationManager gpslm, lm;
	private LocationListener locationListener;
	/**
	 * Last fix from the location listener; it stays 0.0 until a fix arrives and is zeroed at shoot
	 * time when GPS is off.
	 */
	private double nowLocationlat;
	private double nowLocationlon;
	private double nowAltitude;
	
	private void getMySession() {
		MySession = MyPreferences.getSignInSession(thisContext);
		// Integer.parseInt throws NumberFormatException if the stored UserID is absent or not a
		// number.
		LoginUserID = Integer.parseInt(MySession.get("UserID"));
		AuthKey = MySession.get("AuthKey");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(   
				      WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.howuploadcamera);
		thisContext = this;
		// The widgets must be looked up first, because both listener setups below use these
		// fields.
		initWidgets();
		TouchEventListenerInit();
		bindEventListener();		
	}
	
	protected void onResume() {
		getMySession();
		// The tilt sensor stops in onPause, so it starts here.
		initSensor();
		gpsControlling();
		// Must follow gpsControlling, which loads FilterSetting.
		setFilterWidget();
		super.onResume();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}
	
	protected void onStop() {
		super.onStop();
		offGpsLocation();
	}
	
	protected void onPause() {
		super.onPause();		
		offGpsLocation();
		// Stops tilt updates while the screen is hidden; initSensor registers them again in
		// onResume.
		sensorManager.unregisterListener(this);
	}
	
	protected void onDestroy() {
		// surfaceDestroyed may already have released the camera and set it to null, in which case
		// this is skipped.
		if (this.camera != null) {
	        this.camera.stopPreview();
	        this.camera.release();
	        this.camera = null;        
	    }
		super.onDestroy();
	}
	
	private void gpsControlling() {	
		// Reloads both settings on each call, so after the GPS toggle saves a new value this picks
		// it up; the map must hold "Gps" or equals throws.
		MyCameraSetting = MyPreferences.getCameraSettings(thisContext);
		GpsSetting = MyCameraSetting.get("Gps");
		FilterSetting = MyCameraSetting.get("Filter");
		if (GpsSetting.equals("on")) {			
			imgGpsOnOff.setBackgroundResource(R.drawable.gps_on_normal);
			onGpsLocation();
		}
		else {
			imgGpsOnOff.setBackgroundResource(R.drawable.gps_off_normal);
			offGpsLocation();
		}
	}
	
	private void setFilterWidget() {
		// Only lights the saved filter's button and does not reset the others; a value that
		// matches none of the four leaves them all unchanged.
		if (FilterSetting.equals("none")) {
			btnNormaleff.setImageResource(R.drawable.effect_normal_active);
		}
		else if (FilterSetting.equals("mono")) {
			btnMonoeff.setImageResource(R.drawable.effect_mono_active);
		}
		else if (FilterSetting.equals("sepia")) {
			btnSepiaeff.setImageResource(R.drawable.effect_sepia_active);
		}
		else if (FilterSetting.equals("negative")) {
			btnNegativeeff.setImageResource(R.drawable.effect_negative_active);
		}
	}
	
	private void initWidgets() {
		btnShoot = (ImageButton) findViewById(R.id.btnShoot);
		imgGpsOnOff = (ImageView) findViewById(R.id.imgGpsOnOff);
		linCameraEffectControl = (LinearLayout) findViewById(R.id.linCameraEffectControl);
		linGps = (LinearLayout) findViewById(R.id.linGps);
		relMain = (RelativeLayout) findViewById(R.id.relMain);
		preview = (SurfaceView) findViewById(R.id.preview);
		previewHolder=preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	
		
		saveActivity = new AlertDialog.Builder(thisContext);		
		btnNormaleff = (ImageView) findViewById(R.id.btnNormaleff);
		btnMonoeff = (ImageView) findViewById(R.id.btnMonoeff);
		btnSepiaeff = (ImageView) findViewById(R.id.btnSepiaeff);
		btnNegativeeff = (ImageView) findViewById(R.id.btnNegativeeff);
	}
	
	private void bindEventListener() {
		btnShoot.setOnClickListener(btlistener);
		imgGpsOnOff.setOnClickListener(btlistener);
		btnNormaleff.setOnClickListener(btlistener);
		btnMonoeff.setOnClickListener(btlistener);
		btnSepiaeff.setOnClickListener(btlistener);
		btnNegativeeff.setOnClickListener(btlistener);
	}
	
	private void ColorEffectSetup() {
		// Reads fresh parameters and applies the saved filter name directly as the camera colour
		// effect.
		parameters = this.camera.getParameters();
		parameters.setColorEffect(FilterSetting);
		this.camera.setParameters(parameters);
	}
	
	private void filterSetting(String filter) {
		// If the camera rejects the effect, setParameters throws and the catch skips the save and
		// the button updates, so the stored choice stays as it was.
		try {
			FilterSetting = filter;
			parameters.setColorEffect(FilterSetting);
			this.camera.setParameters(parameters);			
			MyPreferences.saveCameraSettings(GpsSetting, FilterSetting, thisContext);		
			// All four buttons go back to normal first, so that only the chosen one ends up
			// active.
			btnNormaleff.setImageResource(R.drawable.effect_normal_normal);
			btnMonoeff.setImageResource(R.drawable.effect_mono_normal);
			btnSepiaeff.setImageResource(R.drawable.effect_sepia_normal);
			btnNegativeeff.setImageResource(R.drawable.effect_negative_normal);
			if (filter.equals("none")) {
				btnNormaleff.setImageResource(R.drawable.effect_normal_active);
			}
			else if (filter.equals("mono")) {
				btnMonoeff.setImageResource(R.drawable.effect_mono_active);
			}
			else if (filter.equals("sepia")) {
				btnSepiaeff.setImageResource(R.drawable.effect_sepia_active);
			}
			else if (filter.equals("negative")) {
				btnNegativeeff.setImageResource(R.drawable.effect_negative_active);
			}
		}
		catch (Exception Ex) {}		
	}
	
	private View.OnClickListener btlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.imgGpsOnOff:
					// Saves the opposite value and then lets gpsControlling re-read it, so the
					// icon and location updates follow the stored setting.
					if (GpsSetting.equals("on")) {	
						MyPreferences.saveCameraSettings("off", FilterSetting, thisContext);
					}
					else {
						MyPreferences.saveCameraSettings("on", FilterSetting, thisContext);						
					}
					gpsControlling();
					break;				
				case R.id.btnNormaleff:
					filterSetting("none");
					break;
				case R.id.btnMonoeff:
					filterSetting("mono");
					break;
				case R.id.btnSepiaeff:
					filterSetting("sepia");
					break;
				case R.id.btnNegativeeff:
					filterSetting("negative");
					break;
				case R.id.btnShoot:
					// The picture is not taken here; it is taken only in mAutoFocus after a
					// successful focus.
					camera.autoFocus(mAutoFocus);
					break;
			}
		}
	};
	
	Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {	
			if (success && camera != null) {
				parameters = camera.getParameters();
				parameters.setGpsTimestamp(System.currentTimeMillis());
				// With GPS off, the coordinates are zeroed so that no earlier fix is written into
				// the photo.
				if (GpsSetting.equals("off")) {
					nowLocationlat = 0.0;
					nowLocationlon = 0.0;
					nowAltitude = 0.0;
				}				
				parameters.setGpsAltitude(nowAltitude);
				parameters.setGpsLatitude(nowLocationlat);
				parameters.setGpsLongitude(nowLocationlon);
				// Sets the JPEG rotation from the tilt angle read when focusing finished.
				parameters.setRotation(intCamaraDegree);				
				camera.setParameters(parameters);
				takePicture();
			}
			else {				
				// When focus fails, no picture is taken and the user must press shoot again.
				StaticMethod.MessageBox(getApplicationContext(), "Focussing failed.");
			}
		}
	};
	
	
	SurfaceHolder.Callback surfaceCallback= new SurfaceHolder.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Camera.open() with no argument opens the first back-facing camera.
			camera = Camera.open();	
			try {
				parameters= camera.getParameters();
				// Widths are sorted ascending, so the last one is the widest; for example, 640,
				// 2048 and 1280 give 2048. The second loop then takes the first size with that
				// width, along with its height.
				final ArrayList<Integer> sizes = new ArrayList<Integer>();
				for (Camera.Size size : parameters.getSupportedPictureSizes()) {
					sizes.add(size.width);
				}
				Collections.sort(sizes);
				// Use the widest supported picture size
				for (Camera.Size size : parameters.getSupportedPictureSizes()) {
					if (size.width == sizes.get(sizes.size()-1)) {
						parameters.setPictureSize(size.width, size.height);
						break;
					}					
				}					
				camera.setParameters(parameters);				
				camera.setPreviewDisplay(previewHolder);				
	        }
	        catch (Exception except) {}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			parameters= camera.getParameters();		
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			// FROYO is API level 8; from there on setDisplayOrientation turns the preview, and
			// older levels get the raw "orientation" parameter instead.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				camera.setParameters(parameters);
				try {
					camera.setDisplayOrientation(90);
				}
				catch (Exception except) {
					except.printStackTrace();
				}				
			}
			else {
				parameters.set("orientation", "portrait");
				camera.setParameters(parameters);
			}
			camera.startPreview();			
			// The filter is applied after the preview has started, using the value loaded in
			// onResume.
			ColorEffectSetup();
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			camera.stopPreview();
			camera.release();
			// Set to null so onDestroy does not release the camera a second time.
			camera = null;
		}
	};
	
	private void takePicture() {
		// Freezes the angle at capture, because the sensor keeps changing intCamaraDegree while
		// the photo is saved.
		galuxytabintCamaraDegree = intCamaraDegree;
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, photoCallback);
	}
	
	Camera.PictureCallback photoCallback=new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data, Camera camera) {
			// Hides the controls and asks whether to upload; the preview stops after a capture,
			// which is why the "No" path restarts it.
			takenPictureData = data;
			setResultViewOnOff(true);			
			saveActivity.setTitle("Are you sure?").setMessage("Do you want to upload this picture?")
			.setPositiveButton("Yes", saveListener)
			.setNegativeButton("No", saveListener);		
			saveActivity.show();
		}
	};
	
	private void setResultViewOnOff(boolean isTaked) {
		if (isTaked) {
			relMain.setVisibility(View.INVISIBLE);
		}		
		else {
			relMain.setVisibility(View.VISIBLE);			
		}
	}
	
	DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				StaticMethod.proGressDialog(thisContext);
				// The save runs off the UI thread; the progress dialog stays up until the worker
				// thread dismisses it.
				new SavePhotoTask().execute(takenPictureData);
			}
			else {				
				setResultViewOnOff(false);				
				// Restarts the preview and restarts location updates, which the listener stops
				// after its first fix. The save-failure path also calls this with a null dialog.
				parameters = camera.getParameters();
				camera.startPreview();
				gpsControlling();
			}
		};
	};
	
	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(final byte[]... jpeg) {
			final byte[] byteArray = jpeg[0];
			// Clears the argument slot so the array is held only through byteArray.
			jpeg[0] = null;
			File paths = new File("/sdcard/FendeNia/Look/");
			paths.mkdirs();			
			
			// The file is named after StaticMethod.getDateString(); a file with the same name is
			// deleted first, so the new one replaces it.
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
				}
				finally {
					fos.close();
				}
				isSaved = true;
				
				new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	try {
		            		// The EXIF data is read from the file as the camera wrote it, before
		            		// ImageRotate overwrites that file.
		            		exifinfo = ExifClass.getExifInfo(filename);
		            		int Orientation = 0;
		            		if (exifinfo.get("Orientation") != null)
		            			Orientation = Integer.parseInt(exifinfo.get("Orientation"));
							ImageRotate(filename, Orientation, byteArray);							
		            	}
		            	catch (Exception Ex) {
		            		Ex.printStackTrace();		            		
		            	}
		            	// Runs whether or not rotation failed, so the cover-face question always
		            	// appears once the raw file is saved.
		            	runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	StaticMethod.dismissProgressdig();
		                		AlertDialog.Builder coverFaceDialog = new AlertDialog.Builder(thisContext);		        		
		                		coverFaceDialog.setTitle("Cover Face").setMessage("Do you want cover your face?")
		        				.setPositiveButton("Yes", CoverFaceInterface)
		        				.setNegativeButton("No", CoverFaceInterface);		        		
		        				coverFaceDialog.show();
		                    }
		            	});
		            }
		        }).start();			
			}
			catch (IOException e) { 
				e.printStackTrace();
				StaticMethod.dismissProgressdig();
				// Nothing was saved: say so and bring the preview back, as "No" does.
				StaticMethod.MessageBox(getApplicationContext(), "Saving failed.");
				runOnUiThread(new Runnable() {
					public void run() {
						saveListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			return null;
		}
	}
	
	DialogInterface.OnClickListener CoverFaceInterface = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Either answer passes the saved path on and finishes this screen; "Yes" goes to
			// CoverFace and "No" goes to HowUpload.
			switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE:
					goCoverFace();
					break;				
				case DialogInterface.BUTTON_NEGATIVE:
					GoUploadPage();
					break;
			}
		}
	};
	
	private void goCoverFace() {
		Bundle bundle = new Bundle();
		bundle.putString("FilePath", filename);
		Intent itCoverFace = new Intent(getApplicationContext(), CoverFace.class);
		itCoverFace.putExtras(bundle);
		startActivity(itCoverFace);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	private void GoUploadPage() {
		Bundle bundle = new Bundle();
		bundle.putString("FilePath", filename);
		Intent itHowUpload = new Intent(getApplicationContext(), HowUpload.class);
		itHowUpload.putExtras(bundle);
		startActivity(itHowUpload);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private void ImageRotate(String FilePath, int Orientation, byte[] bArray) {		
		Bitmap bmp = StaticMethod.getBitmapFromByteArray(bArray);
		Matrix matrix = new Matrix();
		try {
			int intOrienTation = 0;
			int limSize = 800;
			int[] Size = StaticMethod.getBitmapResize(bmp.getWidth(), bmp.getHeight(), limSize);
			int resizeWidth = Size[0];
			int resizeHeight = Size[1];
			bmp = Bitmap.createScaledBitmap(bmp, resizeWidth, resizeHeight, true);
			// Only the four plain rotations are mapped; for example, stored value 6
			// (ORIENTATION_ROTATE_90) becomes 90, and mirrored or undefined values leave 0.
			switch(Orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				intOrienTation = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				intOrienTation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				intOrienTation  = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				intOrienTation  = 270;
				break;
			}
			// On these two device names, the angle saved at capture replaces the EXIF angle.
			if (android.os.Build.DEVICE.equals("SHW-M180S") || android.os.Build.DEVICE.equals("sholest")) {
				intOrienTation = galuxytabintCamaraDegree;
			}
			matrix.postRotate(intOrienTation);
			int Width = bmp.getWidth();
			int Height = bmp.getHeight();
			// When there is no turn, the scaled bitmap is used as it is, with no extra copy.
			if (intOrienTation == 0) {
			}
			else {
				bmp = Bitmap.createBitmap(bmp, 0, 0, Width, Height, matrix, true);
			}
			// The sizes are those of the turned picture.
			exifinfo.put("ImageWidth", Integer.toString(bmp.getWidth()));
        	exifinfo.put("ImageLength", Integer.toString(bmp.getHeight()));
			File photo = new File(FilePath);
			int compressRatio = 80;
	        if (photo.exists()) {
	        	photo.delete();
	        }
			FileOutputStream out = new FileOutputStream(FilePath);
			// Bitmap.compress writes a new JPEG with no EXIF, so the metadata must be written
			// again below.
			bmp.compress(Bitmap.CompressFormat.JPEG, compressRatio, out);
			out.close();
			// The pixels are already upright, so the stored orientation is reset to keep viewers
			// from turning the image again.
			exifinfo.put("Orientation", "0");
        	ExifClass.setExifInfo(exifinfo, FilePath);
			String exitgps = exifinfo.get("GPSLatitude");
			// GPS is written only when the camera left no latitude, or only zeros, in the EXIF
			// data; the coordinates used are the last fix.
			if (exitgps == null || exitgps.equals("0/1,0/1,0/1")) {
				ExifClass.setGpslatlong(FilePath, nowLocationlat, nowLocationlon);
			}			
		}		
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			bmp.recycle();			
		}
	}
	
	// Sensor for Camera rotate
	private void initSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Uses the first accelerometer at game rate; if there is none, intCamaraDegree stays at
		// its last value, which starts at 0.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() > 0) {
			sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		switch (sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// At rest the gravity part is about 9.8 on the axis pointing up. For example, (9.6,
			// 0.2) gives 0, (0.3, 9.7) with the phone held upright gives 90, (1.0, -9.5) gives 270
			// and (-9.6, 0.4) gives 180.
			if (event.values[0] >= 5.0f) {
				intCamaraDegree = 0;
			}
			else if (event.values[0] > -5.0f && event.values[0] < 5.0f) {
				if (event.values[1] < 0.0f) {
					intCamaraDegree = 270;
				}
				else {
					intCamaraDegree = 90;
				}
			}
			else {
				intCamaraDegree = 180;
			}
			break;
		}
	}
	
	boolean isGpsStarted = false;
	private void onGpsLocation() {
		// Drops any earlier listener before a new one is made, so repeated calls do not stack
		// registrations.
		offGpsLocation();
		isGpsStarted = true;
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		gpslm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// If the gps provider is off, the user is offered the location settings; the listeners are
		// still registered below in either case.
		if (!lm.isProviderEnabled("gps") || !gpslm.isProviderEnabled("gps")) {			
			AlertDialog.Builder confirm = new AlertDialog.Builder(thisContext);
			confirm.setTitle("GPS Disabled!")
			.setMessage("GPS is disabled. Do you enable GPS?")
			.setPositiveButton("Yes", confirmClick)
			.setNegativeButton("No", confirmClick);			
			confirm.show();
		}
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					nowLocationlat = location.getLatitude();
					nowLocationlon = location.getLongitude();
					nowAltitude = location.getAltitude();
					// Keeps only the first fix; the next gpsControlling call, after a "No" or a
					// resume, asks for a fresh one.
					offGpsLocation();
				}
			}
			public void onProviderDisabled(String provider) {}
			public void onProviderEnabled(String provider) {}
			public void onStatusChanged(String provider, int status,Bundle extras) {}
		};
		lm.removeUpdates(locationListener);
		gpslm.removeUpdates(locationListener);
		// Both requests use a 3000 ms and 10 m minimum; one goes to the provider chosen by
		// StaticMethod.getProvider and the other to the GPS provider.
		lm.requestLocationUpdates(StaticMethod.getProvider(lm), 3000, 10, locationListener);
		gpslm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
	}
	
	private void offGpsLocation() {
		try {
			// Before onGpsLocation first runs, lm and locationListener are still null, and the
			// catch absorbs the exception that follows.
			lm.removeUpdates(locationListener);
		}
		catch (Exception Ex) {}
	}
	
	DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Choosing "No" leaves things as they are, and no fix arrives while the provider stays
			// off.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				Intent gpsOptions = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptions);
			}
		}
	};
	/**
	 * Set by a touch on the effect bar so that the same touch, if it also reaches the preview,
	 * does not hide the bar; each preview touch clears it.
	 */
	boolean lintouch = false;
	private void TouchEventListenerInit() {
		View.OnTouchListener cameraTouch = new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
					case R.id.preview:
						// A touch on the preview shows the effect bar when it is hidden, and hides
						// it otherwise.
						if (linCameraEffectControl.getVisibility() == View.INVISIBLE) {
							linCameraEffectControl.setVisibility(View.VISIBLE);
						}
						else {
							if (!lintouch) {
								linCameraEffectControl.setVisibility(View.INVISIBLE);
							}
						}
						lintouch = false;
						break;
					case R.id.imgGpsOnOff:
						// Re-reads the stored GPS value on each event, so the pressed and normal
						// images match the current setting.
						MyCameraSetting = MyPreferences.getCameraSettings(thisContext);
						GpsSetting = MyCameraSetting.get("Gps");
						if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
							if (GpsSetting.equals("on")) {
								imgGpsOnOff.setBackgroundResource(R.drawable.gps_on_touch);
							}
							else {
								imgGpsOnOff.setBackgroundResource(R.drawable.gps_off_touch);
							}
						}
						else {
							if (GpsSetting.equals("on")) {
								imgGpsOnOff.setBackgroundResource(R.drawable.gps_on_normal);
							}
							else {
								imgGpsOnOff.setBackgroundResource(R.drawable.gps_off_normal);
							}
						}
						break;
					case R.id.linCameraEffectControl:
						lintouch = true;
						break;
					case R.id.btnNormaleff:
						btnNormaleff.setImageResource(R.drawable.effect_normal_touch);
						break;
					case R.id.btnMonoeff:
						btnMonoeff.setImageResource(R.drawable.effect_mono_touch);
						break;
					case R.id.btnSepiaeff:
						btnSepiaeff.setImageResource(R.drawable.effect_sepia_touch);
						break;
					case R.id.btnNegativeeff:
						btnNegativeeff.setImageResource(R.drawable.effect_negative_touch);
						break;
					case R.id.btnShoot:
						if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
							btnShoot.setBackgroundResource(R.drawable.take_touch);
						else
							btnShoot.setBackgroundResource(R.drawable.take_normal);
						break;
				}				
				// Returning false leaves the event unconsumed, so the click listeners set in
				// bindEventListener still fire.
				return false;
			}
		};
		preview.setOnTouchListener(cameraTouch);
		imgGpsOnOff.setOnTouchListener(cameraTouch);
		btnShoot.setOnTouchListener(cameraTouch);
		btnNormaleff.setOnTouchListener(cameraTouch);
		btnMonoeff.setOnTouchListener(cameraTouch);
		btnSepiaeff.setOnTouchListener(cameraTouch);
		btnNegativeeff.setOnTouchListener(cameraTouch);
		linCameraEffectControl.setOnTouchListener(cameraTouch);
	}
}
