/*
 * Displays each path in a string list as a thumbnail, loaded with Fresco from ServerUrl.BASE_URL
 * plus the path. onCreateViewHolder fixes every drawee view at a 1.5 width-to-height ratio, and
 * onBindViewHolder requests a decode size with that same ratio so the bitmap matches the view.
 * refreshList replaces the whole list and redraws every row.
 */
package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenroro.album.R;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import java.util.List;

public class ThemeThumbSelectedAdapter extends RecyclerView.Adapter<ThemeThumbSelectedAdapter.ViewHolder> {
    /**
     * Must be an Activity, since onBindViewHolder casts it to one to measure the width.
     */
    private Context context;
    private List<String> data;

    public ThemeThumbSelectedAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void refreshList(List<String> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_theme_thumb_selected, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.thumb);
        viewHolder.thumb.setAspectRatio(1.5f);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Target width is 70% of Utils.getWidth minus 30 dp. For example, 1080 with 30 dp at 90 px
        // gives 756 − 90 = 666, and the height is 666 / 1.5 = 444.
        float width = Utils.getWidth((Activity) context)*0.7f - Utils.dp2px(context, 30);
        float height = width / 1.5f;

        // Resize options let the pipeline downsample large server images to roughly the displayed
        // size instead of decoding them at full resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ServerUrl.BASE_URL + data.get(position)))
                .setResizeOptions(new ResizeOptions((int) width, (int) height)).build();
        // Passing the holder's current controller lets Fresco reuse it when the view is recycled.
        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(holder.thumb.getController());
        DraweeController controller = controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>()).build();
        holder.thumb.setController(controller);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
