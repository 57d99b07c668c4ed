/*
 * Shows three message lists in a swipeable pager under a fixed tab strip. Tab titles come from the
 * tabTitle string array, and the pages are MsgFragment, PrivacyMsgFragment and SystemMsgFragment
 * in that order. Both lists go to HomeTabAdapter, and the strip is linked to the pager so that
 * taps and swipes stay in step. The back view and title view are fields of the base activity and
 * are assigned here.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.adapter.HomeTabAdapter;
import com.zenroro.album.fragment.MsgFragment;
import com.zenroro.album.fragment.PrivacyMsgFragment;
import com.zenroro.album.fragment.SystemMsgFragment;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;

/**
 * @use:消息页面
 */

public class MessageActivity extends SystemBarTintActivity {

    private TabLayout mTabTitle;
    private ViewPager mVpPage;
    private ArrayList<String> listTitle;
    private ArrayList<Fragment> listFragment;
    private HomeTabAdapter mHomeTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initView();
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back_title);
        mTitle = (TextView) findViewById(R.id.title_txt);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleText("消息通知");

        mTabTitle = (TabLayout) findViewById(R.id.tab_homeFragment_title);
        mVpPage = (ViewPager) findViewById(R.id.vp_homeFragment_pager);

        setTabLayout();
    }

    private void setTabLayout() {
        String[] title = getResources().getStringArray(R.array.tabTitle);

        listFragment = new ArrayList<>();
        listTitle = new ArrayList<>();
        // Titles and fragments are passed as two separate lists, so the order of the tabTitle
        // array should follow MsgFragment, PrivacyMsgFragment, SystemMsgFragment.
        for (int i = 0; i < title.length; i++) {
            listTitle.add(title[i]);
        }

        MsgFragment msgFragment = new MsgFragment();
        PrivacyMsgFragment privacyMsgFragment = new PrivacyMsgFragment();
        SystemMsgFragment systemMsgFragment = new SystemMsgFragment();

        listFragment.add(msgFragment);
        listFragment.add(privacyMsgFragment);
        listFragment.add(systemMsgFragment);
        // MODE_FIXED spreads the tabs across the full width instead of letting them scroll.
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        Log.d("aaa", listTitle.toString());
        for (int i = 0; i < listTitle.size(); i++) {
            mTabTitle.addTab(mTabTitle.newTab().setText(listTitle.get(i)));
        }
        mHomeTabAdapter = new HomeTabAdapter(getSupportFragmentManager(), listFragment, listTitle);
        mVpPage.setAdapter(mHomeTabAdapter);
        // Called after the pager has its adapter, so the strip follows the pager's pages.
        mTabTitle.setupWithViewPager(mVpPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases resources held by the RichText library once this screen is destroyed.
        RichText.recycle();

    }
}
