/*
 * Shows an ordered list of local image paths, one row per page, with controls to move a page above
 * or below or to delete it. Each control only forwards the row position to the registered
 * OnViewClickListener. The adapter does not change the list itself; a new order reaches the view
 * through refreshList.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;

import java.util.List;

public class PageUpdateAdapter extends RecyclerView.Adapter<PageUpdateAdapter.ViewHolder> {
    private List<String> data;
    private Context context;

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * May be null; every click handler checks it first, so clicks without a listener do nothing.
     */
    private OnViewClickListener listener;

    public interface OnViewClickListener {
        public void onViewClickAbove(int position);

        public void onViewClickBelow(int position);

        public void onViewClickDelete(int position);
    }

    public PageUpdateAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public void refreshList(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_page_update, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
        // The ratio is width over height, so a row 600 px wide gets an image 500 px high.
        viewHolder.img.setAspectRatio(1.2f);
        viewHolder.above = (TextView) convertView.findViewById(R.id.above);
        viewHolder.below = (TextView) convertView.findViewById(R.id.below);
        viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
        viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_pageupdate_number);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.img.setImageURI("file://" + data.get(position));
        holder.above.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClickAbove(position);
                }
            }
        });
        holder.below.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClickBelow(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClickDelete(position);
                }
            }
        });

        // Labels are 1-based: position 0 shows 第1张.
        holder.tvNumber.setText("第" + (position + 1) + "张");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView img;
        public TextView above;
        public TextView below;
        public TextView delete;
        public TextView tvNumber;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
