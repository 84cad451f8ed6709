package com.mitaro.greecloud.loadImage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.util.image.AsyncImageLoader;

/**
 * One shared loader over AsyncImageLoader for remote pictures.
 */
public class ImageLoader {

	private static ImageLoader mImageLoader;

	/**
	 * Built with GlobalContext.getInstance(), so getInstances must not run before the
	 * application's onCreate.
	 */
	private AsyncImageLoader mLoader = new AsyncImageLoader(GlobalContext.getInstance(), true);

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageLoader getInstances() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader();
		}
		return mImageLoader;
	}

	/**
	 * Shows the remote picture in the view, at once when cached, otherwise once it has arrived.
	 * The view's tag remembers the url, so a recycled list view keeps only its latest picture.
	 */
	public void displayImage(final String url, final ImageView view) {
		view.setTag(url);
		Bitmap bitmap = mLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
