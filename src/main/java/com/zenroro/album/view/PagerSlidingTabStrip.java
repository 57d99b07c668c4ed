/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager adapter's page titles and
 * draws an indicator line under the current tab. setViewPager registers the inner PageListener and
 * builds the tabs. From then on, scroll callbacks update currentPosition and
 * currentPositionOffset, which onDraw reads to slide the line between tabs. Selection callbacks
 * recolour the tabs and scroll the selected one toward the centre. Every callback is passed on to
 * the optional delegate listener after the strip has handled it.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.album.R;

/**
 * Tab row for a ViewPager: one tab per page title, a line under the current page, and a tap on a
 * tab switches the pager to that page. Call notifyDataSetChanged when the pages or titles change.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    private int currentPosition;
    private float currentPositionOffset;

    private int selectedColor;
    private int normalColor;
    private Paint indicatorPaint;
    private int indicatorHeight;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab container to the strip's width when the tabs are
        // narrower. setWillNotDraw(false) is needed, or onDraw, which paints the indicator, would
        // be skipped.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        selectedColor = getResources().getColor(R.color.logo);
        normalColor = getResources().getColor(R.color.color666666);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp. On a density 2.0 screen the line is 4px high and each tab
        // has 24px of padding on either side.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is registered before the tabs are built so the strip follows page changes.
        // The pager must be non-null here, or this call throws.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Page changes of the pager are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按ViewPager当前的页数和标题重建标签
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or adapter the strip ends up empty rather
        // than stale.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The indicator is reset to the pager's current page with no offset. A rebuild during a
        // drag therefore snaps the line onto that tab until the next scroll callback.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles();
        invalidate();
    }

    /**
     * The click listener captures the tab's index and reads the pager field at click time. Tabs
     * are only built when a pager with an adapter is set.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Tabs share out the width when they fit and scroll when they don't.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        // The coloured tab follows the pager's current item, not currentPosition, which during a
        // drag holds the page at the left of the finger.
        int selected = pager != null ? pager.getCurrentItem() : 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // The target centres the tab. A 100px-wide tab at left 500 in a 400px strip gives 500
            // - (400 - 100) / 2 = 350. HorizontalScrollView keeps the scroll within its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After the adapter shrinks, currentPosition can point past the last tab. getChildAt then
        // returns null and no line is drawn.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // While the pager is dragged the line slides towards the next tab.
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            // The line's edges are interpolated between the two tabs. At offset 0.25, with the
            // current tab spanning 0-100 and the next 100-250, the line spans 25 to 137.5.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The line fills the bottom indicatorHeight pixels of the strip's own height.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the drag, and positionOffset rises from 0 toward
            // 1 as the next page slides in. This matches the interpolation in onDraw.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
            scrollToChild(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the offset is cleared so the line rests exactly under
                // the current item, even if the last scroll callback left a small fraction.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
