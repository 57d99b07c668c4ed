/*
 * Builds the home screen: createView inflates the layout and requests banner data, and the banner
 * callback then calls initView, which wires up a pull-to-refresh scroll view, a banner carousel, a
 * vertical pager of posts, a hot-topic grid and a paged recommendation list before initData sends
 * the content requests. Network callbacks fill shared lists (listBanner, dataTopic,
 * fragmentTieziList, data_hot_recommend) that the adapters display, and the page counter drives
 * recommendation paging. EventBus events registered in onCreate adjust the cached like and comment
 * counts or reload everything. A lazily built popup takes comment text and posts it for the item
 * last clicked.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.AdDetailActivity;
import com.zenroro.album.activity.HotListActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.RichListActivity;
import com.zenroro.album.activity.SearchActivity;
import com.zenroro.album.adapter.HotDataAdapter;
import com.zenroro.album.adapter.MyFragmentPagerAdapter;
import com.zenroro.album.adapter.RecommendDataAdapter;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.obj.Banner;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.HotRecommendObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.TieziObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.AutoScrollViewPager;
import com.zenroro.album.view.MyEditText;
import com.zenroro.album.view.MyGridView;
import com.zenroro.album.view.MyListView;
import com.zenroro.album.view.PinglunorHuifuPopupwindow;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the back listener of MyEditText, where back() closes the comment popup, and as a
 * list scroll listener that swaps footers and advances page.
 */
public class HomeFragment extends BaseFragment implements AbsListView.OnScrollListener, MyEditText.BackListener{

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    /**
     * Page size sent as "rows" with every recommendation request, so each page asks for up to 10
     * items.
     */
    private static final int rows = 10;

    private VerticalViewPager vetrical_viewpager;
    private AutoScrollViewPager viewPager;
    private MyFragmentPagerAdapter adapter;
    private MyFragmentPagerAdapter adapter_tiezi;
    private List<Fragment> fragmentList;
    /**
     * Parallel to listBannerId: index i of both lists describes the same banner, and initView
     * reads them at the same index, so their lengths must match.
     */
    private List<String> listBanner = new ArrayList<>();
    private List<Integer> listBannerId = new ArrayList<>();
    private List<Fragment> fragmentTieziList;
    private ImageView ad_img;
    private CirclePageIndicator indicator;
    private TextView searchTxt;
    private List<String> dataTopic;
    private HotDataAdapter adapter_hot_topic;
    private MyGridView hot_topic;
    private MyListView list_hot;
    /**
     * Recommendation items accumulated across pages; the event handlers edit items in place and
     * hand the same list back to the adapter.
     */
    private List<MagazineItemObj> data_hot_recommend;
    private RecommendDataAdapter adapter_recommend;
    private PullToRefreshScrollView scrollView;
    /**
     * Holds the most recently started delayed-completion task; a new one is created for each use.
     */
    private FinishRefresh onRefreshComplete;
    /**
     * Recommendation page sent to the server; starts at 1, goes up on pull-up, down on a failed
     * load, and is reset to 0 by a publish event.
     */
    private int page = 1;
    View foot;
    /**
     * Chooses which footer layout onScroll inflates.
     */
    private boolean noMore = false;
    private TextView hotList,richList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so the four @Subscribe handlers
        // receive events for the whole fragment lifetime, even before initView has run.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the alpha of the whole activity window; 0.8 dims the screen behind the comment popup
     * and 1 restores it on dismiss.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * Created on the first comment click and set back to null after a comment is sent, so the next
     * click builds a fresh popup with fresh listeners.
     */
    PinglunorHuifuPopupwindow pinglunorHuifuPopupwindow;
    // item the comment popup currently belongs to
    private MagazineItemObj commentItem;
    /**
     * Anchors the popup to the bottom of the given view, dims the window, focuses the text field
     * and toggles the soft keyboard; imm is only assigned in initView, so this needs initView to
     * have run.
     */
    private void showpinglunpop(View v) {
        pinglunorHuifuPopupwindow.showAtLocation(v,Gravity.BOTTOM,0,0);
        backgroundAlpha(getActivity(),0.8f);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().requestFocus();
        imm.toggleSoftInput(0, InputMethodManager. HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null adapter means initView has not run yet, so there is nothing on screen to update.
     * Every item whose id matches gets its string like count parsed and raised by one, e.g. "12"
     * becomes "13"; a non-numeric count throws NumberFormatException. The adapter is refreshed
     * once after the scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinLikeEventBusObj obj)/* 方法名随便写，但是不能有多个传入参数，如果需要传入多个参数，请使用对象封装。*/ {
        // 首页还没显示时不用更新，显示时会取最新的数据
        if (adapter_recommend == null) {
            return;
        }
        for (int i = 0;i < data_hot_recommend.size();i++) {
            if (data_hot_recommend.get(i).getId().equals(obj.magazineid)) {
                int nowLikes = Integer.parseInt(data_hot_recommend.get(i).getLikes());
                nowLikes ++;
                data_hot_recommend.get(i).setLikes(String.valueOf(nowLikes));
            }
        }
        adapter_recommend.refreshList(data_hot_recommend);
    }

    /**
     * Mirror of the like handler: each matching item's count drops by one, e.g. "12" becomes "11",
     * with no lower bound, so "0" becomes "-1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinUnLikeEventBusObj obj)/* 方法名随便写，但是不能有多个传入参数，如果需要传入多个参数，请使用对象封装。*/ {
        if (adapter_recommend == null) {
            return;
        }
        for (int i = 0;i < data_hot_recommend.size();i++) {
            if (data_hot_recommend.get(i).getId().equals(obj.magazineid)) {
                int nowLikes = Integer.parseInt(data_hot_recommend.get(i).getLikes());
                nowLikes --;
                data_hot_recommend.get(i).setLikes(String.valueOf(nowLikes));
            }
        }
        adapter_recommend.refreshList(data_hot_recommend);
    }

    /**
     * Raises the comment count kept in getNumbers for each matching item, e.g. "4" becomes "5".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazineCommentEventBusObj obj)/* 方法名随便写，但是不能有多个传入参数，如果需要传入多个参数，请使用对象封装。*/ {
        if (adapter_recommend == null) {
            return;
        }
        for (int i = 0;i < data_hot_recommend.size();i++) {
            if (data_hot_recommend.get(i).getId().equals(obj.magazineid)) {
                int nowComments = Integer.parseInt(data_hot_recommend.get(i).getNumbers());
                nowComments ++;
                data_hot_recommend.get(i).setNumbers(String.valueOf(nowComments));
            }
        }
        adapter_recommend.refreshList(data_hot_recommend);
    }

    /**
     * Reloads the whole page: with page set to 0, initHotData requests page 0 and its success
     * callback clears data_hot_recommend before adding the new items, so the list starts over
     * instead of appending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinePublishEventBusObj obj)/* 方法名随便写，但是不能有多个传入参数，如果需要传入多个参数，请使用对象封装。*/ {
        if (adapter_recommend == null) {
            return;
        }
        page = 0;
        dataTopic.clear();
        data_hot_recommend.clear();
        initData();
    }


    /**
     * Returns the view before the banner request finishes, so the log below shows the banner list
     * as it stands now (empty on first creation); initView runs later from the banner callback.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.home_fragment, container, false);
        getBanner();
        Log.e("aaa","-----listBanner.toString()------>"+listBanner.toString());
        return convertView;
    }

    /**
     * Every branch except a detached fragment ends in initView, so the rest of the home screen is
     * only built once this request completes.
     */
    private void getBanner() {
        RequestParams requestBanner = new RequestParams();
        HttpUtil.get(ServerUrl.BANNER, requestBanner, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // 取不到轮播图时首页照常显示
                if (getActivity() != null) {
                    initView(listBanner,listBannerId);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa","----轮播图返回----->"+responseString);
                // 已离开页面时不再显示
                if (getActivity() == null) {
                    return;
                }
                Message msg = handler.obtainMessage();

                Gson gson = new Gson();
                Banner banner = gson.fromJson(responseString, Banner.class);
                final  int result =  banner.getResult();
                // A result of 0 means the server returned banners.
                if(result==0){

                    // 第一条数据用作广告图，其余用作轮播图
                    final List<Banner.DataBean> bannerData = banner.getData();
                    for (int i = 1;i<bannerData.size();i++){
                        listBanner.add(ServerUrl.BASE_URL+bannerData.get(i).getUrl());
                        listBannerId.add(bannerData.get(i).getId());
                    }
                    Log.e("aaa","----轮播图返回-id---->"+listBanner.toString());
                    initView(listBanner,listBannerId);
                    Log.e("aaa","----轮播图返回-id---->"+bannerData.get(0).getId());
                    // Glide loads the ad image with center-crop into ad_img, which initView
                    // assigned just above.
                    Glide.with(getActivity()).load(ServerUrl.BASE_URL+bannerData.get(0).getUrl()).centerCrop().into(ad_img);

                    ad_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(getActivity(),AdDetailActivity.class);
                            // Passes the ad entry's id to AdDetailActivity under "advertId".
                            intent.putExtra("advertId",bannerData.get(0).getId());
                            startActivity(intent);
                        }
                    });
                    // The handler receives the same list object, so its assignment leaves
                    // listBanner pointing at the list it already held.
                    msg.what=1;
                    msg.obj=listBanner;
                    handler.sendMessage(msg);
                    Log.e("aaa","-----listBanner.toString()--1111---->"+listBanner.toString());
                } else {
                    // A nonzero result builds the screen without adding banners.
                    initView(listBanner,listBannerId);
                }
            }

        });
    }

    /**
     * Replaces listBanner with whatever list arrives in msg.obj; msg.what is not checked.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listBanner = (List<String>) msg.obj;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The parameters shadow the fields of the same name and are only read when building the
     * carousel pages.
     */
    private void initView(List<String> listBanner, List<Integer> listBannerId) {
        scrollView = (PullToRefreshScrollView)convertView.findViewById(R.id.scrollView);
        // BOTH enables pull-down and pull-up: pull-down only runs FinishRefresh, which ends the
        // spinner after 2 s without reloading, while pull-up advances page and loads the next
        // recommendation page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onRefreshComplete = new FinishRefresh();
                onRefreshComplete.execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                page++;
                initHotData();
            }
        });
        viewPager = (AutoScrollViewPager)convertView.findViewById(R.id.viewpager);
        searchTxt = (TextView)convertView.findViewById(R.id.search_txt);
        indicator = (CirclePageIndicator)convertView.findViewById(R.id.indicator);
        hot_topic = (MyGridView)convertView.findViewById(R.id.grid_hot_topic);
        vetrical_viewpager = (VerticalViewPager)convertView.findViewById(R.id.vertical_viewpager);
        ad_img = (ImageView)convertView.findViewById(R.id.ad_img);
        list_hot = (MyListView)convertView.findViewById(R.id.list);
        richList = (TextView)convertView.findViewById(R.id.tv_richlist);
        hotList = (TextView)convertView.findViewById(R.id.tv_hotlist);
        mroot = (LinearLayout)convertView.findViewById(R.id.ll_root);
        // Runs on every layout pass: a root shorter than screen height minus 200 px is taken as
        // the keyboard being up, e.g. 1100 px on a 1920 px screen is below 1720, so needHide
        // becomes true and dismissing the popup will toggle the keyboard away.
        mroot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height=mroot.getHeight();
                if (height < getResources().getDisplayMetrics().heightPixels - 200) {
                    //隐藏键盘。
                    needHide=true;
                } else {
                    //显示键盘。
                    needHide=false;
                }
            }
        });

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        richList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RichListActivity.class));
            }
        });
        hotList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HotListActivity.class));
            }
        });
        // The grid adapter starts with this list; initData fills it and passes it back through
        // refreshList.
        dataTopic = new ArrayList<>();
        adapter_hot_topic = new HotDataAdapter(context,dataTopic);
        hot_topic.setAdapter(adapter_hot_topic);
        fragmentTieziList = new ArrayList<>();
        adapter_tiezi = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentTieziList);
        vetrical_viewpager.setAdapter(adapter_tiezi);
        // Pages within one position of centre rotate by 20 degrees times their position, e.g.
        // position -0.5 gives -10 degrees and 0.25 gives 5; pages farther out are reset to 0 so
        // reused pages are not left tilted.
        vetrical_viewpager.setPageTransformer(true, new ViewPager.PageTransformer() {

            // Last rotation computed; written and applied within the same call.
            private float mRot;

            private static final float ROT_MAX = 20.0f;

            @Override
            public void transformPage(View page, float position) {
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    ViewHelper.setRotation(page, 0f);
                } else if (position <= 1) { // [-1,1]
                    //拖拽时向左或者向右旋转，最大ROT_MAX度
                    if (position < 0) {
                        mRot = (ROT_MAX * position);  //left   [-20,0]
                        ViewHelper.setPivotX(page, page.getMeasuredHeight() * 0.5f);
                        ViewHelper.setPivotY(page, page.getMeasuredWidth());
                        ViewHelper.setRotation(page, mRot);
                    } else {
                        mRot = (ROT_MAX * position);// right[0,20]
                        ViewHelper.setPivotX(page, page.getMeasuredHeight() * 0.5f);
                        ViewHelper.setPivotY(page, page.getMeasuredWidth());
                        ViewHelper.setRotation(page, mRot);
                    }
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    ViewHelper.setRotation(page, 0f);
                }
            }
        });
        // One BannerFragment per URL, each given its "url" and the "id" at the same index, so the
        // order of the carousel follows the banner response.
        fragmentList = new ArrayList<>();
        Log.e("aaa","----轮播图返回-id-jjjjjjjjj--->"+listBanner.toString());
        for(int i = 0 ; i < listBanner.size() ; i++){
            BannerFragment ft = new BannerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", listBanner.get(i));
            bundle.putInt("id", listBannerId.get(i));
            ft.setArguments(bundle);
            fragmentList.add(ft);
        }
        // While a finger is down or moving on the carousel, the pull-to-refresh view is told not
        // to intercept, so horizontal swipes reach the pager; ACTION_UP hands interception back.
        // Returning false lets the pager still handle the event.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    //允许父级View拦截touch事件
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }else{
                    //禁止父级View拦截touch事件
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Same handling for the vertical post pager, applied to its direct parent instead of the
        // scroll view.
        vetrical_viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    //允许父级View拦截touch事件
                    vetrical_viewpager.getParent().requestDisallowInterceptTouchEvent(false);
                }else{
                    //禁止父级View拦截touch事件
                    vetrical_viewpager.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Creating this list and the adapter below is what makes the event handlers stop returning
        // early.
        data_hot_recommend = new ArrayList<>();
        Log.e("bbb","--data_hot_recommend.size()---->"+data_hot_recommend.size());
        adapter_recommend = new RecommendDataAdapter(context,data_hot_recommend);

        list_hot.setAdapter(adapter_recommend);
        // commentItem is set before anything else because the key listener is attached only once
        // per popup and reads whichever item was clicked last.
        adapter_recommend.setListener(new RecommendDataAdapter.OnClickListener() {
            @Override
            public void onCommentClick(final MagazineItemObj item) {
                commentItem = item;
                // The first click builds the popup and attaches its listeners; later clicks while
                // it still exists just show it again.
                if (pinglunorHuifuPopupwindow==null) {
                    pinglunorHuifuPopupwindow = new PinglunorHuifuPopupwindow((MainTabActivity)getActivity());
                    showpinglunpop(mroot);
                    pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window opacity, and toggles the keyboard away only
                            // when needHide says it is up.
                            backgroundAlpha(getActivity(),1f);
                            if(needHide){
                                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    });
                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(final View view, int keyCode, KeyEvent keyEvent) {
                            // Only the ACTION_DOWN of Enter submits, so one key press sends one
                            // comment; a text that is empty after trim shows a toast and the key
                            // is consumed.
                            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                final String commentContent = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                                if (commentContent.equals("")) {
                                    Toast.makeText(getActivity(),"请输入",Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                // Set before dismissing so the dismiss listener toggles the
                                // keyboard off.
                                needHide=true;
                                if (pinglunorHuifuPopupwindow !=null && pinglunorHuifuPopupwindow.isShowing()) {
                                    pinglunorHuifuPopupwindow.dismiss();
                                    pinglunorHuifuPopupwindow = null;
                                }
                                // The dialog stays up for the length of the request and is
                                // dismissed in both callbacks.
                                dialog.show();

                                // Sends the trimmed text, the clicked item's id and the current
                                // user's url, name and id as read from Utils.getUserInfo().
                                RequestParams params = new RequestParams();
                                params.put("commentContent",commentContent);
                                params.put("magazineId",commentItem.getId());
                                params.put("url",Utils.getUserInfo().getUrl());
                                params.put("name", Utils.getUserInfo().getUsername());
                                params.put("userId",Utils.getUserInfo().getId());
                                HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_PUBLISH_URL, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        dialog.dismiss();
                                        Toast.makeText(context.getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        dialog.dismiss();
                                        Log.e("HomeFragment", "the  comment reply submit response is " + responseString);
                                        CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                                        // Result 0 means the comment was stored; any other result
                                        // shows the server's message.
                                        if (codeObj.getResult() == 0) {
                                            Toast.makeText(context.getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context.getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                            // Other keys return false so the text field still handles normal
                            // typing.
                            return false;
                        }
                    });
                }else{
                    showpinglunpop(mroot);
                }
            }
        });
        // Carousel pages come from fragmentList built above; it advances every 6000 ms, wraps
        // around at the end, and scrolls at 4 times the default duration.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.setInterval(6000);//设置图片预览时间间隔
        viewPager.setCycle(true);//设置是否循环播放
        viewPager.setScrollDurationFactor(4);//设置scroller的倍率
        viewPager.startAutoScroll();  //启动自动播放
        viewPager.setBorderAnimation(false); //关闭边界动画
        indicator.notifyDataSetChanged();
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,SearchActivity.class);
                startActivity(intent);
            }
        });
        // Called last so every adapter and list that the content callbacks touch already exists.
        initData();
    }
    InputMethodManager imm;
    View mroot;
    @Override
    public void back(TextView tv) {
        if (pinglunorHuifuPopupwindow!=null && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }
    }


    /**
     * Sends three independent requests (hot topics, posts for the vertical pager,
     * recommendations); each callback only touches its own list, so the order in which responses
     * arrive does not matter.
     */
    private void initData() {
        RequestParams parmas = new RequestParams();
        parmas.put("page",1);
        HttpUtil.post(ServerUrl.HOT_TOPIC_SEARCH_URL, parmas, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.e("HomeFragment", "=====the response is======== " + responseString);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int result = jsonObject.getInt("result");
                    // Topics are appended to the existing list and then cut to the first six, e.g.
                    // 9 topics leave 6; subList makes dataTopic a view backed by the previous
                    // list.
                    if (result == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0 ; j < jsonArray.length();j++) {
                            String s= (String) jsonArray.get(j);
                            dataTopic.add(s);
                        }
                        if (dataTopic.size() > 6) {
                            dataTopic = dataTopic.subList(0, 6);
                        }
                        adapter_hot_topic.refreshList(dataTopic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        RequestParams parmas1 = new RequestParams();
        parmas1.put("page",0);
        parmas1.put("type",0);
        HttpUtil.post(ServerUrl.HOT_TIEZI_URL, parmas1, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("HomeFragment", "the data tiezi is " + s);
                TieziObj tieziObj = new Gson().fromJson(s, TieziObj.class);
                List<MagazineItemObj> magazineItemObjs = tieziObj.getData();
                // Clearing first means a reload replaces the post pages instead of adding to them;
                // each post becomes a TieziFragment holding the item as Parcelable "data".
                fragmentTieziList.clear();
                for(int k = 0 ; k < magazineItemObjs.size() ; k ++){
                    TieziFragment ft = new TieziFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", magazineItemObjs.get(k));
                    ft.setArguments(bundle);
                    fragmentTieziList.add(ft);
                }
                adapter_tiezi.refreshList(fragmentTieziList);
            }
        });

        // Loads the recommendation page currently held in page: 1 on first load, 0 after a publish
        // event.
        initHotData();
    }

    /**
     * Asks for page number page with 10 rows, type 8 and the current user's id; results are
     * appended to data_hot_recommend.
     */
    private void initHotData() {
        Log.e("bbb", "--page---->" + page);
        Log.e("bbb", "--rows---->" + rows);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        params.put("type", 8);
        params.put("userid", Utils.getUserInfo().getId());
        HttpUtil.post(ServerUrl.HOT_RECOMMEND_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("HomeFragment", "the failed is " + s);
                // 没取到的这一页下次上拉时再取
                if (page > 1) {
                    page--;
                }
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("bbb", "==热门推荐===the hot recommend response is " + s);
                HotRecommendObj obj = new Gson().fromJson(s, HotRecommendObj.class);
                // Page 0 only occurs after a publish event, so the list is cleared here to replace
                // the old items.
                if (page == 0) {
                    data_hot_recommend.clear();
                }
                // A null data field is treated as the end: the pull-up labels switch to a no-more
                // text and completion is delayed 2 s. Page is not rolled back, so the next pull-up
                // asks for the following page.
                if (obj.getData() == null) {
                    scrollView.getLoadingLayoutProxy(false, true).setPullLabel(
                            "没有更多了...");
                    scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            "没有更多了...");
                    scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            "没有更多了...");
                    onRefreshComplete = new FinishRefresh();
                    onRefreshComplete.execute();

                } else {
                    // New items are appended and the spinner is stopped at once.
                    data_hot_recommend.addAll(obj.getData());
                    adapter_recommend.refreshList(data_hot_recommend);
                    scrollView.onRefreshComplete();
                    Log.e("bbb", "----the data size is ----" + data_hot_recommend.size());
                }
            }
        });
    }

    /**
     * Starts true so dismissing the popup before the first layout pass still toggles the keyboard.
     */
    private boolean needHide = true;

    /**
     * Waits 2000 ms off the main thread, then completes the refresh in onPostExecute on the main
     * thread; an interrupt only cuts the wait short.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Does nothing until recommendations exist. Each call removes the previous footer and adds a
     * freshly inflated one chosen by noMore, so at most one footer from here is attached.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (data_hot_recommend == null || data_hot_recommend.size() == 0) {
            return;
        }
        if (foot != null) {
            list_hot.removeFooterView(foot);
        }
        if (noMore) {
            foot = LayoutInflater.from(context).inflate(
                    R.layout.footer_no_more_view, null);
        } else {
            foot = LayoutInflater.from(context).inflate(
                    R.layout.foot_more_view, null);
        }
        list_hot.addFooterView(foot);

        // firstVisibleItem 第一个可视Item的索引
        // visibleItemCount 可视Item的数量
        // totalItemCount Item总数
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            page++;
            Log.e("bbb", "---->" + noMore);
            if (!noMore) {
            }
        }
    }
}
