/*
 * download() answers from the cache when it can. Otherwise it records the url the view wants,
 * shows the loading picture and queues a fetch on the shared pool. The worker puts a good bitmap
 * into the cache and posts back to the main thread, where the result is applied only if the view
 * still wants that url. The pool is static, so every ImageDownloader shares its three threads,
 * while each instance keeps its own cache and wanted map.
 */
package app.fendenia.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads list-row pictures off the UI thread. A row shows the loading picture at once and the
 * fetched one (or the failed one) when it arrives; fetched pictures are kept in a cache of
 * cacheSize entries.
 */
public class ImageDownloader {

	// Few threads: rows scroll by faster than pictures arrive. Daemon threads, so a waiting
	// fetch never keeps the process alive.
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageDownloader");
			t.setDaemon(true);
			return t;
		}
	});

	private final MyCache<String, Bitmap> cache;
	private final Bitmap loadingBitmap;
	private final Bitmap failedBitmap;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The url each view waits for. Rows are recycled, so a late answer for an old url must not
	// land in a view that now shows another row. Weak keys let dropped rows go.
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageDownloader(int cacheSize, Bitmap loadingBitmap, Bitmap failedBitmap) {
		this.cache = new MyCache<String, Bitmap>(cacheSize);
		this.loadingBitmap = loadingBitmap;
		this.failedBitmap = failedBitmap;
	}

	public void download(final String url, final ImageView view) {
		if (view == null)
			return;
		if (url == null || url.length() == 0) {
			// Clearing the view's entry makes any fetch still running for its old url drop its
			// answer.
			wanted.remove(view);
			view.setImageBitmap(failedBitmap);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			wanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		wanted.put(view, url);
		view.setImageBitmap(loadingBitmap);
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = StaticMethod.getImageBitmap(url);
				// Failures are not cached, so the next download of the same url tries the fetch
				// again.
				if (bmp != null)
					cache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// A later download for another url, or a cache hit, removed or replaced
						// the entry, so this answer is stale.
						if (!url.equals(wanted.get(view)))
							return;
						wanted.remove(view);
						view.setImageBitmap(bmp != null ? bmp : failedBitmap);
					}
				});
			}
		});
	}

	/** urls[i] goes into views[i]. */
	public void download(String[] urls, ImageView[] views) {
		int n = Math.min(urls.length, views.length);
		for (int i = 0; i < n; i++)
			download(urls[i], views[i]);
	}
}
