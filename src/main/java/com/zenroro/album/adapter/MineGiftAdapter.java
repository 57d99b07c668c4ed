/*
 * Feeds a RecyclerView with the user's gifts, each row showing the gift's image and count with an
 * exchange button and a pay button. Both buttons are wired once per holder and read the row's
 * position from the tags that bind sets on them. Each then records that position in selectPositon
 * and passes it with the item to its own callback from the constructor. Row looks do not depend on
 * the selection, so no rebind follows a tap.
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
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

public class MineGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context = null;

    private List<MineGiftObj> data = null;

    private final int ITEM_VIEW_TYPE_ITEM = 0;

    /**
     * Last position tapped on either button, or -1 before any tap.
     */
    private int selectPositon = -1;

    private OnExchangeListenerible onExchangeListenerible = null;

    private OnGiftPayListenerible onGiftPayListenerible = null;

    public MineGiftAdapter(Context context,OnExchangeListenerible onExchangeListenerible,OnGiftPayListenerible onGiftPayListenerible) {
        this.context = context;
        this.onExchangeListenerible = onExchangeListenerible;
        this.onGiftPayListenerible = onGiftPayListenerible;
    }

    public void setMineGiftListData(List<MineGiftObj> data){
        this.data = data;
    }

    /**
     * Empties the caller's list too, since it is the same object, and drops the reference so the
     * count becomes 0.
     */
    public void clearMineGiftListData(){
        if(this.data != null){
            this.data.clear();
            this.data = null;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list gives 0 rows, so bind never runs against an unset list.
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
                viewHolder = new BodyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_minegift_item_layout,null));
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

        private ImageView iconImg = null;

        private TextView numTv = null;
        private TextView exchangedTv = null;
        private TextView paydTv = null;

        public BodyViewHolder(final View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.mine_gift_icon_img);
            numTv = (TextView) itemView.findViewById(R.id.mine_gift_num_tv);
            exchangedTv = (TextView) itemView.findViewById(R.id.mine_gift_exchange_tv);
            paydTv = (TextView) itemView.findViewById(R.id.mine_gift_pay_tv);
            // The listeners live as long as the holder, which RecyclerView rebinds to other
            // positions, so they must not capture a position; they read the button's tag instead.
            exchangedTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read from the exchange button; both buttons carry the same
                    // position.
                    selectPositon = (int) itemView.findViewById(R.id.mine_gift_exchange_tv).getTag();
                    onExchangeListenerible.exchangeListenerible(selectPositon,data.get(selectPositon));
                }
            });
            paydTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPositon = (int) itemView.findViewById(R.id.mine_gift_pay_tv).getTag();
                    onGiftPayListenerible.giftPayListenerible(selectPositon,data.get(selectPositon));
                }
            });
        }

        private void bind(final int position){
            // Both buttons get the position so each listener can find its row without shared
            // state.
            itemView.findViewById(R.id.mine_gift_exchange_tv).setTag(position);
            itemView.findViewById(R.id.mine_gift_pay_tv).setTag(position);

            // Glide loads the base URL plus the item's image path into the icon, and because the
            // view is reused it replaces any load still running for the row's previous item.
            Glide.with(context).load(ServerUrl.BASE_URL + data.get(position).getImage()).into(iconImg);
            // For example, a num of 3 shows "3个".
            numTv.setText(data.get(position).getNum() + "个");

        }
    }

    public interface OnExchangeListenerible{
        public void exchangeListenerible(int position ,MineGiftObj mineGiftObj);
    }

    public interface OnGiftPayListenerible{
        public void giftPayListenerible(int position ,MineGiftObj mineGiftObj);
    }
}
