package com.zenroro.album.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Descrip: 多个页面共用的请求（关注、取消关注）
 */
public class ApiUtils {

    public interface OnRequestListener {
        void onSucess(int statusCode, Header[] headers, String responseString);

        void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
    }

    /**
     * 关注
     *
     * @param fromUserId 当前用户 id
     * @param toUserId   被关注的用户 id
     */
    public static void requestConcern(Context context, String fromUserId, String toUserId,
                                      final OnRequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("fromUserId", fromUserId);
        params.put("toUserId", toUserId);
        HttpUtil.post(context, ServerUrl.MAGAZINES_FOCUS_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onSucess(statusCode, headers, responseString);
            }
        });
    }

    /**
     * 取消关注
     *
     * @param id 关注记录 id（列表中的 id1）
     */
    public static void requestDelConcern(Context context, String id, final OnRequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtil.post(context, ServerUrl.URL_TOUSER_DELETE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onSucess(statusCode, headers, responseString);
            }
        });
    }
}
