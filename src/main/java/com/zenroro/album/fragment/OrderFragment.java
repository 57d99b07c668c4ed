/*
 * Hosts the order tabs: a ViewPager of four child fragments under a sliding tab strip. Each child
 * is given an integer status under the "data" argument key. createView registers with EventBus,
 * builds the pager and adapter, then creates each class in fragments by reflection and adds it.
 * onResume and the SecondEvent handler both switch to the last tab. onResume does so only when
 * MainTabActivity.ss is "2", and then sets it to "3" so the switch happens once. onDestroy
 * releases the registration made in createView.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.album.R;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.eventbus.obj.FourEvent;
import com.zenroro.album.eventbus.obj.SecondEvent;
import com.zenroro.album.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter<Fragment> adapter;
    /**
     * titles and fragments are parallel arrays: index i gives the tab label and the child class,
     * and the loop uses titles.length for both.
     */
    public static final String[] titles = {"已完成", "制作中", "派送中", "待提交"};

    public static final Class[] fragments = {OrderDoneSubFragment.class, OrderDoingSubFragment.class, OrderSendSubFragment.class, ToSubmitFragment.class};

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SecondEvent handler depends on this registration.
        EventBus.getDefault().register(this);
        convertView = inflater.inflate(R.layout.fragment_order, container, false);
        Log.e("aaa", "---- MainTabActivity.ss;--ssssss-->" + MainTabActivity.ss);
        indicator = (PagerSlidingTabStrip) convertView.findViewById(R.id.indicator);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posted on every page selection, whichever tab was chosen, with the same fixed
                // values.
                EventBus.getDefault().post(new FourEvent("aaa",1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager = (ViewPager) convertView.findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();
        // The adapter starts over the empty list. The loop adds fragments to that same list, and
        // each add is followed by a refresh so the pager and tab strip see the new count.
        adapter = new MyFragmentPagerAdapter<>(getChildFragmentManager(), fragmentList);

        adapter.setTitle(Arrays.asList(titles));
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

        try {

            for (int i = 0; i < titles.length; i++) {

                // newInstance needs a public no-argument constructor. Any of the caught exceptions
                // ends the loop, keeping only the tabs already added.
                Fragment ft = (Fragment) Class.forName(fragments[i].getName()).newInstance();
                Bundle bundle = new Bundle();
                // Per-tab status values: tab 0 gets 4, tab 1 gets 2, tab 2 gets 3 and tab 3 gets
                // 1.
                switch (i) {
                    case 0:
                        bundle.putInt("data", 4);
                        break;
                    case 1:
                        bundle.putInt("data", 2);
                        break;
                    case 2:
                        bundle.putInt("data", 3);
                        break;
                    case 3:
                        bundle.putInt("data", 1);
                        break;
                }

                ft.setArguments(bundle);
                fragmentList.add(ft);
                adapter.refreshList(fragmentList);
                indicator.notifyDataSetChanged();
            }

        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("aaa", "---- MainTabActivity.ss;--resume-->" + MainTabActivity.ss);

        // Static flag shared with MainTabActivity: "2" asks for the last tab. Setting it to "3"
        // makes the switch one-shot, so later resumes keep the tab the user chose.
        if ("2".equals(MainTabActivity.ss)) {
            pager.setCurrentItem(3);
            MainTabActivity.ss = "3";
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("aaa", "---- MainTabActivity.ss;---->" + MainTabActivity.ss);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecondEvent obj) {
        String msg = obj.getMsg();
        Log.e("aaa", "--收到订单支付成功消息--dddd-->" + msg);
        // ThreadMode.MAIN delivers this on the main thread, which the pager change requires.
        pager.setCurrentItem(3);
    }
}
