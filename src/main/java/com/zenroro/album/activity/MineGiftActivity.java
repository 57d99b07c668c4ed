/*
 * Shows the current user's gifts in a RecyclerView and routes the user to the history, exchange,
 * buy and credit screens. getMineGiftList fetches the list and keeps the parsed MineGiftListObj in
 * listData. The exchange and buy handlers pass that whole object to the next activity, together
 * with a row index or -1 for the exchange-all button. Before the rows are shown, each gift's
 * exchange count is set to its owned number, so each row starts at its full quantity.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineGiftAdapter;
import com.zenroro.album.obj.MineGiftListObj;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的礼物
 */
public class MineGiftActivity extends SystemBarTintActivity implements MineGiftAdapter.OnExchangeListenerible, MineGiftAdapter.OnGiftPayListenerible {
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	private MineGiftAdapter adapter = null;
	private LinearLayout historyTv = null;
	
	private TextView exchangeAllTv = null;
	private TextView payAllTv = null;
	private Context context = null;
	
	/**
	 * Comes from the intent extra and is passed on to the history, exchange and buy screens. The
	 * list request itself uses the logged-in user's id from Utils instead.
	 */
	private String userId = null;
	/**
	 * Stays null until a successful response arrives. The click handlers pass whatever it holds at
	 * the moment of the click.
	 */
	private MineGiftListObj listData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minegift_layout);
		context = this;
		initView();
		initData();
		initClickListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		initHead();
		setTitleText("我的礼物");
		
		historyTv = (LinearLayout) findViewById(R.id.title_right_layout);
		recyclerView = (RecyclerView) findViewById(R.id.mine_credit_recycler);
		exchangeAllTv = (TextView) findViewById(R.id.exchange_all_tv);
		payAllTv = (TextView) findViewById(R.id.pay_all_tv);
		
		// The activity is passed three times: as the context and as both the exchange and the buy
		// listener.
		adapter = new MineGiftAdapter(this,this,this);
		recyclerView.setAdapter(adapter);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
	}

	private void initData() {
		if (getIntent() != null){
			userId = getIntent().getStringExtra("userId");
		}
		getMineGiftList();
	}
	
	private void initClickListener(){
		historyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MineGiftHistoryActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		
		exchangeAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes position -1 rather than a row index, with the whole fetched list.
				Intent intent = MineGiftExchangeActivity.createIntent(context, userId, listData, -1);
				context.startActivity(intent);
			}
		});
		
		payAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineGiftActivity.this,MineCreditActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 我的礼物列表
	 */
	public void getMineGiftList() {
		dialog.show();
		RequestParams params = new RequestParams();
		// Asks for the gifts of the user held by Utils.getUserInfo, not the userId extra.
		params.put("userId", Utils.getUserInfo().getId());
		HttpUtil.post(ServerUrl.URL_GIFT_ONE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.network_failed, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("aaa", "---responseString---->" + responseString);
						dialog.dismiss();
						listData = new Gson().fromJson(responseString,
								MineGiftListObj.class);
						if (listData != null && listData.getData() != null){
							if (adapter != null){
								// Each gift's exchange count starts at its owned num. For example,
								// a gift with num 3 opens with exchangeNum 3. Nothing is displayed
								// if the adapter is null.
								for (int i = 0; i < listData.getData().size(); i++){
									listData.getData().get(i).setExchangeNum(listData.getData().get(i).getNum());
								}
								adapter.setMineGiftListData(listData.getData());
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * 兑换礼物
	 */
	@Override
	public void exchangeListenerible(int positon, MineGiftObj data) {
		// Sends the full list plus the row index instead of the single MineGiftObj, so the next
		// screen picks the row out of the list.
		Intent intent = MineGiftExchangeActivity.createIntent(context, userId, listData, positon);
		context.startActivity(intent);
	}
	
	/**
	 * 购买礼物
	 */
	@Override
	public void giftPayListenerible(int positon, MineGiftObj data) {
		// MineGiftBuyActivity adds only the row at positon when it is 0 or more.
		Intent intent = MineGiftBuyActivity.createIntent(context, userId, listData, positon);
		context.startActivity(intent);
	}
}
