/*
 * Shows one order's details. The order id and a status label arrive as intent extras. getData
 * posts the id to the server and, on success, fills the price, shipping and time labels and builds
 * one list row per comma-separated title. The shipping text is chosen by the status label from the
 * caller, not by the response. A tap on the make-copy label opens PhotoPublishActivity.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.OrderInfoLvAdapter;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.obj.OrderDetailObj;
import com.zenroro.album.obj.OrderObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的详情对应的activity
 *
 */

public class OrderInfoActivity extends SystemBarTintActivity {
    /**
     * Holds the activity itself so the response callback can build the list adapter with it.
     */
    private Context context = null;

    private TextView shippingCodeTv = null;
    private TextView shippingTypeTv = null;
    private TextView orderInfoShippingEndTv = null;

    private TextView orderNameTv = null;
    private TextView orderPageTv = null;
    private TextView orderMaterialTv = null;
    private TextView orderPriceTv = null;
    private TextView orderNumTv = null;
    private SimpleDraweeView orderIconImg = null;

    private TextView orderPriceAllTv = null;
    private TextView orderPriceShippingTv = null;
    private TextView orderPriceResistTv = null;
    private TextView orderInfoPriceFinal = null;

    private TextView orderCodeTv = null;
    private TextView orderCreatTimeTv = null;
    private TextView orderPayTimeTv = null;
    private TextView orderMakeCopyTv = null;


    private OrderObj.OrderItemObj data = null;

    /**
     * Both come from the intent: orderId is sent as the request's id parameter, and orderState
     * chooses the shipping status text.
     */
    private String orderId;
    private String orderState;
    private ListView lvOrderInfo;

    private OrderInfoLvAdapter mAdapter;
    private List<OrderDetail> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        orderState = getIntent().getStringExtra("state");
        // initView must run before getData because the response handler writes into the views that
        // initView looks up.
        initView();
        initData();
        getData();
        initClickListener();
    }

    private void getData() {
        Log.e("aaa","----订单详情订单号--->"+orderId);
        RequestParams params = new RequestParams();
        params.put("id", orderId);
        HttpUtil.post(ServerUrl.URL_ORDER_MAKEORDER, params, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","----订单详情返回----->"+responseString);

                Gson gson = new Gson();
                final OrderDetailObj orderObj = gson.fromJson(responseString,OrderDetailObj.class);

                OrderDetailObj.DataBean data = orderObj.getData();


                //总价格
                String totalfee = data.getTotalFee();
                // totalFee holds one integer per item, separated by commas, and the pieces are
                // summed, so "30,20" gives 50. A piece that is not an integer makes
                // Integer.valueOf throw NumberFormatException inside the callback.
                String []total = totalfee.split(",");
                int fee = 0;
                for(int j = 0;j<total.length;j++){
                    fee += Integer.valueOf(total[j]);
                }

                orderPriceAllTv.setText("¥"+fee);
                orderPriceShippingTv.setText("¥"+data.getPostFee());
                //总价/实付款/
                if (TextUtils.isEmpty(data.getCredit())){
                    orderPriceResistTv.setText("-¥0");
                }else {
                    orderPriceResistTv.setText("-¥"+data.getCredit());
                }
                // The final amount label shows the same summed fee as the total label.
                orderInfoPriceFinal.setText("¥"+fee);

                if (TextUtils.isEmpty(data.getShippingCode())){
                    shippingCodeTv.setText("物流编号：");
                }else {
                    shippingCodeTv.setText("物流编号："+ data.getShippingCode());
                }
                data.getStatus();


                // Matched against the caller's state string. Only the in-delivery case uses
                // response data, showing the shippingEnd field, and any unrecognised state falls
                // through to the no-information text.
                switch (orderState){
                    case "已完成":
                        shippingTypeTv.setText("物流状态：已送达");
                        break;
                    case "制作中":
                        shippingTypeTv.setText("物流状态：暂无物流信息");
                        break;
                    case "派送中":
                        shippingTypeTv.setText("物流状态：" + data.getShippingEnd());
                        break;
                    default:
                        shippingTypeTv.setText("物流状态：暂无物流信息");
                        break;
                }

                //订单编号/生成订单/付款时间

                orderCodeTv.setText("订单编号：" + data.getOrderId());
                orderCreatTimeTv.setText("生成订单：" + data.getCreateTime());
                orderPayTimeTv.setText("付款时间：" + data.getPaymentTime());

                String title = data.getTitle();
                String buyerMessage = data.getBuyerMessage();
                // Titles and buyer messages are parallel comma-separated lists, so the j-th
                // message belongs to the j-th title. For title "A,B" and message "x", the rows are
                // (A, x) and (B, empty).
                String []titleChild = title.split(",");
                String []buyerMessageChild = buyerMessage.split(",");

                mList = new ArrayList<>();
                // split drops trailing empty materials, so a missing one shows as empty
                for(int j = 0;j < titleChild.length;j++){
                    // Every row shares the order-level id, shipping name, shipping code and
                    // picture path; only the title and message differ from row to row.
                    OrderDetail orderDetail = new OrderDetail(titleChild[j],"12",j < buyerMessageChild.length ? buyerMessageChild[j] : "",data.getOrderId(),data.getId(),data.getShippingName(),data.getShippingCode(),data.getPicPath());
                    mList.add(orderDetail);
                }

                // A new adapter is made for each response and replaces the list's previous one.
                mAdapter = new OrderInfoLvAdapter(context,mList);
                lvOrderInfo.setAdapter(mAdapter);


            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also sets up the header, so it has to run before anything touches the title bar or the
     * labels.
     */
    private void initView(){
        initHead();
        setTitleText("订单详情");

        shippingCodeTv = (TextView)findViewById(R.id.orderInfo_shippingCode);
        shippingTypeTv = (TextView)findViewById(R.id.orderInfo_shippingType);
        orderInfoShippingEndTv = (TextView)findViewById(R.id.orderInfo_shippingEnd);


        orderPriceAllTv =  (TextView)findViewById(R.id.orderInfo_price_all);
        orderPriceShippingTv =  (TextView)findViewById(R.id.orderInfo_price_shipping);
        orderPriceResistTv =  (TextView)findViewById(R.id.orderInfo_price_resist);
        orderInfoPriceFinal =  (TextView)findViewById(R.id.orderInfo_price_final);


        orderCodeTv = (TextView)findViewById(R.id.orderInfo_code);
        orderCreatTimeTv = (TextView)findViewById(R.id.orderInfo_creat_time);
        orderPayTimeTv = (TextView)findViewById(R.id.orderInfo_pay_time);

        orderMakeCopyTv = (TextView)findViewById(R.id.orderInfo_make_copy);
        lvOrderInfo = (ListView) findViewById(R.id.lv_orderinfo);

    }

    private void initData(){

    }
    private void initClickListener(){
        //再来一份操作
        orderMakeCopyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this, PhotoPublishActivity.class);
                OrderInfoActivity.this.startActivity(intent);
            }
        });
    }

}
