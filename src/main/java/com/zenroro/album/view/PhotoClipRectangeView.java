/*
 * Shows a crop rectangle that the user can move and resize inside this layout, backed by two
 * children inflated from a layout resource: the rectangle and an image-view handle. Touches on the
 * rectangle go to moveView, which shifts it and then places the handle just past its bottom-right
 * corner. Touches on the handle go to matrixView, which changes the rectangle's layout size. Both
 * paths share startX/startY as the last raw touch point and clamp against the layout size read in
 * onLayout and a 100dp floor. getPhotoRect reports the result in this layout's coordinates.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.album.R;
import com.zenroro.album.utils.Utils;

public class PhotoClipRectangeView extends RelativeLayout implements View.OnTouchListener {

    /**
     * The crop area; its translated position and size are what getPhotoRect returns.
     */
    private ClipRectangeView rectangleView;
    /**
     * The resize handle; its width and height are reserved in every bound check, so the rectangle
     * plus handle fit inside the layout.
     */
    private ImageView matrixView;

    /**
     * Raw screen position of the last handled touch, shared by both gestures; each gesture's
     * ACTION_DOWN resets it, so every later delta is measured from the previous event.
     */
    private float startX;
    private float startY;

    /**
     * This layout's own size, read in onLayout, so these are 0 until the first layout pass.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * The 100dp floor, applied after the upper bound, so it wins when the space left is smaller.
     */
    private int minWidth;
    private int minHeight;

    public PhotoClipRectangeView(Context context) {
        this(context, null);
    }

    public PhotoClipRectangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoClipRectangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true returns this layout, so the lookups find the two children
     * inside it. Making them long-clickable lets their own onTouchEvent consume ACTION_DOWN after
     * onTouch returns false, so MOVE and UP events keep arriving.
     */
    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.photo_clip_view,this,true);
        rectangleView = (ClipRectangeView) view.findViewById(R.id.photo_rectange_view);
        matrixView = (ImageView) view.findViewById(R.id.matrix_view);
        rectangleView.setLongClickable(true);
        matrixView.setLongClickable(true);
        rectangleView.setOnTouchListener(this);
        matrixView.setOnTouchListener(this);
    }

    /**
     * Runs on every layout, including those started by requestLayout during a resize, so the
     * bounds always match the current size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        maxWidth = getWidth();
        maxHeight = getHeight();
        minWidth = Utils.dp2px(getContext(),100);
        minHeight = Utils.dp2px(getContext(),100);
        Log.e("albumdev","the maxWidth is " + maxWidth + " and the max height is " + maxHeight);
        Log.e("albumdev","the minWidth is " + minWidth + " and the min height is " + minHeight);
    }

    /**
     * Routes by child id. Returning false lets each child's onTouchEvent still run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            case R.id.photo_rectange_view:
                moveView(motionEvent);
                break;
            case R.id.matrix_view:
                matrixView(motionEvent);
                break;
        }
        return false;
    }

    /**
     * Resizes the rectangle by the finger's movement since the last event, keeping its top-left
     * corner in place.
     */
    private void matrixView(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float X1 = event.getRawX();
                float Y1 = event.getRawY();
                ViewGroup.LayoutParams lp = rectangleView.getLayoutParams();
                // New size is current size plus finger delta; for example width 500, startX 800
                // and X1 830 give 530.
                lp.width = (int) (rectangleView.getWidth() + X1 - startX);
                lp.height = (int) (rectangleView.getHeight() + Y1 - startY);
                // Position, width and handle must fit in the layout. For example, with maxWidth
                // 1080, a 90px handle, x 100 and width 500, a 700px drag gives 1200, cut to 890.
                if(rectangleView.getX() + lp.width + matrixView.getWidth() > maxWidth){
                    lp.width = (int) (maxWidth - matrixView.getWidth() - rectangleView.getX());
                }

                // Same bound downward: top, height and handle height must stay within maxHeight.
                if(rectangleView.getY() + lp.height + matrixView.getHeight() > maxHeight){
                    lp.height = (int) (maxHeight - matrixView.getHeight() - rectangleView.getY());
                }

                // The minimum is checked last, so a rectangle near the edge stays at least 100dp
                // even if that passes the upper bound.
                if(lp.width < minWidth){
                    lp.width = minWidth;
                }

                if(lp.height < minHeight){
                    lp.height = minHeight;
                }
                // The layout params were changed in place and only take effect after a new layout.
                rectangleView.requestLayout();
                // Keeping this point makes the next delta incremental, not measured from
                // ACTION_DOWN.
                startX = X1;
                startY = Y1;
                break;
            // Applies the same resize rule on each move so the rectangle follows the finger while
            // dragging.
            case MotionEvent.ACTION_MOVE:
                float X = event.getRawX();
                float Y = event.getRawY();
                ViewGroup.LayoutParams lp2 = rectangleView.getLayoutParams();
                lp2.width = (int) (rectangleView.getWidth() + X - startX);
                lp2.height = (int) (rectangleView.getHeight() + Y - startY);

                Log.e("albumdev","move is " + lp2.width + " " + lp2.height);

                if(rectangleView.getX() + lp2.width + matrixView.getWidth() > maxWidth){
                    lp2.width = (int) (maxWidth - matrixView.getWidth() - rectangleView.getX());
                }

                if(rectangleView.getY() + lp2.height + matrixView.getHeight() > maxHeight){
                    lp2.height = (int) (maxHeight - matrixView.getHeight() - rectangleView.getY());
                }

                if(lp2.width < minWidth){
                    lp2.width = minWidth;
                }

                if(lp2.height < minHeight){
                    lp2.height = minHeight;
                }

                rectangleView.requestLayout();
                startX = X;
                startY = Y;
                break;
        }
    }

    /**
     * Moves the rectangle by the finger delta, keeping it and the handle inside the layout, then
     * moves the handle to follow.
     */
    private void moveView(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float X2 = event.getRawX();
                float Y2 = event.getRawY();
                // Raw coordinates are used because they do not shift when the view under the
                // finger moves.
                float pos = rectangleView.getX() + X2 - startX;
                Log.e("albumdev","the pos is " + pos);
                // The left bound is checked before the right one, so if rectangle plus handle are
                // wider than the layout, the right bound wins and pos can be negative.
                if(pos < 0){
                    pos = 0;
                }

                // For example maxWidth 1080, handle 90 and width 500 give a right limit of 490, so
                // a pos of 600 becomes 490.
                if(pos + matrixView.getWidth() + rectangleView.getWidth() > maxWidth){
                    pos = maxWidth - matrixView.getWidth() - rectangleView.getWidth();
                    Log.e("albumdev","the pos is more than " + pos);
                }

                rectangleView.setX(pos);
                float posY = rectangleView.getY() + Y2 - startY;
                if(posY < 0){
                    posY = 0;
                }

                if(posY + matrixView.getHeight() + rectangleView.getHeight() > maxHeight){
                    posY = maxHeight - matrixView.getHeight() - rectangleView.getHeight();
                }

                rectangleView.setY(posY);

                // Uses the clamped positions, so the handle lands just past the rectangle's right
                // and bottom edges.
                matrixView.setX(rectangleView.getWidth() + pos);
                matrixView.setY(rectangleView.getHeight() + posY);

                startX = X2;
                startY = Y2;

                break;
            // Same move and clamp as ACTION_UP, run on each move so the rectangle tracks the
            // finger.
            case MotionEvent.ACTION_MOVE:
                float X = event.getRawX();
                float Y = event.getRawY();
                float pos2 = rectangleView.getX() + X - startX;
                if(pos2 < 0){
                    pos2 = 0;
                }

                if(pos2 + matrixView.getWidth() + rectangleView.getWidth() > maxWidth){
                    pos2 = maxWidth - matrixView.getWidth() - rectangleView.getWidth();
                }

                rectangleView.setX(pos2);
                float posY1 = rectangleView.getY() + Y - startY;
                if(posY1 < 0){
                    posY1 = 0;
                }

                if(posY1 + matrixView.getHeight() + rectangleView.getHeight() > maxHeight){
                    posY1 = maxHeight - matrixView.getHeight() - rectangleView.getHeight();
                }

                rectangleView.setY(posY1);

                matrixView.setX(rectangleView.getWidth() + pos2);
                matrixView.setY(rectangleView.getHeight() + posY1);
                startX = X;
                startY = Y;
                break;
        }
    }

    /**
     * getX/getY include translation, so this is where the rectangle is drawn in this layout; the
     * int casts truncate fractional pixels.
     */
    public Rect getPhotoRect(){
        Rect rect = new Rect();
        rect.left = (int) rectangleView.getX();
        rect.right = (int) (rectangleView.getX() + rectangleView.getWidth());
        rect.top = (int) rectangleView.getY();
        rect.bottom = (int) (rectangleView.getY() + rectangleView.getHeight());
        return rect;
    }
}
