/*
 * Shows a list of delivery addresses in a RecyclerView and reports taps back to the screen that
 * owns it. The caller sets the list through setPersonInfoAddressListData and must refresh the view
 * itself, because no setter here notifies. Each row's selected flag is stored on its address
 * object, not in the adapter, and setDeleteStatus decides whether bind shows that flag. Taps on
 * the select marker and on the revise text read the row position from the view's tag, which bind
 * writes. A tap on the whole row uses the holder's position instead.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.MineAddressListObj;

import java.util.List;

/**
 * 个人收货地址管理界面数据适配器
 */

public class PersonInfoAddressManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * This is the only view type. getItemViewType always returns it, so the check in
     * onBindViewHolder always passes and every holder is a BodyViewHolder.
     */
    private final int ITEM_VIEW_TYPE_ITEM = 0;
    private Context context = null;
    /**
     * This is the very list object the caller passed in. Selection flags set here are written onto
     * its elements, so they survive rebinding and are seen by any other holder of that list.
     */
    private List<MineAddressListObj> data = null;
    /**
     * When true, bind shows the select marker on every row. Changing it only affects rows bound
     * after the caller refreshes the view.
     */
    private boolean isDelete = false;
    private onSelectDeleteListener selectDeleteListener = null;
    private onAmendListener amendListener = null;
    private OnItemCickListener itemCickListener = null;

    public interface onSelectDeleteListener{
        void selectDeleteListener(int selectPosition);
    }

    public interface onAmendListener{
        void amendListener(int amendPosition);
    }

    public interface OnItemCickListener{
        void setOnItemClickListener(View view, int position);
    }

    public PersonInfoAddressManageAdapter(Context context, onSelectDeleteListener selectDeleteListener, onAmendListener amendListener, OnItemCickListener itemCickListener){
        this.context = context;
        this.selectDeleteListener = selectDeleteListener;
        this.amendListener = amendListener;
        this.itemCickListener = itemCickListener;
    }

    /**
     * Stores the reference only and does not call notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void setPersonInfoAddressListData(List<MineAddressListObj> data){
        this.data = data;
    }

    /**
     * 初始化选择状态
     */
    public void initSeleteStatus(){
        // Sets every element's flag to false without redrawing, and does nothing when no list is
        // set.
        if (data != null){
            for (int i = 0; i < data.size(); i++){
                data.get(i).setSeleteStatus(false);
            }
        }
    }

    public List<MineAddressListObj> getPersonInfoAddressListData(){
        return data;
    }

    /**
     * 清空数据
     */
    public void clearPersonInfoAddressListData(){
        // Empties the caller's list itself, not just the adapter's reference. It then drops the
        // reference, so getItemCount returns 0 and the getter returns null.
        if (data != null){
            data.clear();
            data = null;
        }
    }

    public void setDeleteStatus(boolean isDelete){
        this.isDelete = isDelete;
    }

    /**
     * 设置选择的位置（包括取消选择）
     * @param selectPosition 所选择的位置
     * @param seleteStatus 所选择的状态
     */
    public void setSelectStatus(int selectPosition, boolean seleteStatus){
        // selectPosition must be within 0 to size-1, or get throws IndexOutOfBoundsException. A
        // null element is skipped silently. Only the model changes here, and the marker updates
        // once the row is rebound.
        if (data != null && data.get(selectPosition) != null){
            data.get(selectPosition).setSeleteStatus(seleteStatus);
        }
    }

    /**
     * 获取选择状态
     * @param selectPosition 选择的位置
     */
    public boolean getSelectStatus(int selectPosition){
        // Returns false when no list is set or the element at that position is null. The same
        // index range applies as in setSelectStatus.
        if (data != null && data.get(selectPosition) != null){
            return data.get(selectPosition).isSeleteStatus();
        }else{
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return (data == null || data.size() == 0)?0:data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_addressmanage_item_layout, null);
        return new BodyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_TYPE_ITEM) {
            ((BodyViewHolder)viewHolder).bind(position);
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder{
        private ImageView selectImg = null;
        private TextView nameTv = null;
        private TextView addressTv = null;
        private TextView addressTv1 = null;
        private TextView mobileTv = null;
        private TextView reviseTv = null;

        public BodyViewHolder(View itemView) {
            super(itemView);
            selectImg = (ImageView)itemView.findViewById(R.id.address_select_img);
            nameTv = (TextView)itemView.findViewById(R.id.address_name_tv);
            addressTv = (TextView)itemView.findViewById(R.id.address_str_tv);
            addressTv1 = (TextView)itemView.findViewById(R.id.address_concrete_tv);
            mobileTv = (TextView)itemView.findViewById(R.id.mobile_str_tv);
            reviseTv = (TextView)itemView.findViewById(R.id.revise_tv);
            // The three listeners are made once per holder and read the position from the view tag
            // at click time, so they report whichever row was last bound into this holder. They
            // are called without a null check, so the constructor arguments must not be null.
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDeleteListener.selectDeleteListener((Integer) v.getTag());
                }
            });

            reviseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amendListener.amendListener((Integer) v.getTag());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition gives the holder's position at click time instead of a tag, so
                    // this path does not depend on bind.
                    itemCickListener.setOnItemClickListener(v, getPosition());
                }
            });
        }

        private void bind(int position){
            // The tags are set before the data check, so the Integer cast in the click handlers
            // finds a value even when the element is null.
            itemView.findViewById(R.id.address_select_img).setTag(position);
            itemView.findViewById(R.id.revise_tv).setTag(position);
            if (data != null && data.get(position) != null){
                // Every branch sets visibility, and the delete branch also sets the background, so
                // a recycled holder never keeps the previous row's marker. INVISIBLE keeps the
                // marker's layout space.
                if (isDelete){
                    selectImg.setVisibility(View.VISIBLE);
                    if (data.get(position).isSeleteStatus()){
                        selectImg.setBackgroundResource(R.drawable.address_select_true_img);
                    }else{
                        selectImg.setBackgroundResource(R.drawable.address_select_false_img);
                    }
                }else{
                    selectImg.setVisibility(View.INVISIBLE);
                }
                nameTv.setText(data.get(position).getReceiverName());
                // Joins state, city and district with single spaces; "A", "B", "C" shows as "A B
                // C". A null field appears as the text "null" through string concatenation.
                addressTv.setText(data.get(position).getReceiverState() + " " + data.get(position).getReceiverCity() + " " + data.get(position).getReceiverDistrict());
                // A null or empty detail address hides that line with GONE, which also frees its
                // layout space.
                if (TextUtils.isEmpty(data.get(position).getReceiverAddress())){
                    addressTv1.setVisibility(View.GONE);
                }else{
                    addressTv1.setVisibility(View.VISIBLE);
                    addressTv1.setText(data.get(position).getReceiverAddress());
                }
                mobileTv.setText(data.get(position).getReceiverMobile());
            }
        }
    }
}
