/*
 * Shows each order as a card with its creation time and a nested ListView of the order's items.
 * onBindViewHolder splits the order's comma-joined titles and buyer messages into OrderDetail
 * rows. It then builds a new ToSubmitListListAdapter over those rows and hands it to the card's
 * list, so each bind replaces the inner adapter. refreshList swaps the order list and rebinds all
 * cards.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.obj.OrderObj;

import java.util.ArrayList;
import java.util.List;

public class ToSubmitListAdapter extends RecyclerView.Adapter<ToSubmitListAdapter.ViewHolder>{
    public static final String test_img_url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494840577005&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44%2FO25A4JB20136.jpg";
    private Context context;
    private List<OrderObj.OrderItemObj> data;
    /**
     * Both fields are overwritten on every bind, so they hold only the rows of the most recently
     * bound order, not one set per card.
     */
    private ToSubmitListListAdapter mAdapter;
    private  List<OrderDetail> mList;
    public ToSubmitListAdapter(Context context, List<OrderObj.OrderItemObj> data) {
        this.context = context;
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ListView myListview;

        public  TextView  magezine_created_time;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void refreshList(List<OrderObj.OrderItemObj> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_submit_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.myListview = (ListView) convertView.findViewById(R.id.lv_orderdoing);
        viewHolder.magezine_created_time = (TextView) convertView.findViewById(R.id.created_time);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The order at this position supplies every value shown on the card and in its nested
        // rows.
        OrderObj.OrderItemObj orderItemObj = data.get(position);

        /**
         * 设置订单创建时间
         */
        holder.magezine_created_time.setText(orderItemObj.getCreateTime());

        /**
         *设置订单名字、
         */
        String title = orderItemObj.getTitle();
        String buyerMessage = orderItemObj.getBuyerMessage();
        String orderId = orderItemObj.getOrderId();
        // title and buyerMessage are comma-joined lists matched by index, so buyerMessage needs at
        // least as many entries as title. Example: "A,B" with "m1,m2" gives two rows, (A, m1) and
        // (B, m2). The -1 keeps buyerMessage's trailing empty entries, and an empty title still
        // yields one empty row.
        String[] titles = title.split(",");
        String[] buyerMessages = buyerMessage.split(",", -1);
        mList = new ArrayList<>();
        for(int i =0;i<titles.length;i++) {
            // Every row of one order shares the order's id, numeric id, shipping name, shipping
            // code and picture path. Only the title and buyer message differ per row, and the
            // second argument is the fixed string "12".
            OrderDetail orderDetail = new OrderDetail(titles[i], "12", buyerMessages[i], orderId, Integer.valueOf(orderItemObj.getId()).intValue(),
                    orderItemObj.getShippingName(), orderItemObj.getShippingCode(), orderItemObj.getPicPath());
            mList.add(orderDetail);
        }
        // The inner adapter receives mList itself, so rows it removes after an upload also
        // disappear from that same list object.
        mAdapter = new ToSubmitListListAdapter(context,mList);
        holder.myListview.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
