/*
 * Every subclass gets the loading dialog from onCreate, but the title-bar fields are set only by
 * initHead, which needs a layout that contains the bar's views.
 */
package com.zenroro.album.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.album.R;

/**
 * Base of the app's activities: a shared loading dialog and the title bar of the current layout
 * (back button back_title, title title_txt, right text title_txt_right).
 */
public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog dialog;
    protected RelativeLayout mBack;
    protected TextView mTitle;
    protected TextView mTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.load_msg));
        // Neither the back key nor a touch outside closes the dialog, so every code path that
        // shows it has to dismiss it itself.
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化标题栏，在setContentView之后调用
     */
    protected void initHead() {
        // findViewById only finds the bar after setContentView; called earlier it returns null and
        // this line throws.
        findViewById(R.id.back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitleRight = (TextView) findViewById(R.id.title_txt_right);
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String title) {
        // mTitle is null until initHead, or a subclass, assigns it.
        mTitle.setText(title);
    }

    /**
     * 设置标题栏右侧文字
     */
    protected void setTitleTextRight(String text) {
        mTitleRight.setText(text);
    }
}
