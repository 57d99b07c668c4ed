/*
 * Fills a list of order items from a list of Cover objects, one row each. Every row shows a local
 * image, a name and a price, and views are reused through a ViewHolder in the tag.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.Cover;

import java.util.List;

public class SureOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<Cover> mList;

    public SureOrderLvAdapter(Context context, List<Cover> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            // The row is inflated with no parent, so layout params from the item's root are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sureorder, null);
            mHolder = new ViewHolder();
            mHolder.imgLogo = (SimpleDraweeView) view.findViewById(R.id.img_lv_sureorder);
            mHolder.mTvName = (TextView) view.findViewById(R.id.tv_sureorder_name);
            mHolder.mTvPrice = (TextView) view.findViewById(R.id.tv_sureorder_price);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.imgLogo.setImageURI("file://" + mList.get(i).getUtl());
        mHolder.mTvName.setText(mList.get(i).getName());
        Log.e("aaa","---mList.get(i).getPrice()----->"+mList.get(i).getPrice());
        // The price is prefixed with "¥"; a null price leaves the text empty instead of showing
        // "¥null".
        mHolder.mTvPrice.setText(mList.get(i).getPrice()!=null?"¥"+mList.get(i).getPrice():"");
        return view;
    }

    class ViewHolder {
        SimpleDraweeView imgLogo;
        TextView mTvName;
        TextView mTvPrice;
    }
}
