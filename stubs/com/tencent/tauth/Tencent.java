// Stand-in for the QQ SDK's Tencent class (not rebuilt): no QQ client is here and no account can
// be signed in, so QQ single sign-on is never supported, and login and shareToQQ answer, on the
// main thread, as a user who cancelled. Only the members the app uses.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private String openId;
    private String accessToken;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Posts listener.onCancel() to the main thread. */
    static void answerCancelled(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /** Returns 1 (the sign-in was started); the answer comes later as a cancel. */
    public int login(Activity activity, String scope, IUiListener listener) {
        answerCancelled(listener);
        return 1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerCancelled(listener);
    }

    /** No QQ screen was ever opened, so no result is QQ's: returns false and calls nothing. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void releaseResource() {
    }
}
