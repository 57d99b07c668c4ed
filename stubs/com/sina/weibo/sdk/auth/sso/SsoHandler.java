// Stand-in for the old Weibo SDK's SsoHandler (not rebuilt): no Weibo client is here and no
// account can be signed in, so authorize answers, on the main thread, as a user who cancelled.
// Only the members the app uses.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** No Weibo screen was ever opened, so no result is Weibo's: does nothing. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
