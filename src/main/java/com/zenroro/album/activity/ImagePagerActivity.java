/*
 * Shows a list of image URLs full screen in a pager, starting at a chosen index, with a
 * current/total counter. Callers use the static startImagePagerActivity, which packs the URLs and
 * the start index into the intent that onCreate reads back. Each page is a plain ImageView created
 * on demand and removed when the pager drops it.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.album.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片全屏浏览：左右滑动切换，点击图片关闭
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";

    private ViewPager mPager;
    private TextView mIndicator;
    private ArrayList<String> mImgUrls;

    /**
     * 打开图片浏览
     *
     * @param imgUrls   图片的完整地址
     * @param position  先显示第几张
     * @param imageSize 点击的缩略图大小
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only that
        // type.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        mImgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Defaults to the first image when no position was passed.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        mPager = (ViewPager) findViewById(R.id.image_pager);
        mIndicator = (TextView) findViewById(R.id.image_pager_indicator);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives zero pages, while the counter still shows "1/0".
                return mImgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(ImagePagerActivity.this).load(mImgUrls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here balances the addView in instantiateItem; otherwise pages
                // scrolled away would stay in the container.
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so page index 2 of 5 images shows "3/5".
                mIndicator.setText((position + 1) + "/" + mImgUrls.size());
            }
        });
        mPager.setCurrentItem(position);
        // The counter is set directly because selecting the page that is already current, such as
        // position 0, fires no onPageSelected.
        mIndicator.setText((position + 1) + "/" + mImgUrls.size());
    }

    /**
     * 缩略图的宽高
     */
    public static class ImageSize {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
