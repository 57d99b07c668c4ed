/*
 * Shows one banner image loaded from the "url" argument and, when clicked, opens the ad detail
 * screen for the "id" argument.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.activity.AdDetailActivity;

/**
 * 首页轮播图的一页，参数url为图片地址，id为广告id，点击进入广告详情
 */
public class BannerFragment extends BaseFragment {

    private ImageView img;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_banner, container, false);
        img = (ImageView) convertView.findViewById(R.id.img);
        // Arguments must be set before the view is created, because a null getArguments() throws
        // here. centerCrop fills the ImageView and cuts off whatever overflows.
        Glide.with(this).load(getArguments().getString("url")).centerCrop().into(img);
        return convertView;
    }

    @Override
    protected void viewOnClick() {
        Intent intent = new Intent(context, AdDetailActivity.class);
        // Bundle.getInt returns 0 when "id" is absent, so a missing id is passed on as advertId 0.
        intent.putExtra("advertId", getArguments().getInt("id"));
        startActivity(intent);
    }
}
