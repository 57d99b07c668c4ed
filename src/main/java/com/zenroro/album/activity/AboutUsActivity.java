/*
 * Shows the about-us layout under the shared title bar, with its back button and a fixed title.
 */
package com.zenroro.album.activity;

import android.os.Bundle;

import com.zenroro.album.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends SystemBarTintActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initHead();
        setTitleText("关于我们");
    }
}
