package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenroro.album.R;
import com.zenroro.album.utils.Utils;

public class PasterAddAdapter extends RecyclerView.Adapter<PasterAddAdapter.ViewHolder> {
    private Context context;
    private int[] data;

    public ViewClickListener getListener() {
        return listener;
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    private ViewClickListener listener;

    public interface ViewClickListener {
        public void onViewClick(int index);
    }

    /**
     * The context must be an Activity, since onBindViewHolder casts it to read the screen width.
     */
    public PasterAddAdapter(Context context, int[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_paster_add, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.paster_img = (SimpleDraweeView) convertView.findViewById(R.id.paster_img);
        viewHolder.paster_img.setAspectRatio(1.0f);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The target size is the screen width minus 20 dp twice and 10 dp twice, split three ways.
        // For example, if getWidth returns 1080 and dp2px returns 60 and 30, the width is (1080 -
        // 120 - 60) / 3 = 300.
        float width = (Utils.getWidth((Activity) context) - Utils.dp2px(context, 20) * 2 - Utils.dp2px(context, 10) * 2) / 3f;
        float height = width;
        // ResizeOptions makes Fresco decode the resource near that size instead of at full
        // resolution; height equals width to match the square view.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://" + context.getPackageName() + "/" + data[position])).setResizeOptions(new ResizeOptions((int) width, (int) height)).build();

        // Passing the holder's previous controller lets Fresco reuse it when a recycled row is
        // rebound.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(holder.paster_img.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>())
                        .build();

        holder.paster_img.setController(draweeController);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView paster_img;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
