/*
 * Runs a search screen that starts with a history list and swaps in a result list after each
 * search. Typing refreshes two option labels, and tapping one saves a tagged history entry ("a"
 * for nicknames, "b" for posts), writes the whole list as JSON through SharePreferenceUtils and
 * posts the query through HttpUtil. Tapping a history row reads the tag and query back and sends
 * the same request without saving again. A non-empty reply replaces the content container: user
 * hits go to NewSearchResultFragment under "data1", post hits to SearchResultFragment under
 * "data", each with the query under "content".
 */
package com.zenroro.album.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.fragment.NewSearchResultFragment;
import com.zenroro.album.fragment.SearchHistoryFragment;
import com.zenroro.album.fragment.SearchResultFragment;
import com.zenroro.album.obj.MagazineObj;
import com.zenroro.album.obj.SearchUser;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.view.SearchView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>加载类似淘宝的搜索页；加了搜索历史<p>
 */

public class SearchActivity extends SystemBarTintActivity implements SearchHistoryFragment
        .OnItemClickListener, View.OnClickListener {
	private SearchHistoryFragment ft;
	private SearchResultFragment ft1;
	/**
	 * History entries shaped as tag + query + "/label", e.g. "bcake/蜜圈"; loaded once in onCreate,
	 * grown only by onClick, and saved whole after every search.
	 */
	private List<String> data;
	private NewSearchResultFragment ft2;
	private SearchView searchView;
	private TextView tvTiezi;
	private TextView tvUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchView = (SearchView) findViewById(R.id.search_view);
		// Each keystroke rewrites both labels with the current text, so typing "cat" shows
		// "在昵称搜索cat" and "在蜜圈搜索cat".
		searchView.getSearch_content().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvUser.setText("在昵称搜索"+s);
				tvTiezi.setText("在蜜圈搜索"+s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		tvUser = (TextView) findViewById(R.id.tv_search_user);
		tvTiezi = (TextView) findViewById(R.id.tv_search_tiezi);
		tvUser.setOnClickListener(this);
		tvTiezi.setOnClickListener(this);
		data = new ArrayList<>();
		String searchHistory = SharePreferenceUtils.getInstance(this).getSearchHistory();
		// With nothing stored, data stays the empty ArrayList; otherwise Gson builds an ArrayList
		// for List<String>, which the ArrayList cast below depends on.
		if (!TextUtils.isEmpty(searchHistory)) {
			Gson gson = new Gson();
			data = gson.fromJson(searchHistory, new TypeToken<List<String>>() {
			}.getType());
		}
		
		ft = new SearchHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("data", (ArrayList<String>) data);
		ft.setArguments(bundle);
		// The activity registers itself, so taps on history rows come back through onItemClick.
		ft.setListener(this);
		// The history view is the starting content; every later search result replaces it in the
		// same container.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, ft).commit();
	}
	
	
	/**
	 * @param str
	 * 历史记录
	 */
	@Override
	public void onItemClick(String str) {
		Toast.makeText(this, "" + str, Toast.LENGTH_SHORT).show();
		// The first character chooses the search kind. "a" searches nicknames, "b" searches posts,
		// and any other prefix does nothing. The query is the text between the prefix and the last
		// "/" (the entry is "a" or "b", the query, then "/昵称" or "/蜜圈").
		String s = str.substring(0, 1);
		Log.e("aaa", "-ggg--》" + str.substring(1, 2));
		switch (s) {
			case "a":
			// For "aphone/昵称", lastIndexOf("/") is 6, so the query is substring(1, 6) = "phone";
			// because the last "/" is used, a query that itself holds "/" is kept whole.
			final String userQuery = str.substring(1, str.lastIndexOf("/"));
			RequestParams params1 = new RequestParams();
			params1.put("username", userQuery);
			HttpUtil.post(ServerUrl.searhUrl, params1, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Log.e("aaa", "===用户搜索结果=====" + " " + s);
					Gson gson = new Gson();
					SearchUser searchUser = gson.fromJson(s, SearchUser.class);
					// Only result 0 is handled; any other result code shows nothing at all.
					int result = searchUser.getResult();
					if (result == 0) {
						List<SearchUser.DataBean> datas = searchUser.getData();
						if (datas.size() == 0) {
							Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast.LENGTH_LONG).show();
						} else {
							ft2 = new NewSearchResultFragment();
							Bundle bundle = new Bundle();
							// The user list goes under "data1", unlike the post list's "data" key,
							// so each result fragment reads its own key.
							bundle.putParcelableArrayList("data1", (ArrayList<? extends
                                    Parcelable>) datas);
							bundle.putString("content", userQuery);
							ft2.setArguments(bundle);
							getSupportFragmentManager().beginTransaction().replace(R.id
									.content, ft2).commitAllowingStateLoss();
						}
					}
				}
			});
			break;
			case "b":
			final String postQuery = str.substring(1, str.lastIndexOf("/"));
			RequestParams params = new RequestParams();
			params.put("magazineTextContent", postQuery);
			// Page 0 asks the server for the first page of matching posts only.
			params.put("page", 0);
			HttpUtil.post(ServerUrl.MAGAZINE_SEARCH_URL, params, new
					TextHttpResponseHandler() {
		
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast.LENGTH_LONG).show();
				}
	
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					
					Log.e("devuser", "the search result is " + s);
										Gson gson = new Gson();
										MagazineObj searchedObject = gson.fromJson(s,
                                                MagazineObj.class);
										// An empty post list only shows a toast and leaves the
										// current content in place.
										if (searchedObject.getData().size() == 0) {
											Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast
													.LENGTH_LONG).show();
										} else {
											ft1 = new SearchResultFragment();
											Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<? extends
                            Parcelable>) searchedObject.getData());
											bundle.putString("content", postQuery);
											ft1.setArguments(bundle);
											getSupportFragmentManager().beginTransaction().replace(R.id.content,
                                                    ft1)
													.commitAllowingStateLoss();
										}
	
				}
			});
			
			
			break;
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Both cases read the search box at tap time, so the label tapped decides the search kind,
		// not what was typed before.
		switch (v.getId()) {
			case R.id.tv_search_user:
			final String str1 = searchView.getSearch_content().getText().toString();
			// Empty text does nothing: no history entry, no save and no request.
			if (!TextUtils.isEmpty(str1)) {
				// The duplicate check covers tag and query together, so the same query searched as
				// a nickname and as a post gives two separate entries.
				if (!data.contains("a" + str1 + "/昵称")) {
					data.add("a" + str1 + "/昵称");
				}
				// The full list is re-serialized and saved even when the entry already existed.
				SharePreferenceUtils.getInstance(getApplicationContext()).saveSearchHistory(new
                        Gson().toJson(data));
				RequestParams params1 = new RequestParams();
				params1.put("username", str1);
				HttpUtil.post(ServerUrl.searhUrl, params1, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable
							throwable) {
						Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast
								.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						Log.e("aaa", "===用户搜索结果=====" + " " + s);
						Gson gson = new Gson();
						SearchUser searchUser = gson.fromJson(s, SearchUser.class);
						int result = searchUser.getResult();
						if (result == 0) {
							List<SearchUser.DataBean> datas = searchUser.getData();
							if (datas.size() == 0) {
								Toast.makeText(getApplicationContext(), "没有搜索到相关内容",
                                        Toast.LENGTH_LONG).show();
							} else {
								ft2 = new NewSearchResultFragment();
								Bundle bundle = new Bundle();
	bundle.putParcelableArrayList("data1", (ArrayList<? extends Parcelable>) datas);
								// The captured str1 is final so the async callback can pass the
								// same query on to the result fragment.
								bundle.putString("content", str1);
								ft2.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.content,
                    ft2).commitAllowingStateLoss();
							}
						}
					}
				});
			}
			break;
			case R.id.tv_search_tiezi:
			final String str = searchView.getSearch_content().getText().toString();
			if (!TextUtils.isEmpty(str)) {
				if (!data.contains("b" + str + "/蜜圈")) {
					data.add("b" + str + "/蜜圈");
				}
				SharePreferenceUtils.getInstance(getApplicationContext()).saveSearchHistory(new
                        Gson().toJson(data));
				RequestParams params = new RequestParams();
				params.put("magazineTextContent", str);
				params.put("page", 0);
				HttpUtil.post(ServerUrl.MAGAZINE_SEARCH_URL, params, new
						TextHttpResponseHandler() {
					
					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						
						Log.e("devuser", "the search result is " + s);
						Gson gson = new Gson();
						MagazineObj searchedObject = gson.fromJson(s, MagazineObj.class);
						if (searchedObject.getData().size() == 0) {
							Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast
									.LENGTH_LONG).show();
						} else {
							ft1 = new SearchResultFragment();
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("data", (ArrayList<? extends
                                    Parcelable>) searchedObject.getData());
							// The query passes along with the results, so the result fragment
							// receives the text that was searched.
							bundle.putString("content", str);
							ft1.setArguments(bundle);
							getSupportFragmentManager().beginTransaction().replace(R.id.content,
                                    ft1)
									.commitAllowingStateLoss();
						}
						
					}
				});
			}
			break;
		}
	}
}
