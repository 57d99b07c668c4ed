/*
 * Fills the nested per-order list with one row per OrderDetail and wires two actions on each row.
 * The confirm action posts the detail's id to the order-confirm endpoint and toasts the outcome.
 * When the parsed result is 0, it also posts an OrderConfirmEventBusObj on the default EventBus so
 * listening screens can refresh. The query action opens a centered PopupWindow with the shipping
 * company and tracking number, and dims the host activity window to half opacity until the popup's
 * dismiss listener restores it. The context must be an Activity, because the constructor casts it
 * and backgroundAlpha writes to that activity's window.
 */
package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.OrderConfirmEventBusObj;
import com.zenroro.album.fragment.OrderTransferDialogFragment;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderSendListListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetail> data;
    private OrderTransferDialogFragment ft;

    public static final String test_img_url = "https://timgsa.baidu.com/timg?image&quality"
            + "=80&size=b9999_10000&sec=1494840577005&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src="
            + "http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44%2FO25A4JB20136.jpg";

    public void refreshList(List<OrderDetail> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public OrderSendListListAdapter(Context context, List<OrderDetail> data) {
        this.context = context;
        this.data = data;
        // The cast throws ClassCastException if the context is not an Activity; the weak reference
        // lets backgroundAlpha reach the window without the adapter holding the activity strongly.
        this.weak = new WeakReference<Activity>((Activity) context);
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list rather than failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id names a slot, not a particular detail, across
        // refreshList calls.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when ListView has no view to recycle; recycled rows reuse the
        // ViewHolder stored in their tag and skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_ordersend,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.order_send_item_layout);
            viewHolder.magazine_img = (SimpleDraweeView) view
                    .findViewById(R.id.img);
            viewHolder.magazine_name = (TextView) view
                    .findViewById(R.id.magazine_name);
            viewHolder.magazine_material = (TextView) view
                    .findViewById(R.id.magazine_material);
            viewHolder.magazine_page = (TextView) view
                    .findViewById(R.id.magazine_page);
            viewHolder.magazine_price = (TextView) view
                    .findViewById(R.id.magazine_price);
            viewHolder.magezine_number = (TextView) view
                    .findViewById(R.id.magazine_num);
            viewHolder.magezine_created_time = (TextView) view.findViewById(R.id.created_time);
            viewHolder.magazine_confirm = (TextView) view.findViewById(R.id.order_send_confirm);

            viewHolder.magazine_query = (TextView) view.findViewById(R.id.order_send_query);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Log.e("aaa", "---data.get(i).getPicPath()---->" + data.get(i).getPicPath());
        // The picture path is relative: it is appended to ServerUrl.BASE_URL to form the full
        // image address.
        viewHolder.magazine_img.setImageURI(ServerUrl.BASE_URL + data.get(i).getPicPath());
        viewHolder.magazine_name.setText(data.get(i).getTitle());
        // Page count and quantity are fixed labels, not taken from the OrderDetail.
        viewHolder.magazine_page.setText("页数：12页");
        viewHolder.magazine_material.setText(data.get(i).getCaizhi());
        viewHolder.magezine_number.setText("数量：x1本");

        // A final copy of the holder that the popup click handler can capture; the popup uses it
        // only as the anchor view.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.magazine_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("aaa", "--确认收货参数--b->" + data.get(i).getOrderId());

                RequestParams params = new RequestParams();
                // The request carries the detail's id, not the order id logged above.
                params.put("id", data.get(i).getId());

                HttpUtil.post(ServerUrl.ORDER_CONFIRM_URL, params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                Log.e("orderlog", "the order confirm url response is " + s);


                                Gson gson = new Gson();
                                // The body is parsed as CodeObj; result 0 takes the success
                                // branch, and any other value shows the server's message instead.
                                CodeObj obj = gson.fromJson(s, CodeObj.class);
                                if (obj.getResult() == 0) {
                                    Toast.makeText(context.getApplicationContext(), "已确认收货", Toast.LENGTH_LONG).show();
                                    //通知界面刷新订单
                                    OrderConfirmEventBusObj confirmEventBusObj = new OrderConfirmEventBusObj();
                                    // The adapter itself does not reload anything; refreshing the
                                    // order list is left to EventBus subscribers.
                                    EventBus.getDefault().post(confirmEventBusObj);
                                } else {
                                    Toast.makeText(context.getApplicationContext(), obj.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                // Network failures and error responses end here with a generic
                                // toast; nothing is posted on the bus.
                                Log.e("orderlog", "the order confirm url failed response is " + s);
                                Toast.makeText(context.getApplicationContext(), "收货确认失败", Toast.LENGTH_LONG).show();
                            }
                        });

            }
        });

        viewHolder.magazine_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aview) {

                View landView = LayoutInflater.from(context).inflate(R.layout.fragment_order_transfer_dilog, null);

                final PopupWindow popWnd = new PopupWindow(context);

                popWnd.setContentView(landView);

                popWnd.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

                popWnd.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvName = (TextView)landView.findViewById(R.id.order_transfer_company);
                TextView tvID = (TextView)landView.findViewById(R.id.order_transfer_id);
                tvName.setText("物流公司：" + data.get(i).getShippingName());
                tvID.setText("快递单号：" + data.get(i).getShippingCode());

                popWnd.setTouchable(true);

                // Focusable lets the popup take key events such as back, which dismisses it and so
                // also runs the dismiss listener.
                popWnd.setFocusable(true);

                popWnd.setOutsideTouchable(true);

                // A non-null background is set, even one wrapping a null bitmap, because on older
                // platform versions a PopupWindow only reacts to outside touches and back presses
                // when it has a background.
                popWnd.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

                // The window is dimmed before the popup shows and is undone only by
                // poponDismissListener, so every path that closes the popup must go through
                // dismiss.
                backgroundAlpha(0.5f); // 透明度

                popWnd.setOnDismissListener(new poponDismissListener());

                popWnd.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // ACTION_OUTSIDE arrives because outside touches are enabled above; that
                        // event is consumed after dismissing, while other touches return false and
                        // reach the popup's content.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popWnd.dismiss();

                            return true;
                        }

                        return false;
                    }
                });

                // The query view only supplies the window token; Gravity.CENTER with zero offsets
                // centers the popup in that window.
                popWnd.showAtLocation(finalViewHolder.magazine_query, Gravity.CENTER, 0, 0);
            }
        });
        return view;
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque); the query
     * popup passes 0.5 on open and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha)  //bgAlpha 透明度
        {
        Activity activity = weak.get();
        WindowManager.LayoutParams lp = (activity).getWindow().getAttributes();

        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Restores the window to full opacity on every dismissal, whatever triggered it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    public static class ViewHolder {
        public SimpleDraweeView magazine_img;
        public TextView magazine_name;
        public TextView magazine_material;
        public TextView magazine_page;
        public TextView magazine_price;
        public TextView magezine_number;
        public TextView magezine_created_time;
        public TextView magazine_confirm;
        public TextView magazine_query;
        public LinearLayout itemLayout;
    }

    /**
     * Weak handle on the host activity, set in the constructor and read by backgroundAlpha.
     */
    WeakReference<Activity> weak;
}
