/*
 * Lets a user set a new password, typed twice, either at the end of the phone reset flow or when
 * adding a password to an account created through QQ, WeChat or Weibo login. The arguments read in
 * onCreate decide the flow. A non-empty phone number sends phone and password to UPDATE_PWD_URL
 * and, on success, logs in with them. Otherwise addPwdForOtherLogin sends the third-party id with
 * the user id. Both success paths store the returned user data as JSON in shared preferences, open
 * MainTabActivity, post a LoginResult on EventBus and finish the host activity. The inherited
 * progress dialog is shown before each request and dismissed in its callbacks.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.AddPwdForOtherLoginActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.ResetPwdActivity;
import com.zenroro.album.auto.XAUTH;
import com.zenroro.album.eventbus.obj.LoginResult;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.LoginForOtherTypeObj;
import com.zenroro.album.obj.UserInfoObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class UpdatePwdFragment extends BaseFragment implements View.OnClickListener {

	private TextView mBack;
	private Button mBtn;

	/**
	 * Set only by the phone reset flow; when it is non-empty, onClick takes the phone route.
	 */
	private String phonenum;
	private EditText mPwd,mPwdConfirm;
	private String userId=null;
	private String otherId=null;
	/**
	 * Compared with the XAUTH type constants; if it matches none of them, no third-party id is
	 * sent.
	 */
	private int loginType=0;//1qq,2微信3微博


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_update_pwd,container,false);
		initView(view);

		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default, so the button takes the third-party
		// path with null ids.
		if (getArguments() != null) {
			phonenum = getArguments().getString("phoneno");
			userId=getArguments().getString("userId");
			otherId=getArguments().getString("otherId");
			// getInt yields 0 when the key is absent.
			loginType=getArguments().getInt("loginType");

		}

	}

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.back_login_id);
		mBtn = (Button) view.findViewById(R.id.btn_register);
		mPwd = (EditText) view.findViewById(R.id.password_setting_id);
		mPwdConfirm=(EditText) view.findViewById(R.id.password_confirm_id);

		mBack.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The back action depends on the host: ResetPwdActivity returns to its earlier page,
			// AddPwdForOtherLoginActivity is closed, and any other host does nothing.
			case R.id.back_login_id:
				//返回到登录界面
                if(this.context instanceof ResetPwdActivity) {
                    ((ResetPwdActivity) context).backtoPwdPage();
                }
                else if(this.context instanceof AddPwdForOtherLoginActivity) {
                    ((AddPwdForOtherLoginActivity) context).finish();
                }
				break;
			case R.id.btn_register:
                // Final because the success callback later hands it to startLoginApp.
                final String pwd=mPwd.getText().toString();
                String pwd1=mPwdConfirm.getText().toString();
                // Exact string comparison. A mismatch shows a toast and stops before the dialog or
                // any request; two empty fields count as equal and continue.
                if(!pwd.equals(pwd1)) {
                    Toast.makeText(context.getApplicationContext(), R.string.pwd_not_equal, Toast.LENGTH_LONG).show();
                    break;
                }
                dialog.show();
                RequestParams params = new RequestParams();
				if(!TextUtils.isEmpty(phonenum)) {
					//手机接口，设置密码完毕后，就直接登陆
					params.put("pone", phonenum);
					params.put("password", pwd);
					HttpUtil.post(ServerUrl.UPDATE_PWD_URL, params, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							dialog.dismiss();
							Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							dialog.dismiss();
							Log.e("devlog", "the response is " + responseString);
							CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
							// The server's message is shown whatever the result; only result 0
							// goes on to the automatic login.
							Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
							if (obj.getResult() == 0) {
								//密码设置成功则直接登录
								startLoginApp(phonenum, pwd);
							}
						}
					});
				} else {
					//其他登录方式设置密码
					addPwdForOtherLogin();
				}
				break;
		}
	}

	/*
	 * 用手机号和密码登录，登录成功就进入主界面。
	 */
	private void startLoginApp(String name, String pwd) {

		dialog.show();
		RequestParams params = new RequestParams();
		params.put("pone", name);
		params.put("password", pwd);

		String url=ServerUrl.LOGIN_APP_URL;
		HttpUtil.post(url,params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("devlog", "the failed " + responseString);
				Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
				// Dismissed only if still showing, in both callbacks.
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("devlog","the response is "+responseString);
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				UserInfoObj obj = new Gson().fromJson(responseString, UserInfoObj.class);
				Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_LONG).show();
				// Only result 0 counts as logged in. The data part is re-serialized to JSON before
				// it is stored.
				if(obj.getResult()==0) {
					//登录成功
					String userinfo=new Gson().toJson(obj.getData());
					SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);//保存用户信息
					Intent intent = new Intent(context, MainTabActivity.class);
					context.startActivity(intent);

					//发通知
					EventBus.getDefault().post(new LoginResult());
					// The context is not necessarily an Activity, so the host is finished only
					// when it is one.
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}
		});
	}

	public void addPwdForOtherLogin() {

		dialog.show();
		RequestParams params = new RequestParams();
		// Exactly one third-party key is sent, depending on loginType; e.g. TYPE_WX sends weixinId
		// set to otherId.
		if(loginType==XAUTH.TYPE_QQ) {
			params.put("qqId",otherId);
		} else if(loginType==XAUTH.TYPE_WX) {
			params.put("weixinId",otherId);
		} else if(loginType==XAUTH.TYPE_WB) {
			params.put("weiboId",otherId);
		}
		params.put("id",userId);
		// Reads the confirm field, which onClick has already checked is equal to the first field.
		params.put("password", mPwdConfirm.getText().toString());

		HttpUtil.post(ServerUrl.LOGIN_FOR_SETPWD,params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dialog.dismiss();
				LoginForOtherTypeObj obj=new Gson().fromJson(responseString,LoginForOtherTypeObj.class);
				Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_LONG).show();
				if(obj.getResult()==0) {
					//登录成功

					obj.getData().setLoginType(loginType);
					String userinfo=new Gson().toJson(obj.getData());
					SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);//保存用户信息
					Intent intent=new Intent(context,MainTabActivity.class);
					context.startActivity(intent);
                    //发通知
                    EventBus.getDefault().post(new LoginResult());
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}
		});
	}
}
