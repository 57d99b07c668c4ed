/*
 * Clips the ImageView's drawing to a circle: onDraw rebuilds one reused Path each time, so it
 * follows size changes, and restores the canvas once the superclass has drawn.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        path.reset();
        // A 200×100 view gets radius 50, centred at (100, 50).
        path.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        int count = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
