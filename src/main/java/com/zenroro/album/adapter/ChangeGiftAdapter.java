/*
 * Binds a list of owned gifts to rows that show an image, the owned count and a +/− stepper for
 * how many of that gift to exchange. A running total of the prices added is kept across all rows
 * and checked against a price cap. Each + adds the gift's price unless the total would pass
 * albumPrice, and each − subtracts it while the row's count is above zero. Every accepted step
 * writes the new count back to the gift through setExchangeNum and reports the total through the
 * SetPrice callback.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.obj.MineGiftObj;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

public class ChangeGiftAdapter extends BaseAdapter {

    private List<MineGiftObj> listData;
    private Context context;
    /**
     * Replaced by the price passed to setMineGiftListData; the + handler checks totalPrice against
     * it.
     */
    private int albumPrice = 110;
    /**
     * Shared by all rows and changed only by the click handlers, so it sums price times steps
     * across every gift; setMineGiftListData leaves it as it is.
     */
    private  int totalPrice = 0;
    private String rate;
    /**
     * Scratch value that is overwritten from a row's text before each use.
     */
    private int num = 0;

    public void setRate(String rate) {
        this.rate = rate;
    }
    SetPrice setPrice;
    public ChangeGiftAdapter(Context context, SetPrice setPrice) {
        this.context = context;
        this.setPrice = setPrice;
    }

    /**
     * Must run before the list first asks for getCount, since listData starts null.
     */
    public void setMineGiftListData(List<MineGiftObj> listData, int price) {
        this.listData = listData;
        this.albumPrice = price;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_giftchange_item_layout, null);
            holder = new ViewHolder();
            holder.mine_gift_icon_img = (SimpleDraweeView) convertView.findViewById(R.id.mine_gift_icon_img);
            holder.mine_gift_num_tv = (TextView) convertView.findViewById(R.id.mine_gift_num_tv);
            holder.tv_changegift_num = (TextView) convertView.findViewById(R.id.tv_changegift_num);
            holder.tv_changegift_add = (TextView) convertView.findViewById(R.id.tv_changegift_add);
            holder.tv_changegift_sub = (TextView) convertView.findViewById(R.id.tv_changegift_sub);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The image address is ServerUrl.BASE_URL followed by the gift's own image path.
        holder.mine_gift_icon_img.setImageURI(ServerUrl.BASE_URL + listData.get(position).getImage());
        holder.mine_gift_num_tv.setText(listData.get(position).getNum() + "个");
        // Final, so the listeners made in this bind capture this position's price.
        final int price = listData.get(position).getPrice();
        // Each bind shows this gift's own chosen count (exchangeNum). The click handlers re-read
        // this row's own text before changing it, and keep the new count on the gift.
        holder.tv_changegift_num.setText(listData.get(position).getExchangeNum()+"");
        String number = holder.tv_changegift_num.getText().toString();
        num = Integer.parseInt(number);
        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind, so a recycled view always acts on its current
        // position.
        holder.tv_changegift_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("aaa", "----albumPrice------>" + albumPrice);

                // With albumPrice 110 and totalPrice 100, a price of 20 gives 120 > 110, so the
                // toast shows and nothing changes; a price of 10 gives exactly 110 and the step is
                // allowed.
                if ((totalPrice + price) > albumPrice){
                           Toast.makeText(context, "已超过总价格", Toast.LENGTH_SHORT).show();

                    }else {
                        // Reads the count from this row's text rather than from num, because
                        // another row's bind or click may have overwritten num.
                        String number = finalHolder.tv_changegift_num.getText().toString();
                        num = Integer.parseInt(number);
                        totalPrice += price;
                        num ++;
                        listData.get(position).setExchangeNum(num);
                        finalHolder.tv_changegift_num.setText(num+"");
                        Log.e("aaa", "-sssss--totalPrice----->" + totalPrice);
                        setPrice.setPrice(totalPrice);
                        Toast.makeText(context, totalPrice+"", Toast.LENGTH_SHORT).show();
                  }


            }
        });
        holder.tv_changegift_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = finalHolder.tv_changegift_num.getText().toString();
                num = Integer.parseInt(number);
                // At zero the click does nothing, so a row's count never drops below zero.
                if (num!=0){
                    num --;
                    listData.get(position).setExchangeNum(num);
                    finalHolder.tv_changegift_num.setText(num+"");
                    totalPrice -= price;
                    Log.e("aaa", "-sssss--totalPrice----->" + totalPrice);
                    setPrice.setPrice(totalPrice);
                }

            }
        });
        return convertView;
    }

    /**
     * Receives the running total after each accepted + or − step.
     */
    public interface SetPrice {
         void setPrice(int price);
    }

    /**
     * Holds the views found when a row is inflated, so a rebind skips the findViewById lookups.
     */
    class ViewHolder {
        SimpleDraweeView mine_gift_icon_img;
        TextView mine_gift_num_tv;
        TextView tv_changegift_num;
        TextView tv_changegift_add;
        TextView tv_changegift_sub;
    }
}
