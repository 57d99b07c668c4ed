/*
 * Fills a grid with one square-ish image cell per photo path, loading each through Fresco from the
 * server base URL plus the path. Decoding is resized to a third of the screen width (less 40 dp of
 * margin) and the matching height, so large photos are not decoded at full size. Recycled cells
 * reuse their view holder and pass their old controller along, and the context must be an Activity
 * for the width lookup.
 */
package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenroro.album.R;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import java.util.List;

public class MagazinInfoImgAdapter extends MyBaseAdapter<String> {
    public MagazinInfoImgAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Log.e("AlbumDebug","item is "+item +" count is "+getCount());
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.adapter_magazine_info_img,parent,false);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            // The view's aspect ratio of 1.06 sets its height from its width, matching the rate
            // used for the decode size below.
            holder.img.setAspectRatio(1.06f);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //每行三张,宽高比1.06
        float width = (Utils.getWidth((Activity) context)- Utils.dp2px(context,40))/3f;
        float rate = 1.06f;
        float height = width/rate;
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ServerUrl.BASE_URL+item))
                .setResizeOptions(new ResizeOptions((int)width,(int)height))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled cell is bound to a new
        // image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(holder.img.getController())
                .setControllerListener(new BaseControllerListener())
                .build();
        holder.img.setController(controller);
        return convertView;
    }
    private static class ViewHolder{
        public SimpleDraweeView img;
    }
}
