/*
 * Shows the user's own posts as a tabbed pager with one MyPublishFragment per entry in titles.
 * Each fragment is told its tab index through a "type" argument, and PagerSlidingTabStrip mirrors
 * the pager's pages and titles.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenroro.album.R;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.fragment.MyPublishFragment;
import com.zenroro.album.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPublishActivity extends SystemBarTintActivity {
    /**
     * Order matters: a title's index becomes the "type" argument of the fragment on that tab, so
     * index 0 gets "0".
     */
    public static final String[] titles = {"全部","旅游美食", "日常生活","摄影","学习"};
    private List<MyPublishFragment> fragmentList;
    private MyFragmentPagerAdapter<MyPublishFragment> adapter;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initHead();
        setTitleText("我的帖子");
        initView();
    }

    private void initView() {
        indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager =(ViewPager)findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(),fragmentList);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        for (int i=0;i<titles.length;i++){
            MyPublishFragment ft = new MyPublishFragment();
            Bundle bundle = new Bundle();
            // The index is passed as a string, giving "0" to "4" for the five titles.
            bundle.putString("type",""+i);
            ft.setArguments(bundle);
            fragmentList.add(ft);
        }
        adapter.refreshList(fragmentList);
        adapter.setTitle(Arrays.asList(titles));
        // Called last so the strip rebuilds its tabs only after the adapter holds both the
        // fragments and their titles.
        indicator.notifyDataSetChanged();
    }
}
