/*
 * Hosts the login flow in one container: onCreate adds the login fragment, and the two public
 * methods each add a registration step on top with a slide from the right. Using add rather than
 * replace keeps the earlier fragments beneath the new one.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenroro.album.R;
import com.zenroro.album.fragment.LoginFragment;
import com.zenroro.album.fragment.RegisterFragment;
import com.zenroro.album.fragment.RegisterNickNameFragment;

/**
 * 登录页面：显示登录，注册的两步（手机号和验证码，昵称和密码）叠在登录之上。
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Added only here in onCreate, so it stays as the bottom fragment under any registration
        // step.
        getSupportFragmentManager().beginTransaction().add(R.id.content, new LoginFragment()).commit();
    }

    /**
     * 注册第一步：手机号和验证码
     */
    public void registerAccount() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The entering fragment slides in from the right, and the exit animation slides it out to
        // the right when it leaves.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
        transaction.add(R.id.content, new RegisterFragment()).commit();
    }

    /**
     * 注册第二步：昵称和密码
     */
    public void registerAccountNickName(String phoneno) {
        RegisterNickNameFragment fragment = new RegisterNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneno", phoneno);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
        transaction.add(R.id.content, fragment).commit();
    }
}
