/*
 * Lists theme titles as tappable rows and highlights the one at currentIndex. A tap only reports
 * its position to the registered listener. The highlight moves only when the owner calls
 * refreshIndex, which stores the new index and rebinds every row. refreshList swaps the titles the
 * same way without touching the index, so an index past the new list's end highlights nothing.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.ThemeSelectedObj;

import java.util.List;

public class ThemeTitleSelectedAdapter extends RecyclerView.Adapter<ThemeTitleSelectedAdapter.ViewHolder> {
    public interface onViewClickListener {
        void onViewClick(int position);
    }

    private Context context;
    private List<ThemeSelectedObj.ThemeSelectedItemObj> data;
    /**
     * Position of the highlighted row; any value outside 0..size−1 leaves every row in the
     * unselected colors.
     */
    private int currentIndex;

    private onViewClickListener listener;

    public ThemeTitleSelectedAdapter(Context context, List<ThemeSelectedObj.ThemeSelectedItemObj> data, int currentIndex) {
        this.context = context;
        this.data = data;
        this.currentIndex = currentIndex;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void refreshList(List<ThemeSelectedObj.ThemeSelectedItemObj> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void refreshIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        this.notifyDataSetChanged();
    }

    public onViewClickListener getListener() {
        return listener;
    }

    public void setListener(onViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_theme_selected, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt.setText(data.get(position).getTitle());

        // Both branches set background and text color, because a recycled holder keeps the colors
        // of the row it last showed.
        if (currentIndex == position) {
            holder.txt.setBackgroundColor(Color.WHITE);
            holder.txt.setTextColor(Color.parseColor("#a1b5f5"));
        } else {
            holder.txt.setBackgroundColor(Color.parseColor("#ebebeb"));
            holder.txt.setTextColor(Color.parseColor("#666666"));
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives clicks; with none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onViewClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
