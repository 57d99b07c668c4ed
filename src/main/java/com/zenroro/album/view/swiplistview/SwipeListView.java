/*
 * Decides for each gesture whether a touch belongs to the list or to the row under it. ACTION_DOWN
 * records the start point, stores the SwipeView at that position in the static mSwipeView and
 * hands it the event. The first move beyond the touch slop fixes the direction in mIsHorizontal.
 * For a horizontal drag, the list is sent a cancel, and each later move, up or cancel goes to
 * mSwipeView instead of the list. Otherwise events fall through to ListView's normal handling.
 */
package com.zenroro.album.view.swiplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView of SwipeView rows: a sideways drag slides the touched row, any other touch scrolls and
 * clicks as usual.
 */
public class SwipeListView extends ListView {

    /**
     * 最近一次被拖动的条目，可能处于展开状态
     */
    public static SwipeView mSwipeView;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    // null until the drag direction is known
    private Boolean mIsHorizontal;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsHorizontal = null;
                // pointToPosition gives an adapter position. Subtracting the first visible
                // position turns it into an index among the list's current child views.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                if (position != INVALID_POSITION) {
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof SwipeView) {
                        // The static field is overwritten only when the touched row is a
                        // SwipeView. A touch on any other kind of row keeps the old reference.
                        mSwipeView = (SwipeView) child;
                        mSwipeView.onRequireTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsHorizontal == null) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // The direction is decided once per touch. With a slop of 8, a move of dx 10,
                    // dy 4 makes the gesture horizontal for the rest of the touch, while dx 3, dy
                    // 3 leaves it undecided.
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mIsHorizontal = dx > dy;
                        if (mIsHorizontal) {
                            // The list stops treating this touch as a press or a scroll.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (mIsHorizontal != null && mIsHorizontal && mSwipeView != null) {
                    mSwipeView.onRequireTouchEvent(ev);
                    // Returning true skips ListView's handling, so the list does not scroll while
                    // the row slides.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHorizontal != null && mIsHorizontal && mSwipeView != null) {
                    mSwipeView.onRequireTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
