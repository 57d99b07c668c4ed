/*
 * Builds a full-width popup for typing a comment or reply from MainTabActivity. The constructor
 * inflates the layout, finds its MyEditText and hooks the activity in as that field's back
 * listener, then calls show(). Despite its name, show() only sets the size, content, animation and
 * dismissal behaviour; it does not put the window on screen, so a caller still has to display it.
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
import com.zenroro.album.activity.MainTabActivity;

public class PinglunorHuifuPopupwindow extends PopupWindow {
	private ImageView my_icon_popwindow;
	MainTabActivity context;
	RelativeLayout v;
	private MyEditText et_pinglun_dongtaixiangqing;
	
	
	public PinglunorHuifuPopupwindow(MainTabActivity context) {
		this.context = context;
		
		v = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.pop_pinglunorhuifu, null);
		
		et_pinglun_dongtaixiangqing = (MyEditText) v.findViewById(R.id.et_pinglun_dongtaixiangqing);
		
		// The activity is cast to MyEditText.BackListener. If it does not implement that
		// interface, the cast throws, the exception is only printed, and this code sets no back
		// listener.
		try {
			et_pinglun_dongtaixiangqing.setBackListener(((MyEditText.BackListener) context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	

		
		
		
		show();
	}
	
	public void show(){
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(v);
        // 软键盘不会挡着popupwindow
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        
        this.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Outside touches dismiss the window only together with the non-null background drawable
        // set on the next line.
        this.setOutsideTouchable(true);  
        this.setBackgroundDrawable(new BitmapDrawable());  
	}

	public EditText getEt_pinglun_dongtaixiangqing() {
		return et_pinglun_dongtaixiangqing;
	}

	public void setEt_pinglun_dongtaixiangqing(
			MyEditText et_pinglun_dongtaixiangqing) {
		this.et_pinglun_dongtaixiangqing = et_pinglun_dongtaixiangqing;
	}

}
