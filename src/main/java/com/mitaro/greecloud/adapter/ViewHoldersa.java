/*
 * A package-private holder for one RelativeLayout, one TextView and one ImageView, with no
 * methods.
 */
package com.mitaro.greecloud.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHoldersa {
	RelativeLayout pwd_type_relat;
	TextView textView;
	ImageView imageView;
}
