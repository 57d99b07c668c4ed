/*
 * A title-less dialog that shows the shipping company and shipping code of one order, passed as a
 * Parcelable under "data". onCreateView makes the window background transparent and inflates the
 * layout only once, keeping the view for later calls. updataUI writes both fields again from the
 * same data object, so it needs onCreateView to have run first.
 */
package com.zenroro.album.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.obj.OrderObj;

public class OrderTransferDialogFragment extends DialogFragment{

    private View convertView;
    private TextView orderId;
    private TextView company;
    private OrderObj.OrderItemObj data;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        data = (OrderObj.OrderItemObj)getArguments().getParcelable("data");
    } 

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if(convertView == null){
            convertView = inflater.inflate(R.layout.fragment_order_transfer_dilog, container,false);
            company = (TextView)convertView.findViewById(R.id.order_transfer_company);
            orderId = (TextView)convertView.findViewById(R.id.order_transfer_id);
        }else{
            // A reused view may still be attached to its former container, and Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup)convertView.getParent();
            if(parent != null){
                parent.removeView(convertView);
            }
        }
        company.setText(data.getShippingName());
        orderId.setText(data.getShippingCode());

        return convertView;
    }

    public void updataUI(){
        company.setText(data.getShippingName());
        orderId.setText(data.getShippingCode());
    }


}
