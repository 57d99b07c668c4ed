/*
 * Builds a multi-page themed photo album from an intent-supplied style and a comma-separated
 * picture list, storing pages as JPEGs in a fresh timestamped folder where the style is also
 * written as JSON. A cover dialog first makes the user take or pick a cover image, which goes
 * through the system crop action, is compressed and copied in as cover.jpeg; until then isCover
 * blocks most buttons. Each save click has PhotoMakeFragment render the current page, records its
 * path in info's file list and loads the next picture. Once every picture is saved, the info is
 * persisted and a popup takes an album name, writes greenDAO Cover and MyAlbum rows, opens
 * MyAlbumActivity and can share the first image. EventBus page updates rewrite the non-cover
 * entries of that same file list.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.zenroro.album.AlbumApplication;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.PageUpdateEventBusObj;
import com.zenroro.album.fragment.PhotoCoverDialogFragment;
import com.zenroro.album.fragment.PhotoMakeFragment;
import com.zenroro.album.fragment.PhotoSelectedFragment;
import com.zenroro.album.fragment.PreViewFragment;
import com.zenroro.album.gen.CoverDao;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.obj.PhotoPublishStyleObj;
import com.zenroro.album.obj.PhotoSaveInfoObj;
import com.zenroro.album.obj.ThemeSelectedObj;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.PhotoPasterView;
import com.zenroro.album.view.PhotoTextView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Implements the cover dialog callbacks (cancle, confirm) and the photo source callbacks (camera,
 * album, cancel), so this activity drives both dialogs.
 */
public class ThemeMakeActivity extends BaseActivity implements View.OnClickListener,
		PhotoCoverDialogFragment.ViewOnclickListener,PhotoSelectedFragment.PhotoClickListener{
	
	/**
	 * The page currently being edited; it is replaced by a new instance each time a save advances
	 * to the next picture, so overlays always go to the visible page.
	 */
	private PhotoMakeFragment photoMakeft;
	
	/**
	 * Output path of the crop step; it is deleted after the crop result has been compressed.
	 */
	private String file_center;
	/**
	 * Each request code routes a result in onActivityResult; the two CENTERCROP codes mark crop
	 * results, whose handling is shared.
	 */
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int ALBUM_REQUEST_CODE = 2;
	public static final int CAMERA_CENTERCROP_REQUEST_CODE = 3;
	public static final int ALBUM_CENTERCROP_REQUEST_CODE = 4;
	public static final int PHOTO_TXT_ADD_REQUEST_CODE = 5;
	public static final int PASTE_ADD_REQUEST_CODE = 6;
	private PhotoSelectedFragment photoSelectedft;
	private View statusBarView;
	/**
	 * Target path handed to the camera; the crop-result handling deletes this file if it exists.
	 */
	private String file_path;
	/**
	 * The cover dialog; set to null once confirm dismisses it.
	 */
	private PhotoCoverDialogFragment ft;
	/**
	 * One entry per album page, in order; its size sets how many saves occur before the album is
	 * finished.
	 */
	private List<String>pic;
	private LinearLayout previewLayout;
	private String fileDir;
	/**
	 * Collects page file paths in display order, with cover.jpeg first once it is chosen; this
	 * list feeds preview, page reordering, persistence and the database rows.
	 */
	private PhotoSaveInfoObj info ;
	/**
	 * Count of saved pages. Equal to pic.size() means all pages are done but not yet persisted;
	 * one past it means saveTheme already ran.
	 */
	private int index = 0;
	/**
	 * True until the cover image has been copied into fileDir. While true, onClick reopens the
	 * cover dialog instead of acting.
	 */
	private boolean isCover;
	private LinearLayout belowPhotoLayout;
	private LinearLayout abovePhotoLayout;
	private LinearLayout createPhotoLayout;
	private LinearLayout savePhotoLayout;
	private LinearLayout cancelLayout;
	private ImageView backTitle;
	private LinearLayout photoSelectedLayout;
	private LinearLayout txtSelectedLayout;
	private LinearLayout pasterViewLayout;
	private LinearLayout pageViewLayout;
	/**
	 * Filled with this user's existing album names when the name is confirmed, for the duplicate
	 * check.
	 */
	private List<String> listName = new ArrayList<String>();
	private IWXAPI api;
	private PhotoPublishStyleObj.PhotoPublishStyleItemObj style;
	/**
	 * The style's money string without its first character; stored as the cover's price.
	 */
	private String mSubstring;
	private List<ThemeSelectedObj.ThemeSelectedItemObj>data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The style and data extras are read before super.onCreate, so both must be present or the
		// lines below fail.
		style = getIntent().getParcelableExtra("style");
		String data = getIntent().getStringExtra("data");
		Log.e("aaa", "-----style.toString()----->" + style.toString());
		String money = style.getMoney();
		// substring(1) needs at least one character; for example "X12" gives "12".
		mSubstring = money.substring(1);
		// Registered here and unregistered in onDestroy, so OnEvent receives page updates for the
		// activity's whole lifetime.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_make);
		// Each comma-separated entry becomes one page; "a,b,c" gives three pages. The list from
		// Arrays.asList is fixed-size and only read.
		pic = Arrays.asList(data.split(","));
		initView();
		// A timestamp suffix gives every session its own directory, so page files such as 0.jpeg
		// never collide across albums.
		fileDir = Utils.photo_dir+System.currentTimeMillis();
		File f = new File(fileDir);
		if(!f.exists()) {
			f.mkdirs();
		}
		info = new PhotoSaveInfoObj();
		// Must run after fileDir and info are set, because it writes into fileDir and sets info's
		// description.
		saveStyleInfo();
		isCover = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Keeps only entries whose lowercased path contains "cover", then appends the new page order.
	 * For example [cover.jpeg, 0.jpeg, 1.jpeg] with obj.list [1.jpeg, 0.jpeg] becomes [cover.jpeg,
	 * 1.jpeg, 0.jpeg]. The counter advances only when an entry is kept, because remove shifts
	 * later entries down.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnEvent(PageUpdateEventBusObj obj) {
		List<String> fileList = info.getFileList();
		for(int i = 0;i<fileList.size();) {
			String s = fileList.get(i);
			if(!s.toLowerCase().contains("cover")) {
				fileList.remove(i);
			}else{
				i++;
			}
		}
		for(int j =0;j<obj.list.size();j++) {
			fileList.add(obj.list.get(j));
		}
	}

	/**
	 * Writes the style as JSON to theme_serial in fileDir, overwriting any previous content, and
	 * stores the same JSON as info's description. An IOException is only printed; the finally
	 * block still closes the writer.
	 */
	private void saveStyleInfo() {
		BufferedWriter writer = null;
		try {
			File f = new File(fileDir,"theme_serial");
			if(!f.exists()) {
				f.createNewFile();
			}
			writer = new BufferedWriter(new FileWriter(f));
			writer.write(new Gson().toJson(style));
			writer.flush();
			info.setDescrpiton(new Gson().toJson(style));
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Binds the toolbar views to this listener and shows the first picture in PhotoMakeFragment.
	 * pic always has at least one element, because split returns at least one string.
	 */
	private void initView(){
		statusBarView = findViewById(R.id.status_bar_view);
		backTitle = (ImageView)findViewById(R.id.back_title);
		previewLayout = (LinearLayout)findViewById(R.id.preview);
		belowPhotoLayout = (LinearLayout)findViewById(R.id.below_photo);
		abovePhotoLayout = (LinearLayout)findViewById(R.id.above_photo);
		createPhotoLayout = (LinearLayout)findViewById(R.id.create_photo);
		savePhotoLayout = (LinearLayout)findViewById(R.id.save_photo);
		txtSelectedLayout = (LinearLayout)findViewById(R.id.txt_sleected_layout);
		pasterViewLayout = (LinearLayout)findViewById(R.id.paster_layout);
		photoSelectedLayout = (LinearLayout)findViewById(R.id.photo_selected_layout);
		pageViewLayout = (LinearLayout)findViewById(R.id.page_layout);
		cancelLayout = (LinearLayout)findViewById(R.id.cancel);
		backTitle.setOnClickListener(this);
		previewLayout.setOnClickListener(this);
		belowPhotoLayout.setOnClickListener(this);
		abovePhotoLayout.setOnClickListener(this);
		createPhotoLayout.setOnClickListener(this);
		savePhotoLayout.setOnClickListener(this);
		txtSelectedLayout.setOnClickListener(this);
		pasterViewLayout.setOnClickListener(this);
		photoSelectedLayout.setOnClickListener(this);
		pageViewLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		photoMakeft = new PhotoMakeFragment();
		Bundle bundle= new Bundle();
		bundle.putString("url",pic.get(0));
		photoMakeft.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, photoMakeft).commit();
		// Sizes the status bar placeholder view to the system status bar height reported by
		// SystemBarTintManager.
		ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
		SystemBarTintManager manager = new SystemBarTintManager(this);
		layoutParams.height =  manager.getConfig().getStatusBarHeight();
		// Posting defers the cover dialog until the view hierarchy has been laid out and the first
		// fragment transaction has been queued.
		statusBarView.post(new Runnable() {
			@Override
			public void run() {
				showDialogFragment4Cover();
			}
		});
	}
	/**
	 * Creates a new dialog on each call and keeps it in ft so confirm can dismiss it.
	 */
	private void showDialogFragment4Cover() {
		ft = new PhotoCoverDialogFragment();
		ft.setListener(this);
		ft.show(getSupportFragmentManager(),PhotoCoverDialogFragment.class.getSimpleName());
	}
	@Override
	public void onClick(View v) {
		// While no cover exists, only back and create_photo get through; every other click shows
		// the cover dialog again.
		if(!isCover || v.getId() == R.id.back_title || v.getId() == R.id.create_photo) {
			switch (v.getId()) {
				case R.id.back_title:
					finish();
					break;
				// The fragment is tagged with its simple class name so onBackPressed can find and
				// remove it.
				case R.id.preview:
					PreViewFragment ft = new PreViewFragment();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("file",(ArrayList<String>) info.getFileList());
					ft.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, ft,ft.getClass().getSimpleName()).commit();
					break;
				case R.id.save_photo: {
					List<PhotoSaveInfoObj> themeInfo = SharePreferenceUtils.getInstance(getApplicationContext()).getThemeInfo();
					Log.e("ThemeDebug","the theme info size is "+themeInfo.size());
					for(int i = 0;i<themeInfo.size();i++) {
						Log.e("ThemeDebug","the themeinfo is "+String.valueOf(themeInfo.get(i)));
					}
				    // With three pictures, clicks one to three save 0.jpeg to 2.jpeg and index
				    // reaches 3. Click four persists info and sets index to 4; later clicks only
				    // reopen the popup, so the theme is saved once.
				    if (index >= pic.size()) {
						if (index == pic.size()) {
							SharePreferenceUtils.getInstance(getApplicationContext()).saveTheme(info);
							index++;
						}
						showPopUpWindow();
						return;
					}
					Log.e("aaa", "--fileDir--->" + fileDir);
					// The file path is recorded after this whatever savePhoto did, so the list
					// always gains one entry per save.
					if (!TextUtils.isEmpty(fileDir)) {
						photoMakeft.savePhoto(fileDir, index + ".jpeg");
					}
					File f = new File(fileDir, index + ".jpeg");
					info.getFileList().add(f.getAbsolutePath());
					index++;
					// A new fragment is loaded only while pictures remain; after the last page the
					// last fragment stays on screen.
					if (index < pic.size()) {
						photoMakeft = new PhotoMakeFragment();
						Bundle bundle2 = new Bundle();
						bundle2.putString("url", pic.get(index));
						photoMakeft.setArguments(bundle2);
						getSupportFragmentManager().beginTransaction().replace(R.id.content, photoMakeft).commit();
					}
					break;
				}
				// The returned text is added to the current page in onActivityResult.
				case R.id.txt_sleected_layout:
					Intent intent = new Intent(ThemeMakeActivity.this,PhotoAddTextActivity.class);
					startActivityForResult(intent,PHOTO_TXT_ADD_REQUEST_CODE);
					break;
				// The returned sticker id is added to the current page in onActivityResult.
				case R.id.paster_layout:
					Intent intent1 = new Intent(ThemeMakeActivity.this,PasterAddActivity.class);
					startActivityForResult(intent1,PASTE_ADD_REQUEST_CODE);
					break;
				case R.id.photo_selected_layout:
					photoSelectedft = new PhotoSelectedFragment();
					photoSelectedft.setListener(this);
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, photoSelectedft).commit();
					break;
				// The reordered list comes back through the EventBus event handled by OnEvent, not
				// through an activity result.
				case R.id.page_layout: {
					Intent intent2 = new Intent(ThemeMakeActivity.this,PhotoPageUpdateActivity.class);
					intent2.putStringArrayListExtra("list",(ArrayList<String>)info.getFileList());
					startActivity(intent2);
				}
					break;
			}
		}else{
			showDialogFragment4Cover();
		}
	}

	/**
	 * Back first closes an open preview and leaves the activity only when no preview is showing.
	 */
	@Override
	public void onBackPressed() {
		Fragment ft = getSupportFragmentManager().findFragmentByTag(PreViewFragment.class.getSimpleName());
		if(ft != null) {
			getSupportFragmentManager().beginTransaction().remove(ft).commit();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void cancle() {
		this.finish();
	}

	@Override
	public void confirm() {
		if(ft != null ) {
			ft.dismissAllowingStateLoss();
			ft = null;
		}
		photoSelectedft = new PhotoSelectedFragment();
		photoSelectedft.setListener(this);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, photoSelectedft).commit();
	}

	@Override
	public void onViewCameraClick() {
		onViewCancelClick();
		takePhoto();
	}
	/**
	 * The camera writes the full-size shot to file_path through EXTRA_OUTPUT; the result handler
	 * then uses that file, not the returned intent.
	 */
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Utils.path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		intent.putExtra("return-data",true);
		startActivityForResult(intent,CAMERA_REQUEST_CODE);
	}
	@Override
	public void onViewAlbumClick() {
		onViewCancelClick();
		chooseAlbum();
	}

	/**
	 * Gallery results use the URI in the returned intent as the crop source; file_path is still
	 * assigned here, and the crop step deletes that path if a file exists there.
	 */
	private void chooseAlbum() {
		File dir = new File(Utils.path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    intent.setType("image/*");
	    startActivityForResult(intent, ALBUM_REQUEST_CODE  );
	}

	@Override
	public void onViewCancelClick() {
		if(photoSelectedft != null){
			getSupportFragmentManager().beginTransaction().remove(photoSelectedft).commit();
			photoSelectedft = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is processed, so every result below, including
		// RESULT_OK, goes on to its request-code case.
		if(resultCode != RESULT_CANCELED) {
			try {
				switch (requestCode) {
					case CAMERA_REQUEST_CODE:
						// A camera result is cropped from file_path into a new timestamped
						// file_center, and the crop result comes back under the CAMERA_CENTERCROP
						// code.
						File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
						file_center = f.getAbsolutePath();
						doCenterCropBitmap(Uri.fromFile(new File(file_path)),Uri.fromFile(new File(file_center)),CAMERA_CENTERCROP_REQUEST_CODE);
						break;
					case ALBUM_REQUEST_CODE:
						File f1 = new File(Utils.path,System.currentTimeMillis()+".jpeg");
						file_center = f1.getAbsolutePath();
						doCenterCropBitmap(data.getData(),Uri.fromFile(new File(file_center)),ALBUM_CENTERCROP_REQUEST_CODE);
						break;
					case CAMERA_CENTERCROP_REQUEST_CODE:
					case ALBUM_CENTERCROP_REQUEST_CODE:
						// The crop output is compressed to a new path, and then both the original
						// capture and the crop output are deleted.
						String path = Utils.compress2SmallFile(file_center);
						File f2 = new File(file_path);
						if(f2.exists()){
							f2.delete();
						}
						File f3 = new File(file_center);
						if(f3.exists()){
							f3.delete();
						}
						// The first crop result becomes cover.jpeg. Save is blocked until then, so
						// the cover path is always the first list entry; later crops open
						// PhotoClipActivity instead.
						if(isCover) {
							FileInputStream inputStream = new FileInputStream(new File(path));
							FileOutputStream out = new FileOutputStream(new File(fileDir,"cover.jpeg"));
							IOUtils.copy(inputStream,out);
							inputStream.close();
							out.close();
							isCover = false;
							File file = new File(fileDir, "cover.jpeg");
							info.getFileList().add(file.getAbsolutePath());
						}else{
							Intent intent = new Intent(ThemeMakeActivity.this, PhotoClipActivity.class);
							intent.putExtra("file_name", path);
							startActivity(intent);
						}
						break;
					case PHOTO_TXT_ADD_REQUEST_CODE:
						// New text overlays start at the top-left of the page; the color extra
						// defaults to the view's current text color.
						PhotoTextView txt = new PhotoTextView(this);
						txt.setX(0);
						txt.setY(0);
						txt.setContent(data.getStringExtra("content"));
						txt.setTextColor(data.getIntExtra("color", txt.getCurrentTextColor()));
						photoMakeft.addPhotoText(txt);
						break;
					case PASTE_ADD_REQUEST_CODE:
						PhotoPasterView pasterView = new PhotoPasterView(this);
						pasterView.setPosition(0,0);
						pasterView.setX(0);
						pasterView.setY(0);
						// The sticker's drawable id comes from the "data" extra, with -1 when it
						// is missing.
						pasterView.setDrawableId(data.getIntExtra("data",-1));
						photoMakeft.addPhotoPasterView(pasterView);
						break;
				}
			}catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}catch(IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	/**
	 * Asks the system crop activity to write a JPEG to dst instead of returning bitmap data, so
	 * results are always read from the file.
	 */
	private void doCenterCropBitmap(Uri source,Uri dst,int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
	    intent.putExtra("crop","true");
	    intent.putExtra("output",dst);
	    intent.putExtra("return-data",false);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true);
	    startActivityForResult(intent , requestCode );
	}



	/**
	 * A bottom popup for naming the album, with three share checkboxes and cancel or confirm
	 * buttons.
	 */
	private void showPopUpWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_layout,null);
		final PopupWindow popWnd = new PopupWindow(this);
		popWnd.setContentView(contentView);
		popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText mEtAlbumName = (EditText) contentView.findViewById(R.id.et_dialog_albumname);
		ImageView mIvCancel = (ImageView) contentView.findViewById(R.id.iv_dialog_cancel);
		ImageView mIvSure = (ImageView) contentView.findViewById(R.id.iv_dialog_sure);
		final CheckBox mIvqQ = (CheckBox) contentView.findViewById(R.id.iv_dialog_qq);
		final CheckBox mIvWeixin = (CheckBox) contentView.findViewById(R.id.iv_dialog_weixin);
		final CheckBox mIvXinLang = (CheckBox) contentView.findViewById(R.id.iv_dialog_xinlang);

		// The three checkboxes act as a radio group: checking one unchecks the other two, but all
		// three may stay unchecked.
		mIvqQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mIvWeixin.setChecked(false);
					mIvXinLang.setChecked(false);
				}
			}
		});
		mIvWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mIvqQ.setChecked(false);
					mIvXinLang.setChecked(false);
				}
			}
		});
		mIvXinLang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mIvWeixin.setChecked(false);
					mIvqQ.setChecked(false);
				}
			}
		});
		mIvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popWnd.dismiss();
			}
		});
		mIvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup closes before validation, so a blank or duplicate name means reopening
				// it with another save click.
				popWnd.dismiss();
				if(TextUtils.isEmpty(mEtAlbumName.getText().toString().trim())){
					Toast.makeText(ThemeMakeActivity.this,"请输入相册名",Toast.LENGTH_SHORT).show();
					return;
				}
				// Loads every Cover row of the current user; a name already among them is
				// rejected.
				QueryBuilder<Cover> coverQueryBuilder = AlbumApplication.getDaoInstant().getCoverDao().queryBuilder();
				List<Cover> list = coverQueryBuilder.where(CoverDao.Properties.UserId.eq(Utils.getUserInfo().getId())).list();
				for(int i = 0;i<list.size();i++) {
					String name = list.get(i).getName();
					listName.add(name);
				}
				if(listName.size() > 0){
					boolean b = listName.contains(mEtAlbumName.getText().toString().trim());
					if(b){
						Toast.makeText(ThemeMakeActivity.this,"相册名不能重复",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The first file is the cover image, and it becomes the cover row's image path.
				String s  = info.getFileList().get(0);
				Cover cover = new Cover();
				cover.setId(null);
				cover.setUserId(Utils.getUserInfo().getId());
				cover.setName(mEtAlbumName.getText().toString().trim());
				cover.setUtl(s);
				Log.e("aaa", "------mSubstring--->" + mSubstring);
				Log.e("aaa", "------mSubstring-ffff-->" + info.getFileList().size()+style.getStyle());
				cover.setPrice(mSubstring);
				cover.setCaizhi(style.getTitle());
				// The page count includes the cover; a cover plus three pages gives "4".
				cover.setYeshu(String.valueOf(info.getFileList().size()));
				cover.setSize(style.getStyle());
				AlbumApplication.getDaoInstant().getCoverDao().insert(cover);
				List<String> fileList = info.getFileList();
				// One MyAlbum row is written per file, each carrying the album name, so the
				// album's images can be found by name.
				for(int i = 0;i<fileList.size();i++) {
					MyAlbum myAlbum = new MyAlbum();
					myAlbum.setId(null);
					myAlbum.setUserId(Utils.getUserInfo().getId());
					myAlbum.setName(mEtAlbumName.getText().toString().trim());
					myAlbum.setImageUrl(fileList.get(i));
					AlbumApplication.getDaoInstant().getMyAlbumDao().insert(myAlbum);
				}
				Intent intent = new Intent(ThemeMakeActivity.this, MyAlbumActivity.class);
				intent.putExtra("albumName", mEtAlbumName.getText().toString().trim());
				intent.putStringArrayListExtra("album", (ArrayList<String>) info.getFileList());
				startActivity(intent);
				// At most one box can be checked, so at most one share dialog opens, using the
				// cover image.
				if(mIvqQ.isChecked()){
					Platform plat = ShareSDK.getPlatform(QQ.NAME);
					showShare(plat.getName(), info.getFileList().get(0));
				}else if(mIvWeixin.isChecked()){
					Platform plat = ShareSDK.getPlatform(Wechat.NAME);
					Log.e("aaa", "---plat.getName()-->"+plat.getName());
					String url = info.getFileList().get(0);
					showShare(plat.getName(), url);
				}else if(mIvXinLang.isChecked()){
					Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
					Log.e("aaa","---plat.getName()-->"+plat.getName());
					showShare(plat.getName(), info.getFileList().get(0));
				}
			}
		});
		popWnd.setTouchable(true);
		popWnd.setFocusable(true);
		popWnd.setOutsideTouchable(true);
		// Gives the popup a background drawable; with outsideTouchable set, outside touches reach
		// the interceptor below.
		popWnd.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popWnd.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it and is consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWnd.dismiss();
					return true;
				}
				return false;
			}
		});

		// Anchored to the save button's window and placed at the bottom of the screen.
		popWnd.showAtLocation((View) findViewById(R.id.save_photo), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A non-null platform name limits the share dialog to that platform; the local image path is
	 * the only value that changes between calls.
	 */
	private void showShare(String platform, String img) {
		OnekeyShare oks = new OnekeyShare();
		if (platform != null) {
			oks.setPlatform(platform);
		}
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("蜜忆相册");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("一起来制作相册吧");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		Log.e("aaa", "--img----->" + img);
		// imagePath是图片的本地路径
		oks.setImagePath(img);
		oks.setUrl("http://sharesdk.cn");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite("ShareSDK");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
}
