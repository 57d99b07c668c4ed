/*
 * Lists users found by a search, showing each user's avatar from the server and their username. A
 * tap on the avatar opens that user's home page, keyed by their id. Row views are reused through a
 * ViewHolder stored in the tag.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.SearchUser;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

/**
 * 搜索用户结果Adapter
 *
 */

public class SearchUserResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchUser.DataBean> mList;

    public SearchUserResultAdapter(Context context, List<SearchUser.DataBean> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index the list directly.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.user_icon = (SimpleDraweeView) convertView.findViewById(R.id.mine_search_img);
            mHolder.user_name = (TextView) convertView.findViewById(R.id.mine_search_tv);
            mHolder.focus = (TextView) convertView.findViewById(R.id.mine_search_focus);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar is the server base URL plus the user's image path.
        mHolder.user_icon.setImageURI(ServerUrl.BASE_URL + mList.get(position).getUrl());
        // The handler captures position, and because it is reattached on every bind, a recycled
        // row opens the user it now shows.
        mHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen reads the user id from the "userId" extra.
                Intent intent = new Intent(mContext, MyHomePageActivity.class)
                        .putExtra("userId", mList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        mHolder.user_name.setText(mList.get(position).getUsername());
        return convertView;

    }

    private static class ViewHolder {
        public TextView user_name, focus;
        public SimpleDraweeView user_icon;
    }
}
