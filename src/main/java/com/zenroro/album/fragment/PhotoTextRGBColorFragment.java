/*
 * Lets the user mix a color with three SeekBars, one per channel, and previews the result in a
 * view. getColor reads the bars' current progress, so callers get the color as it stands when they
 * ask.
 */
package com.zenroro.album.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zenroro.album.R;

/**
 * RGB取色：三个滑块分别调红、绿、蓝，上方色块显示当前颜色
 */
public class PhotoTextRGBColorFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private View color;
    private SeekBar red, green, blue;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_photo_rgb_color, container, false);

        color = convertView.findViewById(R.id.rgb_color_view);
        red = (SeekBar) convertView.findViewById(R.id.rgb_red);
        green = (SeekBar) convertView.findViewById(R.id.rgb_green);
        blue = (SeekBar) convertView.findViewById(R.id.rgb_blue);

        // 默认与页面文字的颜色#333333一致
        red.setProgress(0x33);
        green.setProgress(0x33);
        blue.setProgress(0x33);

        // The listeners are attached after the initial progress is set, so those setProgress calls
        // do not reach onProgressChanged.
        red.setOnSeekBarChangeListener(this);
        green.setOnSeekBarChangeListener(this);
        blue.setOnSeekBarChangeListener(this);
        return convertView;
    }

    /**
     * 当前选中的颜色
     */
    public int getColor() {
        // Color.rgb sets alpha to 0xFF, so with all three bars at 0x33 this returns 0xFF333333.
        // Each progress value is used as a channel byte, so progress is expected to stay between 0
        // and 255.
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The whole color is rebuilt from all three bars whichever one moved, so seekBar, progress
        // and fromUser are not needed.
        color.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
