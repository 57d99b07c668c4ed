/*
 * Adds a no button to MyDialog. setNoOnclickListener stores the button's text and listener, and
 * onCreate applies that text to dialog_no, so text set after creation is not shown.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.album.R;

/**
 * MyDialog with a no button beside the yes button. The texts and listeners are set before show().
 */
public class DeleetDialog extends MyDialog {

    private String noStr;
    private onNoOnclickListener noOnclickListener;

    public DeleetDialog(Context context) {
        super(context, R.layout.deleet_dialog_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView no = (TextView) findViewById(R.id.dialog_no);
        if (noStr != null) {
            no.setText(noStr);
        }
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is tapped, so one set after onCreate still
                // works; with no listener, a tap does nothing.
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 取消按钮的文字和点击监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null text keeps any earlier text, but the listener is replaced even by null.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
