/*
 * Runs the settings screen: it shows the total image cache size, clears caches, opens the about
 * page and logs out. initData adds the Fresco main disk cache size, the direct files in Utils.path
 * and the recursive size of Glide's photo cache folder, then shows the sum in megabytes. Clearing
 * runs on a pool thread and then messages mHandler, which recomputes the size and then shows "0M".
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenroro.album.R;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;

/**
 * 设置界面
 */
public class SettingActivity extends SystemBarTintActivity implements View.OnClickListener {
	private View mLayoutAboutUS;
	private TextView loginOutTv = null;
	private TextView cache;
	private View mCacheClear;
	private RelativeLayout mRlQpf;
	private TextView mTvQpf;
	//缓存清理完成后刷新缓存大小显示
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
			cache.setText("0M");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initHead();
		setTitleText("我的设置");
		initView();
		initData();
		
	}
	
	private void initData() {
		ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
		FileCache mainFileCache = imagePipelineFactory.getMainFileCache();
		// The Fresco cache is trimmed before getSize, so the reported size is the size after
		// trimming.
		mainFileCache.trimToMinimum();
		long size = mainFileCache.getSize();
		Log.e("devuser", "the size is " + size);
		
		File file2 = new File(Utils.path);
		if (file2.exists()) {
			if (file2.isDirectory()) {
				File[] cacheFiles = file2.listFiles();
				// Only the folder's direct children are counted here, with no recursion, unlike
				// the Glide folder below.
				for (int i = 0; i < cacheFiles.length; i++) {
					size += cacheFiles[i].length();
				}
			}
		}
		long fileSize = 0;
		File file = Glide.getPhotoCacheDir(this);
		fileSize = getFolderSize(file, fileSize);
		size += fileSize;
		Log.e("devuser", "the size after is " + size);
		// Bytes become megabytes by dividing by 1024 twice, e.g. 3,670,016 bytes gives 3.5.
		float f = (float) size / 1024 / 1024;
		Log.e("devuser", "the value is " + f);
		// The pattern groups thousands with commas and keeps at most two decimals, dropping
		// trailing zeros, so 3.50 shows as "3.5M".
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
		cache.setText(decimalFormat.format(f) + "M");
		
		
	}
	
	
	/**
	 * Adds the size under file to the running total it is given; subfolders start from 0 and their
	 * totals are added, and a plain file adds only its own length.
	 */
	private long getFolderSize(File file, long fileSize) {
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					fileSize = fileSize + getFolderSize(fileList[i], 0);
				} else {
					fileSize = fileSize + fileList[i].length();
				}
			}
		} else {
			fileSize = fileSize + file.length();
		}
		return fileSize;
	}
	
	private void initView() {
		mLayoutAboutUS = findViewById(R.id.about_us);
		mCacheClear = findViewById(R.id.about_cache);
		cache = (TextView) findViewById(R.id.cache_size);
		loginOutTv = (TextView) findViewById(R.id.login_out_tv);
		mRlQpf = (RelativeLayout) findViewById(R.id.about_qpf);
		mLayoutAboutUS.setOnClickListener(this);
		mCacheClear.setOnClickListener(this);
		loginOutTv.setOnClickListener(this);
		mRlQpf.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_us:
			
			//跳转到关于我们界面
			Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			
			
			
			break;
			case R.id.about_cache://删除缓存
			// The clear runs off the main thread because Glide's clearDiskCache must be called on
			// a background thread.
			Executors.newCachedThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					//删除fresco缓存
					Fresco.getImagePipeline().clearCaches();
					//删除glide缓存
					Glide.get(getApplicationContext()).clearDiskCache();
					mHandler.sendEmptyMessage(1);
				}
			});
			break;
			case R.id.login_out_tv:
			SharePreferenceUtils.getInstance(getApplicationContext());
			// Removes the stored user info, which SplashActivity checks to choose between
			// auto-login and the login screen.
			SharePreferenceUtils.remove(SettingActivity.this, SharePreferenceUtils.USER_INFO_KEY);
			Intent intent1 = new Intent(SettingActivity.this, LoginActivity.class);
			// These flags start login in a fresh task and drop the old one, so Back cannot return
			// to settings.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent1);
			
			break;
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
