/*
 * Tints the status bar, and on API levels above 19 also the navigation bar, with the colour found
 * at the top of the content area, for each activity that extends it. On KitKat and later, onCreate
 * switches to the tint theme, creates the SystemBarTintManager over the content view, then posts a
 * task that samples a pixel and applies it. configStatusBarTint must run before the other methods,
 * since they use the manager and the content view it sets.
 */
package com.zenroro.album.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zenroro.album.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SystemBarTintActivity extends BaseActivity {
	//将本类的背景色作为状态栏颜色，实现沉浸式状态栏
	private SystemBarTintManager mSystemBarTintManager;
	private View mContentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			//使用带状态栏着色的主题
			setTheme(R.style.AppThemeTint);
		}
        configStatusBarTint();
        // The sampling is posted, so it runs after onCreate returns and the subclass has set its
        // layout.
        applyStatusBarTintAuto();
	}
	
	/**
     * 设置状态样式
     */
    public void configStatusBarTint(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            mContentView = findViewById(android.R.id.content);
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
        }
    }
    
    /**
     * 获取状态栏高度
     * @return
     */
    public int getStatusBarHeight(){
        if(mSystemBarTintManager!=null){
            SystemBarTintManager.SystemBarConfig config = mSystemBarTintManager.getConfig();
            if(config!=null)
                return config.getStatusBarHeight();
        }
        // Returns 0 below KitKat or when no manager or config is available.
        return 0;
    }
    
    /**
     * 自动设置状态样式
     */
    public void applyStatusBarTintAuto(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && mContentView!=null){
            // post到UI线程，获取背景色
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mContentView.buildDrawingCache();
                        Bitmap bmp = mContentView.getDrawingCache();
                        int pixelY = 0;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                            pixelY = mSystemBarTintManager.getConfig().getStatusBarHeight();
                        }
                        // Samples x 0 at the row just below the status bar; for example, y is 72
                        // for a 72-pixel bar. A null cache or an out-of-range point lands in the
                        // catch, which gives black.
                        int color = bmp.getPixel(0, pixelY);
                        mContentView.destroyDrawingCache();
                        
                        applyStatusBarTint(color);
                    }catch (Exception e){
                        //取色失败时使用黑色
                        applyStatusBarTint(Color.BLACK);
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * 设置状态栏的颜色
     * @param color
     */
    public void applyStatusBarTint(int color){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if (android.os.Build.VERSION.SDK_INT > 19) {
                getWindow().setNavigationBarColor(color);
                getWindow().setStatusBarColor(color);
            }
            // Below KitKat nothing is tinted; from KitKat on, the manager is always given the
            // colour.
            mSystemBarTintManager.setTintColor(color);
        }
    }


}
