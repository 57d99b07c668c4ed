/*
 * Shows completed orders: the first bind creates and attaches the adapter, and each later bind
 * refreshes it with the new list.
 */
package com.zenroro.album.fragment;

import com.zenroro.album.adapter.OrderDoneListAdapter;
import com.zenroro.album.obj.OrderObj;

import java.util.List;

public class OrderDoneSubFragment extends OrderSubFragment {
    private OrderDoneListAdapter adapter;

    @Override
    protected void bindData2View(List<OrderObj.OrderItemObj> data) {

        if (adapter == null)
        {
            adapter = new OrderDoneListAdapter(context, data);
            list.setAdapter(adapter);
        }else
        {
            adapter.refreshList(data);
        }
    }

}
