/*
 * Shows the user's gifts, lets the user pick how many of each to exchange, and sends the chosen
 * gifts to the server as a cash withdrawal. createIntent packs the gift list, the user id and an
 * optional index. onCreate then builds the views, reads that data and wires the clicks, in that
 * order. allPrice is shared state: exchangeListenerible keeps it at the sum of chosen amounts
 * times price, the exchange button checks it, and the request sends it as the amount. A header
 * button opens the exchange history for the same user.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineGiftExchangeAdapter;
import com.zenroro.album.alipay.PayResult;
import com.zenroro.album.obj.BaseObj;
import com.zenroro.album.obj.MineGiftListObj;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.DialogUtils;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼物红包兑换礼物页面
 * 使用的是MineGiftListObj中所有礼物的集和
 */
public class MineGiftExchangeActivity extends SystemBarTintActivity implements MineGiftExchangeAdapter.OnExchangeListenerible {
	/**
	 * 创建跳转到此页面的Intent
	 * @param context
	 * @param userId
	 * @param data
	 * @param position
	 * @return
	 */
	public static Intent createIntent(Context context,String userId,MineGiftListObj data,int position){
		// The keys "data", "position" and "userId" must match the ones read in initData. Passing a
		// position below zero makes the page show every gift instead of one.
		Intent intent=new Intent(context, MineGiftExchangeActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("position", position);
		intent.putExtra("userId",userId);
		return intent;
	}
	//页面配置信息变量
	private RecyclerView recyclerView;
	private LinearLayout historyTv = null;
	private MineGiftExchangeAdapter adapter = null;
	private TextView exchangeNum = null;    //兑换总金额控件
	private TextView exchangeTv = null;    //兑换控件

	private Context context = null;
	
	private String userId = null;
	private MineGiftListObj listData = null;  //接收到的上一个页面的礼物列表
	/**
	 * An index into listData's gifts. Any value below zero, including the default of -1, means all
	 * gifts are shown.
	 */
	private int position = -1;    //接收到的本此兑换礼物的全部礼物中的位置
	
	/**
	 * Written by initData and by each adapter callback. Read by the exchange button and sent as
	 * "amount" in the request.
	 */
	private int allPrice = 0;
	/**
	 * The gifts handed to the adapter. Their exchange amounts are read both when totals are
	 * computed and when the request is built.
	 */
	private List<MineGiftObj> exchangeData = null;   //准备兑换现金券的礼物数据列表
	/**
	 * Rebuilt on each request from the shown gifts whose exchange amount is above zero.
	 */
	private List<MineGiftObj> selectExchangeData = null;   //已选择兑换数量的礼物数据列表
	
	//兑换弹出框变量
	private DialogUtils dialogExchange = null;

	private static final int SDK_PAY_FLAG = 1;

	//支付结果处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Builds a PayResult from the map carried in msg.obj and compares its status text to a
			// fixed code. Only an exact match shows the success toast.
			PayResult payResult = new PayResult((Map) msg.obj);
			payResult.getResult();
			if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
				Toast.makeText(MineGiftExchangeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MineGiftExchangeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//通用页面配置
		setContentView(R.layout.activity_minecreditexchange_layout);
		// Kept so the anonymous click and dialog listeners can use the activity as a Context.
		this.context = this;
		initView();   //页面布局初始化
		// Must run after initView, because it writes the total into exchangeNum and passes data to
		// the adapter created there.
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
		setTitleText("我的礼物");

		// Created with the views, so the list exists before any request clears it.
		selectExchangeData= new ArrayList<>();

		historyTv = (LinearLayout) findViewById(R.id.title_right_layout);
		exchangeNum = (TextView) findViewById(R.id.exchange_all_num_tv);
		exchangeTv = (TextView) findViewById(R.id.exchange_tv);
		
		recyclerView = (RecyclerView) findViewById(R.id.mine_credit_recycler);
		// The activity is passed to the adapter and implements its amount-change listener, so
		// amount changes come back through exchangeListenerible.
		adapter = new MineGiftExchangeAdapter(this,this);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
	}
	
	/**
	 * 页面数据初始化
	 */
	private void initData() {
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userId");
			listData = getIntent().getParcelableExtra("data");
			position = getIntent().getIntExtra("position", -1);
			Log.e("aaa","-----listData.toString()------>"+listData.toString());
			
			//计算全部礼物的总金额
			allPrice = 0;
			// Sums owned count times price over every received gift. For example, three gifts at
			// 10 plus one at 5 gives 35. This figure is shown first but is replaced a few lines
			// below.
			for (MineGiftObj data : listData.getData()) {
				allPrice += data.getNum()*data.getPrice();	
			}
			exchangeNum.setText(allPrice+"");
		}
		// Starts empty. setMineCreditExchangeList either adds one gift to it or replaces it with
		// the whole received list.
		exchangeData = new ArrayList<>();
		setMineCreditExchangeList();   //显示全部礼物的列表
		// Replaces the owned total with the total of chosen amounts. With every exchange amount at
		// 0, the 35 from the example above becomes 0.
		exchangeListenerible(exchangeData);   //按显示的礼物重算总金额
		
	}
	
	/**
	 * 按钮空间初始化
	 */
	private void initClickListener() {
		historyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the user id is passed; the history page loads its records itself.
				Intent intent = new Intent(context,MineGiftHistoryActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		exchangeTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// allPrice holds the total of the chosen amounts of the shown gifts. The dialog only
				// opens while it is above zero.
				if (allPrice > 0) {
					dialogExchange = new DialogUtils(context,"共计："+allPrice,DialogUtils.DIALOG_EXCHANGE,new DialogUtils.OnExchangeListener() {
						@Override
						public void exchangeListener(String exchangePhone, String exchangeType) {
							// An empty account keeps the dialog open and shows a hint. Otherwise
							// the dialog closes, the keyboard is hidden and the request is sent
							// with that account.
							if (TextUtils.isEmpty(exchangePhone)) {
								Toast.makeText(context, "请输入提现账号", Toast.LENGTH_LONG).show();
							}else {
								dialogExchange.dismiss();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null) {
									imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
								}
								requestMineCreditExchange(exchangePhone);	
							}
						}
					});
					dialogExchange.show();
				}else {
					Toast.makeText(context, "请选择兑换金额", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 将我的宝箱主页面传递过来的数据赋值给兑换页面
	 */
	public void setMineCreditExchangeList() {
		// With a valid index only that gift is shown; for example, position 2 shows the third
		// gift. Otherwise the list returned by listData.getData() is shown.
		if (position >= 0) {
			exchangeData.add(listData.getData().get(position));
		}else {
			exchangeData =listData.getData();
		}
		adapter.setMineGiftExchangeListData(exchangeData);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 兑换请求
	 */
	public void requestMineCreditExchange(String exchangePhone) {
		// The loading dialog stays up until one of the callbacks below dismisses it.
		dialog.show();
		RequestParams params = new RequestParams();

		// Example: shown gifts with exchange amounts 0, 2 and 1 leave the second and third here.
		// They are sent below as gifts[0] and gifts[1].
		selectExchangeData.clear();
		for (MineGiftObj dataObj : exchangeData) {
			if(dataObj.getExchangeNum()>0)
				selectExchangeData.add(dataObj);
		}
		Log.e("vvv","---->"+selectExchangeData.size());
		params.put("userId", userId);
		for (int i=0;i<selectExchangeData.size();i++) {
			// Indexes follow selectExchangeData, not the shown list, so the numbering has no gaps.
			params.put("gifts["+i+"].id",selectExchangeData.get(i).getId());
			params.put("gifts["+i+"].num",selectExchangeData.get(i).getExchangeNum());
		}
		params.put("phone", exchangePhone);
		// The amount is the total from the last exchangeListenerible call; it is not recomputed
		// from selectExchangeData.
		params.put("amount", allPrice);
		params.put("pname",Utils.getUserInfo().getUsername());

		// Guarded so the log line only reads index 0 when at least one gift was chosen.
		if (!selectExchangeData.isEmpty()) {
			Log.e("vvv","----提现参数---->"+selectExchangeData.get(0).getId()+"==phone=="+exchangePhone+"==amount=="+allPrice+"===="+selectExchangeData.get(0).getExchangeNum());
		}
		Log.e("vvv","----提现参数---->"+ServerUrl.URL_GIFT_WITHDRAW);
		HttpUtil.post(ServerUrl.URL_GIFT_WITHDRAW, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				Log.e("vvv","--提现返回---->"+responseString);
				try {
					// The "msg" field is shown here. An answer without it ends the wait with
					// "数据异常" instead of running the code below.
					JSONObject jsonObject=new JSONObject(responseString);
					String msg=jsonObject.getString("msg");
					Toast.makeText(MineGiftExchangeActivity.this,msg+"",Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_LONG).show();
					return;
				}

				// The loading dialog is dismissed here once the JSON parse above succeeded.
				// The same response is then parsed again into BaseObj for a second toast.
				dialog.dismiss();
				Gson gson = new Gson();
				BaseObj returnData = gson.fromJson(responseString, BaseObj.class);
				Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_LONG).show();
			}
		});
		
	}

	/**
	 * adapter选择礼物数量加减操作监听器
	 * @param dataList
	 */
	@Override
	public void exchangeListenerible(List<MineGiftObj> dataList) {
		// Rebuilt from zero on every call. For example, amounts 2 at price 10 and 1 at price 5
		// give 25, which is shown as text.
		allPrice = 0;
		for (MineGiftObj data : dataList) {
			allPrice += data.getExchangeNum()*data.getPrice();	
		}
		exchangeNum.setText(allPrice+"");
	}




}
