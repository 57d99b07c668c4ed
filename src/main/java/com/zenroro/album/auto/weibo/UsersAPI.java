/*
 * Fetches a Weibo user's profile over HTTP using the app key and access token given at
 * construction. It reports the raw response text, or a failure, to a RequestListener. Of a failed
 * request, only the HTTP status code reaches the listener.
 */
package com.zenroro.album.auto.weibo;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zenroro.album.utils.HttpUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 微博用户信息接口
 */
public class UsersAPI {
    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    private Context mContext;
    private String mAppKey;
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息
     */
    public void show(long uid, final RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("source", mAppKey);
        // The token is read from mAccessToken on every call, so that field must be non-null. The
        // uid is sent as its decimal string, so 123 becomes "123".
        params.put("access_token", mAccessToken.getToken());
        params.put("uid", String.valueOf(uid));
        HttpUtil.get(mContext, USERS_SHOW_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The response body and throwable are not passed on, and the exception message
                // carries only the status code.
                listener.onWeiboException(new WeiboException("获取用户信息失败: " + statusCode));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is handed over unparsed, and reading the JSON is left to the listener.
                listener.onComplete(responseString);
            }
        });
    }
}
