/*
 * Shows a dropdown list of photo items in a popup of a caller-given width, with the row at
 * currentIndex highlighted. The constructor wires a PhotoMaterilAdapter into the inflated ListView
 * and sets up the window. A row click hands the position and its item to the registered listener
 * and closes the popup. setListener must be called before the user clicks, or clicks do nothing.
 */
package com.zenroro.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.zenroro.album.obj.PhotoPublishObj;

import java.util.List;

public class MagazineMaterialPopup extends PopupWindow{
    private ListView listView;
    private List<PhotoPublishObj.PhotoPublishItemObj> data;
    private onItemClickListener listener;

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private int currentIndex;
    /**
     * width is in pixels and becomes the window width; currentIndex is only passed on to the
     * adapter to pick the highlighted row.
     */
    public MagazineMaterialPopup(Context context, List<PhotoPublishObj.PhotoPublishItemObj> data, int width, int currentIndex) {
        super(context);
        View view= LayoutInflater.from(context).inflate(R.layout.popup_window_material,null);
        listView=(ListView) view.findViewById(R.id.list);
        this.currentIndex=currentIndex;
        PhotoMaterilAdapter adapter=new PhotoMaterilAdapter(context,data,currentIndex);
        listView.setAdapter(adapter);
        // Fully transparent background, so only the list rows are visible.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        setFocusable(true);
        setContentView(view);
        setWidth(width);
        // The measured size is not used here: the height is fixed at 300 px, so a list taller than
        // that scrolls inside the window.
        measuerListView();
        setHeight(300);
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
     * and a divider is added between each pair of rows: three 40 px rows with a 2 px divider give
     * 3*40 + 2*2 = 124.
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
        // With zero rows this term is minus one divider height, so the total can fall below zero.
        height+=listView.getDividerHeight()*(adapter.getCount()-1);
        return new int[]{width,height};

    }

    /**
     * Binds each item's title into one TextView per row and colors the row at currentIndex
     * differently from the others.
     */
    public static class PhotoMaterilAdapter extends MyBaseAdapter<PhotoPublishObj.PhotoPublishItemObj> {
        private int currentIndex;
       public PhotoMaterilAdapter(Context context, List<PhotoPublishObj.PhotoPublishItemObj> list, int currentIndex) {
            super(context, list);
            this.currentIndex=currentIndex;
        }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag when the list recycles a row, so
            // findViewById runs only once per new row.
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_photo_material,parent,false);
                holder.txt=(TextView)convertView.findViewById(R.id.txt);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            Log.e("aaa","-----getItem(position).getTitle()-----"+getItem(position).getTitle());
            holder.txt.setText(getItem(position).getTitle());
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
     * Row holder for the adapter_photo_material layout; MagazineSizePopup reuses it.
     */
    public static class ViewHolder{
        public TextView txt;
    }

    /**
     * Receives the clicked position and the matching item just before the popup dismisses itself.
     */
    public interface onItemClickListener{
        void onItemClick(int position, PhotoPublishObj.PhotoPublishItemObj photoItem);
    }
}
