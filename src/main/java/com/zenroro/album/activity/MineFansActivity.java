/*
 * Shows the user's fans in a pull-to-refresh list that is loaded page by page from the server and
 * held in MineFansAdapter. Pull-down and pull-up set the shared page counter, then call
 * getToUserList. Its response handler reads that same counter to decide whether to replace or
 * append rows and whether to show the empty layout. Tapping a row's action reaches
 * FansListenerible, which chooses follow or unfollow from the row's both-status. When the server
 * returns result 0, that row is removed from the adapter by its position.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MineFansAdapter;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MineFans;
import com.zenroro.album.obj.MineFansObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ApiUtils;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的粉丝
 */
public class MineFansActivity extends SystemBarTintActivity implements
		MineFansAdapter.OnFansListenerible {
	private Context context = null;
	private PullToRefreshListView listView = null;
	private RelativeLayout nullLayout = null;
	private MineFansAdapter adapter = null;
	/**
	 * Comes from the "userId" intent extra and is sent as the list request's userId. It stays null
	 * if the extra is absent.
	 */
	private String userId = null;
	/**
	 * Page index sent to the server, starting at 0. Pull-down resets it to 0 and pull-up
	 * increments it (a failed request takes that back); page 0 replaces the list and any other
	 * page appends to it.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineconcern_layout);
		context = this;
		// initView must run before initData, because the request that initData starts uses
		// listView, nullLayout and adapter in its handlers.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		initHead();
		setTitleText("我的粉丝");
		nullLayout = (RelativeLayout) findViewById(R.id.mineconcern_null_layout);
		listView = (PullToRefreshListView) findViewById(R.id.mine_concern_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes the response handler clear the adapter instead of appending
				// to it.
				page = 0;
				getToUserList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request, so the handler sees a page above 0 and
				// appends.
				page++;
				getToUserList();
			}
		});
		adapter = new MineFansAdapter(context,this);
		listView.setAdapter(adapter);
	}

	private void initData() {
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userId");
		}
		getToUserList();
	}

	public void getToUserList() {
		// The progress dialog comes from the base activity and is dismissed in both the success
		// and failure handlers.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page", page);
		HttpUtil.post(ServerUrl.GET_MINE_FANS_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dialog.dismiss();
						// A failed pull-up asks for the same page again next time.
						if (page > 0){
							page--;
						}
						listView.onRefreshComplete();
						Toast.makeText(getApplicationContext(),
								R.string.network_failed, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("aaa", "----我的粉丝返回------>" + responseString);
						dialog.dismiss();
						// The whole body is parsed as MineFansObj, and an unparseable or null
						// result falls into the empty branch below.
						MineFansObj obj = new Gson().fromJson(responseString,
								MineFansObj.class);
						// An empty or missing first page shows the empty-state layout; an empty later
						// page only ends the pull. Either way the adapter's current rows stay.
						if (obj == null || obj.getData() == null || obj.getData().size() == 0){
							if (page == 0){
								nullLayout.setVisibility(View.VISIBLE);
							}
							listView.onRefreshComplete();
							return;
						}
						nullLayout.setVisibility(View.GONE);
						if (adapter != null){
							if (page == 0){
								// The adapter is cleared and then refilled, so page 0 always shows
								// exactly the rows of the latest response.
								adapter.clearMineFansList();
								adapter.setMineFansList(obj.getData());
								adapter.notifyDataSetChanged();
							} else {
								// Later pages are added after the existing rows. For example, a
								// second page of 10 after a first page of 20 leaves 30 rows.
								adapter.addMineFansList(obj.getData());
								adapter.notifyDataSetChanged();
							}
						}
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 *  申请关注
	 */
	public void requestConcern(final int position,final MineFans date) {
		Gson gson = new Gson();
		// The current user's id is read from the user-info JSON stored in SharePreferenceUtils. It
		// is sent as the follower, with the fan row's getId as the one being followed.
		UserInfo info = gson.fromJson(SharePreferenceUtils.getInstance(context)
				.getUserInfo(), UserInfo.class);
		ApiUtils.requestConcern(context, info.getId(), date.getId(),
				new ApiUtils.OnRequestListener() {
					@Override
					public void onSucess(int statusCode, Header[] headers,
							String responseString) {
						CodeObj obj = new Gson().fromJson(responseString,
								CodeObj.class);
						// Result 0 counts as success: the row at the given position leaves the
						// list. Any other result shows the server's msg and keeps the row.
						if (obj.getResult() == 0) {
							if (adapter != null){
								adapter.removeMineFansListItem(position);
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(context.getApplicationContext(),
									"关注成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context.getApplicationContext(),
									obj.getMsg(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}
	
	/**
	 *  取消关注
	 */
	public void requestDelConcern(final int position,final MineFans date) {
		// Unfollowing sends only the row's getId1 value, unlike requestConcern, which sends the
		// current user's id and the row's getId.
		ApiUtils.requestDelConcern(context, date.getId1(), new ApiUtils.OnRequestListener() {
			@Override
			public void onSucess(int statusCode, Header[] headers,
								 String responseString) {
				CodeObj obj = new Gson().fromJson(responseString,
						CodeObj.class);
				if (obj.getResult() == 0) {
					if (adapter != null){
						adapter.removeMineFansListItem(position);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(context.getApplicationContext(),
							"取消成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							obj.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {

			}
		});
	}

	@Override
	public void FansListenerible(int position, MineFans date) {
		// A both-status of exactly "1" follows the fan back. Any other value, null included,
		// unfollows, because "1".equals(null) is false.
		if ("1".equals(date.getBoth_status())){
			requestConcern(position,date);
		} else {
			requestDelConcern(position,date);
		}
	}
}
