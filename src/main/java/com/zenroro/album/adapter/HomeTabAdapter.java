package com.zenroro.album.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tab layout: one fragment and one title per tab.
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> listFragment;
    private ArrayList<String> listTitle;

    public HomeTabAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listTitle) {
        super(fm);
        this.listFragment = listFragment;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TabLayout.setupWithViewPager takes the tab texts from here.
        return listTitle.get(position);
    }
}
