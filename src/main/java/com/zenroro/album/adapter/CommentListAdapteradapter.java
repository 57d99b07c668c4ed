/*
 * Fills a comment's nested reply list: each row shows "name回复to_user_name:content", where both
 * names are clickable spans that open MyHomePageActivity for the matching user id. getCount treats
 * a null list, or one holding a single null element, as empty. Null text fields are shown as empty
 * strings, and spans are drawn in the logo color with no underline.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.MagazineCommentListObj;
import com.zenroro.album.view.TextViewFixTouchConsume;

import java.util.List;

public class CommentListAdapteradapter extends BaseAdapter {
    private List<MagazineCommentListObj.DataBean.ReplyBean> mList;
    private Context mContext;

    public CommentListAdapteradapter(List<MagazineCommentListObj.DataBean.ReplyBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Swaps in a new list reference and redraws. The caller keeps ownership of the list.
     */
    public void refreshList(List<MagazineCommentListObj.DataBean.ReplyBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, a list holding one null element prints as "[null]" and yields 0 rows
        // instead of 1.
        return mList== null||"[null]".equals(mList.toString())?0:mList.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so layout parameters from the root of item_comment_comment
            // are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_comment, null);
            holder = new MyViewHolder();
            holder.mTvContext1 = view.findViewById(R.id.tv_commentcomment_content);
            holder.mTvContext2 = view.findViewById(R.id.tv_commentcomment_content2);
            holder.mTvContext3 = view.findViewById(R.id.tv_commentcomment_content3);
            view.setTag(holder);
        }
        else {
            holder = (MyViewHolder) view.getTag();
        }
        Log.e("aaa", "----fffffffffff--->" + mList.toString());
        // A null element leaves the row's text as it was before.
        if (mList.get(i) != null) {
            String name = "";
            if (mList.get(i).getName() != null) {
                name = mList.get(i).getName();
            }



            String to_user_name = "";

            if (mList.get(i).getTo_user_name() != null) {
                to_user_name = mList.get(i).getTo_user_name();
            }


            String reply_contentstr = "";
            if (mList.get(i).getReply_content() != null) {
                reply_contentstr = mList.get(i).getReply_content();
            }

            // "回复" is two characters, hence the +2 in the second span. For example, name "abc" and
            // target "de" give "abc回复de:…", with spans [0,3) and [5,7).
            String content = name + "回复" + to_user_name + ":" + reply_contentstr;
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mList when clicked, so after refreshList it uses the element at i in
                    // the new list.
                    mContext.startActivity(new Intent(mContext, MyHomePageActivity.class).putExtra("userId", mList.get(i).getUser_id()));
                }
            }), 0, name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, MyHomePageActivity.class).putExtra("userId", mList.get(i).getTo_user_id()));
                }
            }), name.length() + 2, name.length() + 2 + to_user_name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The movement method lets the clickable spans receive taps.
            holder.mTvContext1.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

            holder.mTvContext1.setText(builder);
        }

        return view;
    }

    /**
     * Only mTvContext1 is written in getView.
     */
    class MyViewHolder {
        TextViewFixTouchConsume mTvContext1;
        TextView mTvContext2;
        TextView mTvContext3;
    }


    /**
     * A ClickableSpan that forwards taps to the listener it wraps.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，设置字体颜色并去掉下划线
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.logo));
            ds.setUnderlineText(false);
        }
    }
}
