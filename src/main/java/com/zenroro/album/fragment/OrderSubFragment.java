/*
 * Loads the signed-in user's orders for one status code and hands them to a subclass to display.
 * onCreate reads the status from the "data" argument and the user from JSON kept in shared
 * preferences. createView builds the list and makes the first request. initData posts userId and
 * status to the order endpoint, parses the reply as OrderObj, refills the shared list and calls
 * bindData2View. Two main-thread EventBus handlers, for FourEvent and OrderConfirmEventBusObj, run
 * the same reload while the fragment is registered, from onCreate to onDestroy.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.FourEvent;
import com.zenroro.album.eventbus.obj.OrderConfirmEventBusObj;
import com.zenroro.album.obj.OrderObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public abstract class OrderSubFragment extends BaseFragment {

    /**
     * Status value sent as the "status" parameter; it is read once from the arguments, so each
     * instance always asks for the same status.
     */
    protected int index;
    protected TwoWayView list;
    protected UserInfo userInfo;
    /**
     * One list is reused across reloads: the success callback clears and refills it, then passes
     * this same object to bindData2View.
     */
    protected List<OrderObj.OrderItemObj> data;


    /**
     * Another screen can post FourEvent to make this fragment fetch its orders again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FourEvent obj) {
        Log.e("fff","==ordersub===fourEvent====>");
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, not onDestroyView, so events still arrive while the
        // fragment exists without a view.
        EventBus.getDefault().register(this);
        index = getArguments().getInt("data");
        // The user is parsed once, so later requests use this copy even if the stored user changes
        // afterwards.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posting an order confirmation triggers the same reload as FourEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderConfirmEventBusObj obj) {
        Log.e("fff","==ordersub===fourEvent===fffff=>");
        initData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_order_sub, container, false);
        list = (TwoWayView)convertView.findViewById(R.id.list);
        list.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        // The list is created before the first initData so the success callback has a list to
        // clear.
        data = new ArrayList<>();
        initData();
        return convertView;
    }

    /**
     * Each call sends a fresh request; a failure leaves the list and the bound view unchanged.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put("userId", userInfo.getId());
        params.put("status",index);
        Log.e("aaa","----index---->"+index);
        Log.e("aaa","----userId---->"+userInfo.getId());
        Log.e("aaa","-------订单返回---------- " + ServerUrl.BASE_URL + "Order/showAllOrder?userId="+userInfo.getId()+"&status="+index);
        HttpUtil.post(ServerUrl.ORDER_SHOW_ALL_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","-------订单返回---------- "+OrderSubFragment.this.getClass().getSimpleName()+"the data order show all is "+responseString);
                // Clearing first makes the list match only the latest reply, instead of piling up
                // repeats across reloads.
                data.clear();
                OrderObj obj = new Gson().fromJson(responseString,OrderObj.class);
                data.addAll(obj.getData());
                bindData2View(data);
            }
        });
    }

    /**
     * Subclasses render the orders here; they receive the shared list itself, not a copy.
     */
    protected abstract void bindData2View(List<OrderObj.OrderItemObj> list);
}
