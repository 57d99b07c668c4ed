/*
 * One page of the preview pager: reads a local file path from its "url" argument and shows that
 * image in a Fresco drawee view.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;

public class PreViewViewPageFragment extends BaseFragment {

    private String url;
    private SimpleDraweeView img;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_preview_viewpager, container, false);
        img = (SimpleDraweeView) convertView.findViewById(R.id.img);
        // Width-to-height ratio, so the view's height is its width divided by 1.2.
        img.setAspectRatio(1.2f);
        // The argument is a bare file path, so the file scheme is added in front to make a URI the
        // drawee can load.
        img.setImageURI("file://" + url);
        return convertView;
    }
}
