/*
 * Shows a grid or strip of local image files for a post, loading each path into a Fresco
 * SimpleDraweeView. A tap on a row passes its path and position to an optional listener. The
 * caller replaces the path list through refreshList, which redraws at once.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;

import java.util.List;

public class PublishPhotoAdapter extends RecyclerView.Adapter<PublishPhotoAdapter.ViewHolder> {
    private onViewClickListener listener;
    private Context context;
    private List<String> data;

    public PublishPhotoAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void refreshList(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public onViewClickListener getListener() {
        return listener;
    }

    public void setListener(onViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PublishPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_publish_photo, parent, false);
        PublishPhotoAdapter.ViewHolder holder = new PublishPhotoAdapter.ViewHolder(view);
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.photo_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(PublishPhotoAdapter.ViewHolder holder, final int position) {
        holder.photo.setImageURI("file://" + data.get(position));
        // A new listener is made on every bind and keeps the position from that bind. Taps are
        // ignored while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, unlike in the other adapters, which return 0.
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView photo;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 实现点击事件的接口
     */
    public interface onViewClickListener {
        void onViewClick(String photoPath, int position);
    }
}
