/*
 * Runs one background fetch per ImageView through an AsyncTask using StaticMethod.getImageBitmap,
 * then shows the result, or the failed picture, on the UI thread. tasks maps each view to its
 * latest Task. download cancels and replaces an older task, and onPostExecute removes only its own
 * entry, so a stale task cannot drop a newer one. Every fetch that finishes, with or without a
 * picture, closes the shared progress dialog.
 */
package app.fendenia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Fetches one large picture into a view in the background, then closes the shared progress
 * dialog the caller opened (PhotoView only closes it itself on error).
 */
public class AsyncTaskDownload {

	Context thisContext;
	Bitmap loadingBitmap;
	Bitmap failedBitmap;
	// running task per view, so CancelDownload can stop it
	private final HashMap<ImageView, Task> tasks = new HashMap<ImageView, Task>();

	public AsyncTaskDownload(Context context, Bitmap loadingBitmap, Bitmap failedBitmap) {
		this.thisContext = context;
		this.loadingBitmap = loadingBitmap;
		this.failedBitmap = failedBitmap;
	}

	public void download(String url, ImageView view) {
		// a fetch still running for this view would overwrite the new one
		Task old = tasks.remove(view);
		if (old != null)
			old.cancel(true);
		// with no loading picture the failure one (PhotoView's thumbnail) shows until the fetch ends
		Bitmap first = loadingBitmap != null ? loadingBitmap : failedBitmap;
		if (first != null)
			view.setImageBitmap(first);
		Task task = new Task(view);
		tasks.put(view, task);
		task.execute(url);
	}

	/** Stops the fetch for this view; the progress dialog goes too, as nothing will close it. */
	public void CancelDownload(String url, ImageView view) {
		Task task = tasks.remove(view);
		if (task != null) {
			task.cancel(true);
			StaticMethod.dismissProgressdig();
		}
	}

	class Task extends AsyncTask<String, Void, Bitmap> {
		final ImageView view;

		Task(ImageView view) {
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			return StaticMethod.getImageBitmap(urls[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// If the entry is gone or belongs to a newer task for the same view, tasks stays as it
			// is.
			if (tasks.get(view) == this)
				tasks.remove(view);
			if (bmp != null)
				view.setImageBitmap(bmp);
			else if (failedBitmap != null)
				view.setImageBitmap(failedBitmap);
			StaticMethod.dismissProgressdig();
		}
	}
}
