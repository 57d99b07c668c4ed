/*
 * Lets the user pick one gift from a list passed in the fragment arguments, choose a quantity, and
 * give that gift to the user whose id arrives as "userid". Giving is a two-step chain: a purchase
 * request first spends the sender's credit on the gift, and only when it answers with result 0
 * does viewGiftClick send a second request that presents the gift to the recipient. The current
 * choice lives in the shared data list as a selected flag on each item; the adapter draws it and
 * both request steps scan for it. After a successful present it posts a FirstEvent with the gift
 * image and quantity on the default EventBus and backs out of the hosting activity. A balance
 * request made while the view is built fills the recharge label.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenroro.album.eventbus.obj.FirstEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpacingItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

/**
 * Acts as the click listener for the gift grid items and for the add, minus and submit buttons,
 * routing them by view id in onClick.
 */
public class GiftGiveFragment extends BaseFragment implements GiftGiveAdapter.onItemClickListener, View.OnClickListener {
    private TwoWayView gift_list;
    private GiftGiveAdapter adapter;
    /**
     * The same list object is handed to the adapter, so selection flags set here are what the grid
     * shows after refreshList.
     */
    private List<GiftListObj.GiftListItemObj> data;
    private TextView gift_minus;
    private TextView gift_add;
    private EditText gift_num;
    private TextView gift_submit;

    private TextView mTvRecharge;

    /**
     * The recipient's id; it is compared with the logged-in user's id to refuse gifts to oneself.
     */
    private String mUserid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a parcelable list under "data" and
        // the recipient id under "userid"; with no arguments at all getArguments() returns null
        // and this line throws.
        data = getArguments().getParcelableArrayList("data");
        mUserid = getArguments().getString("userid");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView =inflater.inflate(R.layout.fragment_gift_give, container, false);
        gift_list= (TwoWayView) convertView.findViewById(R.id.gift_list);
        gift_minus= (TextView) convertView.findViewById(R.id.gift_minus);
        gift_add= (TextView) convertView.findViewById(R.id.gift_add);
        gift_num= (EditText) convertView.findViewById(R.id.gitf_num);
        gift_submit= (TextView) convertView.findViewById(R.id.magazin_gift);

        mTvRecharge = (TextView) convertView.findViewById(R.id.tv_giftgive_recharge);

        // Runs after mTvRecharge is found, because the async callback writes the balance into that
        // label.
        getUserInfoNum();

        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MineCreditActivity.class);
                intent.putExtra("userId", Utils.getUserInfo().getId());
                intent.putExtra("mineCredit","0");
                startActivity(intent);
            }
        });


        // Tapping the quantity field gives it focus so the user can type a count directly.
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
        // Starts at 1, so submitting without editing passes the num < 1 check in
        // requestMineGiftBuy.
        gift_num.setText("1");
        gift_list.setHasFixedSize(true);
        gift_list.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        gift_list.addItemDecoration(new SpacingItemDecoration(10, 20));
        adapter=new GiftGiveAdapter(context,data);
        gift_list.setAdapter(adapter);
        adapter.setListener(this);

        return convertView;
    }



    //获取并显示余额
    public void getUserInfoNum(){
        RequestParams mParams = new RequestParams();
        mParams.put("userId",Utils.getUserInfo().getId());
        // The request is asynchronous; a failure shows the network error toast, and the label
        // keeps its previous text.
        HttpUtil.post(ServerUrl.GET_MINE_USER_NUM,mParams,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("aaa","---ssssssssss---->"+s);
                MineUserNumObj numObj=new Gson().fromJson(s,MineUserNumObj.class);
                // The label changes only when the response parses, has a data object and carries a
                // non-empty credit; for example a credit of "120" shows "充值 > 120".
                if (numObj!=null&&numObj.getData()!=null){
                    String mineCredit=numObj.getData().getCredit();
                    Log.e("aaa","----mineCredit---->"+mineCredit);
                    if (!TextUtils.isEmpty(mineCredit)){
                        mTvRecharge.setText("充值 > "+ mineCredit);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Leaves exactly one item selected: tapping position 2 in a list of four sets the flags to
        // false, false, true, false.
        for (int i=0;i<data.size();i++){
            if (i==postion){
                data.get(i).setSelected(true);
            }else{
                data.get(i).setSelected(false);
            }
        }
        adapter.refreshList(data);
        // Resets the quantity to the tapped item's own num, or to "1" when that is empty.
        gift_num.setText(TextUtils.isEmpty(data.get(postion).getNum())? "1" : data.get(postion).getNum());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.magazin_gift:
                // Self-gifting is stopped here before any credit is spent.
                if (Utils.getUserInfo().getId().equals(mUserid)) {
                    Toast.makeText(getActivity(), "不可以送礼物给自己", Toast.LENGTH_SHORT).show();
                } else {
                    requestMineGiftBuy();
                }
                break;
            case R.id.gift_minus:
                viewMinusClick();
                break;
            case R.id.gift_add:
                viewAddClick();
                break;
        }
    }

    //兑换礼物
    public void requestMineGiftBuy(){
        // i is declared outside the loop so it keeps the index of the first selected item after
        // the break; if it reaches data.size(), no item is selected.
        int i = 0;
        for(i=0;i<data.size();i++){
            GiftListObj.GiftListItemObj it = data.get(i);
            if(it.isSelected() == true){
                break;
            }
        }
        final int num = Utils.parseNum(gift_num.getText().toString());
        if(i == data.size()){
            Toast.makeText(context.getApplicationContext(), "请选择礼品", Toast.LENGTH_LONG).show();
        }else if(num < 1){
            Toast.makeText(context.getApplicationContext(), "请输入礼物数量", Toast.LENGTH_LONG).show();
        }else{
            // Final so the response callback can pass this same item on to the present step.
            final GiftListObj.GiftListItemObj it = data.get(i);
            RequestParams params = new RequestParams();
            params.put("userId",Utils.getUserInfo().getId());
            // Sends the unit price as credit, with the count sent separately under gifts[0].num.
            params.put("credit",it.getPrice());
            // The indexed names gifts[0].id and gifts[0].num describe a gift list with a single
            // entry.
            params.put("gifts[0].id",it.getId());
            params.put("gifts[0].num",num);
            Log.e("aaa","---dddddddddd--->"+Utils.getUserInfo().getId()+"==="+it.getPrice()+"==="+it.getId()+"=="+num);
            HttpUtil.post(ServerUrl.URL_GIFT_LIWUBUY,params,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(getActivity(), R.string.network_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("aaa","-----积分兑换礼物返回---->"+s);
                    BaseObj base=new Gson().fromJson(s,BaseObj.class);
                    // Only result 0 continues to the present step; any other result ends the chain
                    // without a message.
                    if (base.getResult()==0){
                        String balance=null;
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            JSONObject dataObject=jsonObject.getJSONObject("data");
                            // The new balance is read from data.data and shown. If parsing fails
                            // the label keeps the old value, but the present step still runs
                            // because that call sits outside the try.
                            balance=dataObject.getString("data");
                            mTvRecharge.setText("充值 > " + balance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //兑换成功后赠送所兑换的礼物
                        viewGiftClick(it, num);
                    }
                }
            });
        }
    }
    /**
     * This is the second step, called only after a successful purchase; the bought item is passed
     * in rather than taken from the selection, and num is final so the response callback can use
     * it.
     */
    private void viewGiftClick(GiftListObj.GiftListItemObj bought, final int num){
        int i = 0;
        for(i=0;i<data.size();i++){
            GiftListObj.GiftListItemObj it = data.get(i);
            if(it.isSelected() == true){
                break;
            }
        }
        if(i == data.size()){
            Toast.makeText(context.getApplicationContext(), "请选择礼品", Toast.LENGTH_LONG).show();
        }else{
            // The sender id comes from the user-info JSON kept in shared preferences, while the
            // self-gift check below uses Utils.getUserInfo().
            UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
            GiftListObj.GiftListItemObj it = bought;
            RequestParams params = new RequestParams();
            // Here sendId carries the recipient and userId the sender.
            params.put("sendId",mUserid);
            params.put("userId",userInfo.getId());
            params.put("gifts[0].id",it.getId());
            params.put("gifts[0].num",num);
            params.put("gifts[0].title",it.getTitle());
            Log.e("aaa", "-----Utils.getUserInfo().getId()--->" + Utils.getUserInfo().getId());
            Log.e("aaa", "-----礼物赠送参数---userId-fff-->" + userInfo.getId() + "==sendId===" + mUserid + "==gifts[0].id==" + it.getId() + "gifts[0].num" + num+"--gifts[0].title----->"+it.getTitle());
            if (Utils.getUserInfo().getId().equals(mUserid)) {
                Toast.makeText(getActivity(), "不可以送礼物给自己", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("aaa", "-----Utils.getUserInfo().getId()--->" + Utils.getUserInfo().getId());
                Log.e("aaa", "-----礼物赠送参数---userId--->" + it.getUserId() + "==sendId===" + userInfo.getId() + "==gifts[0].id==" + it.getId() + "gifts[0].num" + num+"--gifts[0].title----->"+it.getTitle());
                HttpUtil.post(ServerUrl.MAGAZINE_GIFT_PRESENT_URL,params,new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Toast.makeText(context.getApplicationContext(), "礼物赠送失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("aaa", "the gift present response is "+s);
                        try {
                            JSONObject jo1 = new JSONObject(s);
                            int result = jo1.getInt("result");
                            // On result 0 it reads data.image, posts it with the count as a string
                            // (for example 3 becomes "3"), and then leaves the screen.
                            if(result==0){
                                Toast.makeText(context.getApplicationContext(), "礼物赠送成功", Toast.LENGTH_LONG).show();
                                JSONObject jo2 = jo1.getJSONObject("data");
                                String img = jo2.getString("image");
                                Log.e("aaa", "---gift_num--->" + num);
                                EventBus.getDefault().post(new FirstEvent(img,num+""));
                                // The screen is closed through onBackPressed only when the context
                                // is an Activity.
                                if(context instanceof Activity){
                                    Activity a = (Activity)context;
                                    a.onBackPressed();
                                }
                            }else{
                                // A non-zero result shows the server's msg text as the toast.
                                Toast.makeText(context.getApplicationContext(), jo1.getString("msg"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    private void viewAddClick(){
        String num = gift_num.getText().toString();
        int iNum = Utils.parseNum(num);
        // There is no upper limit; each tap adds one to the parsed value.
        iNum++;
        gift_num.setText(iNum +"");
    }
    private void viewMinusClick(){
        String num = gift_num.getText().toString();
        int iNum = Utils.parseNum(num);
        // Keeps the count at least 1: 3 becomes 2, and any parsed value of 1 or less becomes 1.
        if (iNum > 1)
            iNum--;
        else iNum = 1;
        gift_num.setText(iNum +"");
    }
}
