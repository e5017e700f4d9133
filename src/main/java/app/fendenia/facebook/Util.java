/*
 * Turns a Graph response string into a JSONObject, raising FacebookError for a null body or an
 * error member, and wipes the WebView cookies.
 */
package app.fendenia.facebook;

import android.content.Context;
import android.webkit.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers around Graph answers and the sign-in web pages.
 */
public class Util {

	/**
	 * Parses a Graph answer. The service answers failures with {"error": ...}, either an object
	 * holding "message" or a plain string, and those become a FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response == null)
			throw new FacebookError("empty response");
		// Malformed text is not caught here; the JSONObject constructor throws JSONException to
		// the caller.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			Object error = json.get("error");
			// When the error object has no message, its whole JSON text becomes the message, e.g.
			// {"code":1} yields the text {"code":1}.
			String message = error instanceof JSONObject
					? ((JSONObject) error).optString("message", error.toString())
					: String.valueOf(error);
			throw new FacebookError(message);
		}
		return json;
	}

	// Forgets the sign-in pages' cookies, so the next sign-in asks for the account again.
	public static void clearCookies(Context context) {
		CookieManager.getInstance().removeAllCookie();
	}
}
