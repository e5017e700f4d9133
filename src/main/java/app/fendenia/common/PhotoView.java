/*
 * Full-screen viewer that loads the image named by the "Url" extra into a ZoomImageView, with the
 * bitmap from the "thum" extra shown if the download fails. A progress dialog is shown before the
 * download starts. Back navigation cancels the download before closing with a fade.
 */
package app.fendenia.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.fendenia.R;
import app.fendenia.camera.PictureSave;

public class PhotoView extends Activity
{
	ZoomImageView detailView;                   
	String Url;
	String thum;
	Context thisContext;
	Bitmap img;
	AsyncTaskDownload loader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		thisContext = this;
		// The launching Intent must carry extras; if it has none, the reads below throw a
		// NullPointerException.
		Bundle extras = getIntent().getExtras();   
		Url = extras.getString("Url");
		thum = extras.getString("thum");
		detailView = (ZoomImageView)findViewById(R.id.detailImage);
		
		StaticMethod.proGressDialog(thisContext);
		// The thumbnail bitmap is handed to the loader as its fallback image.
		Bitmap FailedBitmap = StaticMethod.getImageBitmap(thum);
		loader = new AsyncTaskDownload(thisContext, null, FailedBitmap);
		
		// If the download cannot start, an error dialog's button closes the progress dialog and
		// ends the activity.
		try
		{
			loader.download(Url, detailView);
		} catch (Exception e) 
		{	
			StaticMethod.MessageBox(thisContext, "Sorry, Error occured.", "Error", null, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					StaticMethod.dismissProgressdig();
					PhotoView.this.finish();
				}
			});
		}
		
		detailView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Redraws the zoom view; Android calls this method only for configuration changes that the
		// activity handles itself.
		detailView.invalidate();
	}
	
	@Override
	public void onBackPressed()
	{
		// The download is cancelled before super.onBackPressed(), while Url and detailView still
		// refer to this screen.
		loader.CancelDownload(Url, detailView);
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	/**
	 * The positive button opens PictureSave with a new dated file path; the neutral button only
	 * closes this screen.
	 */
	DialogInterface.OnClickListener closeActivity = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			if (whichButton == DialogInterface.BUTTON_POSITIVE) 
			{
				// The file name comes from the current date string under a fixed FendeNia folder
				// on external storage.
				String filename = "/sdcard/FendeNia/" + StaticMethod.getDateString() + ".jpg";	
				Bundle bd = new Bundle();
				bd.putString("Image", filename);
				Intent jestina = new Intent(getApplicationContext(),PictureSave.class);
				jestina.putExtras(bd);
				startActivity(jestina);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
			
			if (whichButton == DialogInterface.BUTTON_NEUTRAL)
			{
				finish();
			}
		}
	};
	
}
