/*
 * Shows the activity_make_sure_order layout with no further setup: no views are looked up and no
 * data is loaded or handled.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenroro.album.R;

public class MakeSureOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_sure_order);
    }
}
