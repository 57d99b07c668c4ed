/*
 * Shows each Cover in the list as a row with its local image, name, material and page count.
 * Inflated rows are reused through a ViewHolder kept in the row's tag. getView looks up the Cover
 * by position for every field, so the list reference given to the constructor is read on each
 * bind.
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
import com.zenroro.album.obj.Cover;

import java.util.List;

public class CommitOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<Cover> mList;

    public CommitOrderLvAdapter(Context mContext, List<Cover> mList){
        this.mContext = mContext;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks for no rows from it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Only the first bind of a row inflates the layout and finds its child views. A recycled
        // row takes the cached holder back from its tag, so findViewById runs once per row.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_commitorder,null);
            mHolder = new ViewHolder();
            mHolder.imgLogo = (SimpleDraweeView) convertView.findViewById(R.id.img_lv_commitorder);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_commitorder_name);
            mHolder.mTvYeshu = (TextView) convertView.findViewById(R.id.tv_commitorder_yeshu);
            mHolder.mTvCaizhi = (TextView) convertView.findViewById(R.id.tv_commitorder_caizhi);
            mHolder.mTvNum = (TextView) convertView.findViewById(R.id.tv_commitorder_num);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

       mHolder.imgLogo.setImageURI("file://"+ mList.get(position).getUtl());
        mHolder.mTvName.setText(mList.get(position).getName());
        mHolder.mTvCaizhi.setText("材质:"+mList.get(position).getCaizhi());
        // The page count is followed by the 页 suffix, so 12 is shown as "12页".
        mHolder.mTvYeshu.setText(mList.get(position).getYeshu()+"页");
        return convertView;
    }
     /**
      * Child views of one row, cached so that rebinding a recycled row skips the view lookups.
      */
     class ViewHolder{
        SimpleDraweeView imgLogo;
        TextView mTvName;
        TextView mTvYeshu;
        TextView mTvCaizhi;
        TextView mTvNum;
    }


}
