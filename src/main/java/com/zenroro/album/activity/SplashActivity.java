/*
 * Shows a splash screen that fades in and then routes the user on. onCreate posts UPDATE_NO_NEED
 * to handler, which calls checkAutoLogin; a worker thread waits until at least sleepTime ms have
 * passed since startTime, then opens MainTabActivity when stored user info is non-empty and
 * LoginActivity otherwise, closing the splash either way. The two error codes also lead to
 * checkAutoLogin, while DOWNLOAD_SUCCESS calls installApk on file instead.
 */
package com.zenroro.album.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.zenroro.album.R;
import com.zenroro.album.utils.SharePreferenceUtils;

import java.io.File;

/**
 * 开屏页面，启动时间为2秒
 */
public class SplashActivity extends BaseActivity {

    private long startTime;

    /**
     * Minimum time in milliseconds the splash stays up, measured from startTime.
     */
    private static final int sleepTime = 2000;

    private final int UPDATE_NO_NEED = 0;
    private static final int DOWNLOAD_SUCCESS = 6;
    private final int UPDATE_CLIENT = 3;
    private final int GET_UPDATE_INFO_ERROR = 2;
    private final int DOWN_ERROR = 4;
    private String localVersion;
    private ProgressDialog pd;
    private File file = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils.setTransparentStatusBar(SplashActivity.this);
        }
        super.onCreate(savedInstanceState);

        // Recorded before the fade, so the later wait subtracts time already spent here.
        startTime = System.currentTimeMillis();

        RelativeLayout root = (RelativeLayout) findViewById(R.id.splash_root);
        final AlphaAnimation alphaAnimation = new
                AlphaAnimation(0.3f, 1.0f);
        // The 1500 ms fade from 0.3 to full opacity ends before the 2000 ms minimum is reached.
        alphaAnimation.setDuration(1500);
        root.startAnimation(alphaAnimation);


        // UPDATE_NO_NEED goes straight to the auto-login check.
        Message msg = new Message();
        msg.what = UPDATE_NO_NEED;
        handler.sendMessage(msg);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_NO_NEED:
                    checkAutoLogin();
                    break;
                case GET_UPDATE_INFO_ERROR:
                    //获取服务器版本信息失败
                    checkAutoLogin();
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    checkAutoLogin();
                    break;
                case DOWNLOAD_SUCCESS:
                    installApk(file);
                    pd.dismiss();
                    break;

            }
        }

    };

    private void checkAutoLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long costTime = currentTime - startTime;
                // If the check starts 300 ms after startTime it sleeps 1700 ms; if 2000 ms or more
                // have already passed it does not sleep.
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime - costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                /**
                 * 分流操作
                 */
                String userInfo = SharePreferenceUtils.getInstance(SplashActivity.this).getUserInfo();
                // Any non-empty stored user info counts as logged in; logout in SettingActivity
                // removes this value.
                if (!TextUtils.isEmpty(userInfo)) {
                    startActivity(new Intent(SplashActivity.this, MainTabActivity.class).putExtra
							("aaa","b"));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }).start();
    }

    /**
     * Opens the APK file with the package-archive MIME type so the system installer handles it,
     * then closes the splash.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

}
