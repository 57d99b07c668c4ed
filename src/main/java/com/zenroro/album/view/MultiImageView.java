/*
 * Lays out one CENTER_CROP image per URL, loaded by Glide, in horizontal rows of three stacked
 * vertically. setList rebuilds every row and gives each image a click handler that reports its
 * list index. onMeasure then makes every image an equal square that fills the row width, since
 * that width is unknown until measuring.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows one square image per URL, three to a row, and reports which one was tapped.
 */
public class MultiImageView extends LinearLayout {

    private static final int MAX_PER_ROW = 3;

    private int gap;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 4 dp in pixels, so at density 3 this is 12 px.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置图片地址，每个地址一张图
     */
    public void setList(List<String> list) {
        // Old rows are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // Indices 0, 3, 6… open a new row and later indices reuse it, so row is never null
            // when an image is added.
            if (i % MAX_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = gap;
                }
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The size is set in onMeasure, once the width is known.
            LayoutParams params = new LayoutParams(0, 0);
            if (i % MAX_PER_ROW > 0) {
                params.leftMargin = gap;
            }
            row.addView(imageView, params);
            Glide.with(getContext()).load(list.get(i)).centerCrop().into(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The width minus two gaps, split in three: with 1080 px of width and 12 px gaps this
        // gives (1080 − 24) / 3 = 352 px. max keeps the size from going negative when the width is
        // very narrow.
        int size = Math.max(0, (width - gap * (MAX_PER_ROW - 1)) / MAX_PER_ROW);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // These params are changed before super.onMeasure, so the rows measure their
                // images at the new square size.
                LayoutParams params = (LayoutParams) row.getChildAt(j).getLayoutParams();
                params.width = size;
                params.height = size;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
