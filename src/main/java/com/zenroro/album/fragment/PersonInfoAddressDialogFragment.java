/*
 * A dialog with a three-wheel picker for province, city and area, built from the ProvinceCodeObj
 * list passed as "data". The wheels start at the first province, that province's first city and
 * that city's first area. When a wheel changes or stops scrolling, the same cascade runs: choosing
 * a new province rebuilds the city and area wheels at index 0, and choosing a new city rebuilds
 * the area wheel. Submit passes the names at the three current positions to the onViewClick
 * listener, if one is set.
 */
package com.zenroro.album.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.album.R;
import com.zenroro.album.adapter.AddressWheelAdapter;
import com.zenroro.album.obj.ProvinceCodeObj;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PersonInfoAddressDialogFragment extends DialogFragment implements OnWheelScrollListener,OnWheelChangedListener,View.OnClickListener {
    private View convertView;
    /**
     * Saved in onAttach because every adapter rebuild needs it.
     */
    private Context context;

    private WheelView viewProvince;
    private WheelView viewCity;
    private WheelView viewArea;

    /**
     * These adapters are replaced, never updated, on every selection; the city and area adapters
     * hold the lists now on screen, and later code reads them back through getData.
     */
    private AddressWheelAdapter province;
    private AddressWheelAdapter city;
    private AddressWheelAdapter area;

    /**
     * onCreateView reads get(0) twice, so the list must hold at least one province whose first
     * city exists.
     */
    private List<ProvinceCodeObj> data;
    /**
     * May be null; submit then reports nothing.
     */
    private onViewClick listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        data = getArguments().getParcelableArrayList("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if(convertView == null){
            convertView = inflater.inflate(R.layout.fragment_address_settings_dialog, container,false);

            viewProvince = (WheelView)convertView.findViewById(R.id.province);
            viewCity = (WheelView)convertView.findViewById(R.id.city);
            viewArea = (WheelView)convertView.findViewById(R.id.area);
            convertView.findViewById(R.id.submit).setOnClickListener(this);
            // The third argument is always the wheel's current index, both here and in each
            // rebuild in the handlers below.
            province = new AddressWheelAdapter<>(context,data,0);
            city = new AddressWheelAdapter<>(context,data.get(0).getCityList(),0);
            area = new AddressWheelAdapter<>(context,data.get(0).getCityList().get(0).getAreaList(),0);
            //设置省份
            viewProvince.setViewAdapter(province);
            viewCity.setViewAdapter(city);
            viewArea.setViewAdapter(area);
            viewProvince.setCenterDrawable(R.drawable.wheel_bg);
            viewCity.setCenterDrawable(R.drawable.wheel_bg);
            viewArea.setCenterDrawable(R.drawable.wheel_bg);
            
            viewProvince.setCurrentItem(0);
            viewCity.setCurrentItem(0);
            viewArea.setCurrentItem(0);
            
            // Each wheel shows three rows at once.
            viewProvince.setVisibleItems(3);
            viewCity.setVisibleItems(3);
            viewArea.setVisibleItems(3);
            
            // One drag can fire both onChanged and onScrollingFinished; both run the same cascade
            // keyed by the wheel's current item, so they end with the same adapters.
            viewProvince.addScrollingListener(this);
            viewCity.addScrollingListener(this);
            viewArea.addScrollingListener(this);
            
            viewProvince.addChangingListener(this);
            viewCity.addChangingListener(this);
            viewArea.addChangingListener(this);
            

        }else{
            // The kept view may still belong to the previous dialog's window, so it is removed
            // from that parent before being returned.
            ViewGroup parent = (ViewGroup)convertView.getParent();
            if(parent != null){
                parent.removeView(convertView);
            }
        }


        return convertView;
    }

   

    @Override
    public void onScrollingStarted(WheelView wheel) {
        
    }

    /**
     * The wheel's id decides which level moved. For example, if the province wheel settles on
     * index 2, the city wheel gets data.get(2).getCityList() at index 0, the area wheel gets the
     * areas of that province's first city, and both lower wheels reset to 0.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        int currentItem = wheel.getCurrentItem();
        switch (wheel.getId()){
            case R.id.province:
                province = new AddressWheelAdapter<>(context,data,currentItem);
                city = new AddressWheelAdapter<>(context,data.get(currentItem).getCityList(),0);
                area = new AddressWheelAdapter<>(context,data.get(currentItem).getCityList().get(0).getAreaList(),0);
                viewProvince.setViewAdapter(province);
                viewCity.setViewAdapter(city);
                viewArea.setViewAdapter(area);
                viewCity.setCurrentItem(0);
                viewArea.setCurrentItem(0);
                break;
            case R.id.city:
                // The city list comes back from the current city adapter, so this branch needs no
                // province index; the cast is needed because the field is a raw adapter.
                city = new AddressWheelAdapter<>(context,city.getData(),currentItem);
                area = new AddressWheelAdapter<>(context,((ProvinceCodeObj.CityCodeObj)city.getData().get(currentItem)).getAreaList(),0);
                viewCity.setViewAdapter(city);
                viewArea.setViewAdapter(area);
                viewArea.setCurrentItem(0);

                break;
            case R.id.area:
                // The area wheel is the last level, so only its own adapter is rebuilt, with the
                // new index.
                area = new AddressWheelAdapter<>(context,area.getData(),currentItem);
                viewArea.setViewAdapter(area);
                
                break;
        }
    }

    /**
     * Runs the same cascade as onScrollingFinished on each position change; it ignores oldValue
     * and newValue and reads the wheel's current item instead.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentItem = wheel.getCurrentItem();
        switch (wheel.getId()){
            case R.id.province:
                province = new AddressWheelAdapter<>(context,data,currentItem);
                city = new AddressWheelAdapter<>(context,data.get(currentItem).getCityList(),0);
                area = new AddressWheelAdapter<>(context,data.get(currentItem).getCityList().get(0).getAreaList(),0);
                viewProvince.setViewAdapter(province);
                viewCity.setViewAdapter(city);
                viewArea.setViewAdapter(area);
                viewCity.setCurrentItem(0);
                viewArea.setCurrentItem(0);
                break;
            case R.id.city:
                city = new AddressWheelAdapter<>(context,city.getData(),currentItem);
                area = new AddressWheelAdapter<>(context,((ProvinceCodeObj.CityCodeObj)city.getData().get(currentItem)).getAreaList(),0);
                viewCity.setViewAdapter(city);
                viewArea.setViewAdapter(area);
                viewArea.setCurrentItem(0);

                break;
            case R.id.area:
                area = new AddressWheelAdapter<>(context,area.getData(),currentItem);
                viewArea.setViewAdapter(area);

                break;
        }
    }

    public onViewClick getListener() {
        return listener;
    }

    public void setListener(onViewClick listener) {
        this.listener = listener;
    }

    /**
     * Each name is looked up in the list of the adapter now on screen, at that wheel's current
     * position, so the three always come from the same province and city chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                StringBuffer buffer = new StringBuffer();
                buffer.append(((ProvinceCodeObj)province.getData().get(viewProvince.getCurrentItem())).getProvinceName());
                buffer.append(((ProvinceCodeObj.CityCodeObj)city.getData().get(viewCity.getCurrentItem())).getCityName());
                buffer.append(((ProvinceCodeObj.AreaCodeObj)area.getData().get(viewArea.getCurrentItem())).getAreaName());

                if(listener!= null){
                    listener.onViewItemClick(v,((ProvinceCodeObj)province.getData().get(viewProvince.getCurrentItem())).getProvinceName(),
                            ((ProvinceCodeObj.CityCodeObj)city.getData().get(viewCity.getCurrentItem())).getCityName(),
                            ((ProvinceCodeObj.AreaCodeObj)area.getData().get(viewArea.getCurrentItem())).getAreaName());
                }
                break;
        }
    }

    /**
     * Callback for the chosen address; submit uses the three-string form, with the province, city
     * and area names as separate strings.
     */
    public interface onViewClick{
        void onViewItemClick(View view,String data);

        void onViewItemClick(View view,String province,String city,String area);
    }

}
