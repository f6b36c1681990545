/*
 * A process-wide memory cache of decoded drawables, keyed by asset path. Callers call getDrawable
 * with a ready ImageLoadTask. On a miss the task runs on the thread pool and later stores its
 * result through put. The first request for a path returns null, and later ones hit until the
 * entry is evicted.
 */
package com.mivorio.dev626560.app608384;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The application's decoded photos by asset path, kept while they fit in an eighth of the heap.
 */
public final class ImageCache {

	private static ImageCache instance;

	/**
	 * Capacity is in bytes, since sizeOf counts each bitmap's byte count. With a 256 MB heap limit
	 * the cache holds about 32 MB before it evicts the least recently used entry.
	 */
	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}
	};

	private ImageCache() {

	}

	/**
	 * synchronized so that two threads asking for the first instance get the same object.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Gives the cached drawable, or starts the task that loads it and gives null.
	 */
	public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable == null) {
			// A hit leaves the task unexecuted. An AsyncTask runs only once, so each request needs
			// a fresh task. Two misses for the same path before either load ends each decode it.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		drawables.put(assetPath, drawable);
	}
}
