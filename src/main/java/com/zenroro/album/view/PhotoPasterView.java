/*
 * Shows a drawable resource as a Fresco drawee sticker that the user can drag, pinch-scale and
 * rotate. Setting drawableId loads the image at 60dp, the same square size init gives the view.
 * onTouch switches among DRAG on the first finger, ZOOM on a second, and NONE on any lift. A drag
 * moves the view by the raw finger delta, kept inside the width and height from setWidthAndHeight.
 * A zoom multiplies the scale by the ratio of finger distances and turns the view by the change in
 * finger angle.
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

public class PhotoPasterView extends SimpleDraweeView implements View.OnTouchListener {

    private float startX;
    private float startY;
    /**
     * Gesture state; holds DRAG, ZOOM or NONE, and starts at 0, the DRAG value.
     */
    private int mode;
    /**
     * Previous zoom step's finger distance and angle, so each step applies only its change.
     */
    private double oldDistance;
    private float oldDegress;
    private boolean isAdd;
    /**
     * Box that drags are clamped to; both are 0 until setWidthAndHeight runs.
     */
    private float width;
    private float height;
    private int level;
    /**
     * Set by setPosition and overwritten with the clamped position after each drag.
     */
    private float x;
    private float y;

    /**
     * Resource id of the shown drawable; setting it also loads the image.
     */
    private int drawableId;


    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("res://" + getContext().getPackageName() + "/" + drawableId))
                .setResizeOptions(new ResizeOptions(Utils.dp2px(getContext(),60), Utils.dp2px(getContext(),60)))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        setController(controller);
    }

    public void setPosition(float x,float y){
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a fresh array, so changing it does not move the view.
     */
    public float[] getPosition(){
        return new float[]{x,y};
    }

    public PhotoPasterView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public PhotoPasterView(Context context) {
        super(context);
        init(context);
    }

    public PhotoPasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoPasterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoPasterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Without params from a parent, WRAP_CONTENT params are made and then fixed to a 60dp square.
     */
    private void init(Context context) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = Utils.dp2px(context, 60);
        layoutParams.height = Utils.dp2px(context, 60);
        setLayoutParams(layoutParams);
        setLongClickable(true);
        setOnTouchListener(this);
    }

    /**
     * Sets the bounds for dragging; call before the user drags, or the clamp uses 0.
     */
    public void setWidthAndHeight(float width, float height) {
        this.height = height;
        this.width = width;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {//A_pointer_down和A_pointer_up这两个事件前三位就不是0了，需要和后面的ACTION_MASK相与，才能得到正确的结果。
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                startX = motionEvent.getRawX();
                startY = motionEvent.getRawY();
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Snapshots distance and angle so the first zoom move is measured from the moment
                // the second finger lands.
                mode = ZOOM;
                oldDistance = spaceDistance(motionEvent);
                oldDegress = rotation(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Lifting any finger stops both drag and zoom; MOVE is ignored until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case DRAG:
                        x = motionEvent.getRawX();
                        y = motionEvent.getRawY();
                        // Current position plus raw screen delta; raw points stay fixed while the
                        // view moves under the finger.
                        float offsetX = getX() + x - startX;
                        float offsetY = getY() + y - startY;
                        if (offsetX < 0) {
                            offsetX = 0;
                        }

                        // Checked after the zero bound, so a view wider than the box gets a
                        // negative offset; for example width 600, view 200 and offset 450 become
                        // 400.
                        if (offsetX + getWidth() > this.width) {
                            offsetX = this.width - getWidth();
                        }

                        if (offsetY < 0) {
                            offsetY = 0;
                        }

                        if (offsetY + getHeight() > this.height) {
                            offsetY = this.height - getHeight();
                        }

                        setX(offsetX);
                        setY(offsetY);
                        // The raw point becomes the next drag origin, then x and y are reused to
                        // hold the clamped position.
                        startX = x;
                        startY = y;
                        x = offsetX;
                        y = offsetY;
                        break;
                    case ZOOM:
                        double newDistance = spaceDistance(motionEvent);
                        // For example fingers going from 100 to 80 apart give 0.8, shrinking the
                        // current scale by that factor on both axes.
                        double scale = newDistance / oldDistance;
                        Log.e("albumdev", "old new distance is " + newDistance);
                        Log.e("albumdev", "the scale is " + scale);
                        setScaleX((float) (getScaleX() * scale));
                        setScaleY((float) (getScaleY() * scale));

                        float newDegress = rotation(motionEvent);
                        Log.e("albumdev", "the new dreis " + newDegress);
                        // Adds only the change in angle since the last move, so the turn follows
                        // the fingers.
                        setRotation(getRotation() + newDegress - oldDegress);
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

    /**
     * 旋转角度
     *
     * @param event
     * @return 两点所在直线与x轴的夹角
     */
    private float rotation(MotionEvent event) {
        // Reads pointer indices 0 and 1, the first two fingers in the event.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // Pointers come in this view's rotated frame; adding its rotation gives the parent's angle.
        return (float) Math.toDegrees(radians) + getRotation();
    }

    /**
     * Straight-line distance between the first two fingers.
     */
    private double spaceDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // Pointers come in this view's scaled frame; times its scale gives the parent's distance.
        return Math.sqrt(x * x + y * y) * getScaleX();
    }

    public static final int DRAG = 0;//拖拽
    public static final int ZOOM = 1;//缩放
    public static final int NONE = 2;//手指抬起，拖拽和缩放结束
}
