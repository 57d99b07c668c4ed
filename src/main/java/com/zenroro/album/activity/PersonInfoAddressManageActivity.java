/*
 * Lists the user's saved addresses and lets them add, edit, delete or pick one. On create it
 * requests the address list from the server, while a worker thread reads the bundled province data
 * asset. The asset JSON is passed to a main-thread Handler, which parses it into data. Add and
 * edit show a toast instead of opening the settings screen until that list is non-empty, because
 * the screen is given it as a parcelable extra. Deleting takes two taps of the title button with
 * row taps in between; a successful delete, or an OK result from the settings screen, reloads the
 * list, and tapping a row returns that address to the caller.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.adapter.PersonInfoAddressManageAdapter;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MineAddressListObj;
import com.zenroro.album.obj.MineAddressObj;
import com.zenroro.album.obj.ProvinceCodeObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.RequestCode;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 个人地址管理页面
 */
public class PersonInfoAddressManageActivity extends SystemBarTintActivity implements PersonInfoAddressManageAdapter.onSelectDeleteListener,
        PersonInfoAddressManageAdapter.onAmendListener, PersonInfoAddressManageAdapter.OnItemCickListener {
    private Context context = null;
    private LinearLayout addAddressLayout = null;
    private LinearLayout deleteAddressLayout = null;
    private RecyclerView recyclerView = null;
    private PersonInfoAddressManageAdapter adapter = null;
    private UserInfo userInfo = null;
    /**
     * True while rows show delete selection; flipped by each tap on the title delete button.
     */
    private boolean isShowDeleteStatus = false;
    private ExecutorService ser;
    /**
     * Province list parsed from the asset; it stays empty until the handler runs, and that is what
     * the size checks before opening the settings screen detect.
     */
    private java.util.List<ProvinceCodeObj> data = new ArrayList<>();
    /**
     * Address list from the last successful fetch; adapter positions index into it, so it must be
     * the same list the adapter was given.
     */
    private List<MineAddressListObj> dataAddress = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaddressmanage_layout);
        context = this;
        initView();
        initDate();
        initClickListener();
    }

    private void initView() {
        initHead();
        setTitleText("地址管理");
        addAddressLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        deleteAddressLayout = (LinearLayout) findViewById(R.id.title_right_layout1);
        recyclerView = (RecyclerView) findViewById(R.id.mine_address_recycler);
        adapter = new PersonInfoAddressManageAdapter(this, this, this, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void initDate() {
        String userinfo = SharePreferenceUtils.getInstance(context).getUserInfo();
        userInfo = (new Gson()).fromJson(userinfo, UserInfo.class);
        // The asset read runs on a cached thread pool so file I/O stays off the main thread;
        // getAddressList starts right after without waiting for it, and the two can finish in
        // either order.
        ser = Executors.newCachedThreadPool();
        ser.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getAssets().open("province_data.json");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buf = new StringBuffer();
                    String txt = reader.readLine();
                    while (txt != null) {
                        buf.append(txt);
                        txt = reader.readLine();
                    }
                    Message msg = mHandler.obtainMessage();
                    // Every whitespace run is removed, including any inside string values, before
                    // the JSON is handed to the handler.
                    String json = buf.toString().replaceAll("\\s+", "").trim();
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        getAddressList();
    }


    /**
     * Built during construction on the main thread with the no-argument constructor, so it is
     * bound to the main looper; data is therefore assigned on the same thread that the click
     * handlers read it from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            Log.e("devtag", "the json is " + json);
            data = new Gson().fromJson(json, new TypeToken<java.util.List<ProvinceCodeObj>>() {
            }.getType());
            Log.e("devtag", "data size is " + data.size());
        }
    };

    public void initClickListener() {
        addAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.size() == 0){
                    Toast.makeText(getApplicationContext(), "正在生成城市列表", Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(context, PersonInfoAddressSettingActivity.class);
                    // The cast holds because data is an ArrayList both initially and after Gson
                    // fills a List type.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
                    startActivityForResult(intent, RequestCode.CODE_REFURBISH_ADDRESS);
                }
            }
        });
        deleteAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: if ids were selected, the delete request runs and the reload that
                // follows resets the adapter's delete status; with nothing selected, delete mode
                // is only hidden.
                if (isShowDeleteStatus) {
                    //处于删除显示状态
                    isShowDeleteStatus = false;
                    //上传选择的删除数据
                    if (seleteDelete != null && seleteDelete.size() > 0) {
                        deleteSeleteAddress();
                    } else {
                        adapter.setDeleteStatus(isShowDeleteStatus);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    //开启删除显示状态
                    isShowDeleteStatus = true;
                    adapter.setDeleteStatus(isShowDeleteStatus);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getAddressList() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", userInfo.getId());
        HttpUtil.post(ServerUrl.URL_ORDERSHOPPING_SHWALL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                MineAddressObj data = (new Gson()).fromJson(responseString, MineAddressObj.class);
                // Replaces the adapter's rows in full, drops pending selections and leaves delete
                // mode, so positions in dataAddress line up with the rows again. A null body or
                // missing data leaves the old list in place.
                if (data != null && data.getData() != null && adapter != null) {
                    dataAddress = data.getData();
                    if (seleteDelete != null && seleteDelete.size() > 0) {
                        seleteDelete.clear();
                    }
                    adapter.clearPersonInfoAddressListData();
                    adapter.setPersonInfoAddressListData(dataAddress);
                    adapter.setDeleteStatus(false);
                    adapter.initSeleteStatus();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 删除地址
     */
    public void deleteSeleteAddress() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", userInfo.getId());
        // Each selected id is added under the same key, so two selections send the id parameter
        // twice rather than overwriting it.
        for (int i = 0; i < seleteDelete.size(); i++) {
            params.add("id", seleteDelete.get(i));
        }
        HttpUtil.post(ServerUrl.URL_ORDERSHOPPING_DELETE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                CodeObj obj = (new Gson()).fromJson(responseString, CodeObj.class);
                // Only result 0 shows the success toast and reloads; on any other result the list
                // and seleteDelete stay as they were.
                if (obj != null && obj.getResult() == 0) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                    getAddressList();
                }
            }
        });
    }

    /**
     * Ids chosen for deletion, in tap order; filled by selectDeleteListener and cleared when the
     * list reloads.
     */
    private ArrayList<String> seleteDelete = new ArrayList<String>();

    @Override
    public void selectDeleteListener(int position) {
        //选择监听
        if (adapter != null) {
            // The adapter holds each row's selected flag, and the id list is kept in step with it:
            // deselecting removes the first equal id, and selecting appends it.
            if (adapter.getSelectStatus(position)) {
                if (seleteDelete != null && seleteDelete.size() > 0) {
                    seleteDelete.remove(dataAddress.get(position).getId());
                }
                adapter.setSelectStatus(position, false);
            } else {
                if (seleteDelete != null) {
                    seleteDelete.add(dataAddress.get(position).getId());
                }
                adapter.setSelectStatus(position, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the settings screen with the row's id and receiver fields as extras, plus the province
     * list; it uses the same request code as adding, so an OK result reloads the list.
     */
    @Override
    public void amendListener(int position) {
        //修改监听
        if(data.size() == 0){
            Toast.makeText(getApplicationContext(), "正在生成城市列表", Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent(context, PersonInfoAddressSettingActivity.class);
            intent.putExtra("id", dataAddress.get(position).getId());
            intent.putExtra("receiverName", dataAddress.get(position).getReceiverName());
            intent.putExtra("receiverMobile", dataAddress.get(position).getReceiverMobile());
            intent.putExtra("receiverState", dataAddress.get(position).getReceiverState());
            intent.putExtra("receiverCity", dataAddress.get(position).getReceiverCity());
            intent.putExtra("receiverDistrict", dataAddress.get(position).getReceiverDistrict());
            intent.putExtra("receiverAddress", dataAddress.get(position).getReceiverAddress());
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
            startActivityForResult(intent,RequestCode.CODE_REFURBISH_ADDRESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the settings screen causes a reload; cancelled or other results
        // leave the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.CODE_REFURBISH_ADDRESS) {
                getAddressList();
            }
        }
    }

    @Override
    public void setOnItemClickListener(View view, int position) {

        // Returns the tapped address to the caller as an extra with result code 11, not RESULT_OK,
        // and closes this screen.
        MineAddressListObj mineAddressListObj=dataAddress.get(position);
        Intent intent=new Intent();
        intent.putExtra("mineAddressListObj",mineAddressListObj);
        setResult(11,intent);
        finish();
    }
}
