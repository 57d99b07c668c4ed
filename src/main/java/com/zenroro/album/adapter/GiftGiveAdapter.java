/*
 * Shows each gift from a GiftListItemObj list with its image, price and title, and frames selected
 * gifts with a different background. A row tap goes to an onItemClickListener with the row
 * position. The adapter never changes selection itself. The caller must update isSelected on the
 * items and then call refreshList or another notify method for the frames to change.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.GiftListObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

/**
 * 礼物列表适配器
 */

public class GiftGiveAdapter extends RecyclerView.Adapter<GiftGiveAdapter.ViewHolder> {

    private Context context;
    private List<GiftListObj.GiftListItemObj> data;
    private onItemClickListener listener;

    public onItemClickListener getListener() {
        return listener;
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public GiftGiveAdapter(Context context, List<GiftListObj.GiftListItemObj> data) {
        this.context = context;
        this.data = data;
    }


    /**
     * Replaces the list reference and redraws every row, so a null list shows nothing.
     */
    public void refreshList(List<GiftListObj.GiftListItemObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The child views are looked up once, when the holder is created, and reused on every
        // later bind.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gift_give, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.img = (SimpleDraweeView) view.findViewById(R.id.img);
        holder.mTvPrice = (TextView) view.findViewById(R.id.tv_giftgive_price);
        holder.mTvName = (TextView) view.findViewById(R.id.tv_giftgive_name);
        holder.mLlRoot = (LinearLayout) view.findViewById(R.id.ll_givegift_root);
        return holder;
    }

    /**
     * View.setBackground exists only from API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftListObj.GiftListItemObj item = data.get(position);

        //图片路径已带前缀时先去掉前缀
        if (item.getImage().contains("spring")) {
            String substring = item.getImage().substring(8);
            Log.e("aaa", "---substring----->" + substring);
            holder.img.setImageURI(ServerUrl.BASE_URL + substring);
        } else {
            holder.img.setImageURI(ServerUrl.BASE_URL + item.getImage());
        }
        Log.e("albumdev", "the item is selected " + item.isSelected());

        String price = item.getPrice();
        holder.mTvPrice.setText(price);
        String title = item.getTitle();
        holder.mTvName.setText(title);
        // Both branches set the background because a recycled holder may still show the frame of
        // another gift.
        if (item.isSelected()) {
            holder.mLlRoot.setBackground(context.getResources().getDrawable(R.drawable.gift_rect));
        } else {
            holder.mLlRoot.setBackground(context.getResources().getDrawable(R.drawable.gift_rect_black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed is the one this holder was bound with.
                    listener.onItemClick(v, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        return data != null ? data.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView img;
        public TextView mTvPrice;
        public TextView mTvName;
        public LinearLayout mLlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
