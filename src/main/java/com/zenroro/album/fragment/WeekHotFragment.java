/*
 * Shows the weekly hot ranking. onCreateView binds the pull-to-refresh list and starts an
 * asynchronous GET, keeping the parsed entries in dataList. Once the response arrives, and only if
 * the fragment is still attached, initView builds a header for the first three entries with
 * avatar, name and score, then gives entries from the fourth on to OldHotListViewAdapter. A failed
 * request leaves the list empty. Tapping a header avatar opens that user's home page.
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

public class WeekHotFragment extends Fragment {

    private PullToRefreshListView list;
    /**
     * Filled in the success callback; null until then, and also null if the response has no data.
     */
    private ArrayList<ListObj.DataBean> dataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_week_hot, container, false);

        list = (PullToRefreshListView) view.findViewById(R.id.list);


        initData();

        return view;
    }

    private void initData() {


        // Empty params, so the request carries no query fields.
        HttpUtil.get(ServerUrl.HOTWEEK, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "(WeekHotFragment.java:64)" + responseString);
                Gson gson = new Gson();
                ListObj listObj = gson.fromJson(responseString, ListObj.class);

                // The cast relies on Gson building an ArrayList for a List field.
                dataList = (ArrayList<ListObj.DataBean>) listObj.getData();


                // 已离开页面时不再显示
                if (getActivity() != null) {
                    initView();
                }
            }
        });


    }

    private void initView() {


        // The header is added to a ListView, so it needs AbsListView.LayoutParams; it is inflated
        // without a parent and gets no params of its own.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headview, null);

        ImageView image1 = (ImageView) headerView.findViewById(R.id.iv_no1);
        TextView name1 = (TextView) headerView.findViewById(R.id.tv_name1);
        TextView sum1 = (TextView) headerView.findViewById(R.id.tv_sum1);
        TextView tvsum1 = (TextView) headerView.findViewById(R.id.tv_sum1_test);

        ImageView image2 = (ImageView) headerView.findViewById(R.id.iv_no2);
        TextView name2 = (TextView) headerView.findViewById(R.id.tv_name2);
        TextView sum2 = (TextView) headerView.findViewById(R.id.tv_sum2);
        TextView tvsum2 = (TextView) headerView.findViewById(R.id.tv_sum2_test);

        ImageView image3 = (ImageView) headerView.findViewById(R.id.iv_no3);
        TextView name3 = (TextView) headerView.findViewById(R.id.tv_name3);
        TextView sum3 = (TextView) headerView.findViewById(R.id.tv_sum3);
        TextView tvsum3 = (TextView) headerView.findViewById(R.id.tv_sum3_test);

        // The views for each rank are gathered into lists indexed 0 to 2, so the loop can fill
        // slot i from entry i.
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


        // 前三名显示在头部
        for (int i = 0; dataList != null && i < dataList.size() && i < imagelist.size(); i++) {
            if (dataList != null & dataList.size() > 0) {
                final ListObj.DataBean data = dataList.get(i);
                if (data != null) {
                    // A field equal to the string "null" is skipped, leaving that view at its
                    // layout default.
                    if (!"null".equals(data.getUrl())) {
                        Glide.with(getActivity()).load(ServerUrl.BASE_URL + data.getUrl()).centerCrop().into(imagelist.get(i));
                    }

                    if (!"null".equals(data.getUsername())) {
                        namelist.get(i).setText(data.getUsername());
                    }

                    // The "积分" label is set only when a score is shown beside it.
                    if (!"null".equals(data.getSum())) {
                        sumList.get(i).setText(data.getSum());
                        tvsumList.get(i).setText("积分");
                    }


                    // data is final, so each listener keeps the entry of its own slot.
                    imagelist.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                            intent.putExtra("userId", data.getTouserid().toString());
                            startActivity(intent);
                        }
                    });
                }

            }

        }

        headerView.setLayoutParams(layoutParams);
        // The header is added to the inner ListView from getRefreshableView, so it scrolls with
        // the rows.
        list.getRefreshableView().addHeaderView(headerView);//其余的item
        ArrayList<ListObj.DataBean> restList = new ArrayList<>();
        // Entries at index 3 and above go to the adapter; e.g. ten entries give three in the
        // header and seven rows, while three or fewer leave the adapter empty.
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            if (i>=3) {
                restList.add(dataList.get(i));
            }
        }
        OldHotListViewAdapter arrayAdapter = new OldHotListViewAdapter(restList, getActivity());
        list.setAdapter(arrayAdapter);

    }

}
