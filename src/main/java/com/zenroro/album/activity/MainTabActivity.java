/*
 * Builds a five-slot bottom tab bar with FragmentTabHost and keeps an unread-message badge on the
 * last tab. initView creates one tab per fragmentArray entry; the middle slot has no fragment, and
 * a tap on it opens PhotoPublishActivity instead of switching tabs. getMessageCount posts the user
 * id and sets the badge from the reply. It runs in onCreate, in onResume and whenever the tab
 * tagged "我的" is chosen. The "aaa" extra picks the starting tab, and the back key sends the task
 * to the background instead of finishing.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.fragment.CommunityFragment;
import com.zenroro.album.fragment.HomeFragment;
import com.zenroro.album.fragment.MineFragment;
import com.zenroro.album.fragment.OrderFragment;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity{

   private FragmentTabHost mTabHost;
   //定义数组来存放Fragment界面
   private Class fragmentArray[] = {HomeFragment.class, CommunityFragment.class, null,
           OrderFragment.class,MineFragment.class};

   //定义数组来存放按钮图片
   private int mImageViewArray[] = {R.drawable.home_icon, R.drawable.community_icon,0,
           R.drawable.order_icon, R.drawable.mine_icon};
   //Tab选项卡的文字
   private static final int mTextviewArray[] = {R.string.home_txt, R.string.community_txt,0,
           R.string.order_txt,R.string.mine_txt};

    private TextView mTvCount;
    private Fragment fg;

    /**
     * Static, so it is shared by all instances and outlives this activity; onCreate sets it to "2"
     * when launched with "a".
     */
    public static String ss = "1";


    public static String getSs() {
        return ss;
    }

    public static void setSs(String ss) {
        MainTabActivity.ss = ss;
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        Log.e("bbb","----onCreate---->");

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        String from = getIntent().getStringExtra("aaa");

        // Tab tags are the labels set in initView, so this matches the tab whose label string
        // equals 我的.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                if ("我的".equals(s)) {
                  getMessageCount();
                }
            }
        });
        initView();
        // initView must run first, because it assigns mTvCount, which the response handler writes
        // to.
        getMessageCount();

        // Without the extra the tab host stays on its current tab; "a" opens tab 3, which holds
        // OrderFragment, and any other value opens tab 0.
        if (!TextUtils.isEmpty(from)) {
            switch (from){
                case "a":
                    ss = "2";
                    mTabHost.setCurrentTab(3);
                    break;
                default:mTabHost.setCurrentTab(0);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getMessageCount() {

        RequestParams params = new RequestParams();
        params.put("user_id", Utils.getUserInfo().getId());


        HttpUtil.post(ServerUrl.URL_MSGCOUNT, params, new TextHttpResponseHandler() {


            // A failed request leaves the badge as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","---消息总数返回----->" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int data = jsonObject.getInt("data");
                    // A count of 0 or less hides the badge, 1 to 99 shows the number, and above 99
                    // shows 99+; for example 5 shows "5" and 150 shows "99+".
                    if (data > 0) {
                        mTvCount.setVisibility(View.VISIBLE);
                        if (data > 99) {

                            mTvCount.setText("99+");
                        }else{
                            mTvCount.setText(String.valueOf(""+ data));
                        }

                    }else {
                        mTvCount.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });


    }

    private void initView(){
        mTabHost.setup(this, getSupportFragmentManager(), R.id.content);
        int count = fragmentArray.length;

        for (int i = 0; i < count; i++){
            String str = "";
            // Slot 2 gets an empty tag because mTextviewArray holds 0 there, not a string id.
            if (i == 2) {
                str = "";
            }else {
                str = getString(mTextviewArray[i]);
            }
            //为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(str).setIndicator(getIndicatorView(i));
            //将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        mTabHost.getTabWidget().setDividerDrawable(null);

        // A click listener on the slot-2 view replaces the tab widget's own click handling, so a
        // tap opens publishing and the tab host never switches to the null fragment.
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTabActivity.this, PhotoPublishActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh start sends the count request twice.
        getMessageCount();
    }

    private View getIndicatorView(int index) {
        View view = null;

        if (index == 2) {
            view = LayoutInflater.from(this).inflate(R.layout.tab_item_add_layout, mTabHost.getTabWidget(), false);

        }else {
            view = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, mTabHost.getTabWidget(), false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            TextView textView = (TextView) view.findViewById(R.id.txt);

            imageView.setImageResource(mImageViewArray[index]);
            textView.setText(mTextviewArray[index]);

            // Only the last tab carries the badge; it is made visible here and hidden later if the
            // count is 0 or less.
            if (index == 4) {
                 mTvCount = (TextView) view.findViewById(R.id.message_count);
                mTvCount.setVisibility(View.VISIBLE);
            }

        }
        return view;
    }


}
