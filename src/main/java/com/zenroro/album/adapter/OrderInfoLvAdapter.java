/*
 * Lists the OrderDetail entries of one order. Each row shows the cover loaded by Fresco from the
 * server, the title, the material, and fixed page and quantity text. refreshList swaps in a new
 * list and redraws, and rows reuse their looked-up views through a ViewHolder stored in the view
 * tag.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

public class OrderInfoLvAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetail> data;

    public static final String test_img_url = "https://timgsa.baidu.com/timg?image" +
            "&quality=80&size=b9999_10000&sec=1494840577005" +
            "&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src" +
            "=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44" +
            "%2FO25A4JB20136.jpg";

    public OrderInfoLvAdapter(Context context, List<OrderDetail> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Takes the list as given and redraws; passing null empties the list through getCount.
     */
    public void refreshList(List<OrderDetail> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, and ListView asks getView only for positions below the
        // count, so getView never indexes a null list.
        return data!=null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            // Inflated without a parent; the holder kept in the tag lets a reused row skip the
            // lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_orderinfo,null);
            holder = new ViewHolder();
            holder.orderIconImg = (SimpleDraweeView) view.findViewById(R.id.orderInfo_img);
            holder.orderNameTv = (TextView) view.findViewById(R.id.orderInfo_name);
            holder.orderPageTv = (TextView) view.findViewById(R.id.orderInfo_page);
            holder.orderMaterialTv = (TextView) view.findViewById(R.id.orderInfo_material);
            holder.orderPriceTv = (TextView) view.findViewById(R.id.orderInfo_price);
            holder.orderNumTv = (TextView) view.findViewById(R.id.orderInfo_num);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // getPicPath must be relative to ServerUrl.BASE_URL, since the two are joined with no
        // separator added.
        holder.orderIconImg.setImageURI(ServerUrl.BASE_URL+data.get(i).getPicPath());
        holder.orderNameTv.setText(data.get(i).getTitle());
        holder.orderPageTv.setText("页数：10页");
        // Material is shown without a label prefix.
        holder.orderMaterialTv.setText(data.get(i).getCaizhi());
        holder.orderNumTv.setText("数量：x1本");
        return view;
    }

    /**
     * Declared after its use in getView; its six fields match the six views looked up there.
     */
    public static class ViewHolder{
        public SimpleDraweeView orderIconImg;
        public TextView orderNameTv;
        public TextView orderPageTv;
        public TextView orderMaterialTv;
        public TextView orderPriceTv;
        public TextView orderNumTv;
    }
}
