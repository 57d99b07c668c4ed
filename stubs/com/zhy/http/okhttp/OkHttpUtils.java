// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp, not served here): starts the
// builders of requests that the served okhttp 3 sends. Only the members the app uses.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
