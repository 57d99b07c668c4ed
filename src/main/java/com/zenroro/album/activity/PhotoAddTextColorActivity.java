/*
 * Colour picker with RGB and HSB modes, each a fragment that the radio group swaps into the same
 * container. Only the RGB fragment is added at first. The finish button returns the colour of
 * whichever fragment is attached as the "color" extra with RESULT_OK and closes the screen.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.fragment.PhotoTextHSBColorFragment;
import com.zenroro.album.fragment.PhotoTextRGBColorFragment;

/**
 * Description:文字颜色
 */
public class PhotoAddTextColorActivity extends SystemBarTintActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup group;
    private PhotoTextRGBColorFragment rgb;
    private PhotoTextHSBColorFragment hsb;
    private TextView finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_add_text_color);
        initView();
        initData();
    }

    /**
     * Both fragments are created once and reused, so switching modes swaps the same two instances
     * instead of building new ones.
     */
    private void initData() {
        rgb = new PhotoTextRGBColorFragment();
        hsb = new PhotoTextHSBColorFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content, rgb).commit();
    }

    private void initView() {
        finished = (TextView) findViewById(R.id.finish_done);
        group = (RadioGroup) findViewById(R.id.group);
        finished.setOnClickListener(this);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // isAdded shows which fragment is in the container, because replace removes the other;
        // before any switch, hsb is not added and the RGB colour is returned.
        intent.putExtra("color", hsb.isAdded() ? hsb.getColor() : rgb.getColor());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any checked id other than radio_hsb selects the RGB fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, checkedId == R.id.radio_hsb ? hsb : rgb).commit();
    }
}
