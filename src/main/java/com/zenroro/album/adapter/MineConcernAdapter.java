/*
 * Feeds a ListView with the users the current user follows, one row per MineConcern item. The list
 * is held by reference, so set, add, remove and clear act on the caller's own list. None of them
 * calls notifyDataSetChanged, so the caller must do that after a change. Each row loads its avatar
 * from ServerUrl.BASE_URL plus the item's url and opens MyHomePageActivity with the item's id when
 * the avatar is tapped. A tap on the row's button hands the row's position and item to the
 * OnConcernListenerible given at construction.
 */
package com.zenroro.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.obj.MineConcern;
import com.zenroro.album.utils.ServerUrl;

import java.util.List;

public class MineConcernAdapter extends BaseAdapter{

    private Context context = null;
    private List<MineConcern> mineConcernListObject = null;
    //关注状态
    public static final String CONCERN_AL = "1";

    private OnConcernListenerible onConcernListenerible = null;

    public MineConcernAdapter(Context context ,OnConcernListenerible onConcernListenerible) {
        this.context = context;
        this.onConcernListenerible = onConcernListenerible;
    }

    public void setMineConcernList(List<MineConcern> listObject){
        this.mineConcernListObject = listObject;
    }

    /**
     * Appends only to a list already set; while the list is null the new items are dropped, so
     * setMineConcernList must be called first.
     */
    public void addMineConcernList(List<MineConcern> listObject){
        if(this.mineConcernListObject != null){
            this.mineConcernListObject.addAll(listObject);
        }
    }

    public List<MineConcern> getMineConcernListObject(){
        return this.mineConcernListObject;
    }

    public void removeMineConcernListItem(int location){
        if(this.mineConcernListObject != null){
            this.mineConcernListObject.remove(location);
        }
    }

    /**
     * Empties the shared list and then drops the reference, so getCount returns 0 and
     * addMineConcernList does nothing until a new list is set.
     */
    public void clearMineConcernList(){
        if(this.mineConcernListObject != null){
            this.mineConcernListObject.clear();
            this.mineConcernListObject = null;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if(mineConcernListObject != null){
            count = mineConcernListObject.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return mineConcernListObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids shift when an item is removed.
        return i;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null convert view means there is no recycled row. The layout is then inflated once and
        // its three views are kept in a ViewHolder stored as the row's tag, so a recycled row gets
        // them back from the tag without further lookups.
        if(convert == null){
            convert = LayoutInflater.from(context).inflate(R.layout.adapter_mineconcern_item,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.userIcon = (SimpleDraweeView)convert.findViewById(R.id.mine_concern_user_img);
            viewHolder.userNameTv = (TextView)convert.findViewById(R.id.mine_concern_user_tv);
            viewHolder.concernTv = (TextView) convert.findViewById(R.id.mine_concern_tv);
            convert.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convert.getTag();
        }
        // The base string is followed directly by the item's relative path, with no separator
        // added between them.
        String url = ServerUrl.BASE_URL + mineConcernListObject.get(position).getUrl();
        viewHolder.userIcon.setImageURI(url);
        viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyHomePageActivity.class);
                intent.putExtra("userId",mineConcernListObject.get(position).getId());
                intent.putExtra("activityName","Minefans");
                context.startActivity(intent);
            }
        });
        viewHolder.userNameTv.setText(mineConcernListObject.get(position).getUsername());
        // The position is stored on the button so the click handler reads the row's current
        // position from the view, rather than a position fixed when the listener was made.
        viewHolder.concernTv.setTag(position);
        viewHolder.concernTv.setText("取消关注");
        viewHolder.concernTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConcernListenerible.concernListenerible((Integer) v.getTag(),mineConcernListObject.get((Integer) v.getTag()));

            }
        });
        return convert;
    }

    private static class ViewHolder{
        private SimpleDraweeView userIcon = null;
        private TextView userNameTv = null;
        private TextView concernTv = null;
    }

    public interface OnConcernListenerible{
        public void concernListenerible(int position,MineConcern mineConcern);
    }
}
