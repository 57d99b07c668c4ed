/*
 * Backs a RecyclerView of completed orders, where each row shows the creation time and a nested
 * ListView with one OrderDetail per comma-separated part of the order's title. onBindViewHolder
 * builds those details, hands them to a new OrderDoneListListAdapter, and sets a nested click
 * listener that opens OrderInfoActivity with the order id and the completed-state label.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.activity.OrderInfoActivity;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.obj.OrderObj;

import java.util.ArrayList;
import java.util.List;

public class OrderDoneListAdapter extends RecyclerView.Adapter<OrderDoneListAdapter.ViewHolder> {

    private Context context;
    private List<OrderObj.OrderItemObj> data;

    /**
     * Overwritten on every bind, so mAdapter and mList describe only the row bound last.
     */
    private OrderDoneListListAdapter mAdapter;
    private List<OrderDetail> mList;

    public static final String test_img_url = "https://timgsa.baidu.com/timg?image" +
            "&quality=80&size=b9999_10000&sec=1494840577005" +
            "&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src" +
            "=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44" +
            "%2FO25A4JB20136.jpg";


    public OrderDoneListAdapter(Context context, List<OrderObj.OrderItemObj> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Its views are looked up in onCreateViewHolder rather than in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ListView mLvDone;
        public TextView magezine_created_time;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Replaces the whole list and redraws; each bind then rebuilds its row's nested adapter.
     */
    public void refreshList(List<OrderObj.OrderItemObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public OrderDoneListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.magezine_created_time = (TextView) view.findViewById(R.id.created_time);
        holder.mLvDone = (ListView) view.findViewById(R.id.mLv_orderdone);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OrderObj.OrderItemObj itemObj = data.get(position);
        holder.magezine_created_time.setText(itemObj.getCreateTime());
        String title=itemObj.getTitle();
        String buyerMessage=itemObj.getBuyerMessage();
        // title and buyer message hold one comma-separated entry per ordered item
        String[] shuz=title.split(",");
        // -1 keeps trailing empty parts, so an item with no buyer message still has its entry
        String[] shuz1=buyerMessage.split(",", -1);
        // Example: title "A,B,C" and buyer message "m1,,m3" give three details whose third
        // argument is m1, an empty string and m3. All three share the order's id, shipping name,
        // shipping code and picture path.
        mList = new ArrayList<>();
        // buyerMessage has one comma part per title; getId must parse as an integer.
        for (int i=0;i<shuz.length;i++){
            Log.e("aaa","---itemObj.getPicPath()---->"+itemObj.getPicPath());
            OrderDetail orderDetail=new OrderDetail(shuz[i],"12",shuz1[i],itemObj.getOrderId(),Integer.valueOf(itemObj.getId()),itemObj.getShippingName(),itemObj.getShippingCode(),itemObj.getPicPath());
            mList.add(orderDetail);
        }
        // A fresh nested adapter is made on each bind, so a reused row never shows the details of
        // the order it held before.
        mAdapter = new OrderDoneListListAdapter(context,mList);
        holder.mLvDone.setAdapter(mAdapter);
        holder.mLvDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("orderId", itemObj.getId());
                intent.putExtra("state", "已完成");
                context.startActivity(intent);
            }
        });
    }



    @Override
    public int getItemCount() {
        return data.size();
    }



}
