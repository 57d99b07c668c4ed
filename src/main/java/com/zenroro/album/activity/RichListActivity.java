package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenroro.album.R;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.fragment.OldRichFragment;
import com.zenroro.album.fragment.WeekRichFragment;
import com.zenroro.album.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 土豪榜：本周豪气和最豪两页
 */
public class RichListActivity extends SystemBarTintActivity {
    private static final String[] titles = {"本周豪气", "最豪"};
    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter<Fragment> adapter;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_list);
        initHead();
        setTitleText("土豪榜");
        initView();
    }

    private void initView() {
        indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new WeekRichFragment());
        fragmentList.add(new OldRichFragment());
        adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentList);
        adapter.setTitle(Arrays.asList(titles));
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }
}
