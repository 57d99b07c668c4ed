/*
 * Lets the user pick up to six photos and a topic, write a text, and upload them as one multipart
 * post. Four start-up requests and setup steps run from onCreate: views and adapters are built,
 * hot topics fill the grid, and server titles relabel the type buttons. A photo slot tap opens
 * PhotoSelectedFragment; its camera or album choice starts an activity whose result is passed to
 * the system crop. The cropped file is compressed into the tapped slot of pathArrays. Publishing
 * reads the text, the non-empty paths and the checked button's tag. On success it broadcasts an
 * EventBus event and closes.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.PublisGridAdapter;
import com.zenroro.album.adapter.PublishPhotoAdapter;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.fragment.PhotoSelectedFragment;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.Title;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.MyGridView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends SystemBarTintActivity implements PublishPhotoAdapter.onViewClickListener,
        PhotoSelectedFragment.PhotoClickListener,AdapterView.OnItemClickListener, View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * 相机请求码
     */
    public final static int CAMERA_REQUEST_CODE = 1;

    /**
     * 相册请求码
     */
    public final static int ALBUM_REQUEST_CODE = 2;

    /**
     * 相机裁剪
     */
    public final static int CAMERA_CENTERCROP_REQUEST_CODE = 3;

    /**
     * 相册裁剪
     */
    public final static int ALBUM_CENTERCROP_REQUEST_CODE = 4;

    /**
     * Text of the last tapped hot topic, copied into the content box.
     */
    private String mHot;
    private RadioButton mRbTravel;
    private RadioButton mRbLife;
    private RadioButton mRbPhoto;
    private RadioButton mRbStudy;

    /**
     * 照片选择列表适配器
     */
    private PublishPhotoAdapter photoAdapter;

    /**
     * 发布照片
     */
    private List<String> pathArrays = new ArrayList<String>();

    /**
     * 图片选择Fragment
     */
    private PhotoSelectedFragment ft;

    /**
     * 选择的第几个图片
     */
    private int index;

    /**
     * 原图或者矩形裁剪照片地址
     */
    private String file_path;

    /**
     * 中心裁剪照片地址
     */
    private String file_center;

    private RecyclerView list;
    private RadioGroup group;

    private Button btnPublish;
    private EditText content;
    private MyGridView mGrid;
    private PublisGridAdapter adapter;
    private List<MagazineItemObj> data;
    // 热门话题
    private List<String> data1 = new ArrayList<String>();
    private View status_bar;
    /**
     * Initial highlighted position handed to the topic grid adapter; 0 selects the first topic.
     */
    private int index_topic = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initHead();
        setTitleText("发布");
        initView();
        initData();
        getTitles();
        // 相机或裁剪界面打开时本界面可能被重建，照片地址从保存的状态中取回
        if (savedInstanceState != null) {
            file_path = savedInstanceState.getString("file_path");
            file_center = savedInstanceState.getString("file_center");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both crop paths are saved because the camera or crop screen can outlive this activity,
        // and onActivityResult still needs them to find and delete the temporary files.
        super.onSaveInstanceState(outState);
        outState.putString("file_path", file_path);
        outState.putString("file_center", file_center);
    }

    /**
     * 获取标题
     */

    private void getTitles() {
        RequestParams params = new RequestParams();
        // Failures are ignored, so the radio buttons keep their layout labels when the request
        // fails.
        HttpUtil.get(ServerUrl.titleUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("aaa","----标题----->"+s);
                if(!TextUtils.isEmpty(s)){
                    Gson gson = new Gson();
                    Title title = gson.fromJson(s, Title.class);
                    int code = title.getResult();
                    // Only result 0 counts as success; any other code leaves the labels untouched.
                    if(code == 0){
                        List<Title.DataBean> list = title.getData();
                        if(list!=null && list.size() > 0){
                            // Titles map to the buttons in order, travel, life, photo, study. For
                            // example, a three-item list relabels the first three and leaves the
                            // study button with its layout text.
                            if(list.size()==1){
                                mRbTravel.setText(list.get(0).getTitle());
                            }
                            if(list.size()==2){
                                mRbTravel.setText(list.get(0).getTitle());
                                mRbLife.setText(list.get(1).getTitle());
                            }
                            if(list.size()==3){
                                mRbTravel.setText(list.get(0).getTitle());
                                mRbLife.setText(list.get(1).getTitle());
                                mRbPhoto.setText(list.get(2).getTitle());
                            }
                            if(list.size()==4){
                                mRbTravel.setText(list.get(0).getTitle());
                                mRbLife.setText(list.get(1).getTitle());
                                mRbPhoto.setText(list.get(2).getTitle());
                                mRbStudy.setText(list.get(3).getTitle());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取热门话题
     */

    private void initData() {
        // 话题内容
        String url = ServerUrl.HOT_TOPIC_SEARCH_URL;
        RequestParams parmas = new RequestParams();
        // Only the first page of hot topics is requested.
        parmas.put("page", 1); //获取该标签的第几页
        HttpUtil.post(url, parmas, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("publish", "--发布--the response is " + responseString);
                try {
                    JSONObject jo1 = new JSONObject(responseString);
                    int result = jo1.getInt("result");
                    if (result == 0) {
                        JSONArray ja1 = jo1.getJSONArray("data");
                        // Each array element is cast straight to String, so the data array is
                        // expected to hold plain strings.
                        for (int i = 0; i < ja1.length(); i++) {// 遍历存取数据
                            String topic = (String) ja1.get(i);
                            data1.add(topic);
                        }
                        // The grid shows at most six topics. Ten returned topics, for example, are
                        // cut to the first six before the adapter refresh.
                        if(data1.size()>6){
                            data1 = data1.subList(0,6);
                        }
                        adapter.refreshList(data1);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化列表布局控件
     */
    private void initView() {
        // Runs before initData and getTitles, which use adapter and the radio buttons inside their
        // callbacks.
        mGrid = (MyGridView) findViewById(R.id.grid_hot_topic);
        list = (RecyclerView) findViewById(R.id.list);
        btnPublish = (Button) findViewById(R.id.btn_publish);
        group = (RadioGroup) findViewById(R.id.group);
        content = (EditText) findViewById(R.id.content);
        mRbTravel = (RadioButton) findViewById(R.id.travel_lable);
        mRbLife = (RadioButton) findViewById(R.id.life_lable);
        mRbPhoto = (RadioButton) findViewById(R.id.photo_lable);
        mRbStudy = (RadioButton) findViewById(R.id.study_lable);
        // Puts the cursor after any preset text so typing appends.
        content.setSelection(content.getText().length());
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("aaa", "----hasFocus---->" + hasFocus);

            }
        });
        // Adds 15dp white gaps between photos in the horizontal list.
        list.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(Utils.dp2px(this, 15)).color(Color.WHITE).build());
        status_bar = findViewById(R.id.status_bar_view);
        // The placeholder view's height is set to the real status bar height reported by
        // SystemBarTintManager, so content starts below the tinted bar.
        ViewGroup.LayoutParams layoutParams = status_bar.getLayoutParams();
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
        int statusBarHeight = config.getStatusBarHeight();
        layoutParams.height = statusBarHeight;
        data = new ArrayList<MagazineItemObj>();
        adapter = new PublisGridAdapter(this, data1,index_topic);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(this);
        btnPublish.setOnClickListener(this);
        group.setOnCheckedChangeListener(this);
        // 照片选择list
        pathArrays.add("");
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        photoAdapter = new PublishPhotoAdapter(this, pathArrays);
        list.setAdapter(photoAdapter);
        photoAdapter.setListener(this);

    }

    /**
     * 监听回退键
     */
    @Override
    public void onBackPressed() {
        // While the photo picker fragment is attached, back is handed to it instead of leaving the
        // screen.
        if (ft != null) {
            ft.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewClick(String item, int index) {
        KeyboardUtils.hideSoftInput(this);
        // A second tap while the picker is open is ignored, so only one fragment is added and
        // index keeps the first tapped slot.
        if (ft == null) {
            ft = new PhotoSelectedFragment();
            ft.setListener(this);
            // Remembers which slot the finished crop should replace in onActivityResult.
            this.index = index;
            // Added over the whole window content so the picker covers this screen.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ft).commit();
        }
    }

    @Override
    public void onViewCameraClick() {
        // The picker is removed before the camera starts, so back from the camera returns to this
        // screen.
        onViewCancelClick();
        takePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel is processed, so backing out of camera, picker or crop
        // leaves pathArrays as it was.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The crop output gets its own new timestamped file, separate from the camera
                    // file in file_path.
                    File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                    file_center = f.getAbsolutePath();
                    // The camera wrote its image to file_path (set in takePhoto), so that file is
                    // the crop source.
                    doCenterCropBitmap(Uri.fromFile(new File(file_path)), Uri.fromFile(new File(file_center)), CAMERA_CENTERCROP_REQUEST_CODE);
                    break;
                case ALBUM_REQUEST_CODE:
                    File f1 = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                    file_center = f1.getAbsolutePath();
                    // The album returns the picked image as a Uri in the result intent; it is
                    // cropped directly from there.
                    doCenterCropBitmap(data.getData(), Uri.fromFile(new File(file_center)), ALBUM_CENTERCROP_REQUEST_CODE);
                    break;
                case CAMERA_CENTERCROP_REQUEST_CODE:
                case ALBUM_CENTERCROP_REQUEST_CODE:
                    /*
                      图片压缩
					 */
                    String path = Utils.compress2SmallFile(file_center);
                    /*
					  删除文件
					 */
                    File f2 = new File(file_path);
                    // Both temporary files go once the compressed copy exists. For album picks
                    // file_path was never written, so only the crop file is found.
                    if (f2.exists()) {
                        f2.delete();
                    }
                    File f3 = new File(file_center);
                    if (f3.exists()) {
                        f3.delete();
                    }
					/*
					  设置正式图片地址
					 */
                    pathArrays.remove(index);
                    // The compressed path replaces the tapped slot, whether that was the empty
                    // trailing slot or an earlier photo being redone.
                    pathArrays.add(index, path);
                    // A new empty slot is added only when the last slot was filled and fewer than
                    // six remain. Example: [a,b,""] with index 2 becomes [a,b,c,""]. Filling index
                    // 5 of six slots adds none, capping the list at six photos.
                    if ((index + 1) == pathArrays.size()) {
                        if (pathArrays.size() < 6) {
                            pathArrays.add("");
                        }
                    }
                    photoAdapter.refreshList(pathArrays);
            }
        }
    }

    /**
     * 系统中心裁剪
     * @param source
     * @param dst
     * @param requestCode
     */
    private void doCenterCropBitmap(Uri source, Uri dst, int requestCode) {
        // Uses the system crop action; the result comes back through onActivityResult under the
        // given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", dst);
        // With return-data false the crop writes to dst instead of returning a bitmap, so
        // onActivityResult reads the image from file_center.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera saves a full-size image to file_path, which must be set before the activity
        // starts so the crop step can read it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Utils.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
        file_path = f.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 从相册选择
     */
    @Override
    public void onViewAlbumClick() {
        onViewCancelClick();
        chooseAlbum();
    }

    /**
     * 选择相册图片
     */
    private void chooseAlbum() {
        // Creates the image directory that the later crop output in file_center is written into.
        File dir = new File(Utils.path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // file_path gets a fresh name here that nothing writes, so the delete after cropping finds
        // no file for album picks.
        File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
        file_path = f.getAbsolutePath();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 取消选择照片
     */
    @Override
    public void onViewCancelClick() {
        if (ft != null) {
            // Removing the fragment and clearing ft lets back and the next slot tap behave as with
            // no picker open.
            getSupportFragmentManager().beginTransaction().remove(ft).commit();
            ft = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped grid position, copies that topic into the content box, and tells the
        // adapter which item to highlight.
        index = position;
        mHot = data1.get(index);
        content.setText(mHot);
        content.setSelection(content.getText().length());
        adapter.setIndex(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                publishMagazine();
                break;

        }
    }

    /**
     * 发布杂志接口
     */
    private void publishMagazine() {
        // Publishing needs text first and at least one photo; each missing input shows its own
        // toast and sends nothing.
        if (TextUtils.isEmpty(content.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.info_miss, Toast.LENGTH_LONG).show();
        } else {
            List<File> files = new ArrayList<File>();
            // Empty placeholder paths are skipped, so [a,b,""] uploads two files.
            for(int index = 0; index < pathArrays.size(); index++){
                if (!TextUtils.isEmpty(pathArrays.get(index))) {
                    files.add(new File(pathArrays.get(index)));
                }
            }
            if (files.size() == 0) {
                Toast.makeText(getApplicationContext(), "请选择杂志的图片", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Log.e("aaa","---files---->"+files.toString());
                    Gson gson = new Gson();
                    UserInfo userinfo = gson.fromJson(SharePreferenceUtils.getInstance(this).getUserInfo(), UserInfo.class);
                    // 获取选中的类型
                    View rb = findViewById(group.getCheckedRadioButtonId());
                    // The upload type is the tag of the checked radio button, not its
                    // server-supplied label.
                    String type = (String) rb.getTag();
                    Log.e("ccc","------type---->"+type);
                    RequestParams params = new RequestParams();
                    String url = ServerUrl.MAGAZINE_PUBLISH_URL;
                    params.put("magazinetextcontent", content.getText().toString());
                    params.put("type", type);
                    // The author fields come from the user info JSON stored in shared preferences.
                    params.put("userId", userinfo.getId());
                    params.put("url", userinfo.getUrl());
                    params.put("username", userinfo.getUsername());
                    // 多图片
                    params.put("uploadFile", files.toArray(new File[files.size()]));

                    // Forces a multipart body so the file array is sent as uploaded parts.
                    params.setForceMultipartEntityContentType(true);
                    dialog.setMessage("正在发布杂志...");
                    HttpUtil.post(url, params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            dialog.dismiss();
                            Log.e("publish", "the publish url failed " + responseString);
                            Toast.makeText(getApplicationContext(),
                                    "发布失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            dialog.dismiss();
                            Log.e("publish", "the publish url " + responseString);
                            Gson gson = new Gson();
                            CodeObj obj = gson.fromJson(responseString, CodeObj.class);
                            // The response is parsed as CodeObj; result 0 means published, any
                            // other value shows the server's msg and keeps the screen open.
                            if (obj.getResult() == 0) {
                                Toast.makeText(getApplicationContext(),
                                        "发布成功", Toast.LENGTH_LONG).show();
                                //发布成功后发送事件
                                MagazinePublishEventBusObj eventbusObj = new MagazinePublishEventBusObj();
                                // Posted before finish so other screens listening for
                                // MagazinePublishEventBusObj can refresh with the new magazine.
                                EventBus.getDefault().post(eventbusObj);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        obj.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
    }

}
