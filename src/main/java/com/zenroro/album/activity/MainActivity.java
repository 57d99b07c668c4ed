/*
 * Hosts four tab fragments under a radio-button bar and switches among them by hiding and showing
 * them. onCreate registers on the EventBus and binds the buttons; initFragment adds only the home
 * fragment, and setIndexSelected adds each of the others the first time its tab is chosen. The add
 * button in the bar does not switch tabs but opens PhotoPublishActivity. A SecondEvent checks the
 * order button, which goes through the normal checked-change path to show the order tab; onDestroy
 * unregisters from the EventBus.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.SecondEvent;
import com.zenroro.album.fragment.CommunityFragment;
import com.zenroro.album.fragment.HomeFragment;
import com.zenroro.album.fragment.MineFragment;
import com.zenroro.album.fragment.OrderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {


    private RadioButton rbHomePage, rbMiquan, rbMine, rbAdd, rbOrder;

    /**
     * Index into mFragments of the fragment now shown; it starts at 0 to match the home fragment
     * that is added first.
     */
    private int mIndex = 0;
    private Fragment[] mFragments;
    private HomeFragment mHomePageFragment;
    private CommunityFragment mCommunityFragment;
    private MineFragment mMineFragment;
    private OrderFragment mOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are not restored: initFragment adds them anew, and the restored tab
        // button shows its tab again.
        super.onCreate(null);
        setContentView(R.layout.activity_main2);
        EventBus.getDefault().register(this);
        bindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindView() {
        RadioGroup mRgMain = (RadioGroup) findViewById(R.id.rg_main);
        mRgMain.setOnCheckedChangeListener(this);
        rbHomePage = (RadioButton) findViewById(R.id.rb_main_homepage);
        rbMiquan = (RadioButton) findViewById(R.id.rb_main_miquan);
        rbMine = (RadioButton) findViewById(R.id.rb_main_mine);
        rbAdd = (RadioButton) findViewById(R.id.rb_main_add);
        rbOrder = (RadioButton) findViewById(R.id.rb_main_order);
        // The listener is already set, so this fires onCheckedChanged and setIndexSelected(0)
        // before mFragments exists; that call returns at once because mIndex is already 0, before
        // mFragments is touched.
        rbHomePage.setChecked(true);
        rbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        initFragment();
    }

    private void initFragment() {
        mHomePageFragment = new HomeFragment();
        mCommunityFragment = new CommunityFragment();
        mOrderFragment = new OrderFragment();
        mMineFragment = new MineFragment();
        mFragments = new Fragment[]{mHomePageFragment, mCommunityFragment, mOrderFragment, mMineFragment};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_main_container, mHomePageFragment).commit();
        // With mIndex already 0 this returns without a transaction; the home fragment is shown by
        // the add above.
        setIndexSelected(0);
    }

    public void setIndexSelected(int index) {
        // Reselecting the shown tab does nothing, so no empty transaction is committed.
        if (mIndex == index) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(mFragments[mIndex]);
        // Fragments are added on first selection and afterwards only hidden or shown, so their
        // views survive switches. Example: home then order adds order; going back to home hides
        // order and shows home.
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.fl_main_container, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }

        ft.commit();
        mIndex = index;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Button ids map to mFragments indices 0 to 3 in the order home, miquan, order, mine; the
        // add button has no index.
        switch (checkedId) {
            case R.id.rb_main_homepage:
                setIndexSelected(0);
                break;
            case R.id.rb_main_miquan:
                setIndexSelected(1);
                break;
            case R.id.rb_main_add:
                Intent intent = new Intent(MainActivity.this, PhotoPublishActivity.class);
                startActivity(intent);
                // The shown tab's button is checked again, so the next tap on add opens publishing.
                new RadioButton[]{rbHomePage, rbMiquan, rbOrder, rbMine}[mIndex].setChecked(true);
                break;

            case R.id.rb_main_order:
                setIndexSelected(2);
                break;
            case R.id.rb_main_mine:
                setIndexSelected(3);
                break;
        }
    }

    //订单支付成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecondEvent obj) {
        String msg = obj.getMsg();
        Log.e("aaa","--收到订单支付成功消息---->" + msg);
        // Checking the order button fires onCheckedChanged, which selects index 2.
        rbOrder.setChecked(true);
    }
}
