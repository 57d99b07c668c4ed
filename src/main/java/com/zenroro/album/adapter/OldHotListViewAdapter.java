/*
 * Fills a ranked list row by row from DataBean entries, loading each avatar from the server with
 * Glide and showing the user name, a rank and a points total. Rows reuse their inflated views
 * through a ViewHolder kept in the view tag.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.obj.ListObj;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.CircleImageView;

import java.util.ArrayList;

public class OldHotListViewAdapter extends BaseAdapter {

    private ArrayList<ListObj.DataBean> dataList;

    private Context context;

    public OldHotListViewAdapter(ArrayList<ListObj.DataBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // Inflated with no parent, since the list attaches the row itself.
            convertView = View.inflate(context, R.layout.adapter_oldhot_fragment_lv, null);
            holder = new ViewHolder();
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListObj.DataBean dataBean = dataList.get(position);
        // A field equal to the text "null" is skipped; with no else branch, a reused row keeps the
        // image or text it showed before.
        if(!"null".equals(dataBean.getUrl())) {
            // getUrl is a path relative to ServerUrl.BASE_URL, joined with no separator added.
            Glide.with(context).load(ServerUrl.BASE_URL+dataBean.getUrl()).centerCrop().into(holder.circleImageView);
        }
        if(!"null".equals(dataBean.getUsername())) {
            holder.tv_user_name.setText(dataBean.getUsername());
        }
        // the first three ranks are shown elsewhere, so this list starts at rank 4
        holder.tv_rank.setText("NO."+(position+4));
        if(!"null".equals(dataBean.getSum())) {
            // The sum is shown with a points suffix appended.
            holder.tv_content.setText(dataBean.getSum()+"积分");
        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_user_name;
        TextView tv_rank;
        TextView tv_content;
        CircleImageView circleImageView;
    }
}
