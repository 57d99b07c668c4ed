/*
 * Lets the user create a new delivery address or edit an existing one, posts it to the server, and
 * returns RESULT_OK to the caller. onCreate binds the views first, then initDate reads the intent:
 * a non-empty "id" extra switches the screen to edit mode and prefills the form, otherwise it
 * stays in create mode. The region (state, city, district) is held in fields that both the prefill
 * and the picker dialog callback write. The save handler validates the three text inputs and then
 * calls createAddress or updateAddress according to isNewAddress; both send those region fields as
 * they stand.
 */
package com.zenroro.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.fragment.PersonInfoAddressDialogFragment;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.ProvinceCodeObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:个人中心地址设置
 */
public class PersonInfoAddressSettingActivity extends SystemBarTintActivity {

    private Context context = null;
    private LinearLayout titleLayout = null;
    private LinearLayout savelayout = null;
    private ImageView titleSava = null;

    private EditText nameEdt = null;
    private EditText phoneEdt = null;
    private TextView address = null;
    private EditText addressEdt = null;

    /**
     * Region list taken from the "data" intent extra; it is passed unchanged into the picker
     * dialog's arguments each time the dialog opens.
     */
    private List<ProvinceCodeObj> data = null;
    private View addressLayout = null;

    /**
     * Server id of the address being edited; it stays null in create mode and only updateAddress
     * sends it.
     */
    private String id = null;
    /**
     * receiverName, receiverMobile and receiverAddress only prefill the inputs; the request
     * methods take parameters with the same names that shadow these fields, so the values sent
     * come from the edit boxes.
     */
    private String receiverName = null;
    private String receiverMobile = null;
    /**
     * State, city and district are set either by the prefill in initDate or by the picker
     * callback, and both requests send them as they are; in create mode they stay null until a
     * region is picked.
     */
    private String receiverState = null;
    private String receiverCity = null;
    private String receiverDistrict = null;
    private String receiverAddress = null;

    /**
     * Logged-in user parsed from shared preferences; both request methods send userId only when
     * this is non-null.
     */
    private UserInfo userInfo = null;
    /**
     * Decided once in initDate and read by the save handler to choose between the create and
     * update requests.
     */
    private boolean isNewAddress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo_address_settings);
        // initView must run before initDate, because initDate writes the prefilled values into the
        // views that initView looks up.
        this.context = this;
        initView();
        initDate();
        initClickListener();
    }


    private void initView() {
        initHead();
        setTitleText("地址管理");
        titleLayout = (LinearLayout) findViewById(R.id.title_right_layout1);
        savelayout = (LinearLayout) findViewById(R.id.title_right_layout);
        titleSava = (ImageView) findViewById(R.id.title_right_img1);
        nameEdt = (EditText) findViewById(R.id.name);
        phoneEdt = (EditText) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        addressEdt = (EditText) findViewById(R.id.address_edt);
        addressLayout = findViewById(R.id.address_layout);
        // The second right-hand title button is hidden; savelayout is the only title action wired
        // up.
        titleLayout.setVisibility(View.GONE);
    }

    public void initDate() {
        Intent intent = getIntent();
        userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(), UserInfo.class);
        data = intent.getParcelableArrayListExtra("data");
        // Edit mode depends only on a non-empty "id" extra; the other extras are copied as given,
        // so an absent one leaves its field null.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            id = intent.getStringExtra("id");
            receiverName = intent.getStringExtra("receiverName");
            receiverMobile = intent.getStringExtra("receiverMobile");
            receiverState = intent.getStringExtra("receiverState");
            receiverCity = intent.getStringExtra("receiverCity");
            receiverDistrict = intent.getStringExtra("receiverDistrict");
            receiverAddress = intent.getStringExtra("receiverAddress");
            nameEdt.setText(receiverName);
            phoneEdt.setText(receiverMobile);
            // Shows the region with single spaces between the parts, for example "A B C"; the
            // picker callback later writes the same parts with no separators.
            address.setText(receiverState + " " + receiverCity + " " + receiverDistrict);
            addressEdt.setText(receiverAddress);
            isNewAddress = false;
        } else {
            isNewAddress = true;
        }
    }

    public void initClickListener() {
        savelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order name, phone, detail address, and only the first
                // empty field is reported; nothing is sent until all three are filled.
                String nameStr = nameEdt.getText().toString();
                String phoneStr = phoneEdt.getText().toString();
                String addressStr = addressEdt.getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    Toast.makeText(context, "收货人不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(phoneStr)) {
                    Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(addressStr)) {
                    Toast.makeText(context, "请填写详细地址", Toast.LENGTH_LONG).show();
                } else {
                    if (isNewAddress) {
                        createAddress(nameStr, phoneStr, addressStr);
                    } else {
                        updateAddress(nameStr, phoneStr, addressStr);
                    }
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog instance is built on every tap, and the region list reaches it
                // through its arguments bundle.
                final PersonInfoAddressDialogFragment ft = new PersonInfoAddressDialogFragment();
                Bundle bundle = new Bundle();
                // The cast works because getParcelableArrayListExtra returns an ArrayList.
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
                ft.setArguments(bundle);
                ft.setListener(new PersonInfoAddressDialogFragment.onViewClick() {
                    @Override
                    public void onViewItemClick(View view, String address) {

                    }

                    @Override
                    public void onViewItemClick(View view, String address, String address1, String address2) {
                        // All three region fields are overwritten together, so the next save sends
                        // the newly picked state, city and district.
                        receiverState = address;
                        receiverCity = address1;
                        receiverDistrict = address2;
                        PersonInfoAddressSettingActivity.this.address.setText(address + address1 + address2);
                        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if
                        // the activity's state has already been saved when the selection arrives.
                        ft.dismissAllowingStateLoss();
                    }
                });
                ft.show(getSupportFragmentManager(), PersonInfoAddressDialogFragment.class.getSimpleName());
            }
        });
    }


    /**
     * Posts a new address; the inherited dialog is shown here and dismissed in whichever callback
     * runs.
     */
    public void createAddress(String receiverName, String receiverMobile, String receiverAddress) {
        dialog.show();
        RequestParams params = new RequestParams();
        if (userInfo != null) {
            params.put("userId", userInfo.getId());
        }
        params.put("receiverName", receiverName);
        params.put("receiverMobile", receiverMobile);
        params.put("receiverState", receiverState);
        params.put("receiverCity", receiverCity);
        params.put("receiverDistrict", receiverDistrict);
        params.put("receiverAddress", receiverAddress);
        HttpUtil.post(ServerUrl.URL_ORDERSHOPPING_SAVE, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                // Only a parsed body with result 0 counts as success; any other result code leaves
                // the screen open with no message.
                if (obj != null && obj.getResult() == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard through the decor view's window token before the
                    // activity closes.
                    imm.hideSoftInputFromWindow(PersonInfoAddressSettingActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    Toast.makeText(getApplicationContext(), "地址创建成功", Toast.LENGTH_LONG).show();
                    // The result intent carries no extras, so RESULT_OK is the only thing returned
                    // to the caller.
                    Intent intent = new Intent(context, PersonInfoAddressManageActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Same request as createAddress plus the "id" of the edited address, posted to the update URL,
     * with the same success handling.
     */
    public void updateAddress(String receiverName, String receiverMobile, String receiverAddress) {
        dialog.show();
        RequestParams params = new RequestParams();
        if (userInfo != null) {
            params.put("userId", userInfo.getId());
        }
        params.put("id", id);
        params.put("receiverName", receiverName);
        params.put("receiverMobile", receiverMobile);
        params.put("receiverState", receiverState);
        params.put("receiverCity", receiverCity);
        params.put("receiverDistrict", receiverDistrict);
        params.put("receiverAddress", receiverAddress);
        HttpUtil.post(ServerUrl.URL_ORDERSHOPPING_UPDATE, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.network_failed,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                CodeObj obj = new Gson().fromJson(responseString, CodeObj.class);
                if (obj != null && obj.getResult() == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PersonInfoAddressSettingActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    Toast.makeText(getApplicationContext(), "地址修改成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, PersonInfoAddressManageActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
