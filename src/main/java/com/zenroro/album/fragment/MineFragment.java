/*
 * Builds the profile tab. It reads the stored user record and the avatar link, wires each row to
 * its screen, and asks the server for the avatar, the follow and fan counts, the credit value and
 * the unread-message badge. Changing the avatar runs as a chain of activity results: the camera
 * (request 1) or the gallery (request 2) leads to a crop into a new file (request 3 or 4), and
 * that crop's result uploads the file. The fields file_path and file_center carry the chosen paths
 * between these steps. The fragment listens on the default EventBus from onCreate to onDestroy.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MessageActivity;
import com.zenroro.album.activity.MineConcernActivity;
import com.zenroro.album.activity.MineCreditActivity;
import com.zenroro.album.activity.MineFansActivity;
import com.zenroro.album.activity.MineGiftActivity;
import com.zenroro.album.activity.MyAlbumActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.PersonInfoActivity;
import com.zenroro.album.activity.SettingActivity;
import com.zenroro.album.eventbus.obj.FiveEvent;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MineUserNumObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.SPUtils;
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

public class MineFragment extends BaseFragment {

	private SimpleDraweeView userIcon = null;
	private TextView userNameTv = null;
	private String fileDir;
	/**
	 * Badge over the bell icon. It is shown when the server reports any unread message and hidden
	 * when the count is zero or less.
	 */
	private ImageView mIvCount;

	private ImageView notificationImg = null;

	private RelativeLayout concernLayout = null;
	private RelativeLayout cardLayout = null;
	private RelativeLayout fansLayout = null;
	private TextView concernTv = null;
	private TextView cardTv = null;
	private TextView fansTv = null;

	private RelativeLayout integralLayout = null;
	private RelativeLayout albumLayout = null;
	private RelativeLayout giftLayout = null;
	private RelativeLayout materialLayout = null;
	private RelativeLayout settingLayout = null;

	/**
	 * Parsed in initData from the JSON kept in shared preferences. The click handlers and onResume
	 * read its id.
	 */
	private UserInfo userInfo;
	/**
	 * Credit value from the latest counts reply. It stays null until that reply arrives and is
	 * passed unchanged to the credit screen.
	 */
	private String mineCredit = null;
	/**
	 * Shown while the avatar upload is in flight and dismissed in both upload callbacks.
	 */
	protected ProgressDialog dialog;

	/**
	 * The path to the image file
	 */
	private String file_path;
	/**
	 * Path of the crop output. It is set when the camera or gallery result arrives and read again
	 * when the crop result arrives.
	 */
	private String file_center;

	/**
	 * Sheet offering camera, gallery or cancel. It is non-null only while attached over the
	 * activity's content.
	 */
	private PhotoSelectedFragment photoSelectedft;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		dialog = new ProgressDialog(getContext());

		// initView must run first, because initData and getData both write into the views it looks
		// up.
		initView(view);
		initData();
		getData();
		return view;
	}

	/**
	 * 获取消息总数
	 */
	private void getMessageCount() {
		RequestParams params = new RequestParams();
		// The id comes from Utils.getUserInfo(), not from the userInfo field, so this can run
		// before initData.
		params.put("user_id", Utils.getUserInfo().getId());
		HttpUtil.post(ServerUrl.URL_MSGCOUNT, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("aaa", "---消息总数返回----->" + responseString);
				try {
					JSONObject jo = new JSONObject(responseString);

					int data = jo.getInt("data");
					// The integer "data" field drives the badge: {"data":3} shows it and
					// {"data":0} hides it. A failed request or an unparsable reply leaves the
					// badge as it was.
					if (data > 0) {
						mIvCount.setVisibility(View.VISIBLE);

					} else {
						mIvCount.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Registering here and unregistering in onDestroy keeps both subscriptions below active
		// for as long as the fragment exists, even while its view is hidden.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on every visibility change, including when the fragment becomes hidden.
		getMessageCount();
		getData();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserInfo userInfo) {
		// Only the shown name changes; the userInfo field keeps the record read in initData.
		userNameTv.setText(userInfo.getUsername());

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FiveEvent obj) {
		// Reloads the profile from the server, which may replace the avatar image.
		getData();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This relies on initData having set userInfo. The counts reload each time the fragment
		// resumes, for example after returning from the following or fans screens, and so does
		// the bell's badge, after returning from the messages. An empty id skips the requests.
		if (!TextUtils.isEmpty(userInfo.getId())) {
			getUserInfoNum(userInfo.getId());
			getMessageCount();
		}
	}

	private void initView(View view) {
		userIcon = (SimpleDraweeView) view.findViewById(R.id.mine_user_icon_img);
		userNameTv = (TextView) view.findViewById(R.id.mine_user_name_tv);

		notificationImg = (ImageView) view.findViewById(R.id.mine_notification_img);

		concernLayout = (RelativeLayout) view.findViewById(R.id.mine_concern_layout);
		cardLayout = (RelativeLayout) view.findViewById(R.id.mine_card_layout);
		fansLayout = (RelativeLayout) view.findViewById(R.id.mine_fans_layout);
		concernTv = (TextView) view.findViewById(R.id.mine_concern_num_tv);
		fansTv = (TextView) view.findViewById(R.id.mine_fans_num_tv);

		integralLayout = (RelativeLayout) view.findViewById(R.id.mine_integral_layout);
		albumLayout = (RelativeLayout) view.findViewById(R.id.mine_album_layout);
		giftLayout = (RelativeLayout) view.findViewById(R.id.mine_gift_layout);
		materialLayout = (RelativeLayout) view.findViewById(R.id.mine_material_layout);
		settingLayout = (RelativeLayout) view.findViewById(R.id.mine_setting_layout);
		mIvCount = (ImageView) view.findViewById(R.id.iv_mine_count);


		// Listeners are attached last, once every view they touch has been found.
		initClickListener();
	}

	private void initData() {
		fileDir = Utils.photo_dir + System.currentTimeMillis();
		Gson gson = new Gson();
		// Later code reads userInfo without a null check, so this expects preferences to hold a
		// parsable user record.
		userInfo = gson.fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);

		//获取SP中存的头像链接
		String headurl = (String) SPUtils.get(getActivity(), "headurl", "");
		Log.e("aaa", "---ServerUrl.BASE_URL + userInfo.getUrl()--->" + headurl);
		// With the empty default the avatar stays blank until getData's reply supplies a URL.
		userIcon.setImageURI(headurl);
		userNameTv.setText(userInfo.getUsername());

	}

	private void initClickListener() {
		// 头像点击事件
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 头像选择
				photoSelectedft = new PhotoSelectedFragment();
				photoSelectedft.setListener(new PhotoSelectedFragment.PhotoClickListener() {
					@Override
					public void onViewCameraClick() {
						// The sheet is removed before the camera starts, so it is no longer on
						// screen when the result comes back.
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
						// The null check turns a second dismissal into a no-op, because the
						// reference is cleared after removal.
						if (photoSelectedft != null) {
							getActivity().getSupportFragmentManager().beginTransaction().remove(photoSelectedft).commit();
							photoSelectedft = null;
						}
					}
				});
				// Adds the sheet on top of the whole activity content, not inside this fragment's
				// layout.
				getActivity().getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, photoSelectedft).commit();

			}
		});

		// 通知点击事件
		notificationImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
		});
		// 关注事件
		concernLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (userInfo != null) {
					intent.putExtra("userId", userInfo.getId());
					intent.setClass(context, MineConcernActivity.class);
				}
				startActivity(intent);
			}
		});
		// 个人主页事件
		cardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MyHomePageActivity.class);
				intent.putExtra("userId", userInfo.getId());
				// Tells the home-page screen which screen opened it.
				intent.putExtra("activityName","MineFragment");

				startActivity(intent);
			}
		});
		// 粉丝事件
		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (userInfo != null) {
					intent.putExtra("userId", userInfo.getId());
					intent.setClass(context, MineFansActivity.class);
				}
				startActivity(intent);
			}
		});
		// 积分事件
		integralLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), MineCreditActivity.class);
				intent.putExtra("userId", userInfo.getId());
				// This can still be null if the counts reply has not arrived yet.
				intent.putExtra("mineCredit", mineCredit);
				startActivity(intent);
			}
		});
		// 相册事件
		albumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MyAlbumActivity.class);
				startActivity(intent);
			}
		});
		// 礼物事件
		giftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), MineGiftActivity.class);
				intent.putExtra("userId", userInfo.getId());
				startActivity(intent);
			}
		});
		// 个人资料事件
		materialLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				startActivity(intent);
			}
		});
		// 设置事件
		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SettingActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void getUserInfoNum(String userId) {

		RequestParams params = new RequestParams();
		// Posts the id and, on success, fills the following and fan counts and keeps the credit
		// value for the credit screen.
		params.put("userId", userId);
		HttpUtil.post(ServerUrl.GET_MINE_USER_NUM, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// The application context is used so the toast does not depend on this fragment's
				// activity.
				Toast.makeText(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Log.e("aaa", "---fffffffffffff---->" + s);

				Gson gson = new Gson();
				MineUserNumObj obj = gson.fromJson(s, MineUserNumObj.class);
				// A null body or a missing data object leaves the previous counts on screen.
				if (obj != null) {
					if (obj.getData() != null) {
						concernTv.setText(obj.getData().getUser());
						fansTv.setText(obj.getData().getFans());
						mineCredit = obj.getData().getCredit();
					}

				}

			}

		});

	}

	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(Utils.path);
		// Creates the photo directory on first use so the camera has somewhere to write.
		if (!f.exists()) {
			f.mkdirs();
		}

		// The file name is the current time in milliseconds plus ".jpeg", which keeps successive
		// photos apart. file_path records it for the crop step.
		File dest = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
		file_path = dest.getAbsolutePath();
		Uri uri = Uri.fromFile(dest);
		// The camera writes the full image to this file URI, and its result comes back as request
		// 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1);
	}

	private void chooseAlbum() {
		File f = new File(Utils.path);
		if (!f.exists()) {
			f.mkdirs();
		}

		// The gallery result uses the picked image's URI rather than this path.
		File dest = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
		file_path = dest.getAbsolutePath();
		Intent chooseIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		chooseIntent.setType("image/*");
		// The picked image arrives as request 2, with its URI in the result's data.
		startActivityForResult(chooseIntent, 2);
	}

	private void doCenterCropBitmap(Uri origin, Uri dest, int RESULT) {
		// Asks a crop activity to read origin and write a JPEG to dest, not to return bitmap data.
		// RESULT is the request code: 3 after the camera and 4 after the gallery, and both are
		// handled the same way.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(origin, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, RESULT);
	}

	public void updateHeadImgRequest(File file) {
		// The dialog stays up until one of the two callbacks below dismisses it.
		dialog.show();

		RequestParams params = new RequestParams();
		try {
			params.put("id", userInfo.getId());
			params.put("uploadFile", file);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, the trace is printed and the request is still sent
			// without that part.
			e.printStackTrace();
		}
		HttpUtil.post(ServerUrl.URL_UPDATE_HEAD, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				dialog.dismiss();
				Toast.makeText(getContext(), R.string.network_failed, Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				dialog.dismiss();
				Log.e("aaa", "---gggggggggg---->" + s);

				Gson gson = new Gson();
				CodeObj obj = gson.fromJson(s, CodeObj.class);
				// Success means result 0 and a non-empty relative path. The avatar then loads from
				// BASE_URL followed by that path. Any other reply only closes the dialog.
				if (obj != null && obj.getResult() == 0) {
					if (!TextUtils.isEmpty(obj.getData())) {
						//修改头像成功
						if (userIcon != null) {
							userIcon.setImageURI(ServerUrl.BASE_URL + obj.getData());
						}
					}

				}

			}

		});

	}

	/**
	 * 获取个人信息
	 */


	private void getData() {
		RequestParams params = new RequestParams();
		// Uses the uid from Utils.getUserInfo(). Failures are ignored and keep the current avatar.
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

						// Only result 0 is used; any other value changes nothing.
						if (result == 0) {

							JSONObject data = jo1.getJSONObject("data");
							String s = (String) data.get("username");
							// Without a "url" key the avatar keeps its current image.
							if (data.has("url")) {
								String url = (String) data.get("url");
								userIcon.setImageURI(ServerUrl.BASE_URL + url);
							}


						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result except cancel continues, so cancelling the camera, the gallery or the crop
		// ends the chain without an upload.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				// 拍照返回，裁剪到新文件
				case 1:
					try {
						// The crop output gets its own time-named file, so the camera photo at
						// file_path stays intact as the crop input.
						File dest = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
						file_center = dest.getAbsolutePath();
						doCenterCropBitmap(Uri.fromFile(new File(file_path)), Uri.fromFile(new File(file_center)),
								3);
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				// 相册返回，裁剪到新文件
				case 2:
					try {
						File dest = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
						file_center = dest.getAbsolutePath();
						// data.getData() is the URI of the image picked from the gallery.
						doCenterCropBitmap(data.getData(), Uri.fromFile(new File(file_center)),
								4);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// 裁剪完成，上传头像
				case 3:
				case 4:
					try {
						// Requests 3 and 4 both upload the cropped file, but only if the crop
						// actually wrote it.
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
	}

}
