/*
 * Full-screen preview that pages through local image files passed in as a list of paths. onCreate
 * builds one child page fragment per path and wraps them in the pager adapter. createView attaches
 * that adapter and shows a 1-based "current/total" counter, and the page-change callback keeps the
 * counter up to date. The exit view removes this fragment from its manager.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreViewFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MyFragmentPagerAdapter<PreViewViewPageFragment> adapter;
    private TextView exit, page;
    private List<PreViewViewPageFragment> list;
    private List<String> file;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a string list under "file"; each path is handed to its own page
        // fragment under "url".
        file = getArguments().getStringArrayList("file");
        list = new ArrayList<>();
        for (int i = 0; i < file.size(); i++) {
            PreViewViewPageFragment ft = new PreViewViewPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", file.get(i));
            ft.setArguments(bundle);
            list.add(ft);
        }
        // Uses the child fragment manager so the page fragments belong to this fragment.
        adapter = new MyFragmentPagerAdapter<>(getChildFragmentManager(), list);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_preview, container, false);
        exit = (TextView) convertView.findViewById(R.id.exit);
        viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        page = (TextView) convertView.findViewById(R.id.page);
        // Starts at the first page: with three files the counter reads "1/3", and an empty list
        // shows "0/0".
        if (list.size() > 0) {
            viewPager.setCurrentItem(0);
            StringBuffer buf = new StringBuffer();
            buf.append(1).append("/").append(file.size());
            page.setText(buf.toString());
        } else {
            page.setText("0/0");
        }
        exit.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                FragmentTransaction t = getFragmentManager().beginTransaction();
                // Removes only this fragment; the transaction adds no back stack entry.
                t.remove(this).commit();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        StringBuffer buf = new StringBuffer();
        // Positions are 0-based, so index 2 of 5 files shows "3/5".
        buf.append(position + 1).append("/").append(file.size());
        page.setText(buf.toString());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
