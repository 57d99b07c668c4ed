/*
 * Lets the user pick a theme for a chosen style, preview its thumbnails, then open
 * ThemeMakeActivity with the picked theme's pictures. onCreate reads the data, style and thumbnail
 * extras and builds both lists in initView. getSizeAndPriceByID then posts the thumbnail id, and
 * for each returned item initData loads the theme list for the style. The two adapters share list
 * and thumb_data with this activity, and both lists are refilled in place. currentIndex selects
 * which theme's comma-separated pic string fills the thumbnails.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.ThemeThumbSelectedAdapter;
import com.zenroro.album.adapter.ThemeTitleSelectedAdapter;
import com.zenroro.album.obj.PhotoPublishObj;
import com.zenroro.album.obj.PhotoPublishStyleObj;
import com.zenroro.album.obj.ThemeSelectedObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class ThemeSelectedActivity extends SystemBarTintActivity implements View.OnClickListener, ThemeTitleSelectedAdapter.onViewClickListener {

    private PhotoPublishObj.PhotoPublishItemObj data;
    private PhotoPublishStyleObj.PhotoPublishStyleItemObj style;
    private RelativeLayout submit;
    private TwoWayView list_title;
    private ThemeTitleSelectedAdapter titleSelectedAdapter;
    /**
     * Index of the selected theme in list; it starts at 0 and is changed only by onViewClick.
     */
    private int currentIndex = 0;
    private List<ThemeSelectedObj.ThemeSelectedItemObj> list;
    private TwoWayView list_thumb;
    private List<String> thumb_data;
    private ThemeThumbSelectedAdapter thumbSelectedAdapter;
    private PhotoPublishObj.PhotoPublishItemObj thumbnail;
    private String substring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate; style is needed by initData and submit, and
        // thumbnail by getSizeAndPriceByID.
        data = getIntent().getParcelableExtra("data");
        style = getIntent().getParcelableExtra("style");
        thumbnail = getIntent().getParcelableExtra("thumbnail");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selected);
        initHead();
        setTitleText("主题选择");
        initView();
        // Runs after initView, so list, thumb_data and their adapters exist before any response
        // arrives.
        getSizeAndPriceByID();
    }

    /**
     * Posts the thumbnail id, then calls initData once per returned style item. N items mean N
     * theme requests for the same size, each putting its themes in place of list.
     */
    private void getSizeAndPriceByID() {
        RequestParams params = new RequestParams();
        if (thumbnail != null) {
            params.put("id", thumbnail.getId());
        }
        HttpUtil.post(ServerUrl.MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("albumdev", "the MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL failed " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("albumdev", "the MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL " + responseString);
                PhotoPublishStyleObj photoPublishStyleObj = new Gson().fromJson(responseString, PhotoPublishStyleObj.class);
                // An empty data list starts no theme request, so both lists stay empty.
                if (photoPublishStyleObj.getData().size() > 0) {
                    List<PhotoPublishStyleObj.PhotoPublishStyleItemObj> data = photoPublishStyleObj.getData();
                    for (int i = 0; i < data.size(); i++) {
                        String id = data.get(i).getId();
                        initData(id);
                    }
                }
            }
        });
    }

    private void initData(String id) {
        RequestParams params = new RequestParams();
        // The request is keyed by the style's id; the id argument appears only in the log line
        // below.
        params.put("catagoryId", style.getId());
        Log.e("albumdev", "the data id " + thumbnail.getId());
        Log.e("aaa", "--------->" + ServerUrl.BASE_URL + "Content/list?catagoryId=" + id);
        HttpUtil.post(ServerUrl.MAGAZINE_THEME_LIST_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("albumdev", "the MAGAZINE_THEME_LIST_URL failed response is " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("albumdev", "the MAGAZINE_THEME_LIST_URL response is " + responseString);
                Log.e("albumdev", "the MAGAZINE_THEME_LIST_URL response is " + responseString);
                ThemeSelectedObj themeSelectedObj = new Gson().fromJson(responseString, ThemeSelectedObj.class);
                // list is refilled in place, so repeated answers do not add the themes twice. It
                // is the same object held by titleSelectedAdapter.
                list.clear();
                list.addAll(themeSelectedObj.getData());
                if (list.size() != 0) {
                    titleSelectedAdapter.refreshList(list);
                    // The selected theme's pic is a comma-separated string; for example,
                    // "a.jpg,b.jpg" gives two thumbnails. currentIndex must still be within the
                    // refilled list, or get throws.
                    String pic = list.get(currentIndex).getPic();
                    String[] split = pic.split(",");
                    thumb_data.clear();
                    thumb_data.addAll(Arrays.asList(split));
                    thumbSelectedAdapter.refreshList(thumb_data);
                }
            }
        });
    }

    private void initView() {
        submit = (RelativeLayout) findViewById(R.id.submit);
        list_title = (TwoWayView) findViewById(R.id.list_title);
        list_thumb = (TwoWayView) findViewById(R.id.list_thumb);
        //设置固定大小
        list_title.setHasFixedSize(true);
        list_thumb.setHasFixedSize(true);
        //设置排列方向
        list_title.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        list_thumb.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        // White 10dp dividers separate the thumbnails.
        list_thumb.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(Utils.dp2px(this, 10)).color(Color.WHITE).build());
        // Both lists are handed to the adapters here and are later only cleared and refilled,
        // never replaced.
        list = new ArrayList<>();
        titleSelectedAdapter = new ThemeTitleSelectedAdapter(this, list, currentIndex);
        list_title.setAdapter(titleSelectedAdapter);
        titleSelectedAdapter.setListener(this);
        thumb_data = new ArrayList<>();
        thumbSelectedAdapter = new ThemeThumbSelectedAdapter(this, thumb_data);
        list_thumb.setAdapter(thumbSelectedAdapter);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                RequestParams params = new RequestParams();
                // Without a style, no catagoryId is sent.
                if (style != null) {
                    params.put("catagoryId", style.getId());
                    Log.e("albumdev", "the data id " + style.getId());
                    Log.e("aaa", "----确定------>" + ServerUrl.BASE_URL + "Content/list?catagoryId=" + style.getId());
                }
                HttpUtil.post(ServerUrl.MAGAZINE_THEME_LIST_URL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("albumdev", "the MAGAZINE_THEME_LIST_URL failed response is " + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("albumdev", "the MAGAZINE_THEME_LIST_URL response is " + responseString);
                        ThemeSelectedObj themeSelectedObj = new Gson().fromJson(responseString, ThemeSelectedObj.class);
                        // The pic comes from this fresh response at currentIndex, not from list,
                        // so the response must list themes in the same order as the titles shown.
                        String pic = themeSelectedObj.getData().get(currentIndex).getPic();
                        Log.e("aaa", "-------the MAGAZINE_THEME_LIST_URL response is--------------- " + responseString);
                        Intent intent = new Intent(ThemeSelectedActivity.this, ThemeMakeActivity.class);
                        intent.putExtra("style", style);
                        intent.putExtra("data", pic);
                        startActivity(intent);
                    }
                });

                break;
        }
    }


    @Override
    public void onViewClick(int position) {
        // Rebuilds the thumbnails from the already loaded list without a request; position comes
        // from the title adapter's callback.
        currentIndex = position;
        titleSelectedAdapter.refreshIndex(currentIndex);
        String pic = list.get(currentIndex).getPic();
        String[] split = pic.split(",");
        thumb_data.clear();
        thumb_data.addAll(Arrays.asList(split));
        thumbSelectedAdapter.refreshList(thumb_data);
    }


}
