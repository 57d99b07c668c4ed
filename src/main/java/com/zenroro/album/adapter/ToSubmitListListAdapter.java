/*
 * Fills an order's nested list with one row per OrderDetail and uploads each row's album on
 * demand. For each row, getView queries greenDAO for MyAlbum records whose name equals the row
 * title and collects their image paths. The first path becomes the preview and the upload cover,
 * and the rest become pages. The upload button posts a multipart form with the user id, the order
 * id and those files, and drives the row's progress bar. On a server result of 0, it posts a
 * FourEvent carrying the row index and removes the row from the list it shares with its creator.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.AlbumApplication;
import com.zenroro.album.R;
import com.zenroro.album.eventbus.obj.FourEvent;
import com.zenroro.album.gen.MyAlbumDao;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.obj.OrderDetail;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ToSubmitListListAdapter extends BaseAdapter {
    public static final String test_img_url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494840577005&di=01ad1e018b307988f83131acaa75855a&imgtype=0&src=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2014%2F287%2F44%2FO25A4JB20136.jpg";
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<OrderDetail> data;

    public ToSubmitListListAdapter(Context context, List<OrderDetail> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public ProgressBar mPbToSubmit;
        public SimpleDraweeView magazine_img;
        public TextView magazine_name;
        public TextView magezine_number;
        public TextView upload;
    }

    public void refreshList(List<OrderDetail> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null view means there is no row to recycle. Otherwise the holder saved with setTag is
        // reused, and its widgets are overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_lv_tosubmit, null);
            viewHolder = new ViewHolder();

            viewHolder.magazine_img = (SimpleDraweeView) view.findViewById(R.id.img);
            viewHolder.magazine_name = (TextView) view.findViewById(R.id.magazine_name);
            viewHolder.magezine_number = (TextView) view.findViewById(R.id.magazine_num);
            viewHolder.upload = (TextView) view.findViewById(R.id.tv_upload);
            viewHolder.mPbToSubmit = (ProgressBar) view.findViewById(R.id.pb_tosubmit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Log.e("aaa","--ServerUrl.BASE_URL+data.get(i).getPicPath()--->"+ServerUrl.BASE_URL+data.get(i).getPicPath());

        viewHolder.magazine_name.setText(data.get(i).getTitle());
        viewHolder.magezine_number.setText("数量：x1本");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        formatter.format(curDate);

        // Each row keeps its own image paths; the upload listener below uses this row's list.
        final ArrayList<String> listString = new ArrayList<>();

        // The query runs every time a row is bound and matches albums only by exact name equality
        // with the row title. With no match, the list stays empty, the row gets no preview, and
        // the upload sends nothing.
        QueryBuilder<MyAlbum> listQueryBuilder = AlbumApplication.getDaoInstant().getMyAlbumDao().queryBuilder();
        List<MyAlbum> listWorks = listQueryBuilder.where(MyAlbumDao.Properties.Name.eq(data.get(i).getTitle())).list();

        for (int b = 0; b < listWorks.size(); b++) {
            String imgPath = listWorks.get(b).getImageUrl();
            listString.add(imgPath);
        }
        if (listString != null & listString.size() > 0) {
            viewHolder.magazine_img.setImageURI("file://" + listString.get(0));
        }
        Log.e("aaa", "----bbbbbbbbbbbbbb----->" + data.get(0).getTitle());

        // Final copy of the holder so the click and upload callbacks can reach this row's widgets.
        // If the view is recycled before the upload ends, those callbacks update whichever row now
        // uses it.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes and the button is disabled before the request starts, to block
                // repeat taps while this upload runs.
                finalViewHolder.upload.setText("上传中");
                finalViewHolder.upload.setClickable(false);
                List<File> files = new ArrayList<>();
                // Starts at 1 because the path at index 0 goes out separately as the cover. Empty
                // paths are dropped, so ["c","p1","","p2"] yields the files p1 and p2.
                for (int o = 1; o < listString.size(); o++) {
                    if (!TextUtils.isEmpty(listString.get(o))) {
                        files.add(new File(listString.get(o)));
                    }
                }

                PostFormBuilder postFormBuilder = OkHttpUtils.post().url(ServerUrl.addAlbumUrl);

                Log.e("aaa", "----hhhhh------>" + Utils.getUserInfo().getId() + data.get(i).getOrderId());
                postFormBuilder.addParams("userId", Utils.getUserInfo().getId());
                // The order id is read from this row's OrderDetail when the button is tapped, not
                // when the row was bound.
                postFormBuilder.addParams("orderId", data.get(i).getOrderId());
                Log.e("aaa", "--listString.toString()----userId->" + listString.toString());
                Log.e("aaa", "--listString.toString()-data.get(i).getOrderId()---->" + data.get(i).getOrderId());

                // Upload only when the album has images: the first one as cover, then every page
                if (listString != null & listString.size() > 0) {
                    // The cover's file name is the title followed by a fixed cover suffix, which
                    // sets it apart from page names that end in an index.
                    postFormBuilder.addFile("uploadFile", data.get(i).getTitle() + "_的封面.jpg", new File(listString.get(0)));
                    for (int k = 0; k < files.size();k++) {
                        // All files share the field name "uploadFile". File names are the title
                        // plus the page's index, e.g. title "Trip" gives Trip_0.jpg, Trip_1.jpg.
                        postFormBuilder.addFile("uploadFile",data.get(i).getTitle() + "_"+k+".jpg", files.get(k));
                    }
                    Log.e("aaa", "--listString.toString()--map--->" + listString.toString());
                    // Only onError restores the button. A response whose result is not 0, an empty
                    // body, or JSON that fails to parse leaves the label and disabled state as set
                    // at tap time.
                    postFormBuilder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("aaa", "----上传图片返回---error->" + e.getMessage() + e.getLocalizedMessage());
                            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                            finalViewHolder.upload.setText("上传相册");
                            finalViewHolder.upload.setClickable(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("aaa", "----上传图片返回---->" + response);
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getInt throws JSONException if the key is absent or not a
                                    // number, and the catch below only prints it.
                                    int result = jsonObject.getInt("result");

                                    if (result == 0) {
                                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                                        // The event carries the index the row had when it was
                                        // bound, read before the row is removed.
                                        EventBus.getDefault().post(new FourEvent("sss", i));
                                        // Removes by that captured index; notifyDataSetChanged
                                        // then rebinds all rows, so the remaining ones get fresh
                                        // indices.
                                        data.remove(i);
                                        notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            Log.e("aaa", "---上传进度---->" + progress + "-----------" + total + "-------" + id);
                            // Progress arrives as a fraction and is scaled by 100, so 0.37 becomes
                            // 37 on the bar.
                            finalViewHolder.mPbToSubmit.setProgress((int) (progress * 100));
                            // Full progress only means the files are sent: the row leaves the list
                            // when the server's answer says the upload succeeded.
                            if (progress >= 1.0f) {
                                finalViewHolder.upload.setText("上传完成");
                            }
                        }
                    });
                }

            }
        });

        return view;
    }
}
