/*
 * Lets the user place a cover picture over a photo and burns it into the photo file. onCreate
 * decodes the photo named by the Image extra into mainimage, and a downsampled cover drawable into
 * the ImgViewTouch view. Pressing save runs overlay, which uses calculateMatrix to turn the cover
 * view's matrix, read against mainimage's matrix, into the photo's own pixel coordinates, then
 * draws both into a new bitmap. That bitmap is written over the source path and shown again.
 */
package app.fendenia.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.fendenia.R;
import app.fendenia.common.CenterImageView;
import app.fendenia.common.StaticMethod;

/**
 * Draws a cover bitmap over the picture passed in the "Image" extra and writes the merged result
 * back to that path.
 */
public class PictureSave extends Activity {
	/**
	 * Touch view holding the cover; at save time its matrix is read as the cover's on-screen
	 * placement.
	 */
	ImgViewTouch CoverImageView;
	CenterImageView mainimage;
	String savePhotoPath;
	String PhotoPath;
	/**
	 * The full photo as decoded from disk; the merged picture copies its width, height and config.
	 */
	Bitmap BatangImage;
	/**
	 * The cover bitmap as downsampled below; overlay draws this same bitmap, so the saved scale is
	 * relative to its decoded size.
	 */
	Bitmap overlaybmp;
	Matrix MainMatrix;
	int RealImageWidth;
	int RealImageHeight;
	ImageView btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverface);
		// The photo to cover; the save button writes the covered picture back into it and reloads
		// mainimage from that file.
		savePhotoPath = getIntent().getStringExtra("Image");
		PhotoPath = savePhotoPath;	
		// 배율을 설정하기 위해 인스턴스 변수로 지정
		MainMatrix = new Matrix();
		

		// 원본 파일을 읽어옴
		BatangImage = StaticMethod.getBitmapFromSDCard(PhotoPath);
		// Without a photo there is nothing to cover.
		if (BatangImage == null) {
			StaticMethod.MessageBox(getApplicationContext(), "image is null");
			finish();
			return;
		}
		btnSave = (ImageView)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(btListener);
		btnSave.setOnLongClickListener(longListener);
		CoverImageView = (ImgViewTouch) findViewById(R.id.overlaypics);
		mainimage = (CenterImageView)this.findViewById(R.id.mainimage); 
		// ==========================================================================

		final int TARGET_WIDTH = 100;
		final int TARGET_HEIGHT = 100;
		BitmapFactory.Options options = new BitmapFactory.Options();

		// bounds 설정
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.coverimg, options);
		// 이미지 사이즈 판단
		int height = options.outHeight;
		int width = options.outWidth;
		// outWidth and outHeight stay -1 when the bounds decode fails; then no cover is set, but
		// the photo is still shown.
		if (height != -1 && width != -1) {
			Boolean scaleByHeight = Math.abs(height - TARGET_HEIGHT) < Math
					.abs(width - TARGET_WIDTH);
			// Integer division: a chosen side under 100 gives 0, log(0) is negative infinity,
			// scale ends as 0, and BitmapFactory treats that like 1, decoding at full size.
			double sampleSize = scaleByHeight ? height / TARGET_HEIGHT : width
					/ TARGET_WIDTH;
			// 2의 제곱수 중 샘플 사이즈 결정
			int sampleSizeLog2 = (int) Math.floor(Math.log(sampleSize)
					/ Math.log(2));
			int scale = (int) Math.pow(2, sampleSizeLog2);
			// 디코딩
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Bitmap img = BitmapFactory.decodeResource(getResources(),
					R.drawable.coverimg, options);
			overlaybmp = img;
			if (img != null) {
				CoverImageView.setImage(img, mainimage.getWidth(),
						mainimage.getHeight());
				StaticMethod.Log("mainimage:" + mainimage.getWidth() + "/"
						+ mainimage.getHeight());
			} else {
				StaticMethod.MessageBox(getApplicationContext(),
						"image is null");
				return;
			}
		}
		// ==========================================================================

		mainimage.setImageBitmap(BatangImage);

		// BatangImage is non-null here: onCreate returned above otherwise.
		RealImageWidth = BatangImage.getWidth();
		RealImageHeight = BatangImage.getHeight();
	}

	private void setMainImageView() {
		MainMatrix = centerImageMatrix(mainimage, MainMatrix, BatangImage);
		mainimage.setImageMatrix(MainMatrix);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	private Matrix centerImageMatrix(ImageView imageView, Matrix matrix,Bitmap image) {
        int width = 0;
        int height = 0;
        RelativeLayout overlayframe = (RelativeLayout)findViewById(R.id.overlayframe);
        width= overlayframe.getWidth();
        height=overlayframe.getHeight();
        StaticMethod.Log("width height : "+width+"/"+height+"image.getHeight()"+image.getWidth()+"/"+image.getHeight() );
            float mScale = 1.0f;
            if ( width < height) {

                if ( image.getHeight() > height) {
                      mScale = (float) width / (float) image.getWidth();
                } 
            } else {
                if (image.getHeight() > height) {
                	mScale = (float) height / (float) image.getHeight();
            }
        }

        float y = ((float) height - image.getHeight() * mScale)/2;
        float x = ((float) width - image.getWidth() * mScale)/2;
        matrix.postScale(mScale, mScale, x, y);
        return matrix;
}



	private void saveImage(Bitmap bmp) {
		PhotoPath = "/sdcard/SampleShop/Camera"
				+ PhotoPath.substring(PhotoPath.lastIndexOf("/"));

		if (StaticMethod.savePicture(PhotoPath, bmp)) {
			StaticMethod.MessageBox(this,
					"The image has been saved to your album", "Saved", null,
					diListener);
		} else {
			StaticMethod.MessageBox(this, "The image has not been saved ",
					"Error", null, diListener);
		}
	}

	DialogInterface.OnClickListener diListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			btnSave.setVisibility(View.VISIBLE);
			finish();
		}
	};

	/**
	 * Only the save button is wired to this listener; the merge and the write run inside the
	 * posted Runnable.
	 */
	private View.OnClickListener btListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSave:
				runOnUiThread(new Runnable() { // UI 출현
					public void run() {
						// Merges the photo with the cover as currently placed; calculateMatrix
						// also writes the converted values back into the matrix object passed
						// here.
						Bitmap coveredBitmap= overlay(BatangImage, overlaybmp, CoverImageView.getMatrix());
						// Reloads from disk so mainimage shows what was written; a failed save says so.
						if (StaticMethod.savePicture(savePhotoPath, coveredBitmap))
							mainimage.setImageBitmap(StaticMethod.getBitmapFromSDCard(savePhotoPath));
						else
							StaticMethod.MessageBox(PictureSave.this, "The image has not been saved ", "Error", null);
					}
				});

				break;
			}
		}
	};

	private View.OnLongClickListener longListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			switch (view.getId()) {
			case R.id.btnSave:
				btnSave.setVisibility(View.GONE);
				break;
			}
			// A long press hides the save button, and returning false leaves it unconsumed, so
			// releasing the finger still delivers the normal click and the merge and save run with
			// the button already hidden.
			return false;
		}
	};

	private void alert() {
		String Text = "batang : " + BatangImage.getWidth() + "/"
				+ BatangImage.getHeight() + "\n width height :  : "
				+ CoverImageView.getWidth() + "/" + CoverImageView.getHeight()
				+ "\n";
		Text += "\n coverimage : " + CoverImageView.getMatrix()
				+ "\n mainimage.getMatrix() : " + mainimage.getMatrix();

		StaticMethod.MessageBox(this, Text, "info", null);
	}
	/**
	 * Converts the cover view's screen matrix into the photo's pixel space, treating both matrices
	 * as mapping into the same screen area. Example: mainimage scale 0.5 translated (40,100) and
	 * cover scale 1.0 at (140,200) give scale 1.0/0.5 = 2 and translation ((140-40)*2,
	 * (200-100)*2) = (200,200).
	 */
	private Matrix calculateMatrix(Matrix OverlayMatrix){
		MainMatrix = mainimage.getMatrix();
		float BatangMatrixValue[]=new float[9];
		MainMatrix.getValues(BatangMatrixValue);
		float OverlayMatrixValue[]=new float[9];
		OverlayMatrix.getValues(OverlayMatrixValue);
		// Only index 0 (x scale) of each matrix is read and the ratio is written to both axes, so
		// this conversion assumes uniform scale without rotation.
		float baeyul=OverlayMatrixValue[0]/BatangMatrixValue[0];
		
		
		StaticMethod.Log("배율 : "+baeyul+"OverlayMatrixValue[2] : "+OverlayMatrixValue[2]+" ,OverlayMatrixValue[5]: " + OverlayMatrixValue[5]);
		OverlayMatrixValue[0] = baeyul; //원본 맵 매트릭스에 확대 값을 넣는 부분
		OverlayMatrixValue[4] = baeyul; //원본 맵 매트릭스에 확대 값을 넣는 부분
		
		float xyBaeyul=1/BatangMatrixValue[0];
		// Moves the origin to the photo's top-left on screen, then divides by mainimage's scale to
		// get photo pixels.
		OverlayMatrixValue[2] = (OverlayMatrixValue[2] - BatangMatrixValue[2]) *xyBaeyul;   //원본 맵 매트릭스 바탕이미지 기준
		OverlayMatrixValue[5] = (OverlayMatrixValue[5] - BatangMatrixValue[5]) *xyBaeyul;
		
		StaticMethod.Log("xyBaeyul : "+xyBaeyul+"OverlayMatrixValue[2] : "+OverlayMatrixValue[2]+" ,OverlayMatrixValue[5]: " + OverlayMatrixValue[5]);

		// Overwrites the caller's matrix, here the one returned by CoverImageView.getMatrix(), and
		// returns that same object.
		OverlayMatrix.setValues(OverlayMatrixValue);
		return OverlayMatrix;
		
	}
	/**
	 * Builds a new bitmap the size and config of BaseImage, copies BaseImage at identity, then
	 * draws OverlayImage through the converted matrix; the draw order puts the cover on top, and
	 * cover pixels outside the photo are clipped.
	 */
	private Bitmap overlay(Bitmap BaseImage, Bitmap OverlayImage, Matrix matrix) {

		int w=BaseImage.getWidth();
		int h=BaseImage.getHeight();
		Matrix matrix1 = calculateMatrix(matrix);
		float value[]=new float[9];
		matrix1.getValues(value);
		Bitmap bmOverlay = Bitmap.createBitmap(BaseImage.getWidth(), BaseImage.getHeight(), BaseImage.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(BaseImage,new Matrix(),null);  //원본복사
		canvas.drawBitmap(OverlayImage, matrix1, null); //원본위에 얹을이미지로 그리기
		return bmOverlay;
	}
}
