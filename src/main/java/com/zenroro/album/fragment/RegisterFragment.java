/*
 * Registration screen that signs a user up with a phone number and a code sent to that phone. One
 * click handler serves every control. The code button posts the number to the code-generation
 * endpoint. The register button posts the number and code to the code-check endpoint while the
 * inherited progress dialog is shown. Both back views remove this fragment with a slide-out
 * animation. On a successful check the phone number is handed to the hosting LoginActivity through
 * registerAccountNickName. The context and dialog fields used here are not declared in this class
 * and come from the superclass.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.LoginActivity;
import com.zenroro.album.activity.XieYiActivity;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhoneNumber;
    private EditText mCode;
    private ImageView mQQIcon;
    private ImageView mWechatIcon;
    private ImageView mSinaIcon;
    private Button mRegisterBtn;
    private TextView mBack;
    private TextView mCodeGenerate;
    private TextView mTitletxt;
    private RelativeLayout mIvBackTitle;//返回键
    private RadioButton mRbXieYi;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        iniView(view);
        return view;
    }

    /**
     * Finds every control, sets the screen title and sends all clicks except the radio button's to
     * onClick.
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
        mTitletxt = (TextView) view.findViewById(R.id.title_txt);
        mRbXieYi = (RadioButton) view.findViewById(R.id.rb_register);
        // Tapping the radio button opens XieYiActivity directly instead of going through onClick.
        mRbXieYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XieYiActivity.class));
            }
        });
        mTitletxt.setText("注册");
        mIvBackTitle = (RelativeLayout) view.findViewById(R.id.back_title);

        mQQIcon.setOnClickListener(this);
        mWechatIcon.setOnClickListener(this);
        mSinaIcon.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCodeGenerate.setOnClickListener(this);
        mIvBackTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                // Both back views remove this fragment the same way. The first animation resource
                // applies to fragments the transaction shows and the second to this one as it is
                // removed.
                FragmentTransaction titleTransaction = getFragmentManager().beginTransaction();
                titleTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                titleTransaction.remove(this).commit();
                break;
            case R.id.btn_get_code:
                String phoneNum = mPhoneNumber.getText().toString();
                // An empty number stops here with a toast and sends no request; the number's
                // format is not checked.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(context.getApplicationContext(), R.string.forget_fill_phone, Toast.LENGTH_LONG).show();
                    return;
                }
                RequestParams params = new RequestParams();
                // The server takes the number under the key "pone", both here and in the register
                // request.
                params.put("pone", phoneNum);
                // The callbacks run later on reply, and their toasts use the application context,
                // which outlives the screen that made the request.
                HttpUtil.post(ServerUrl.CODE_GENERATE_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("register_log", "the failed is " + responseString);
                        Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        Log.e("register_log", "the response is " + responseString);

                        try {
                            CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                            // Only result 0 shows the server's message; other results show
                            // nothing, and replies that fail to parse are caught and printed.
                            if (obj.getResult() == 0) {
                                Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.back_login_id:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transaction.remove(this).commit();
                break;
            case R.id.btn_register:
                String phoneNumber = mPhoneNumber.getText().toString();
                String code = mCode.getText().toString();
                // Both fields must be non-empty before the check request is sent.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)) {
                    Toast.makeText(context.getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();
                    return;
                }
                // Shown before the request and dismissed in both callbacks, so it covers the whole
                // round trip.
                dialog.show();

                RequestParams params2 = new RequestParams();
                params2.put("pone", phoneNumber);
                params2.put("ma", code);
                HttpUtil.post(ServerUrl.CODE_CHECKED_URL, params2, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("register_log", "the failed is " + responseString);
                        Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Dismissed first, so the dialog closes even if parsing the reply below
                        // throws.
                        dialog.dismiss();
                        Log.e("register_log", "the response is " + responseString);
                        CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                        // The server's message is shown whatever the result, so a rejected code is
                        // also reported to the user.
                        Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                        if (obj.getResult() == 0) {
                            // A successful check only continues when the host is a LoginActivity,
                            // and the phone number is read again from the field at this point, not
                            // when the request was sent.
                            if (context instanceof LoginActivity) {
                                ((LoginActivity) context).registerAccountNickName(mPhoneNumber.getText().toString());
                            }

                        }
                    }
                });
                break;
        }
    }
}
