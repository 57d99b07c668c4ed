/*
 * Loads a ranking from the server when the view is created. It shows the first three entries in a
 * list header with avatar, name and points, and the remaining entries as list rows. onCreateView
 * starts the GET in initData. The response handler stores the parsed list in dataList and calls
 * initView only while the fragment is still attached to an activity. initView then builds the
 * header and the adapter from dataList, and tapping a header avatar opens that user's home page.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.adapter.OldHotListViewAdapter;
import com.zenroro.album.obj.ListObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class OldHotFragment extends Fragment{
    private PullToRefreshListView list;
    /**
     * Filled only by the GET response; initView reads it, so initView must run after onSuccess has
     * set it.
     */
    private ArrayList<ListObj.DataBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_old_hot,container,false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        initData();
        return view;
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // The request carries no parameters. Failures are ignored, which leaves the list with no
        // header and no adapter.
        HttpUtil.get(ServerUrl.HOTOLD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("aaa", "(OldHotFragment.java:62)" + s);
                Gson gson = new Gson();
                ListObj obj = gson.fromJson(s, ListObj.class);
                // The cast relies on Gson building an ArrayList for a List field, which is Gson's
                // default.
                dataList = (ArrayList<ListObj.DataBean>) obj.getData();
                // 已离开页面时不再显示
                if (getActivity() != null) {
                    initView();
                }

            }
        });
    }

    private void initView() {

        // Full list width, with the height wrapping the header content.
        AbsListView.LayoutParams relayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // 添加用户列表头部 头像 与 简介
        View classLayout = LayoutInflater.from(getActivity()).inflate(R.layout.headview, null);
        //第一名
        ImageView image1 = (ImageView) classLayout.findViewById(R.id.iv_no1);
        TextView name1 = (TextView) classLayout.findViewById(R.id.tv_name1);
        TextView sum1 = (TextView) classLayout.findViewById(R.id.tv_sum1);
        TextView tvsum1 = (TextView) classLayout.findViewById(R.id.tv_sum1_test);
        //第二名
        ImageView image2 = (ImageView) classLayout.findViewById(R.id.iv_no2);
        TextView name2 = (TextView) classLayout.findViewById(R.id.tv_name2);
        TextView sum2 = (TextView) classLayout.findViewById(R.id.tv_sum2);
        TextView tvsum2 = (TextView) classLayout.findViewById(R.id.tv_sum2_test);
        //第三名
        ImageView image3 = (ImageView) classLayout.findViewById(R.id.iv_no3);
        TextView name3 = (TextView) classLayout.findViewById(R.id.tv_name3);
        TextView sum3 = (TextView) classLayout.findViewById(R.id.tv_sum3);
        TextView tvsum3 = (TextView) classLayout.findViewById(R.id.tv_sum3_test);

        // Parallel lists indexed by rank: slot 0 is first place, so dataList entry i fills slot i
        // of each list.
        ArrayList<ImageView> imagelist = new ArrayList<>();
        ArrayList<TextView> namelist = new ArrayList<>();
        ArrayList<TextView> sumList = new ArrayList<>();
        ArrayList<TextView> tvsumList = new ArrayList<>();

        imagelist.add(image1);
        imagelist.add(image2);
        imagelist.add(image3);
        namelist.add(name1);
        namelist.add(name2);
        namelist.add(name3);
        sumList.add(sum1);
        sumList.add(sum2);
        sumList.add(sum3);
        tvsumList.add(tvsum1);
        tvsumList.add(tvsum2);
        tvsumList.add(tvsum3);

        // 头部只显示前三名
        for (int i = 0; i<dataList.size() && i<imagelist.size();i++){
            // The loop stops at the smaller of the list size and the three slots. With two
            // entries, only slots 0 and 1 are filled and the third keeps what the layout defines.
            if(dataList != null && dataList.size() >0) {
                final ListObj.DataBean data = dataList.get(i);
                // A literal "null" string marks a missing value. Each field is checked on its own,
                // so a missing avatar still lets the name and points show.
                if (!"null".equals(data.getUrl())) {
                    // Image paths are relative and are joined onto the server base address.
                    Glide.with(getActivity()).load(ServerUrl.BASE_URL + data.getUrl()).centerCrop().into(imagelist.get(i));
                }
                if (!"null".equals(data.getUsername()))
                    namelist.get(i).setText(data.getUsername());
                if (!"null".equals(data.getSum())) {
                    sumList.get(i).setText(data.getSum());
                    // The unit label is set only together with a number, so it never appears
                    // alone.
                    tvsumList.get(i).setText("积分");
                }
                // data is final, so each listener captures its own entry; the id is converted to a
                // string for the userId extra.
                imagelist.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),MyHomePageActivity.class);
                        intent.putExtra("userId",data.getTouserid().toString());
                        startActivity(intent);
                    }
                });
            }
        }

        // The header was inflated with a null parent and has no layout params of its own, so they
        // are set here.
        classLayout.setLayoutParams(relayoutParams);

        //添加listview头布局
        list.getRefreshableView().addHeaderView(classLayout);

        // 除前三名外的列表数据
        ArrayList<ListObj.DataBean> restList = new ArrayList<>();
        // Rows start at index 3, so the body never repeats the header entries; with five entries,
        // indices 3 and 4 become rows.
        for (int i = 0;i<dataList.size();i++){
            if (i>=3){
                restList.add(dataList.get(i));
            }
        }
        OldHotListViewAdapter arrayAdapter = new OldHotListViewAdapter(restList,getActivity());
        // The header is added before the adapter is set; on older Android releases ListView
        // rejects headers added after an adapter.
        list.setAdapter(arrayAdapter);
    }
}
