/*
 * Lists hot topic strings as one-line rows, reusing recycled row views through a ViewHolder.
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
 * 首页热门话题的adapter
 */
public class HotDataAdapter extends MyBaseAdapter<String> {

    public HotDataAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when no recycled view is passed in, and caching the TextView in the tag,
        // avoids calling findViewById again on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hot_topic, parent, false);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, since a recycled row still shows its previous topic.
        holder.txt.setText(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        public TextView txt;
    }
}
