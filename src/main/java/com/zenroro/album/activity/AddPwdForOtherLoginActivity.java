/*
 * Hosts the password-setting fragment for a third-party login in the login layout's content
 * container, passing userId, otherId and loginType from the launching intent as fragment
 * arguments; loginType falls back to 0 when absent.
 */
package com.zenroro.album.activity;

import android.os.Bundle;

import com.zenroro.album.R;
import com.zenroro.album.fragment.UpdatePwdFragment;

/**
 * 第三方登录的新用户设置密码
 */
public class AddPwdForOtherLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UpdatePwdFragment fragment = new UpdatePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", getIntent().getStringExtra("userId"));
        bundle.putString("otherId", getIntent().getStringExtra("otherId"));
        bundle.putInt("loginType", getIntent().getIntExtra("loginType", 0));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
}
