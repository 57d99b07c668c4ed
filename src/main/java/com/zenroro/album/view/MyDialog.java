/*
 * Shows a modal dialog built from a layout that holds dialog_title, dialog_message and dialog_yes
 * views. The setters only store texts and the listener in fields. onCreate, which runs when the
 * dialog is first shown, copies any non-null stored text into its view and wires the yes button to
 * the listener. Texts set after that first show are stored but never copied to the views.
 */
package com.zenroro.album.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.album.R;

/**
 * Dialog with a title, a message and one yes button. The texts and the listener are set before
 * show().
 */
public class MyDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private TextView yes;

    private String titleStr;
    private String messageStr;
    private String yesStr;

    private onYesOnclickListener yesOnclickListener;
    private final int layoutId;

    public MyDialog(Context context) {
        this(context, R.layout.my_dialog_layout);
    }

    /**
     * 使用另一个布局（同样的 dialog_title、dialog_message、dialog_yes）
     */
    protected MyDialog(Context context, int layoutId) {
        // Every instance uses the R.style.dialog theme; only the content layout differs between
        // the constructors.
        super(context, R.style.dialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // A tap outside the dialog leaves it open.
        setCanceledOnTouchOutside(false);

        titleTv = (TextView) findViewById(R.id.dialog_title);
        messageTv = (TextView) findViewById(R.id.dialog_message);
        yes = (TextView) findViewById(R.id.dialog_yes);

        // The null checks keep the layout's own text in any view whose value was never set.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the dialog was shown is
                // still used. With none set, the click does nothing, and the dialog is not
                // dismissed here in either case.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * 确定按钮的文字和点击监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // A null text keeps any earlier yesStr, while the listener is always replaced, even by
        // null.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
