/*
 * Binds MagazineItemObj posts to list rows. getView inflates or recycles a row, caches its child
 * views in a ViewHolder stored as the row's tag, and fills in the avatar, name, time, counts and
 * text. It then hands the comma-separated image list to a nested MagazinInfoImgAdapter grid.
 * Clicks on the row and on the like area go to the optional CommunityAdapter.OnClickListener set
 * through setListener.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.adapter.CommunityAdapter;
import com.zenroro.album.adapter.MagazinInfoImgAdapter;
import com.zenroro.album.adapter.MyBaseAdapter;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.MyGridView;

import java.util.Arrays;
import java.util.List;

public class MyPublishAdapter extends MyBaseAdapter<MagazineItemObj> {
    /**
     * Null until setListener is called. The click handlers check for null when the click happens,
     * so a listener set later still receives clicks on rows already shown.
     */
    private CommunityAdapter.OnClickListener listener;

    public MyPublishAdapter(Context context, List<MagazineItemObj> data) {
        super(context, data);
    }



    public CommunityAdapter.OnClickListener getListener() {
        return listener;
    }

    public void setListener(CommunityAdapter.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MagazineItemObj item = getItem(position);
        final ViewHolder holder;
        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // saved with setTag, which is why every field below is rewritten on each call.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_publish,parent,false);
            holder = new ViewHolder();
            holder.user_icon = (SimpleDraweeView)convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.created_time = (TextView)convertView.findViewById(R.id.created_time);
            holder.magazin_content = (TextView)convertView.findViewById(R.id.magazine_content);
            holder.magazin_img = (MyGridView)convertView.findViewById(R.id.magazin_img);
            holder.gift = (TextView)convertView.findViewById(R.id.magazin_gift_number);
            holder.like_number = (TextView)convertView.findViewById(R.id.like_number_txt);
            holder.comment_number = (TextView)convertView.findViewById(R.id.comment_number_txt);
            holder.like_number_layout = convertView.findViewById(R.id.like_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Each comma-separated piece becomes one grid cell; split drops trailing empty pieces, so
        // "a.jpg,b.jpg," yields two cells.
        String[] split = item.getMagazineurlcontent().split(",");
        // The avatar URL is the server base URL followed by the item's relative path.
        holder.user_icon.setImageURI(ServerUrl.BASE_URL + item.getUrl());
        holder.user_name.setText(item.getUsername());
        String magazinetextcontent = item.getMagazinetextcontent();
        // Highlight a leading "#topic#" tag in a different colour
        if (magazinetextcontent.startsWith("#")) {
            magazinetextcontent = magazinetextcontent.substring(1);
            // The search runs on the text without its first character, so the index is one less
            // than in the original text, and adding 2 gives the position just past the closing
            // '#'. For "#food#yum", indexOf returns 4 and the highlight covers indices 0 to 5,
            // which is "#food#". With no second '#', indexOf returns -1 and only the leading '#'
            // is highlighted.
            int spanColorEnd = magazinetextcontent.indexOf("#");
            if (spanColorEnd+2 > item.getMagazinetextcontent().length()){
                spanColorEnd = item.getMagazinetextcontent().length();
            }else{
                spanColorEnd += 2;
            }
            // Putting back the removed '#' rebuilds the original text, so span offsets computed
            // against the original length line up with this builder.
            SpannableStringBuilder str = new SpannableStringBuilder("#" + magazinetextcontent);

            str.setSpan(new ForegroundColorSpan(Color.parseColor("#a1b5f5")), 0, spanColorEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), spanColorEnd, item.getMagazinetextcontent().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.magazin_content.setText(str);
        } else {
            holder.magazin_content.setText(item.getMagazinetextcontent());
        }
        holder.created_time.setText(item.getCreated());

        // Null or empty counts are shown as "0".
        holder.gift.setText(TextUtils.isEmpty(item.getGifts()) ? "0" : item.getGifts());
        holder.like_number.setText(TextUtils.isEmpty(item.getLikes()) ? "0" : item.getLikes());
        holder.comment_number.setText(TextUtils.isEmpty(item.getNumbers()) ? "0" : item.getNumbers());

        // Listeners are set again on every bind so that a recycled row reports the item it now
        // shows, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onViewClick(item);
                }
            }
        });
        holder.like_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onLikeClick(item);
                }
            }
        });

        // A new grid adapter is created on each bind and replaces whatever the recycled row's grid
        // showed before.
        final MagazinInfoImgAdapter adapter = new MagazinInfoImgAdapter(context, Arrays.asList(split));

        holder.magazin_img.setAdapter(adapter);
        return convertView;
    }

    private static class ViewHolder {
        public  SimpleDraweeView user_icon;
        public TextView user_name;
        public TextView created_time;
        public TextView magazin_content;
        public MyGridView magazin_img;
        public TextView gift; //礼物
        public TextView like_number; //点赞数量
        public TextView comment_number;
        public  View comment_number_layout;
        public  View like_number_layout;
        public  ImageView delete_id;


    }

}
