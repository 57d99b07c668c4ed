/*
 * Shows a private-message thread as a ListView of chat bubbles. Each entry's level decides whether
 * its content and time fill the right-hand or the left-hand layout, and the other layout is
 * hidden. The owning screen replaces the whole list through refreshList.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.PrivacyMsgObj;

import java.util.List;

/**
 * @类描述: 私信listview适配器
 */
public class PrivacyXInLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrivacyMsgObj.DataBean> mList;

    public PrivacyXInLvAdapter(Context context, List<PrivacyMsgObj.DataBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Swaps in the new list reference and redraws at once.
     */
    public void refreshList(List<PrivacyMsgObj.DataBean> data) {
        mList = data;
        notifyDataSetChanged();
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

        HomePageViewHolder viewHolder;

        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            viewHolder = new HomePageViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_privacy, null);
            viewHolder.mTvContentleft = (TextView) view.findViewById(R.id.tv_itemlvprivacy_leftcontent);
            viewHolder.mTvContentRight = (TextView) view.findViewById(R.id.tv_itemlvprivacy_rightcontent);
            viewHolder.mTvDateLeft = (TextView) view.findViewById(R.id.tv_itemlvprivacy_leftdate);
            viewHolder.mTvDateRight = (TextView) view.findViewById(R.id.tv_itemlvprivacy_rightdatet);
            viewHolder.mLlLeft = (LinearLayout) view.findViewById(R.id.ll_itemlvprivacy_left);
            viewHolder.mLlRight = (LinearLayout) view.findViewById(R.id.ll_itemlvprivacy_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HomePageViewHolder) view.getTag();
        }
        // Level "1" fills the right side and "2" fills the left. Any other value matches no case,
        // so a recycled row keeps its previous bubble and text. A null level throws
        // NullPointerException, as switching on a null String does.
        String level = mList.get(i).getLevel();
        switch (level) {
            case "1":
                viewHolder.mLlLeft.setVisibility(View.GONE);
                viewHolder.mLlRight.setVisibility(View.VISIBLE);
                viewHolder.mTvContentRight.setText(mList.get(i).getPrivate_content());
                viewHolder.mTvDateRight.setText(mList.get(i).getCreated());
                break;
            case "2":
                viewHolder.mLlLeft.setVisibility(View.VISIBLE);
                viewHolder.mLlRight.setVisibility(View.GONE);
                viewHolder.mTvContentleft.setText(mList.get(i).getPrivate_content());
                viewHolder.mTvDateLeft.setText(mList.get(i).getCreated());
                break;
        }

        return view;
    }

    class HomePageViewHolder {
        TextView mTvContentleft, mTvContentRight, mTvDateLeft, mTvDateRight;
        LinearLayout mLlLeft, mLlRight;

    }
}
