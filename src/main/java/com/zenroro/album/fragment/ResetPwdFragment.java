/*
 * Handles the first step of a password reset. The user enters a phone number, asks the server to
 * send a code, types the code, and submits both for checking. Requests go through HttpUtil.post
 * with the number under "pone". The submit path shows the inherited dialog until the check
 * answers. When the check reports result 0, control passes to the host ResetPwdActivity through
 * resetPwd with the phone number, and the host decides what comes next. The back link finishes
 * that host activity.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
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
import com.zenroro.album.activity.ResetPwdActivity;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

public class ResetPwdFragment extends BaseFragment implements View.OnClickListener {
    private EditText mPhoneNumber;
    private EditText mCode;
    private ImageView mQQIcon;
    private ImageView mWechatIcon;
    private ImageView mSinaIcon;
    private Button mRegisterBtn;
    private TextView mBack;
    private TextView mCodeGenerate;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_pwd,container,false);
        iniView(view);
        return view;
    }

    /**
     * Every clickable view reports to onClick, which dispatches on the view id.
     */
    private void iniView(View view) {
        mPhoneNumber = (EditText) view.findViewById(R.id.phonenumber);
        mCode = (EditText) view.findViewById(R.id.code);
        mQQIcon = (ImageView) view.findViewById(R.id.login_by_qq);
        mWechatIcon = (ImageView) view.findViewById(R.id.login_by_wechat);
        mSinaIcon = (ImageView) view.findViewById(R.id.login_by_sina);
        mRegisterBtn = (Button) view.findViewById(R.id.btn_register);
        mBack = (TextView) view.findViewById(R.id.back_login_id);
        mCodeGenerate = (TextView) view.findViewById(R.id.btn_get_code);

        mQQIcon.setOnClickListener(this);
        mWechatIcon.setOnClickListener(this);
        mSinaIcon.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCodeGenerate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phoneNumber = mPhoneNumber.getText().toString();
                // An empty number stops here with a reminder toast and sends no request.
                if(TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(context.getApplicationContext(),R.string.forget_fill_phone,Toast.LENGTH_LONG).show();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("pone",phoneNumber);
                // Asks the server to send a code to the given number; no dialog is shown for this
                // request.
                HttpUtil.post(ServerUrl.CODE_FORGET_URL,params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("albumlog","the failed is "+ responseString);
                        Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("albumlog","the response is "+ responseString);
                        // Parsing sits inside try, so a body that is not the expected JSON is only
                        // printed and not thrown out of the HTTP callback.
                        try{
                            CodeObj obj = new Gson().fromJson(responseString,CodeObj.class);
                            // The message is toasted only for result 0; other results pass without
                            // feedback.
                            if(obj.getResult()==0){
                                Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.login_by_qq:
                break;
            case R.id.login_by_wechat:
                break;
            case R.id.login_by_sina:
                break;
            case R.id.back_login_id:
                // The host is finished only when it is a ResetPwdActivity; under any other host
                // this click does nothing.
                if(context instanceof ResetPwdActivity){
                    ((ResetPwdActivity)context).finish();
                }
                break;
            case R.id.btn_register:
                String phoneNum = mPhoneNumber.getText().toString();
                String code = mCode.getText().toString();

                // Both the number and the code must be present; otherwise info_miss is toasted and
                // nothing is sent.
                if(!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(code)) {
                    dialog.show();
                    RequestParams params1 = new RequestParams();
                    params1.put("pone",phoneNum);
                    // The entered code is sent as "ma" alongside the number as "pone".
                    params1.put("ma",code);
                    HttpUtil.post(ServerUrl.CODE_CHECKED_URL,params1,new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("albumlog","the failed is "+ responseString);
                            Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // The dialog is dismissed before parsing, so it closes even if the
                            // reply cannot be read.
                            dialog.dismiss();
                            Log.e("albumlog","the response is "+ responseString);
                            CodeObj obj = new Gson().fromJson(responseString,CodeObj.class);
                            Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_LONG).show();
                            // The number handed to resetPwd is read from the field again at this
                            // point, not taken from the value that was sent.
                            if(obj.getResult() == 0){
                                if(context instanceof ResetPwdActivity){
                                    ((ResetPwdActivity)context).resetPwd(mPhoneNumber.getText().toString());
                                }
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
}
