/*
 * Hosts a rectangular cropping view inflated from fragment_photo_clip_rectange and exposes its
 * crop rectangle. getPhotoRect forwards to that view, so it works only after createView has stored
 * it.
 */
package com.zenroro.album.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.album.R;
import com.zenroro.album.view.PhotoClipRectangeView;

public class PhotoClipRectangeFragment extends BaseFragment {
    private PhotoClipRectangeView view;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_photo_clip_rectange, container, false);
        view = (PhotoClipRectangeView)convertView.findViewById(R.id.clip_view);
        return convertView;
    }

    public Rect getPhotoRect() {
        return view.getPhotoRect();
    }
}
