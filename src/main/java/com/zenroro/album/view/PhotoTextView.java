/*
 * A text label that the user can drag, pinch-scale and rotate inside a box sized by
 * setWidthAndHeight. onTouch keeps a gesture mode: DRAG on the first finger, ZOOM on a second,
 * NONE on any lift. A drag moves the label by the raw finger delta, clamped to the box. A zoom
 * multiplies the scale by the ratio of finger distances and turns the label by the change in
 * finger angle.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class PhotoTextView extends TextView implements View.OnTouchListener{

    private float startX;
    private float startY;
    /**
     * DRAG, ZOOM or NONE; init sets NONE so a MOVE before any ACTION_DOWN is ignored.
     */
    private int mode;
    private double oldDistance;
    private float oldDegress;
    private boolean isAdd;

    /**
     * Bounds for dragging; 0 until setWidthAndHeight is called.
     */
    private float width;
    private float height;

    /**
     * Stored and returned only; this class does not copy it into the shown text.
     */
    private String content;

    /**
     * After a drag these hold the last raw screen point, not the view position.
     */
    private float x;
    private float y;


    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PhotoTextView(Context context) {
        this(context,null);
    }

    public PhotoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Long-clickable makes onTouchEvent consume ACTION_DOWN after onTouch returns false, so later
     * MOVE events arrive; the listener returns false, leaving the long press unconsumed.
     * setTextSize(float) takes scaled-pixel units.
     */
    private void init(){
        setLongClickable(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        setOnTouchListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        setTextSize(25);
        setTextColor(Color.parseColor("#333333"));
        mode = NONE;
    }

    public void setWidthAndHeight(float width, float height){
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e("albumdev","set y is x start " + x + " " + y);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){//A_pointer_down和A_pointer_up这两个事件前三位就不是0了，需要和后面的ACTION_MASK相与，才能得到正确的结果。
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                startX = motionEvent.getRawX();
                startY = motionEvent.getRawY();
                mode = DRAG;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;

                // Snapshots distance and angle when the second finger lands, so the first zoom
                // move is measured from here.
                oldDistance = spaceDistance(motionEvent);
                oldDegress = rotation(motionEvent);
                Log.e("albumdev","old distance is " + oldDistance);
                Log.e("albumdev","old oldDegress is " + oldDegress);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any lift ends the gesture; MOVE under NONE does nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode){
                    case DRAG:
                        x = motionEvent.getRawX();
                        y = motionEvent.getRawY();
                        // Current position plus raw delta; raw points do not shift as the label
                        // moves.
                        float offsetX = getX() + x-startX;
                        float offsetY = getY() + y-startY;
                        if(offsetX < 0){
                            offsetX = 0;
                        }

                        // The far-edge check runs second, so a label wider than the box gets a
                        // negative offset; for example width 720, label 300 and offset 500 become
                        // 420.
                        if(offsetX + getWidth() > width){
                            offsetX = width - getWidth();
                        }

                        if(offsetY < 0){
                            offsetY = 0;
                        }

                        if(offsetY + getHeight() > height){
                            offsetY = height - getHeight();
                        }

                        setX(offsetX);
                        setY(offsetY);
                        startX = x;
                        startY = y;
                        break;
                    case ZOOM:
                        double newDistance = spaceDistance(motionEvent);
                        // For example fingers going from 150 to 225 apart give 1.5, which
                        // multiplies the current scale on both axes.
                        double scale = newDistance/oldDistance;
                        Log.e("albumdev","old new distance is " + newDistance);
                        Log.e("albumdev","the scale is " + scale);
                        setScaleX((float) (getScaleX() * scale));
                        setScaleY((float) (getScaleY() * scale));

                        float newDegress = rotation(motionEvent);
                        Log.e("albumdev","the new dreis " + newDegress);
                        // Adds the change in angle since the last move; old 30 and new 20 degrees
                        // turn the label back 10 degrees.
                        setRotation(getRotation() + newDegress - oldDegress);
                        oldDistance = newDistance;
                        oldDegress = newDegress;
                        break;
                }


                break;

        }
        return false;
    }

    /**
     * 旋转角度
     *
     * @param event
     * @return 两点所在直线与x轴的夹角
     */
    private float rotation(MotionEvent event) {
        // Uses pointer indices 0 and 1, the first two fingers in the event.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // Pointers come in this view's rotated frame; adding its rotation gives the parent's angle.
        return (float) Math.toDegrees(radians) + getRotation();
    }

    /**
     * Straight-line distance between the first two fingers.
     */
    private double spaceDistance(MotionEvent motionEvent){
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // Pointers come in this view's scaled frame; times its scale gives the parent's distance.
        return Math.sqrt(x * x + y * y) * getScaleX();
    }

    public static final int DRAG = 0;//拖拽
    public static final int ZOOM = 1;//缩放
    public static final int NONE = 2;//手指抬起，拖拽和缩放结束
}
