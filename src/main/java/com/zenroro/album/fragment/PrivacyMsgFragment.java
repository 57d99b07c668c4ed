/*
 * Lists the signed-in user's private message conversations and opens one when it is tapped.
 * onCreateView finds the list, then initData creates the backing list and adapter and starts a
 * POST to the message endpoint. The reply arrives asynchronously, is parsed with Gson and, when
 * its result is 0, is appended to the same list the adapter holds. Tapping a row posts that row's
 * parent_id to the read-state endpoint and starts PrivacyMsgActivity with the row's to_user_id,
 * without waiting for the reply. This class extends the support Fragment directly rather than
 * BaseFragment.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.PrivacyMsgActivity;
import com.zenroro.album.adapter.PrivacyMsgFLvAdapter;
import com.zenroro.album.obj.PrivacyObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.swiplistview.SwipeListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyMsgFragment extends Fragment {

    private SwipeListView mPullMsg;
    /**
     * Shared with the adapter by reference, so adding to it and then calling notifyDataSetChanged
     * is how rows appear.
     */
    private List<PrivacyObj.DataBean> mList;
    private PrivacyMsgFLvAdapter mAdapter;
    /**
     * Last down and up x positions seen by the touch listener, in the list's own coordinates.
     */
    int x_down=0;
    int x_up=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_msg, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new PrivacyMsgFLvAdapter(getActivity(),mList);
        // The request is asynchronous, so setting the adapter after it still works: the reply
        // fills mList later and then notifies the adapter.
        getData();
        mPullMsg.setAdapter(mAdapter);
    }
    private void getData() {
        Log.e("aaa","----获取私信地址------->"+ServerUrl.URL_PRIVATE+"?user_id="+Utils.getUserInfo().getId());

        RequestParams params = new RequestParams();
        params.put("user_id", Utils.getUserInfo().getId());
        // A failed request is ignored, which leaves the list as it was, empty on first load.
        HttpUtil.post(ServerUrl.URL_PRIVATE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                Log.e("aaa", "---获取私信返回------>" + responseString);
                Gson gson = new Gson();
                PrivacyObj privacyObj = gson.fromJson(responseString, PrivacyObj.class);
                // Only result 0 adds rows; any other result leaves the list unchanged.
                int result = privacyObj.getResult();
                    if (result == 0) {
                        List<PrivacyObj.DataBean> data = privacyObj.getData();
                        mList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void initView(View view) {
        mPullMsg = (SwipeListView) view.findViewById(R.id.lv_privacymsg);
        //监听
        mPullMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getReadState(mList.get(position).getParent_id(),mList.get(position).getTo_user_id());
                Intent intent = new Intent(getActivity(), PrivacyMsgActivity.class);
                // The conversation partner's id is passed to the activity under the "touserid"
                // extra.
                intent.putExtra("touserid",mList.get(position).getTo_user_id());
                startActivity(intent);
            }
        });
        //触摸事件
        mPullMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        x_down = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x_up = (int) event.getX();
                        break;
                }
                if(x_up-x_down>=0){
                }
                // Returning false lets the list keep handling every event, so scrolling, swiping
                // and item clicks still work after the positions are recorded.
                return false;
            }
        });
    }

    /**
     * 请求私信阅读状态
     */
    private void getReadState(String  parent_id,final String userid) {
        RequestParams params = new RequestParams();
        params.put("parent_id", parent_id);

        HttpUtil.post(ServerUrl.PRIVATEMSG_STATE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                Log.e("aaa", "------私信阅读状态-------->" + responseString);
                // A failed request is ignored, and a reply that is not valid JSON is printed and
                // dropped.
                try {
                    JSONObject jo1 = new JSONObject(responseString);
                    int result = jo1.getInt("result");
                    if(result==0){
                        String data = (String) jo1.get("data");
                        "1".equals(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
