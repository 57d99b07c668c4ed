/*
 * Picks a color from a round hue wheel. Touching the wheel or dragging its thumb turns the touch
 * point into a hue and a saturation at full brightness, paints the preview image with that color
 * and moves the thumb under the finger. The last color chosen is kept in selectedColor and read
 * back through getColor.
 */
package com.zenroro.album.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.album.R;

public class PhotoTextHSBColorFragment extends BaseFragment implements View.OnTouchListener {

    private ImageView color, circle_color, thumb;
    // 默认与页面文字的颜色#333333一致
    private int selectedColor = Color.rgb(0x33, 0x33, 0x33);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_photo_hsb_color, container, false);

        color = (ImageView) convertView.findViewById(R.id.color_img);
        circle_color = (ImageView) convertView.findViewById(R.id.circle_color);
        thumb = (ImageView) convertView.findViewById(R.id.circle_thumb);

        thumb.setLongClickable(true);
        thumb.setOnTouchListener(this);
        circle_color.setOnTouchListener(this);

        return convertView;
    }

    /**
     * 当前选中的颜色
     */
    public int getColor() {
        return selectedColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true on ACTION_DOWN keeps the following MOVE events coming to this listener;
        // every other action falls through and returns false.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 触点相对色环中心的位置（色环与滑块在同一父布局中）
                float radius = Math.min(circle_color.getWidth(), circle_color.getHeight()) / 2f;
                // Event coordinates are relative to the touched view, so adding that view's x or y
                // turns them into parent coordinates before the wheel centre is subtracted.
                float dx = v.getX() + event.getX() - circle_color.getLeft() - circle_color.getWidth() / 2f;
                float dy = v.getY() + event.getY() - circle_color.getTop() - circle_color.getHeight() / 2f;
                float distance = (float) Math.hypot(dx, dy);
                // Points outside the wheel are pulled back onto its edge along the same direction,
                // so saturation never goes past 1.
                if (distance > radius) {
                    dx = dx * radius / distance;
                    dy = dy * radius / distance;
                    distance = radius;
                }
                // 角度定色相，到中心的距离定饱和度，亮度取最大
                float hue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
                // A wheel that has not been measured yet has radius 0, so saturation falls back to
                // 0 instead of dividing by zero.
                float saturation = radius > 0 ? distance / radius : 0;
                selectedColor = Color.HSVToColor(new float[]{hue, saturation, 1f});
                color.setBackgroundColor(selectedColor);
                // 滑块跟随手指
                thumb.setX(circle_color.getLeft() + circle_color.getWidth() / 2f + dx - thumb.getWidth() / 2f);
                thumb.setY(circle_color.getTop() + circle_color.getHeight() / 2f + dy - thumb.getHeight() / 2f);
                return true;
        }

        return false;
    }
}
