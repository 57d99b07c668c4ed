/*
 * Slides a row sideways by scrolling its own content left, up to the width of the tv_swip_left
 * view from swipe_view_layout. onRequireTouchEvent tracks the finger from event to event through
 * mLastX and mLastY and scrolls within 0..mHolderWidth. On release it animates fully open or shut
 * with the Scroller, which computeScroll steps through on each redraw. Slide states go to the
 * optional OnSlideListener: start on press, on or off on release, and off from shrink.
 */
package com.zenroro.album.view.swiplistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenroro.album.R;

/**
 * List row that slides left to show a delete button (tv_swip_left, from its own layout) beside
 * the row content. SwipeListView passes it the touches of a horizontal drag.
 */
public class SwipeView extends LinearLayout {

    // A move counts as horizontal when it is at least twice as wide as it is high.
    private static final int TAN = 2;

    private FrameLayout mViewContent;
    private int mHolderWidth;
    private int mLastX;
    private int mLastY;
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;

    public SwipeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        View.inflate(context, R.layout.swipe_view_layout, this);
        mViewContent = (FrameLayout) findViewById(R.id.swipe_content);
        // The width is taken from layout params, so the button's layout width must be a fixed
        // pixel size. MATCH_PARENT and WRAP_CONTENT are negative constants.
        mHolderWidth = findViewById(R.id.tv_swip_left).getLayoutParams().width;
    }

    public void setContentItemView(View view) {
        mViewContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * 收起删除按钮
     */
    public void shrink() {
        // Does nothing on a row that is already shut, so no extra off state is reported.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
            if (mOnSlideListener != null) {
                mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OFF);
            }
        }
    }

    /**
     * Follows the finger while it moves sideways; on release the row snaps open if it is more
     * than half open, otherwise shut.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops a running snap animation, so the finger takes over from the
                // current scroll position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, which the last lines of this method
                // record. The ACTION_DOWN pass sets them, so the first move has a base.
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // A move is ignored unless it is at least TAN times wider than it is high. dx 6,
                // dy 4 is skipped because 6 < 8, while dx 10, dy 4 scrolls.
                if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
                    break;
                }
                // Moving the finger left gives a negative delta, which raises scrollX and opens
                // the row. With mHolderWidth 200, scrollX 180 and delta -40, the result 220 is
                // clamped to 200.
                int newScrollX = scrollX - deltaX;
                if (newScrollX < 0) {
                    newScrollX = 0;
                } else if (newScrollX > mHolderWidth) {
                    newScrollX = mHolderWidth;
                }
                scrollTo(newScrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap threshold is half the button. With mHolderWidth 200, a release at 101
                // opens fully and a release at 100 shuts.
                int destX = scrollX > mHolderWidth / 2 ? mHolderWidth : 0;
                smoothScrollTo(destX);
                if (mOnSlideListener != null) {
                    // The reported status is the animation's target, sent before the animation
                    // runs. It is sent even when the row was already at that position.
                    mOnSlideListener.onSlide(this, destX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
                            : OnSlideListener.SLIDE_STATUS_ON);
                }
                break;
        }
        mLastX = x;
        mLastY = y;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration is 3 ms per pixel, so closing from 200px takes 600 ms. A zero delta gives a
        // zero-length scroll.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs. Each frame applies the
        // position and asks for another draw until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
