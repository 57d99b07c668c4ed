/*
 * Wraps the QQ SDK for login, profile lookup and sharing, and reports each outcome to a single
 * LoginListener. login() creates the Tencent instance and starts authorization. The SDK answers
 * through BaseUiListener, which stores the openid and token on mTencent so that getUserInfo() can
 * later use that session. getUserInfo() needs a valid session, and its answer goes to iUiListener.
 * _qqShare creates the instance itself when login() never ran, and reports through its own
 * anonymous listener. cancle() releases the SDK and nulls the shared fields, so listener paths
 * that check loginListener drop any later answer.
 */
package com.zenroro.album.auto;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin {
    /**
     * Created only by login() or _qqShare, and set to null again by cancle(); the public methods
     * check it for null before use.
     */
    private Tencent mTencent;
    private Activity mActivity;
    private LoginListener loginListener;
    private QQShare mQQShare;
    /**
     * Receives login answers. It is created with the object and set to null by cancle(), after
     * which getIUListener() returns null.
     */
    private BaseUiListener listener = new BaseUiListener();

    /**
     * Stores the activity and the listener only; no SDK instance exists until login() or _qqShare
     * runs.
     */
    public QQLogin(Activity activity, LoginListener loginListener) {
        super();
        this.mActivity = activity;
        this.loginListener = loginListener;
    }

    /**
     * 判断是否安装QQ
     */
    public boolean isQqSupport() {
        // Returns false before login() or _qqShare has created the instance, and after cancle(),
        // whatever is installed on the device.
        return mTencent != null && mTencent.isSupportSSOLogin(mActivity);
    }

    /**
     * 登录接口
     */
    public Tencent login() {
        // With no listener nothing could receive the result, so no instance is created and null is
        // returned.
        if (loginListener != null) {
            // The result of createInstance is assigned over any instance left by an earlier
            // login() or _qqShare call.
            mTencent = Tencent.createInstance(Constants.QQ_APP_ID, mActivity.getApplicationContext());
            onClickLogin();
            return mTencent;
        }
        return null;
    }

    /**
     * 注销接口
     */
    public void cancle() {
        // releaseResource runs only when an instance exists, while the nulling below always runs,
        // so a second cancle() call only repeats the nulling.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
        mTencent = null;
        // Once loginListener is null, every listener method that checks it returns without
        // reporting, so SDK answers that arrive after this are ignored.
        listener = null;
        loginListener = null;
        iUiListener = null;
        mActivity = null;
    }

    /**
     * 获取回调处理类
     */
    public IUiListener getIUListener() {
        return listener;
    }

    /**
     * QQ登录
     *
     */
    protected void onClickLogin() {
        // Three cases are handled. With no valid session the SDK login starts with scope "all".
        // With a valid session the openid is reported at once, without contacting QQ. With no
        // instance an error is reported.
        if (loginListener != null) {
            if (mTencent != null && !mTencent.isSessionValid()) {
                int code = mTencent.login(mActivity, "all", listener);

                // Any return code other than 1 from the SDK login call is reported as an error;
                // with 1 the result comes later through listener.
                if (code != 1) {
                    loginListener.error(new Exception("请检查QQ客户端是否安装"));
                }
            } else if (mTencent != null && mTencent.isSessionValid()) {
                //已授权的重复授权的情况下
                loginListener.success("{\"openid\":\"" + mTencent.getOpenId() + "\"}");
            } else {
                // Reached only when mTencent is null, because the two branches above cover both
                // session states of an existing instance.
                loginListener.error(new Exception("请检查QQ客户端是否安装"));
            }
        }
    }

    /**
     * QQ分享
     *
     * @param title
     * @param picUrl
     * @param summary
     * @param shareURl
     */
    private String appName = "爱忆相册";
    /**
     * Compared with the SDK's image share type and also sent as the share type; nothing in this
     * class ever assigns it again.
     */
    private int shareType = 1;
    /**
     * Sent unchanged as the extra-int share option.
     */
    private int mExtarFlag = 0x00;

    /**
     * Does nothing without an activity, for example after cancle(). Results go to loginListener
     * through the anonymous listener below, not through BaseUiListener.
     */
    public void _qqShare(String title, final String picUrl,
                         String summary, String shareURl) {
        if (mActivity != null) {
            final Bundle params = new Bundle();
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareURl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, picUrl);
            // When shareType equals the SDK's image type, the same picUrl is also stored as the
            // local image path; otherwise the image URL key is written again with the same value.
            if (shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, picUrl);
            } else {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, picUrl);
            }
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);// 标识该消息的来源应用
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
            // Sharing does not depend on login; the instance is created here when login() never
            // ran.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(Constants.QQ_APP_ID, mActivity.getApplicationContext());
            }
            mTencent.shareToQQ(mActivity, params, new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    // The response is cast straight to JSONObject; a null response reaches
                    // doComplete as null, and if a listener is set, jo.getInt throws
                    // NullPointerException, which the catch reports.
                    doComplete((JSONObject) response);
                }

                protected void doComplete(JSONObject jo) {
                    if (loginListener != null) {
                        try {
                            // A missing or non-integer "ret" makes getInt throw JSONException,
                            // which the catch below passes to the listener.
                            int ret = jo.getInt("ret");
                            if (ret == 0) {
                                loginListener.success(jo.toString());
                            } else {
                                // A nonzero ret also logs the QQ session out before the SDK's msg
                                // is reported.
                                mTencent.logout(mActivity);
                                String msg = jo.getString("msg");
                                loginListener.error(new Exception("QQ分享失败 "
                                        + msg));
                            }
                        } catch (Exception e) {
                            loginListener.error(e);
                        }

                    }
                }

                @Override
                public void onCancel() {
                    if (loginListener != null) {
                        loginListener.cancle();
                    }

                }

                @Override
                public void onError(UiError e) {
                    if (loginListener != null) {
                        loginListener.error(new Exception("QQ分享失败 "
                                + e.errorDetail));
                    }
                }
            });
        }
    }

    /**
     * 处理回调
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Null and empty responses both count as login failure. An answer after cancle() is
            // dropped.
            if (loginListener == null) {
                return;
            }
            if (response == null) {
                loginListener.error(new Exception("QQ授权返回为空，登录失败"));
                return;
            } else {
                // The cast needs a JSONObject; an empty object is treated like null and never
                // reaches doComplete.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    loginListener.error(new Exception("QQ授权返回为空，QQ登录失败"));
                }else {
                    doComplete((JSONObject) response);
                }
            }
        }

        /**
         * On ret 0 the token and expiry are read before the openid, so a response missing either
         * of them throws before mTencent is changed.
         */
        protected void doComplete(JSONObject jo) {
            try {
                int ret = jo.getInt("ret");
                if (ret == 0) {
                    String openID = null;
                    String accessToken = jo.getString("access_token");
                    String expires = jo.getString("expires_in");
                    // Storing the openid and token on mTencent is what lets later getUserInfo()
                    // calls build a QQToken from this login.
                    if (mTencent != null) {
                        openID = jo.getString("openid");
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);
                    }
                    if (loginListener != null) {
                        loginListener.success(jo.toString());
                    }
                } else {
                    if (loginListener != null) {
                        // If "msg" is absent, getString throws and the catch reports that
                        // exception instead of the auth message.
                        String msg = jo.getString("msg");
                        loginListener.error(new Exception("授权失败 " + msg));
                    }
                }
            } catch (Exception e) {
                if (loginListener != null) {
                    loginListener.error(e);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            if (loginListener != null) {
                // Only the SDK's errorDetail text becomes the exception message.
                loginListener.error(new Exception(e.errorDetail));
            }
        }

        @Override
        public void onCancel() {
            if (loginListener != null) {
                loginListener.cancle();
            }
        }
    }

    /**
     * This is the listener for getUserInfo. Every failure path logs the session out. An answer
     * after cancle(), which clears loginListener and mTencent, is dropped.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            if (loginListener != null) {
                loginListener.error(new Exception("QQ个人信息获取失败 "
                        + e.errorDetail));
            }
            // The logout runs only while an instance remains, so an error that arrives after
            // cancle() changes nothing.
            if (mTencent != null) {
                mTencent.logout(mActivity);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (loginListener == null) {
                return;
            }
            if (response == null) {
                mTencent.logout(mActivity);
                if (loginListener != null) {
                    loginListener.error(new Exception("QQ个人信息获取失败"));
                }
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    mTencent.logout(mActivity);
                    loginListener.error(new Exception("QQ个人信息获取失败"));
                }else {
                    doComplete((JSONObject) response);
                }
            }
        }

        // Runs only after onComplete has confirmed a listener and a non-empty object, so success
        // forwards the whole profile JSON string.
        protected void doComplete(JSONObject jo) {
            try {
                int ret = jo.getInt("ret");
                if (ret == 0) {
                    loginListener.success(jo.toString());
                } else {
                    mTencent.logout(mActivity);
                    loginListener.error(new Exception("QQ个人信息获取失败 "
                            + jo.getString("msg")));
                }
            } catch (Exception e) {
                mTencent.logout(mActivity);
                loginListener.error(e);
            }
        }

        @Override
        public void onCancel() {
            if (loginListener != null) {
                loginListener.cancle();
            }
        }
    };

    /**
     * 获取QQ个人信息
     */
    public void getUserInfo() {
        // With no instance or no valid session the error branch runs; if no listener is set
        // either, the call does nothing.
        if (mTencent != null && mTencent.isSessionValid()) {
            // The request uses the token stored on mTencent, and its answer goes to iUiListener.
            UserInfo mInfo = new UserInfo(mActivity.getApplicationContext(), mTencent.getQQToken());
            mInfo.getUserInfo(iUiListener);
        } else if (loginListener != null) {
            loginListener.error(new Exception("请先进行QQ授权"));
        }
    }
}
