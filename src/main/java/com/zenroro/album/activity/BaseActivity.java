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
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化标题栏，在setContentView之后调用。布局中没有的控件跳过。
     */
    protected void initHead() {
        // Some layouts make back_title a RelativeLayout and others an ImageView, so it is only
        // looked up as a View here.
        View back = findViewById(R.id.back_title);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitleRight = (TextView) findViewById(R.id.title_txt_right);
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * 设置标题栏右侧文字
     */
    protected void setTitleTextRight(String text) {
        if (mTitleRight != null) {
            mTitleRight.setText(text);
        }
    }
}
