// Stand-in for Android-PullToRefresh's PullToRefreshBase (the library is not served here): a
// vertical container holding the refreshable view between a header and a footer text. Dragging
// down at the top (or up at the end) further than a threshold and letting go shows the
// refreshing text and calls onPullDownToRefresh (or onPullUpToRefresh); onRefreshComplete hides
// it again. Pulling works both ways unless setMode says otherwise, as this build's layouts cannot
// carry the library's ptrMode attribute. Only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header and footer are plain text lines that appear and disappear at once, and the container
 * itself never moves; the library instead slides its header or footer into view with the finger
 * and scrolls it back when onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only BOTH exists in this stub; the library's Mode also has DISABLED, PULL_FROM_START,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * The library's default mode is PULL_FROM_START, but this stub starts at BOTH, so pulling up
     * at the end also refreshes until setMode changes it.
     */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private int mPulling = PULL_NONE;
    private float mInitialY;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so pulling down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content, so pulling up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    mHeaderLayout.mPullLabel = pullLabel;
                }
                if (includeEnd) {
                    mFooterLayout.mPullLabel = pullLabel;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    mHeaderLayout.mRefreshingLabel = refreshingLabel;
                }
                if (includeEnd) {
                    mFooterLayout.mRefreshingLabel = refreshingLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    mHeaderLayout.mReleaseLabel = releaseLabel;
                }
                if (includeEnd) {
                    mFooterLayout.mReleaseLabel = releaseLabel;
                }
            }
        };
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = PULL_NONE;
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    /** Views given in a layout file go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(event.getY() - mInitialY);
                break;
            default:
                break;
        }
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = event.getY() - mInitialY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == PULL_NONE) {
                    startPullIfReady(distance);
                }
                if (mPulling == PULL_DOWN) {
                    mHeaderLayout.showPull(distance >= mThreshold);
                } else if (mPulling == PULL_UP) {
                    mFooterLayout.showPull(-distance >= mThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling == PULL_DOWN && distance >= mThreshold) {
                    startRefresh(mHeaderLayout, true);
                } else if (mPulling == PULL_UP && -distance >= mThreshold) {
                    startRefresh(mFooterLayout, false);
                } else if (!mRefreshing) {
                    onRefreshComplete();
                }
                mPulling = PULL_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    onRefreshComplete();
                }
                mPulling = PULL_NONE;
                return true;
            default:
                return false;
        }
    }

    private void startPullIfReady(float distance) {
        if (mRefreshing || mMode == null || Math.abs(distance) <= mTouchSlop) {
            return;
        }
        if (distance > 0 && isReadyForPullStart()) {
            mPulling = PULL_DOWN;
        } else if (distance < 0 && isReadyForPullEnd()) {
            mPulling = PULL_UP;
        }
    }

    private void startRefresh(LoadingLayout layout, boolean pullDown) {
        mRefreshing = true;
        layout.showRefreshing();
        if (mOnRefreshListener != null) {
            if (pullDown) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** The header or footer: one line of text, hidden while nothing is pulled. */
    private static class LoadingLayout extends TextView {
        CharSequence mPullLabel;
        CharSequence mReleaseLabel;
        CharSequence mRefreshingLabel;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void showPull(boolean farEnough) {
            setText(farEnough ? mReleaseLabel : mPullLabel);
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            setText(mRefreshingLabel);
            setVisibility(VISIBLE);
        }
    }
}
