/*
 * Runs the login screen. It offers a phone-number-and-password form and QQ, WeChat and Sina Weibo
 * sign-in through AuthLoginHelper. Clicking a platform icon stores that platform in loginType and
 * starts authorization. umAuthListener first gets the authorization result, then asks for the
 * platform's user info, then passes the id and avatar it pulls out to requestLoginByOAuth. Both
 * paths show the dialog, post to the server, map the JSON reply onto UserInfoObj, and on result 0
 * save the user data to preferences, open MainTabActivity and finish the host activity.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.AddPwdForOtherLoginActivity;
import com.zenroro.album.activity.LoginActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.ResetPwdActivity;
import com.zenroro.album.auto.AuthLoginHelper;
import com.zenroro.album.auto.XAUTH;
import com.zenroro.album.auto.XAction;
import com.zenroro.album.auto.XAuthListener;
import com.zenroro.album.obj.UserInfoObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one onClick switch handles every control wired in
 * initView.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText mUserName;
    private EditText mPwd;
    private ImageView mQQIcon;
    private ImageView mWeChatIcon;
    private ImageView mSinaIcon;
    private TextView mBackTxt;
    private TextView mRegisterTxt;
    private Button mLoginBtn;
    private TextView mPwdForget;

    /**
     * Assigned in onActivityCreated, so it is null before that point; onDestroy checks for null
     * before cancelling.
     */
    private AuthLoginHelper authLoginHelper;
    // 1 = QQ, 2 = WeChat, 3 = Sina Weibo
    private int loginType = 0;
    /**
     * Written only in the QQ authorization callback and read in the later QQ user-info callback,
     * which takes the id from here rather than from the user-info JSON.
     */
    private String qqOpenId;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_login, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // authLoginHelper is set only in onActivityCreated, so the fragment can be destroyed while
        // it is still null.
        if (authLoginHelper != null) {
            authLoginHelper.cancle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        authLoginHelper = AuthLoginHelper.get();
    }

    /**
     * Finds each control in the inflated layout and sends all their clicks to this fragment's
     * onClick.
     */
    private void initView(View view) {
        mUserName = (EditText) view.findViewById(R.id.user_name);
        mPwd = (EditText) view.findViewById(R.id.pwd_txt);
        mQQIcon = (ImageView) view.findViewById(R.id.login_by_qq);
        mWeChatIcon = (ImageView) view.findViewById(R.id.login_by_wechat);
        mSinaIcon = (ImageView) view.findViewById(R.id.login_by_sina);
        mBackTxt = (TextView) view.findViewById(R.id.back_login_id);
        mRegisterTxt = (TextView) view.findViewById(R.id.register_id);
        mLoginBtn = (Button) view.findViewById(R.id.btn_login);
        mPwdForget = (TextView) view.findViewById(R.id.foget_pwd_id);
        mQQIcon.setOnClickListener(this);
        mWeChatIcon.setOnClickListener(this);
        mSinaIcon.setOnClickListener(this);
        mBackTxt.setOnClickListener(this);
        mRegisterTxt.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mPwdForget.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Reads loginType at call time, so callers set it first; the results come back through
     * umAuthListener.
     */
    public void onClickAuth() {
        authLoginHelper.doOauthVerify(getActivity(), loginType, umAuthListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login_id:
                // The back text finishes the host only when the context is an Activity; in any
                // other case the click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;

            case R.id.login_by_qq:
                // Setting loginType here, before authorization, is what later makes
                // requestLoginByOAuth pick the QQ endpoint and the qqId parameter.
                loginType = XAUTH.TYPE_QQ;
                onClickAuth();
                break;

            case R.id.login_by_wechat:
                loginType = XAUTH.TYPE_WX;
                onClickAuth();
                break;


            case R.id.login_by_sina:
                loginType = XAUTH.TYPE_WB;
                onClickAuth();
                break;
            case R.id.register_id:
                // Registration is delegated to the host, and only when the host is a
                // LoginActivity.
                if (context instanceof LoginActivity) {
                    ((LoginActivity) context).registerAccount();
                }
                break;
            case R.id.foget_pwd_id:
                Intent intent=new Intent(context,ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                String name = mUserName.getText().toString();
                String pwd = mPwd.getText().toString();
                // Both fields are required. Text made only of spaces is not empty to
                // TextUtils.isEmpty, so it still goes to the server.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context.getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();

                } else {
                    startLoginApp(name, pwd);

                }
                break;
        }
    }

    /**
     * Sends the typed name under the key pone, along with the password. The reply's integer result
     * decides what happens: -1 shows the server's msg; any other value is mapped to UserInfoObj,
     * and only result 0 logs in.
     */
    private void startLoginApp(String name, String pwd) {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("pone", name);
        params.put("password", pwd);
        HttpUtil.post(ServerUrl.LOGIN_APP_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("userlogin", "the failed " + responseString);
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                // The dismiss is guarded so a dialog that is already closed is not dismissed
                // again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("userlogin", "登录the response is " + responseString);
                try {
                    JSONObject jo1=new JSONObject(responseString);
                    // For example, {"result":-1,"msg":"..."} shows msg and stops. A reply with no
                    // integer result throws JSONException, which is caught below, where only its
                    // stack trace is printed.
                    if(jo1.getInt("result")==-1){
                      if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getActivity(),""+jo1.getString("msg"),Toast.LENGTH_SHORT).show();
                    }else{
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                           // The same response string is parsed a second time with Gson. Its msg
                           // is toasted whatever the result is.
                           UserInfoObj obj = new Gson().fromJson(responseString, UserInfoObj.class);
                        Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                        if (obj.getResult() == 0) {
                            // Only the data part of the reply is serialized and kept as the stored
                            // user info.
                            String userinfo = new Gson().toJson(obj.getData());

                            SharePreferenceUtils.getInstance(context.getApplicationContext());
                            // If a userinfo entry already exists, it is removed before the new one
                            // is saved; both branches end by saving the same string.
                            if(SharePreferenceUtils.contains(getActivity(),"userinfo")){
                                SharePreferenceUtils.getInstance(context.getApplicationContext());
                                SharePreferenceUtils.remove(getActivity(),"userinfo");
                                SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);
                            }else{
                                SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);
                            }

                            // Finishing the host activity after starting the main tabs takes the
                            // login screen off the back stack.
                            Intent intent = new Intent(context, MainTabActivity.class);
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is also passed to AuthLoginHelper after the default handling.
        authLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    // action: 1 = authorization, 2 = user info; platform: 1 = QQ, 2 = WeChat, 3 = Sina Weibo
    private XAuthListener umAuthListener = new XAuthListener() {
        // An ACTION_AUTH result asks for the platform user info using this same listener. The
        // ACTION_USER_INFO branch turns that user info into a login request.
        @Override
        public void onComplete(int platform, int action, String data) {
            try {
                if (action == XAction.ACTION_AUTH) {
                    Toast.makeText(getContext(), "授权成功", Toast.LENGTH_LONG).show();
                    if (platform == XAUTH.TYPE_QQ) {
                        JSONObject json = new JSONObject(data);
                        Log.e("aaa", "----qqq------->" + json.toString());
                        // The openid is stored only when the key is present; otherwise qqOpenId
                        // keeps any value from an earlier QQ authorization.
                        if (json != null && json.has("openid")) {
                            qqOpenId = json.getString("openid");
                        }
                    }
                    //获取用户信息
                    authLoginHelper.getPlatformInfo(getActivity(), platform, umAuthListener);

                } else if (action == XAction.ACTION_USER_INFO) {
                    JSONObject json = new JSONObject(data);
                    Log.e("aaa", "----qqq-----gggg-->" + json.toString());
                    // Each platform names its fields differently. WeChat uses openid, nickname and
                    // headimgurl. Weibo uses idstr, name and avatar_hd. QQ uses nickname and
                    // figureurl_qq_2, and its id comes from qqOpenId. A missing key throws
                    // JSONException, which is caught silently, so no request is sent.
                    if (platform == XAUTH.TYPE_WX) {
                        requestLoginByOAuth(json.getString("unionid"),
                                json.getString("openid"), json.getString("nickname"), json.getString("headimgurl"), data);
                    } else if(platform == XAUTH.TYPE_WB) {
                        requestLoginByOAuth(null,
                                json.getString("idstr"), json.getString("name"), json.getString("avatar_hd"), data);
                    }else if(platform == XAUTH.TYPE_QQ) {
                        // With no openid from the authorization step, no QQ login request is made
                        // and the user is asked to authorize again.
                        if(!TextUtils.isEmpty(qqOpenId)){
                            requestLoginByOAuth(null,
                                qqOpenId, json.getString("nickname"), json.getString("figureurl_qq_2"), data);
                        }else{
                            Toast.makeText(getContext(), "授权失败,请重新授权", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onError(int platform, int action, Throwable t) {
            // Shows the throwable's message, or a fixed retry message when that message is null or
            // empty.
            String msg = t.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "授权失败,请重新授权", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel(int platform, int action) {
            Toast.makeText(getContext(), "授权取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * openId is sent under a key that depends on loginType (qqId, weixinId or weiboId), with
     * userHeader as urlStr, to the endpoint chosen by loginType. userName is used only to fill in
     * the stored username when the reply's username is empty.
     */
    private void requestLoginByOAuth(String unionId, String openId, String userName, String userHeader, String content) {
        String url = null;
        dialog.show();

        RequestParams params = new RequestParams();
        // loginType decides both the URL and the id key. For example, after a WeChat click
        // (TYPE_WX), openId is posted as weixinId to LOGIN_FOR_WEIXIN.
        if (loginType == XAUTH.TYPE_QQ) {
            url = ServerUrl.LOGIN_FOR_QQ;
            params.put("qqId", openId);
            params.put("urlStr", userHeader);
        } else if (loginType == XAUTH.TYPE_WX) {
            url = ServerUrl.LOGIN_FOR_WEIXIN;
            params.put("weixinId", openId);
            params.put("urlStr", userHeader);
        } else if (loginType == XAUTH.TYPE_WB) {
            url = ServerUrl.LOGIN_FOR_WEIBO;
            params.put("weiboId", openId);
            params.put("urlStr", userHeader);
        }
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "---qq--the response is " + responseString);

                // The dialog is closed before the reply is parsed, so it is gone whatever the
                // result.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                UserInfoObj obj = new Gson().fromJson(responseString, UserInfoObj.class);
                Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                // Result 0 logs in directly. Result 1 opens AddPwdForOtherLoginActivity. Any other
                // result only shows the toast.
                if (obj.getResult() == 0) {
                    // For example, a reply whose username is empty gets the platform nickname
                    // passed in as userName before it is stored.
                    if(TextUtils.isEmpty(obj.getData().getUsername())) {
                        obj.getData().setUsername(userName);
                    }
                    String userinfo = new Gson().toJson(obj.getData());
                    // Unlike the password path, this saves over any existing userinfo entry
                    // without removing it first.
                    SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);

                    Intent intent = new Intent(context, MainTabActivity.class);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }

                }else if(obj.getResult() == 1) {
                    // Passes along the server's user id, the platform openId and loginType, so the
                    // next screen knows which account and platform to attach a password to.
                    Intent intent = new Intent(context, AddPwdForOtherLoginActivity.class);
                    intent.putExtra("userId", obj.getData().getId());
                    intent.putExtra("otherId", openId);
                    intent.putExtra("loginType", loginType);
                    context.startActivity(intent);
                }
            }
        });
    }
}
