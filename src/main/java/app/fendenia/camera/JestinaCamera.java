/*
 * Shows a camera preview with a monochrome color effect under a tappable overlay image, and hands
 * each photo to PictureSave. A tap autofocuses, and a successful focus takes a JPEG at the second
 * supported size, with a rotation from the device tilt. SavePhotoTask writes it under
 * /sdcard/Jestina/Camera, straightens the pixels if the EXIF orientation asks for it, then opens
 * PictureSave with the path and the overlay image address. A long press on the overlay opens the
 * image picker instead, and the picked file's path goes to PictureSave the same way. The camera
 * lives between surfaceCreated and surfaceDestroyed; the accelerometer runs between onResume and
 * onPause.
 */
package app.fendenia.camera;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import app.fendenia.R;
import app.fendenia.common.StaticMethod;
import app.fendenia.main.CommonVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class JestinaCamera extends Activity implements SensorEventListener { 
	private SurfaceView preview = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	Camera.Parameters parameters;
	SensorManager sensorManager;
	int intCamaraDegree = 0;
	ImageView img;
	Bitmap originBit;
	boolean isSaved = false;
	/**
	 * Set by SavePhotoTask or by a gallery pick; goImageProcess sends whichever was set last.
	 */
	String filename;
	
	
/*==========================================================================
 * Data Initialize
 * =========================================================================*/
	final int GETALBUM = 1;
	
	private View.OnClickListener btlistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch ( v.getId() ) {
			case R.id.overlayimg :
				// The tap only starts focusing; mAutoFocus takes the picture once focus succeeds.
				camera.autoFocus(mAutoFocus);	
				break;
			}	
		}
	};
	
	Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success && camera!=null) {
				parameters = camera.getParameters();
				List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
				// Index 1 is the second supported size; with fewer than two sizes the current
				// picture size stays.
				if(sizeList != null && sizeList.size()>1){
					parameters.setPictureSize(sizeList.get(1).width, sizeList.get(1).height);
				}
				
				// The driver either rotates the JPEG by these degrees or only writes the EXIF
				// orientation, which SavePhotoTask then undoes.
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
			
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			// The mono effect sits in the same parameters used for the preview and for pictures.
			parameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
			
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) {
			
			camera.stopPreview();
			// After release the field is nulled, so SavePhotoTask skips reading parameters.
			camera.release();
			camera=null;
		}
	};
	
	
	
	Camera.PictureCallback photoCallback=new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
		    
			// Saving and processing run in an AsyncTask, so this callback returns at once.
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
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		
		img = (ImageView)findViewById(R.id.overlayimg);
		
		originBit = StaticMethod.getImageBitmap(CommonVariables.ImageHost("http://www.photofeed.example/Contents/IMG/145/Profile/a1629b1c0c054e20ba97ed4121bd55fd100.jpg"));
		img.setImageBitmap(originBit);
		img.setOnClickListener(btlistener);
		
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification this app posted with id 0 when the camera screen opens.
		nm.cancel(0);

		img.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                (JestinaCamera.this).startActivityForResult(intent, GETALBUM);
                // The press is consumed, so releasing it does not also click the overlay and shoot.
                return true;
			}
		});
	}
	
	// The tilt is only needed while the camera is shown, so the sensor stops at pause.
	@Override
	protected void onResume() {
		super.onResume();
		initSensor();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick does nothing. A failure while resolving the path is caught, and
		// PictureSave is not opened.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case (GETALBUM) : 
				try {
					Uri targetUri = data.getData();
					Log.i("Touch",getFilePathFromUri(targetUri));
					filename = getFilePathFromUri(targetUri);
					
					goImageProcess();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * A file URI carries the path; otherwise reads the MediaStore DATA column of the first row,
	 * which is the file path of the picked image.
	 */
	private String getFilePathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] datas = { MediaStore.Images.Media.DATA};
		// With no matching row, moveToFirst fails and getString throws; onActivityResult catches
		// that.
		Cursor cursor = managedQuery(uri, datas, null, null, null);
		int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(idx);
	}
	
	private void takePicture() {  
		
		camera.takePicture(null,null,photoCallback);
	}

	
	
	/**
	 * Passes the image path as "Image" and the overlay image address as "product"; PictureSave
	 * reads them from the extras.
	 */
	private void goImageProcess()
	{
		Bundle bundle=new Bundle();
		bundle.putString("Image",filename);
		bundle.putString("product",CommonVariables.ImageHost("http://www.photofeed.example/Contents/IMG/145/Profile/a1629b1c0c054e20ba97ed4121bd55fd100.jpg"));
		Intent pictureintent = new Intent(this.getApplicationContext(), PictureSave.class);
		pictureintent.putExtras(bundle);
		startActivity(pictureintent);
	}
	
	/**
	 * Same rotation as the EXIF code implies, and codes other than the three rotations give 0
	 * degrees. The rewritten file gets only its orientation tag set to 0.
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
		
		matrix.postRotate(intOrienTation);
				
		// A 90 or 270 degree turn swaps width and height, e.g. 3264x2448 becomes 2448x3264.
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
			
			ExifClass.setOrientation(FilePath,0);
				
				
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			// Recycled whether the rewrite succeeded or failed.
			bmp.recycle();
			rotateBitmap.recycle();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
	
	class SavePhotoTask extends AsyncTask<byte[], String, String> {

		@Override
		protected String doInBackground(byte[]... jpeg) {
			
				File paths = new File("/sdcard/Jestina/Camera/");
				paths.mkdirs();
				
				// Named by getDateString; an existing file with the same name is deleted and
				// replaced.
				filename="/sdcard/Jestina/Camera/"+StaticMethod.getDateString()+".jpg";
				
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
					
					isSaved=true;
					// The user may have left already, which released the camera and set it to null.
					if (camera != null)
						parameters=camera.getParameters();

					int orientation=0;
					// A result above 0 triggers a rewrite, even 1 (normal), which turns by 0
					// degrees.
					orientation=ExifClass.getOrientation(filename);
					
					if(orientation>0){
						ImageRotate(filename,orientation);
					}	
					// Runs after any rotation, so PictureSave opens the upright file; it is
					// started from the worker thread.
					goImageProcess();
					
				}
				catch (IOException e) {
					// On a write failure the file is neither rotated nor passed to PictureSave.
					Log.e("Touch", "Exception in photoCallback", e);
				}

				return(null);
			
		}
		
	}
	
	private void initSensor(){
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Registers only the first accelerometer; without one, intCamaraDegree stays at its last
		// value, 0 at first.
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
			
				// For example, x = 9.8 (lying on a long edge) gives 0 and x = -9.8 gives 180.
				// Upright portrait (x near 0, y = 9.8) gives 90, and upside down gives 270.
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


}
