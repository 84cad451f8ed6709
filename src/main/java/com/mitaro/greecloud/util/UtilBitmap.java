package com.mitaro.greecloud.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class UtilBitmap {

	/**
	 * Writes the bitmap as JPEG into the app's picture folder, the one the picture screens use.
	 */
	public static void savePicture(Bitmap bitmap, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/greel/Portrait/");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
