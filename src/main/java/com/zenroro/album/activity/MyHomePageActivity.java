/*
 * Shows one user's profile page: their info, their published posts, their top gift givers, and
 * buttons to follow, send a private message or give a gift. onCreate reads the logged-in user and
 * the target userId, binds the views, then starts several independent POST requests (profile,
 * posts page 0, top givers, follow state, gift list) whose callbacks fill the views as they
 * arrive, in any order. The callbacks share state with the click handlers: mList and mAdapter back
 * the post list, page drives pull-to-refresh paging, followed and mGxId decide what the follow
 * button does, and gift_list and ft feed and track the gift fragment.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.HomePageLvAdapter;
import com.zenroro.album.fragment.NewGiftGiveFragment;
import com.zenroro.album.obj.GiftGive;
import com.zenroro.album.obj.GiftListObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.MagazineObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHomePageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mIvBack;
    private TextView mTvTitle;
    private PullToRefreshScrollView mScMyHomePage;
    private ImageView mIvHeadImg;
    private ImageView mIvGender;
    private ImageView mIvGz;
    private ImageView mIvFsx;
    private ImageView mIvSlw;
    private TextView mTvAttention;
    private TextView mTvFans;
    private TextView mTvGift;
    private TextView mTvUserName;
    /**
     * Id of the profile being shown, from the "userId" intent extra. Requests send it under
     * different keys: uid, userId, toUserId and to_user_id.
     */
    private String mUserId;
    /**
     * Backing list shared with mAdapter. Item clicks index into it by position, so it must stay in
     * the same order the adapter shows.
     */
    private List<MagazineItemObj> mList;
    private HomePageLvAdapter mAdapter;
    private ListView mPullList;
    /**
     * Zero-based page of published posts. Pull-down resets it to 0 and pull-up increments it
     * before its request, so two pull-ups after start request pages 1 and 2.
     */
    private int page = 0;
    /**
     * Starts true and is replaced once the follow-state reply arrives. onClick reads it to choose
     * between the unfollow request (which needs mGxId) and the follow request.
     */
    private boolean followed = true;
    /**
     * Id of the follow relation record, kept as a string. It is set from data.id of the
     * follow-state or follow reply and sent as "id" to unfollow.
     */
    private String mGxId;
    /**
     * Holds the actions that only make sense on someone else's page. It is made INVISIBLE rather
     * than GONE, so the layout keeps its space.
     */
    private LinearLayout mLlSx;
    private LinearLayout mLlOne;
    private LinearLayout mLlTwo;
    private LinearLayout mLlThree;
    private SimpleDraweeView mIvOne;
    private SimpleDraweeView mIvTwo;
    private SimpleDraweeView mIvThree;
    private TextView mTvNameOne;
    private TextView mTvNameTwo;
    private TextView mTvNameThree;
    private UserInfo userInfo;
    private String string;
    /**
     * Gift fragment currently added, or null. onBackPressed checks it to decide whether Back
     * closes the fragment or the activity.
     */
    private NewGiftGiveFragment ft;
    /**
     * Stays null until the gift-list request succeeds, because a failed request leaves it
     * untouched.
     */
    private List<GiftListObj.GiftListItemObj> gift_list;
    private LinearLayout mLlPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.hideStatusBar(this);
        setContentView(R.layout.activity_my_home_page);
        // The logged-in user is parsed from the JSON string kept in shared preferences. Here it is
        // only used for the own-page check.
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(), UserInfo.class);
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        Log.e("aaa", "----mUserId---->" + mUserId);
        String activityName = intent.getStringExtra("activityName");
        initView();
        // Own page when opened from "MineFragment" or when the logged-in id equals the target id.
        // If the intent carries no userId, mUserId is null, equals returns false, and the actions
        // stay visible unless the caller is "MineFragment".
        if ("MineFragment".equals(activityName) || userInfo.getId().equals(mUserId)) {
            mLlSx.setVisibility(View.INVISIBLE);
        } else {
            mLlSx.setVisibility(View.VISIBLE);
        }
        initListener();
        initData();
        getData();
        getPaibangData();
        getIfGz();
        initGiftListData();
    }

    /**
     * Fetches the gift catalogue with empty parameters and keeps it for viewGiftClick. Nothing is
     * shown here.
     */
    private void initGiftListData() {
        HttpUtil.post(ServerUrl.MAGAZINE_GIFT_LIST_URL, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("homepage_dbg", "the gift list response is " + responseString);
                GiftListObj obj = new Gson().fromJson(responseString, GiftListObj.class);
                // Holds a reference to the parsed list. It becomes the fragment argument when the
                // gift button is clicked.
                gift_list = obj.getData();
            }
        });
    }

    /**
     * Asks whether the logged-in user follows the target. If result is 0 and data is not null, the
     * button shows the followed image and keeps the relation id. If data is JSON null, it shows
     * the follow image.
     */
    private void getIfGz() {
        //判断是否关注
        Log.e("aaa", "----判断是否关注参数------>" + mUserId + "====" + Utils.getUserInfo().getId());
        RequestParams requestParams = new RequestParams();
        requestParams.put("to_user_id", mUserId);
        requestParams.put("userid", Utils.getUserInfo().getId());
        HttpUtil.post(ServerUrl.URL_IF_ATTENTION, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "----判断是否关注返回------>" + responseString);
                try {
                    JSONObject jo1 = new JSONObject(responseString);
                    int result = jo1.getInt("result");
                    Log.e("aaa", "----result------>" + result);
                    if (result == 0) {
                        Log.e("aaa", "----result------>" + result);
                        Object data = jo1.get("data");
                        Log.e("aaa", "--data.toString()--->" + data.toString());
                        // JSONObject.get returns JSONObject.NULL for a JSON null, and its toString
                        // is "null". A string comparison therefore tells a missing relation from a
                        // real object.
                        if (!"null".equals(data.toString())) {
                            mIvGz.setImageResource(R.drawable.homepage_ygz);
                            // The relation id is needed later: unfollowing posts it as "id" to
                            // URL_TOUSER_DELETE.
                            int id1 = jo1.getJSONObject("data").getInt("id");
                            Log.e("aaa", "------id1----->" + id1);
                            mGxId = String.valueOf(id1);
                            followed = true;
                        } else {
                            mIvGz.setImageResource(R.drawable.homepage_jgz);
                            followed = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the target's top gift givers and fills up to three slots from list index 0, 1 and 2 in
     * order. Entries after the third are ignored.
     */
    private void getPaibangData() {
        RequestParams params = new RequestParams();
        params.put("toUserId", mUserId);
        HttpUtil.post(ServerUrl.URL_GIFT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "----礼物贡献榜-------->" + responseString);
                Gson gson = new Gson();
                GiftGive giftGive = gson.fromJson(responseString, GiftGive.class);
                int result = giftGive.getResult();
                // result 0 marks success. Any other value leaves the slots as the layout defines
                // them.
                if (result == 0) {
                    List<GiftGive.DataBean> data = giftGive.getData();
                    // An empty list makes the three slots visible with their layout defaults. No
                    // image or name is set.
                    if (data.size() == 0) {
                        mLlOne.setVisibility(View.VISIBLE);
                        mLlTwo.setVisibility(View.VISIBLE);
                        mLlThree.setVisibility(View.VISIBLE);
                    } else if (data.size() == 1) {
                        mLlOne.setVisibility(View.VISIBLE);
                        mLlTwo.setVisibility(View.VISIBLE);
                        mLlThree.setVisibility(View.VISIBLE);
                        String url = data.get(0).getUrl();
                        // The server gives a relative path, so the image URI is BASE_URL plus that
                        // path.
                        mIvOne.setImageURI(ServerUrl.BASE_URL + url);
                        mTvNameOne.setText(data.get(0).getUsername());
                    } else if (data.size() == 2) {
                        mLlOne.setVisibility(View.VISIBLE);
                        mLlTwo.setVisibility(View.VISIBLE);
                        mLlThree.setVisibility(View.VISIBLE);
                        String url = data.get(0).getUrl();
                        String url1 = data.get(1).getUrl();
                        mIvOne.setImageURI(ServerUrl.BASE_URL + url);
                        mIvTwo.setImageURI(ServerUrl.BASE_URL + url1);
                        mTvNameOne.setText(data.get(0).getUsername());
                        mTvNameTwo.setText(data.get(1).getUsername());
                    } else if (data.size() == 3) {
                        mLlOne.setVisibility(View.VISIBLE);
                        mLlTwo.setVisibility(View.VISIBLE);
                        mLlThree.setVisibility(View.VISIBLE);
                        String url = data.get(0).getUrl();
                        String url1 = data.get(1).getUrl();
                        String url2 = data.get(2).getUrl();
                        mIvOne.setImageURI(ServerUrl.BASE_URL + url);
                        mIvTwo.setImageURI(ServerUrl.BASE_URL + url1);
                        mIvThree.setImageURI(ServerUrl.BASE_URL + url2);
                        mTvNameOne.setText(data.get(0).getUsername());
                        mTvNameTwo.setText(data.get(1).getUsername());
                        mTvNameThree.setText(data.get(2).getUsername());
                    } else if (data.size() > 3) {
                        String url = data.get(0).getUrl();
                        String url1 = data.get(1).getUrl();
                        String url2 = data.get(2).getUrl();
                        mIvOne.setImageURI(ServerUrl.BASE_URL + url);
                        mIvTwo.setImageURI(ServerUrl.BASE_URL + url1);
                        mIvThree.setImageURI(ServerUrl.BASE_URL + url2);
                        mTvNameOne.setText(data.get(0).getUsername());
                        mTvNameTwo.setText(data.get(1).getUsername());
                        mTvNameThree.setText(data.get(2).getUsername());
                    }
                }
            }
        });
    }

    /**
     * The list and adapter are created before the posts request is sent. Its reply arrives on a
     * later callback, after setAdapter, and finds both ready.
     */
    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new HomePageLvAdapter(this, mList);
        getTieziData();
        mPullList.setAdapter(mAdapter);
        Utils.setListViewHeight(mPullList);
    }

    /**
     * Requests page `page` (0 at startup) of the target's published posts and appends the result
     * to mList. Unlike pull-down, it does not clear the list first.
     */
    private void getTieziData() {
        Log.e("homepage_dbg", "----userId----- " + mUserId);
        RequestParams parmas = new RequestParams();
        parmas.put("userId", mUserId);
        parmas.put("page", page);
        HttpUtil.post(ServerUrl.MAGAZINE_MINE_PUBLISH_URL, parmas, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("homepage_dbg", "mine publish url is failed " + responseString + " the type is 16843169");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "mine publish url is " + responseString + " the type is 16843169");
                // The "data" array of the reply is parsed into MagazineItemObj entries through
                // MagazineObj.
                MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                List<MagazineItemObj> data = obj.getData();
                mList.addAll(data);
                // Tells the adapter that mList changed in place, so the new rows appear.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the target's profile: username, fan, follow and gift counts, avatar and gender. The
     * fields are only applied when result is 0.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("uid", mUserId);
        HttpUtil.post(ServerUrl.URL_USERINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("aaa", "------个人信息返回------>" + responseString);
                if (responseString != null) {
                    try {
                        JSONObject jo1 = new JSONObject(responseString);
                        int result = jo1.getInt("result");
                        if (result == 0) {
                            JSONObject data = jo1.getJSONObject("data");
                            String username = (String) data.get("username");

                            mTvUserName.setText(username);
                            Log.e("aaa", "------个人信息返回------>" + username);
                            String numberFans = (String) data.get("numberFans");
                            // Each count is shown as a label, a newline, then the number. For
                            // example, numberFans "12" shows "粉丝" over "12".
                            mTvFans.setText("粉丝\n" + numberFans);
                            String numberAttention = (String) data.get("numberAttention");
                            mTvAttention.setText("关注\n" + numberAttention);
                            String contribution = (String) data.get("contribution");
                            mTvGift.setText("礼物\n" + contribution);
                            // isNull is true for both a missing key and a JSON null, so the avatar
                            // is only loaded when a path exists. Glide shows default_userinfo
                            // until the image arrives.
                            if (!data.isNull("url")) {
                                String url = (String) data.get("url");
                                Glide.with(MyHomePageActivity.this)
                                        .load(ServerUrl.BASE_URL + url)
                                        .placeholder(R.drawable.default_userinfo)
                                        .into(mIvHeadImg);

                            }
                            if (!data.isNull("gender")) {
                                String gender = (String) data.get("gender");
                                // "男" shows the men icon and "女" shows the women icon. Any other
                                // value leaves the gender icon unchanged.
                                switch (gender) {
                                    case "男":
                                        mIvGender.setImageResource(R.drawable.men);
                                        break;
                                    case "女":
                                        mIvGender.setImageResource(R.drawable.women);
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds every view field and sets the title. It also wires item clicks and pull-to-refresh,
     * whose callbacks share mList, mAdapter and page with the rest of the class.
     */
    private void initView() {
        mIvBack = (RelativeLayout) findViewById(R.id.back_title);
        mTvTitle = (TextView) findViewById(R.id.title_txt);
        mTvTitle.setText("个人主页");
        mPullList = (ListView) findViewById(R.id.lv_myhomepage);
        mPullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyHomePageActivity.this, MagazineInfoActivity.class);
                // The clicked MagazineItemObj is passed whole as the "data" extra. This putExtra
                // call compiles only because the type is Parcelable or Serializable.
                intent.putExtra("data", mList.get(position));
                startActivity(intent);
            }
        });
        mScMyHomePage = (PullToRefreshScrollView) findViewById(R.id.sc_myhomepage);
        mIvHeadImg = (ImageView) findViewById(R.id.civ_myhomepage_headimage);
        mIvGender = (ImageView) findViewById(R.id.iv_myhomepage_gender);
        mIvGz = (ImageView) findViewById(R.id.iv_myhomepage_gz);
        mIvFsx = (ImageView) findViewById(R.id.iv_myhomepage_fsx);
        mIvSlw = (ImageView) findViewById(R.id.iv_myhomepage_slw);
        mTvAttention = (TextView) findViewById(R.id.tv_myhomepage_attention);
        mTvFans = (TextView) findViewById(R.id.tv_myhomepage_fans);
        mTvGift = (TextView) findViewById(R.id.tv_myhomepage_gift);
        mTvUserName = (TextView) findViewById(R.id.tv_myhomepage_username);
        mLlSx = (LinearLayout) findViewById(R.id.ll_myhomepage_sx);
        mLlOne = (LinearLayout) findViewById(R.id.ll_myhomepage_one);
        mLlTwo = (LinearLayout) findViewById(R.id.ll_myhomepage_two);
        mLlThree = (LinearLayout) findViewById(R.id.ll_myhomepage_three);
        mIvOne = (SimpleDraweeView) findViewById(R.id.iv_myhomepage_one);
        mIvTwo = (SimpleDraweeView) findViewById(R.id.iv_myhomepage_two);
        mIvThree = (SimpleDraweeView) findViewById(R.id.iv_myhomepage_three);
        mTvNameOne = (TextView) findViewById(R.id.tv_myhomepage_nameone);
        mTvNameTwo = (TextView) findViewById(R.id.tv_myhomepage_nametwo);
        mTvNameThree = (TextView) findViewById(R.id.tv_myhomepage_namethree);
        // BOTH turns on pull-down (reload first page) and pull-up (load next page).
        mScMyHomePage.setMode(PullToRefreshBase.Mode.BOTH);
        mScMyHomePage.scrollTo(0, 0);
        mScMyHomePage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 0. Its success branch clears mList before adding,
                // so the list then holds only the first page.
                page = 0;
                RequestParams parmas = new RequestParams();
                parmas.put("userId", mUserId);
                parmas.put("page", page);
                HttpUtil.post(ServerUrl.MAGAZINE_MINE_PUBLISH_URL, parmas, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("homepage_dbg", "mine publish url is failed " + responseString + " the type is 16843169");
                        // onRefreshComplete is called on failure as well as success, so the
                        // refresh indicator ends either way.
                        mScMyHomePage.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("homepage_dbg", "mine publish url is " + responseString + " the type is 16843169");
                        if (page == 0) {
                            mList.clear();
                        }
                        MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                        mList.addAll(obj.getData());
                        mAdapter.refreshList(mList);
                        mScMyHomePage.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and not rolled back on failure. The next
                // pull-up therefore asks for the page after it.
                page++;
                RequestParams parmas = new RequestParams();
                parmas.put("userId", mUserId);
                // Only pull-up sends a "type" parameter, using the android.R.attr.type constant as
                // its value.
                parmas.put("type", android.R.attr.type);
                parmas.put("page", page);
                HttpUtil.post(ServerUrl.MAGAZINE_MINE_PUBLISH_URL, parmas, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("homepage_dbg", "mine publish url is failed " + responseString + " the type is 16843169");
                        mScMyHomePage.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("homepage_dbg", "mine publish url is " + responseString + " the type is 16843169");
                        // Normally page is at least 1 here, so the new page is appended. If a
                        // pull-down reset page to 0 before this reply arrives, the list is cleared
                        // first.
                        if (page == 0) {
                            mList.clear();
                        }
                        MagazineObj obj = new Gson().fromJson(responseString, MagazineObj.class);
                        mList.addAll(obj.getData());
                        mAdapter.refreshList(mList);
                        mScMyHomePage.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Routes the back, follow, message and gift views to onClick, which switches on their ids.
     */
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvGz.setOnClickListener(this);
        mIvFsx.setOnClickListener(this);
        mIvSlw.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title:
                onBackPressed();
                break;
            case R.id.iv_myhomepage_gz:
                // Unfollow posts the stored relation id. Any successful HTTP reply switches the
                // button to the follow image and sets followed to false, without reading the reply
                // body.
                if (followed) {
                    Log.e("aaa", "---取消關注参数----->" + mGxId);
                    RequestParams params = new RequestParams();
                    params.put("id", mGxId);
                    HttpUtil.post(ServerUrl.URL_TOUSER_DELETE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("aaa", "----取消關注返回-------》" + responseString);
                            mIvGz.setImageResource(R.drawable.homepage_jgz);
                            followed = false;
                        }
                    });
                } else {
                    // Follow sends the logged-in id as fromUserId and the target as toUserId. On
                    // result 0 the new relation id is stored for a later unfollow. Otherwise the
                    // server's "msg" is shown in a toast and the state is unchanged.
                    RequestParams params = new RequestParams();
                    params.put("fromUserId", Utils.getUserInfo().getId());
                    params.put("toUserId", mUserId);
                    HttpUtil.post(ServerUrl.MAGAZINES_FOCUS_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("aaa", "关注返回 " + responseString);
                            try {
                                JSONObject jo1 = new JSONObject(responseString);
                                int result1 = jo1.getInt("result");
                                if (result1 == 0) {
                                    int id = jo1.getJSONObject("data").getInt("id");
                                    mGxId = String.valueOf(id);
                                    Toast.makeText(MyHomePageActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                                    mIvGz.setImageResource(R.drawable.homepage_ygz);
                                    followed = true;
                                } else {
                                    String msg = (String) jo1.get("msg");
                                    Toast.makeText(MyHomePageActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.iv_myhomepage_slw://赠送礼物
                viewGiftClick();
                break;
            case R.id.iv_myhomepage_fsx:
                // Opens private messaging with the target, passing its id as "touserid".
                Intent intent = new Intent(MyHomePageActivity.this, PrivacyMsgActivity.class);
                intent.putExtra("touserid", mUserId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Creates a new gift fragment on each click and adds it over android.R.id.content with the
     * bottom-in and bottom-out animations. Its arguments are the gift catalogue ("data") and the
     * target id ("userid"). gift_list is null if the catalogue has not loaded.
     */
    private void viewGiftClick() {
        ft = new NewGiftGiveFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        Bundle bundle = new Bundle();
        // The cast relies on gift_list being an ArrayList. Gson builds List fields as ArrayList by
        // default.
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) gift_list);
        bundle.putString("userid", mUserId);
        ft.setArguments(bundle);
        transaction.add(android.R.id.content, ft).commit();
    }

    @Override
    public void onBackPressed() {
        if (ft != null && ft.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.remove(ft).commit();
            ft = null;
        } else {
            super.onBackPressed();
        }
    }
}
