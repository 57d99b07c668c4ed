/*
 * Lets the user buy gifts handed over by MineGiftActivity. createIntent packs the gift list, a
 * position and a user id; onCreate unpacks them and fills MineGiftBuyAdapter with either the one
 * row at that position or the whole list. The adapter reports quantity changes through
 * exchangeListenerible, which recomputes allPrice. The buy button posts only when allPrice is
 * above zero, and it sends only rows whose exchange count is positive. initView creates
 * selectExchangeData and the adapter before initData fills them, so the order in onCreate matters.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineGiftBuyAdapter;
import com.zenroro.album.obj.BaseObj;
import com.zenroro.album.obj.MineGiftListObj;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物购买
 */
public class MineGiftBuyActivity extends SystemBarTintActivity implements MineGiftBuyAdapter.OnExchangeListenerible {
	private RecyclerView recyclerView;
	private LinearLayout historyTv = null;
	private MineGiftBuyAdapter adapter = null;
	private TextView exchangeNum = null;
	
	private TextView exchangeTv = null;
	private Context context = null;
	
	private String userId = null;
	private MineGiftListObj listData = null;
	/**
	 * -1 means every gift in listData; 0 or more selects one row.
	 */
	private int position = -1;
	/**
	 * Sum of count times price from the adapter's latest report. It is 0 until the adapter
	 * reports, so the button only shows a prompt until then.
	 */
	private int allPrice = 0;
	/**
	 * The rows shown in the adapter and the source for the buy request.
	 */
	private List<MineGiftObj> exchangeData = null;
	/**
	 * Rows with a positive count, rebuilt on each buy press.
	 */
	private List<MineGiftObj> selectExchangeData = null;

	/**
	 * 创建自己
	 */
	public static Intent createIntent(Context context,String userId,MineGiftListObj listData,int position){
		Intent intent = new Intent(context,MineGiftBuyActivity.class);
		// The gift list travels as a Parcelable extra and is read back with getParcelableExtra in
		// initData.
		intent.putExtra("data", listData);
		intent.putExtra("position", position);
		intent.putExtra("userId", userId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the credit-exchange layout. initData relabels its button to "购买".
		setContentView(R.layout.activity_minecreditexchange_layout);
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
		
		selectExchangeData = new ArrayList<MineGiftObj>();
		historyTv = (LinearLayout) findViewById(R.id.title_right_layout);
		exchangeNum = (TextView) findViewById(R.id.exchange_all_num_tv);
		exchangeTv = (TextView) findViewById(R.id.exchange_tv);
		recyclerView = (RecyclerView) findViewById(R.id.mine_credit_recycler);
		adapter = new MineGiftBuyAdapter(this,this);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
	}

	private void initData() {
		if (getIntent() != null){
			userId = getIntent().getStringExtra("userId");
			listData = getIntent().getParcelableExtra("data");
			position = getIntent().getIntExtra("position", -1);
		}
		exchangeTv.setText("购买");
		// Must be a fresh list before setMineCreditExchangeList, which adds to it when a single
		// position is given.
		exchangeData = new ArrayList<MineGiftObj>();
		setMineCreditExchangeList();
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
		
		exchangeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allPrice > 0){
					requestMineGiftBuy();
				} else {
					Toast.makeText(context,"请选择购买礼物",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 我的礼物购买列表
	 */
	public void setMineCreditExchangeList() {
		if (position >= 0){
			// For example, position 2 shows only the third gift. With -1, exchangeData is replaced
			// by whatever listData.getData() returns.
			exchangeData.add(listData.getData().get(position));
		} else {
			exchangeData = listData.getData();
		}
		adapter.setMineGiftBuyListData(exchangeData);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 申请购买
	 */
	public void requestMineGiftBuy() {
		dialog.show();
		RequestParams params = new RequestParams();
		// Clearing first keeps repeated presses from sending the same gift twice.
		selectExchangeData.clear();
		for (MineGiftObj dataObj : exchangeData){
			if (dataObj.getExchangeNum() > 0){
				selectExchangeData.add(dataObj);
			}
		}
		
		params.put("userId", userId);
		// The total goes as credit, and each selected gift becomes indexed fields. For example,
		// two selected gifts give gifts[0].id, gifts[0].num, gifts[1].id and gifts[1].num.
		params.put("credit", allPrice);
		for (int i = 0; i < selectExchangeData.size(); i++){
			params.put("gifts[" + i + "].id", selectExchangeData.get(i).getId());
			params.put("gifts[" + i + "].num", selectExchangeData.get(i).getExchangeNum());
		}
		
		HttpUtil.post(ServerUrl.URL_GIFT_LIWUBUY, params,new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),R.string.network_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dialog.dismiss();
				BaseObj obj = new Gson().fromJson(responseString,BaseObj.class);
				if (obj.getResult() == 0){
				}
				// The server's msg is shown whatever the result; selections and the total stay as
				// they were.
				Toast.makeText(context.getApplicationContext(),obj.getMsg(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 根据所选数量计算总价
	 */
	@Override
	public void exchangeListenerible(List<MineGiftObj> dataList) {
		// The total is rebuilt from zero on each report, not adjusted. For example, 2 of price 10
		// plus 1 of price 5 gives 25, shown as "25".
		allPrice = 0;
		for (MineGiftObj data : dataList){
			allPrice += data.getExchangeNum() * data.getPrice();
		}
		exchangeNum.setText(allPrice + "");
	}
}
