/*
 * Shows a RecyclerView list of gifts, each row with the gift image, its price and a chosen count
 * that the minus and plus buttons lower and raise. The caller hands over the list with
 * setMineGiftBuyListData, and the adapter edits the count on those same items in place. bind
 * stores the row's position as the tag of both buttons, and each click reads that tag back to find
 * its item. After every change the whole list is redrawn and passed in full to the
 * OnExchangeListenerible callback.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

/**
 * 购买礼物
 */
public class MineGiftBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private final int ITEM_VIEW_TYPE_ITEM = 0;
    private List<MineGiftObj> data = null;
    /**
     * Receives the whole list after each count change, not only the item that changed.
     */
    private OnExchangeListenerible exchangeListenerible = null;

    public MineGiftBuyAdapter(Context context, OnExchangeListenerible exchangeListenerible) {
        this.context = context;
        this.exchangeListenerible = exchangeListenerible;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so count edits made by the
     * buttons are visible in the caller's list too; the RecyclerView is not refreshed here.
     */
    public void setMineGiftBuyListData(List<MineGiftObj> data) {
        this.data = data;
    }

    /**
     * Empties the list object that was passed in, so the caller's own list ends up empty too, then
     * drops the reference so getItemCount returns 0.
     */
    public void clearMineGiftBuyListData() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (data != null && data.size() != 0) {
            count = data.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one item layout, so the type check in onBindViewHolder always passes.
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the RecyclerView is not used as the parent for the layout's root
        // size attributes.
        return new BodyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_minegiftexchange_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_TYPE_ITEM) {
            ((BodyViewHolder) viewHolder).bind(position);
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconImg = null;
        private TextView numAllTv = null;
        private TextView numExchangeTv = null;
        private ImageView reduceImg = null;
        private ImageView addImg = null;

        public BodyViewHolder(View itemView) {
            super(itemView);
            iconImg = (SimpleDraweeView) itemView.findViewById(R.id.mine_gift_icon_img);
            numAllTv = (TextView) itemView.findViewById(R.id.exchange_all_tv);
            numExchangeTv = (TextView) itemView.findViewById(R.id.exchange_num_tv);
            reduceImg = (ImageView) itemView.findViewById(R.id.exchange_reduce_img);
            addImg = (ImageView) itemView.findViewById(R.id.exchange_add_img);

            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position set by the latest bind, so a holder reused for
                    // another row acts on that row's item.
                    int selectPositon = (int) itemView.findViewById(R.id.exchange_reduce_img).getTag();
                    int exchangeNum = data.get(selectPositon).getExchangeNum();
                    // The count stops at 0: a click at 0 changes nothing and does not call the
                    // listener.
                    if (exchangeNum > 0) {
                        exchangeNum = exchangeNum - 1;
                        data.get(selectPositon).setExchangeNum(exchangeNum);
                        MineGiftBuyAdapter.this.notifyDataSetChanged();
                        exchangeListenerible.exchangeListenerible(data);
                    }
                }
            });

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectPositon = (int) itemView.findViewById(R.id.exchange_add_img).getTag();
                    int exchangeNum = data.get(selectPositon).getExchangeNum();
                    // No upper bound is checked here, so each click adds one.
                    exchangeNum = exchangeNum + 1;
                    data.get(selectPositon).setExchangeNum(exchangeNum);
                    MineGiftBuyAdapter.this.notifyDataSetChanged();
                    exchangeListenerible.exchangeListenerible(data);
                }
            });
        }

        private void bind(int position) {
            itemView.findViewById(R.id.exchange_reduce_img).setTag(position);
            itemView.findViewById(R.id.exchange_add_img).setTag(position);
            // The item's image path is appended to the server base URL and loaded by the Fresco
            // view.
            iconImg.setImageURI(ServerUrl.BASE_URL + data.get(position).getImage());
            // Appending an empty string turns the price into the text shown.
            numAllTv.setText(data.get(position).getPrice() + "");
            numExchangeTv.setText(data.get(position).getExchangeNum() + "");
        }
    }

    /**
     * Single-method callback that hands back the full list after a count change.
     */
    public interface OnExchangeListenerible {
        public void exchangeListenerible(List<MineGiftObj> data);
    }
}
