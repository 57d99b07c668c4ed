/*
 * Shows system messages as swipeable rows. Each row holds a date and HTML content rendered with
 * RichText, plus a left view revealed by a swipe. The adapter remembers the last row swiped open,
 * and when another row is swiped it shrinks that one.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.album.R;
import com.zenroro.album.obj.SysMsgObj;
import com.zenroro.album.view.swiplistview.OnSlideListener;
import com.zenroro.album.view.swiplistview.SwipeView;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.ig.DefaultImageGetter;

import java.util.List;

/**
 * 系统消息外层adapter 接口
 */

public class SysMsgFLvAdapter extends BaseAdapter {
    private List<SysMsgObj.DataBean> mlist;
    private Context mContext;
    /**
     * The row last reported fully open; it is shared by every row's slide listener.
     */
    private SwipeView mOldSwipeView;

    public SysMsgFLvAdapter(Context context, List<SysMsgObj.DataBean> list) {
        mContext = context;
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // getView always returns a SwipeView, so a recycled view can be cast back to one.
        SwipeView swipeView = (SwipeView) view;
        if (swipeView == null) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sys, null);
            swipeView = new SwipeView(mContext);
            swipeView.setContentItemView(item);
            mHolder = new ViewHolder(swipeView);
            // Set once when the row is created. A different row sliding shrinks the remembered
            // one, and reaching the open status makes this row the remembered one.
            swipeView.setOnSlideListener(new OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                    if (mOldSwipeView != null && mOldSwipeView != view) {
                        mOldSwipeView.shrink();
                    }

                    // 2: 已滑开
                    if (status == OnSlideListener.SLIDE_STATUS_ON) {
                        mOldSwipeView = (SwipeView) view;
                    }
                }
            });
            swipeView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) swipeView.getTag();
        }
        // Reattached on each bind so that the captured index i matches the row's current message.
        mHolder.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlist != null) {
                    RequestParams mParams = new RequestParams();
                    mParams.put("message_id", mlist.get(i).getId());
                }
            }
        });
        mHolder.mTvDate.setText(mlist.get(i).getSysTime());
        // The message content is HTML, and images in it are fetched by RichText's default image
        // getter before it is drawn into the text view.
        RichText.fromHtml(mlist.get(i).getSysContent())
                .imageGetter(new DefaultImageGetter())
                .autoFix(false)//是否自动修复宽高
                .scaleType(2)
                .size(Integer.MIN_VALUE, Integer.MIN_VALUE)//设置图片大小
                .into(mHolder.mTvContent);
        return swipeView;
    }

    class ViewHolder {
        TextView mTvDate;
        TextView mTvContent;
        TextView leftView;


        ViewHolder(View view) {
            mTvDate = (TextView) view.findViewById(R.id.tv_lvsys_date);
            mTvContent = (TextView) view.findViewById(R.id.tv_lvsys_content);
            leftView = (TextView) view.findViewById(R.id.tv_swip_left);
        }
    }
}
