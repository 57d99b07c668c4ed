/*
 * Shows a local image file as a Fresco drawee that the user can drag, pinch-scale and rotate
 * inside a box whose size the host sets through setWidthAndHeight. onTouch keeps a gesture mode:
 * the first finger starts DRAG, a second finger switches to ZOOM, and lifting any finger ends the
 * gesture. A drag moves the view by the raw finger delta, clamped to the box. A zoom multiplies
 * the scale by the ratio of the new to the old finger distance and adds the change in finger angle
 * to the rotation. setFileInfo stores the path and target size that setImageBitmapSrc uses to
 * build the decode request.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenroro.album.utils.Utils;

public class PhotoClipView extends SimpleDraweeView implements View.OnTouchListener{

    /**
     * Raw screen point of the last drag event.
     */
    private float startX;
    private float startY;
    /**
     * One of DRAG, ZOOM or NONE; the int default 0 equals DRAG.
     */
    private int mode;
    /**
     * Finger distance at the previous zoom step, scaled into parent units by spaceDistance.
     */
    private double oldDistance;
    /**
     * Finger angle in degrees at the previous zoom step, including the view's rotation.
     */
    private float oldDegress;
    /**
     * Flag that is only stored and returned by this class.
     */
    private boolean isAdd;

    /**
     * Size of the box that drags are clamped to; 0 until setWidthAndHeight is called.
     */
    private float width;
    private float height;

    private String fileUrl;

    /**
     * Target decode size passed to ResizeOptions in setImageBitmapSrc.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    private int level;

    /**
     * Set by setPosition; after each drag they hold the view's clamped position.
     */
    private float x;
    private float y;

    /**
     * Call before setImageBitmapSrc, which reads the bitmap size when it builds the request.
     */
    public void setFileInfo(String fileUrl,int width,int height){
        this.fileUrl = fileUrl;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    public void setWidthAndHeight(float width, float height){
        this.width = width;
        this.height = height;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setPosition(float x,float y){
        this.x = x;
        this.y = y;
    }

    /**
     * A new array is built on each call, so callers can change it without touching the fields.
     */
    public float[] getPosition(){
        return new float[]{x,y};
    }

    public PhotoClipView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public PhotoClipView(Context context) {
        super(context);
        init(context);
    }

    public PhotoClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * A new view usually has no layout params yet, so WRAP_CONTENT params are made and then
     * overridden to a 60dp square.
     */
    private void init(Context context){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = Utils.dp2px(context,60);
        layoutParams.height = Utils.dp2px(context,60);
        setLayoutParams(layoutParams);
        setLongClickable(true);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){//A_pointer_down和A_pointer_up这两个事件前三位就不是0了，需要和后面的ACTION_MASK相与，才能得到正确的结果。
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                startX = motionEvent.getRawX();
                startY = motionEvent.getRawY();
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Saves distance and angle at the moment the second finger lands, so the first
                // zoom move is measured from here.
                mode = ZOOM;
                oldDistance = spaceDistance(motionEvent);
                oldDegress = rotation(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any lift ends the gesture, and MOVE does nothing under NONE; a remaining finger does
            // not resume dragging until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode){
                    case DRAG:
                        x = motionEvent.getRawX();
                        y = motionEvent.getRawY();
                        // New position is current position plus raw delta; raw points are used
                        // because they do not shift as the view moves.
                        float offsetX = getX() + x-startX;
                        float offsetY = getY() + y-startY;
                        if(offsetX < 0){
                            offsetX = 0;
                        }

                        // The far-edge check comes second, so a view wider than the box ends at a
                        // negative offset; for example width 1000, view width 180 and offset 900
                        // become 820.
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
                        // The raw point becomes the next drag origin; x and y are then reused to
                        // hold the clamped position.
                        startX = x;
                        startY = y;
                        x = offsetX;
                        y = offsetY;
                        break;
                    case ZOOM:
                        double newDistance = spaceDistance(motionEvent);
                        // For example fingers moving from 200 to 300 apart give 1.5, which
                        // multiplies the current scale; X and Y use the same factor so the aspect
                        // ratio stays fixed.
                        double scale = newDistance/oldDistance;
                        Log.e("albumdev","old new distance is " + newDistance);
                        Log.e("albumdev","the scale is " + scale);
                        setScaleX((float) (getScaleX() * scale));
                        setScaleY((float) (getScaleY() * scale));

                        float newDegress = rotation(motionEvent);
                        Log.e("albumdev","the new dreis " + newDegress);
                        // Adds only the change in angle; for example 10 degrees then 25 degrees
                        // turns the view 15 degrees further.
                        setRotation(getRotation() + newDegress - oldDegress);
                        // Stored so each zoom step is relative to the previous move.
                        oldDistance = newDistance;
                        oldDegress = newDegress;
                        break;
                }


                break;

        }
        return false;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setImageBitmapSrc(String src){
        Log.e("albumdev","size is " + bitmapWidth + " " + bitmapHeight);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://"+src))
                .setResizeOptions(new ResizeOptions(bitmapWidth,bitmapHeight))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        setController(controller);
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
        // atan2 returns the angle of the line from finger 1 to finger 0, from -180 to 180 degrees
        // once converted.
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
