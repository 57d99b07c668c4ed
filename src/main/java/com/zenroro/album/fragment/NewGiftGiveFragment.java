/*
 * Presents a grid of gifts supplied through the arguments, lets the user pick one and a quantity,
 * buys it with credit, and then sends it to the user named by the "userid" argument. createView
 * shows the current credit through getUserInfoNum and wires the recharge link, the plus and minus
 * buttons and submit. Selection lives in each item's selected flag, which onItemClick sets.
 * requestMineGiftBuy finds the selected item and posts the purchase; on result 0 it calls
 * viewGiftClick, which posts the present request and, on success, removes this fragment with a
 * slide-out animation. The quantity is kept as text in gift_num and parsed with Utils.parseNum
 * each time it is used.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MineCreditActivity;
import com.zenroro.album.adapter.GiftGiveAdapter;
import com.zenroro.album.obj.BaseObj;
import com.zenroro.album.obj.GiftListObj;
import com.zenroro.album.obj.MineUserNumObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpacingItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

/**
 * 赠送礼物的fragment
 */

public class NewGiftGiveFragment extends BaseFragment implements GiftGiveAdapter.onItemClickListener,
        View.OnClickListener {

    /**
     * List taken from the arguments and shared with the adapter; onItemClick changes the selected
     * flags in place.
     */
    private List<GiftListObj.GiftListItemObj> data;
    private GiftGiveAdapter adapter;
    private TwoWayView gift_list;
    private EditText gift_num;
    private TextView gift_add;
    private TextView gift_minus;
    private TextView gift_submit;
    private TextView mTvRecharge;
    /**
     * Recipient id. It is sent as "sendId" and compared with the current user to stop gifts to
     * oneself.
     */
    private String mUserid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gift list and the recipient come only from the arguments, so the fragment must be
        // created with both "data" and "userid".
        data = getArguments().getParcelableArrayList("data");
        mUserid = getArguments().getString("userid");
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_gift_give, container, false);


        gift_list = (TwoWayView) convertView.findViewById(R.id.gift_list);
        gift_minus = (TextView) convertView.findViewById(R.id.gift_minus);
        gift_add = (TextView) convertView.findViewById(R.id.gift_add);
        gift_num = (EditText) convertView.findViewById(R.id.gitf_num);
        gift_submit = (TextView) convertView.findViewById(R.id.magazin_gift);
        mTvRecharge = (TextView) convertView.findViewById(R.id.tv_giftgive_recharge);


        // The credit request starts before the listeners are attached; its callback writes into
        // mTvRecharge, which has already been looked up above.
        getUserInfoNum();


        //充值


        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的充值界面
                Intent intent = new Intent(getContext(), MineCreditActivity.class);
                // Opens the recharge screen with the current user id and a fixed mineCredit of
                // "0".
                intent.putExtra("userId", Utils.getUserInfo().getId());
                intent.putExtra("mineCredit", "0");
                startActivity(intent);
            }
        });

        //点击数量输入框时获取焦点
        gift_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_num.requestFocus();
                gift_num.setFocusable(true);
            }
        });


        gift_add.setOnClickListener(this);
        gift_minus.setOnClickListener(this);
        gift_submit.setOnClickListener(this);

        // The default quantity is 1, the lowest value that submit accepts.
        gift_num.setText("1");

        gift_list.setHasFixedSize(true);
        gift_list.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        gift_list.addItemDecoration(new SpacingItemDecoration(10, 20));

        adapter = new GiftGiveAdapter(context, data);
        gift_list.setAdapter(adapter);

        adapter.setListener(this);

        return convertView;
    }


    /**
     * 请求用户的中的积分接口
     */

    public void getUserInfoNum() {
        // Fetches the user's credit and shows it in the recharge link with any fractional part
        // dropped: "120.50" shows as "充值 > 120", and "80" shows unchanged. A null object, null
        // data or empty credit leaves the text as it is, and a network failure shows a toast.
        RequestParams params = new RequestParams();
        params.put("userId", Utils.getUserInfo().getId());

        HttpUtil.post(ServerUrl.GET_MINE_USER_NUM, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "---fffffffffffff---->" + responseString);
                MineUserNumObj obj = new Gson().fromJson(responseString, MineUserNumObj.class);
                if (obj != null && obj.getData() != null) {
                    String mineCredit = obj.getData().getCredit();
                    if (!TextUtils.isEmpty(mineCredit)) {
                        int dot = mineCredit.indexOf(".");
                        mTvRecharge.setText("充值 > " + (dot >= 0 ? mineCredit.substring(0, dot) : mineCredit));
                    }
                }
            }
        });


    }


    /**
     * Single selection: every flag is cleared except the one at position, so tapping index 2 in a
     * list of four leaves only index 2 true. The quantity field is then set to that item's num, or
     * "1" when num is empty.
     */
    @Override
    public void onItemClick(View view, int position) {

        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).setSelected(true);
            } else {
                data.get(i).setSelected(false);
            }
        }
        adapter.refreshList(data);
        gift_num.setText(TextUtils.isEmpty(data.get(position).getNum()) ? "1" : data.get(position).getNum());
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; submit, plus and minus are the three views registered with this
        // listener.
        switch (v.getId()) {
            case R.id.magazin_gift:
                //在线请求礼品的接口
                requestMineGiftBuy();
                break;
            case R.id.gift_minus:
                viewMinusClick();
                break;
            case R.id.gift_add:
                viewAddClick();
                break;
        }
    }


    /**
     * 请求礼品的接口
     */


    public void requestMineGiftBuy() {
        // The loop leaves i at the first selected index, or at data.size() when nothing is
        // selected, and that value is tested below. For example, four items with none selected
        // give i = 4 and the "please choose a gift" toast.
        int i = 0;
        for (i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                break;
            }
        }
        // The quantity is parsed before the checks, and any value below 1 is rejected with a
        // toast.
        final int num = Utils.parseNum(gift_num.getText().toString());
        if (i == data.size()) {
            Toast.makeText(context.getApplicationContext(), "请选择礼品", Toast.LENGTH_LONG).show();
        } else if (num < 1) {
            Toast.makeText(context.getApplicationContext(), "请输入礼物数量", Toast.LENGTH_LONG).show();
        } else {
            final GiftListObj.GiftListItemObj itemObj = data.get(i);
            RequestParams params = new RequestParams();
            params.put("userId", Utils.getUserInfo().getId());
            // credit carries the item's unit price, and the quantity travels separately in
            // gifts[0].num.
            params.put("credit", itemObj.getPrice());
            // Indexed field names send a one-element gifts array holding the chosen gift's id and
            // count.
            params.put("gifts[0].id", itemObj.getId());
            params.put("gifts[0].num", num);
            Log.e("aaa", "---dddddddddd--->" + Utils.getUserInfo().getId() + "===" + itemObj.getPrice() + "===" + itemObj.getId() + "==" + num);


            HttpUtil.post(ServerUrl.URL_GIFT_LIWUBUY, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {


                    Log.e("aaa", "-----积分兑换礼物返回---->" + responseString);
                    BaseObj obj = new Gson().fromJson(responseString, BaseObj.class);

                    // Only result 0 continues to the balance update and the gift; any other result
                    // ends here without a message.
                    if (obj.getResult() == 0) {


                        // The balance update sits in its own try block, so a malformed data block
                        // is only logged and the purchased item and count still go to
                        // viewGiftClick.
                        try {
                            JSONObject jo = new JSONObject(responseString);

                            // The new balance is read from data.data in the raw JSON and shown as
                            // received, without the decimal trimming that getUserInfoNum applies.
                            String data = jo.getJSONObject("data").getString("data");
                            mTvRecharge.setText("充值 > " + data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //兑换成功后赠送所兑换的礼物
                        viewGiftClick(itemObj, num);
                    }

                }
            });
        }
    }


    //赠送礼物
    private void viewGiftClick(GiftListObj.GiftListItemObj bought, int num) {
        // Requires a selection to exist again. The item given is the bought parameter, not the
        // current selection, so a tap made while the purchase was in flight does not change what
        // is sent.
        int i = 0;
        for (i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                break;
            }
        }
        if (i == data.size()) {
            Toast.makeText(context.getApplicationContext(), "请选择礼品", Toast.LENGTH_LONG).show();
        } else {
            // The sender id sent as userId comes from the stored preferences JSON, while the
            // self-gift check below uses Utils.getUserInfo().
            UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).
                    getUserInfo(), UserInfo.class);
            GiftListObj.GiftListItemObj itemObj = bought;
            RequestParams params = new RequestParams();
            params.put("sendId", mUserid);
            params.put("userId", userInfo.getId());
            params.put("gifts[0].id", itemObj.getId());
            params.put("gifts[0].num", num);
            params.put("gifts[0].title", itemObj.getTitle());
            Log.e("aaa", "-----Utils.getUserInfo().getId()--->" + Utils.getUserInfo().getId());
            Log.e("aaa", "-----礼物赠送参数---userId-fff-->" + userInfo.getId() + "==sendId===" + mUserid + "==gifts[0].id==" + itemObj.getId() + "gifts[0].num" + num + "--gifts[0].title----->" + itemObj.getTitle());

            //赠送给自己
            if (Utils.getUserInfo().getId().equals(mUserid)) {
                Toast.makeText(context.getApplicationContext(), "不可以送礼物给自己", Toast.LENGTH_SHORT).show();

            } else {
                Log.e("aaa", "-----Utils.getUserInfo().getId()--->" + Utils.getUserInfo().getId());
                Log.e("aaa", "-----礼物赠送参数---userId--->" + itemObj.getUserId() + "==sendId===" + userInfo.getId() + "==gifts[0].id==" + itemObj.getId() + "gifts[0].num" + num + "--gifts[0].title----->" + itemObj.getTitle());


                HttpUtil.post(ServerUrl.MAGAZINE_GIFT_PRESENT_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(context.getApplicationContext(), "礼物赠送失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("aaa", "the gift present response is " + responseString);
                        org.json.JSONObject jo = null;
                        try {
                            jo = new org.json.JSONObject(responseString);
                            int result = jo.getInt("result");
                            // On result 0 the fragment shows a success toast and removes itself;
                            // any other result shows the server's msg. A JSON parse error is only
                            // logged.
                            if (result == 0) {
                                Toast.makeText(context.getApplicationContext(), "礼物赠送成功", Toast.LENGTH_LONG).show();

                                // 已离开页面时不再移除
                                if (getActivity() != null) {
                                    // commitAllowingStateLoss lets the removal go through even if
                                    // the activity has already saved its state by the time the
                                    // response arrives, where a plain commit would throw.
                                    FragmentTransaction fragmentTransaction = NewGiftGiveFragment.this.
                                            getActivity().getSupportFragmentManager().beginTransaction();

                                    // Custom animations must be set before remove so that the
                                    // removal uses the bottom_out animation.
                                    fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                                    fragmentTransaction.remove(NewGiftGiveFragment.this).commitAllowingStateLoss();
                                }

                                jo.getJSONObject("data").getString("image");

                                Log.e("aaa", "---gift_num.getText().toString()--->" + gift_num.getText().toString());

                            } else {
                                Toast.makeText(context.getApplicationContext(), jo.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }

        }
    }


    //设置单击"+"
    private void viewAddClick() {
        // Adds one to the parsed quantity, so "3" becomes "4"; no upper limit is applied.
        String gif_num = gift_num.getText().toString();
        int num = Utils.parseNum(gif_num);

        num = num + 1;
        gift_num.setText("" + num);
    }

    //设置单击"-"
    private void viewMinusClick() {
        // Subtracts one but never goes below 1: "3" becomes "2", "1" stays "1", and anything that
        // parses to 0 or less becomes "1".
        String gif_num = gift_num.getText().toString();
        int num = Utils.parseNum(gif_num);

        if (num > 1) {
            num = num - 1;
        } else {
            num = 1;
        }

        gift_num.setText("" + num);
    }
}
