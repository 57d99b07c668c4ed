/*
 * Runs the two-step forgotten-password flow inside one screen. ResetPwdFragment is shown first.
 * resetPwd hides it and slides in UpdatePwdFragment with the phone number. Back, from the title
 * bar or the device key, removes the second step and shows the first again. Back again closes the
 * activity.
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.fragment.ResetPwdFragment;
import com.zenroro.album.fragment.UpdatePwdFragment;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	private ResetPwdFragment ft;
	private UpdatePwdFragment pwdFragment;
	private RelativeLayout mBack;
	private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The form fragment is not restored: a new one is added below.
		super.onCreate(null);
		setContentView(R.layout.activity_reset_pwd);
		ft = new ResetPwdFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.content, ft).commit();
		mBack = (RelativeLayout) this.findViewById(R.id.back_title);
		mBack.setOnClickListener(this);
		mTitle = (TextView) this.findViewById(R.id.title_txt);
		mTitle.setText(R.string.forget_pwd_txt);
		
	}
	
	/**
	 * Passes the phone number under the key "phoneno". Hiding rather than removing ft keeps its
	 * state for a return.
	 */
	public void resetPwd(String phonenum){
		pwdFragment = new UpdatePwdFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phoneno", phonenum);
		pwdFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		transaction.hide(ft).add(R.id.content, pwdFragment).commit();
	}
	@Override
	public void onBackPressed() {
		// A non-null pwdFragment means the second step is showing, so back returns to the first
		// step instead of closing.
		if (pwdFragment != null) {
			backtoPwdPage();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clearing pwdFragment after removal makes the next back leave the activity.
	 */
	public void backtoPwdPage(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		transaction.show(ft).remove(pwdFragment).commit();
		pwdFragment = null;
	}
}
