/*
 * A photo editing canvas. It loads the photo at the server base URL plus the "url" argument into a
 * zoomable PhotoView, then stacks text, sticker and cropped-photo overlays in a FrameLayout above
 * it. Each kind of overlay keeps its own list. An adder sizes the new overlay to the photo view,
 * appends it, then walks the list and adds to the layout only the entries not yet flagged as
 * added. Cropped images arrive as PhotoClipEventBusObj events between onCreate and onDestroy.
 * savePhoto captures the whole layout, photo and overlays together, into a file.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.PhotoClipEventBusObj;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.PhotoClipView;
import com.zenroro.album.view.PhotoPasterView;
import com.zenroro.album.view.PhotoTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

/**
 * photo编辑
 */

public class PhotoMakeFragment extends Fragment {

    /**
     * Its current width and height bound every overlay, so overlays should be added after layout;
     * before layout both read as 0.
     */
    private PhotoView img;
    private Context context;

    private View convertView;
    private FrameLayout parent;
    /**
     * These lists outlive the view; each entry's isAdd flag records whether it already sits in the
     * layout, which stops it being added twice.
     */
    private List<PhotoTextView> txtList;
    private List<PhotoPasterView> list;
    private List<PhotoClipView> clipList;

    //传递过来的照片
    private String url;
    /**
     * Screen position of the photo, filled after the first layout through post, because
     * getLocationOnScreen gives no real position before layout.
     */
    private int[] location;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        txtList = new ArrayList<>();
        list = new ArrayList<>();
        clipList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoClipEventBusObj obj){
        // Each crop result becomes a new clip view placed at the top-left corner, bounded by the
        // photo's size and loaded from the event's file and dimensions.
        PhotoClipView photoClipView = new PhotoClipView(context);
        photoClipView.setWidthAndHeight(img.getWidth(),img.getHeight());
        photoClipView.setPosition(0,0);
        photoClipView.setX(0);
        photoClipView.setY(0);
        photoClipView.setFileInfo(obj.file,obj.width,obj.height);
        clipList.add(photoClipView);
        addPhotoClipList();
    }

    /**
     * The bitmap of every clip, not just the new one, is set again on each call; a new clip's
     * layout size equals its bitmap's width and height.
     */
    private void addPhotoClipList(){
        for (int i = 0; i < clipList.size(); i++) {
            PhotoClipView clipView = clipList.get(i);
            clipView.setImageBitmapSrc(clipView.getFileUrl());
            if(!clipList.get(i).isAdd()){
                parent.addView(clipView,clipView.getBitmapWidth(),clipView.getBitmapHeight());
                clipList.get(i).setAdd(true);
            }
        }
    }

    public List<PhotoPasterView> getList() {
        return list;
    }

    public void setList(List<PhotoPasterView> list) {
        this.list = list;
    }

    public List<PhotoTextView> getTxtList() {
        return txtList;
    }

    public void setTxtList(List<PhotoTextView> txtList) {
        this.txtList = txtList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused, so overlays already in the layout stay in
        // place when the fragment's view is rebuilt.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.fragment_photo_make,container,false);

            img = (PhotoView)convertView.findViewById(R.id.photo_img);
            Log.e("aaa","---hhhhhhhhhhhhhhhh--->"+ServerUrl.BASE_URL+url);
            // Glide ties this load to the activity's lifecycle.
            Glide.with(getActivity()).load(ServerUrl.BASE_URL+url).into(img);
            parent = (FrameLayout)convertView.findViewById(R.id.layout);


            // Posting defers the position lookup until the layout has been measured and placed.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    location = new int[2];
                    img.getLocationOnScreen(location);
                }
            });

        }else{
            ViewGroup parent = (ViewGroup)convertView.getParent();
            if(parent != null){
                parent.removeView(convertView);
            }
        }
      
        // The height keeps a 1.2 to 1 ratio to the width; for example, a width of 1080 gives a
        // height of 900.
        float width = Utils.getWidth((Activity)context);
        float height = width/1.2f;

        ImageRequestBuilder.newBuilderWithSource(Uri.parse(ServerUrl.BASE_URL+url))
                .setResizeOptions(new ResizeOptions((int)width,(int)height)).build();

        // On a reused view the texts are already flagged as added, so this only sets their text
        // again.
        addPhotoTextList();
        

        return convertView;
    }


    private void addPhotoTextList(){
        for (int i = 0; i < txtList.size(); i++) {
            PhotoTextView textView = txtList.get(i);
            textView.setText(txtList.get(i).getContent());
            if(!txtList.get(i).isAdd()){
                parent.addView(textView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                txtList.get(i).setAdd(true);
            }
        }
    }


    public void addPhotoText(PhotoTextView txt) {
        txtList.add(txt);
        txt.setWidthAndHeight(img.getWidth(),img.getHeight());
        addPhotoTextList();
    }

    public void addPhotoPasterView(PhotoPasterView view) {
        view.setWidthAndHeight(img.getWidth(),img.getHeight());
        list.add(view);
        addPhotoPasterList();
    }

    private void addPhotoPasterList() {
        for (int i = 0; i < list.size(); i++) {
            PhotoPasterView pasterView = list.get(i);
            pasterView.setDrawableId(list.get(i).getDrawableId());
            if(!list.get(i).isAdd()){
                // Stickers always take a fixed 60dp square, whatever their drawable size.
                parent.addView(pasterView,Utils.dp2px(context,60),Utils.dp2px(context,60));
                list.get(i).setAdd(true);
            }
        }
    }

    /**
     * The drawing cache of the FrameLayout holds the photo and every overlay as drawn. It can be
     * null when the layout cannot yet be drawn, and then a toast asks the user to wait for the
     * image to finish loading. The cache is destroyed afterwards, so each call captures a fresh
     * frame.
     */
    public void savePhoto(String dirUrl,String fileName){
        parent.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = parent.getDrawingCache();
        if(bitmap1 != null && !bitmap1.isRecycled()){
            Utils.savePhoto(bitmap1,dirUrl,fileName);
        }else{
            Toast.makeText(context,"请等待图片加载完毕",Toast.LENGTH_SHORT).show();
        }
        parent.destroyDrawingCache();
    }
}
