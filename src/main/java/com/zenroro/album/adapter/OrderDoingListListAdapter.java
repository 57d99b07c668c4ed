/*
 * Fills the ListView nested inside each in-progress order row, one entry per OrderItemObj, with
 * the cover loaded by Fresco from the server, the title and the buyer message.
 * OrderDoingListAdapter passes it a one-item list, so each nested list it builds shows one row.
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
import com.zenroro.album.obj.OrderObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

public class OrderDoingListListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderObj.OrderItemObj> data;

    public static final String test_img_url = "https://timgsa.baidu.com/timg?image" +
            "&quality=80&size=b9999_10000&sec=1494840577005" +
            "&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src" +
            "=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44" +
            "%2FO25A4JB20136.jpg";

    public OrderDoingListListAdapter(Context context, List<OrderObj.OrderItemObj> data) {
        this.context = context;
        this.data = data;
    }

    public static class ViewHolder {
        public SimpleDraweeView magazine_img;
        public TextView magazine_name;
        public TextView magazine_material;
        public TextView magazine_page;
        public TextView magazine_price;
        public TextView magezine_number;
    }

    /**
     * Swaps in a new list and asks the ListView to redraw; a null list shows as empty through
     * getCount.
     */
    public void refreshList(List<OrderObj.OrderItemObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and ListView asks getView only for positions below the
        // count, so it never indexes a null list.
        return data != null ? data.size() : 0;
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
        if (view == null) {
            // Inflated without a parent; the ViewHolder kept in the tag lets a reused row skip the
            // findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_lv_orderdoing, null);
            holder = new ViewHolder();
            holder.magazine_img = (SimpleDraweeView) view.findViewById(R.id.img);
            holder.magazine_name = (TextView) view.findViewById(R.id.magazine_name);
            holder.magazine_material = (TextView) view.findViewById(R.id.magazine_material);
            holder.magazine_page = (TextView) view.findViewById(R.id.magazine_page);
            holder.magazine_price = (TextView) view.findViewById(R.id.magazine_price);
            holder.magezine_number = (TextView) view.findViewById(R.id.magazine_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getPicPath is relative to ServerUrl.BASE_URL, and the joined string is handed to
        // setImageURI as the URI.
        holder.magazine_img.setImageURI(ServerUrl.BASE_URL + data.get(i).getPicPath());
        holder.magazine_name.setText(data.get(i).getTitle());
        // Page count and quantity are fixed text, not read from the item.
        holder.magazine_page.setText("页数：10页");
        holder.magazine_material.setText(data.get(i).getBuyerMessage());
        holder.magezine_number.setText("数量：x1本");
        return view;
    }

}
