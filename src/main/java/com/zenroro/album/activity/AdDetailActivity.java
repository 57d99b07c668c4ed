/*
 * Loads one advertisement by its id and shows its image and HTML body. onCreate binds the views,
 * then getAdDetail fetches the detail asynchronously and fills both views in its success callback.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zzhoujay.richtext.RichText;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告详情，首页的广告图和轮播图进入，extra advertId为广告id
 */
public class AdDetailActivity extends BaseActivity {

    private ImageView mImgAd;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        initHead();
        setTitleText("广告详情");
        mImgAd = (ImageView) findViewById(R.id.img_ad_detail);
        mTvContent = (TextView) findViewById(R.id.tv_ad_detail);
        // A missing advertId extra falls back to 0, which is still appended to the request path.
        getAdDetail(getIntent().getIntExtra("advertId", 0));
    }

    private void getAdDetail(int advertId) {
        HttpUtil.get(ServerUrl.adDetailUrl + advertId, new RequestParams(), new TextHttpResponseHandler() {
            // A failed request leaves the image and text empty and shows no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "----广告详情返回----->" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only a result of 0 fills the page; any other value leaves it blank.
                    if (jsonObject.getInt("result") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The returned url is a path on the server, so BASE_URL is prefixed; Glide
                        // ties the load to this activity's lifecycle.
                        Glide.with(AdDetailActivity.this).load(ServerUrl.BASE_URL + data.getString("url")).centerCrop().into(mImgAd);
                        RichText.fromHtml(data.getString("content")).into(mTvContent);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged, and the page stays empty.
                    e.printStackTrace();
                }
            }
        });
    }
}
