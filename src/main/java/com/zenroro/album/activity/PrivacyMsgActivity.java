/*
 * Runs a one-to-one private message screen with the user named by the "touserid" extra. getData
 * loads the whole conversation into mList, which the ListView adapter shows. The reply button
 * sends trimmed, non-empty text along with the sender's details from Utils.getUserInfo. A zero
 * result clears the input and reloads the conversation. Any other result opens a dialog that dims
 * the window until it is dismissed.
 */
package com.zenroro.album.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.PrivacyXInLvAdapter;
import com.zenroro.album.obj.PrivacyMsgObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.MyDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyMsgActivity extends SystemBarTintActivity {




    private ListView mLvSx;
    private EditText mEtContent;
    private TextView mTvReply;

    private List<PrivacyMsgObj.DataBean> mList;
    private PrivacyXInLvAdapter mAdapter;
    private String mTouserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout so the input row stays above the keyboard. STATE_HIDDEN
        // keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_privacy_msg);
        // Both the load request and the send request use this as to_user_id.
        mTouserid = getIntent().getStringExtra("touserid");


        initView();
        initData();

    }

    /**
     * The list must exist before getData, whose callback fills it. That callback runs later
     * on the main thread, after the adapter below is attached.
     */
    private void initData() {
        mList = new ArrayList<>();
        getData();
        // The adapter keeps a reference to mList itself. That is why getData changes the list in
        // place with clear and addAll instead of assigning a new list.
        mAdapter = new PrivacyXInLvAdapter(this, mList);
        mLvSx.setAdapter(mAdapter);

    }

    private void initView() {

        mBack = (RelativeLayout) findViewById(R.id.back_title);
        mTitle = (TextView) findViewById(R.id.title_txt);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleText("私信");

        mLvSx = (ListView) findViewById(R.id.lv_privacyxin);
        mEtContent = (EditText) findViewById(R.id.et_privacymsg_content);
        mTvReply = (TextView) findViewById(R.id.tv_privacymsg_reply);
        mTvReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String content = mEtContent.getText().toString().trim();
                // Because the text was trimmed, input made only of spaces counts as empty and gets
                // the toast instead of a request.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(PrivacyMsgActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("private_content", content);
                    params.put("to_user_id", mTouserid);
                    params.put("url", Utils.getUserInfo().getUrl());
                    params.put("name", Utils.getUserInfo().getUsername());
                    params.put("user_id", Utils.getUserInfo().getId());
                    // A failed request runs the empty onFailure, so the typed text stays and no
                    // message is shown.
                    HttpUtil.post(ServerUrl.URL_PRIVATESEND, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("aaa", "-----发送私信返回------>" + responseString);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // A response without an integer "result" throws JSONException,
                                // which is only printed. The input and the list stay as they were.
                                int result = jsonObject.getInt("result");
                                if (result == 0) {
                                    mEtContent.setText("");
                                    KeyboardUtils.hideSoftInput(PrivacyMsgActivity.this);
                                    // The whole conversation reloads; getData replaces the list
                                    // only once the reload answered, so no message is duplicated.
                                    getData();
                                } else {
                                    // Every nonzero result goes to the dialog. The typed text
                                    // remains until the dialog's confirm button clears it.
                                    showDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Loads all messages between this user and mTouserid and puts them in place of the list. A
     * nonzero result or a failed request leaves the list as it is.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("to_user_id", mTouserid);
        params.put("user_id", Utils.getUserInfo().getId());
        HttpUtil.post(ServerUrl.URL_PRIVATEALL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "-----获取所有私信返回------->" + responseString);
                Gson gson = new Gson();
                PrivacyMsgObj privacyMsgObj = gson.fromJson(responseString, PrivacyMsgObj.class);
                int result = privacyMsgObj.getResult();
                if (result == 0) {
                    List<PrivacyMsgObj.DataBean> data = privacyMsgObj.getData();
                    // Clearing before adding makes the server's list replace the old one rather
                    // than add to it, and notifyDataSetChanged redraws the rows.
                    mList.clear();
                    mList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    private void showDialog() {
        // Declared final because the anonymous confirm listener below calls dismiss on it.
        final MyDialog selfDialog = new MyDialog(this);
        selfDialog.setTitle("发送失败");
        selfDialog.setMessage("您暂时不可对该用户发送私信！您可在与该用户相互关注后或赠送价值999钻礼物后使用该功能。");
        selfDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {

                KeyboardUtils.hideSoftInput(PrivacyMsgActivity.this);
                mEtContent.setText("");
                selfDialog.dismiss();
            }
        });
        // The window is dimmed before the dialog shows. The dismiss listener set next restores it
        // on any dismissal, including the confirm button's dismiss call.
        backgroundAlpha(0.6f);
        selfDialog.setOnDismissListener(new poponDismissListener());
        selfDialog.show();
    }


    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // alpha on the window attributes changes the opacity of this whole activity window; 0.6f
        // dims it and 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 背景显示
     */
    class poponDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {

            // Restores full opacity, undoing the 0.6f set in showDialog.
            backgroundAlpha(1f);
        }
    }
}
