/*
 * Displays one magazine post as a card: a cover image, a circular author avatar, the author name
 * and a follow control. The post object comes from the "data" parcelable argument in onCreate. The
 * fragment also registers on the default EventBus there and unregisters in onDestroy, so while it
 * lives, like, unlike and comment events for the same magazine id adjust the counters held in that
 * object. Tapping the follow text posts the current user id and the author id to the server.
 * viewOnClick opens the detail activity with the same, possibly updated, object.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TieziFragment extends BaseFragment {


    private ImageView img;
    private ImageView user_icon;
    private TextView user_name;
    /**
     * Post shown by this fragment; the event handlers mutate its counts in place, and viewOnClick
     * passes it on.
     */
    private MagazineItemObj data;
    private TextView txt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry a "data" parcelable; if the fragment was created without arguments,
        // this line throws NullPointerException.
        data = getArguments().getParcelable("data");
        // Registered in onCreate and unregistered in onDestroy, so the subscription spans the
        // whole fragment lifetime, not only the view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到点赞以后通知item更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinLikeEventBusObj obj) {
        // Only events for this post's id change it. Counts are stored as strings, so each is
        // parsed, adjusted and written back, e.g. "12" becomes "13". A non-numeric string throws
        // NumberFormatException.
        if(data.getId().equals(obj.magazineid)) {
            int likes = Integer.parseInt(data.getLikes()) + 1;
            data.setLikes(String.valueOf(likes));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinUnLikeEventBusObj obj) {
        // Mirror of the like handler that subtracts one, e.g. "13" becomes "12".
        if(data.getId().equals(obj.magazineid)) {
            int likes = Integer.parseInt(data.getLikes()) - 1;
            data.setLikes(String.valueOf(likes));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazineCommentEventBusObj obj) {
        // Each comment event for this post adds one to its comment-count string.
        if(data.getId().equals(obj.magazineid)) {
            int number = Integer.parseInt(data.getNumbers()) + 1;
            data.setNumbers(String.valueOf(number));
        }
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_tiezi, container, false);
        img = (ImageView) convertView.findViewById(R.id.img);
        user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
        user_name = (TextView) convertView.findViewById(R.id.user_name);
        txt = (TextView) convertView.findViewById(R.id.txt_focus);
        String url = data.getMagazineurlcontent();
        // The content field can list several image paths separated by commas, e.g. "a.jpg,b.jpg";
        // only the first, "a.jpg", is loaded, prefixed with BASE_URL. An empty or null field
        // leaves the cover image unset.
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.split(",");
            Glide.with(this).load(ServerUrl.BASE_URL + split[0]).centerCrop().into(img);
        }
        // The avatar is center-cropped and masked to a circle; the default drawable shows while it
        // loads and if the load fails.
        Glide.with(this)
                .load(ServerUrl.BASE_URL + data.getUrl()).centerCrop().placeholder(R.drawable.default_userinfo)
                .error(R.drawable.default_userinfo)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(user_icon);

        user_name.setText(data.getUsername());

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                // The follower id comes from the user-info JSON stored in shared preferences,
                // parsed into UserInfo each time the text is tapped.
                String userString = SharePreferenceUtils.getInstance(context).getUserInfo();
                Gson mGson=new Gson();
                UserInfo mUserInfo=mGson.fromJson(userString,UserInfo.class);
                String myid=mUserInfo.getId();
                params.put("fromUserId", myid);
                params.put("toUserId", data.getUserId());
                // The current user (fromUserId) follows the post's author (toUserId); the outcome
                // is reported only by a toast.
                HttpUtil.post(ServerUrl.MAGAZINES_FOCUS_URL, params, new TextHttpResponseHandler() {
                    // Network failures are ignored, with no message to the user.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("devlog", "the response is " + responseString);
                        // The "result" field is read as a string: "0" means success, and anything
                        // else shows the server's "msg" text. Malformed JSON only prints the stack
                        // trace, with no toast.
                        JSONObject jo1 = null;
                        try {
                            jo1 = new JSONObject(responseString);
                            String result = jo1.getString("result");
                            if ("0".equals(result)) {
                                Toast.makeText(context.getApplicationContext(), "关注成功", Toast.LENGTH_LONG).show();
                            } else {
                                String msg = (String) jo1.get("msg");
                                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
        return convertView;
    }

    @Override
    protected void viewOnClick() {
        // Passes the same post object, including any counter changes the event handlers made since
        // creation.
        Intent intent = new Intent(context, MagazineInfoActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
