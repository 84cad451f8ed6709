/*
 * The view keeps a rounded-rectangle path sized to its bounds and clips all its drawing to it.
 */
package com.mitaro.greelcloud.listviewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose background and image are both clipped to rounded corners.
 */
public class RoundCornerImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 10);
    }

    RoundCornerImageView(Context context, AttributeSet attrs, int radiusDp) {
        super(context, attrs);
        // The radius is given in dp: 10 dp at density 2 becomes 20 px.
        radius = radiusDp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the reset each size change would add another rectangle to the path.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from reaching whatever the canvas draws next.
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
