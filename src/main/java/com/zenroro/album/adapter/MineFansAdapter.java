/*
 * Feeds a ListView with the current user's fans, reusing the followed-users row layout, and lets
 * the user follow a fan back or undo that from each row. The button's look and action depend on
 * the item's both_status. A value of FANS_AL offers a follow that calls ApiUtils.requestConcern,
 * and any other value shows the mutual state and calls ApiUtils.requestDelConcern with the item's
 * id1. A successful follow stores the new record id in id1 and sets the status to "0", and a
 * successful unfollow sets it back to FANS_AL. Each success then calls notifyDataSetChanged so the
 * row is rebound in its new state.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.BaseObj;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MineFans;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ApiUtils;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MineFansAdapter extends BaseAdapter{

    private Context context = null;
    private List<MineFans> mineFansListObject = null;
    //粉丝状态
    public static final String FANS_AL = "1";

    private OnFansListenerible onFansListenerible = null;

    public MineFansAdapter(Context context ,OnFansListenerible onFansListenerible) {
        this.context = context;
        this.onFansListenerible = onFansListenerible;
    }

    public void setMineFansList(List<MineFans> listObject){
        this.mineFansListObject = listObject;
    }

    /**
     * Items are dropped while no list is set, so setMineFansList must be called first.
     */
    public void addMineFansList(List<MineFans> listObject){
        if(this.mineFansListObject != null){
            this.mineFansListObject.addAll(listObject);
        }
    }

    public List<MineFans> getMineFansListObject(){
        return this.mineFansListObject;
    }

    public void removeMineFansListItem(int location){
        if(this.mineFansListObject != null){
            this.mineFansListObject.remove(location);
        }
    }

    /**
     * Empties the caller's list as well, since it is the same object, then drops the reference so
     * getCount returns 0.
     */
    public void clearMineFansList(){
        if(this.mineFansListObject != null){
            this.mineFansListObject.clear();
            this.mineFansListObject = null;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if(mineFansListObject != null){
            count = mineFansListObject.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return mineFansListObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if(convert == null){
            // The followed-users row layout and its view ids are reused here, so both adapters
            // depend on the same layout file.
            convert = LayoutInflater.from(context).inflate(R.layout.adapter_mineconcern_item,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.userIcon = (SimpleDraweeView)convert.findViewById(R.id.mine_concern_user_img);
            viewHolder.userNameTv = (TextView)convert.findViewById(R.id.mine_concern_user_tv);
            viewHolder.concernTv = (TextView) convert.findViewById(R.id.mine_concern_tv);
            convert.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convert.getTag();
        }
        String url = ServerUrl.BASE_URL+mineFansListObject.get(position).getUrl();
        viewHolder.userIcon.setImageURI(url);
        viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyHomePageActivity.class);
                intent.putExtra("userId",mineFansListObject.get(position).getId());
                intent.putExtra("activityName","Minefans");
                context.startActivity(intent);
            }
        });
        viewHolder.userNameTv.setText(mineFansListObject.get(position).getUsername());
        // The position tag is written here, but the listeners below capture position directly.
        viewHolder.concernTv.setTag(position);

        //分相互关注和加关注
        final ViewHolder finalHolder = viewHolder;
        if(FANS_AL.equals(mineFansListObject.get(position).getBoth_status())){
            viewHolder.concernTv.setText("加关注");
            // A recycled mutual row's highlight is taken off: the button keeps the layout's look.
            viewHolder.concernTv.setTextColor(context.getResources().getColor(R.color.color666666));
            viewHolder.concernTv.setBackgroundResource(0);

            viewHolder.concernTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current user is read on each tap by parsing the user info JSON kept in
                    // shared preferences into a UserInfo, whose id is sent as the follower in the
                    // request.
                    UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(context).getUserInfo(),UserInfo.class);
                    ApiUtils.requestConcern(context, userInfo.getId(), mineFansListObject.get(position).getId(), new ApiUtils.OnRequestListener() {
                        @Override
                        public void onSucess(int statusCode, Header[] headers, String responseString) {
                            BaseObj codeObj = new Gson().fromJson(responseString,BaseObj.class);
                            // A result of 0 means success; any other result shows the server's
                            // message and leaves the item unchanged.
                            if(codeObj.getResult() == 0){
                                Toast.makeText(context.getApplicationContext(),"关注成功",Toast.LENGTH_LONG).show();
                                // The item takes its new state and the follow record's id, so the
                                // next tap unfollows.
                                mineFansListObject.get(position).setId1(new Gson().fromJson(responseString, JsonObject.class).getAsJsonObject("data").get("id").getAsString());
                                mineFansListObject.get(position).setBoth_status("0");
                                // The rebind this schedules takes the mutual branch for this row,
                                // because the status is no longer FANS_AL.
                                notifyDataSetChanged();
                                finalHolder.concernTv.setTextColor(context.getResources().getColor(R.color.colorFE5491));
                                finalHolder.concernTv.setBackgroundResource(R.drawable.bg_minefans_item_btn);
                                finalHolder.concernTv.setText("互相关注");
                            }else{
                                Toast.makeText(context.getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }

                        // A failed request shows nothing and leaves the item and the button as
                        // they were.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });
                }
            });
        }else{
            // The mutual look is set on every bind, not just once, because a recycled row may come
            // from a row in the follow state.
            viewHolder.concernTv.setTextColor(context.getResources().getColor(R.color.colorFE5491));
            viewHolder.concernTv.setBackgroundResource(R.drawable.bg_minefans_item_btn);
            viewHolder.concernTv.setText("互相关注");

            viewHolder.concernTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id1 names the follow record to delete; after a follow made from this row it
                    // is the id taken from that follow's response.
                    ApiUtils.requestDelConcern(context, mineFansListObject.get(position).getId1(), new ApiUtils.OnRequestListener() {
                        @Override
                        public void onSucess(int statusCode, Header[] headers, String responseString) {
                            // The reply is read as a CodeObj here, while the follow reply is read
                            // as a BaseObj; both provide getResult and getMsg.
                            CodeObj codeObj = new Gson().fromJson(responseString,CodeObj.class);
                            if(codeObj.getResult() == 0){
                                Toast.makeText(context.getApplicationContext(),"取消成功",Toast.LENGTH_LONG).show();
                                // The text changes here; the rebind below also takes off the
                                // mutual color and background.
                                finalHolder.concernTv.setText("加关注");
                                // Setting the status back to FANS_AL is what makes the rebind
                                // choose the follow branch.
                                mineFansListObject.get(position).setBoth_status(FANS_AL);
                                notifyDataSetChanged();
                            }else{
                                Toast.makeText(context.getApplicationContext(),codeObj.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });
                }
            });
        }

        return convert;
    }

    private static class ViewHolder{
        private SimpleDraweeView userIcon = null;
        private TextView userNameTv = null;
        private TextView concernTv = null;
    }

    public interface OnFansListenerible{
        public void FansListenerible(int position,MineFans mineFans);
    }
}
