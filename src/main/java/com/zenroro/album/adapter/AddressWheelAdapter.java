/*
 * Turns a list of province, city or area objects into the rows of a non-looping wheel picker. Each
 * row shows the item's name, and the row at currentIndex is drawn larger and in a highlight
 * colour. The wheel calls getItemsCount and getItem; a recycled row keeps its TextView in a
 * ViewHolder tag, so findViewById runs once per inflated view.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.ProvinceCodeObj;
import com.zenroro.album.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class AddressWheelAdapter<T> extends AbstractWheelAdapter {
    /**
     * Set only in the constructor and there is no setter, so moving the highlight to another row
     * means building a new adapter.
     */
    private int currentIndex;

    public List<T> getData() {
        return data;
    }

    private List<T> data;
    private Context context;

    public AddressWheelAdapter(Context context, List<T> data, int currentIndex) {
        this.context = context;
        this.data = data;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getItemsCount() {
        return data.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // index must lie within 0..size-1, or data.get throws.
        T item = data.get(index);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_birthday_wheel, parent, false);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An item of any other type sets no text, so the row keeps whatever the recycled view last
        // showed.
        if (item instanceof ProvinceCodeObj){
            holder.txt.setText(((ProvinceCodeObj) item).getProvinceName());
        }else if (item instanceof ProvinceCodeObj.CityCodeObj) {
            holder.txt.setText(((ProvinceCodeObj.CityCodeObj) item).getCityName());
        }else if (item instanceof ProvinceCodeObj.AreaCodeObj){
            holder.txt.setText(((ProvinceCodeObj.AreaCodeObj) item).getAreaName());
        }
        if (index == currentIndex) {
            // The size from Utils.sp2px is applied with COMPLEX_UNIT_PX, so setTextSize does not
            // scale it a second time; the selected row gets 15 against 13 for every other row.
            holder.txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(context, 15));
            holder.txt.setTextColor(Color.parseColor("#a1b5f5"));
        } else {
            holder.txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(context, 13));
            holder.txt.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }

    @Override
    public boolean isNeedLoop() {
        return false;
    }

    @Override
    public int getInitLoopBase() {
        return 0;
    }


    @Override
    public int getBASE_BUNDLE() {
        return 0;
    }

    /**
     * Caches the row's TextView on the inflated view through setTag.
     */
    private static class ViewHolder {
        public TextView txt;
    }

}
