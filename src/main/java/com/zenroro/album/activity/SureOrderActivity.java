/*
 * Shows an order confirmation screen for the print items passed in the "print" extra, sums their
 * prices into totalPrice, and submits them as one order request. onCreate fills the list and the
 * total. Tapping the gift row opens GiftChangeActivity with totalPrice, and the amount it returns
 * is written into mTvLwdk. Tapping the confirm text posts every item as indexed order fields. On a
 * successful reply, the receiver address and order ids are read from the response and handed to
 * CommitOrderActivity with the items, totalPrice and the mTvLwdk text.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.SureOrderLvAdapter;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.ReceiveAddress;
import com.zenroro.album.obj.SureOrder;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SureOrderActivity extends SystemBarTintActivity  implements View.OnClickListener{

    private ListView mLvSureOrder;
    private TextView mTvSureOrder;
    private SureOrderLvAdapter mAdapter;
    /**
     * Items from the "print" extra, shared by the adapter, the price sum, the order request and
     * the next screen.
     */
    private ArrayList<Cover> print;
    private LinearLayout mLlLwdx;
    private TextView mTvLwdk;
    /**
     * Sum of all item prices as integers, built once in onCreate; it starts at 0, so an empty list
     * gives 0.
     */
    private int totalPrice=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_sure_order);
        initView();
        initListener();
        Intent intent = getIntent();
        print = intent.getParcelableArrayListExtra("print");
        Log.e("aaa", "---------sureorderactivity----->" + print.toString());

        mAdapter = new SureOrderLvAdapter(SureOrderActivity.this,print);
        mLvSureOrder.setAdapter(mAdapter);

        // Each price string is parsed as a whole number; for example, prices "30" and "20" give
        // totalPrice 50. A price with decimals or other text makes Integer.valueOf throw
        // NumberFormatException.
        for (int i=0;i<print.size();i++) {
            String price = print.get(i).getPrice();
            Integer integer = Integer.valueOf(price);
            totalPrice += integer.intValue();
        }
        Log.e("aaa","---totalPrice---->"+totalPrice);

    }

    private void initListener() {
        mTvSureOrder.setOnClickListener(this);
        mLlLwdx.setOnClickListener(this);
    }


    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back_title);
        mTitle = (TextView) findViewById(R.id.title_txt);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleText("确认订单");
        mTvSureOrder = (TextView) findViewById(R.id.tv_sureorder);
        mLvSureOrder = (ListView) findViewById(R.id.lv_sureorder);
        mLlLwdx = (LinearLayout) findViewById(R.id.ll_sureorder_lwdx);
        mTvLwdk = (TextView) findViewById(R.id.tv_sureorder_lwdk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sureorder:
                RequestParams params = new RequestParams();
                // Builds indexed fields order[0]..., order[1]... with one group per print entry.
                // num is always 1, so totalFee equals price. userId is put under the same key on
                // each pass, and an empty print list sends no fields at all.
                for (int i=0;i<print.size();i++) {
                    params.put("userId",Utils.getUserInfo().getId());
                    params.put("order["+i+"].num",1);
                    params.put("order["+i+"].price",print.get(i).getPrice());
                    params.put("order["+i+"].totalFee",print.get(i).getPrice());
                    params.put("order["+i+"].style",print.get(i).getSize());
                    params.put("order["+i+"].title",print.get(i).getName());
                    params.put("order["+i+"].buyerMessage",print.get(i).getCaizhi());
                }



                HttpUtil.post(ServerUrl.orderUrl, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                            throwable) {

                        Log.e("aaa", "-----错误信息---->" + statusCode+responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("aaa","---确认订单返回------->"+responseString);
                        try {
                            JSONObject jo1 = new JSONObject(responseString);
                            int result = jo1.getInt("result");
                            // Only result 0 continues; any other result, or a JSONException from a
                            // missing key, leaves the user on this screen.
                            if (result == 0) {

                                Gson gson = new Gson();
                                // Gson and the raw JSONObject both read the same nested data.data
                                // object: Gson for the receiver fields, the JSONObject for the
                                // order list.
                                SureOrder.DataBeanX.DataBean receiver = gson.fromJson(responseString, SureOrder.class).getData().getData();

                                List<String> listOrder = new ArrayList<String>();
                                JSONObject data1 = jo1.getJSONObject("data").getJSONObject("data");
                                String receiverName = receiver.getReceiverName();
                                String receiverMobile = receiver.getReceiverMobile();
                                String receiverState = receiver.getReceiverState();
                                String receiverCity = receiver.getReceiverCity();
                                String receiverDistrict = receiver.getReceiverDistrict();
                                String receiverAddress = receiver.getReceiverAddress();
                                String receiverId = receiver.getReceiverId();
                                // The third and last constructor arguments are passed as empty
                                // strings.
                                ReceiveAddress receiveAddress = new ReceiveAddress(receiverId, receiverName, "", receiverMobile, receiverState, receiverCity, receiverDistrict, receiverAddress, "");

                                JSONArray list = data1.getJSONArray("list");
                                for (int i=0;i<list.length();i++) {
                                    JSONObject jo3 = list.getJSONObject(i);
                                    // Each orderId must be a JSON string, otherwise the cast
                                    // throws ClassCastException.
                                    String orderId = (String) jo3.get("orderId");
                                    listOrder.add(orderId);
                                }
                                // The gift amount is read back from mTvLwdk; for example, "10"
                                // with totalPrice 50 gives ss "40". ss is only logged, and the
                                // next screen gets totalPrice and this text separately. Empty or
                                // non-numeric text makes Integer.valueOf throw.
                                String trim = mTvLwdk.getText().toString().trim();
                                Integer integer = Integer.valueOf(trim);
                                String ss = String.valueOf(totalPrice - integer.intValue());
                                Log.e("aaa", "---total--ss-->" +ss);

                                Intent intent = new Intent(SureOrderActivity.this, CommitOrderActivity.class);
                                intent.putParcelableArrayListExtra("commit", print);
                                intent.putStringArrayListExtra("orderId", (ArrayList<String>) listOrder);
                                intent.putExtra("receiveaddress", receiveAddress);
                                intent.putExtra("totalprice",totalPrice);
                                intent.putExtra("lwdx",trim);

                                startActivity(intent);



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                break;
            case R.id.ll_sureorder_lwdx:
                // Sends the current totalPrice; the reply comes back to onActivityResult under
                // request code 11.
                Intent intent = new Intent(SureOrderActivity.this, GiftChangeActivity.class);
                intent.putExtra("price", totalPrice);
                startActivityForResult(intent, 11);
                break;
            default:

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 with result code 22 updates the amount, and a missing "total" extra
        // writes 0.
        if (requestCode == 11 && resultCode == 22) {
            int total = data.getIntExtra("total", 0);
            Log.e("aaa", "---klllllllllll---->" + total);
            mTvLwdk.setText(total + "");
        }
    }
}
