/*
 * Displays magazine items that match a search text, both passed in through the fragment arguments.
 * Further pages load on pull-up, and like and comment counts follow events from the EventBus. The
 * data list is handed to the adapter, and every change is pushed with adapter.refreshList(data). A
 * like tap posts to the server and then broadcasts a like or unlike event. This fragment receives
 * its own broadcasts, so counts change only in the onEvent handlers. Registration lasts from
 * onCreate to onDestroy, so events still update data while no view exists. A publish event reloads
 * page 0 and replaces the list.
 */
package com.zenroro.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.adapter.CommunityAdapter;
import com.zenroro.album.adapter.SearchResultAdapter;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.MagazineObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseFragment implements CommunityAdapter.OnClickListener {
    private PullToRefreshListView list;
    private List<MagazineItemObj> data;
    private SearchResultAdapter adapter;
    /**
     * Zero-based page of the latest request; pull-up increments it before sending, so the first
     * pull-up asks for page 1.
     */
    private int page = 0;
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // whole lifetime, not to its view.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        data = args.getParcelableArrayList("data");
        content = args.getString("content");
        // The adapter is built here rather than in createView, so it outlives view re-creation and
        // keeps its listener.
        adapter = new SearchResultAdapter(context,data);
        adapter.setListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_search_result,container,false);
        list = (PullToRefreshListView) convertView.findViewById(R.id.list);

        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is increased before the request is sent.
                page ++;
                RequestParams params = new RequestParams();
                params.put("magazineTextContent",content);
                params.put("page",page);
                HttpUtil.post(ServerUrl.MAGAZINE_SEARCH_URL,params,new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        list.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("albumlog","the search result is "+ responseString);
                        MagazineObj obj = new Gson().fromJson(responseString,MagazineObj.class);
                        // New items are appended after the existing ones. The refresh spinner is
                        // stopped on both success and failure so the list can be pulled again.
                        data.addAll(obj.getData());
                        adapter.refreshList(data);
                        list.onRefreshComplete();
                    }
                });
            }
        });

        return convertView;
    }

    @Override
    public void onViewClick(MagazineItemObj item) {
        Intent intent = new Intent(context, MagazineInfoActivity.class);
        // The whole item is passed to MagazineInfoActivity under the "data" extra.
        intent.putExtra("data",item);
        startActivity(intent);
    }

    @Override
    public void onLikeClick(final MagazineItemObj item) {
        // The current user's id comes from the user JSON held in preferences.
        UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(),UserInfo.class);

        RequestParams params = new RequestParams();
        params.put("id",item.getId());
        params.put("userId",userInfo.getId());
        HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("albumlog","the response is "+ responseString);
                CodeObj obj = new Gson().fromJson(responseString,CodeObj.class);
                // Result 0 posts a like event. Any other result posts an unlike event and toasts
                // the server's message.
                if(obj.getResult() == 0){
                    Toast.makeText(context.getApplicationContext(),"点赞成功",Toast.LENGTH_LONG).show();
                    MagazinLikeEventBusObj eventBusObj = new MagazinLikeEventBusObj();
                    eventBusObj.magazineid = item.getId();
                    EventBus.getDefault().post(eventBusObj);
                }else {
                    MagazinUnLikeEventBusObj eventBusObj = new MagazinUnLikeEventBusObj();
                    eventBusObj.magazineid = item.getId();
                    EventBus.getDefault().post(eventBusObj);
                    Toast.makeText(context.getApplicationContext(),obj.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onCommentClick(MagazineItemObj item) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinLikeEventBusObj obj) {
        // Every item with a matching id is updated, not just the first. Counts are kept as
        // strings, so each one is parsed, changed and written back; for example "12" becomes "13".
        for(int i=0; i<data.size(); i++){
            if (data.get(i).getId().equals(obj.magazineid)){
                int likenum = Integer.parseInt(data.get(i).getLikes());
                likenum ++;
                data.get(i).setLikes(String.valueOf(likenum));
            }
        }
        adapter.refreshList(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinUnLikeEventBusObj obj) {
        // Mirrors the like handler, lowering the count instead: a matching "12" becomes "11".
        for(int i=0; i<data.size(); i++){
            if (data.get(i).getId().equals(obj.magazineid)){
                int likenum = Integer.parseInt(data.get(i).getLikes());
                likenum --;
                data.get(i).setLikes(String.valueOf(likenum));
            }
        }
        adapter.refreshList(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinePublishEventBusObj obj) {
        // A new publication restarts paging, so the search is re-run from page 0 and the reply
        // replaces the list instead of being appended.
        page = 0;
        RequestParams params = new RequestParams();
        params.put("magazineTextContent",content);
        params.put("page",page);
        HttpUtil.post(ServerUrl.MAGAZINE_SEARCH_URL,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("albumlog","the search result is "+ responseString);
                MagazineObj obj = new Gson().fromJson(responseString,MagazineObj.class);
                // The list is cleared only once the reply arrives, so a failed reload leaves the
                // old results in place.
                data.clear();
                data.addAll(obj.getData());
                adapter.refreshList(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazineCommentEventBusObj obj) {
        // Walks the list the same way as the like handler, but raises the comment count held in
        // numbers.
        for(int i=0; i<data.size(); i++){
            if (data.get(i).getId().equals(obj.magazineid)){
                int numbers = Integer.parseInt(data.get(i).getNumbers());
                numbers ++;
                data.get(i).setNumbers(String.valueOf(numbers));
            }
        }
        adapter.refreshList(data);
    }
}
