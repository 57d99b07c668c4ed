/*
 * Shows the user's messages in a list filled from the server. Tapping a row posts a status request
 * for that message; on success the list is cleared and loaded again. For message types "0", "2"
 * and "3" the tap also fetches the linked magazine and opens its detail screen. mList is the one
 * list shared by the adapter and the click handler, so a row position indexes straight into it. A
 * touch listener records where each press starts and ends without consuming the event.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.adapter.MsgFLvAdapter;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.NewMsg;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表碎片
 */

public class MsgFragment extends Fragment {

    /**
     * Backing list handed to the adapter. The same instance is kept for the fragment's life, so
     * notifyDataSetChanged reflects every add and clear.
     */
    private List<NewMsg.DataBean> mList;
    private MsgFLvAdapter mAdapter;
    private ListView mPullMsg;
    private MagazineItemObj magazineItemObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new MsgFLvAdapter(getActivity(), mList);
        // The request is asynchronous: its rows are appended to mList later, so setting the
        // adapter afterwards still shows them.
        getData();
        mPullMsg.setAdapter(mAdapter);

    }

    private void getData() {
        Log.e("aaa", "----获取消息地址------->" + ServerUrl.URL_MESSAGE + "/user_id=" + Utils.getUserInfo().getId());
        RequestParams params = new RequestParams();
        // The user id comes from Utils.getUserInfo() and is sent as "user_id".
        params.put("user_id", Utils.getUserInfo().getId());
        HttpUtil.post(ServerUrl.URL_MESSAGE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.e("aaa", "---获取消息返回------>" + responseString);
                Gson gson = new Gson();
                NewMsg msgObj = gson.fromJson(responseString, NewMsg.class);
                int result = msgObj.getResult();
                // Only result 0 adds rows; other results and failures leave the list unchanged.
                if (result == 0) {
                    List<NewMsg.DataBean> data = msgObj.getData();

                    // Rows are appended, not replaced, so a caller that wants a fresh list clears
                    // mList first, as the click handler does.
                    mList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void initView(View view) {
        mPullMsg = (ListView) view.findViewById(R.id.lv_msg);
        mPullMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RequestParams params = new RequestParams();
                // Position i indexes mList directly, because the adapter wraps that list.
                params.put("message_id", mList.get(i).getMessage_id());
                HttpUtil.post(ServerUrl.URL_MSGSTATUS, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        Log.e("aaa", "----获取消息更新返回----->" + responseString);
                        try {
                            JSONObject jo = new JSONObject(responseString);
                            int result = jo.getInt("result");
                            if (result == 0) {
                                // Clearing before the reload stops getData's append from
                                // duplicating every row.
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                getData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Log.e("aaa", "--得到杂志id---->" + mList.get(i).getMagazines_id() + mList.get(i).getMessage_type());
                // Only message types "0", "2" and "3" link to a magazine; other types get just the
                // status update.
                switch (mList.get(i).getMessage_type()) {
                    case "3":
                    case "2":
                    case "0":
                        int magazines_id = mList.get(i).getMagazines_id();
                        getMagazinesObj(magazines_id);
                        break;

                }

            }
        });


        mPullMsg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN 记录按下时的横坐标，ACTION_UP 记录抬起时的横坐标
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x_down = (int) motionEvent.getX();

                        break;
                    case MotionEvent.ACTION_UP:
                        x_up = (int) motionEvent.getX();

                        break;

                }
                if (x_up - x_down >= 0) {

                }
                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }

        });
    }


    /**
     * Horizontal positions in pixels of the last press and release, written by the touch listener.
     */
    int x_down = 0;
    int x_up = 0;

    private void getMagazinesObj(int magazines_id) {

        RequestParams params = new RequestParams();
        // Fetches one magazine by its id.
        params.put("id", magazines_id);

        HttpUtil.post(ServerUrl.MAGAZINES_OBJ, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "----得到杂志详情------>" + responseString);

                Gson gson = new Gson();

                try {
                    JSONObject jo1 = new JSONObject(responseString);

                    // Here the result field is read as a string and compared with "0", unlike the
                    // integer read in MineFragment.
                    String result = (String) jo1.get("result");
                    // 已离开消息页时不再打开
                    if ("0".equals(result) && getActivity() != null) {
                        JSONObject data = jo1.getJSONObject("data");

                        // The data object is turned back into JSON text so Gson can map it onto
                        // MagazineItemObj.
                        magazineItemObj = gson.fromJson(data.toString(), MagazineItemObj.class);

                        Intent intent = new Intent(getActivity(), MagazineInfoActivity.class);
                        Log.e("aaa", "--rttttf--->" + magazineItemObj.toString());
                        // The magazine goes to the detail screen as the "data" extra, so
                        // MagazineItemObj must be a type that an Intent extra can carry.
                        intent.putExtra("data", magazineItemObj);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
