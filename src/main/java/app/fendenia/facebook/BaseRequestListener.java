/*
 * Implements the two failure callbacks of AsyncFacebookRunner.RequestListener by writing the
 * exception message to the Android log under the Facebook tag. onComplete stays abstract, so a
 * subclass only has to handle the response body.
 */
package app.fendenia.facebook;

import android.util.Log;

import java.io.IOException;

/**
 * Graph request listener whose subclasses handle only the answer. Failures are logged, since no
 * screen has anything to show for them.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	private static final String TAG = "Facebook";

	public abstract void onComplete(String response);

	public void onIOException(IOException e) {
		Log.e(TAG, "request failed: " + e.getMessage());
	}

	public void onFacebookError(FacebookError e) {
		Log.e(TAG, "request refused: " + e.getMessage());
	}
}
