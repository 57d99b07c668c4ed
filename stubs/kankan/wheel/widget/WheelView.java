// Stand-in for android-wheel's WheelView (the library is not served here): a vertical picker
// that draws the adapter's items around the current one, with the current one in the middle
// under the centre drawable. Dragging moves the current item one step per item height and tells
// the changed listeners at each step, and the scrolling listeners when the drag starts and ends.
// It does not loop or fling. Only the members the app uses.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends View {

    private AbstractWheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private Drawable centerDrawable;
    /** Parent handed to the adapter for its layout params; the item views are drawn, not added. */
    private LinearLayout itemsParent;
    private View[] itemViews = new View[0];
    private int scrollingOffset;
    private float lastTouchY;
    private float downTouchY;
    private boolean isScrollingPerformed;
    private int touchSlop;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Unlike the library, no data observer is registered on the adapter, so the wheel does not
     * redraw by itself when the adapter's items change; setting the adapter again or invalidating
     * does.
     */
    public void setViewAdapter(AbstractWheelAdapter adapter) {
        viewAdapter = adapter;
        itemViews = new View[0];
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCenterDrawable(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is ignored, as in the library. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The view for the item shown at the given row, -visibleItems/2-1 .. visibleItems/2+1. */
    private View itemView(int row, int index) {
        int half = visibleItems / 2 + 1;
        if (itemViews.length != 2 * half + 1) {
            itemViews = new View[2 * half + 1];
        }
        View view = viewAdapter.getItem(index, itemViews[row + half], itemsParent);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        itemViews[row + half] = view;
        return view;
    }

    private int getItemHeight() {
        return visibleItems > 0 ? getHeight() / visibleItems : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemHeight = 0;
        if (itemCount() > 0) {
            View view = itemView(0, Math.min(Math.max(currentItem, 0), itemCount() - 1));
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = view.getMeasuredWidth();
            }
        }
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - itemHeight) / 2;
        int half = visibleItems / 2 + 1;
        int count = itemCount();
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (index < 0 || index >= count) {
                continue;
            }
            View view = itemView(row, index);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, centerTop + row * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = event.getY();
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed && Math.abs(event.getY() - downTouchY) > touchSlop) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrollingPerformed) {
                    scrollBy((int) (event.getY() - lastTouchY));
                }
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    scrollingOffset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Moves the items by dy pixels; each half item height passed moves the current item. */
    private void scrollBy(int dy) {
        int itemHeight = Math.max(getItemHeight(), 1);
        scrollingOffset += dy;
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            int offset = scrollingOffset - itemHeight;
            setCurrentItem(currentItem - 1);
            scrollingOffset = offset;
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < itemCount() - 1) {
            int offset = scrollingOffset + itemHeight;
            setCurrentItem(currentItem + 1);
            scrollingOffset = offset;
        }
        if ((currentItem <= 0 && scrollingOffset > 0)
                || (currentItem >= itemCount() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
