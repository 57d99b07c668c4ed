/*
 * Feeds a grid of covers, each cell showing a local image and a name, and in delete mode a
 * checkbox whose state is recorded per position in deleteMap. switchMode and switchNormalMode set
 * currentMode and then call the overridden notifyDataSetChanged, which resets every mark to false
 * before redrawing, so entering or leaving delete mode starts with nothing marked. getView then
 * re-marks cells whose Cover has isCheck set, and callers read the marks through getDeleteMap,
 * keyed by list position.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.Cover;

import java.util.HashMap;
import java.util.List;

public class MyALbumGvAdapter extends BaseAdapter {
    private Context mContext;

    private List<Cover> mListAlbum;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;
    private int currentMode = MODE_NORMAL;
    /**
     * Maps position to marked. setList and notifyDataSetChanged fill it with false for positions 0
     * to size-1, and only the checkbox listener writes true.
     */
    private HashMap<Integer, Boolean> deleteMap = new HashMap<>();
    private HashMap<Integer, Boolean> deleteAllMap = new HashMap<>();
    public boolean flage = false;

    public MyALbumGvAdapter(Context mContext, List<Cover> mListAlbum) {
        this.mContext = mContext;
        this.mListAlbum = mListAlbum;
    }

    public List<Cover> getList() {
        return mListAlbum;
    }

    /**
     * A null list is ignored, keeping the old list and marks. Nothing is redrawn here, and any
     * later notifyDataSetChanged refills the marks from the new list's size anyway.
     */
    public void setList(List<Cover> list) {
        if (list != null) {
            this.mListAlbum = list;
            deleteMap.clear();
            for (int i = 0; i < list.size(); i++) {
                deleteMap.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return mListAlbum.size();
    }

    @Override
    public Object getItem(int position) {
        return mListAlbum.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        SimpleDraweeView mIvImage;
        TextView mTvName;
        CheckBox cbDelete;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            // Inflated with no parent, since the grid attaches the cell itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gv_myalbum, null);
            mHolder = new ViewHolder();
            mHolder.mIvImage = (SimpleDraweeView) view.findViewById(R.id.img_gv_myalbum);
            mHolder.mTvName = (TextView) view.findViewById(R.id.tv_gv_myalbum_name);
            mHolder.cbDelete = (CheckBox) view.findViewById(R.id.cb_hadgotlvitem_delete);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Normal mode hides the box; delete mode shows it and binds a listener to this call's
        // position i.
        if (currentMode == MODE_NORMAL) {
            mHolder.cbDelete.setVisibility(View.GONE);
        } else {
            mHolder.cbDelete.setVisibility(View.VISIBLE);
            // A recycled box's old listener is dropped first, so it cannot unmark its old position.
            mHolder.cbDelete.setOnCheckedChangeListener(null);
            mHolder.cbDelete.setChecked(false);
            mHolder.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    deleteMap.put(i, isChecked);
                }
            });
        }
        // In delete mode the listener is attached by now; the box shows isCheck or the mark position
        // i already has, and a change is written back into deleteMap for position i.
        mHolder.cbDelete.setChecked(mListAlbum.get(i).isCheck || Boolean.TRUE.equals(deleteMap.get(i)));
        mHolder.mIvImage.setImageURI("file://" + mListAlbum.get(i).getUtl());
        mHolder.mTvName.setText(mListAlbum.get(i).getName());
        return view;
    }

    /**
     * Returns the live field, so a caller sees later changes, and a notifyDataSetChanged resets
     * what it holds.
     */
    public HashMap<Integer, Boolean> getDeleteMap() {
        return deleteMap;
    }

    @Override
    public void notifyDataSetChanged() {
        deleteMap.clear();
        if (mListAlbum != null) {
            for (int i = 0; i < mListAlbum.size(); i++) {
                deleteMap.put(i, false);
            }
        }
        super.notifyDataSetChanged();
    }


    public void switchMode() {
        currentMode = MODE_DELETE;
        notifyDataSetChanged();

    }

    public void switchNormalMode() {
        currentMode = MODE_NORMAL;
        notifyDataSetChanged();
    }

    public int getCurrentMode() {
        return currentMode;
    }
}
