/*
 * Shows one magazine post passed in through the launching Intent: the author's avatar, name and
 * time, the text with an optional coloured hashtag, the image grid, the like count and a paged
 * list of comments loaded from the server. Liking and commenting send requests through HttpUtil,
 * and on success the activity posts an EventBus object that its own subscribers receive to update
 * counts and reload the comments. The shared state is the post in data, the comment list that the
 * adapter also holds, and the page, noMore and loading fields that control paging. onCreate must
 * read the "data" extra before initView and initData run, because both use it right away. EventBus
 * registration is paired between onCreate and onDestroy.
 */
package com.zenroro.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.CommentListAdapter;
import com.zenroro.album.adapter.CommentListAdapteradapter;
import com.zenroro.album.adapter.MagazinInfoImgAdapter;
import com.zenroro.album.eventbus.obj.FirstEvent;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.eventbus.obj.ThreeEvent;
import com.zenroro.album.fragment.GiftGiveFragment;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.GiftListObj;
import com.zenroro.album.obj.MagazineCommentListObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.ReplyObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.CommentPopupwindow;
import com.zenroro.album.view.MultiImageView;
import com.zenroro.album.view.MyEditText;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BackListener so that back() can close the comment popup. All click listeners
 * registered with this go through the single onClick switch below.
 */
public class MagazineInfoActivity extends SystemBarTintActivity implements View.OnClickListener, MyEditText.BackListener {

    private SimpleDraweeView user_icon;
    private TextView user_name;
    private TextView created_time;
    private TextView magazine_content;
    private MultiImageView magazine_img;
    private TextView magazine_like_number;
    private TextView comment_title_txt;
    private View like_layout;
    private ListView comment_list;
    private LinearLayout comment_layout;
    private EditText comment_reply_txt;
    private View comment_publish_btn;
    /**
     * The post being shown, read from the "data" extra. Every request and event check uses its id.
     * likes and numbers are kept as strings and parsed with Integer.parseInt each time an event
     * changes them.
     */
    private MagazineItemObj data;
    /**
     * The same list instance is given to CommentListAdapter in initView. It is cleared when page 1
     * arrives, later pages are appended to it, and adapter.refreshList is called with it again
     * after each response.
     */
    private List<MagazineCommentListObj.DataBean> comment_list_data;
    private CommentListAdapter adapter;
    /**
     * The footer currently attached to comment_list. Every place that changes it first removes the
     * old view and then adds a freshly inflated one, so the code keeps only one footer of its own
     * attached.
     */
    private View foot;
    private ImageView iv_comment;
    private ImageView iv_like;
    private TextView comment_number_txt;
    private ImageView gift_sumbit_icon;
    private GiftGiveFragment ft;
    private List<GiftListObj.GiftListItemObj> gift_list;
    private CommentListAdapteradapter replyAdapter;
    private ImageView gift_success;
    private static final int ONE_COMMENT_CODE = -1;
    private TextView num;
    private RelativeLayout mZz;
    private String mMagazines_id;
    private PullToRefreshScrollView mSc;
    /**
     * One-based page number sent as "page". It is reset to 1 whenever the list must be reloaded
     * from the start, and only onScroll increments it.
     */
    private int page = 1;
    /**
     * Set to true when a page comes back empty. It stops onScroll from requesting more pages and
     * selects the "no more" footer layout.
     */
    private boolean noMore;
    private boolean loading; //评论请求未返回时不再翻页
    private RelativeLayout mRlRoot;
    private LinearLayout ll_anim;
    private List<ReplyObj> replyList;
    /**
     * Any message here ends the pull-to-refresh indicator. Both pull directions only schedule such
     * a message two seconds later, so pulling shows the spinner briefly and loads nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSc.onRefreshComplete();
        }
    };
    /**
     * Full image URLs built in initData by putting BASE_URL in front of each path. The same list
     * is given to MultiImageView and to ImagePagerActivity, so grid positions and pager positions
     * match.
     */
    private List<String> listImage = new ArrayList<>();
    /**
     * Recomputed by the global layout listener on every layout pass. It is read when the comment
     * popup is dismissed to decide whether to toggle the soft keyboard.
     */
    private boolean needHide = true;
    /**
     * Created lazily on the first tap of comment_layout. It is set back to null after a comment is
     * sent from it, so the next tap builds a new popup with new listeners.
     */
    private CommentPopupwindow pinglunorHuifuPopupwindow;
    InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_info);
        // The "data" extra must be present, because it is dereferenced on the next lines and
        // throughout initView.
        data = getIntent().getParcelableExtra("data");
        mMagazines_id = getIntent().getStringExtra("magazines_id");
        Log.e("aaa", "---mMagazines_id-------->" + data.toString());
        // Registered before any request is sent, so the like and comment events posted by this
        // activity's own response handlers also reach its subscribers.
        EventBus.getDefault().register(this);
        initHead();
        setTitleText("详情");
        // initView has to run before initData. The comment response handlers started in initData
        // write into views and into comment_list_data, and those are created in initView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts only when the event's id matches this post, so likes on other posts are ignored. For
     * example, likes "5" becomes "6", the icon switches to havecollect and the counter shows 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinLikeEventBusObj obj) {
        if (data.getId().equals(obj.magazineid)) {
            String s = data.getLikes();
            int i = Integer.parseInt(s);
            i++;
            iv_like.setImageResource(R.drawable.havecollect);
            data.setLikes(String.valueOf(i));
            magazine_like_number.setText(data.getLikes());
        }
    }

    /**
     * Reloads the comments from page 1. There is no post id check, so every ThreeEvent triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThreeEvent obj) {
        Log.e("aaa", "---收到消息评论成功--->");
        page = 1;
        initCommentListData();
    }

    /**
     * Mirror of the like handler for a matching id. For example, likes "6" becomes "5" and the
     * icon switches back to collect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazinUnLikeEventBusObj obj) {
        if (data.getId().equals(obj.magazineid)) {
            iv_like.setImageResource(R.drawable.collect);
            String s = data.getLikes();
            int i = Integer.parseInt(s);
            i--;
            data.setLikes(String.valueOf(i));
            magazine_like_number.setText(data.getLikes());
        }
    }

    /**
     * Plays the gift overlay. A count of "1" shows no multiplier, and any other count shows "x"
     * followed by the count, so "3" shows "x3". The gift image is loaded from BASE_URL plus the
     * event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent obj) {
        String tag = "onEventMainThread收到了消息：" + obj.getMsg() + "==nnnnnnnn====" + obj.getNum();
        Log.e("aaa", tag);

        String anum = obj.getNum();
        if ("1".equals(anum)) {
            num.setText("");
        } else {
            num.setText("x" + anum);
        }
        Glide.with(this).load(ServerUrl.BASE_URL + obj.getMsg()).fitCenter().into(gift_success);
        // Both scale animations belong to one set and neither has a start offset, so they run at
        // the same time and their transforms are combined. The shared interpolator flag true makes
        // them use the set's interpolator.
        AnimationSet anim = new AnimationSet(true);

        ScaleAnimation sa = new ScaleAnimation(
                0f, 3f, 0f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa1 = new ScaleAnimation(3f, 0f, 3f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.addAnimation(sa);
        anim.addAnimation(sa1);
        // One repeat in REVERSE mode plays the set a second time backwards. setDuration on the set
        // gives each child 3000 ms.
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        // fillAfter keeps the transform from the last frame instead of snapping ll_anim back to
        // its untransformed size.
        anim.setFillAfter(true);
        anim.setDuration(3000);

        // mZz is visible only between the start and the end of the animation, so it covers the
        // screen while the gift plays.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mZz.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZz.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        ll_anim.startAnimation(anim);

    }

    /**
     * Sets the window alpha from 0 to 1. It does the same as the static overload below, and the
     * popup code calls that static version.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * For this post only, it increments numbers (for example "4" to "5") and shows it in the
     * title. It then reloads page 1, whose response overwrites the title with the count of
     * comments plus replies whenever the list is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MagazineCommentEventBusObj obj) {
        if (data.getId().equals(obj.magazineid)) {
            String s = data.getNumbers();
            int i = Integer.parseInt(s);
            i++;
            data.setNumbers(String.valueOf(i));
            comment_title_txt.setText("评论（" + data.getNumbers() + "条）");
            page = 1;
            initCommentListData();
        }
    }


    /**
     * magazineurlcontent is a comma-separated list of relative paths. For example, "a.jpg,b.jpg"
     * gives two URLs, BASE_URL+"a.jpg" and BASE_URL+"b.jpg". The comment and gift requests are
     * then started back to back, and neither one waits for the other.
     */
    private void initData() {
        String magazineurlcontent = data.getMagazineurlcontent();
        final String[] split = magazineurlcontent.split(",");
        Log.e("aaa", "------>" + split[0]);
        for (int i = 0; i < split.length; i++) {
            listImage.add(ServerUrl.BASE_URL + split[i]);
        }
        Log.e("aaa", "--listImage.toString()---->" + listImage.toString());
        new MagazinInfoImgAdapter(this, Arrays.asList(split));
        magazine_img.setList(listImage);
        magazine_img.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped cell's measured size, the full URL list and the tapped index
                // to the pager screen.
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                Log.d("aaa", "开启预览界面");
                Log.d("aaa", "mContext==photos" + Arrays.asList(split).toString() + "==position" + position + "==imageSize" + imageSize);
                ImagePagerActivity.startImagePagerActivity(MagazineInfoActivity.this, listImage, position, imageSize);
            }
        });
        initCommentListData();
        initGiftListData();
    }


    /**
     * Fills gift_list for viewGiftClick. Nothing happens on failure, so gift_list keeps whatever
     * value it had before, which is null until a request succeeds.
     */
    private void initGiftListData() {
        HttpUtil.post(ServerUrl.MAGAZINE_GIFT_LIST_URL, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devlog", "the gift list response is " + responseString);
                GiftListObj giftListObj = new Gson().fromJson(responseString, GiftListObj.class);
                gift_list = giftListObj.getData();
            }
        });
    }

    /**
     * Sends magazineId and the current page. loading stays true until one of the two callbacks
     * clears it, and onScroll checks it so that requests for the next page do not overlap.
     */
    private void initCommentListData() {
        Log.e("aaa", "----评论请求地址------>" + ServerUrl.BASE_URL + "Comments/list/pages");
        Log.e("aaa", "----评论请求参数---magazineId--->" + data.getId() + "page" + page);
        RequestParams params = new RequestParams();
        params.put("magazineId", data.getId());
        params.put("page", page);
        loading = true;
        HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_LIST_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loading = false;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "(MagazineInfoActivity.java:214)" + responseString);
                Log.e("aaadevlog", "the comment list response is " + responseString);
                loading = false;
                MagazineCommentListObj magazineCommentListObj = new Gson().fromJson(responseString, MagazineCommentListObj.class);
                // On page 1 the list is cleared first, so a reload replaces the old comments.
                // Later pages are appended after the ones already shown.
                if (page == 1) {
                    comment_list_data.clear();
                }
                Log.e("aaa", comment_list_data.size() + ";;;;;; " + magazineCommentListObj.getData().size() + "jjjjj " + page);
                comment_list_data.addAll(magazineCommentListObj.getData());
                // An empty page marks the end of the comments. The footer is swapped for the "no
                // more" view only when some comments are already shown. An empty first page sets
                // noMore and leaves the footer alone.
                if (magazineCommentListObj.getData().size() == 0) {
                    noMore = true;
                    if (comment_list_data.size() != 0) {
                        comment_list.removeFooterView(foot);
                        foot = LayoutInflater.from(MagazineInfoActivity.this).inflate(R.layout.footer_no_more_view, null);
                        comment_list.addFooterView(foot);
                    }
                } else {
                    noMore = false;
                }

                Log.e("aaa", "(MagazineInfoActivity.java:233)" + comment_list_data.toString());
                // total counts comments plus all their replies
                int total = comment_list_data.size();
                // Example: three comments with 0, 2 and 1 replies give total 3 + 0 + 2 + 1 = 6,
                // and both the counter and the title show 6. With no comments the loop body never
                // runs, so both texts keep their previous values.
                for (int i = 0; i < comment_list_data.size(); i++) {
                    Log.e("aaa", "---vvvvvvvvvvvv------>" + comment_list_data.size() + "[[[[[[[[[" + comment_list_data.get(i).getReply().size());
                    total += comment_list_data.get(i).getReply().size();
                    comment_number_txt.setText(total + "");
                    comment_title_txt.setText("评论（" + total + "条）");
                }
                // Gives the same list instance back to the adapter so the ListView redraws with
                // the merged pages.
                adapter.refreshList(comment_list_data);
            }
        });
    }

    private void initView() {
        user_icon = (SimpleDraweeView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        created_time = (TextView) findViewById(R.id.created_time);
        magazine_content = (TextView) findViewById(R.id.magazine_content);
        magazine_img = (MultiImageView) findViewById(R.id.magazin_img_url);
        magazine_like_number = (TextView) findViewById(R.id.like_number_txt);
        comment_title_txt = (TextView) findViewById(R.id.comment_title_txt);
        like_layout = findViewById(R.id.like_layout);
        comment_list = (ListView) findViewById(R.id.comment_list);
        comment_reply_txt = (EditText) findViewById(R.id.comment_edit_txt);
        comment_publish_btn = findViewById(R.id.comment_publish_layout);
        comment_publish_btn.setOnClickListener(this);
        gift_sumbit_icon = (ImageView) findViewById(R.id.magazin_gift);
        gift_success = (ImageView) findViewById(R.id.magazin_gift_success);
        ll_anim = (LinearLayout) findViewById(R.id.ll_anim);
        num = (TextView) findViewById(R.id.tv_num);
        mZz = (RelativeLayout) findViewById(R.id.rl_zz);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_magazineinfo_root);
        // root shrinking well below screen height means the soft keyboard is shown
        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The threshold is 200 pixels. On a screen 1920 pixels tall, a root height below
                // 1720 sets needHide to true, and anything at or above 1720 sets it to false.
                if (mRlRoot.getHeight() < getResources().getDisplayMetrics().heightPixels - 200) {
                    needHide = true;
                } else {
                    needHide = false;
                }
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        mSc = (PullToRefreshScrollView) findViewById(R.id.sc_magazineinfo);
        mSc.scrollTo(0,0);
        // BOTH allows pulling from the top and from the bottom, but the listener below only ends
        // the spinner. Paging of comments is driven by the ListView scroll listener instead.
        mSc.setMode(PullToRefreshBase.Mode.BOTH);
        mSc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        comment_number_txt = (TextView) findViewById(R.id.comment_number_txt);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        comment_layout.setOnClickListener(this);
        // onScroll is also called when the list lays out, not only when the user drags, so the
        // footer swap and the end check below can run without any touch.
        comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing happens until at least one comment is loaded. From then on, each call
                // replaces the footer with the view that matches noMore.
                if (null != comment_list_data && comment_list_data.size() != 0) {
                    if (null != foot) {
                        comment_list.removeFooterView(foot);
                    }
                    if (noMore) {
                        foot = LayoutInflater.from(MagazineInfoActivity.this).inflate(R.layout.footer_no_more_view, null);
                    } else {
                        foot = LayoutInflater.from(MagazineInfoActivity.this).inflate(R.layout.foot_more_view, null);
                    }
                    comment_list.addFooterView(foot);
                    // Loads the next page when the last visible row is the last item and no
                    // request is in flight. For example, first 0, visible 10 and total 10 gives
                    // page++ and a fetch. noMore blocks the fetch after an empty page.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                        if (!noMore) {
                            page++;
                            initCommentListData();
                        }
                    }
                }
            }
        });
        // The list and adapter must exist before initData starts the comment request, since its
        // response clears and refreshes them.
        comment_list_data = new ArrayList<>();
        adapter = new CommentListAdapter(this, comment_list_data);
        mSc.scrollTo(0,0);
        comment_list.setAdapter(adapter);
        like_layout.setOnClickListener(this);
        gift_sumbit_icon.setOnClickListener(this);
        user_icon.setImageURI(ServerUrl.BASE_URL + data.getUrl());
        // Opens the author's home page with the author's userId and the name of this activity as
        // extras.
        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoMyHompage = new Intent(MagazineInfoActivity.this, MyHomePageActivity.class);
                gotoMyHompage.putExtra("userId", data.getUserId());
                gotoMyHompage.putExtra("activityName", "MagazineInfoActivity");
                startActivity(gotoMyHompage);
            }
        });
        user_name.setText(data.getUsername());
        created_time.setText(data.getCreated());
        String magazinetextcontent = data.getMagazinetextcontent();
        // Colours a leading hashtag. Example: "#tag#hello" is cut to "tag#hello", indexOf gives 3
        // and index becomes 5, so "#tag#" (0 to 5) is blue and "hello" (5 to 10) is grey. With no
        // second "#", indexOf is -1 and index becomes 1, so only the first "#" is blue.
        if (magazinetextcontent.startsWith("#")) {
            magazinetextcontent = magazinetextcontent.substring(1);
            int index = magazinetextcontent.indexOf("#");
            // index is clamped to the full text length so that neither span runs past the end of
            // the builder, whose length equals the original text.
            if ((index + 2) > data.getMagazinetextcontent().length()) {
                index = data.getMagazinetextcontent().length();
            } else {
                index += 2;
            }
            SpannableStringBuilder str = new SpannableStringBuilder("#" + magazinetextcontent);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#a1b5f5")), 0,
                    index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), index,
                    data.getMagazinetextcontent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            magazine_content.setText(str);
        } else {
            magazine_content.setText(data.getMagazinetextcontent());
        }
        // An empty or null like count is shown as "0" instead of a blank label.
        magazine_like_number.setText(TextUtils.isEmpty(data.getLikes()) ? "0" : data.getLikes());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_layout:
                viewLikeClick();
                break;
            case R.id.comment_layout:
                // The first tap builds the popup, shows it and attaches the dismiss and key
                // listeners. Later taps reuse the same popup until it is set to null after a
                // comment is sent.
                if (pinglunorHuifuPopupwindow == null) {
                    pinglunorHuifuPopupwindow = new CommentPopupwindow(MagazineInfoActivity.this);
                    showpinglunpop(mRlRoot);
                    pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window opacity on every dismissal. The keyboard is
                            // toggled only when needHide says the root was shrunk.
                            backgroundAlpha(MagazineInfoActivity.this, 1f);
                            if (needHide) {
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    });
                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Enter key-down sends the comment. Blank trimmed text shows a toast
                            // and consumes the key. Otherwise the popup is dismissed and set to
                            // null before the request is sent.
                            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                String content = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                                if (content.equals("")) {
                                    Toast.makeText(MagazineInfoActivity.this, "请输入", Toast.LENGTH_LONG).show();
                                    return true;
                                } else {
                                    needHide = true;
                                    if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
                                        pinglunorHuifuPopupwindow.dismiss();
                                        pinglunorHuifuPopupwindow = null;
                                    }
                                    dialog.show();
                                    RequestParams params = new RequestParams();
                                    params.put("commentContent", content);
                                    params.put("magazineId", data.getId());
                                    params.put("url", Utils.getUserInfo().getUrl());
                                    params.put("name", Utils.getUserInfo().getUsername());
                                    params.put("userId", Utils.getUserInfo().getId());
                                    HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_PUBLISH_URL, params, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            dialog.dismiss();
                                            Toast.makeText(MagazineInfoActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            dialog.dismiss();
                                            Log.e("devlog", "the  comment reply submit response is " + responseString);
                                            CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                                            // Result 0 means success, and this path reloads page 1
                                            // directly without posting an EventBus event. Any
                                            // other result shows the server's message.
                                            if (codeObj.getResult() == 0) {
                                                Toast.makeText(MagazineInfoActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                                                page = 1;
                                                initCommentListData();
                                            } else {
                                                Toast.makeText(MagazineInfoActivity.this, codeObj.getMsg(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }
                            // Other keys, and an Enter press that sent a comment, return false so
                            // the EditText still handles them itself.
                            return false;
                        }
                    });
                } else {
                    showpinglunpop(mRlRoot);
                }
                break;
            case R.id.magazin_gift:
                viewGiftClick();
                break;
            case R.id.comment_publish_layout:
                viewCommentPublishClick();
                break;
            default:
                break;
        }
    }


    /**
     * Each tap creates a new GiftGiveFragment and adds it over android.R.id.content with bottom
     * slide animations. It receives the loaded gift list and the post author's userId.
     */
    private void viewGiftClick() {
        ft = new GiftGiveFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) gift_list);
        arguments.putString("userid", data.getUserId());
        ft.setArguments(arguments);
        transaction.add(android.R.id.content, ft).commit();
    }

    @Override
    public void onBackPressed() {
        // When a gift fragment is showing, back removes it and clears ft, so the next back press
        // falls through to the default behaviour.
        if (null != ft && ft.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.remove(ft).commit();
            ft = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty input is rejected with a toast. Otherwise the keyboard is collapsed and the comment is
     * sent. On success a MagazineCommentEventBusObj is posted, and the handler above increments
     * the count and reloads page 1.
     */
    private void viewCommentPublishClick() {
        if (TextUtils.isEmpty(comment_reply_txt.getText())) {
            Toast.makeText(getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();
            return;
        } else {
            dialog.show();
            Utils.collapseSoftInputMethod(comment_reply_txt);
            RequestParams params = new RequestParams();
            params.put("commentContent", comment_reply_txt.getText().toString());
            params.put("magazineId", data.getId());
            params.put("url", Utils.getUserInfo().getUrl());
            params.put("name", Utils.getUserInfo().getUsername());
            params.put("userId", Utils.getUserInfo().getId());
            HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_PUBLISH_URL, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                    Toast.makeText(MagazineInfoActivity.this.getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    dialog.dismiss();
                    Log.e("devlog", "the  comment reply submit response is " + responseString);
                    CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                    if (codeObj.getResult() == 0) {
                        Toast.makeText(MagazineInfoActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                        MagazineCommentEventBusObj b = new MagazineCommentEventBusObj();
                        b.magazineid = data.getId();
                        EventBus.getDefault().post(b);
                    } else {
                        Toast.makeText(MagazineInfoActivity.this.getApplicationContext(), codeObj.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void viewLikeClick() {
        // The current user is parsed from the JSON stored in shared preferences, and its id is
        // sent as userId.
        UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(), UserInfo.class);
        RequestParams params = new RequestParams();
        params.put("id", data.getId());
        params.put("userId", userInfo.getId());
        HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devlog", "the response is " + responseString);
                CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                // Result 0 posts a like event. Any other result posts an unlike event and shows
                // the server's message, so the reply alone decides which way the counter moves. A
                // failed request changes nothing.
                if (codeObj.getResult() == 0) {
                    Toast.makeText(MagazineInfoActivity.this.getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
                    MagazinLikeEventBusObj b = new MagazinLikeEventBusObj();
                    b.magazineid = data.getId();
                    EventBus.getDefault().post(b);
                } else {
                    MagazinUnLikeEventBusObj b = new MagazinUnLikeEventBusObj();
                    b.magazineid = data.getId();
                    EventBus.getDefault().post(b);
                    Toast.makeText(MagazineInfoActivity.this.getApplicationContext(), codeObj.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 1f means fully opaque. The popup uses 0.8f to dim the window behind it, and its dismiss
     * listener restores 1f.
     */
    public static void backgroundAlpha(Activity act, float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        act.getWindow().setAttributes(lp);
    }

    /**
     * Shows the popup at the bottom of parent, dims the window, and puts focus on the popup's
     * input field so typing can start there.
     */
    private void showpinglunpop(View parent) {
        pinglunorHuifuPopupwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(this, 0.8f);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().requestFocus();
    }

    @Override
    public void back(TextView tv) {
        if (null != pinglunorHuifuPopupwindow && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }
    }
}
