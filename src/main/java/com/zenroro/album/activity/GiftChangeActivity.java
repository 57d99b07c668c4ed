/*
 * Lists the user's gifts for exchange and reports a total back to the caller. onCreate reads the
 * "price" extra, then initView builds the adapter and fires two independent requests, one for the
 * gift list and one for an exchange rate, each handed to the adapter when it arrives. The adapter
 * reports a price through its callback, which is kept in total. Leaving by the back arrow or the
 * back key returns that total with result code 22.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.ChangeGiftAdapter;
import com.zenroro.album.obj.MineGiftListObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftChangeActivity extends SystemBarTintActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView title;
	private ListView listView;
	private String userId;
	private ChangeGiftAdapter adapter;
	private MineGiftListObj listData = null;
	/**
	 * Price passed by the caller under "price"; 0 when the extra is absent.
	 */
	private int mPrice = 0;
	/**
	 * Last value reported by the adapter callback; it stays 0 if the adapter never reports, and 0
	 * is then returned.
	 */
	private int total;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_change);
		mPrice = getIntent().getIntExtra("price", 0);
		initView();

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.back_title);
		title = (TextView) findViewById(R.id.title_txt);
		mBack.setOnClickListener(this);
		title.setText("礼物兑换");

		listView = (ListView) findViewById(R.id.lv_changegift);
		adapter = new ChangeGiftAdapter(GiftChangeActivity.this,new ChangeGiftAdapter.SetPrice() {

			@Override
			public void setPrice(int price) {
				Log.e("aaa","---接口回调----->" + price);
				total = price;
			}
		});
		getMineGiftList();
		// The two requests are not ordered: the rate may reach the adapter before or after the
		// list, and the adapter is attached to the list view only once the list arrives.
		getRata();
	}

	private void getRata() {
		String url = ServerUrl.BASE_URL + "Rate/list";

		RequestParams params = new RequestParams();
		HttpUtil.post(url,params,new TextHttpResponseHandler() {
			// A failed rate request is ignored, leaving the adapter without a rate.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("aaa","(GiftChangeActivity.java:67)" + responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonData = jsonObject.getJSONObject("data");
					String rate = jsonData.getString("rate");
					Log.e("aaa","(GiftChangeActivity.java:76)" + rate);
					adapter.setRate(rate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getMineGiftList() {
		// dialog comes from the base activity; both callbacks dismiss it, so it closes on success
		// and on failure alike.
		dialog.show();
		RequestParams params = new RequestParams();
		userId = Utils.getUserInfo().getId();
		params.put("userId", userId);
		HttpUtil.post(ServerUrl.URL_GIFT_LIST, params, new TextHttpResponseHandler() {
			@Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
			}

			@Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dialog.dismiss();
				Log.e("aaa","(GiftChangeActivity.java:79)responseString===" + responseString);
				Gson gson = new Gson();
				listData = gson.fromJson(responseString, MineGiftListObj.class);

				// The adapter is attached only when the body parsed to an object with a data
				// field, so an empty body or a missing data field leaves the list view with no
				// adapter.
				if (listData != null && listData.getData() != null && adapter != null) {
					adapter.setMineGiftListData(listData.getData(),mPrice);
					listView.setAdapter(adapter);
				}
			}
		});
	}


	/**
	 * Only the back arrow has this listener, so any click here means leaving the screen.
	 */
	@Override public void onClick(View v) {

		Log.e("aaa","---hhhhhhhhh----->" + total);
		Intent data = new Intent();
		data.putExtra("total",total);
		setResult(22,data);
		finish();
	}

	@Override
	public void onBackPressed() {
		Log.e("aaa","---hhhhhhhhh----->" + total);
		Intent data = new Intent();
		data.putExtra("total",total);
		setResult(22,data);
		super.onBackPressed();
	}
}
