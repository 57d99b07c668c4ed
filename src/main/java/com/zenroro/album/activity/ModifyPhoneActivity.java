/*
 * Shows the phone-number change layout and adds no logic of its own.
 */
package com.zenroro.album.activity;

import android.os.Bundle;

import com.zenroro.album.R;

/**
 * 更换手机号码主页面
 * @ClassName: ModifyPhoneActivity
 */
public class ModifyPhoneActivity extends SystemBarTintActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
	}
}
