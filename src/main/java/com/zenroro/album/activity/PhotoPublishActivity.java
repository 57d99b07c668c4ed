/*
 * Shows a product choice screen driven by two server requests. The first request loads the
 * materials and sets aside the entry titled "缩略图" as the thumbnail. It then shows the first
 * material's image and title and requests that material's sizes and prices. The second request
 * fills the size, price and description texts from the first style returned. Two popups let the
 * user change the material, which fetches its styles again, or change the style. Submit passes the
 * chosen material, the style and the thumbnail to ThemeSelectedActivity.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.obj.PhotoPublishObj;
import com.zenroro.album.obj.PhotoPublishStyleObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.view.MagazineMaterialPopup;
import com.zenroro.album.view.MagazineSizePopup;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class PhotoPublishActivity extends BaseActivity implements View.OnClickListener, MagazineMaterialPopup.onItemClickListener, MagazineSizePopup.onItemClickListener {
    private SimpleDraweeView magazine_img;
    private TextView magazine_material;
    private TextView magazine_size;
    private TextView magazine_price;
    private TextView magezine_price_des;
    private Button submit;
    private Button cancel;
    /**
     * Holds the materials with thumbnail entries removed. Popup indexes refer to this list, so
     * positions in the popup and here must match.
     */
    private List<PhotoPublishObj.PhotoPublishItemObj> data;
    private int currentIndex = 0;
    /**
     * This is the index of currentStyle within styleData. It resets to 0 whenever a new style list
     * arrives.
     */
    private int currentStyleIndex = 0;
    private PhotoPublishObj.PhotoPublishItemObj currentData;
    private List<PhotoPublishStyleObj.PhotoPublishStyleItemObj> styleData;
    /**
     * This stays null if no entry carries the thumbnail title. It is passed to the next screen
     * either way.
     */
    private PhotoPublishObj.PhotoPublishItemObj thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_publish);
        initView();
        initData();

    }

    private void initData() {
        HttpUtil.post(ServerUrl.MAGAZINE_PHOTO_PUBLISH_LIST_URL, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("devtag", "the MAGAZINE_PHOTO_PUBLISH_LIST_URL failed response is " + responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devtag", "the MAGAZINE_PHOTO_PUBLISH_LIST_URL response is " + responseString);
                PhotoPublishObj mData = new Gson().fromJson(responseString, PhotoPublishObj.class);
                data = mData.getData();

                //移除缩略图
                for (int i = 0; i < data.size(); ) {
                    if ("缩略图".equals(data.get(i).getTitle())) {
                        thumbnail = data.get(i);
                        data.remove(i);
                    } else {
                        i++;
                    }
                }

                // With no materials left, nothing is shown and currentData stays null, so no style
                // request is made.
                if (data.size() > 0) {
                    currentIndex = 0;
                    currentData = data.get(currentIndex);
                    // The image URL is BASE_URL followed by the relative pic path from the
                    // response.
                    magazine_img.setImageURI(ServerUrl.BASE_URL + currentData.getPic());
                    magazine_material.setText(currentData.getTitle());
                    getSizeAndPriceByID(currentData.getId());
                }
            }
        });
    }

    /**
     * Fetches the styles for one material id. On success it replaces styleData and selects the
     * first style. An empty style list leaves the previous styleData, currentStyle and texts
     * unchanged. When several requests are pending, whichever callback runs last sets the shown
     * style.
     */
    private void getSizeAndPriceByID(String id) {
        Log.e("aaa", "-----id---->" + id);
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtil.post(ServerUrl.MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("devtag", "the MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL failed " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devtag", "the MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL " + responseString);
                PhotoPublishStyleObj mData = new Gson().fromJson(responseString, PhotoPublishStyleObj.class);
                if (mData.getData().size() > 0) {
                    currentStyleIndex = 0;
                    styleData = mData.getData();
                    currentStyle = styleData.get(currentStyleIndex);
                    magazine_size.setText(currentStyle.getStyle());
                    magazine_price.setText(currentStyle.getMoney());
                    magezine_price_des.setText(currentStyle.getContent());
                }
            }
        });
    }

    private void initView() {
        magazine_img = (SimpleDraweeView) findViewById(R.id.img);
        // The image view's width is 1.6 times its height.
        magazine_img.setAspectRatio(1.6f);
        magazine_material = (TextView) findViewById(R.id.magazine_material_txt);
        magazine_size = (TextView) findViewById(R.id.magazine_size_txt);
        magazine_price = (TextView) findViewById(R.id.magazine_price_txt);
        magezine_price_des = (TextView) findViewById(R.id.magazine_price_des);
        submit = (Button) findViewById(R.id.submit);
        cancel = (Button) findViewById(R.id.cancel);


        magazine_material.setOnClickListener(this);
        magazine_size.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magazine_material_txt:
                // The popup is as wide as the row holding the material text. It receives
                // currentIndex so it can mark the current choice, and it drops down from that row.
                MagazineMaterialPopup popup = new MagazineMaterialPopup(this, data,
                        ((ViewGroup) magazine_material.getParent()).getWidth(), currentIndex);
                popup.setListener(this);
                popup.showAsDropDown((View) magazine_material.getParent(), 0, 0);
                break;
            case R.id.magazine_size_txt:
                // This mirrors the material popup, using styleData and currentStyleIndex.
                // styleData is only set after a style response has arrived.
                MagazineSizePopup popup2 = new MagazineSizePopup(this, styleData,
                        ((ViewGroup) magazine_size.getParent()).getWidth(), currentStyleIndex);
                popup2.setListener(this);
                popup2.showAsDropDown((View) magazine_size.getParent(), 0, 0);
                break;
            case R.id.submit:
                startThemeActivity();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Set both by the style response and by the style popup, and read when the next screen starts.
     */
    private PhotoPublishStyleObj.PhotoPublishStyleItemObj currentStyle;

    private void startThemeActivity() {

        Intent intent = new Intent(this, ThemeSelectedActivity.class);
        // The three objects travel as intent extras under the keys "data", "style" and
        // "thumbnail", so the receiving screen must read those exact keys.
        intent.putExtra("data", currentData);
        intent.putExtra("style", currentStyle);
        intent.putExtra("thumbnail", thumbnail);
        startActivity(intent);
    }


    /**
     * Reads the chosen material from this.data at index rather than from the parameter. Until the
     * new style response arrives, the size and price texts still show the previous material's
     * style.
     */
    @Override
    public void onItemClick(int index, PhotoPublishObj.PhotoPublishItemObj data) {
        currentData = this.data.get(index);
        currentIndex = index;
        getSizeAndPriceByID(currentData.getId());
        magazine_material.setText(currentData.getTitle());
        magazine_img.setImageURI(ServerUrl.BASE_URL + currentData.getPic());
    }


    @Override
    public void onItemClick(int index, PhotoPublishStyleObj.PhotoPublishStyleItemObj data) {

        // Takes the style from styleData at the popup's index, so the popup must have been built
        // from this same list.
        currentStyle = styleData.get(index);
        currentStyleIndex = index;
        magazine_size.setText(currentStyle.getStyle());
        magazine_price.setText(currentStyle.getMoney());
        magezine_price_des.setText(currentStyle.getContent());

    }
}
