/*
 * Shows a weekly ranking screen. onCreateView inflates the layout and calls initData, which
 * fetches the ranking over HTTP, parses the JSON with Gson into dataList and then calls initView.
 * initView fills a header with up to three ranked users (picture, name, sum) and attaches it to
 * the pull-to-refresh list with an empty adapter, so the list shows only that header. dataList is
 * the state shared by the callback and initView, so initView may run only after a response has
 * been parsed.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.ListObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class WeekRichFragment extends Fragment{
    /**
     * Pull-to-refresh wrapper; its inner ListView, reached through getRefreshableView, is what
     * receives the header.
     */
    private PullToRefreshListView list;
    /**
     * Entries from the last successful response, in server order, where index 0 fills the first
     * header slot; it stays null until a request succeeds.
     */
    private ArrayList<ListObj.DataBean> dataList;
    public WeekRichFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week_rich,container,false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        // The request is asynchronous, so the view is returned before any data arrives and the
        // header is added later from the callback.
        initData();
        return view;
    }

    private void initData() {
        HttpUtil.get(ServerUrl.RICHWEEK, new RequestParams(), new TextHttpResponseHandler() {
            // On failure nothing further happens: the list keeps no header and no rows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,String responseString) {
                Log.e("aaa", "(WeekRichFragment.java:64)"+responseString);
                Gson gson = new Gson();
                dataList = (ArrayList<ListObj.DataBean>) gson.fromJson(responseString,ListObj.class).getData();
                // Must run after dataList is assigned, because initView reads it right away; skipped
                // once the screen was left.
                if (getActivity() != null) {
                    initView();
                }
            }
        });
    }

    private void initView() {


        // The header is inflated with no parent, so its root's layout attributes are dropped;
        // these params make it full width and as tall as its content inside the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        final View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.headview, null);
        ImageView iv_no1 = (ImageView) headerView.findViewById(R.id.iv_no1);
        TextView tv_name1 = (TextView) headerView.findViewById(R.id.tv_name1);
        TextView tv_sum1 = (TextView) headerView.findViewById(R.id.tv_sum1);
        TextView tv_sum1_test = (TextView) headerView.findViewById(R.id.tv_sum1_test);
        ImageView iv_no2 = (ImageView) headerView.findViewById(R.id.iv_no2);
        TextView tv_name2 = (TextView) headerView.findViewById(R.id.tv_name2);
        TextView tv_sum2 = (TextView) headerView.findViewById(R.id.tv_sum2);
        TextView tv_sum2_test = (TextView) headerView.findViewById(R.id.tv_sum2_test);
        ImageView iv_no3 = (ImageView) headerView.findViewById(R.id.iv_no3);
        TextView tv_name3 = (TextView) headerView.findViewById(R.id.tv_name3);
        TextView tv_sum3 = (TextView) headerView.findViewById(R.id.tv_sum3);
        TextView tv_sum3_test = (TextView) headerView.findViewById(R.id.tv_sum3_test);
        // The four lists hold the slot widgets in rank order, so index i reaches the picture,
        // name, sum and label of the same slot.
        ArrayList<ImageView> imagelist = new ArrayList<>();
        ArrayList<TextView> namelist = new ArrayList<>();
        ArrayList<TextView> sumList = new ArrayList<>();
        ArrayList<TextView> tvsumList = new ArrayList<>();
        imagelist.add(iv_no1);
        imagelist.add(iv_no2);
        imagelist.add(iv_no3);
        namelist.add(tv_name1);
        namelist.add(tv_name2);
        namelist.add(tv_name3);
        sumList.add(tv_sum1);
        sumList.add(tv_sum2);
        sumList.add(tv_sum3);
        tvsumList.add(tv_sum1_test);
        tvsumList.add(tv_sum2_test);
        tvsumList.add(tv_sum3_test);

        // the header only has slots for the top three entries
        for (int i = 0;i<dataList.size() && i<imagelist.size();i++){
            final ListObj.DataBean data = dataList.get(i);
            // A field is skipped only when it is the four-letter text "null", which keeps the
            // layout's default; e.g. url "null" leaves the slot image untouched, while url "a.jpg"
            // loads BASE_URL + "a.jpg" center-cropped.
            if(!"null".equals(data.getUrl())){
                Glide.with(getActivity()).load(ServerUrl.BASE_URL+data.getUrl()).centerCrop().into(imagelist.get(i));
            }
            if(!"null".equals(data.getUsername())){
                namelist.get(i).setText(data.getUsername());
            }
            if(!"null".equals(data.getSum())){
                sumList.get(i).setText(data.getSum());
                // The fixed label beside the sum is set only when a sum is shown, so an empty slot
                // shows no label.
                tvsumList.get(i).setText("钻石");
            }
            // data is captured per iteration, so tapping the picture in slot i opens
            // MyHomePageActivity for that entry's user id, passed under the "userId" extra.
            imagelist.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),MyHomePageActivity.class);
                    intent.putExtra("userId",data.getUserid());
                    startActivity(intent);
                }
            });

        }
        headerView.setLayoutParams(layoutParams);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        list.getRefreshableView().addHeaderView(headerView);
        // An empty adapter: the list still needs one to display its header, but it has no rows of
        // its own.
        String[] ar = new String[]{};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ar);
        list.setAdapter(arrayAdapter);
    }
}
