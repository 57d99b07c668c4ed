/*
 * Shows a vertical TwoWayView grid of sticker drawables and returns the chosen one to the caller.
 * A tap on grid position p puts drawableArrays[p] into the "data" extra, sets RESULT_OK and
 * finishes. The launching activity then reads that resource id in its result callback.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.zenroro.album.R;
import com.zenroro.album.adapter.PasterAddAdapter;
import com.zenroro.album.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class PasterAddActivity extends SystemBarTintActivity {
    private TwoWayView grid;
    private PasterAddAdapter adapter;
    /**
     * Public and static so other classes can refer to the same resource ids. The adapter is built
     * from this array, so a grid position is also an index into it, running from paster_icon_1 at
     * index 0 to paster_icon_73 at the end.
     */
    public static final int[] drawableArrays = {R.drawable.paster_icon_1,R.drawable.paster_icon_2,R.drawable.paster_icon_3
    ,R.drawable.paster_icon_4,R.drawable.paster_icon_5,R.drawable.paster_icon_6,R.drawable.paster_icon_7,R.drawable.paster_icon_8,
            R.drawable.paster_icon_9,R.drawable.paster_icon_10,R.drawable.paster_icon_11,R.drawable.paster_icon_12,
            R.drawable.paster_icon_13,R.drawable.paster_icon_14,R.drawable.paster_icon_15,R.drawable.paster_icon_16,R.drawable.paster_icon_17,R.drawable.paster_icon_18,
            R.drawable.paster_icon_19,R.drawable.paster_icon_20,R.drawable.paster_icon_21,R.drawable.paster_icon_22,
            R.drawable.paster_icon_23,R.drawable.paster_icon_24,R.drawable.paster_icon_25,R.drawable.paster_icon_26,R.drawable.paster_icon_27,R.drawable.paster_icon_28,
            R.drawable.paster_icon_29,R.drawable.paster_icon_30,R.drawable.paster_icon_31,R.drawable.paster_icon_32,
            R.drawable.paster_icon_33,R.drawable.paster_icon_34,R.drawable.paster_icon_35,R.drawable.paster_icon_36,
            R.drawable.paster_icon_37,R.drawable.paster_icon_38,R.drawable.paster_icon_39,R.drawable.paster_icon_40,
            R.drawable.paster_icon_41,R.drawable.paster_icon_42,R.drawable.paster_icon_43,
            R.drawable.paster_icon_44,R.drawable.paster_icon_45,R.drawable.paster_icon_46,R.drawable.paster_icon_47, R.drawable.paster_icon_48,
            R.drawable.paster_icon_49,R.drawable.paster_icon_50,R.drawable.paster_icon_51,
            R.drawable.paster_icon_52,R.drawable.paster_icon_53,R.drawable.paster_icon_54,R.drawable.paster_icon_55, R.drawable.paster_icon_56,
            R.drawable.paster_icon_57,R.drawable.paster_icon_58,R.drawable.paster_icon_59,R.drawable.paster_icon_60,
            R.drawable.paster_icon_61,
            R.drawable.paster_icon_62,R.drawable.paster_icon_63,R.drawable.paster_icon_64,R.drawable.paster_icon_65,R.drawable.paster_icon_66,
            R.drawable.paster_icon_67,R.drawable.paster_icon_68,R.drawable.paster_icon_69,R.drawable.paster_icon_70,R.drawable.paster_icon_71,
            R.drawable.paster_icon_72, R.drawable.paster_icon_73
};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paster_add);
        initHead();
        setTitleText("贴画编辑");
        initView();
    }

    private void initView() {
        grid = (TwoWayView)findViewById(R.id.grid);
        // Declares that changes to the adapter's contents do not change the grid's own size, which
        // lets RecyclerView skip relaying out the grid itself; the array never changes here.
        grid.setHasFixedSize(true);
        grid.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        // Two white 10dp dividers, one between columns and one between rows, space the cells
        // evenly. dp2px converts the size so the gap is the same physical size on every screen
        // density.
        grid.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.WHITE)
                .size(Utils.dp2px(this,10f))
                .build());
        grid.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.WHITE)
                .size(Utils.dp2px(this,10f))
                .build());
        adapter = new PasterAddAdapter(this,drawableArrays);
        grid.setAdapter(adapter);
        adapter.setListener(new PasterAddAdapter.ViewClickListener() {
            @Override
            public void onViewClick(int position) {
                Intent intent = new Intent();
                // The stored value is a drawable resource id, not the position, so the receiver
                // can load the image directly.
                intent.putExtra("data",drawableArrays[position]);
                // The result has to be set before finish for it to reach the caller. Leaving with
                // back instead returns RESULT_CANCELED with no data.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
