/*
 * A two-button dialog without a title that forwards each tap to a listener supplied by the host.
 * The cancel view calls cancle() and the confirm view calls confirm(). No code here dismisses the
 * dialog, so closing it is left to the listener.
 */
package com.zenroro.album.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;

/**
 * 相册封面提示框：取消则离开制作页面，确定则去选择封面照片
 */
public class PhotoCoverDialogFragment extends DialogFragment implements View.OnClickListener {

    private View convertView;
    private TextView cancel;
    private TextView confirm;
    /**
     * The listener is held only in this field, so the host must call setListener on each instance
     * before taps can have any effect.
     */
    private ViewOnclickListener listener;

    public void setListener(ViewOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        convertView = inflater.inflate(R.layout.fragment_photo_cover_dialog, container, false);
        cancel = (TextView) convertView.findViewById(R.id.cover_cancel);
        confirm = (TextView) convertView.findViewById(R.id.cover_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either button do nothing.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cover_cancel:
                listener.cancle();
                break;
            case R.id.cover_confirm:
                listener.confirm();
                break;
        }
    }

    /**
     * Implemented by the host; each method runs on the main thread when its button is clicked.
     */
    public interface ViewOnclickListener {
        void cancle();

        void confirm();
    }
}
