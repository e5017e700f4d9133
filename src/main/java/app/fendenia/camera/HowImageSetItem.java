/*
 * Shows one fixed image loaded through StaticMethod.getImageBitmap from a URL passed through
 * CommonVariables.ImageHost. Each touch on the image writes its position into a text view.
 */
package app.fendenia.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.StaticMethod;
import app.fendenia.main.CommonVariables;

public class HowImageSetItem extends Activity {

	ImageView howSetItemImageView;
	TextView txtCoordinate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howimagesetitem);

		howSetItemImageView = (ImageView) findViewById(R.id.howSetItemImageView);
		txtCoordinate = (TextView) findViewById(R.id.txtCoordinate);

		howSetItemImageView.setImageBitmap(StaticMethod.getImageBitmap(
				CommonVariables.ImageHost("http://203.0.113.11/Contents/IMG/98/HOW/2d7abbec355a4064aa22fe55ed1c24e6440.jpg")));

		// 터치 좌표 표시
		howSetItemImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getX and getY are float pixel positions relative to this image view, not to the
				// screen.
				txtCoordinate.setText("X : "+ event.getX() +", Y : " + event.getY());
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs. If that handling also declines the event, the rest of the gesture is
				// not sent here.
				return false;
			}


		});

	}


}
