/*
 * Full-screen activity without a title bar whose whole content is a CameraPreview, requested
 * before setContentView as Android requires.
 */
package app.fendenia.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class CameraView extends Activity {

	CameraPreview cPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cPreview = new CameraPreview(this);
		setContentView(cPreview);
	}

}
