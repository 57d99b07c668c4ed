/*
 * Lists private-message conversations in a ListView, each row wrapped in a SwipeView that slides
 * open to reveal a delete action. Sliding a row closes the previously opened one, and binding any
 * row closes the one held in SwipeListView's static field. Tapping delete posts the conversation's
 * parent_id to the server and removes the entry from the shared list on a matching success reply.
 * Every bind also asks the server for read state and shows or hides the unread marker when the
 * answer arrives.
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.obj.PrivacyObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.swiplistview.OnSlideListener;
import com.zenroro.album.view.swiplistview.SwipeListView;
import com.zenroro.album.view.swiplistview.SwipeView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述: 陌生人私信列表
 */
public class PrivacyMsgFLvAdapter extends BaseAdapter {

    /**
     * The row last reported as slid open. When a different row slides, this one is told to shrink.
     */
    private SwipeView mOldSwipeView;
    private Context mContext;
    private List<PrivacyObj.DataBean> mlist;

    public PrivacyMsgFLvAdapter(Context context, List<PrivacyObj.DataBean> list) {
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
        // The item id is just the position, so ids are not stable across removals.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // convertView is either null or a SwipeView this method returned earlier, so the cast
        // holds. The inflated content sits inside the SwipeView, and the holder is tagged on the
        // SwipeView.
        SwipeView swipeView = (SwipeView) view;
        ViewHolder viewHolder;
        if (swipeView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_msgf, null);
            swipeView = new SwipeView(mContext);
            swipeView.setContentItemView(view);
            viewHolder = new ViewHolder(swipeView);
            swipeView.setOnSlideListener(new OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                    // Reacts to any slide, opening or closing, by shrinking an earlier open row
                    // when it is not this one.
                    if (mOldSwipeView != null && mOldSwipeView != view) {
                        mOldSwipeView.shrink();
                    }
                    // 2: 滑开状态，记住当前展开的条目
                    if (status == OnSlideListener.SLIDE_STATUS_ON) {
                        mOldSwipeView = (SwipeView) view;
                    }
                }
            });
            swipeView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) swipeView.getTag();
        }

        // Runs on every bind, so scrolling new rows into view closes the row held by
        // SwipeListView's static mSwipeView.
        if (SwipeListView.mSwipeView != null) {
            SwipeListView.mSwipeView.shrink();
        }
        // The listener is replaced on every bind, so it uses this bind's position i. The entry is
        // read from the list at tap time. On a network failure nothing happens and the row stays.
        viewHolder.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mlist != null) {
                    final PrivacyObj.DataBean item = mlist.get(i);
                    RequestParams params = new RequestParams();
                    params.put("parent_id", item.getParent_id());
                    HttpUtil.post(ServerUrl.PRIVATEMESSAGE_DELETE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("aaa", "----删除私信返回----->" + responseString);
                            try {
                                JSONObject jo1 = new JSONObject(responseString);
                                int result = jo1.getInt("result");
                                // The row goes away only when result is 0 and msg is exactly that
                                // success text; any other reply leaves the list as it is. A reply
                                // missing result or msg throws JSONException, which is only
                                // printed.
                                if (result == 0) {
                                    String msg = (String) jo1.get("msg");
                                    if ("删除成功".equals(msg)) {
                                        // Removes the tapped entry from the same list the caller
                                        // passed in, wherever it is now, then redraws.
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

        //阅读状态
        viewHolder.mIvStatus.setTag(mlist.get(i).getParent_id());
        // The parent_id tag set just above is what getReadState compares against when the reply
        // arrives.
        getReadState(mlist.get(i).getParent_id(), viewHolder.mIvStatus);

        viewHolder.mTvName.setText(mlist.get(i).getName());
        viewHolder.mTvContent.setText(mlist.get(i).getNewcontent());
        // Only the part of created before the first space is shown, for example the day part of a
        // value made of a day, a space and a time. With no space, the whole string is shown.
        String[] split = mlist.get(i).getCreated().split(" ");
        viewHolder.mTvDate.setText(split[0]);

        return swipeView;
    }


    /*
    *
    * 阅读状态
    * */
    private void getReadState(final String parentid, final ImageView mIvStatus) {
        RequestParams params = new RequestParams();
        params.put("parent_id", parentid);
        // Asks the server for read state each time a row is bound. The marker changes only on
        // result 0, and only while its row still shows this conversation. On failure or bad JSON
        // it keeps its current visibility.
        HttpUtil.post(ServerUrl.PRIVATEMSG_STATE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "------私信阅读状态-------->" + responseString);
                try {
                    JSONObject jo1 = new JSONObject(responseString);
                    int result = jo1.getInt("result");
                    if (result == 0 && parentid.equals(mIvStatus.getTag())) {
                        String data = (String) jo1.get("data");
                        // A data value of "1" hides the unread marker, and any other string shows
                        // it.
                        if ("1".equals(data)) {
                            mIvStatus.setVisibility(View.GONE);
                        } else {
                            mIvStatus.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Looks up views by id on the SwipeView, which finds them inside the wrapped content layout.
     */
    class ViewHolder {
        ImageView mIvHeadImg;
        TextView mTvName, mTvContent, mTvDate,leftView;
        ImageView mIvStatus;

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
