/*
 * An activity that runs only the base onCreate and sets no layout or behaviour of its own.
 */
package app.fendenia.sign;

import android.app.Activity;
import android.os.Bundle;

public class SignMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
