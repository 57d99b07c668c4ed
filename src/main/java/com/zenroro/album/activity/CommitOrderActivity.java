/*
 * Receives the orders confirmed on the previous screen, shows their covers, a receiving address
 * and the price after the gift deduction, and pays for all of them at once. onCreate reads the
 * intent extras, then showAddress sets receiverId, the shared state that both pay buttons require.
 * Each payment method first posts the order ids, address and deduction to the server, then hands
 * the server's signed reply to the payment SDK. The Alipay result comes back from a worker thread
 * through mHandler, which on success notifies the order page by EventBus and returns to the main
 * tab screen.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.CommitOrderLvAdapter;
import com.zenroro.album.alipay.PayResult;
import com.zenroro.album.auto.Constants;
import com.zenroro.album.eventbus.obj.SecondEvent;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MineAddressListObj;
import com.zenroro.album.obj.ReceiveAddress;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单页面：确认订单后打开，显示订单中的相册、收货地址和金额。可以另选收货地址，
 * 再用支付宝或微信支付。支付成功后回到订单的待提交页。
 */
public class CommitOrderActivity extends SystemBarTintActivity implements View.OnClickListener {

    /**
     * Message.what value that carries the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for choosing an address on the address management page; onActivityResult checks
     * it together with the result code.
     */
    private static final int ADDRESS_REQUEST_CODE = 11;

    private ListView mLvCommitOrder;
    private CommitOrderLvAdapter mAdapter;
    private LinearLayout mLlAddress;
    private TextView mTvReceiver;
    private TextView mTvAddress;
    private TextView mTvTotal;
    private TextView mTvLwdk;
    private TextView mTvPay;
    private TextView mTvAlipay;
    private TextView mTvWechat;

    private ArrayList<Cover> commit;
    /**
     * One server id per order in commit; each is sent as its own orderId value when paying.
     */
    private ArrayList<String> orderId;
    /**
     * Id of the chosen receiving address; empty or null means none is chosen, which blocks both
     * payment buttons.
     */
    private String receiverId;
    private int totalPrice;
    /**
     * Gift deduction as a numeric string; it is sent unchanged as credit and subtracted from
     * totalPrice.
     */
    private String lwdx;
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_sure_order);
        // The app id has to be registered with the WeChat client before sendReq in payByWechat can
        // reach it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constants.WX_APP_ID);
        initView();

        Intent intent = getIntent();
        commit = intent.getParcelableArrayListExtra("commit");
        orderId = intent.getStringArrayListExtra("orderId");
        totalPrice = intent.getIntExtra("totalprice", 0);
        lwdx = intent.getStringExtra("lwdx");
        ReceiveAddress receiveAddress = intent.getParcelableExtra("receiveaddress");

        mAdapter = new CommitOrderLvAdapter(this, commit);
        mLvCommitOrder.setAdapter(mAdapter);

        // 确认订单时服务器给出的默认收货地址，用户没有地址时为空
        showAddress(receiveAddress.getReceiverId(), receiveAddress.getReceiverName(), receiveAddress.getReceiverMobile(),
                receiveAddress.getReceiverState(), receiveAddress.getReceiverCity(), receiveAddress.getReceiverDistrict(),
                receiveAddress.getReceiverAddress());

        mTvTotal.setText("商品总价：¥" + totalPrice);
        mTvLwdk.setText("礼物抵扣：-¥" + lwdx);
        // All three labels come from the intent values; the paid amount is recomputed by
        // getPayPrice rather than passed in.
        mTvPay.setText("实付款：¥" + getPayPrice());
    }

    /**
     * Binds the title bar itself instead of calling initHead, so back here always finishes the
     * activity rather than going through onBackPressed; mTitle has to be set before setTitleText.
     */
    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back_title);
        mTitle = (TextView) findViewById(R.id.title_txt);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText("提交订单");

        mLlAddress = (LinearLayout) findViewById(R.id.ll_commitorder_address);
        mTvReceiver = (TextView) findViewById(R.id.tv_commitorder_receiver);
        mTvAddress = (TextView) findViewById(R.id.tv_commitorder_address);
        mLvCommitOrder = (ListView) findViewById(R.id.lv_commitorder);
        mTvTotal = (TextView) findViewById(R.id.tv_commitorder_total);
        mTvLwdk = (TextView) findViewById(R.id.tv_commitorder_lwdk);
        mTvPay = (TextView) findViewById(R.id.tv_commitorder_pay);
        mTvAlipay = (TextView) findViewById(R.id.tv_commitorder_alipay);
        mTvWechat = (TextView) findViewById(R.id.tv_commitorder_wechat);

        mLlAddress.setOnClickListener(this);
        mTvAlipay.setOnClickListener(this);
        mTvWechat.setOnClickListener(this);
    }

    /**
     * The id is stored first because receiverId decides whether payment is allowed; an empty id
     * shows the prompt to choose an address and clears the address line.
     */
    private void showAddress(String id, String name, String mobile, String state, String city, String district, String address) {
        receiverId = id;
        if (TextUtils.isEmpty(receiverId)) {
            mTvReceiver.setText("请选择收货地址");
            mTvAddress.setText("");
        } else {
            mTvReceiver.setText("收货人：" + name + "  " + mobile);
            mTvAddress.setText("收货地址：" + state + " " + city + " " + district + " " + address);
        }
    }

    /**
     * 实付金额 = 总价 - 礼物抵扣
     */
    private int getPayPrice() {
        // lwdx must parse as an integer, otherwise Integer.valueOf throws NumberFormatException;
        // for example, totalPrice 150 and lwdx "30" give 120.
        return totalPrice - Integer.valueOf(lwdx).intValue();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_commitorder_address:
                Intent intent = new Intent(CommitOrderActivity.this, PersonInfoAddressManageActivity.class);
                // The chosen address comes back in onActivityResult under ADDRESS_REQUEST_CODE.
                startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                break;
            case R.id.tv_commitorder_alipay:
                // Both payment buttons check for an address before any request is made, so no
                // server call goes out without receiverId.
                if (TextUtils.isEmpty(receiverId)) {
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    payByAlipay();
                }
                break;
            case R.id.tv_commitorder_wechat:
                if (TextUtils.isEmpty(receiverId)) {
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    payByWechat();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付的参数：用户、订单号（每个订单一个orderId）、收货地址、礼物抵扣
     */
    private RequestParams getPayParams() {
        // Shared by both payment methods, which each add only their own amount field, plus the
        // client IP for WeChat.
        RequestParams params = new RequestParams();
        params.put("userId", Utils.getUserInfo().getId());
        for (int i = 0; i < orderId.size(); i++) {
            // add keeps every id as another value of the same orderId parameter, where put would
            // keep only the last one; two orders give two orderId values.
            params.add("orderId", orderId.get(i));
        }
        params.put("receiverId", receiverId);
        params.put("credit", lwdx);
        return params;
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        // The modal dialog blocks the screen until either callback dismisses it, so a second tap
        // cannot start another payment meanwhile.
        dialog.show();
        RequestParams params = getPayParams();
        // The server gets the amount as a string of the same integer shown as the paid price.
        params.put("total_amount", String.valueOf(getPayPrice()));
        HttpUtil.post(ServerUrl.payUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                Log.e("aaa", "--订单支付宝支付返回--->" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Any non-zero result shows the server's msg and stops before the payment SDK
                    // is called.
                    if (jsonObject.optInt("result") != 0) {
                        Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    //后台返回的orderInfo
                    final String data = jsonObject.getString("orderInfo");
                    // PayTask.payV2 blocks while the Alipay flow runs, so it cannot run on the
                    // main thread; its result map is posted back to mHandler for the UI work.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(CommitOrderActivity.this);
                            // true lets the SDK show its own loading indicator while it prepares
                            // the payment.
                            Map<String, String> result = alipay.payV2(data, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (JSONException e) {
                    // A missing orderInfo is only logged; the dialog is already dismissed, so the
                    // user sees no error.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void payByWechat() {
        dialog.show();
        RequestParams params = getPayParams();
        // The client IP from Utils.getIPAddress is sent only for WeChat payments.
        params.put("clientIp", Utils.getIPAddress(this));
        // Same amount as the Alipay path, sent under the name total_fee.
        params.put("total_fee", String.valueOf(getPayPrice()));
        HttpUtil.post(ServerUrl.wechatpayUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                Log.e("aaa", "--订单微信支付返回--->" + responseString);
                try {
                    JSONObject jo1 = new JSONObject(responseString);
                    if (jo1.optInt("result") != 0) {
                        Toast.makeText(getApplicationContext(), jo1.optString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every field is copied from the server's signed reply; a missing key throws
                    // JSONException and nothing is sent to WeChat.
                    PayReq req = new PayReq();
                    req.appId = jo1.getString("appid");
                    req.partnerId = jo1.getString("partnerid");
                    req.prepayId = jo1.getString("prepayid");
                    req.nonceStr = jo1.getString("noncestr");
                    req.timeStamp = jo1.getString("timestamp");
                    req.packageValue = jo1.getString("package");
                    req.sign = jo1.getString("sign");
                    // Only hands the request to the WeChat client; the outcome is not delivered to
                    // mHandler, which handles only the Alipay result.
                    msgApi.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(CommitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // 订单页切到待提交
                        EventBus.getDefault().post(new SecondEvent("支付成功"));
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
                        // MainTabActivity, so the payment pages leave the back stack.
                        startActivity(new Intent(CommitOrderActivity.this, MainTabActivity.class).putExtra("aaa", "a").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        // Any status other than 9000 is reported as a failure, and the page stays
                        // open for another try.
                        Toast.makeText(CommitOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址管理页点选一个地址后以11返回
        if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 11) {
            // Only the fields needed for display, and the id for receiverId, are taken from the
            // chosen address.
            MineAddressListObj address = data.getParcelableExtra("mineAddressListObj");
            showAddress(address.getId(), address.getReceiverName(), address.getReceiverMobile(), address.getReceiverState(),
                    address.getReceiverCity(), address.getReceiverDistrict(), address.getReceiverAddress());
        }
    }
}
