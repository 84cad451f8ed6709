package com.mitaro.greecloud.util;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtils {

	/**
	 * Null gives null.
	 */
	public static Drawable bitmapToDrawable(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		return new BitmapDrawable(Resources.getSystem(), bm);
	}

	/**
	 * The file path of a file:// uri; null for any other uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Looks the file path of a content uri up in the media store; "" when it is not found.
	 */
	public static String getAbsoluteImagePath(Activity a, Uri uri) {
		String path = "";
		Cursor cursor = a.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Decodes the file cropped and scaled to w x h; null when it does not exist or is no image.
	 */
	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bm, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
