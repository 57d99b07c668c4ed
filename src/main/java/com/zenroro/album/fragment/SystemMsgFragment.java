/*
 * Shows the logged-in user's system messages in a swipe list. onCreateView inflates the layout and
 * binds the list view. It then builds an empty backing list and adapter and starts an asynchronous
 * GET keyed by the current user id. When the server answers with result 0, the returned items are
 * appended to that same list and the adapter is told to redraw; a failed request leaves the list
 * empty with no message.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.SysMsgFLvAdapter;
import com.zenroro.album.obj.SysMsgObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.swiplistview.SwipeListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgFragment extends Fragment {
    private SwipeListView mPullMsg;
    private SysMsgFLvAdapter mAdapter;
    /**
     * Backing list shared with the adapter, so appending here and notifying is enough to refresh
     * the view.
     */
    private List<SysMsgObj.DataBean> mList;

    public SystemMsgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_msg, container, false);
        initView(view);
        // initView must run first, because initData calls setAdapter on the list view that
        // initView looks up.
        initData();
        return view;
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new SysMsgFLvAdapter(getActivity(), mList);
        // The request is asynchronous, so the adapter is attached before any results arrive; they
        // are added to mList later.
        getData();
        mPullMsg.setAdapter(mAdapter);

    }


    private void getData() {
        Log.e("aaa", "----获取系统消息地址------->" + ServerUrl.URL_SYSTEM + "?user_id="
                + Utils.getUserInfo().getId());

        RequestParams params = new RequestParams();
        params.put("user_id", Utils.getUserInfo().getId());
        HttpUtil.get(ServerUrl.URL_SYSTEM, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "---获取系统消息返回------>" + responseString);
                Gson gson = new Gson();
                SysMsgObj sysMsgObj = gson.fromJson(responseString, SysMsgObj.class);
                int result = sysMsgObj.getResult();
                if (result == 0) {
                    List<SysMsgObj.DataBean> data = sysMsgObj.getData();
                    // Items are appended to whatever mList already holds rather than replacing it.
                    mList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView(View view) {
        mPullMsg = (SwipeListView) view.findViewById(R.id.lv_sysmsg);
    }

}
