/*
 * Wraps the Weibo SDK for SSO login, profile lookup and sharing, and reports outcomes to a single
 * LoginListener. login() authorizes through SsoHandler and AuthListener, which keeps the parsed
 * token in mAccessToken and persists it. getInfo() then reads the uid from that token to fetch the
 * profile. Sharing stores its texts in fields and downloads picUrl on a worker thread. It hands
 * the bytes to mmHandler, which decodes the image and sends a combined image and webpage message.
 * cancle() nulls the shared fields and recycles the image, and callbacks check loginListener
 * before reporting.
 */
package com.zenroro.album.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenroro.album.auto.weibo.AccessTokenKeeper;
import com.zenroro.album.auto.weibo.UsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

public class WeiBoLogin {
    private Activity context;

    public WeiBoLogin(Activity context, LoginListener loginListener) {
        super();
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * 微博登录
     */
    public void login() {
        // With no listener, no authorization is started.
        if (loginListener != null) {
            weiboinitsso();
        }
    }

    /**
     * 获取微博的个人信息
     */
    public void getInfo() {
        // Uses the token kept by AuthListener, so a completed login() has to come first.
        if (loginListener != null) {
            weiBoInitialUserInfo();
        }
    }

    /**
     * 获取微博登录授权的句柄
     */
    public SsoHandler getmSsoHandler() {
        // Null until weiboinitsso() starts a real authorization, and again after cancle().
        return mSsoHandler;
    }

    /**
     * 微博分享
     *
     * @param title
     * @param picUrl
     * @param summary
     * @param shareURl
     */
    private String title;
    /**
     * These fields carry the share arguments across the background download: runnable reads picUrl
     * and the message builders read the rest, so a second share call before the send overwrites
     * them.
     */
    private String picUrl;
    private String summary;
    private String shareURl;

    /**
     * Returns at once; the result arrives later through loginListener after the download and the
     * send.
     */
    public void _weiboShare(String title, String picUrl,
                            String summary, String shareURl) {
        this.title = title;
        this.picUrl = picUrl;
        this.summary = summary;
        this.shareURl = shareURl;
        weiboShareInite();
    }

    /**
     * 分享结果接收
     *
     * @param intent
     * @param response
     */
    public void onNewIntent(Intent intent, IWeiboHandler.Response response) {
        // Before any share call, or after cancle(), the intent is ignored.
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, response);
        }
    }

    /**
     * mAuthInfo is not cleared here, so it survives cancle().
     */
    public void cancle() {
        context = null;
        loginListener = null;
        mSsoHandler = null;
        mAccessToken = null;
        mWeiboShareAPI = null;
        // Only a bitmap that is not yet recycled is recycled, so repeated cancle() calls do not
        // recycle it twice.
        if (imageBitMap != null && !imageBitMap.isRecycled()) {
            imageBitMap.recycle();
        }
        imageBitMap = null;
    }

    // ---------------------------------------------------------------
    // ------------------------微博分享----------------------------------
    // ---------------------------------------------------------------
    private static final int MSG_SUCCESS = 1;
    /**
     * These two codes carry the download outcome from runnable to mmHandler.
     */
    private static final int MSG_FAILURE = 2;
    private Bitmap imageBitMap;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this object, and the download result is handled there.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A download that ends after cancle() has no one to report to.
            if (loginListener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCCESS:
                    byte[] result = (byte[]) msg.obj;
                    // A null or empty download, or one that is no image, counts as a failed image
                    // fetch.
                    if (result != null && result.length != 0) {
                        imageBitMap = BitmapFactory.decodeByteArray(result, 0, result.length);
                        if (imageBitMap == null) {
                            loginListener.error(new Exception("微博分享图片获取失败"));
                        } else if (mWeiboShareAPI != null) {
                            // The message carries an image and a webpage but no text object.
                            sendMultiMessage(false, true, true);
                        } else {
                            loginListener.error(new Exception("设备不支持微博分享"));
                        }
                    } else {
                        loginListener.error(new Exception("微博分享图片获取失败"));
                    }
                    break;
                case MSG_FAILURE:
                    loginListener.error(new Exception("微博分享图片获取失败"));
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The Message is obtained before the download so that both outcomes send the same
            // object.
            Message msg = mmHandler.obtainMessage();
            try {
                // Runs off the calling thread. Any exception becomes MSG_FAILURE, while a null
                // result still goes out as MSG_SUCCESS and is rejected by the handler.
                byte[] result = AuthUtil.getHtmlByteArray(picUrl);
                msg.what = MSG_SUCCESS;
                msg.obj = result;
                mmHandler.sendMessage(msg);
            } catch (final Exception e) {
                msg.what = MSG_FAILURE;
                mmHandler.sendMessage(msg);
            }
        }
    };

    /**
     * A new share API is created and registered on each share before the download starts, so
     * mWeiboShareAPI is already set when mmHandler checks it.
     */
    private void weiboShareInite() {
        //创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                Constants.WB_APP_ID);
        mWeiboShareAPI.registerApp();
        new Thread(runnable).start();
    }

    /**
     * 创建发送消息请求
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }
        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds tags the request; for example 12345 becomes the string
        // "12345".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Reuses the AuthInfo from a login when one exists, and otherwise builds one with the same
        // app id, redirect and scope.
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(context, Constants.WB_APP_ID, REDIRECT_URL,
                    SCOPE);
        }
        String token = "";
        // With no token in memory, the stored token is read and kept in mAccessToken for later
        // shares.
        if (mAccessToken == null) {
            mAccessToken = AccessTokenKeeper.readAccessToken(context
                    .getApplicationContext());
            if (mAccessToken != null) {
                token = mAccessToken.getToken();
            }
        } else {
            token = mAccessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(context, request, mAuthInfo, token,
                new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException arg0) {
                        if (loginListener != null) {
                            loginListener.error(new Exception("微博分享图片失败"));
                        }
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken newToken = Oauth2AccessToken
                                .parseAccessToken(bundle);
                        // The token parsed from the send result is written to storage, replacing
                        // the stored one.
                        AccessTokenKeeper.writeAccessToken(
                                context.getApplicationContext(), newToken);
                        if (loginListener != null) {
                            loginListener.success(bundle.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (loginListener != null) {
                            loginListener.cancle();
                        }
                    }
                });
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = title;
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Without a decoded bitmap the image object is sent empty.
        if (imageBitMap != null) {
            imageObject.setImageObject(imageBitMap);
        }
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a newly generated GUID as its identify.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        mediaObject.setThumbImage(getThumbBitmap(imageBitMap));
        mediaObject.actionUrl = shareURl;
        mediaObject.defaultText = title;
        return mediaObject;
    }

    private Bitmap getThumbBitmap(Bitmap bitmap) {
        // Tries THUMB_SIZE1 first. If the encoding exceeds 30000 bytes it tries THUMB_SIZE2, and
        // if that is still too large it returns a THUMB_SIZE3 scaling without measuring it. For
        // example, 45000 bytes at size 1 and then 20000 at size 2 returns the size 2 thumbnail.
        Bitmap Thumb = Bitmap.createScaledBitmap(bitmap, AuthLoginHelper.THUMB_SIZE1, AuthLoginHelper.THUMB_SIZE1, true);
        byte[] thumbByte = AuthUtil.bmpToByteArray(Thumb, false);
        if (thumbByte != null && thumbByte.length != 0) {
            if (thumbByte.length > 30000) {
                Thumb = Bitmap.createScaledBitmap(bitmap, AuthLoginHelper.THUMB_SIZE2, AuthLoginHelper.THUMB_SIZE2, true);
                thumbByte = AuthUtil.bmpToByteArray(Thumb, false);
                if (thumbByte.length > 30000) {
                    Thumb = Bitmap.createScaledBitmap(bitmap, AuthLoginHelper.THUMB_SIZE3, AuthLoginHelper.THUMB_SIZE3, true);
                }
            }
        } else {
            // An empty encoding is reported as a failed image fetch, and getWebpageObj receives
            // null as the thumbnail.
            loginListener.error(new Exception("微博分享图片获取失败"));
            return null;
        }
        return Thumb;
    }

    // ---------------------------------------------------------------
    // ------------------------微博登录----------------------------------
    // ---------------------------------------------------------------

    private LoginListener loginListener;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    private void weiboinitsso() {
        // A held valid token with existing auth info ends login at once, reporting the token's
        // string form without opening Weibo.
        if (mAuthInfo != null && mAccessToken != null && mAccessToken.isSessionValid()) {
            loginListener.success(mAccessToken.toString());
        } else if (context != null) {
            // Every real authorization builds a fresh AuthInfo and SsoHandler.
            mAuthInfo = new AuthInfo(context, Constants.WB_APP_ID, REDIRECT_URL, SCOPE);
            mSsoHandler = new SsoHandler(context, mAuthInfo);
            mSsoHandler.authorize(new AuthListener());
        }
    }

    // ---------------------------------------------------------------------
    // ------------------------------获取微博个人信息---------------------------
    // ---------------------------------------------------------------------

    private AuthInfo mAuthInfo;
    /**
     * 登录认证的监听器
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {

            // The parsed token replaces any earlier mAccessToken even when it is not valid.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                if (loginListener != null) {
                    loginListener.success(values.toString());
                }
            } else {
                if (loginListener != null) {
                    // Any token that fails the check, including null, is reported as an error.
                    loginListener.error(new Exception("授权失败:非官方APP"));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            if (loginListener != null) {
                loginListener.error(new Exception("授权失败:跳转微博失败"));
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
     * 个人信息获取
     */
    private void weiBoInitialUserInfo() {
        // The request is built from mAccessToken. getUid() must hold a decimal number, or
        // parseLong throws NumberFormatException to the caller.
        UsersAPI mUsersAPI = new UsersAPI(context, Constants.WB_APP_ID,
                mAccessToken);
        long uid = Long.parseLong(mAccessToken.getUid());
        // The answer is delivered to mListener.
        mUsersAPI.show(uid, mListener);
    }

    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            // Only a non-empty response counts as a profile success.
            if (loginListener != null) {
                if (!TextUtils.isEmpty(response)) {
                    loginListener.success(response);
                } else {
                    loginListener.error(new Exception("授权失败::个人信息为空"));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            if (loginListener != null)
                loginListener.error(new Exception("授权失败:个人信息读取失败"));
        }
    };

    /**
     * REDIRECT_URL为授权回调页，SCOPE为授权标识列表
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * Used as the scope of every AuthInfo built in this class.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
}
