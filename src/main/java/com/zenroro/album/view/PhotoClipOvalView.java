/*
 * Lets the user place and size an oval crop frame inside this container. Dragging the ClipOvalView
 * moves it, and dragging the matrix_view image resizes it. Both gestures feed one shared pair of
 * last-touch coordinates and are clamped to limits that onLayout refreshes on every layout pass.
 * moveView also puts the image at the oval's bottom-right corner. getPhotoRect reports the frame's
 * final bounds.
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

/**
 * 拖动图片所在的控件
 */

public class PhotoClipOvalView extends RelativeLayout implements View.OnTouchListener{
    private ClipOvalView ovalView;
    private ImageView matrixView;
    /**
     * Raw screen position of the last handled touch, set on ACTION_DOWN and advanced after each
     * move so every step applies only the newest delta.
     */
    private float startX;
    private float startY;
    /**
     * Smallest oval size in pixels, set in onLayout from Utils.dp2px for 100.
     */
    private int minWidth;
    private int minHeight;
    /**
     * Container size; the oval plus the image at its corner must fit inside it.
     */
    private int maxWidth;
    private int maxHeight;
    public PhotoClipOvalView(Context context) {
        this(context,null);
    }

    public PhotoClipOvalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoClipOvalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout directly to this container, so both children are laid out by this
        // RelativeLayout.
        View view=LayoutInflater.from(context).inflate(R.layout.photo_clip_oval_view,this,true);
        ovalView=(ClipOvalView)view.findViewById(R.id.photo_oval_view);
        matrixView=(ImageView) view.findViewById(R.id.matrix_view);
        // Long-clickable views take the whole gesture in their own touch handling, so MOVE and UP
        // events keep reaching onTouch even though it returns false.
        ovalView.setLongClickable(true);
        matrixView.setLongClickable(true);
        ovalView.setOnTouchListener(this);
        matrixView.setOnTouchListener(this);
    }

    /**
     * Limits are read after every layout, so they follow any change in container size; before the
     * first layout they are all 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        maxWidth=getWidth();
        maxHeight=getHeight();
        minWidth=Utils.dp2px(getContext(),100);
        minHeight=Utils.dp2px(getContext(),100);
        Log.e("ClipDebug","the maxWidth is "+maxWidth+" and the max height is "+maxHeight);
        Log.e("ClipDebug","the minWidth is "+minWidth+" and the min height is "+minHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Routes by view id; touches from any other view are ignored.
        switch (v.getId()){
            case R.id.photo_oval_view:
                moveView(event);
                break;
            case R.id.matrix_view:
                matrixView(event);
                break;
        }
        return false;
    }

    /**
     * Resizes the oval by the finger's movement since the last event: an oval 300 px wide dragged
     * 20 px right asks for 320. With maxWidth 720, oval x 350 and a 48 px image, the width is
     * capped at 720-48-350 = 322.
     */
    private void matrixView(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float X1 = event.getRawX();
                float Y1 = event.getRawY();

                ViewGroup.LayoutParams lp= ovalView.getLayoutParams();
                lp.width = (int) (ovalView.getWidth() + X1 - startX);
                lp.height = (int) (ovalView.getHeight() + Y1 - startY);
                Log.e("ClipDebug","move is "+lp.width+" "+lp.height);
                // Position, size and handle must fit in the container. The container limit is
                // applied first and the minimum last, so the minimum wins when the two conflict.
                if(ovalView.getX()+lp.width+matrixView.getWidth()>maxWidth){
                    lp.width=(int)(maxWidth-matrixView.getWidth()-ovalView.getX());
                }
                if(ovalView.getY()+lp.height+matrixView.getHeight()>maxHeight){
                    lp.height=(int)(maxHeight-matrixView.getHeight()-ovalView.getY());
                }
                if(lp.width<minWidth){
                    lp.width=minWidth;
                }
                if(lp.height<minHeight){
                    lp.height=minHeight;
                }
                // Changing the layout params alone has no visible effect until the new layout pass
                // is requested.
                ovalView.requestLayout();
                startX = X1;
                startY = Y1;
                break;
            // Applies the last stretch of movement between the final MOVE and the finger lifting,
            // using the same limits.
            case MotionEvent.ACTION_UP:
                float X2 = event.getRawX();
                float Y2 = event.getRawY();

                ViewGroup.LayoutParams lp1= ovalView.getLayoutParams();
                lp1.width = (int) (ovalView.getWidth() + X2 - startX);
                lp1.height = (int) (ovalView.getHeight() + Y2 - startY);

                if(ovalView.getX()+lp1.width+matrixView.getWidth()>maxWidth){
                    lp1.width=(int)(maxWidth-matrixView.getWidth()-ovalView.getX());
                }
                if(ovalView.getY()+lp1.height+matrixView.getHeight()>maxHeight){
                    lp1.height=(int)(maxHeight-matrixView.getHeight()-ovalView.getY());
                }

                if(lp1.width<minWidth){
                    lp1.width=minWidth;
                }
                if(lp1.height<minHeight){
                    lp1.height=minHeight;
                }
                ovalView.requestLayout();
                startX = X2;
                startY = Y2;
                break;
        }
    }

    /**
     * Moves the oval by the finger's movement since the last event. Each axis is clamped to 0 and
     * then to the container size minus oval and image size, so with maxWidth 720, a 300 px oval
     * and a 48 px image, x stays within 0..372.
     */
    private void moveView(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float X = event.getRawX();
                float Y = event.getRawY();
                float positionX=ovalView.getX() + X - startX;
               // The upper limit is applied after this one, so if oval and image are wider than
               // the container, x ends up negative.
               if(positionX<0){
                   positionX=0;
               }
                if(matrixView.getWidth()+positionX+ovalView.getWidth()>maxWidth){
                   positionX=maxWidth-matrixView.getWidth()-ovalView.getWidth();
                }
                ovalView.setX(positionX);

                float positionY=ovalView.getY() + Y - startY;
                if(positionY<0){
                    positionY=0;
                }
                if(matrixView.getHeight()+positionY+ovalView.getHeight()>maxHeight){
                    positionY=maxHeight-matrixView.getHeight()-ovalView.getHeight();
                }
                ovalView.setY(positionY);

                // The image is placed right at the oval's bottom-right corner, using the already
                // clamped position.
                matrixView.setX(ovalView.getWidth()+positionX);
                matrixView.setY(ovalView.getHeight()+positionY);
                Log.e("ClipDebug","the oval x is "+positionX+ovalView.getWidth());
                startX = X;
                startY = Y;
                break;
            // Applies the last stretch of movement between the final MOVE and the finger lifting,
            // using the same limits.
            case MotionEvent.ACTION_UP:
                float X1 = event.getRawX();
                float Y1 = event.getRawY();
                float positionX1=ovalView.getX() + X1 - startX;
                Log.e("ClipDebug","the pos is "+positionX1);
                if(positionX1<0){
                    positionX1=0;
                }
                if(matrixView.getWidth()+positionX1+ovalView.getWidth()>maxWidth){
                    positionX1=maxWidth-matrixView.getWidth()-ovalView.getWidth();
                    Log.e("ClipDebug","the pos is more than "+positionX1);
                }
                ovalView.setX(positionX1);

                float positionY1=ovalView.getY() + Y1 - startY;
                if(positionY1<0){
                    positionY1=0;
                }
                if(matrixView.getHeight()+positionY1+ovalView.getHeight()>maxHeight){
                    positionY1=maxHeight-matrixView.getHeight()-ovalView.getHeight();
                }
                ovalView.setY(positionY1);

                matrixView.setX(ovalView.getWidth()+positionX1);
                matrixView.setY(ovalView.getHeight()+positionY1);
                startX = X1;
                startY = Y1;
                break;
        }
    }

    /**
     * Bounds of the oval in this container's coordinates, using its current x and y including any
     * drag offset, truncated to whole pixels.
     */
    public Rect getPhotoRect(){
        Rect rect=new Rect();
        rect.left=(int) ovalView.getX();
        rect.right=(int)(ovalView.getX()+ovalView.getWidth());
        rect.top=(int) ovalView.getY();
        rect.bottom=(int)(ovalView.getY()+ovalView.getHeight());
        return rect;
    }
}
