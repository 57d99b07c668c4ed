/*
 * Backs a RecyclerView in which each row is one in-progress order: its creation time, cover image,
 * title and buyer message, plus a nested ListView filled by OrderDoingListListAdapter with just
 * that order. onBindViewHolder also splits the comma-joined title and buyer message into one
 * OrderDetail per part, stored in mList. Tapping a nested row starts OrderInfoActivity for the
 * order with the in-progress state label, while a tap on the row itself goes to the
 * MyItemClickListener handed to the holder when it was created.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.activity.OrderInfoActivity;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.obj.OrderObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderDoingListAdapter extends RecyclerView.Adapter<OrderDoingListAdapter.ViewHolder> {

    private Context context;
    private List<OrderObj.OrderItemObj> data;
    /**
     * mList and mAdapter are overwritten on every bind, so they describe only the row bound last.
     */
    private List<OrderDetail> mList;

    /**
     * Read only when a holder is created, so setItemClickListener must run before the RecyclerView
     * creates rows; holders made earlier keep the listener, possibly null, they were built with.
     */
    private MyItemClickListener mItemClickListener;

    private OrderDoingListListAdapter mAdapter;

    public static final String test_img_url = "https://timgsa.baidu.com/timg?image" +
            "&quality=80&size=b9999_10000&sec=1494840577005" +
            "&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src" +
            "=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44" +
            "%2FO25A4JB20136.jpg";

    public OrderDoingListAdapter(Context context, List<OrderObj.OrderItemObj> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list wholesale and redraws every row; getItemCount then reads the new list.
     */
    public void refreshList(List<OrderObj.OrderItemObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public OrderDoingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView attaches rows itself.
        // Child views are looked up once here and reused on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_doing_list, parent, false);
        ViewHolder holder = new ViewHolder(view,mItemClickListener);
        holder.myListview=(ListView) view.findViewById(R.id.lv_orderdoing);
        holder.mLlDoing = (LinearLayout) view.findViewById(R.id.ll_doing);
        holder.magezine_created_time = (TextView) view.findViewById(R.id.created_time);

        holder.magazine_img = (ImageView) view.findViewById(R.id.img);
        holder.magazine_name = (TextView) view.findViewById(R.id.magazine_name);
        holder.magazine_material = (TextView) view.findViewById(R.id.magazine_material);
        holder.magazine_page = (TextView) view.findViewById(R.id.magazine_page);
        holder.magazine_price = (TextView) view.findViewById(R.id.magazine_price);
        holder.magezine_number=(TextView) view.findViewById(R.id.magazine_num);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderObj.OrderItemObj itemObj = data.get(position);
        holder.magezine_created_time.setText(itemObj.getCreateTime());
        String title=itemObj.getTitle();
        String buyerMessage=itemObj.getBuyerMessage();
        // getPicPath is a path relative to ServerUrl.BASE_URL.
        Glide.with(context)
                .load(ServerUrl.BASE_URL+itemObj.getPicPath())
                .centerCrop()
                .into(holder.magazine_img);
        holder.magazine_name.setText(itemObj.getTitle());
        // Page count and quantity are fixed text, not read from the order.
        holder.magazine_page.setText("页数：10页");
        holder.magazine_material.setText(itemObj.getBuyerMessage());
        holder.magezine_number.setText("数量：x1本");
        // title and buyer message hold one comma-separated entry per ordered item
        String[] shuz=title.split(",");
        // -1 keeps trailing empty parts, so an item with no buyer message still has its entry
        String[] shuz1=buyerMessage.split(",", -1);
        // Example: title "A,B" with buyer message "x," gives two parts each, so two OrderDetail
        // entries pair A with x and B with an empty message.
        mList = new ArrayList<>();
        // buyerMessage has one comma part per title; getId must parse as an integer.
        for (int i=0;i<shuz.length;i++){
           OrderDetail orderDetail=new OrderDetail(shuz[i],"12",shuz1[i],itemObj.getOrderId(),Integer.valueOf(itemObj.getId()),itemObj.getShippingName(),itemObj.getShippingCode(),itemObj.getPicPath());
            mList.add(orderDetail);
        }
        Log.e("aaa","----制作中---->"+mList.toString());
        // The nested list is given only this row's order.
        mAdapter = new OrderDoingListListAdapter(context,Collections.singletonList(itemObj));
        holder.myListview.setAdapter(mAdapter);
        // The clicked position and id are not used; the intent carries the id of the order this
        // listener was bound for.
        holder.myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                // The nested list holds only this row's order.
                intent.putExtra("orderId",itemObj.getId());
                // The state extra is the in-progress label, where OrderDoneListAdapter sends the
                // completed one.
                intent.putExtra("state","制作中");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener=itemClickListener;
    }

    /**
     * Holds the row's child views, filled in onCreateViewHolder, and forwards clicks on the whole
     * row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public LinearLayout mLlDoing;
        public TextView magezine_created_time;
        public ListView myListview;

        public ImageView magazine_img;
        public TextView magazine_name;
        public TextView magazine_material;
        public TextView magazine_page;
        public TextView magazine_price;
        public TextView magezine_number;
        private MyItemClickListener mListener;
        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener a row tap does nothing; getPosition supplies the holder's
            // current position.
            if(mListener != null){
                mListener.onItemClick(v, getPosition());
            }
        }
    }
    /**
     * Callback for a tap on a whole order row, receiving the row view and its position.
     */
    public static interface MyItemClickListener{
        public void onItemClick(View view, int postion);
    }
    /**
     * Callback shape that takes a whole order item.
     */
    public interface OnClickListener{
        void itemClickListener(OrderObj.OrderItemObj item);
    }
}
