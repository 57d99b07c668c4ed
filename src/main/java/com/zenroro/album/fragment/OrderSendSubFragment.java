/*
 * Lists orders out for delivery and handles two row actions: confirming receipt and viewing
 * logistics. bindData2View creates or refreshes the adapter and registers this fragment as its
 * listener. conform posts the order id and shows the base class's progress dialog until either
 * callback dismisses it. On a result code of 0 it posts an OrderConfirmEventBusObj; otherwise it
 * shows the server's message. lookup shows the item in one OrderTransferDialogFragment that is
 * kept across calls, and itemClickListener opens OrderInfoActivity with the whole item.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.activity.OrderInfoActivity;
import com.zenroro.album.adapter.OrderSendListAdapter;
import com.zenroro.album.eventbus.obj.OrderConfirmEventBusObj;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.OrderObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderSendSubFragment extends OrderSubFragment implements OrderSendListAdapter.OnClickListener {
    private OrderSendListAdapter adapter;
    /**
     * Created on the first lookup and reused afterwards, so later lookups change its arguments
     * instead of building a new dialog.
     */
    private OrderTransferDialogFragment ft;

    @Override
    protected void bindData2View(List<OrderObj.OrderItemObj> data) {
        if (adapter == null)
        {
            adapter = new OrderSendListAdapter(context, data);
            list.setAdapter(adapter);
        } else {
            adapter.refreshList(data);
        }

        // Set after both branches, so the adapter exists on the first bind and on later ones.
        adapter.setListener(this);
    }

    @Override
    public void conform(OrderObj.OrderItemObj item) {
        dialog.show();
        RequestParams params = new RequestParams();
        Log.e("aaa", "--确认收货参数--a->" + item.getId());

        // Only the order id is sent; the server identifies the order by it.
        params.put("id", item.getId());
        HttpUtil.post(ServerUrl.ORDER_CONFIRM_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
                Log.e("devuser", "the order confirm url failed response is " + s);
                Toast.makeText(context.getApplicationContext(), "收货确认失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("devuser", "the order confirm url response is " + s);
                dialog.dismiss();
                CodeObj obj = new Gson().fromJson(s, CodeObj.class);
                // Result 0 counts as confirmed; any other value shows msg from the reply as the
                // toast text.
                if (obj.getResult() == 0) {
                    Toast.makeText(context.getApplicationContext(), "已确认收货", Toast.LENGTH_LONG).show();
                    OrderConfirmEventBusObj eventBusObj = new OrderConfirmEventBusObj();
                    // Posted only on result 0, as a newly constructed object with nothing set on
                    // it here.
                    EventBus.getDefault().post(eventBusObj);
                } else {
                    Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void lookup(OrderObj.OrderItemObj item) {
        Toast.makeText(context.getApplicationContext(), "点击查看物流", Toast.LENGTH_LONG).show();

        if(ft == null) {
            ft = new OrderTransferDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", item);
            ft.setArguments(bundle);
            ft.show(getChildFragmentManager(), OrderTransferDialogFragment.class.getSimpleName());
        }else
        {
            // Reuse path: the stored arguments are updated in place, the dialog is shown again,
            // and updataUI redraws it for the new item.
            ft.getArguments().putParcelable("data", item);
            ft.show(getChildFragmentManager(), OrderTransferDialogFragment.class.getSimpleName());
            ft.updataUI();
        }
    }
    @Override
    public void itemClickListener(OrderObj.OrderItemObj item) {
        Intent intent = new Intent(getContext(), OrderInfoActivity.class);
        intent.putExtra("data", item);
        startActivity(intent);
    }
}
