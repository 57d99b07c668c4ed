/*
 * Backs a ListView of message notices in which each row is wrapped in a SwipeView that can slide
 * open to show a delete button. getView reuses or builds a row and fills in the avatar, name,
 * message text, date and an unread marker from the item at that position. It also wires the delete
 * button to post the message id to the server. A shared slide listener closes the previously
 * opened row when another row slides open. When the server reports success, the item is removed
 * from the list given to the constructor and the list is redrawn.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.obj.NewMsg;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.swiplistview.OnSlideListener;
import com.zenroro.album.view.swiplistview.SwipeListView;
import com.zenroro.album.view.swiplistview.SwipeView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewMsg.DataBean> mlist;
    /**
     * The row last reported as slid open, shared by all rows so that opening a different row
     * closes it.
     */
    private SwipeView mOldSwipeView;

    public MsgFLvAdapter(Context context, List<NewMsg.DataBean> list) {
        mContext = context;
        mlist = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an item is removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        SwipeView swipeView;
        // convertView is either null or a SwipeView this method returned earlier, so the cast
        // holds for rows this adapter built.
        swipeView = (SwipeView) convertView;
        if (swipeView == null) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_lv_msgf, null);
            // The inflated row becomes the content of a new SwipeView, and the ViewHolder looks up
            // all its views, the delete button included, from the SwipeView down.
            swipeView = new SwipeView(mContext);
            swipeView.setContentItemView(view);
            viewHolder = new ViewHolder(swipeView);
            swipeView.setOnSlideListener(new OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                    // Sliding any other row closes the one remembered as open; a slide event from
                    // that same row leaves it alone.
                    if (mOldSwipeView != null && mOldSwipeView != view) {
                        mOldSwipeView.shrink();
                    }
                    // 2: the item has been slid open
                    if (status == OnSlideListener.SLIDE_STATUS_ON) {
                        mOldSwipeView = (SwipeView) view;
                    }
                }
            });
            swipeView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) swipeView.getTag();
        }
        // Binding any row closes the row held in SwipeListView's static mSwipeView.
        if (SwipeListView.mSwipeView != null) {
            SwipeListView.mSwipeView.shrink();
        }
        // A fresh listener is set on every bind and captures this call's position i.
        viewHolder.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除消息
                if (mlist != null) {
                    // The item is looked up when the button is tapped and kept, so the success
                    // callback removes that exact object.
                    final NewMsg.DataBean item = mlist.get(i);
                    RequestParams params = new RequestParams();
                    params.put("message_id",item.getMessage_id());
                    // An empty onFailure means a failed request changes nothing and the item stays
                    // in the list.
                    HttpUtil.post(ServerUrl.MESSAGE_DELETE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String s) {
                            Log.e("aaa", "----删除消息返回----->" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int result = jsonObject.getInt("result");
                                // Removal needs both result 0 and a msg exactly equal to 删除成功; any
                                // other reply leaves the list unchanged, and a body that is not
                                // JSON only prints the JSONException.
                                if (result == 0) {
                                    String msg = (String) jsonObject.get("msg");
                                    if ("删除成功".equals(msg)) {
                                        // The tapped item is removed wherever it is now; later
                                        // items shift down one place, and the refresh rebinds
                                        // every row with its new position.
                                        mlist.remove(item);
                                        notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        String url = mlist.get(i).getUrl();
        //头像
        if (url != null) {
            // A null url skips loading, so a reused row keeps the image it showed before.
            Glide.with(mContext).load(ServerUrl.BASE_URL + url).into(viewHolder.mIvHeadImg);
        }
        //昵称
        viewHolder.mTvName.setText(mlist.get(i).getName());
        //内容
        String message_type = mlist.get(i).getMessage_type();
        // A switch on a null String throws NullPointerException, and codes other than 0 to 6 leave
        // mTvContent with the reused row's old text.
        switch (message_type) {
            case "0"://赞了你
                viewHolder.mTvContent.setText(mlist.get(i).getName() + "赞了你");
                break;
            case "1"://送礼物
                // For example, name A, gift name G and count 2 give 收到A送给您的GX2.
                viewHolder.mTvContent.setText("收到" + mlist.get(i).getName() + "送给您的" + mlist.get(i).getGiftname() + "X" + mlist.get(i).getGiftnum());
                break;
            case "2":
                viewHolder.mTvContent.setText("收到一条新评论");
                break;
            case "3"://回复了你的评论
                viewHolder.mTvContent.setText("收到一条评论回复");
                break;
            case "4":
                viewHolder.mTvContent.setText("收到一条新私信");
                break;
            case "5":
                viewHolder.mTvContent.setText(mlist.get(i).getName() + "开始关注你");
                break;
            case "6":
                viewHolder.mTvContent.setText("您的帖子收到一个新打赏");
                break;
        }
        //时间
        String yuliu = mlist.get(i).getYuliu();
        // Only the part before the first space is shown; a value without a space is shown whole.
        String[] split = yuliu.split(" ");
        viewHolder.mTvDate.setText(split[0]);
        //是否已读 状态'0'为 未读'1'是已读
        String read_type = mlist.get(i).getRead_type();
        // Any value other than 0 or 1 leaves the marker as the reused row had it.
        switch (read_type) {
            case "0":
                viewHolder.mIvStatus.setVisibility(View.VISIBLE);
                break;
            case "1":
                viewHolder.mIvStatus.setVisibility(View.INVISIBLE);
                break;
        }

        return swipeView;
    }

    /**
     * Stored as the SwipeView's tag so that reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView mIvHeadImg, mIvStatus;
        TextView mTvName, mTvContent, mTvDate;
        TextView leftView;

        ViewHolder(View view) {
            mIvHeadImg = (ImageView) view.findViewById(R.id.civ_lvmsgf_headimage);
            mTvName = (TextView) view.findViewById(R.id.tv_lvmsgf_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_lvmsgf_content);
            mTvDate = (TextView) view.findViewById(R.id.tv_lvmsgf_date);
            mIvStatus = (ImageView) view.findViewById(R.id.iv_lvmsgf_status);
            leftView = (TextView) view.findViewById(R.id.tv_swip_left);
        }
    }
}
