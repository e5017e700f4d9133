package app.fendenia.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import app.fendenia.R;

/**
 * Progress dialog styled popupdialog. It shows the cprogressdialog layout on a transparent window
 * with no title bar.
 */
public class CprogressDialog extends Dialog {

	/**
	 * Shows and returns a CprogressDialog
	 * 
	 * @param context
	 *            Activity 의 context
	 * @param title
	 *            다이얼로그 타이틀
	 * @param message
	 *            다이얼로그 메세지 (표시되지 않음)
	 */
	public static CprogressDialog show(Context context, CharSequence title, CharSequence message) {
		// The overloads all end in the six-argument form. Defaults are not indeterminate, not
		// cancelable and no cancel listener. message and indeterminate never reach the view.
		return show(context, title, message, false);
	}

	/**
	 * Shows and returns a CprogressDialog
	 * 
	 * @param context
	 *            Activity 의 context
	 * @param title
	 *            다이얼로그 타이틀
	 * @param message
	 *            다이얼로그 메세지 (표시되지 않음)
	 * @param indeterminate
	 *            indeterminate modes 여부 (사용되지 않음)
	 */
	public static CprogressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	/**
	 * Shows and returns a CprogressDialog
	 * 
	 * @param context
	 *            Activity 의 context
	 * @param title
	 *            다이얼로그 타이틀
	 * @param message
	 *            다이얼로그 메세지 (표시되지 않음)
	 * @param indeterminate
	 *            indeterminate modes 여부 (사용되지 않음)
	 * @param cancelable
	 *            백키로 작업 취소 유무
	 */
	public static CprogressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Shows and returns a CprogressDialog
	 * 
	 * @param context
	 *            Activity 의 context
	 * @param title
	 *            다이얼로그 타이틀
	 * @param message
	 *            다이얼로그 메세지 (표시되지 않음)
	 * @param indeterminate
	 *            indeterminate modes 여부 (사용되지 않음)
	 * @param cancelable
	 *            백키로 작업 취소 유무
	 * @param cancelListener
	 *            작업 취소시 호출되는 리스너이벤트
	 */
	public static CprogressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CprogressDialog dialog = new CprogressDialog(context);
		// The title is stored, but FEATURE_NO_TITLE below leaves no area to show it.
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		LayoutInflater inflater = LayoutInflater.from(context);
		View popup = inflater.inflate(R.layout.cprogressdialog, null);

		// This must come before setContentView, which fixes the window features. Requesting
		// afterwards throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the inflated layout's own drawing show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(popup);
		// The dialog is already showing on return, and the caller must dismiss it.
		dialog.show();

		return dialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public CprogressDialog(Context context) {
		super(context, R.style.popupdialog);
	}

}
