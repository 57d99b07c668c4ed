/*
 * Shows a read-only RecyclerView list of gift history records; the rows have no click handling.
 * Each row shows the date and time cut from the record's creation string, the gift image, a signed
 * amount and a text naming the kind of record. The record type decides both the sign and the text:
 * type 1 is shown as an added amount, and every other type as a subtracted one.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.obj.MineGiftHistoryObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

/**
 * 礼物历史 adapter
 */
public class MineGiftHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private final int ITEM_VIEW_TYPE_ITEM = 0;
    private List<MineGiftHistoryObj> data = null;
    private int selectPositon = -1;

    public MineGiftHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given; the view is not refreshed here.
     */
    public void setMineGiftHistoryListData(List<MineGiftHistoryObj> data) {
        this.data = data;
    }

    /**
     * Empties the list object that was passed in, then drops it so getItemCount returns 0.
     */
    public void clearMineGiftHistoryListData() {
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
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BodyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_minegifthistory_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_TYPE_ITEM) {
            ((BodyViewHolder) viewHolder).bind(position);
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTv = null;
        private TextView timeTv = null;
        private ImageView giftImg = null;
        private TextView scoreTv = null;
        private TextView typeTv = null;

        public BodyViewHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.history_date_tv);
            timeTv = (TextView) itemView.findViewById(R.id.history_time_tv);
            giftImg = (ImageView) itemView.findViewById(R.id.history_icon_img);
            scoreTv = (TextView) itemView.findViewById(R.id.history_score_tv);
            typeTv = (TextView) itemView.findViewById(R.id.history_type_tv);
        }

        private void bind(int position) {
            // Characters 0 to 9 give the 10-character date and characters 11 to 18 the 8-character
            // time, skipping the separator at index 10; a creation string shorter than 19
            // characters throws StringIndexOutOfBoundsException.
            String date = data.get(position).getCreated().substring(0, 10).trim(); //截取日期
            String time = data.get(position).getCreated().substring(11, 19).trim(); //截取时间
            String type = data.get(position).getType();
            dateTv.setText(date);
            timeTv.setText(time);
            Glide.with(context).load(ServerUrl.BASE_URL + data.get(position).getImage()).into(giftImg);
            // Type 1 shows a plus amount and 换钻石 followed by the credit; for example, num 5 and
            // credit 50 give +5 and 换钻石50.
            if ("1".equals(type)) {
                scoreTv.setText("+" + data.get(position).getNum());
                typeTv.setText("换钻石" + data.get(position).getCredit());
            } else {
                scoreTv.setText("-" + data.get(position).getNum());
                if ("2".equals(type)) {
                    typeTv.setText("钻石换礼物" + data.get(position).getCredit());
                } else if ("3".equals(type)) {
                    typeTv.setText("支付宝支付");
                } else if ("4".equals(type)) {
                    // Type 4 appends the profits value rather than the credit.
                    typeTv.setText("微信提现"+data.get(position).getProfits());
                }else if ("5".equals(type)) {
                    // Type 5 puts the username2 value between 好友 and 赠送.
                    typeTv.setText("好友"+data.get(position).getUsername2()+"赠送");
                }else if ("6".equals(type)) {
                    typeTv.setText("支付礼物替换金额");
                }
            }
        }
    }
}
