/*
 * Renders a list of search-history strings, one TextView row per entry, reusing recycled rows
 * through a ViewHolder kept in each row's tag. The first character of each entry is dropped before
 * it is shown.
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
 * 搜索历史的adapter
 * 每条记录以"a"或"b"开头（搜索类型），显示时去掉这个字母，例如"acat/昵称"显示为"cat/昵称"。
 */
public class SearchHistoryAdapter extends MyBaseAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // TextView is looked up once and cached in the tag. A recycled row reuses that cached
        // holder and skips the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_history, parent, false);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry must have at least one character, because substring(1) throws on an empty
        // string.
        holder.txt.setText(item.substring(1));
        return convertView;
    }

    private static class ViewHolder {
        public TextView txt;
    }
}
