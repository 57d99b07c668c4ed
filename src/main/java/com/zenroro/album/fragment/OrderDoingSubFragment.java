/*
 * Fills the in-production order list with data supplied by OrderSubFragment and opens
 * OrderInfoActivity for a tapped order. bindData2View creates the adapter on the first call and
 * refreshes it afterwards. It then installs a row listener that passes the order id and the state
 * label. itemClickListener is a second route that passes the whole item instead.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zenroro.album.activity.OrderInfoActivity;
import com.zenroro.album.adapter.OrderDoingListAdapter;
import com.zenroro.album.obj.OrderObj;

import java.util.List;

public class OrderDoingSubFragment extends OrderSubFragment implements OrderDoingListAdapter.OnClickListener {
    private OrderDoingListAdapter adapter;

    @Override
    protected void bindData2View(final List<OrderObj.OrderItemObj> data) {
        Log.e("aaa"  ,"---制作中aaa--->" + data.toString());
        // The first call creates and attaches the adapter; later calls reuse it.
        if (adapter == null)
        {
            adapter = new OrderDoingListAdapter(context, data);
            list.setAdapter(adapter);
        }else
        {
            adapter.refreshList(data);
        }

        // Reinstalled on every bind, so the captured list is the latest data and the position
        // indexes that list.
        adapter.setItemClickListener(new OrderDoingListAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(context,OrderInfoActivity.class);
                intent.putExtra("orderId",data.get(postion).getId());
                intent.putExtra("state","制作中");

                startActivity(intent);

            }
        });
    }

    @Override
    public void itemClickListener(OrderObj.OrderItemObj item) {
        Intent intent = new Intent(getContext(), OrderInfoActivity.class);
        // Sends the whole order item under "data" rather than only its id.
        intent.putExtra("data", item);
        startActivity(intent);
    }

}
