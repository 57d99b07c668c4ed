/*
 * Lists orders as RecyclerView rows, each holding a nested ListView of the order's items. Binding
 * a row splits the order's comma-joined titles and buyer messages into one OrderDetail per title.
 * It then hands that list to a fresh OrderSendListListAdapter for the row's ListView. Tapping any
 * nested item starts OrderInfoActivity for the row's order.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class OrderSendListAdapter extends RecyclerView.Adapter<OrderSendListAdapter.ViewHolder> {
    public static final String test_img_url = "https://timgsa.baidu.com/timg?image&quality"
            + "=80&size=b9999_10000&sec=1494840577005&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src="
            + "http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44%2FO25A4JB20136.jpg";

    private Context context;
    /**
     * Rows map one to one onto this list; it must be non-null, because getItemCount reads its size
     * directly.
     */
    private List<OrderObj.OrderItemObj> data;

    /**
     * Reassigned on every bind, so after scrolling both this and mList refer only to the most
     * recently bound row.
     */
    private OrderSendListListAdapter mAdapter;

    private OnClickListener listener;

    private List<OrderDetail> mList;

    public OrderSendListAdapter(Context context, List<OrderObj.OrderItemObj> data) {
        this.context = context;
        this.data = data;
    }


    /**
     * Keeps the passed list itself and rebinds every row, so later edits to that list show after
     * the next notify.
     */
    public void refreshList(List<OrderObj.OrderItemObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_send_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.magezine_created_time = (TextView) convertView.findViewById(R.id.created_time);
        viewHolder.mLvOrderSend = (ListView) convertView.findViewById(R.id.lv_ordersend);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Declared final so the click listener below can capture the row's order.
        final OrderObj.OrderItemObj obj = data.get(i);
        String title = obj.getTitle();
        String buyerMessage = obj.getBuyerMessage();

        // titles and buyer messages are comma-separated, one entry per item of the order
        String[] titles = title.split(",");
        // notes[j] is read for every title index. The -1 keeps trailing empty entries, so titles
        // "a,b" with notes "x," give 2 titles and 2 notes ("x" and "").
        String[] notes = buyerMessage.split(",", -1);

        mList = new ArrayList<>();
        for (int j = 0; j < titles.length; j++) {
            // Each detail copies the order-level fields (order id, id, shipping name and code,
            // picture path); only the title and the note differ per entry. The id goes through
            // Integer.valueOf before it is passed.
            OrderDetail orderDetail = new OrderDetail(titles[j], "12", notes[j], obj.getOrderId(), Integer.valueOf(obj.getId()), obj.getShippingName(), obj.getShippingCode(), obj.getPicPath());
            mList.add(orderDetail);
        }

        // A new nested adapter is built on every bind, so a recycled holder never shows the
        // previous order's items.
        mAdapter = new OrderSendListListAdapter(context, mList);

        holder.mLvOrderSend.setAdapter(mAdapter);

        // The listener ignores position: every item of one order opens the same screen, keyed by
        // obj.getId(), with a fixed delivery-state label as the state extra.
        holder.mLvOrderSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("orderId", obj.getId());
                intent.putExtra("state", "派送中");
                context.startActivity(intent);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView magezine_created_time;
        public ListView mLvOrderSend;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks that receive the row's order; an implementation is stored through setListener.
     */
    public interface OnClickListener {
        void itemClickListener(OrderObj.OrderItemObj obj);

        void lookup(OrderObj.OrderItemObj obj);

        void conform(OrderObj.OrderItemObj obj);


    }
}
