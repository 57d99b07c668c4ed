// Stand-in for the old Weibo SDK's Oauth2AccessToken: a Weibo sign-in's token, read from the
// sign-in answer's values "uid" and "access_token". No sign-in succeeds here, so none is made
// by the stand-ins. Only the members the app uses.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid;
    private String token;

    private Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = values.getString("uid", "");
        accessToken.token = values.getString("access_token", "");
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    public String toString() {
        return "uid: " + uid + ", access_token: " + token;
    }
}
