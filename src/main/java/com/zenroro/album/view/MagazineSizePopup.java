/*
 * Shows a dropdown list of photo style items in a popup of a caller-given width, with the row at
 * currentIndex highlighted. The constructor wires a PhotoSizeAdapter into the inflated ListView
 * and sizes the window height to fit every row. A row click passes the position and item to the
 * registered listener and closes the popup. Without a listener set, clicks do nothing.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.adapter.MyBaseAdapter;
import com.zenroro.album.obj.PhotoPublishStyleObj;

import java.util.List;

public class MagazineSizePopup extends PopupWindow{
    private ListView listView;
    private List<PhotoPublishStyleObj.PhotoPublishStyleItemObj> data;
    private onItemClickListener listener;

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private int currentIndex;
    /**
     * width is in pixels and becomes the window width; currentIndex is only passed on to the
     * adapter to pick the highlighted row.
     */
    public MagazineSizePopup(Context context, List<PhotoPublishStyleObj.PhotoPublishStyleItemObj> data, int width, int currentIndex) {
        super(context);
        View view= LayoutInflater.from(context).inflate(R.layout.popup_window_material,null);
        listView=(ListView) view.findViewById(R.id.list);
        this.currentIndex=currentIndex;
        PhotoSizeAdapter adapter=new PhotoSizeAdapter(context,data,currentIndex);
        listView.setAdapter(adapter);
        // Fully transparent background, so only the list rows are visible.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        setFocusable(true);
        setContentView(view);
        setWidth(width);
        // The height must be measured after the adapter is set, since measuring builds each row
        // from it; the window then fits all rows with no scrolling.
        int[] value=measuerListView();
        setHeight(value[1]);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the click is ignored and the popup stays open; otherwise the
                // item comes from the constructor's list at the clicked position.
                if(listener!=null){
                    listener.onItemClick(position,data.get(position));
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns {widest row, total height}. Each row is built fresh and measured with no size limit,
     * and a divider is added between each pair of rows: four 40 px rows with a 2 px divider give
     * 4*40 + 3*2 = 166.
     */
    private int[] measuerListView() {
        int height=0;
        int width=0;
        Adapter adapter=listView.getAdapter();
        for(int i=0;i<adapter.getCount();i++){
            View view=adapter.getView(i,null,listView);
            view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            height+=view.getMeasuredHeight();
            if(width<=view.getMeasuredWidth()){
                width=view.getMeasuredWidth();
            }
        }
        // With zero rows this term is minus one divider height, so the window height can come out
        // below zero.
        height+=listView.getDividerHeight()*(adapter.getCount()-1);
        return new int[]{width,height};

    }

    /**
     * Binds each item's style text into one TextView per row, using the same row layout and holder
     * as MagazineMaterialPopup.
     */
    public static class PhotoSizeAdapter extends MyBaseAdapter<PhotoPublishStyleObj.PhotoPublishStyleItemObj> {
        private int currentIndex;

        public PhotoSizeAdapter(Context context, List<PhotoPublishStyleObj.PhotoPublishStyleItemObj> list, int currentIndex) {
            super(context, list);
            this.currentIndex=currentIndex;
        }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag when the list recycles a row, so
            // findViewById runs only once per new row.
            MagazineMaterialPopup.ViewHolder holder=null;
            if(convertView==null){
                holder=new MagazineMaterialPopup.ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_photo_material,parent,false);
                holder.txt=(TextView)convertView.findViewById(R.id.txt);
                convertView.setTag(holder);
            }else{
                holder=(MagazineMaterialPopup.ViewHolder)convertView.getTag();
            }
            holder.txt.setText(getItem(position).getStyle());
            // Both branches set a color because a recycled row may still carry the highlight from
            // its earlier position.
            if(currentIndex==position){
                holder.txt.setBackgroundColor(Color.parseColor("#ff8ab4"));
            }else{
                holder.txt.setBackgroundColor(Color.parseColor("#ffb9d2"));
            }
            return convertView;
        }
    }

    /**
     * Receives the clicked position and the matching item just before the popup dismisses itself.
     */
    public interface onItemClickListener{
        void onItemClick(int position, PhotoPublishStyleObj.PhotoPublishStyleItemObj photoItem);
    }

}
