/*
 * Shows the user's diamond balance and a grid of recharge packages, and starts a payment through
 * Alipay or WeChat for the chosen package. onCreate registers the WeChat API, builds the
 * three-column grid, loads the packages and wires the pay button. onResume reloads the balance
 * each time the screen returns. Tapping a package calls payListenerible, which stores its money
 * and credit. The pay button then opens a bottom popup whose two options each post to a backend
 * order endpoint. The Alipay path runs PayTask on a worker thread and posts the result to mHandler
 * on the main thread. The WeChat path builds a PayReq from the server's JSON and passes it to
 * msgApi.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.AlbumApplication;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineCreditAdapter;
import com.zenroro.album.alipay.PayResult;
import com.zenroro.album.obj.MineCreditPayListObj;
import com.zenroro.album.obj.MineCreditPayObj;
import com.zenroro.album.obj.MineUserNumObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的钻石界面
 */
public class MineCreditActivity extends SystemBarTintActivity implements MineCreditAdapter.OnPayListenerible{
    private TextView mineCreditTv = null;
    private RecyclerView recyclerView = null;
    private MineCreditAdapter adapter = null;
    private TextView payTv = null;

    private Context context = null;
    private String userId = null;
    /**
     * Seeded from the intent extra, then overwritten by the getUserInfoNum response. The text view
     * only ever shows the server value.
     */
    private String mineCredit = null;
    private PopupWindow popWnd;
    /**
     * money and credit are set only in payListenerible. The pay button checks that credit is
     * non-empty before it opens the popup.
     */
    private String money;
    private String credit;

    protected List<MineCreditPayObj> selectDataList = null;
    protected MineCreditPayObj selectData = null;
    /**
     * Message code that marks Alipay results sent from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minecredit_layout);

        context = this;
        // Must exist before the popup's WeChat option calls sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        initView();
        initData();
        initClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is reloaded whenever the user returns, for example
        // from a payment app.
        getUserInfoNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        initHead();
        setTitleText("我的钻石");

        mineCreditTv = (TextView)findViewById(R.id.mine_credit_tv);

        recyclerView = (RecyclerView)findViewById(R.id.mine_credit_recycler);
        payTv = (TextView)findViewById(R.id.pay_tv);
        adapter = new MineCreditAdapter(this,this);
        recyclerView.setAdapter(adapter);

        // Three packages per row.
        GridLayoutManager girdLayoutManager=new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(girdLayoutManager);
    }

    /**
     * 获取用户信息数量
     */
    public void getUserInfoNum() {

        RequestParams params = new RequestParams();
        // Uses the stored logged-in user rather than the userId extra.
        params.put("userId", Utils.getUserInfo().getId());
        HttpUtil.post(ServerUrl.GET_MINE_USER_NUM, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","---fffffffffffff---->"+ responseString);
                MineUserNumObj userNumObj = new Gson().fromJson(responseString, MineUserNumObj.class);
                if(userNumObj != null && userNumObj.getData() != null){

                    mineCredit = userNumObj.getData().getCredit();
                    // A missing or empty credit shows "0". A null data object leaves the previous
                    // text unchanged.
                    if(!TextUtils.isEmpty(mineCredit)){
                        mineCreditTv.setText(mineCredit);
                    }else{
                        mineCreditTv.setText("0");
                    }
                }
            }
        });
    }

    private void initData() {
        if(getIntent() != null){
            // In this class, userId is read only by requestMineCreditPay. The balance and payment
            // calls use the stored user.
            userId = getIntent().getStringExtra("userId");
            mineCredit = getIntent().getStringExtra("mineCredit");
        }

        getMineCreditPayList();
    }

    private void initClickListener() {
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // credit stays null until a package is tapped, so this blocks opening the popup
                // without a selection.
                if(TextUtils.isEmpty(credit)){
                    Toast.makeText(context,"请选择要充值的钻石数量",Toast.LENGTH_SHORT).show();
                }else{
                    showPopUpWindow();
                }

            }
        });
    }

    /**
     * 弹出支付方式选择对话框
     */
    private void showPopUpWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_recharge_dialog, null);

        // A new popup is built on each press and kept in popWnd. The click handlers, the touch
        // interceptor and mHandler all dismiss it through this field.
        popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        popWnd.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        View popContentView = popWnd.getContentView();
        TextView mTvCancel = (TextView) popContentView.findViewById(R.id.tv_rechargedailog_cancel);
        LinearLayout mLlzhifubao = (LinearLayout) popContentView.findViewById(R.id.ll_recharge_zhifubao);
        LinearLayout mLlWechat = (LinearLayout) popContentView.findViewById(R.id.ll_recharge_wechat);


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popWnd.dismiss();
            }
        });

        // money is assigned together with credit in payListenerible, so it is set once the pay
        // button passes its check. Float.valueOf throws NumberFormatException if the string is not
        // numeric.
        Float aFloat = Float.valueOf(money);
        float v = (aFloat * 1000) / 1000;
        // The pattern ".00" keeps two decimals and no forced leading zero. For example, 0.5
        // formats as ".50" and 12 as "12.00".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String format = decimalFormat.format(v);
        Log.e("aaa","----aFloat------>"+ format);
        Log.e("aaa","----aFloat------>"+ credit);
        mLlzhifubao.setOnClickListener(new View.OnClickListener() {
            // Holds the orderInfo string so the payment thread can read it after onResponse has
            // parsed it.
            String data;
            @Override
            public void onClick(View view) {
                // Dismissing first also restores the window alpha through poponDismissListener.
                popWnd.dismiss();
                // 支付宝支付
                OkHttpUtils
                        .post()
                        .url(ServerUrl.zfbUrl)
                        .addParams("total_amount", "0.01")//支付价格
                        .addParams("userId", Utils.getUserInfo().getId())  //userid  用户id
                        .addParams("integral", credit) //积分充值兑换数量
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("aaa","--支付宝支付返回--->"+response);
                                // getString throws JSONException when orderInfo is absent. In that
                                // case the trace is printed and no payment thread starts.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    //这里获取后台 返回的orderInfo 的标识
                                     data = jsonObject.getString("orderInfo");
                                    Log.e("aaa","data===="+data);
                                    // payV2 blocks until the payment UI finishes, so it must not
                                    // run on the main thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(MineCreditActivity.this);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> result = alipay.payV2(data, true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // The result map is routed through mHandler so that
                                            // the Toast and the popup dismiss run on the main
                                            // thread.
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 在子线程中调用支付
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }


        });

        mLlWechat.setOnClickListener(new View.OnClickListener() {
            public String ipAddress;

            public void onClick(View view) {
                popWnd.dismiss();
                AlbumApplication.wechatPay = "333";
                // The device IP is sent as clientIp with the order request.
                ipAddress = Utils.getIPAddress(MineCreditActivity.this);
                OkHttpUtils
                        .post()
                        .url(ServerUrl.wechatUrl)
                        .addParams("clientIp", ipAddress)
                        .addParams("jifen", credit)
                        .addParams("userId", Utils.getUserInfo().getId())//这是微信支付充值  需要填写 用户得userId
                        .addParams("total_fee", "0.01")//你的商品价格
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("aaa","----微信支付返回------>"+response);
                                try {
                                    // Every getString throws if its key is missing. A partial
                                    // response is then only logged, and no request reaches msgApi.
                                    JSONObject jo1 = new JSONObject(response);
                                    PayReq req = new PayReq();
                                    req.appId =jo1.getString("appid");
                                    req.partnerId =jo1.getString("partnerid");
                                    req.prepayId = jo1.getString("prepayid");
                                    req.nonceStr = jo1.getString("noncestr");
                                    req.timeStamp = jo1.getString("timestamp");
                                    req.packageValue = jo1.getString("package");
                                    req.sign = jo1.getString("sign");
                                    msgApi.sendReq(req);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("aaa","---e.getMessage()----->"+e.getMessage());

                                }
                            }
                        });

            }
        });


        popWnd.setTouchable(true);
        popWnd.setFocusable(true);
        popWnd.setOutsideTouchable(true);
        // A background drawable, even an empty one, together with the focusable and
        // outside-touchable flags, lets touches outside the popup close it.
        popWnd.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Dims the activity window to 40% opacity while the popup is open. The dismiss listener
        // sets it back to 1.
        backgroundAlpha(0.4f);
        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.setTouchInterceptor(new View.OnTouchListener() {
            // ACTION_OUTSIDE events are consumed and close the popup. Every other touch returns
            // false so the popup's own views still receive it.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWnd.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Attached through the pay button's window at the bottom. With MATCH_PARENT in both
        // dimensions it covers the screen.
        popWnd.showAtLocation((View) findViewById(R.id.pay_tv), Gravity.BOTTOM, 0, 0);

    }
    /**
     * Changes the alpha of the whole activity window through its layout params, from 0
     * (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity whenever the popup closes, however it was dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Posts with no parameters. On success the package list is kept in selectDataList and given to
     * the adapter. On failure the grid stays as it was.
     */
    public void getMineCreditPayList() {
        dialog.show();

        RequestParams params = new RequestParams();
        HttpUtil.post(ServerUrl.URL_PAY_GETALL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                MineCreditPayListObj obj = new Gson().fromJson(responseString, MineCreditPayListObj.class);
                if (obj != null && obj.getData() != null) {
                    if(adapter != null){
                        selectDataList = obj.getData();
                        adapter.setMineCreditPayListData(selectDataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Sends the userId extra with the package's money and credit. The success callback only
     * dismisses the dialog.
     */
    public void requestMineCreditPay(MineCreditPayObj data){
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("amount",data.getPayMoney());
        params.put("credit",data.getPayCredit());
        HttpUtil.post(ServerUrl.URL_GIFT_CREDITBUY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void payListenerible(final MineCreditPayObj data) {
        // The adapter calls this when a package is tapped. It only records the choice, and the
        // next tap replaces it.
        selectData = data;
        money = data.getPayMoney();
        credit = data.getPayCredit();


    }



    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * show Toasts and dismiss popWnd.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
                // msg.obj is the map returned by payV2. It is wrapped in PayResult to read
                // resultStatus.
                case SDK_PAY_FLAG:
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(MineCreditActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        //关闭支付弹窗
                        popWnd.dismiss();
                    } else {
                        // 判断resultStatus 为非 9000则代表支付失败
                        Toast.makeText(MineCreditActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };
}
