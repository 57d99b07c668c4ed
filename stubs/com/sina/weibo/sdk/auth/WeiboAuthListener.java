// Stand-in for the old Weibo SDK's WeiboAuthListener: receives the answer of a Weibo sign-in or
// share. The stand-ins only ever call onCancel.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
