/*
 * Draws a partly transparent filled oval inside the view's padding. onSizeChanged rebuilds the
 * bounds from the new size, onDraw paints them, and setmRect lets a caller replace the bounds and
 * redraw.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenroro.album.utils.Utils;

public class ClipOvalView extends View {
    private int minWidth=100;
    private int minHeight=100;
    /**
     * Eight hex digits are read as alpha, red, green, blue, so the leading byte makes the fill
     * translucent.
     */
    private int color=Color.parseColor("#A333cc99");
    private Paint paint;
    private RectF mRect;
    public ClipOvalView(Context context) {
        this(context, null);
    }

    public ClipOvalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipOvalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both fields start at 100 and from here hold the value Utils.dp2px returns for it.
        minWidth =Utils.dp2px(context,minWidth);
        minHeight =Utils.dp2px(context,minHeight);
        paint =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 300x200 view with 10 px padding on every side gives bounds (10,10)-(290,190); any
        // rectangle set through setmRect is replaced here.
        Rect rect=new Rect();
        rect.left=getPaddingLeft();
        rect.top=getPaddingTop();
        rect.right=w-getPaddingRight();
        rect.bottom=h-getPaddingBottom();
        mRect=new RectF(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mRect is null until onSizeChanged or setmRect has run.
        canvas.drawOval(mRect, paint);
        Log.e("ClipDebug","the width is "+getWidth()+" and the height is "+getHeight());
    }

    public RectF getmRect() {
        return mRect;
    }

    /**
     * invalidate schedules onDraw so the new bounds appear; the next size change overwrites them.
     */
    public void setmRect(RectF mRect) {
        this.mRect = mRect;
        invalidate();
    }
}
