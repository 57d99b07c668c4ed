/*
 * Loads and lists one user's gift exchange history. onCreate builds the list and its adapter
 * first. initData then reads the user id from the Intent and posts it to the server. The response
 * is parsed with Gson and handed to the adapter. A loading dialog stays up until the request ends,
 * whether it succeeds or fails.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineGiftHistoryAdapter;
import com.zenroro.album.obj.MineGiftHistoryListObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

/**
 * 我的礼物兑换历史记录页面
 */
public class MineGiftHistoryActivity extends SystemBarTintActivity {

	//页面配置信息变量
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	private MineGiftHistoryAdapter adapter = null;
	private Context context = null;
	
	private String userId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//通用页面配置
		setContentView(R.layout.activity_minegifthistory_layout);
		this.context = this;
		initView();   //页面布局初始化
		initData();   //页面数据初始化
		initClickListener();   //点击事件初始化
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 页面布局初始化
	 */
	private void initView() {
		initHead();
		setTitleText("礼物记录");
		
		recyclerView = (RecyclerView) findViewById(R.id.mine_credit_recycler);
		adapter = new MineGiftHistoryAdapter(this);
		recyclerView.setAdapter(adapter);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
	}
	
	/**
	 * 页面数据初始化
	 */
	private void initData() {
		// If there is no Intent, userId stays null, and the request below is sent anyway.
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userId");
		}
		getMineGiftHistoryList();   //请求兑换历史记录列表
		
	}
	
	/**
	 * 按钮空间初始化
	 */
	private void initClickListener() {
	}
	
	/**
	 * 请求礼物兑换历史记录并显示
	 */
	public void getMineGiftHistoryList() {
		// Shown before the request is posted. Each callback dismisses it first.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		HttpUtil.post(ServerUrl.URL_RECORDING_GETONE, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						R.string.network_failed, Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Dismissed before parsing, so the wait ends even when the response holds no
				// records.
				dialog.dismiss();
				Gson gson = new Gson();
				MineGiftHistoryListObj obj = gson.fromJson(responseString, MineGiftHistoryListObj.class);
				// A response that parses to null or has no data list leaves the list as it was.
				if (obj != null && obj.getData()!=null && adapter != null) {
					adapter.setMineGiftHistoryListData(obj.getData());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

}
