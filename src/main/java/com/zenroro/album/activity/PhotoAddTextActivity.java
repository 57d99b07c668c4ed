/*
 * Collects a piece of text and a colour for it, and returns both to the caller as the "content"
 * and "color" extras with RESULT_OK. The colour button opens PhotoAddTextColorActivity for a
 * result, and the chosen colour is applied to the input box itself. On submit, the box's current
 * text colour is what gets returned.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenroro.album.R;

/**
 * Description:照片文字内容
 */
public class PhotoAddTextActivity extends SystemBarTintActivity implements View.OnClickListener {

    private ImageView submit;
    private EditText content;
    private ImageView color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_add_text);
        initHead();
        setTitleText("文字编辑");
        initView();
    }

    private void initView() {
        submit = (ImageView) findViewById(R.id.submit);
        content = (EditText) findViewById(R.id.content);
        color = (ImageView) findViewById(R.id.text_color);
        submit.setOnClickListener(this);
        color.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit://提交
                // Empty text blocks submission, so the caller never receives an empty "content".
                if (TextUtils.isEmpty(content.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入文字内容", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content", content.getText().toString());
                    // The colour is read back from the input box, so it is the layout's default
                    // colour until one has been picked.
                    intent.putExtra("color", content.getCurrentTextColor());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.text_color://选择文字颜色
                Intent intent = new Intent(this, PhotoAddTextColorActivity.class);
                // Request code 1 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选中的颜色先用在输入框上，提交时随文字一起返回
        if (resultCode == RESULT_OK) {
            // Checking RESULT_OK first keeps a cancelled picker, which may return null data, from
            // being read; a missing "color" extra keeps the current colour.
            content.setTextColor(data.getIntExtra("color", content.getCurrentTextColor()));
        }
    }
}
