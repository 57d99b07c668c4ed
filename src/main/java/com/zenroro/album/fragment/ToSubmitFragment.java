/*
 * Shows to-submit orders in the list inherited from OrderSubFragment.
 */
package com.zenroro.album.fragment;

import com.zenroro.album.adapter.ToSubmitListAdapter;
import com.zenroro.album.obj.OrderObj;

import java.util.List;

/**
 * 订单页"待提交"：已付款、相册还未上传的订单
 */
public class ToSubmitFragment extends OrderSubFragment {
    private ToSubmitListAdapter adapter;

    @Override
    protected void bindData2View(List<OrderObj.OrderItemObj> data) {
        // The first call creates and attaches the adapter. Later calls hand new data to the
        // existing adapter through refreshList instead of replacing it.
        if (adapter == null)
        {
            adapter = new ToSubmitListAdapter(context, data);
            list.setAdapter(adapter);
        }else
        {
            adapter.refreshList(data);
        }
    }

}
