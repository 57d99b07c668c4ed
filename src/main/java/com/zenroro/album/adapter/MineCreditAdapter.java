/*
 * Feeds a RecyclerView with credit purchase options, each row showing an amount and a price, and
 * keeps one of them selected. Tapping a row reads its position from the tag set during binding and
 * stores it in selectPositon. It then passes that item to the OnPayListenerible and rebinds every
 * row, so the chosen row turns white on one background and the rest turn grey on another.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.MineCreditPayObj;

import java.util.List;

public class MineCreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context = null;

    private List<MineCreditPayObj> data = null;

    private final int ITEM_VIEW_TYPE_ITEM = 0;

    private OnPayListenerible payListenerible = null;

    /**
     * Position of the selected row, or -1 for none; neither setting nor clearing the data resets
     * it.
     */
    private int selectPositon = -1;

    public MineCreditAdapter(Context context , OnPayListenerible payListenerible) {
        this.context = context;
        this.payListenerible = payListenerible;
    }

    public void setMineCreditPayListData(List<MineCreditPayObj> data){
        this.data = data;
    }

    public void clearMineCreditPayListData(){
        if(this.data != null){
            this.data.clear();
            this.data = null;
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // A null list counts as empty, which keeps binding from ever touching it while it is
        // unset.
        if(this.data != null && this.data.size() != 0){
            count = this.data.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case ITEM_VIEW_TYPE_ITEM:
                viewHolder = new BodyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_minecredit_item_layout,null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()){
            case ITEM_VIEW_TYPE_ITEM:
                ((BodyViewHolder) viewHolder).bind(position);
                break;
        }

    }

    public class BodyViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout relativeLayout = null;
        private TextView titleTv = null;
        private TextView contentTv = null;

        public BodyViewHolder(final View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.credit_pay_item_layout);
            titleTv = (TextView) itemView.findViewById(R.id.credit_pay_item_title);
            contentTv = (TextView) itemView.findViewById(R.id.credit_pay_item_content);
            // The listener is set once per holder, but a holder is rebound to many positions, so
            // the position is read from the tag that bind writes rather than captured here.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that land after clearMineCreditPayListData find a null list and do
                    // nothing.
                    if(data != null){
                        selectPositon = (int) itemView.findViewById(R.id.credit_pay_item_layout).getTag();
                        payListenerible.payListenerible(data.get(selectPositon));
                        // Rebinding all rows is what moves the highlight off the previously
                        // selected row.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        private void bind(final int position){
            itemView.findViewById(R.id.credit_pay_item_layout).setTag(position);
            // For example, a pay credit of 100 and a pay money of 6 give a title of "100钻" and
            // content of "6元".
            titleTv.setText(data.get(position).getPayCredit() + "钻");
            contentTv.setText(data.get(position).getPayMoney() + "元");
            // Colors and background are set in both branches because a recycled holder may still
            // carry the selected look from another position.
            if(selectPositon != -1 && selectPositon == position){
                titleTv.setTextColor(context.getResources().getColor(R.color.colorWhite));
                contentTv.setTextColor(context.getResources().getColor(R.color.colorWhite));
                relativeLayout.setBackgroundResource(R.drawable.bg_mine_credit_pay_item1);
            }else{
                titleTv.setTextColor(context.getResources().getColor(R.color.color666666));
                contentTv.setTextColor(context.getResources().getColor(R.color.color666666));
                relativeLayout.setBackgroundResource(R.drawable.bg_mine_credit_pay_item2);
            }
        }
    }

    public interface OnPayListenerible{
        public void payListenerible(MineCreditPayObj mineCreditPayObj);
    }

}
