/*
 * Shows search results as post rows: avatar, name, time, counts, text, and an image grid fed by
 * the post's comma-separated image paths. When the text starts with "#", the opening topic is
 * coloured apart from the rest. A like tap flips the heart icon at once and records the post id in
 * likedIds, which is kept only in this adapter and drives the icon on each later bind. Row and
 * like taps are passed to the listener, whose type is declared in CommunityAdapter.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果的adapter
 *
 */
public class SearchResultAdapter extends MyBaseAdapter<MagazineItemObj> {


    public SearchResultAdapter(Context context, List<MagazineItemObj> dataList) {
        super(context, dataList);


    }

    /**
     * Set from outside; both click handlers read it at tap time and skip the call when it is null.
     */
    private CommunityAdapter.OnClickListener listener;

    public CommunityAdapter.OnClickListener getListener() {
        return listener;
    }

    public void setListener(CommunityAdapter.OnClickListener listener) {
        this.listener = listener;
    }

    // ids of the posts liked here, so each post keeps its own like state
    private List<String> likedIds = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MagazineItemObj item = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_publish, parent, false);
            mHolder = new ViewHolder();
            mHolder.user_icon = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.created_time = (TextView) convertView.findViewById(R.id.created_time);
            mHolder.magazin_content = (TextView) convertView.findViewById(R.id.magazine_content);
            mHolder.magazin_img = (MyGridView) convertView.findViewById(R.id.magazin_img);
            mHolder.gift = (TextView) convertView.findViewById(R.id.magazin_gift_number);
            mHolder.like_number = (TextView) convertView.findViewById(R.id.like_number_txt);
            mHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number_txt);
            mHolder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            mHolder.like_number_layout = convertView.findViewById(R.id.like_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Splits the comma-separated image paths; the grid below shows every entry.
        String[] split = item.getMagazineurlcontent().split(",");
        mHolder.user_icon.setImageURI(ServerUrl.BASE_URL + item.getUrl());
        mHolder.user_name.setText(item.getUsername());
        String magazinetextcontent = item.getMagazinetextcontent();
        // 以 # 开头的话题部分单独着色
        if (magazinetextcontent.startsWith("#")) {
            // Trace for "#abc#def": dropping the first "#" gives "abc#def", and the next "#" is at
            // 3. Adding 2 gives i = 5, so the span covers "#abc#". With no closing "#", indexOf
            // gives -1 and i becomes 1, so only the leading "#" is coloured.
            magazinetextcontent = magazinetextcontent.substring(1);
            int i = magazinetextcontent.indexOf("#");
            if (i + 2 > item.getMagazinetextcontent().length()) {
                i = item.getMagazinetextcontent().length();
            } else {
                i += 2;
            }
            // The leading "#" is added back, so the builder has the original text and length and
            // both span ends fit it.
            SpannableStringBuilder str = new SpannableStringBuilder("#" + magazinetextcontent);
            // The topic takes the first colour up to i, and the rest of the text takes the second
            // colour up to the end.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#a1b5f5")), 0, i, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), i, item.getMagazinetextcontent().length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            mHolder.magazin_content.setText(str);
        } else {
            mHolder.magazin_content.setText(item.getMagazinetextcontent());
        }
        mHolder.created_time.setText(item.getCreated());

        // An empty or null count shows as "0".
        mHolder.gift.setText(TextUtils.isEmpty(item.getGifts()) ? "0" : item.getGifts());
        mHolder.like_number.setText(TextUtils.isEmpty(item.getLikes()) ? "0" : item.getLikes());
        mHolder.comment_number.setText(TextUtils.isEmpty(item.getNumbers()) ? "0" : item.getNumbers());
        // The heart icon comes only from likedIds, not from the server data, so a recycled row
        // shows this post's own state.
        mHolder.ivLike.setImageResource(likedIds.contains(item.getId()) ? R.drawable.havecollect : R.drawable.collect);

        final ViewHolder finalHolder = mHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(item);
                }
            }
        });


        // The icon and likedIds flip right away; the listener receives the item in both
        // directions, with no sign of which way the state changed.
        mHolder.like_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedIds.contains(item.getId())) {
                    finalHolder.ivLike.setImageResource(R.drawable.collect);
                    likedIds.remove(item.getId());
                    if (listener != null) {
                        listener.onLikeClick(item);
                    }
                } else {
                    finalHolder.ivLike.setImageResource(R.drawable.havecollect);
                    likedIds.add(item.getId());
                    if (listener != null) {
                        listener.onLikeClick(item);
                    }
                }
            }
        });

        // A new image adapter is built on every bind over the split paths.
        MagazinInfoImgAdapter adapterImg = new MagazinInfoImgAdapter(context, Arrays.asList(split));
        mHolder.magazin_img.setAdapter(adapterImg);
        return convertView;
    }

    private static class ViewHolder {
        public SimpleDraweeView user_icon;
        public TextView user_name, created_time, magazin_content, gift, like_number, comment_number;
        public ImageView delete_id, ivLike;
        public MyGridView magazin_img;
        public View like_number_layout, comment_number_layout;
    }
}
