/*
 * Lets the user reorder and delete a list of page image paths, then hands the edited list back and
 * closes. The list arrives in the "list" intent extra, loses its first cover entry, and is shared
 * by reference with the adapter. Each up, down or delete callback edits that list in place and
 * then asks the adapter to redraw it. The finish button posts the list on the default EventBus.
 */
package com.zenroro.album.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.album.R;
import com.zenroro.album.adapter.PageUpdateAdapter;
import com.zenroro.album.eventbus.obj.PageUpdateEventBusObj;
import com.zenroro.album.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class PhotoPageUpdateActivity extends SystemBarTintActivity implements PageUpdateAdapter.OnViewClickListener
        , View.OnClickListener {

    private TwoWayView list;
    private PageUpdateAdapter adapter;
    private List<String> pic;
    private ImageView finish_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_upload);
        pic = getIntent().getStringArrayListExtra("list");
        // Only the first path containing "cover" (case-insensitive) is dropped, because the break
        // ends the loop after one removal. For example, ["a", "Cover.jpg", "b", "cover2"] becomes
        // ["a", "b", "cover2"].
        for (int i = 0; i < pic.size(); i++) {
            if (pic.get(i).toLowerCase().contains("cover")) {
                pic.remove(i);
                break;
            }
        }
        initHead();
        setTitleText("页面编辑");
        initView();
    }

    private void initView() {
        finish_done = (ImageView) findViewById(R.id.finish_done);
        list = (TwoWayView) findViewById(R.id.list);
        list.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.WHITE)
                .size(Utils.dp2px(this, 10))
                .build());
        // The adapter gets the same list object that the click callbacks below modify, so every
        // edit goes through pic.
        adapter = new PageUpdateAdapter(pic, this);
        list.setAdapter(adapter);
        adapter.setListener(this);
        finish_done.setOnClickListener(this);
    }

    @Override
    public void onViewClickAbove(int position) {
        // Position 0 has no item above it, so nothing happens. Otherwise the item swaps with its
        // neighbour; moving position 2 up in [a, b, c] gives [a, c, b].
        if (position != 0) {
            String url = pic.get(position);
            String url2 = pic.get(position - 1);
            pic.set(position, url2);
            pic.set(position - 1, url);
            adapter.refreshList(pic);
        }
    }

    @Override
    public void onViewClickBelow(int position) {
        // The last index has no item below it, so that click is ignored. With size 3, position 2
        // stops here and positions 0 and 1 swap downward.
        if (position + 1 != pic.size()) {
            String url = pic.get(position);
            String url2 = pic.get(position + 1);
            pic.set(position, url2);
            pic.set(position + 1, url);
            adapter.refreshList(pic);
        }

    }

    @Override
    public void onViewClickDelete(int position) {
        pic.remove(position);
        adapter.refreshList(pic);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_done:
                PageUpdateEventBusObj obj = new PageUpdateEventBusObj();
                // The event carries this same list instance, holding the order and deletions made
                // on this screen.
                obj.list = pic;
                EventBus.getDefault().post(obj);
                finish();
                break;
        }
    }
}
