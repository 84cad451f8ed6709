package com.mitaro.greecloud.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads pictures on a background thread and keeps the last ones in a cache shared by all
 * loaders.
 */
public class AsyncImageLoader {

	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(32);

	private Handler handler;

	/**
	 * The flag does not change how pictures are loaded.
	 */
	public AsyncImageLoader(Context context, boolean flag) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the cached bitmap, or null after starting the download; the callback then runs on
	 * the main thread, with null when the download failed.
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback cb) {
		Bitmap cached = imageCache.get(imageUrl);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null) {
					imageCache.put(imageUrl, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						cb.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap loadImageFromUrl(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
