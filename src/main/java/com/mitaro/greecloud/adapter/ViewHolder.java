/*
 * A package-private holder with no behaviour; callers set and read both views directly.
 */
package com.mitaro.greecloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	// item包含的图像与文本
		ImageView imageView;
		TextView textView;			
}
