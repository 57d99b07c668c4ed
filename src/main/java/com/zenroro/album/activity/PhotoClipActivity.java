/*
 * Crops a photo file to a rectangle or an oval and saves the result as a new PNG. Both shape
 * fragments are added over the photo and hidden at start; the shape buttons show one and hide the
 * other, and cancel hides both. Done snapshots the displayed ImageView, copies the rectangle the
 * visible fragment reports, clips it to the chosen shape, and writes it under Utils.path. It then
 * posts a PhotoClipEventBusObj with the file path and one third of the crop size, and closes.
 */
package com.zenroro.album.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.PhotoClipEventBusObj;
import com.zenroro.album.fragment.PhotoClipOvalFragment;
import com.zenroro.album.fragment.PhotoClipRectangeFragment;
import com.zenroro.album.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:照片裁剪页面
 */
public class PhotoClipActivity extends SystemBarTintActivity implements View.OnClickListener {

    private ImageView photo_clip_cancel;
    private ImageView photo_clip_done;
    private ImageView photo_clip_rectange;
    private ImageView phot_clip_circle;

    private PhotoClipRectangeFragment rectangleFragment;
    private PhotoClipOvalFragment ovalFragment;

    /**
     * File path from the "file_name" extra; Glide loads it into photoView in initView.
     */
    private String path;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clip);
        path = getIntent().getStringExtra("file_name");
        initHead();
        setTitleText("照片裁剪");
        initView();
        rectangleFragment = new PhotoClipRectangeFragment();
        ovalFragment = new PhotoClipOvalFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content, rectangleFragment);
        transaction.add(R.id.content, ovalFragment);
        // Both fragments start hidden, so no shape is chosen until a shape button is tapped;
        // savePhotoFile treats fragment visibility as the current selection.
        transaction.hide(rectangleFragment).hide(ovalFragment).commit();
    }

    private void initView() {
        photo_clip_cancel = (ImageView) findViewById(R.id.photo_clip_cancel);
        photo_clip_done = (ImageView) findViewById(R.id.photo_clip_done);
        photo_clip_rectange = (ImageView) findViewById(R.id.photo_clip_rectange);
        phot_clip_circle = (ImageView) findViewById(R.id.photo_clip_circle);
        photoView = (ImageView) findViewById(R.id.photo_img);
        Glide.with(this).load(new File(path)).into(photoView);

        photo_clip_cancel.setOnClickListener(this);
        photo_clip_done.setOnClickListener(this);
        photo_clip_rectange.setOnClickListener(this);
        phot_clip_circle.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A new transaction is opened on every click; the done branch never commits it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.photo_clip_cancel:
                transaction.hide(rectangleFragment).hide(ovalFragment).commit();
                break;
            case R.id.photo_clip_done:
                this.savePhotoFile();
                break;
            case R.id.photo_clip_rectange:
                transaction.show(rectangleFragment).hide(ovalFragment).commit();
                break;
            case R.id.photo_clip_circle:
                transaction.show(ovalFragment).hide(rectangleFragment).commit();
                break;
        }
    }

    /**
     * 保存裁剪后的照片
     */
    private void savePhotoFile() {
        try {
            // No visible fragment means no shape has been chosen, so the user is prompted and
            // nothing is saved.
            if (!rectangleFragment.isVisible() && !ovalFragment.isVisible()) {
                Toast.makeText(getApplicationContext(), "请选择需要截取的图形", Toast.LENGTH_LONG).show();
            } else {
                // The drawing cache captures the ImageView as it is displayed, so the crop is
                // taken in view pixels, not at the file's full resolution.
                photoView.setDrawingCacheEnabled(true);
                // 截图
                Bitmap bitmap = Bitmap.createBitmap(photoView.getDrawingCache());
                Log.e("AlbumDebug", "the width is " + bitmap.getWidth() + " the height is " + bitmap.getHeight());

                // Source rectangle inside the snapshot, from getRect; the output bitmap has
                // exactly its width and height.
                Rect f = this.getRect();
                Log.e("AlbumDebug", "the f is " + f.toString());

                Bitmap targetBitmap = Bitmap.createBitmap(f.width(), f.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(targetBitmap);
                // The clip shape is built in output coordinates starting at 0,0, so the oval fills
                // the whole output; for example, a 300x150 crop gives a 300x150 ellipse, and
                // pixels outside it stay transparent in the ARGB_8888 bitmap.
                Path path = new Path();
                path.moveTo(f.left, f.top);
                if (rectangleFragment.isVisible()) {
                    path.addRect(new RectF(0, 0, f.width(), f.height()), Path.Direction.CCW);
                } else {
                    path.addOval(new RectF(0, 0, f.width(), f.height()), Path.Direction.CCW);
                }
                canvas.clipPath(path);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // Maps the source rectangle f onto the whole output at a 1:1 scale, since both
                // have the same size.
                canvas.drawBitmap(bitmap, f, new RectF(0, 0, f.width(), f.height()), null);

                // The file name is the current time in milliseconds with a .PNG extension.
                File file = new File(Utils.path, System.currentTimeMillis() + ".PNG");
                Log.e("AlbumDebug", "the file path is " + file.getAbsolutePath());
                BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(file));
                targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, bo);
                bo.flush();
                bo.close();

                PhotoClipEventBusObj obj = new PhotoClipEventBusObj();
                obj.file = file.getAbsolutePath();
                // The reported size is one third of the crop, using integer division; for example,
                // a 301x150 crop gives 100x50.
                obj.width = f.width() / 3;
                obj.height = f.height() / 3;

                // Delivers the saved path and size to EventBus subscribers before this screen
                // finishes.
                EventBus.getDefault().post(obj);

                // Frees the snapshot cache before finishing.
                photoView.destroyDrawingCache();
                this.finish();
            }
        } catch (Exception e) {
            Log.e("AlbumDebug", "exception is " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The rectangle is used when its fragment is visible, otherwise the oval; savePhotoFile calls
     * this only after checking that one of the two is visible.
     */
    private Rect getRect() {
        if (rectangleFragment.isVisible()) {
            return rectangleFragment.getPhotoRect();
        }
        return ovalFragment.getPhotoRect();
    }
}
