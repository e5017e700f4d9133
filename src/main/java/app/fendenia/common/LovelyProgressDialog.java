/*
 * Plain Dialog subclass that only forwards the context to Dialog.
 */
package app.fendenia.common;

import android.app.Dialog;
import android.content.Context;

public class LovelyProgressDialog extends Dialog{
	public LovelyProgressDialog(Context context){ super(context);}
}
