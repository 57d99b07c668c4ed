/*
 * Shows a paged, pull-to-refresh list of the accounts a user follows, fetched from the server by
 * userId and page number, and lets the user unfollow an entry. initView wires the list and
 * adapter, then initData reads the userId extra and loads page 0. Pull-down resets page to 0 and
 * pull-up advances it; both call getToUserList, which replaces the adapter data on page 0 and
 * appends on later pages. The adapter calls concernListenerible when an item is tapped. Only
 * entries whose both_status is "1" go to requestDelConcern, which removes the row after the server
 * returns result 0.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineConcernAdapter;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MineConcern;
import com.zenroro.album.obj.MineConcernObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ApiUtils;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 功能描述：我的关注
 */
public class MineConcernActivity extends SystemBarTintActivity implements MineConcernAdapter.OnConcernListenerible {
    private Context context = null;
    private PullToRefreshListView listView = null;
    private RelativeLayout nullLayout = null;

    private MineConcernAdapter adapter = null;
    private String userId = null;

    /**
     * Zero-based. The response handler reads it to choose between replacing and appending, so it
     * must be updated before getToUserList is called.
     */
    private int page = 0; //当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineconcern_layout);

        // Must be set before initView, which passes it to the adapter.
        context = this;
        initView();
        // initData starts the first request, whose callbacks use listView and nullLayout, so the
        // views are looked up first.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        initHead();
        setTitleText("我的关注");

        nullLayout = (RelativeLayout) findViewById(R.id.mineconcern_null_layout);

        listView = (PullToRefreshListView) findViewById(R.id.mine_concern_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page, so the success handler clears the
                // adapter instead of appending.
                page = 0;
                getToUserList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before requesting. For example, after pages 0 and 1 are shown, page
                // becomes 2 and that result is appended.
                page++;
                getToUserList();
            }
        });
        adapter = new MineConcernAdapter(context,this);
        listView.setAdapter(adapter);
    }

    private void initData() {
        if (getIntent() != null) {
            // When there is no intent, userId stays null.
            userId = getIntent().getStringExtra("userId");
        }
        getToUserList();
    }

    /**
     * 获取关注列表
     */
    public void getToUserList() {
        // The inherited progress dialog is shown here and dismissed in both callbacks.
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("page", page);
        HttpUtil.post(ServerUrl.GET_MINE_TOUSER_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                if (page > 0) { //上拉失败，下次仍请求这一页
                    page--;
                }
                // Called on every path so the pull indicator stops spinning.
                listView.onRefreshComplete();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","-----获取我的关注列表---->"+ responseString);
                dialog.dismiss();
                MineConcernObj obj = new Gson().fromJson(responseString, MineConcernObj.class);
                // A null object or an empty data list shows the empty-state layout only when it is
                // the first page. On later pages it just stops the refresh indicator and leaves
                // the shown rows in place.
                if(obj == null || obj.getData() == null || obj.getData().size() == 0){
                    if (page == 0) {
                        nullLayout.setVisibility(View.VISIBLE);
                    }
                    listView.onRefreshComplete();
                    return;
                }
                // Hidden again because an earlier empty first page may have shown it.
                nullLayout.setVisibility(View.GONE);
                if (adapter != null) {
                    // Page 0 replaces the list, on first load or pull-down. Any other page appends
                    // to what is already shown.
                    if (page == 0) {
                        adapter.clearMineConcernList();
                        adapter.setMineConcernList(obj.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.addMineConcernList(obj.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
                listView.onRefreshComplete();
            }
        });
    }


    /**
     * 互相关注请求
     */
    public void requestConcern(int position,final MineConcern date){
        // The logged-in user is read from the JSON stored in preferences. Its id is sent together
        // with the tapped entry's getId().
        UserInfo info = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
        ApiUtils.requestConcern(context, info.getId(),date.getId(), new ApiUtils.OnRequestListener() {
            @Override
            public void onSucess(int statusCode, Header[] headers, String responseString) {
                CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                if(codeObj.getResult() == 0){
                    if(adapter != null){
                        // position is the index the adapter reported at tap time, so removal
                        // assumes the list has not changed since.
                        adapter.removeMineConcernListItem(position);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context.getApplicationContext(),"取消成功",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context.getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * 取消关注请求
     */
    public void requestDelConcern(int position,final MineConcern date){
        Log.e("aaa","---date.getId1()----->"+ date.getId1());
        // Deletes by getId1(), not by the getId() used in requestConcern.
        ApiUtils.requestDelConcern(context, date.getId1(), new ApiUtils.OnRequestListener() {
            @Override
            public void onSucess(int statusCode, Header[] headers, String responseString) {
                CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                // Result 0 counts as success. Any other value shows the server's msg and keeps the
                // row.
                if(codeObj.getResult() == 0){
                    if(adapter != null){
                        adapter.removeMineConcernListItem(position);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context.getApplicationContext(),"取消成功",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context.getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(),"数据异常",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void concernListenerible(int position, MineConcern date) {
        // Only entries with both_status "1" are acted on. Any other value, including null, does
        // nothing.
        if("1".equals(date.getBoth_status())){

            requestDelConcern(position,date);
        }
    }
}
