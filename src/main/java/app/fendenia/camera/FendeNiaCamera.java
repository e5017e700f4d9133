/*
 * Shows a live camera preview under a tappable overlay image, takes a JPEG when the user taps,
 * then saves, straightens and uploads it. A tap starts autofocus, and only a successful focus
 * takes the picture. Before the shot it applies the latest GPS fix, the second supported picture
 * size and a rotation taken from the device tilt. SavePhotoTask writes the bytes to a timestamped
 * file under /sdcard/FendeNia/Camera and restarts the preview. A separate thread then rotates the
 * pixels if the EXIF orientation asks for it, and uploads the file with fixed item and color tags
 * through ContentDetail. The camera exists only between the surface callbacks' open and release,
 * while the accelerometer and location updates run between onResume and onPause.
 */
package app.fendenia.camera;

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
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.main.CommonVariables;
import app.fendenia.models.ColorTags;
import app.fendenia.models.ItemInfo;
import app.fendenia.models.Items;
import app.fendenia.soap.ContentDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class FendeNiaCamera extends Activity implements SensorEventListener { 
	private SurfaceView preview = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	/**
	 * Shared by surfaceChanged, onAutoFocus and SavePhotoTask; each fetches a fresh copy from the
	 * camera before changing it.
	 */
	Camera.Parameters parameters;
	SensorManager sensorManager;
	/**
	 * Always 0, 90, 180 or 270; onSensorChanged writes it and onAutoFocus passes it to setRotation
	 * for the next shot.
	 */
	int intCamaraDegree = 0;
	ImageView img;
	Bitmap originBit;
	/**
	 * Set once any photo file has been written; onDestroy refreshes the media store only in that
	 * case.
	 */
	boolean isSaved = false;
	String filename;
	private LocationListener locationListener;
	private LocationManager lm;
	private LocationManager gpslm;
	/**
	 * These stay 0 until the location listener receives a fix, and keep the last fix afterwards.
	 */
	private double nowLocationlat;
	private double nowLocationlon;
	private double nowAltitude;
	/**
	 * Filled on the worker thread in SavePhotoTask and read by ImageRotate on that same thread;
	 * the workers take turns, so one photo's tags are never written into another's file.
	 */
	HashMap<String, String> exifinfo;
	
/*==========================================================================
 * Data Initialize
 * =========================================================================*/
	private View.OnClickListener btlistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch ( v.getId() ) {
			// The tap only starts focusing; the picture is taken from mAutoFocus, so a failed
			// focus takes no picture.
			case R.id.overlayimg :
				camera.autoFocus(mAutoFocus);	
				break;
			}	
		}
	};
	
	Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success && camera!=null) {
				parameters = camera.getParameters();
				
				// A fix counts only when both coordinates are nonzero, so a latitude or longitude
				// of exactly 0 is treated as no fix and no GPS tags are set.
				if(nowLocationlat != 0 && nowLocationlon !=0) {
					parameters.setGpsTimestamp(System.currentTimeMillis());
					parameters.setGpsAltitude(nowAltitude);
					parameters.setGpsLatitude(nowLocationlat);
					parameters.setGpsLongitude(nowLocationlon);
				}
				
				List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
				// Index 1 picks the second entry of the supported list, e.g. the second of three
				// sizes; with one size or none the camera keeps its current picture size.
				if(sizeList != null && sizeList.size()>1){
					parameters.setPictureSize(sizeList.get(1).width, sizeList.get(1).height);
				}
				
				// Under the Camera API the driver either rotates the JPEG itself or only writes
				// the matching EXIF orientation tag; the second case is what the upload thread
				// later undoes with ImageRotate.
				parameters.setRotation(intCamaraDegree);
				camera.setParameters(parameters);
				takePicture();
					
			}else {
				StaticMethod.MessageBox(getApplicationContext(), "focussing failed.");
			}
		}
	};
	
	SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			
			camera=Camera.open();
			try {
				camera.setPreviewDisplay(previewHolder);
			}
			catch (Exception ex) {
				StaticMethod.MessageBox(getApplicationContext(), ex.getMessage());
			}
		}
		public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
			
			// Runs after surfaceCreated has opened the camera; the preview must be started here
			// before autoFocus or takePicture can work.
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			
			camera.setParameters(parameters);
			// Turns the preview 90 degrees for portrait display; this affects only the screen, not
			// the saved picture.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) {
			
			camera.stopPreview();
			// Releasing frees the camera for other apps, and the null tells SavePhotoTask not to
			// touch it afterwards.
			camera.release();
			camera=null;
		}
	};
	
	Camera.PictureCallback photoCallback=new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
		    
			// Writing the file and everything after it is moved into an AsyncTask so this callback
			// returns at once.
			new SavePhotoTask().execute(data);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.cameraview);
        preview=(SurfaceView)findViewById(R.id.preview);
		previewHolder=preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// Push buffers are required for a camera preview surface on older Android versions and are
		// ignored on newer ones.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		img = (ImageView)findViewById(R.id.overlayimg);
		
		// The overlay bitmap is fetched from the image host once, at creation, and doubles as the
		// shutter button.
		originBit = StaticMethod.getImageBitmap(CommonVariables.ImageHost("http://www.photofeed.example/Contents/IMG/145/Profile/a1629b1c0c054e20ba97ed4121bd55fd100.jpg"));
		
		img.setImageBitmap(originBit);
		img.setOnClickListener(btlistener);
	}
	
	// Tilt and GPS stop in onPause, so they start here, after onCreate and after each pause.
	@Override
	protected void onResume() {
		super.onResume();
		initSensor();
		onGpsLocation();
	}
	
	
	private void takePicture() {  
		
		camera.takePicture(null,null,photoCallback);
	}

	/**
	 * Reloads the saved file, rotates it by the angle the EXIF code names, and rewrites it as a
	 * JPEG at quality 50. Codes other than the three rotations map to 0 degrees, and the file is
	 * still rewritten. Precondition: exifinfo already holds this file's tags, because they are
	 * copied back afterwards.
	 */
	private void ImageRotate(String FilePath,int Orientation){
		
		Bitmap bmp = StaticMethod.getBitmapFromSDCard(FilePath);
		Matrix matrix = new Matrix();			
		int intOrienTation=0;
		Bitmap rotateBitmap = null;
		// Map EXIF orientation to rotation degrees
		switch(Orientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90 :
			{
				intOrienTation=90;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_270 :
			{
				intOrienTation = 270;	
				break;
			}	
			case ExifInterface.ORIENTATION_ROTATE_180 :
			{
				intOrienTation = 180;	
				break;
			}
			
			default : 
			{
										
			}	
		}
		Log.i("Touch","ImageRotate start!, intOrienTation : " + intOrienTation);
		matrix.postRotate(intOrienTation);
				
		// For 90 or 270 degrees the width and height swap, e.g. 3264x2448 becomes 2448x3264; true
		// enables filtering.
		rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				         bmp.getHeight(), matrix, true); 
		
		try{
			File photo = new File(FilePath);
			if (photo.exists()) {
				photo.delete();
			}
			FileOutputStream out;
			out =new FileOutputStream(FilePath);
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
			
			// The pixels are upright now, so the orientation is reset to 0 before the saved tags
			// are written back; otherwise viewers would rotate the picture a second time.
			exifinfo.put(ExifInterface.TAG_ORIENTATION, "0");
			
			ExifClass.setExifInfo(exifinfo, FilePath);
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			// Both bitmaps are recycled on success and on an IO failure alike.
			bmp.recycle();
			rotateBitmap.recycle();
		}
	}
	/**
	 * Runs on the upload thread, not the UI thread. It builds two items at points (200,200) and
	 * (300,300) and five hex color tags, then sends the file bytes with them.
	 */
	private void UploadHow(String path) {
		Log.i("Touch","UploadHow Start");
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
			 

			// Reads the whole file into memory, after any rotation has rewritten it.
			byte[] HowPic = StaticMethod.getImageByteArrayFromSDCARD(path);
			Log.i("Touch","HowPic.length : " + HowPic.length);
			// Sent as HowUpload sends it, with the signed-in session and the default upload texts;
			// a ContentID of 0 is a failed upload.
			HashMap<String, String> MySession = MyPreferences.getSignInSession(getApplicationContext());
			HashMap<String, String> HowUploadText = MyPreferences.getHowUploadText(getApplicationContext());
			// A missing or non-numeric UserID makes parseInt throw, which ends in the failure
			// message below.
			int ContentID = ContentDetail.UploadHowViaAndroid(Integer.parseInt(MySession.get("UserID")), HowPic,
					HowUploadText.get("Title"), HowUploadText.get("Description"), items, colorTags, MySession.get("AuthKey"));
			if (ContentID == 0)
				throw new Exception("Upload Error!");
			// MessageBox touches the UI, so both outcomes are posted to the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					StaticMethod.MessageBox(getApplicationContext(), "upload complete!!");
				}
			});
		}
		catch (final Exception ex) {
			ex.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					StaticMethod.MessageBox(getApplicationContext(), "upload failed..plz try again!!!");
				}
			});
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		offGpsLocation();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		offGpsLocation();
		// sensorManager is set in initSensor, which onResume calls before any pause.
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(isSaved)
		{
			StaticMethod.MediaRefresh(getApplicationContext());
		}
	}
	
	/**
	 * Each shot runs its own task instance; doInBackground runs on a worker thread and always
	 * returns null.
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> {

		@Override
		protected String doInBackground(byte[]... jpeg) {
			
				File paths = new File("/sdcard/FendeNia/Camera/");
				paths.mkdirs();
				
				// The name comes from getDateString; a file that already has that name is deleted,
				// so two shots with the same date string keep only the later one.
				filename="/sdcard/FendeNia/Camera/"+StaticMethod.getDateString()+".jpg";
				
				File photo = new File(filename);
				if (photo.exists()) {
					photo.delete();
				}
				 		
				try {
					FileOutputStream fos=new FileOutputStream(photo.getPath());
					try {
						fos.write(jpeg[0]);
						fos.flush();
					} finally {
						fos.close();
					}
					
					// Set only once the bytes are fully written and the stream closed; an IO
					// failure leaves it unchanged and starts no upload.
					isSaved = true;
					// takePicture stops the preview, so it is restarted here to allow the next
					// shot; unless the user has left, which released the camera and set it to null.
					if (camera != null) {
						parameters=camera.getParameters();
						camera.startPreview();
					}
					// The next shot sets filename and exifinfo again, so this thread keeps its own path
					// and holds exifinfo from reading it until ImageRotate has written it back.
					final String path = filename;
					// UploadHow is called outside the synchronized block, so one photo's upload
					// can overlap the next photo's rotation.
					new Thread(new Runnable() {
						public void run() {
							synchronized (FendeNiaCamera.this) {
								try {
									exifinfo = ExifClass.getExifInfo(path);
									
									StaticMethod.Log("exifinfo : " + exifinfo);
									int orientation = 0;
									// A missing tag leaves orientation at 0 and the file is
									// uploaded unchanged. A tag of "1" (normal) is above 0, so the
									// file is still rewritten, but turned by 0 degrees.
									if(exifinfo.get(ExifInterface.TAG_ORIENTATION) != null){
										orientation = Integer.parseInt(exifinfo.get(ExifInterface.TAG_ORIENTATION));
									} 
									if(orientation>0){
										ImageRotate(path,orientation);
									}
								} catch (Exception ex) {
									// A failure while reading tags or rotating is only logged; the
									// upload below still sends the file as it is.
									ex.printStackTrace();
								}
							}
							UploadHow(path);
						}
					}).start();
				}
				catch (IOException e) {
					Log.e("Touch", "Exception in photoCallback", e);
				}

				return(null);
			
		}
		
	}
	
	private void initSensor(){
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Only the first accelerometer is used; with none, intCamaraDegree keeps its last value, 0
		// at first.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		if(sensors.size()>0){
			Sensor sensor = sensors.get(0);
			sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	// Derive the picture rotation from the device tilt
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		switch(sensor.getType()){
			case Sensor.TYPE_ACCELEROMETER :
			
				// values[0] is acceleration on the device's x axis, about ±9.8 when the device
				// lies on a long edge. For example, x = 9.8 gives 0 and x = -9.8 gives 180.
				// Upright portrait has x near 0 and y = 9.8, which gives 90, and upside down (y =
				// -9.8) gives 270. The boundaries go x = 5 to 0 and x = -5 to 180.
				if(event.values[0]>=5) {
					intCamaraDegree = 0;
				}
				else if(event.values[0]>-5 && event.values[0] <5) {
					if(event.values[1]<0){
						intCamaraDegree = 270;
					}else {
						intCamaraDegree = 90;
					}
				}else{
					intCamaraDegree = 180;
				}
				break;
				
		}
			
	}
	
	/*=========================
	GPS
	=========================*/
	boolean isGpsStarted = false;
	DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Only "Yes" opens the location settings; "No" does nothing.
			if (whichButton == DialogInterface.BUTTON_POSITIVE){
				Intent gpsOptions = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
				FendeNiaCamera.this.startActivity(gpsOptions);  
			}
		}
	};
	
	/**
	 * Stops any earlier listener first, asks to open the location settings if GPS is off, then
	 * registers a new listener. It is registered twice, once for the provider getProvider picks
	 * and once for GPS, each every 3000 ms or 10 m.
	 */
	private void onGpsLocation() {
		offGpsLocation(); // 중복으로 얻어올때 수신상태를 off 시킴.
		isGpsStarted = true;
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Both fields hold the location service, so the one listener receives fixes from both
		// requests.
		gpslm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Gps enabled check
		
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !gpslm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			AlertDialog.Builder confirm = new AlertDialog.Builder(this);
			confirm.setTitle("GPS Disabled!").setMessage("GPS is disabled. Do you enable GPS?").setPositiveButton("Yes", confirmClick).setNegativeButton("No", confirmClick);
			confirm.show(); 
		}
		
		locationListener = new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			public void onProviderEnabled(String provider) {}
			public void onProviderDisabled(String provider) {}
			
			public void onLocationChanged(Location location) {
				if (location != null) { // 위도 경도 정보가 수신될 경우..
					nowLocationlat = location.getLatitude();
					nowLocationlon = location.getLongitude();
					nowAltitude = location.getAltitude();
					TextView cameras = (TextView)findViewById(R.id.cameras);	
					// Coordinates are shown and updates stopped only when the layout has the
					// cameras text view; without it, updates keep flowing into the fields.
					if(cameras != null) {
						cameras.setText(nowLocationlat + "," + nowLocationlon + "," + nowAltitude);
						StaticMethod.MessageBox(getApplicationContext(), "Camera Gps Setting Complete!");
						offGpsLocation();
					}
				}
			}
		};
		
		lm.removeUpdates(locationListener);		
		gpslm.removeUpdates(locationListener);
		lm.requestLocationUpdates(StaticMethod.getProvider(lm), 3000, 10, locationListener);
		gpslm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
		
	}
	
	private void offGpsLocation() { // GPS off
		// On the first call from onGpsLocation lm is still null; the resulting exception is caught
		// and ignored, and a later call removes the listener from lm.
		try {
			lm.removeUpdates(locationListener);
		}
		catch (Exception ex) {}
	}

}
