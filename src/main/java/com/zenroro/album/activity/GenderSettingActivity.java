/*
 * Lets the user pick a gender from two radio buttons and sends it to the server. onCreate loads
 * the stored user as JSON from SharePreferenceUtils and maps each button id to its gender string.
 * A tap on submit posts the user id and the mapped gender. When the server answers with result 0,
 * the same UserInfo object is updated, saved back as JSON and posted on the EventBus, and the
 * screen closes; any other result shows the server's message.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 性别设置
 */
public class GenderSettingActivity extends SystemBarTintActivity implements View.OnClickListener {

    private ImageView submit;
    private RadioGroup group;
    private UserInfo userInfo;

    /**
     * Keys are the radio button view ids. If no button is checked, the group reports -1, which has
     * no entry here, so the lookup yields null.
     */
    private Map<Integer, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_setting);

        initHead();
        setTitleText("性别");

        submit = (ImageView) findViewById(R.id.submit);
        group = (RadioGroup) findViewById(R.id.group);
        submit.setOnClickListener(this);

        // Parsed once here; the success path later changes and re-saves this same instance.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(),UserInfo.class);


        map.put(R.id.male,"男");
        map.put(R.id.female,"女");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:

                RequestParams requestParams = new RequestParams();
                requestParams.put("id",userInfo.getId());
                requestParams.put("gender",map.get(group.getCheckedRadioButtonId()));
                HttpUtil.post(ServerUrl.PERSON_GENDER_UPDATE_URL,requestParams,new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getApplicationContext(),"修改性别失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        Log.e("devlog", "the gender name url response is " + responseString);

                        CodeObj codeObj = new Gson().fromJson(responseString,CodeObj.class);

                        if(codeObj.getResult() == 0){
                            Toast.makeText(getApplicationContext(),"修改性别成功",Toast.LENGTH_LONG).show();
                            // The gender is read from the group again when the response arrives,
                            // so it reflects whichever button is checked at that moment.
                            userInfo.setGender(map.get(group.getCheckedRadioButtonId()));
                            SharePreferenceUtils.getInstance(getApplicationContext()).saveUserInfo(new Gson().toJson(userInfo));
                            // Subscribers receive the UserInfo instance itself, after it has
                            // already been saved.
                            EventBus.getDefault().post(userInfo);
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;
        }
    }
}
