/*
 * Binds each post in a feed list to a row, loading the author's avatar and first post image from
 * the server and wiring four taps: comment, follow, like and opening the post. Each bind also
 * sends a follow-status request, and its asynchronous answer fills in the follow label. A tap on
 * follow sends a follow request. A tap on like sends a like request and announces the outcome on
 * the default EventBus as a like or unlike event. Rows are recycled through a ViewHolder kept in
 * the row's tag, so every handler is reattached on each bind.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态的 adapter
 *
 */
public class RecommendDataAdapter extends MyBaseAdapter<MagazineItemObj> {


    /**
     * MyBaseAdapter keeps the context and list; getItem and context used in getView come from it.
     */
    public RecommendDataAdapter(Context context, List<MagazineItemObj> dataList) {
        super(context, dataList);
    }

    /**
     * Receives the bound item when its row's comment area is tapped; with no listener set, such
     * taps do nothing.
     */
    public interface OnClickListener {
        void onCommentClick(MagazineItemObj item);
    }

    private OnClickListener listener;

    private boolean flag = true;


    public OnClickListener getListener() {
        return listener;
    }

    /**
     * Each row's comment handler reads this field at tap time, so a listener set after binding
     * still takes effect.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MagazineItemObj item = getItem(position);
        ViewHolder mHolder;
        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_data, parent, false);
            mHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
            mHolder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.txt_focus = (TextView) convertView.findViewById(R.id.txt_focus);
            mHolder.magazin_img = (ImageView) convertView.findViewById(R.id.magazin_img);
            mHolder.magazin_content = (TextView) convertView.findViewById(R.id.content);
            mHolder.like_layout = convertView.findViewById(R.id.like_layout);
            mHolder.like_number_txt = (TextView) convertView.findViewById(R.id.like_number_txt);
            mHolder.comment_layout = convertView.findViewById(R.id.comment_layout);
            mHolder.comment_number_txt = (TextView) convertView.findViewById(R.id.comment_number_txt);
            mHolder.comment_publish_icon = (ImageView) convertView.findViewById(R.id.comment_publish_icon);
            mHolder.lw_number_txt = (TextView) convertView.findViewById(R.id.lw_number_txt);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Log.e("aaa", "-------<" + item.toString());
        // The avatar path is appended to the server base URL, cropped to a circle, and shows the
        // default user image while loading or if loading fails.
        Glide.with(context).load(ServerUrl.BASE_URL + item.getUrl()).centerCrop().bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.drawable.default_userinfo).error(R.drawable.default_userinfo).into(mHolder.user_icon);
        mHolder.user_name.setText(item.getUsername());
        // The image field holds comma-separated paths and only the first becomes the cover, e.g.
        // "a.jpg,b.jpg" loads BASE_URL + "a.jpg".
        String[] split = item.getMagazineurlcontent().split(",");
        if (split != null) {
            Glide.with(context).load(ServerUrl.BASE_URL + split[0]).centerCrop().into(mHolder.magazin_img);
        }
        mHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(item);
                }
            }
        });

        Log.e("aaa", "----判断是否关注参数------>" + item.getUserId() + "====" + Utils.getUserInfo().getId());
        // The follow-status request names the post's author as to_user_id and the logged-in user
        // as userid.
        RequestParams mParams = new RequestParams();


        mParams.put("to_user_id", item.getUserId());
        mParams.put("userid", Utils.getUserInfo().getId());

        // A final copy lets the response handlers below reach this row's views.
        final ViewHolder finalHolder = mHolder;
        // The answer sets the label only while the row still shows this item; until then a tap on
        // it does nothing.
        mHolder.txt_focus.setTag(item);
        // Clears any follow handler left from the item this recycled row showed before.
        mHolder.txt_focus.setOnClickListener(null);
        HttpUtil.post(ServerUrl.URL_IF_ATTENTION, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int j, Header[] headers, String s) {
                Log.e("aaa", "----判断是否关注返回------>" + s);
                try {
                    JSONObject jo1 = new JSONObject(s);
                    int result = jo1.getInt("result");
                    Log.e("aaa", "----result------>" + result);
                    // Only result 0 is handled, and only while the label's tag is still this same
                    // item; after the row has been rebound to another post, the answer is dropped.
                    if (result == 0 && finalHolder.txt_focus.getTag() == item) {
                        Log.e("aaa", "----result------>" + result);
                        Object data = jo1.get("data");
                        Log.e("aaa", "--data.toString()--->" + data.toString());
                        // A JSON null in data prints as "null" and means not followed; any other
                        // value means followed ("已关注"). In both cases the label takes the logo
                        // colour.
                        if (!"null".equals(data.toString())) {
                            finalHolder.txt_focus.setText("已关注");
                            finalHolder.txt_focus.setTextColor(context.getResources().getColor(R.color.logo));
                        } else {
                            finalHolder.txt_focus.setText("+关注");
                            finalHolder.txt_focus.setTextColor(context.getResources().getColor(R.color.logo));
                            // The follow tap exists only for a not-followed author. It sends the
                            // logged-in user, the author and the post id.
                            finalHolder.txt_focus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RequestParams mParams = new RequestParams();
                                    mParams.put("fromUserId", Utils.getUserInfo().getId());
                                    mParams.put("toUserId", item.getUserId());
                                    mParams.put("magazineId", item.getId());
                                    HttpUtil.post(ServerUrl.MAGAZINES_FOCUS_URL, mParams, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            Log.e("aaa", "关注返回 " + responseString);
                                            try {
                                                JSONObject jo1 = new JSONObject(responseString);
                                                int result = jo1.getInt("result");
                                                // On result 0 the label turns to followed in the
                                                // confirm colour. notifyDataSetChanged rebinds the
                                                // rows, so each bind sends a fresh follow-status
                                                // request.
                                                if (result == 0) {
                                                    Toast.makeText(context.getApplicationContext(), "关注成功", Toast.LENGTH_LONG).show();
                                                    finalHolder.txt_focus.setText("已关注");
                                                    finalHolder.txt_focus.setTextColor(context.getResources().getColor(R.color.button_confirm_color));
                                                    notifyDataSetChanged();
                                                } else {
                                                    // Any other result shows the server's msg, which is
                                                    // cast to String.
                                                    Toast.makeText(context.getApplicationContext(), (String) jo1.get("msg"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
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

            // When the check fails, the label keeps the text it had before and has no tap handler.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

        // A like sends the post id and the user id. The user is parsed with Gson from the JSON
        // stored in shared preferences.
        mHolder.like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
                RequestParams params = new RequestParams();
                params.put("id", item.getId());
                params.put("userId", userInfo.getId());
                HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("album", "the response is " + responseString);
                        CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                        // Result 0 posts a like event for this post id. Any other result posts an
                        // unlike event for it and toasts the server message. The row itself
                        // changes no count.
                        if (obj.getResult() == 0) {
                            Toast.makeText(context.getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
                            MagazinLikeEventBusObj eventBusObj = new MagazinLikeEventBusObj();
                            eventBusObj.magazineid = item.getId();
                            EventBus.getDefault().post(eventBusObj);
                        } else {

                            MagazinUnLikeEventBusObj eventBusObj = new MagazinUnLikeEventBusObj();
                            eventBusObj.magazineid = item.getId();
                            EventBus.getDefault().post(eventBusObj);
                            Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });

            }
        });

        // Tapping the row opens the post detail screen, with the whole item passed as the "data"
        // extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MagazineInfoActivity.class);
                intent.putExtra("data", item);
                context.startActivity(intent);
            }
        });

        mHolder.magazin_content.setText(item.getMagazinetextcontent());
        mHolder.like_number_txt.setText(item.getLikes());
        mHolder.comment_number_txt.setText(item.getNumbers());
        // Appending "" turns the value into text for setText.
        mHolder.lw_number_txt.setText(item.getAlls() + "");
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row.
     */
    private static class ViewHolder {
        public ImageView user_icon, ivLike;
        public TextView user_name, txt_focus, magazin_content, like_number_txt, comment_number_txt, lw_number_txt;
        public ImageView magazin_img, comment_publish_icon;
        public View like_layout, comment_layout;
    }
}
