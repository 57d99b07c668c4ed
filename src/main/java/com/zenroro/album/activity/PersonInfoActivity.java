/*
 * Shows and edits the signed-in user's profile. Nickname, gender and birthday come from the cached
 * user JSON in shared preferences, and a server request then supplies the avatar. Tapping a row
 * opens the matching settings screen or a birthday dialog. Tapping the avatar row adds a picker
 * fragment, and its camera or gallery choice starts a chain of activity results: the system crop
 * action writes into a new JPEG, and that file is uploaded. After a successful upload the new
 * avatar is shown and a FiveEvent is posted on the default EventBus, and UserInfo objects arriving
 * on that bus refresh the three text rows.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.FiveEvent;
import com.zenroro.album.fragment.PersonBirthDialogFragment;
import com.zenroro.album.fragment.PhotoSelectedFragment;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改页面
 */
public class PersonInfoActivity extends SystemBarTintActivity implements View.OnClickListener {
    private View mNickNameLayout, mPwdLayout, mGenderLayout, mBirthdayLayout, mAddressLayout, mPhoneLayout, status_bar;
    private TextView nickName, birthday, gender;
    /**
     * Picker fragment currently added over the content view, or null once a callback has removed
     * it.
     */
    private PhotoSelectedFragment photoSelectedft;
    private RelativeLayout person_head_layout;
    private UserInfo userInfo;
    private SimpleDraweeView headImage;
    /**
     * Absolute path the camera is told to write the full photo to; set by takePhoto and
     * chooseAlbum, and read back only in the camera branch of onActivityResult as the crop source.
     */
    private String file_path;
    /**
     * Absolute path of the crop output, named just before cropping starts and checked for
     * existence before the upload.
     */
    private String file_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means UserInfo events can arrive for the whole life of
        // the screen; onDestroy unregisters to balance this, otherwise the bus would keep a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        String userinfo = SharePreferenceUtils.getInstance(this).getUserInfo();
        userInfo = (new Gson()).fromJson(userinfo, UserInfo.class);
        initHead();
        setTitleText("我的资料");
        initView();
        getData();
    }

    /**
     * Called for each UserInfo posted on the default bus; ThreadMode.MAIN delivers it on the main
     * thread, so the text views can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfo userInfo) {
        nickName.setText(userInfo.getUsername());
        gender.setText(userInfo.getGender());
        birthday.setText(userInfo.getBirthDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        status_bar = findViewById(R.id.status_bar_view);
        mNickNameLayout = findViewById(R.id.person_nickname_layout);
        mBirthdayLayout = findViewById(R.id.person_birth_layout);
        mGenderLayout = findViewById(R.id.person_sex_layout);
        mAddressLayout = findViewById(R.id.person_address_layout);
        mPwdLayout = findViewById(R.id.person_pwd_layout);
        mPhoneLayout = findViewById(R.id.person_phone_layout);
        nickName = (TextView) findViewById(R.id.nick_name_txt);
        birthday = (TextView) findViewById(R.id.birthday_txt);
        gender = (TextView) findViewById(R.id.sex_txt);
        person_head_layout = (RelativeLayout) findViewById(R.id.person_head_layout);
        headImage = (SimpleDraweeView) findViewById(R.id.person_img);
        // The cached user JSON is parsed again here, and the three text rows at the end of this
        // method are filled from this copy.
        String userinfo = SharePreferenceUtils.getInstance(this).getUserInfo();
        userInfo = (new Gson()).fromJson(userinfo, UserInfo.class);
        Log.e("aaa", "---ServerUrl.BASE_URL + userInfo.getUrl()---->"+ServerUrl.BASE_URL + userInfo.getUrl());
        mNickNameLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mPwdLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        person_head_layout.setOnClickListener(this);
        nickName.setText(userInfo.getUsername());
        birthday.setText(userInfo.getBirthDate());
        gender.setText(userInfo.getGender());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; the address and password rows, like nickname and
        // gender, open their own activities, while the birthday row opens a dialog fragment over
        // this screen.
        switch (v.getId()) {
            case R.id.person_head_layout:
                // A new picker is built on every avatar tap and added over android.R.id.content;
                // the camera and album callbacks both remove it first and then start their intent,
                // so the picker is gone before the external app opens.
                photoSelectedft = new PhotoSelectedFragment();
                photoSelectedft.setListener(new PhotoSelectedFragment.PhotoClickListener() {
                    @Override
                    public void onViewCameraClick() {
                        onViewCancelClick();
                        takePhoto();
                    }

                    @Override
                    public void onViewAlbumClick() {
                        onViewCancelClick();
                        chooseAlbum();
                    }

                    @Override
                    public void onViewCancelClick() {
                        // The null check makes removal happen once: after the field is cleared, a
                        // second cancel does nothing.
                        if (photoSelectedft != null) {
                            getSupportFragmentManager().beginTransaction().remove(photoSelectedft).commit();
                            photoSelectedft = null;
                        }
                    }
                });
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, photoSelectedft).commit();
                break;
            case R.id.person_nickname_layout:
                Intent intent = new Intent(this, NickNameSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.person_birth_layout:
                final PersonBirthDialogFragment ft1 = new PersonBirthDialogFragment();
                ft1.show(getSupportFragmentManager(), PersonBirthDialogFragment.class.getSimpleName());
                break;
            case R.id.person_sex_layout:
                Intent intent2 = new Intent(this, GenderSettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.person_address_layout:
                Intent intent4 = new Intent(this, PersonInfoAddressManageActivity.class);
                startActivity(intent4);
                break;
            case R.id.person_pwd_layout:
                Intent intent5 = new Intent(this, PersonInfoPwdSetttingActivity.class);
                startActivity(intent5);
                break;
        }
    }

    /**
     * Creates the Utils.path folder if needed, names the file after the current millisecond, and
     * passes its file URI as EXTRA_OUTPUT so the camera writes the full image there; the path is
     * kept in file_path for the crop step in onActivityResult.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Utils.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
        file_path = f.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PublishActivity.CAMERA_REQUEST_CODE);
    }

    /**
     * Also names a file in Utils.path, but the gallery branch of onActivityResult crops from the
     * picked content URI, not from file_path.
     */
    private void chooseAlbum() {
        File dir = new File(Utils.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
        file_path = f.getAbsolutePath();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PublishActivity.ALBUM_REQUEST_CODE);
    }

    /**
     * Starts the system crop action on fromData with return-data false, so the cropped JPEG is
     * written to savaDate instead of coming back as a bitmap; statue is the request code that
     * selects the next branch in onActivityResult.
     */
    private void doCenterCropBitmap(Uri fromData, Uri savaDate, int statue) {
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(fromData, "image/*");
        it.putExtra("crop", "true");
        it.putExtra(MediaStore.EXTRA_OUTPUT, savaDate);
        it.putExtra("return-data", false);
        it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        it.putExtra("noFaceDetection", true);
        startActivityForResult(it, statue);
    }

    /**
     * Sends the user id and the cropped file as a multipart POST while the inherited progress
     * dialog is shown; both callbacks dismiss it. If the file cannot be opened, the exception is
     * only printed and the request is still sent.
     */
    public void updateHeadImgRequest(File headImgFile) {
        dialog.show();
        RequestParams params = new RequestParams();
        try {
            params.put("id", userInfo.getId());
            params.put("uploadFile", headImgFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrl.URL_UPDATE_HEAD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(PersonInfoActivity.this, R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                Log.e("aaa", "---gggggggggg---->" + responseString);
                CodeObj obj = (new Gson()).fromJson(responseString, CodeObj.class);
                // Success means result 0 plus non-empty data, and data is treated as a path
                // appended to ServerUrl.BASE_URL; only then is the new avatar shown and FiveEvent
                // posted. Any other response changes nothing and shows no message.
                if (obj != null && obj.getResult() == 0) {
                    if (!TextUtils.isEmpty(obj.getData())) {
                        if (headImage != null) {
                            headImage.setImageURI(ServerUrl.BASE_URL + obj.getData());
                            FiveEvent fiveEvent = new FiveEvent("aa");
                            EventBus.getDefault().post(fiveEvent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from PublishActivity; the chain is camera or gallery, then the crop
        // with its own code, then the upload.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling at any step (camera, gallery or crop) ends the chain, and nothing is uploaded.
        if (resultCode == RESULT_CANCELED)
            return;
        //如果照片存在，则需要做中心裁剪
        switch (requestCode) {
            // Camera result: the photo is already at file_path, so only a new crop target is
            // named, and the crop is started with the camera crop code.
            case PublishActivity.CAMERA_REQUEST_CODE:
                try {
                    File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                    file_center = f.getAbsolutePath();
                    Uri from = Uri.fromFile(new File(file_path));
                    Uri save = Uri.fromFile(new File(file_center));
                    //对拍摄的照片做中心裁剪
                    doCenterCropBitmap(from, save, PublishActivity.CAMERA_CENTERCROP_REQUEST_CODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Gallery result: the source is the URI in the returned intent; a null intent would
            // throw here, and the catch only prints the exception.
            case PublishActivity.ALBUM_REQUEST_CODE:
                try {
                    File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                    file_center = f.getAbsolutePath();
                    //从图库选取照片做中心裁剪
                    Uri from = data.getData();
                    Uri save = Uri.fromFile(new File(file_center));
                    doCenterCropBitmap(from, save, PublishActivity.ALBUM_CENTERCROP_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both crop codes lead to the same upload, which runs only if the crop actually wrote
            // file_center.
            case PublishActivity.CAMERA_CENTERCROP_REQUEST_CODE:
            case PublishActivity.ALBUM_CENTERCROP_REQUEST_CODE:
                //中心裁剪操作结束 -> 上传
                try {
                    File file = new File(file_center);
                    if (file.exists()) {
                        updateHeadImgRequest(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fetches the profile by the id from Utils.getUserInfo and uses it only to load the avatar; a
     * failed request is ignored, and the avatar stays as the layout left it.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("uid", Utils.getUserInfo().getId());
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
                            String s = (String) data.get("username");
                            // isNull is true for a missing key and for JSON null, so the avatar is
                            // set only when the server sent a url value.
                            if (!data.isNull("url")) {
                                String url = (String) data.get("url");
                                headImage.setImageURI(ServerUrl.BASE_URL + url);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
