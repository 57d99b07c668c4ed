/*
 * Renders each MagazineItemObj as a community post row: avatar, name, post text with a highlighted
 * leading topic, an image set, counts, a like icon and a follow label. Taps on the row, the like
 * area and the comment area go to a caller-set OnClickListener. A tap on the avatar opens
 * MyHomePageActivity, and a tap on an image opens ImagePagerActivity. Like state is kept only in
 * likedIds inside this adapter. Follow state is queried from the server on every bind and written
 * to the label when the reply arrives, if the label's tag still holds the same item.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.ImagePagerActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.MultiImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区的适配器
 */
public class CommunityAdapter extends MyBaseAdapter<MagazineItemObj> {
    /**
     * Passes the context and list to MyBaseAdapter, whose context field and getItem are used by
     * getView.
     */
    public CommunityAdapter(Context context, List<MagazineItemObj> list) {
        super(context, list);
    }

    /**
     * Child views of one post row, stored as the row's tag so that a recycled row skips the
     * lookups.
     */
    private static class ViewHolder {
        public SimpleDraweeView user_icon;
        public TextView user_name;
        public TextView gift;
        public ImageView delete_id;
        public TextView magazin_content;
        public MultiImageView magazin_img;
        public TextView created_time;
        public TextView like_number;//点赞数量
        public TextView comment_number;//评论数量
        public View like_number_layout;//点赞区域
        public View comment_number_layout;//评论区域


        LinearLayout commentLayout;
        ImageView ivComent;
        ImageView ivCollect;

        public TextView mTvIfGz;
    }

    /**
     * Image URLs of the row bound most recently. It is rebuilt on every getView call, so after
     * later binds it no longer matches any particular row.
     */
    private List<String> listImage;//图片地址


    /**
     * Callbacks for taps on the like area, the comment area and the whole row. Each one receives
     * the bound item, and a tap is dropped when no listener is set.
     */
    public interface OnClickListener {

        /**
         * 点赞按钮
         *
         * @param item
         */
        void onLikeClick(MagazineItemObj item);

        /**
         * 评论按钮
         *
         * @param item
         */
        void onCommentClick(MagazineItemObj item);

        /**
         * item
         *
         * @param item
         */
        void onViewClick(MagazineItemObj item);
    }

    private OnClickListener listener;

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ids of the posts liked here, so each post keeps its own like state. Each like tap flips the
     * post's state, and the icon chosen depends on its state before the flip.
     */
    private List<String> likedIds = new ArrayList<>();

    private boolean flag1 = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is read once and captured by every click handler below, so each handler acts on
        // the post bound at that moment.
        final MagazineItemObj item = getItem(position);
        Log.e("albumdev", "the id is " + item.getId());
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_community, parent, false);
            holder = new ViewHolder();
            holder.user_icon = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
            holder.magazin_content = (TextView) convertView.findViewById(R.id.magazine_content);
            holder.magazin_img = (MultiImageView) convertView.findViewById(R.id.magazin_img);
            holder.gift = (TextView) convertView.findViewById(R.id.magazin_gift_number);
            holder.like_number = (TextView) convertView.findViewById(R.id.like_number_txt);
            holder.comment_number = (TextView) convertView.findViewById(R.id.comment_number_txt);
            holder.like_number_layout = convertView.findViewById(R.id.like_layout);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_adaptercommunity_collect);
            holder.ivComent = (ImageView) convertView.findViewById(R.id.iv_adaptercommunity_comment);
            holder.mTvIfGz = (TextView) convertView.findViewById(R.id.tv_if_gz);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //如果是自己发布的，不显示关注
        if (Utils.getUserInfo().getId().equals(item.getUserId())) {
            holder.mTvIfGz.setVisibility(View.GONE);
        } else {
            holder.mTvIfGz.setVisibility(View.VISIBLE);
        }

        Log.e("hhh", "-0-6666666--->" + getItem(0).getMagazineurlcontent());
        //分割图片
        String[] split = item.getMagazineurlcontent().split(",");
        listImage = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            listImage.add(ServerUrl.BASE_URL + split[i]);
        }
        holder.user_icon.setImageURI(ServerUrl.BASE_URL + item.getUrl());
        // Opens the author's home page, passing the author's userId and a fixed activityName
        // value.
        holder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyHomePageActivity.class);
                intent.putExtra("userId", item.getUserId());
                intent.putExtra("activityName", "communityadapter");
                context.startActivity(intent);
            }
        });
        holder.magazin_img.setList(listImage);
        Log.e("bbb", "kkkkkkkkkkkkk" + listImage.toString());
        holder.magazin_img.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int imagePosition) {
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                Log.e("bbb", "开启预览界面");
                Log.e("bbb", String.valueOf(position));
                Log.e("bbb", "mContext==photos" + listImage.toString() + "==position" + imagePosition + "==imageSize" + listImage.size());

                // The URLs are rebuilt from the item at this row's position rather than read from
                // listImage. By the time of the tap, that field holds whichever row was bound
                // last.
                String[] split = getItem(position).getMagazineurlcontent().split(",");
                ArrayList<String> imgUrls = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    imgUrls.add(ServerUrl.BASE_URL + split[i]);
                }
                ImagePagerActivity.startImagePagerActivity(context, imgUrls, imagePosition, imageSize);
            }
        });
        holder.user_name.setText(item.getUsername());

        String magazinetextcontent = item.getMagazinetextcontent();
        // A text that starts with '#' is treated as a topic. The span end i covers the whole
        // topic, both hashes included. For "#abc#def", the stripped text "abc#def" has '#' at 3,
        // so i = 5 and "#abc#" is blue while "def" is grey. With no closing '#', indexOf gives -1,
        // so i = 1 and only the leading '#' is blue.
        if (magazinetextcontent.startsWith("#")) {
            magazinetextcontent = magazinetextcontent.substring(1);
            int i = magazinetextcontent.indexOf("#");
            // The index is clamped so that the span end never passes the end of the original text.
            if (i + 2 > item.getMagazinetextcontent().length()) {
                i = item.getMagazinetextcontent().length();
            } else {
                i = i + 2;
            }
            // Putting the '#' back makes the builder text equal to the original string, so the
            // span offsets are measured against the original length.
            SpannableStringBuilder builder = new SpannableStringBuilder("#" + magazinetextcontent);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#a1b5f5"));
            builder.setSpan(blueSpan, 0, i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#808080"));
            builder.setSpan(greySpan, i, item.getMagazinetextcontent().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.magazin_content.setText(builder);
        } else {
            holder.magazin_content.setText(item.getMagazinetextcontent());
        }
        holder.created_time.setText(item.getCreated());
        // Concatenating with an empty string hands setText a text value, whatever type getAlls
        // returns.
        holder.gift.setText("" + item.getAlls());
        // Null or empty like and comment counts are shown as "0".
        holder.like_number.setText(TextUtils.isEmpty(item.getLikes()) ? "0" : item.getLikes());
        holder.comment_number.setText(TextUtils.isEmpty(item.getNumbers()) ? "0" : item.getNumbers());
        // The icon reflects only taps made through this adapter. It is set on every bind so that a
        // recycled row does not keep the previous post's icon.
        holder.ivCollect.setImageResource(likedIds.contains(item.getId()) ? R.drawable.havecollect : R.drawable.collect);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(item);
                }
            }
        });
        // Final copy of the holder so the anonymous like handler can change this row's icon.
        final ViewHolder finalHolder = holder;
        holder.like_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches report the tap to the listener. Only the icon differs, and it
                // follows this post's own state.
                if (likedIds.contains(item.getId())) {
                    finalHolder.ivCollect.setImageResource(R.drawable.collect);
                    likedIds.remove(item.getId());
                    if (listener != null) {
                        listener.onLikeClick(item);
                    }
                } else {
                    finalHolder.ivCollect.setImageResource(R.drawable.havecollect);
                    likedIds.add(item.getId());
                    if (listener != null) {
                        listener.onLikeClick(item);
                    }
                }

            }
        });
        // Comment taps only notify the listener; no state changes here.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(item);
                }
            }
        });
        //判断关注
        Log.e("aaa", "----判断是否关注参数------>" + item.getUserId() + "====" + Utils.getUserInfo().getId());
        // Every bind posts a follow-status query for this row's author. The label is only set when
        // the answer arrives, and only while the row still shows this item; until then a tap on it
        // does nothing.
        holder.mTvIfGz.setTag(item);
        // Clearing the listener drops any follow handler left by a previous item on a recycled
        // row, so no tap can follow the wrong author.
        holder.mTvIfGz.setOnClickListener(null);
        // Asks whether the current user (userid) follows this post's author (to_user_id).
        RequestParams requestParams = new RequestParams();
        requestParams.put("to_user_id", item.getUserId());
        requestParams.put("userid", Utils.getUserInfo().getId());

        final ViewHolder finalHolder1 = holder;
        HttpUtil.post(ServerUrl.URL_IF_ATTENTION, requestParams, new TextHttpResponseHandler() {


            // A failed query changes nothing; the label keeps its current text with the listener
            // cleared above.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "----判断是否关注返回------>" + responseString);
                try {
                    // A reply without a numeric "result" throws JSONException, which is only
                    // printed below.
                    JSONObject json = new JSONObject(responseString);
                    int result = json.getInt("result");
                    Log.e("aaa", "----result------>" + result);
                    // Only result 0 is treated as an answer. Any other result, or a row that now
                    // shows another item, leaves the label unchanged.
                    if (result == 0 && finalHolder1.mTvIfGz.getTag() == item) {
                        Log.e("aaa", "----result------>" + result);
                        Object data = json.get("data");
                        Log.e("aaa", "--data.toString()--->" + data.toString());
                        // The data value is tested through its string form. JSON null prints as
                        // "null" and means not followed; any other value means followed.
                        if (!"null".equals(data.toString())) {
                            finalHolder1.mTvIfGz.setText("已关注");
                            finalHolder1.mTvIfGz.setTextColor(context.getResources().getColor(R.color.logo));

                        } else {
                            finalHolder1.mTvIfGz.setText("+关注");
                            finalHolder1.mTvIfGz.setTextColor(context.getResources().getColor(R.color.logo));

                            // Only a not-followed author gets a tap handler. The handler posts the
                            // follower, the author and the post id.
                            finalHolder1.mTvIfGz.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestParams params = new RequestParams();
                                    params.put("fromUserId", Utils.getUserInfo().getId());
                                    params.put("toUserId", item.getUserId());
                                    params.put("magazineId", item.getId());
                                    HttpUtil.post(ServerUrl.MAGAZINES_FOCUS_URL, params, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            Log.e("aaa", "关注返回 " + responseString);
                                            try {
                                                JSONObject json = new JSONObject(responseString);
                                                int result = json.getInt("result");
                                                // On success the label switches to the followed text
                                                // and notifyDataSetChanged rebinds the visible rows,
                                                // which sends a fresh follow query for each. Any
                                                // other result shows the server's msg as a toast.
                                                if (result == 0) {
                                                    Toast.makeText(context.getApplicationContext(), "关注成功", Toast.LENGTH_LONG).show();
                                                    finalHolder1.mTvIfGz.setText("已关注");
                                                    finalHolder1.mTvIfGz.setTextColor(context.getResources().getColor(R.color.logo));
                                                    notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(context.getApplicationContext(), (String) json.get("msg"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                // Parse errors are only printed; the label stays as
                                                // it was.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
