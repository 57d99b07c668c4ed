/*
 * Shows the static activity_xie_yi layout with the tinted status bar from SystemBarTintActivity.
 */
package com.zenroro.album.activity;

import android.os.Bundle;

import com.zenroro.album.R;

public class XieYiActivity extends SystemBarTintActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
    }
}
