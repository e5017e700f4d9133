package app.fendenia.upload;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Builds a popup window in code rather than from a layout resource.
 */
public class DynamicPopup {
	private Context context;
	private PopupWindow pw;

	public DynamicPopup(Context argContext) {
		context = argContext;
	}

	/**
	 * Only sel 1 shows anything; other values return without creating a popup.
	 */
	public void showPopup(int sel) {
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		switch (sel) {
		case 1:
			// Width and height are in pixels; the last argument makes the popup focusable.
			pw = new PopupWindow(mainLayout, 100, 200, true);

			Button button = new Button(context);
			button.setText("ok");

			button.setLayoutParams(new ViewGroup.LayoutParams(80, 35));
			
			button.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw.dismiss();
					
				}
			});
			mainLayout.addView(button);
			Button button1 = new Button(context);
			button1.setText("ok");
			button1.setLayoutParams(new ViewGroup.LayoutParams(80, 35));
			mainLayout.addView(button1);

			// The anchor gives the popup its window token, so it must be a view of the shown
			// activity; mainLayout is the popup's own content and not in any window yet.
			pw.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;

		}
	}	
}
