/*
 * Shows user search results passed in through the fragment arguments and appends more pages when
 * the user pulls up at the bottom of the list. onCreate reads the first batch and the search text
 * from the arguments and builds the adapter over that same list, so createView can attach it right
 * away. Each pull-up posts the search text with the next page number, parses the reply, adds the
 * results to the shared list and refreshes the adapter. Pull-down does nothing.
 */
package com.zenroro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.SearchUserResultAdapter;
import com.zenroro.album.obj.SearchUser;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewSearchResultFragment extends BaseFragment {
    /**
     * Shared with the adapter: later pages are appended to this same list object, so the adapter
     * shows them after notifyDataSetChanged.
     */
    private List<SearchUser.DataBean> data;
    private PullToRefreshListView list;
    private SearchUserResultAdapter adapter;
    /**
     * Last page number requested; the first pull-up raises it to 1 before its request is sent.
     */
    private int page = 0;
    /**
     * Search text, sent as the username parameter with every page request.
     */
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

       // The arguments must be set by whoever creates this fragment, because the bundle is used
       // without a null check; the first results come from the "data1" key.
       data  = bundle.getParcelableArrayList("data1");

        content = bundle.getString("content");
        // Built in onCreate, before createView runs, so the list there can take the adapter at
        // once.
        adapter = new SearchUserResultAdapter(getActivity(), data);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_search_result, container, false);
        list = (PullToRefreshListView) convertView.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Raised before the request and left raised by onFailure, so after a failed
                // request for page 1 the next pull asks for page 2.
                page++;
                RequestParams params = new RequestParams();
                params.put("username", content);
                params.put("page",page);

                HttpUtil.post(ServerUrl.searhUrl, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // Ends the pull-up spinner on failure too, so the list can be pulled
                        // again.
                        list.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("devuser", "the search result is " + s);
                        SearchUser obj = new Gson().fromJson(s, SearchUser.class);

                        // Adds to the existing results rather than replacing them, so earlier
                        // pages stay visible.
                        data.addAll(obj.getData());
                        adapter.notifyDataSetChanged();
                        list.onRefreshComplete();

                    }
                });
            }
        });
        return convertView;
    }

}
