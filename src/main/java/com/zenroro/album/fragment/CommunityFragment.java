/*
 * Fetches the community category titles from the server and builds a five-page tabbed pager, one
 * CommunitySubFragment per page. createView inflates the layout and starts the request; a
 * successful reply with result code 0 is parsed with Gson into mList, which starts with "全部".
 * initPager then creates the pages and uses mList as the tab labels, and finally a Handler message
 * rewrites the titles array from the same list. The publish button opens PublishActivity.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.PublishActivity;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.obj.Title;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.PagerSlidingTabStrip;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * The length of this array, not the server list, sets the page count at five; the handler
     * overwrites entries 1 to 4 as far as the server list reaches.
     */
    public String[] titles = {"全部", "旅游美食", "日常生活", "摄影", "学习"};

    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    private MyFragmentPagerAdapter<CommunitySubFragment> adapter;
    private List<CommunitySubFragment> fragmentList;
    /**
     * Stays null until a reply with result code 0 arrives; after that it holds "全部" followed by
     * each server title in response order.
     */
    public List<String> mList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned here as well as by BaseFragment, which stores the returned view, so both refer
        // to the same inflated layout.
        convertView = inflater.inflate(R.layout.fragment_community, container, false);
        indicator = (PagerSlidingTabStrip) convertView.findViewById(R.id.indicator);
        pager = (ViewPager) convertView.findViewById(R.id.viewpager);

        convertView.findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PublishActivity.class);
                context.startActivity(intent);
            }
        });

        // Runs only when BaseFragment has no cached view, so a recreated view reuses the existing
        // pages without requesting the titles again.
        getTitles();

        return convertView;

    }


    private void initPager(List<String> mList) {

        // Runs before the handler message is processed, so this logs the array's default entry,
        // not a server title.
        Log.e("aaa", "-标题---titles.toString()--->" + titles[2]);

        fragmentList = new ArrayList<>();
        // The adapter starts from the empty list; the pages are added below and pushed to it
        // through refreshList.
        adapter = new MyFragmentPagerAdapter<CommunitySubFragment>(getChildFragmentManager(), fragmentList);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);


        for (int index = 0; index < titles.length; index++) {

            CommunitySubFragment ft = new CommunitySubFragment();
            Bundle bundle = new Bundle();
            // Pages receive "type" values "0" to "4" by position, so "0" belongs to the "全部" tab.
            bundle.putString("type", index + "");
            ft.setArguments(bundle);
            fragmentList.add(ft);
        }



        adapter.refreshList(fragmentList);
        // Tab labels come from mList, not from titles, so the labels follow the server list while
        // the page count stays at titles.length.
        adapter.setTitle(mList);
        indicator.notifyDataSetChanged();

        indicator.setOnPageChangeListener(this);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is the same mList handed to initPager, starting with "全部"; an entry it lacks
            // keeps its default.
            List<String> titleList = (List<String>) msg.obj;

                Log.e("aaa", "====aaa.toString()====>"+titleList.toString() );
                titles[0] = "全部";
                // mList always starts with "全部", so get(0) never fails and titles[1] also becomes
                // "全部"; server titles fill titles[2] to titles[4].
                titles[1] = titleList.get(0);
                // Example: two server titles A and B give [全部, A, B] of size 3; titles[2]=A,
                // titles[3]=B, and titles[4] keeps "学习".
                titles[2] = titleList.size() > 1 ? titleList.get(1) : titles[2];
                titles[3] = titleList.size() > 2 ? titleList.get(2) : titles[3];
                titles[4] = titleList.size() > 3 ? titleList.get(3) : titles[4];


        }
    };

    private void getTitles() {
        RequestParams params = new RequestParams();
        HttpUtil.get(ServerUrl.titleUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.e("aaa", "----标题----->" + responseString);
                // An empty body or a non-zero result code builds no pages, nor does an answer that
                // comes once the screen was left.
                if (!TextUtils.isEmpty(responseString) && getActivity() != null) {
                    Gson gson = new Gson();
                    // Gson throws on malformed JSON, and nothing here catches it.
                    Title title = gson.fromJson(responseString, Title.class);
                    int code = title.getResult();
                    if (code == 0) {
                        List<Title.DataBean> list = title.getData();
                        mList = new ArrayList<>();
                        mList.add("全部");
                        // Server order sets the tab order after the fixed "全部" entry.
                        for(int i=0;i<list.size();i++){
                            mList.add(list.get(i).getTitle());
                        }

                        Log.e("aaa", "-标题---mList.toString()--->"+mList.toString());

                        // Pages are built before the message is queued, so the titles rewrite that
                        // follows cannot change this build's page count.
                        initPager(mList);


                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = mList;
                        handler.sendMessage(msg);
                    }
                }

            }
        });
    }

    /**
     * These callbacks are required by OnPageChangeListener and do nothing on scroll or selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
