/*
 * Shows a paged list of magazine items for one "type" argument, fetched from the community
 * endpoint, with pull-to-refresh, liking and a comment popup. The shared list data backs the
 * adapter. Network callbacks either clear and refill it (page 0) or append to it (later pages),
 * then call refreshList. EventBus events, posted by this fragment or by others, change like and
 * comment counts in place or trigger a page-0 reload. The fragment registers for events in
 * onCreate and unregisters in onDestroy, so events are delivered for its whole lifetime, including
 * before createView has run.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.adapter.CommunityAdapter;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.eventbus.obj.ThreeEvent;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.MagazineObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.MyEditText;
import com.zenroro.album.view.PinglunorHuifuPopupwindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives item clicks from CommunityAdapter, and the back-key callback from MyEditText, which is
 * used to close the comment popup.
 */
public class CommunitySubFragment extends BaseFragment implements CommunityAdapter.OnClickListener, MyEditText.BackListener {

    /**
     * Zero-based page index sent with every list request; reloads reset it to 0 and pull-up
     * increments it, and the field keeps its value if the view is rebuilt.
     */
    private int page = 0;
    /**
     * Read once from the arguments under key "type" (null when absent) and sent unchanged with
     * every list query.
     */
    private String type;
    private PullToRefreshListView list;
    private CommunityAdapter adapter;
    /**
     * Single list instance handed to the adapter in onCreate; every callback and event handler
     * mutates this same object, then passes it back to refreshList.
     */
    private List<MagazineItemObj> data;
    View mroot;
    private LinearLayout mLlComment;
    private EditText mEtComment;
    private LinearLayout mLlCommentLayout;
    /**
     * Built lazily on the first comment click and set to null after a comment is sent, so the next
     * click builds a fresh popup with new listeners.
     */
    PinglunorHuifuPopupwindow pinglunorHuifuPopupwindow;
    InputMethodManager imm;
    private RelativeLayout mRlRoot;
    /**
     * Written by the global layout listener; the popup's dismiss listener reads it to decide
     * whether to toggle the soft keyboard closed.
     */
    private boolean needHide = true;
    // item the comment popup currently belongs to
    private MagazineItemObj commentItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so callers have to supply a Bundle when creating
        // the fragment.
        type = getArguments().getString("type", null);
        data = new ArrayList<>();
        // The adapter exists before any view does, so the initial fetch in createView always has a
        // target.
        adapter = new CommunityAdapter(context, data);
        adapter.setListener(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThreeEvent obj) {

        Log.e("aaa", "---收到消息评论成功--->");

        page = 0;
        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("page", page);
        //查询获取信息
        HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("album", "the response failed is " + responseString);

                // Ends the pull-to-refresh indicator so it does not spin after a failed request.
                list.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("album", "the type is " + type);
                // The list is cleared only once a response arrives, so old rows stay visible while
                // loading and are kept untouched on failure.
                data.clear();
                Log.e("album", "the response community is " + responseString);
                MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                data.addAll(obj.getData());
                adapter.refreshList(data);
                list.onRefreshComplete();
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinLikeEventBusObj obj) {

        for (int i = 0; i < data.size(); i++) {
            // Every item with an equal id is updated, not only the first, and nothing changes if
            // no id matches.
            if(data.get(i).getId().equals(obj.magazineid)){
                int number=Integer.parseInt(data.get(i).getLikes());
                number++;
                data.get(i).setLikes(String.valueOf(number));
            }
        }
        adapter.refreshList(data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinUnLikeEventBusObj obj) {

        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).getId().equals(obj.magazineid)){
                int number=Integer.parseInt(data.get(i).getLikes());
                number--;
                data.get(i).setLikes(String.valueOf(number));
            }
        }
        adapter.refreshList(data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazineCommentEventBusObj obj) {

        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).getId().equals(obj.magazineid)){
                int number=Integer.parseInt(data.get(i).getNumbers());
                number++;
                data.get(i).setNumbers(String.valueOf(number));
                Log.e("ccc","---收到了消息------->"+String.valueOf(number));
            }
        }

        // Called even when nothing matched, so the adapter redraws after every comment event.
        adapter.refreshList(data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this the fragment no longer receives any
        // of its events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the alpha of the whole activity window: 0.8 dims it while the comment popup is shown,
     * and 1 restores it on dismiss.
     */
    public static void backgroundAlpha(Activity act, float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        act.getWindow().setAttributes(lp);
    }

    private void showpinglunpop(View view) {

        // Anchors the popup at the bottom of the anchor view's window with no offset.
        pinglunorHuifuPopupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(getActivity(), 0.8f);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().requestFocus();
        // toggleSoftInput flips the keyboard state rather than forcing it open, so this opens it
        // only if it is hidden at this moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_community_sub, container, false);

        mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);

        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // For a 1920 px screen the threshold is 1720 px: a root of 1100 px (keyboard up)
                // sets needHide true, and a root of 1800 px sets it false.
                if (mRlRoot.getHeight() < (getResources().getDisplayMetrics().heightPixels - 200)) {
                    needHide = true;
                } else {
                    needHide = false;
                }
            }

        });

        // Cached for showpinglunpop and the dismiss listener, which both toggle the keyboard
        // through it.
        imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        list = (PullToRefreshListView) convertView.findViewById(R.id.list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 0, and its success handler replaces the list
                // contents.
                page = 0;
                final RequestParams params = new RequestParams();
                params.put("type", type);
                params.put("page", page);
                //查询获取信息
                HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("album", "the response failed is " + responseString);

                        list.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("album", "the type is " + type);
                        data.clear();
                        Log.e("album", "the response community is " + responseString);
                        MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                        data.addAll(obj.getData());
                        adapter.refreshList(data);
                        list.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before sending: after the initial page 0, the first pull-up
                // asks for page 1 and the next one for page 2.
                page++;
                final RequestParams params = new RequestParams();
                params.put("type", type);
                params.put("page", page);
                //查询获取信息
                HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("album", "the response failed is " + responseString);
                        list.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("album", "the type is " + type);
                        Log.e("album", "the response community is " + responseString);
                        MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                        // Appends without clearing, so each pull-up adds rows below those already
                        // loaded.
                        data.addAll(obj.getData());
                        adapter.refreshList(data);
                        list.onRefreshComplete();
                    }
                });
            }
        });
        // Attached after the refresh listener; data may still be empty here until the request
        // below answers.
        list.setAdapter(adapter);


        // The initial load uses whatever page currently holds (0 on first creation). It appends
        // rather than clears and calls no onRefreshComplete, because no refresh gesture is active.
        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("page", page);
        //查询获取信息
        HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("album", "the response failed is " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("album", "the type is " + type);
                Log.e("album", "the response community is " + responseString);
                MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                data.addAll(obj.getData());
                adapter.refreshList(data);
            }
        });

        return convertView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinePublishEventBusObj obj) {
        page = 0;
        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("page", page);
        //查询获取信息
        HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("album", "the response failed is " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("album", "the type is " + type);
                data.clear();
                Log.e("album", "the MagazinePublishEventBusObj response community is " + responseString);
                MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                data.addAll(obj.getData());
                adapter.refreshList(data);
            }
        });
    }

    @Override
    public void onViewClick(MagazineItemObj item) {
        Intent intent = new Intent(context, MagazineInfoActivity.class);
        intent.putExtra("data", item);
        startActivity(intent);
    }

    @Override
    public void onLikeClick(final MagazineItemObj item) {
        UserInfo obj = new Gson().fromJson(SharePreferenceUtils.getInstance(context)
                .getUserInfo(), UserInfo.class);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("id", item.getId());
        params.put("userId", obj.getId());

        HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("album", "the response is " + responseString);
                CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                if (obj.getResult() == 0) {
                    Toast.makeText(context.getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
                    MagazinLikeEventBusObj eventBusObj = new MagazinLikeEventBusObj();
                    eventBusObj.magazineid = item.getId();
                    EventBus.getDefault().post(eventBusObj);
                } else {
                    MagazinUnLikeEventBusObj eventBusObj = new MagazinUnLikeEventBusObj();
                    eventBusObj.magazineid = item.getId();
                    EventBus.getDefault().post(eventBusObj);
                    Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onCommentClick(final MagazineItemObj item) {
        commentItem = item;

        // Either this is the first click, or a comment was just sent and the popup nulled, so a
        // new popup is built and wired; otherwise the existing one is shown again.
        if (pinglunorHuifuPopupwindow == null) {
            pinglunorHuifuPopupwindow = new PinglunorHuifuPopupwindow((MainTabActivity) getActivity());
            // Shown before the dismiss listener is attached; the listener is in place before the
            // user can dismiss it.
            showpinglunpop(mRlRoot);
            pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(getActivity(), 1f);

                    // Toggles the keyboard closed only when the layout listener last measured the
                    // root as shrunk.
                    if (needHide) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });



            pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only an Enter key-down submits; every other key falls through to return
                    // false so the EditText handles it normally.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                       String  content  = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                        // Trimmed text is checked, so whitespace-only input counts as empty;
                        // returning true consumes the Enter key and keeps the popup open.
                        if (content.equals("")) {
                            Toast.makeText(getActivity(), "请输入", Toast.LENGTH_LONG).show();
                            return true;
                        }


                        needHide=true;
                        if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
                            pinglunorHuifuPopupwindow.dismiss();
                            // Nulling after dismiss forces the next comment click to build a new
                            // popup, so typed text is not carried over.
                            pinglunorHuifuPopupwindow = null;
                        }

                        // The progress dialog is dismissed in both the success and the failure
                        // callback.
                        dialog.show();
                        RequestParams params = new RequestParams();
                        params.put("commentContent",content);
                        params.put("magazineId",commentItem.getId());
                        // Author fields come from Utils.getUserInfo(), whereas onLikeClick parses
                        // the user from shared preferences.
                        params.put("url", Utils.getUserInfo().getUrl());
                        params.put("name", Utils.getUserInfo().getUsername());
                        params.put("userId",Utils.getUserInfo().getId());
                        HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_PUBLISH_URL, params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                dialog.dismiss();
                                Log.e("album", "the  comment reply submit response is " + responseString);
                                CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                                if(obj.getResult() == 0){
                                    Toast.makeText(context.getApplicationContext(),"提交成功",Toast.LENGTH_LONG).show();


                                    // After a successful post, page 0 is reloaded and replaces the
                                    // list so that the server's updated comment count is shown; no
                                    // MagazineCommentEventBusObj is posted here.
                                    page=0;
                                    final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                                    params.put("type", type);
                                    params.put("page", page);
                                    //查询获取信息
                                    HttpUtil.post(ServerUrl.MAGAZINES_COMMUNITY_URL, params, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            Log.e("album", "the response failed is " + responseString);

                                            list.onRefreshComplete();
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            Log.e("album", "the type is " + type);
                                            data.clear();
                                            Log.e("album", "the response community is " + responseString);
                                            MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                                            data.addAll(obj.getData());
                                            adapter.refreshList(data);
                                            list.onRefreshComplete();
                                        }
                                    });

                                }else{
                                    Toast.makeText(context.getApplicationContext(), obj.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                dialog.dismiss();
                                Toast.makeText(context.getApplicationContext(),"提交失败",Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                    // Also reached after a submit, so the Enter key is not reported as consumed in
                    // that case.
                    return false;
                }
            });



        } else {
            showpinglunpop(mRlRoot);

        }


    }

    @Override
    public void back(TextView textView) {
        if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }
    }


}
