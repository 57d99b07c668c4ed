/*
 * Lets the user pick a birth date and posts it to the server together with the stored user id.
 * onAttach runs first and saves the application context, and onCreate uses it to parse the user
 * info JSON from preferences. The submit click builds the date and sends the request. On success,
 * the response callback updates the cached user info, saves it back to preferences, posts the
 * UserInfo on the default EventBus and closes the dialog.
 */
package com.zenroro.album.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 生日设置对话框
 */
public class PersonBirthDialogFragment extends DialogFragment implements View.OnClickListener {
    private View convertView;
    private Context context;
    private DatePicker datePicker;
    private UserInfo userInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the dialog, so the toasts in the response callbacks
        // still work after the fragment is dismissed or detached.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // userInfo is needed by the submit click, so stored user info must exist before this
        // dialog is shown.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        convertView = inflater.inflate(R.layout.fragment_person_birth_dialog, container, false);
        datePicker = (DatePicker) convertView.findViewById(R.id.birth_date);
        convertView.findViewById(R.id.submit).setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The date string uses DatePicker's zero-based month plus one, so year 1990, month
            // index 4 and day 7 become "1990-05-07".
            case R.id.submit:
                //生日格式 yyyy-MM-dd
                final String birthDate = String.format(Locale.CHINA, "%04d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                RequestParams params = new RequestParams();
                params.put("id", userInfo.getId());
                params.put("birthDate", birthDate);
                HttpUtil.post(ServerUrl.PERSON_BIRTHDATE_UPDATE_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(context, "修改生日失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                        // A result of 0 means success. Any other value shows the server's msg
                        // instead and keeps the dialog open.
                        if (obj.getResult() == 0) {
                            Toast.makeText(context, "修改生日成功", Toast.LENGTH_LONG).show();
                            // birthDate is final so that the anonymous callback can read it. The
                            // same string that was sent is saved locally and broadcast.
                            userInfo.setBirthDate(birthDate);
                            SharePreferenceUtils.getInstance(context).saveUserInfo(new Gson().toJson(userInfo));
                            EventBus.getDefault().post(userInfo);
                            // dismissAllowingStateLoss avoids an exception when the response
                            // arrives after the host has saved its state.
                            dismissAllowingStateLoss();
                        } else {
                            Toast.makeText(context, obj.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
        }
    }
}
