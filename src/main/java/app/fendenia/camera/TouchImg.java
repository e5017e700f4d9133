/*
 * Shows one fixed JPEG from external storage in an ImgViewTouch, downsampled toward 480x800, and
 * closes on a tap; the view is given its own current width and height.
 */
package app.fendenia.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import app.fendenia.R;

public class TouchImg extends Activity {
	
	private static final int TARGET_WIDTH = 480;
	private static final int TARGET_HEIGHT = 800;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touchimg);
		ImgViewTouch tiv = (ImgViewTouch)findViewById(R.id.overlaypic);
		String file = "/sdcard/SampleShop/JewelryBox/JNSV0N42-M500TR_cov.jpg";
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		//bounds 설정
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		//이미지 사이즈 판단
		int height = options.outHeight;
		int width = options.outWidth;
		// The image and the tap listener are set only when the bounds decode succeeded.
		if(height != -1 && width != -1){
			Boolean scaleByHeight = Math.abs(height-TARGET_HEIGHT) < Math.abs(width-TARGET_WIDTH);
			// Example: a 1000x1600 image is closer to 480 in width (520 off versus 800), so
			// sampleSize = 1000/480 = 2, scale = 2, decoding 500x800.
			double sampleSize = scaleByHeight? height/TARGET_HEIGHT : width/TARGET_WIDTH;
			//2의 제곱수 중 샘플 사이즈 결정
			int sampleSizeLog2 = (int) Math.floor(Math.log(sampleSize)/Math.log(2));
			int scale = (int) Math.pow(2, sampleSizeLog2);
			//디코딩
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Bitmap img = BitmapFactory.decodeFile(file, options);
			tiv.setImage(img, tiv.getWidth(), tiv.getHeight());
			tiv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
