/*
 * Changes the signed-in user's password by posting the old and new passwords to the server.
 * onCreate loads the cached user from shared preferences and wires the back and submit buttons,
 * and onClick does all the checks before sending the request. On success it clears the password on
 * the cached user, saves that user back to preferences and closes the screen; the server's msg is
 * shown after every parsed response.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Description:个人中心修改密码
 */
public class PersonInfoPwdSetttingActivity extends SystemBarTintActivity implements View.OnClickListener {

    private UserInfo userInfo;

    private EditText pwdOld;
    private ImageView submit;
    private EditText pwdNew;
    private EditText pwdNewConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo_pwd_settings);
        // Parsed once here; onClick calls methods on it without a null check, so a user must
        // already be cached in preferences before this screen opens.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(), UserInfo.class);
        submit = (ImageView) findViewById(R.id.submit);
        pwdOld = (EditText) findViewById(R.id.pwd_old);
        pwdNew = (EditText) findViewById(R.id.pwd_new);
        pwdNewConfirm = (EditText) findViewById(R.id.pwd_new_confirm);

        ((TextView) findViewById(R.id.title_txt)).setText("修改密码");

        findViewById(R.id.back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String pwdOldtxt = pwdOld.getText().toString();
                String pwdNewtxt = pwdNew.getText().toString();
                String pwdNewConfirmtxt = pwdNewConfirm.getText().toString();
                // All three boxes must be non-empty, otherwise the info_miss string is shown and
                // nothing is sent.
                if (TextUtils.isEmpty(pwdNewtxt) || TextUtils.isEmpty(pwdOldtxt) || TextUtils.isEmpty(pwdNewConfirmtxt)) {
                    Toast.makeText(getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();
                } else {
                    // An account with no bound phone number is refused here, before any request.
                    if (TextUtils.isEmpty(userInfo.getPhone())) {
                        Toast.makeText(getApplicationContext(), "您未绑定手机号，无法修改密码", Toast.LENGTH_LONG).show();
                    } else {
                        // The new password must equal its confirmation exactly (String.equals,
                        // case-sensitive); the old password is checked only by the server.
                        if (pwdNewConfirmtxt.equals(pwdNewtxt)) {
                            RequestParams params = new RequestParams();
                            // The server expects "password" to hold the old value and "password1"
                            // the new one.
                            params.put("id", userInfo.getId());
                            params.put("password", pwdOldtxt);
                            params.put("password1", pwdNewtxt);

                            HttpUtil.post(ServerUrl.PERSON_PWD_UPDATE_URL, params, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Log.e("AlbumDebug", "the pwd failed is " + responseString);
                                    Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Log.e("AlbumDebug", "the pwd update us response is " + responseString);
                                    CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                                    // Result 0 means success: the cached password is nulled, the
                                    // user JSON is written back and the screen finishes; the msg
                                    // toast below uses the application context, so it still shows
                                    // after finish().
                                    if (obj.getResult() == 0) {
                                        userInfo.setPassword(null);
                                        SharePreferenceUtils.getInstance(getApplicationContext()).saveUserInfo(new Gson().toJson(userInfo));
                                        finish();
                                    }
                                    Toast.makeText(getApplication(), obj.getMsg(), Toast.LENGTH_LONG).show();

                                }
                            });


                        } else {
                            Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
