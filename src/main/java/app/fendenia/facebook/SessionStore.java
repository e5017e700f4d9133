/*
 * Erases every entry in the private SharedPreferences file named by KEY; commit writes
 * synchronously and returns only after the change is stored.
 */
package app.fendenia.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Facebook session kept on the device. Signing out of Facebook forgets it.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
