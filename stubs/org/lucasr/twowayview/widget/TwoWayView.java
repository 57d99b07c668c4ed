// Stand-in for TwoWayView's widget.TwoWayView (the RecyclerView-based TwoWayView is not served
// here): a RecyclerView laid out as a list, or as a grid when the layout gives it
// android:numColumns greater than 1. Only the members the app uses; the rest is RecyclerView's.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class TwoWayView extends RecyclerView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int numColumns;

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        numColumns = attrs == null ? 1 : attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 1);
        setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
    }

    public void setOrientation(TwoWayLayoutManager.Orientation orientation) {
        int o = orientation == TwoWayLayoutManager.Orientation.VERTICAL
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        if (numColumns > 1) {
            setLayoutManager(new GridLayoutManager(getContext(), numColumns, o, false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), o, false));
        }
    }
}
