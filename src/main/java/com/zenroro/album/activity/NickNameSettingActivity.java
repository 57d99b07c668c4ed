/*
 * Lets the user change their nickname. The cached user profile is read from shared preferences,
 * and the entered name is posted to the server together with the user's id. On a success code the
 * new name is written back to the cache, the profile is broadcast on EventBus and the screen
 * closes.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.greenrobot.eventbus.EventBus;

public class NickNameSettingActivity extends SystemBarTintActivity implements View.OnClickListener {
    private ImageView submit;
    private EditText txt;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initHead();
        setTitleText("昵称");
        submit =(ImageView) findViewById(R.id.submit);
        txt =(EditText) findViewById(R.id.nick_name_txt);
        submit.setOnClickListener(this);
        // The profile is stored as JSON. Its id identifies the user in the update request, and
        // this same object is later modified and saved back.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(),UserInfo.class);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // An empty field stops here with a prompt, and no request is sent.
                if (TextUtils.isEmpty(txt.getText().toString())){
                    Toast.makeText(getApplicationContext(), "请填写昵称", Toast.LENGTH_LONG).show();
                }else{
                    RequestParams params = new RequestParams();
                    params.put("id",userInfo.getId());
                    params.put("name",txt.getText().toString());
                    HttpUtil.post(ServerUrl.PERSON_NICK_NAME_UPDATE_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Toast.makeText(getApplicationContext(), "修改昵称失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("albumdev","the nick name url response is "+responseString);
                            // A result of 0 means the change was accepted; any other value shows
                            // the server's msg text instead.
                            CodeObj obj = new Gson().fromJson(responseString,CodeObj.class);
                            if (obj.getResult()==0){
                                Toast.makeText(getApplicationContext(), "修改昵称成功", Toast.LENGTH_LONG).show();
                                // The in-memory profile is updated first so that both the saved
                                // JSON and the posted event carry the new name.
                                userInfo.setUsername(txt.getText().toString());
                                SharePreferenceUtils.getInstance(getApplicationContext()).saveUserInfo(new Gson().toJson(userInfo));
                                // Posts the whole UserInfo object on the default bus so any
                                // subscriber for UserInfo can refresh the name it displays.
                                EventBus.getDefault().post(userInfo);
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }

    }
}
