/*
 * Collects a nickname and a password typed twice for the phone number passed in through the
 * fragment arguments. It registers them with the server, then logs in with the same number and
 * password and opens the main tab screen. A register click runs the chain: field checks, a post to
 * the password-setting URL, and, on result 0, a second post from starLoginApp to the login URL.
 * The inherited progress dialog is shown before the first request and stays up through both
 * requests. It is dismissed on a failure, on a non-zero register result, or when the login reply
 * arrives. Both back controls remove this fragment with a slide-out animation.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.UserInfoObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

public class RegisterNickNameFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserNickName;
    private EditText mUserPwd;
    private EditText mUserPwdConfirm;
    private Button mBtnRegister;
    private TextView mBack;
    private RelativeLayout mIvBack;
    /**
     * Phone number taken from the "phoneno" argument; it is sent as the "pone" parameter in both
     * the register request and the login request.
     */
    private String phoneno;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_nickname, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Whoever adds this fragment must supply an arguments bundle; without one, this line
        // throws before any view is created.
        phoneno = args.getString("phoneno");
    }

    private void initView(View view) {
        mUserNickName = (EditText) view.findViewById(R.id.nick_name_id);
        mUserPwd = (EditText) view.findViewById(R.id.password_setting_id);
        mUserPwdConfirm = (EditText) view.findViewById(R.id.password_confirm_id);
        mBtnRegister = (Button) view.findViewById(R.id.btn_register);
        mBack = (TextView) view.findViewById(R.id.back_login_id);
        mIvBack = (RelativeLayout) view.findViewById(R.id.back_title);

        // All three controls report to onClick, which tells them apart by view id.
        mBack.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar and the text link behave the same: this fragment is removed, showing
            // whatever lies beneath it in the container.
            case R.id.back_title:
                FragmentTransaction transactionBack = getFragmentManager().beginTransaction();
                transactionBack.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transactionBack.remove(this).commit();
                break;
            case R.id.back_login_id:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transaction.remove(this).commit();
                break;
            case R.id.btn_register:
                String nickName = mUserNickName.getText().toString();
                String pwd = mUserPwd.getText().toString();
                String pwdConfirm = mUserPwdConfirm.getText().toString();

                // All three fields must be non-empty before the passwords are compared; otherwise
                // the info_miss toast is shown and nothing is sent.
                if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm)) {
                    // A mismatch returns before the dialog is shown, so no request is made and
                    // there is no dialog to dismiss.
                    if(!pwd.equals(pwdConfirm)) {
                        Toast.makeText(context.getApplicationContext(), R.string.pwd_not_equal, Toast.LENGTH_LONG).show();
                        return;
                    }
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.put("name", nickName);
                    params.put("pone", phoneno);
                    params.put("password", pwd);
                        // Posts name, pone and password; the server's message is toasted whatever
                        // the result.
                        HttpUtil.post(ServerUrl.PWD_SETTING_URL, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                dialog.dismiss();
                                Log.e("albumlog","the failed "+ responseString);
                                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Log.e("albumlog","the response is "+ responseString);
                                CodeObj obj = new Gson().fromJson(responseString,CodeObj.class);
                                Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_SHORT).show();
                                // Result 0 means the account was set up; the dialog is left
                                // showing here because starLoginApp dismisses it when its own
                                // request finishes.
                                if(obj.getResult()==0){
                                    starLoginApp();
                                }else{
                                    dialog.dismiss();
                                }
                            }
                        });
                }else {
                    Toast.makeText(context.getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs in with the phone number and the password just registered, stores the returned user
     * data and switches to MainTabActivity. The password is read from the field again at call time
     * rather than passed in.
     */
    private void starLoginApp(){
        String url = ServerUrl.LOGIN_APP_URL;
        RequestParams params = new RequestParams();
        params.put("pone",phoneno);
        params.put("password",mUserPwd.getText().toString());

        HttpUtil.post(url,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("albumlog","the failed "+ responseString);
                Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                // This is where the register chain's dialog is closed when the login request
                // fails, hence the isShowing guard.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("albumlog","the response is "+ responseString);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // The message is toasted for any result; only result 0 stores the user and leaves
                // this screen.
                UserInfoObj obj = new Gson().fromJson(responseString,UserInfoObj.class);
                Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_LONG).show();
                if(obj.getResult() == 0){
                    // Only the data part of the reply is serialised back to JSON, so preferences
                    // hold the user record without the surrounding result and message.
                    String userinfo = new Gson().toJson(obj.getData());
                    SharePreferenceUtils.getInstance(context.getApplicationContext()).saveUserInfo(userinfo);
                    Intent intent = new Intent(context, MainTabActivity.class);
                    context.startActivity(intent);
                    // Finishing the host activity drops it from the back stack, so Back from the
                    // main tabs does not return to registration.
                    if(context instanceof Activity){
                        ((Activity)context).finish();
                    }
                }
            }
        });

    }
}
