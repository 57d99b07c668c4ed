/*
 * Shows the popularity ranking as two swipeable pages, this week's list and the all-time list,
 * with a tab strip above them.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenroro.album.R;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.fragment.OldHotFragment;
import com.zenroro.album.fragment.WeekHotFragment;
import com.zenroro.album.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人气榜：本周人气和最热两页
 */
public class HotListActivity extends SystemBarTintActivity {
    /**
     * Titles are matched to pages by position, so their order must follow fragmentList: index 0 is
     * WeekHotFragment, index 1 is OldHotFragment.
     */
    private static final String[] titles = {"本周人气", "最热"};
    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter<Fragment> adapter;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_list);
        initHead();
        setTitleText("人气榜");
        initView();
    }

    private void initView() {
        indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new WeekHotFragment());
        fragmentList.add(new OldHotFragment());
        adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentList);
        // getPageTitle returns these titles by position; without setTitle every tab would be
        // empty.
        adapter.setTitle(Arrays.asList(titles));
        pager.setAdapter(adapter);
        // The strip is attached to the pager only after the pager has its adapter and the adapter
        // has its titles.
        indicator.setViewPager(pager);
    }
}
