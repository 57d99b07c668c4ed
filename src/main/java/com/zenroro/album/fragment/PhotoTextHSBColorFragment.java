package com.zenroro.album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.album.R;

public class PhotoTextHSBColorFragment extends BaseFragment implements View.OnTouchListener {

    private ImageView color, circle_color, thumb;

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

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        }

        return false;
    }
}
