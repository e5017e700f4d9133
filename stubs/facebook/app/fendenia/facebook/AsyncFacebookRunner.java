package app.fendenia.facebook;

import app.fendenia.main.CommonVariables;

import java.io.IOException;

/**
 * Plain stand-in for the Facebook SDK's asynchronous Graph runner, not the real service. A request
 * GETs <WS_Url>facebook/<graphPath>?access_token=.. from the stand-in server on its own thread and
 * calls the listener there, as the real runner does.
 */
public class AsyncFacebookRunner {

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					String token = mFacebook.getAccessToken();
					// When no one is signed in, this stub still sends access_token with an empty
					// value, while the Facebook SDK adds access_token only when its session is
					// valid.
					String url = CommonVariables.WS_Url + "facebook/" + graphPath
							+ (graphPath.indexOf('?') < 0 ? "?" : "&")
							+ "access_token=" + Facebook.encode(token == null ? "" : token);
					body = Facebook.get(url);
				} catch (FacebookError e) {
					listener.onFacebookError(e);
					return;
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				listener.onComplete(body);
			}
		}).start();
	}

	public static interface RequestListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onFacebookError(FacebookError e);
	}
}
