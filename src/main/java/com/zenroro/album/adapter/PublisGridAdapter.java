/*
 * Shows topic strings in a grid and colours the topic at index with the logo colour; setIndex
 * moves the highlight and redraws the grid.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;

import java.util.List;

/**
 * 发布页热门话题的adapter，选中的话题用主题色显示
 */
public class PublisGridAdapter extends MyBaseAdapter<String> {

    /**
     * Position of the selected topic; a value outside the list, such as -1, highlights nothing.
     */
    private int index;

    public PublisGridAdapter(Context context, List<String> list, int index) {
        super(context, list);
        this.index = index;
    }

    /**
     * 设置选中的话题
     */
    public void setIndex(int index) {
        this.index = index;
        // notifyDataSetChanged makes every visible cell run getView again with the new index.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_publish_topic, parent, false);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt.setText(item);
        // The colour is set for every position, not only the selected one, so a recycled cell that
        // was highlighted goes back to the normal colour.
        holder.txt.setTextColor(context.getResources().getColor(position == index ? R.color.logo : R.color.color666666));
        return convertView;
    }

    private static class ViewHolder {
        public TextView txt;
    }
}
