/*
 * Shows a notice web page inside a dialog-themed activity. It first records the notice id from the
 * extras as seen, then loads the given page into a WebView that fills the container frame. The
 * close button finishes the activity, and its background switches to the pressed image while a
 * finger is on it.
 */
package app.fendenia.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;

/**
 * The notice, shown as a dialog (theme popupdialog). Extras: NoticeID (int), NoticeUrl (String).
 * The NoticeID is stored as seen, so Main opens the notice by itself only when a newer one comes.
 */
public class Popup extends Activity {
	ImageButton btnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpopup);

		Bundle extras = getIntent().getExtras();
		// The id is saved before the page loads, so the notice counts as seen even if the page
		// never loads. getExtras() must not be null here, or this line throws. A missing NoticeID
		// key yields 0.
		MyPreferences.saveNoticeID(extras.getInt("NoticeID"), this);

		// The page stays inside the popup instead of opening the browser
		WebView notice = new WebView(this);
		notice.setWebViewClient(new WebViewClient());
		((FrameLayout) findViewById(R.id.container)).addView(notice,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		String url = extras.getString("NoticeUrl");
		// With no URL the WebView stays blank, but the id is still saved.
		if (url != null)
			notice.loadUrl(url);

		btnClose = (ImageButton) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnClose.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed image shows while the finger is down or moving. Any other action,
				// such as up or cancel, restores the normal image.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
					btnClose.setBackgroundResource(R.drawable.btn_noti_close_touch);
				else
					btnClose.setBackgroundResource(R.drawable.btn_noti_close_normal);
				// Returning false leaves the event unconsumed, so the button still gets its click
				// on release and the click listener runs.
				return false;
			}
		});
	}
}
