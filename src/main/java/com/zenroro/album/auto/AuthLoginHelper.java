/*
 * Runs third-party login, profile lookup and sharing for QQ, Weibo and WeChat through one shared
 * helper obtained from get(). doOauthVerify and getPlatformInfo record the platform, action and
 * listener, then dispatch to per-platform routines. QQ and Weibo work goes to QQLogin and
 * WeiBoLogin, whose results return through loginListener and are forwarded to the current
 * XAuthListener. WeChat results arrive in onWXResp, which trades a login code for a token in
 * getData and stores the token and openid for later profile requests. The host must forward
 * onActivityResult and onNewIntent, and cancle drops the held activity, listener and SDK objects.
 */
package com.zenroro.album.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.utils.HttpUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthLoginHelper {
	/**
	 * 缩略图大小1
	 */
	public static final int THUMB_SIZE1 = 150;
	/**
	 * 缩略图大小2
	 */
	public static final int THUMB_SIZE2 = 120;
	/**
	 * 缩略图大小3
	 */
	public static final int THUMB_SIZE3 = 96;

	/**
	 * Created lazily under the class lock in get(), so every caller shares the platform, action
	 * and listener fields, and a new request replaces the previous request's listener.
	 */
	private static AuthLoginHelper instance = null;

	// 微信分享场景
	private int wxTo = 0;
	/**
	 * Static, so the host activity is kept until cancle() clears it; _qq, _weibo and _weixin do
	 * nothing while it is null.
	 */
	private static Activity activity;
	/**
	 * wxTran holds the latest WeChat transaction id; wxToken and wxOpenId are set by a successful
	 * token response and are required by _weixininfo.
	 */
	private String wxTran, wxToken, wxOpenId;
	private IWXAPI api;
	private int action;
	/**
	 * 	1qq，2微信，3微博
	 */
	private int platform;
	private QQLogin qqLogin;
	private WeiBoLogin weiBoLogin;
	private XAuthListener authListener;
	private SsoHandler mSsoHandler;

	private Tencent mTencent;
	private IUiListener qqIUiListener;
	/**
	 * Handed to QQLogin and WeiBoLogin; it forwards their results to whichever authListener is
	 * current, tagged with the platform and action recorded when the request started, and drops
	 * them after cancle().
	 */
	private LoginListener loginListener = new LoginListener() {

		@Override
		public void success(String s) {
			if (authListener != null) {
				authListener.onComplete(platform, action, s);
			}
		}

		@Override
		public void error(Throwable e) {
			if (authListener != null) {
				authListener.onError(platform, action, e);
			}
		}

		@Override
		public void cancle() {
			if (authListener != null) {
				authListener.onCancel(platform, action);
			}
		}

	};

	/**
	 * Bound to the looper of the thread that first calls get(); ShareThumbTask uses it to move the
	 * thumbnail result off its worker thread before the WeChat API is called.
	 */
	private Handler mmHandler = new MyHandler(this);

	public synchronized static AuthLoginHelper get() {
		if (instance == null) {
			instance = new AuthLoginHelper();
		}
		return instance;
	}

	/**
	 * Fields are set before dispatch so every callback carries ACTION_AUTH; for WeChat the outcome
	 * arrives later through onWXResp rather than from this call.
	 */
	public void doOauthVerify(Activity hostActivity, int xauth, XAuthListener listener) {
		activity = hostActivity;
		this.platform = xauth;
		this.authListener = listener;
		this.action = XAction.ACTION_AUTH;
		if (platform == XAUTH.TYPE_QQ) {
			_qq();
		} else if (platform == XAUTH.TYPE_WB) {
			_weibo();
		} else if (platform == XAUTH.TYPE_WX) {
			_weixin();
		}
	}

	/**
	 * 获取授权用户资料
	 */
	public void getPlatformInfo(Activity hostActivity, int xauth, XAuthListener listener) {
		activity = hostActivity;
		this.platform = xauth;
		this.authListener = listener;
		// Profile requests depend on an earlier authorization: QQ and Weibo need the login objects
		// kept from doOauthVerify, WeChat needs the token and openid from getData; without them QQ
		// and Weibo report an error and WeChat does nothing.
		this.action = XAction.ACTION_USER_INFO;
		if (platform == XAUTH.TYPE_QQ) {
			_qqinfo();
		} else if (platform == XAUTH.TYPE_WB) {
			_weiboinfo();
		} else if (platform == XAUTH.TYPE_WX) {
			_weixininfo();
		}
	}

	/**
	 * Weibo returns some results through a new intent to the host activity, so this creates
	 * WeiBoLogin if needed and forwards the intent, but only while an activity is recorded.
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response response) {
		if (activity != null) {
			if (weiBoLogin == null) {
				weiBoLogin = new WeiBoLogin(activity, loginListener);
			}
			weiBoLogin.onNewIntent(intent, response);
		}
	}

	/**
	 * 判断微信是否支持
	 */
	public boolean isWeixinSupport(Activity activity) {
		boolean r = false;
		if (activity != null&&loginListener!=null) {
			// Builds a separate IWXAPI only to query installation, leaving the api field
			// untouched; returns false when activity is null.
			IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Constants.WX_APP_ID, true);
			iwxapi.registerApp(Constants.WX_APP_ID);
			r = iwxapi.isWXAppInstalled();
		}
		return r;
	}

	/**
	 * 判断QQ是否支持
	 */
	public boolean isQqSupport(Activity activity) {
		boolean r = false;
		if (activity != null&&loginListener!=null) {
			// The cached QQLogin is reused by later _qq and share calls, so it keeps the activity
			// given here.
			if (qqLogin == null) {
				qqLogin = new QQLogin(activity,loginListener);
			}
			r = qqLogin.isQqSupport();
		}
		return r;
	}

	/**
	 * After this the null checks in loginListener and getData drop late callbacks, and QQ and
	 * Weibo profile lookups fail until doOauthVerify runs again.
	 */
	public void cancle() {
		if (qqLogin != null) {
			qqLogin.cancle();
		}
		if (weiBoLogin != null) {
			weiBoLogin.cancle();
		}
		weiBoLogin=null;
		qqLogin = null;
		activity = null;
		authListener = null;
		mSsoHandler = null;
		api = null;
		mTencent=null;
		qqIUiListener=null;
	}

	private void _qq() {
		if (activity != null&&loginListener!=null) {
			if (qqLogin == null) {
				qqLogin = new QQLogin(activity, loginListener);
			}
			// Stored so onActivityResult can pass it to Tencent.onActivityResultData when QQ
			// returns its result.
			qqIUiListener = qqLogin.getIUListener();
			mTencent = qqLogin.login();
		}
	}

	private void _qqinfo() {
		if (qqLogin != null) {
			qqLogin.getUserInfo();
		} else {
			authListener.onError(platform, action, new Exception("请先进行授权"));
		}
	}

	private void _weibo() {
		if (activity != null&&loginListener!=null) {
			if (weiBoLogin == null) {
				weiBoLogin = new WeiBoLogin(activity, loginListener);
			}
			weiBoLogin.login();
			// Read after login() so onActivityResult can forward the Weibo authorization result to
			// this handler.
			mSsoHandler = weiBoLogin.getmSsoHandler();
		}
	}

	private void _weiboinfo() {
		if (weiBoLogin != null) {
			weiBoLogin.getInfo();
		} else {
			authListener.onError(platform, action, new Exception("请先进行授权"));
		}
	}

	private void _weixin() {
		if (activity != null) {
			// Uses the WeChat app id from Constants, which must be set through setWXKey
			// beforehand.
			api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Constants.WX_APP_ID, true);
			api.registerApp(Constants.WX_APP_ID);
			if (api.isWXAppInstalled()) {
				if (api.isWXAppSupportAPI()) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "com.zenroro.album";
					// The "loginByAccount" prefix plus a timestamp is what onWXResp checks to
					// recognise this authorization response.
					req.transaction = wxTran = buildTransaction("loginByAccount");
					api.sendReq(req);
				} else {
					authListener.onError(platform, action, new Exception("请更新微信到最新版本"));
				}
			} else {
				authListener.onError(platform, action, new Exception("请先下载微信客户端"));
			}
		}
	}

	private void _weixininfo() {
		if (wxToken != null && wxOpenId != null) {
			// Type 2 makes getData pass the profile JSON straight to onComplete.
			getData("https://api.weixin.qq.com/sns/userinfo?access_token=" + wxToken + "&openid=" + wxOpenId, 2);
		}
	}

	/**
	 * Runs on its own thread: downloads the image, shrinks it, and posts message 1 carrying the
	 * filled media message, or message 2 on any exception, to MyHandler.
	 */
	class ShareThumbTask implements Runnable {

		WXMediaMessage wxMsg;
		String url;

		public ShareThumbTask(WXMediaMessage wxMsg, String url) {
			this.wxMsg = wxMsg;
			this.url = url;
		}

		@Override
		public void run() {
			Message msg = mmHandler.obtainMessage();
			try {
				Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
				// Scaled to a fixed 150×150 square regardless of the source aspect ratio; the full
				// bitmap is recycled right after.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE1, THUMB_SIZE1, true);
				bmp.recycle();
				byte[] bs = AuthUtil.bmpToByteArray(thumbBmp, true);
				if (bs != null && bs.length != 0) {
					wxMsg.thumbData = bs;
					msg.what = 1;
					msg.obj = wxMsg;
					mmHandler.sendMessage(msg);
				} else {
					// Unlike the other outcomes this one is reported on the worker thread, not
					// through the handler.
					authListener.onError(platform, action, new Exception("分享的图片为空"));
				}
			} catch (Exception e) {
				msg.what = 2;
				mmHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Holds the helper weakly so queued messages don't keep it alive; if it has been collected the
	 * message is ignored, and any exception in handling is swallowed.
	 */
	static class MyHandler extends Handler {

		WeakReference<AuthLoginHelper> mHelper;

		MyHandler(AuthLoginHelper helper) {
			mHelper = new WeakReference<AuthLoginHelper>(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (mHelper != null && mHelper.get() != null) {
					switch (msg.what) {
					case 1:
						WXMediaMessage wxMsg = (WXMediaMessage) msg.obj;
						if (wxMsg != null) {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// A fresh id containing "share" lets onWXResp route the reply to its
							// share branch.
							req.transaction = mHelper.get().wxTran = mHelper.get()
									.buildTransaction("share:webpage");
							req.message = wxMsg;
							// wxTo is the WeChat share scene; it stays 0 unless changed.
							req.scene = mHelper.get().wxTo;
							if (mHelper.get().api != null) {
								mHelper.get().api.sendReq(req);
							}
						} else {
							mHelper.get().authListener.onError(mHelper.get().platform, mHelper.get().action,
									new Exception("微信分享失败"));
						}
						break;
					case 2:
						mHelper.get().authListener.onError(mHelper.get().platform, mHelper.get().action,
								new Exception("微信分享图片获取失败"));
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Appends the current time in milliseconds, so "share:webpage" becomes that text followed by
	 * digits; a null tag yields the digits alone.
	 */
	private String buildTransaction(String t) {
		return (t == null) ? String.valueOf(System.currentTimeMillis()) : t + System.currentTimeMillis();
	}

	private void _weiboShare(String title, String pic, String content, String shareURl) {
		if (weiBoLogin == null) {
			weiBoLogin = new WeiBoLogin(activity, loginListener);
		}
		weiBoLogin._weiboShare(title, pic, content, shareURl);
	}

	private void _qqShare(String title, String pic, String content, String shareURl) {
		if (qqLogin == null) {
			qqLogin = new QQLogin(activity, loginListener);
		}
		qqLogin._qqShare(title, pic, content, shareURl);
	}

	/**
	 * Routes by the platform of the last request: QQ results go to the Tencent SDK with the stored
	 * listener, Weibo results to the SSO handler; WeChat replies come through onWXResp instead.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (platform == XAUTH.TYPE_QQ) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqIUiListener);
		} else if (platform == XAUTH.TYPE_WB) {
			if (mSsoHandler != null)
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onWXReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	/**
	 * A reply of type 2, or one whose transaction contains "share", is a share outcome; type 1
	 * with "loginByAccount" is an authorization; anything else is ignored.
	 */
	public void onWXResp(BaseResp resp) {
		String tr = resp.transaction;
		// 类型 2 为发送消息（分享），类型 1 为授权登录
		if (resp.getType() == 2 || (tr != null && tr.contains("share"))) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				authListener.onComplete(platform, action, "微信分享成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				authListener.onCancel(platform, action);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				authListener.onError(platform, action, new Exception("微信分享失败 error: " + resp.errStr));
				break;
			default:
				authListener.onError(platform, action, new Exception("微信分享失败 error: " + resp.errStr));
				break;
			}
		} else if (resp.getType() == 1
				&& (tr != null && tr.contains("loginByAccount"))) {
			// The cast holds because only type 1 replies, the authorization responses, reach here.
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = sendResp.code;
				if (code != null) {
					// Second login step: the code is exchanged for a token using the app id and
					// secret; type 1 tells getData to keep the token and openid.
					getData("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constants.WX_APP_ID
							+ "&secret=" + Constants.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code",
							1);
				} else if (authListener != null) {
					authListener.onError(platform, action, new Exception("微信授权失败"));
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (authListener != null) {
					authListener.onCancel(platform, action);
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (authListener != null) {
					authListener.onError(platform, action, new Exception("微信授权错误"));
				}
				break;
			default:
				if (authListener != null) {
					authListener.onError(platform, action, new Exception("微信授权未知错误"));
				}
				break;
			}
		}
	}

	/**
	 * Asynchronous GET through HttpUtil; type 1 marks a token response and type 2 a profile
	 * response, and results are dropped once authListener is null.
	 */
	private void getData(String url, final int type) {
		HttpUtil.get(url, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				if (authListener != null) {
					authListener.onError(platform, action, throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (authListener != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						if (type == 1) {
							// Only a body with both keys counts as success, and the raw response
							// goes to onComplete; any other valid JSON, such as an error body, is
							// reported as an error.
							if (json.has("access_token") && json.has("openid")) {
								wxToken = json.getString("access_token");
								wxOpenId = json.getString("openid");
								authListener.onComplete(platform, action, responseString);
							} else {
								authListener.onError(platform, action, new Exception("微信客户端获取个人信息失败"));
							}
						} else if (type == 2) {
							authListener.onComplete(platform, action, responseString);
						}

					} catch (JSONException e) {
						if (authListener != null) {
							authListener.onError(platform, action, new Exception("JSON 数据处理错误"));
						}
					}

				}
			}

		});
	}

	/**
	 * Builds a webpage message and hands the thumbnail download to ShareThumbTask on a new thread;
	 * MyHandler then sends it, so nothing is sent when WeChat is missing or outdated.
	 */
	private void _weixinShare(String title, String pic, String content, String shareURl) {
		try {
			if (activity != null) {
				api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Constants.WX_APP_ID, true);
				api.registerApp(Constants.WX_APP_ID);
				if (api.isWXAppInstalled()) {
					if (api.isWXAppSupportAPI()) {
						WXWebpageObject wb = new WXWebpageObject();
						wb.webpageUrl = shareURl;
						WXMediaMessage msg = new WXMediaMessage();
						msg.title = title;
						msg.mediaObject = wb;
						msg.description = content;
						new Thread(new ShareThumbTask(msg, pic)).start();
					} else {
						authListener.onError(platform, action, new Exception("请更新微信到最新版本"));
					}
				} else {
					authListener.onError(platform, action, new Exception("请先下载微信客户端"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
