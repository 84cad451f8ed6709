package com.mitaro.greelcloud.listviewutil;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner ImageView with the smaller corners used for list thumbnails.
 */
public class RoundCornerImageTwoView extends RoundCornerImageView {

    /**
     * Corner radius of 5 dp instead of the default 10 dp.
     */
    public RoundCornerImageTwoView(Context context, AttributeSet attrs) {
        super(context, attrs, 5);
    }
}
