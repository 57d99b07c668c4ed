/*
 * Shows a RecyclerView list of gifts to exchange, each row with the gift image, the number held
 * and a chosen exchange count that the minus and plus buttons move between 0 and the number held.
 * The adapter keeps the caller's list and edits each item's exchange count in place. It finds the
 * item from the position that bind stores as the buttons' tag. After each change it redraws every
 * row and passes the whole list to OnExchangeListenerible. A plus click at the held number shows a
 * toast instead.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

/**
 * 兑换礼物
 */
public class MineGiftExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private final int ITEM_VIEW_TYPE_ITEM = 0;
    private List<MineGiftObj> data = null;
    private OnExchangeListenerible exchangeListenerible = null;
    /**
     * Set to false by any button click and never set back; bind only writes it to the log.
     */
    private boolean flag = true;

    public MineGiftExchangeAdapter(Context context, OnExchangeListenerible exchangeListenerible) {
        this.context = context;
        this.exchangeListenerible = exchangeListenerible;
    }

    /**
     * Stores the caller's list itself, so exchange counts changed here also change the caller's
     * items.
     */
    public void setMineGiftExchangeListData(List<MineGiftObj> data) {
        this.data = data;
    }

    /**
     * Clears the list object that was passed in, emptying the caller's list as well, then drops it
     * so the item count becomes 0.
     */
    public void clearMineGiftExchangeListData() {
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
        // Only one row type exists, so every holder is bound in onBindViewHolder.
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Same row layout as the buy list, but here the icon is used as a plain ImageView and
        // filled by Glide.
        return new BodyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_minegiftexchange_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_TYPE_ITEM) {
            ((BodyViewHolder) viewHolder).bind(position);
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImg = null;
        private TextView numAllTv = null;
        private TextView numExchangeTv = null;
        private ImageView reduceImg = null;
        private ImageView addImg = null;

        public BodyViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.mine_gift_icon_img);
            numAllTv = (TextView) itemView.findViewById(R.id.exchange_all_tv);
            numExchangeTv = (TextView) itemView.findViewById(R.id.exchange_num_tv);
            reduceImg = (ImageView) itemView.findViewById(R.id.exchange_reduce_img);
            addImg = (ImageView) itemView.findViewById(R.id.exchange_add_img);

            reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag = false;
                    // The position comes from the tag written in bind, so it follows the row the
                    // holder currently shows.
                    int selectPositon = (int) itemView.findViewById(R.id.exchange_reduce_img).getTag();
                    int exchangeNum = data.get(selectPositon).getExchangeNum();
                    Log.e("aaa", "--exchangeNum--jjjjjjj->" + data.get(selectPositon).getExchangeNum());
                    // Only counts above 0 go down; at 0 the click does nothing.
                    if (exchangeNum > 0) {
                        exchangeNum = exchangeNum - 1;
                        Log.e("aaa", "--exchangeNum--->" + exchangeNum);
                        // The text is also set here directly, although the redraw below rebinds it
                        // from the item anyway.
                        numExchangeTv.setText(exchangeNum + "");
                        data.get(selectPositon).setExchangeNum(exchangeNum);
                        MineGiftExchangeAdapter.this.notifyDataSetChanged();
                        exchangeListenerible.exchangeListenerible(data);
                    }
                }
            });

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag = false;
                    int selectPositon = (int) itemView.findViewById(R.id.exchange_add_img).getTag();
                    int exchangeNum = data.get(selectPositon).getExchangeNum();
                    Log.e("aaa", "--exchangeNum--gggggg->" + data.get(selectPositon).getExchangeNum());
                    // The cap is the item's held number: with 3 held and 2 chosen, one click makes
                    // 3, and the next click shows the limit toast and leaves the count and the
                    // listener untouched.
                    if (exchangeNum < data.get(selectPositon).getNum()) {
                        exchangeNum = exchangeNum + 1;
                        data.get(selectPositon).setExchangeNum(exchangeNum);
                        MineGiftExchangeAdapter.this.notifyDataSetChanged();
                        exchangeListenerible.exchangeListenerible(data);
                    }else{
                        // The toast uses the context given to the constructor.
                        Toast.makeText(context, "已达兑换上限", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        private void bind(int position) {
            itemView.findViewById(R.id.exchange_reduce_img).setTag(position);
            itemView.findViewById(R.id.exchange_add_img).setTag(position);
            // The image path is appended to the server base URL and loaded into the icon with
            // Glide using the adapter's context.
            Glide.with(context).load(ServerUrl.BASE_URL + data.get(position).getImage()).into(iconImg);
            // Shows the held number followed by the unit 个, so 3 becomes 3个.
            numAllTv.setText(data.get(position).getNum() + "个");
            //兑换数目框
            numExchangeTv.setText(data.get(position).getExchangeNum() + "");

            Log.e("aaa", "---ggggggggggggggg------>" + flag);
        }
    }

    public interface OnExchangeListenerible {
        public void exchangeListenerible(List<MineGiftObj> data);
    }

}
