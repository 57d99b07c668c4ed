/*
 * Builds a full-width comment input popup for MagazineInfoActivity. The constructor inflates the
 * pop_pinglunorhuifu layout, registers the activity as the back listener of its MyEditText, and
 * then calls show to set the window properties. Putting the window on screen is left to the
 * caller.
 */
package com.zenroro.album.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;

public class CommentPopupwindow extends PopupWindow {


	RelativeLayout v;
	MagazineInfoActivity context;
    private MyEditText et_pinglun_dongtaixiangqing;
	private ImageView my_icon_popwindow;

    
    public CommentPopupwindow(MagazineInfoActivity c) {
        super();
        this.context=c;
        // Inflated without a parent, so the root's own layout params are dropped and the sizes set
        // in show decide the window size.
        v = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.pop_pinglunorhuifu, null);
       
        this.et_pinglun_dongtaixiangqing=(MyEditText) v.findViewById(R.id.et_pinglun_dongtaixiangqing);
       //绑定软键盘隐藏事件
        try {
        // Any exception here is printed and swallowed, so the popup is still built, just without
        // the listener.
        et_pinglun_dongtaixiangqing.setBackListener(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        show();
    }

    /**
     * Only sets window properties; the window appears once the caller uses showAtLocation or
     * showAsDropDown. Focusable with SOFT_INPUT_ADJUST_RESIZE lets the edit text take keyboard
     * input while the window resizes for the keyboard.
     */
    public void show() {
        // 设置弹窗的尺寸和内容View
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(v);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setOutsideTouchable(true);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(new BitmapDrawable());
    }

	/**
	 * Returns the MyEditText typed as EditText so callers can read or clear the typed comment.
	 */
	public EditText getEt_pinglun_dongtaixiangqing() {
		return et_pinglun_dongtaixiangqing;
	}

	public void setEt_pinglun_dongtaixiangqing(
			MyEditText et_pinglun_dongtaixiangqing) {
		this.et_pinglun_dongtaixiangqing = et_pinglun_dongtaixiangqing;
	}



}
