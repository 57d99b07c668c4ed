/*
 * Shows a list of magazine comments and lets the user reply to a comment or to one of its replies.
 * Each row shows the author's icon and name, the comment text and a nested reply list served by a
 * fresh CommentListAdapteradapter. A tap on the comment text or on a reply opens one bottom popup
 * shared by all rows. Pressing Enter in its text field posts the reply to the server and, when the
 * response's result is 0, adds a ReplyBean built from the response to that row's replies and
 * refreshes the list. The popup field, the needHide flag and the input manager are shared by every
 * row's listeners.
 */
package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.eventbus.obj.ThreeEvent;
import com.zenroro.album.obj.MagazineCommentListObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.CommentPopupwindow;
import com.zenroro.album.view.MyEditText;
import com.zenroro.album.view.MyListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyEditText.BackListener so that a back press in the edit text dismisses the popup
 * through back().
 */
public class CommentListAdapter extends MyBaseAdapter<MagazineCommentListObj.DataBean> implements MyEditText.BackListener {

    /**
     * The constructor's list cast to ArrayList; the reply callbacks read and extend each row's
     * replies through it by row position.
     */
    private ArrayList<MagazineCommentListObj.DataBean> list;
    /**
     * Set by each row's layout listener from the root height; onDismiss toggles the soft keyboard
     * only while it is true, and Enter forces it to true before dismissing.
     */
    private boolean needHide = true;
    /**
     * Fetched on every bind; showpinglunpop and onDismiss depend on it, and it is set before any
     * row can be tapped.
     */
    InputMethodManager imm;

    /**
     * The one popup shared by all rows; null means none is built, and onDismiss resets it to null.
     */
    CommentPopupwindow pinglunorHuifuPopupwindow;

    public CommentListAdapter(Context context, List<MagazineCommentListObj.DataBean> objects) {
        super(context, objects);
        // The cast throws ClassCastException unless the caller passes an ArrayList.
        list = (ArrayList<MagazineCommentListObj.DataBean>) objects;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click and network callbacks below can capture this row's comment.
        final MagazineCommentListObj.DataBean item = getItem(position);
        final ViewHolder holder;
        // Standard view recycling: inflate and cache the child views once, then reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_list,
                    parent, false);
            holder.user_icon = convertView.findViewById(R.id.user_icon);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.comment = convertView.findViewById(R.id.comment_content);
            holder.llRoot = convertView.findViewById(R.id.ll_root);
            holder.mLvReply = convertView.findViewById(R.id.mlv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Builds a fresh copy of the row's replies and a fresh nested adapter on each bind, so
        // mList and mAdapter end up holding the last-bound row. item.getReply() must not be null,
        // because addAll throws on a null argument. Replies added later to the row's data show up
        // only after the next bind.
        mList = new ArrayList<MagazineCommentListObj.DataBean.ReplyBean>();
        final List<MagazineCommentListObj.DataBean.ReplyBean> reply = item.getReply();
        mList.addAll(reply);
        mAdapter = new CommentListAdapteradapter(mList,context);
        holder.mLvReply.setAdapter(mAdapter);
        holder.mLvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int replyIndex, long id) {

                Log.e("ddd","========>"+replyIndex);
                // The popup and its listeners are built only when the field is null. The listeners
                // keep the row position and reply index captured at that moment, so a dismissed
                // popup is dropped and the next tap builds its own.
                if (pinglunorHuifuPopupwindow == null) {
                    // The cast requires the adapter to be created with a MagazineInfoActivity as
                    // its context.
                    pinglunorHuifuPopupwindow = new CommentPopupwindow((MagazineInfoActivity) context);
                    // The popup is shown before its listeners are attached; they are in place
                    // before the user can type.
                    showpinglunpop(holder.llRoot);
                    // Dismissing restores full window alpha and clears the field, so the next tap
                    // builds a new popup.
                    pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha((Activity) context, 1f);
                            pinglunorHuifuPopupwindow = null;
                            if (needHide) {
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                    });

                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only an Enter key-down submits; other keys return false, so the
                            // EditText still handles them.
                            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // The text is read while the popup still exists, because
                                // dismissing it below sets the field to null.
                                final String content = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                                if (content.equals("")) {
                                    Toast.makeText(context, "请输入", Toast.LENGTH_LONG).show();
                                    // Returning true consumes the empty Enter, so nothing further
                                    // is done with that key.
                                    return true;
                                }
                                needHide = true;
                                // dismiss() runs onDismiss, which restores the alpha and hides the
                                // keyboard, because needHide was just set.
                                if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
                                    pinglunorHuifuPopupwindow.dismiss();
                                    pinglunorHuifuPopupwindow = null;
                                }

                                RequestParams params = new RequestParams();
                                params.put("reply_content", content);
                                params.put("magazines_id", item.getMagazineId());
                                params.put("url", Utils.getUserInfo().getUrl());
                                params.put("name", Utils.getUserInfo().getUsername());
                                params.put("user_id", Utils.getUserInfo().getId());
                                params.put("comment_id", item.getCommentId());
                                // This is a reply to a reply, so it also sends the tapped reply's
                                // id. replyIndex indexes the live reply list of this row and must be in
                                // range.
                                params.put("reply_id",list.get(position).getReply().get(replyIndex).getReply_id());
                                // Asynchronous post. The handlers below capture this row's
                                // position, item and replyIndex.
                                HttpUtil.post(ServerUrl.URL_REPLY, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        Toast.makeText(context, "回复失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Log.e("ccc", "----回复huifu评论返回----->" + responseString);
                                        try {
                                            JSONObject jo1 = new JSONObject(responseString);
                                            // getInt throws JSONException when "result" is missing
                                            // or is not a number; the catch below only logs it.
                                            int result= jo1.getInt("result");
                                            Log.e("aaa", "(CommentListAdapter.java:176)"+responseString);
                                            if (result == 0) {
                                                notifyDataSetChanged();
                                                // Points the nested adapter at mList, which is the
                                                // copy from the last bind, before the new reply is
                                                // added to the row's data.
                                                mAdapter.refreshList(mList);
                                                JSONObject data = jo1.getJSONObject("data");


                                                // Each cast throws ClassCastException, which is not
                                                // caught, if the server sends a non-string value for
                                                // that key.
                                                String name = (String) data.get("name");
                                                String to_user_name = (String) data.get("to_user_name");
                                                String reply_content = (String) data.get("reply_content");
                                                String reply_id = (String) data.get("reply_id");
                                                String comment_id = (String) data.get("comment_id");
                                                String created = (String) data.get("created");
                                                String magazines_id = (String) data.get("magazines_id");
                                                String to_user_id = (String) data.get("to_user_id");
                                                String user_id = (String) data.get("user_id");

                                                HashMap<String,Object> comment = new HashMap<>();
                                                comment.put("content", name + " 回复 " + to_user_name + ": " + reply_content);


                                                // Mirrors the server's copy of the reply. The url is
                                                // left empty because the response does not supply
                                                // one.
                                                MagazineCommentListObj.DataBean.ReplyBean replayBean = new MagazineCommentListObj.DataBean.ReplyBean();
                                                replayBean.setName(name);
                                                replayBean.setTo_user_name(to_user_name);
                                                replayBean.setReply_content(reply_content);
                                                replayBean.setReply_id(reply_id);
                                                replayBean.setComment_id(comment_id);
                                                replayBean.setCreated(created);
                                                replayBean.setMagazines_id(magazines_id);
                                                replayBean.setTo_user_id(to_user_id);
                                                replayBean.setUrl("");
                                                replayBean.setUser_id(user_id);
                                                // Appends to the row's own reply list. Unlike the
                                                // comment path, this path has no check for a
                                                // "[null]" list.
                                                list.get(position).getReply().add(replayBean);
                                                Log.e("aaa", "(CommentListAdapter.java:207)11");
                                                // Rebinding copies the extended reply list into a
                                                // new nested adapter, which is how the new reply
                                                // appears.
                                                notifyDataSetChanged();
                                                // Tells EventBus subscribers that a reply was
                                                // posted.
                                                EventBus.getDefault().post(new ThreeEvent("aaa","bbb"));
                                            }

                                        } catch (JSONException e) {
                                            Log.e("aaa", "(CommentListAdapter.java:214)"+e.toString());
                                            e.printStackTrace();
                                        }

                                    }
                                });


                            }
                            // Reached after a successful Enter and for every other key; the event
                            // is not consumed.
                            return false;
                        }
                    });
                } else {
                    // Shows the existing popup again. Its listeners keep the row and reply index
                    // from when it was built.
                    showpinglunpop(holder.llRoot);
                }


            }
        });

        // Decides whether the keyboard should be hidden on dismiss. For example, on a 1920 px tall
        // screen the limit is 1720, so a root height of 1500 sets needHide to true and a height of
        // 1800 sets it to false. A listener is added on every bind.
        holder.llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (holder.llRoot.getHeight() < context.getResources().getDisplayMetrics().heightPixels - 200) {
                    needHide = true;
                } else {
                    needHide = false;
                }
            }
        });
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        holder.user_name.setText(item.getName());
        // Fresco loads the image from the server base URL joined with the comment's relative url.
        holder.user_icon.setImageURI(ServerUrl.BASE_URL+item.getUrl());
        holder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's home page; "activityName" tells it that it was opened from a
                // comment.
                Intent intent = new Intent(context, MyHomePageActivity.class);
                intent.putExtra("userId", item.getUserId());
                intent.putExtra("activityName","comment");
                context.startActivity(intent);
            }
        });
        holder.comment.setText(item.getCommentContent());
        // Same flow as a tap on a reply, except that it replies to the comment itself, so no
        // reply_id is sent.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pinglunorHuifuPopupwindow == null) {
                    pinglunorHuifuPopupwindow = new CommentPopupwindow((MagazineInfoActivity) context);
                    showpinglunpop(holder.llRoot);
                    pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha((Activity) context, 1f);
                            pinglunorHuifuPopupwindow = null;
                            if (needHide) {
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                    });

                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                final String content = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                                if (content.equals("")) {
                                    Toast.makeText(context, "请输入", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                needHide = true;
                                if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
                                    pinglunorHuifuPopupwindow.dismiss();
                                    pinglunorHuifuPopupwindow = null;
                                }

                                RequestParams params = new RequestParams();
                                params.put("reply_content", content);
                                params.put("magazines_id", item.getMagazineId());
                                params.put("url", Utils.getUserInfo().getUrl());
                                params.put("name", Utils.getUserInfo().getUsername());
                                params.put("user_id", Utils.getUserInfo().getId());
                                // Without reply_id the server treats the post as a reply to the
                                // comment given by comment_id.
                                params.put("comment_id", item.getCommentId());
                                HttpUtil.post(ServerUrl.URL_REPLY, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        Toast.makeText(context, "回复失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Log.e("aaa", "----回复评论返回----->" + responseString);
                                        try {
                                            JSONObject jo1 = new JSONObject(responseString);
                                            int result= jo1.getInt("result");
                                            if (result == 0) {
                                                JSONObject data = jo1.getJSONObject("data");


                                                String name = (String) data.get("name");
                                                String to_user_name = (String) data.get("to_user_name");
                                                String reply_content = (String) data.get("reply_content");
                                                String reply_id = (String) data.get("reply_id");
                                                String comment_id = (String) data.get("comment_id");
                                                String created = (String) data.get("created");
                                                String magazines_id = (String) data.get("magazines_id");
                                                String to_user_id = (String) data.get("to_user_id");
                                                String user_id = (String) data.get("user_id");

                                                HashMap<String,Object> comment = new HashMap<>();
                                                comment.put("content", name + " 回复 " + to_user_name + ": " + reply_content);


                                                MagazineCommentListObj.DataBean.ReplyBean replayBean = new MagazineCommentListObj.DataBean.ReplyBean();
                                                replayBean.setName(name);
                                                replayBean.setTo_user_name(to_user_name);
                                                replayBean.setReply_content(reply_content);
                                                replayBean.setReply_id(reply_id);
                                                replayBean.setComment_id(comment_id);
                                                replayBean.setCreated(created);
                                                replayBean.setMagazines_id(magazines_id);
                                                replayBean.setTo_user_id(to_user_id);
                                                replayBean.setUrl("");
                                                replayBean.setUser_id(user_id);
                                                // A list holding just one null element prints as
                                                // "[null]". In that case it is replaced by a new
                                                // list holding only the new reply; otherwise the
                                                // reply is appended.
                                                if ("[null]".equals(list.get(position).getReply().toString())) {
                                                    ArrayList<MagazineCommentListObj.DataBean.ReplyBean> replyList= new ArrayList<MagazineCommentListObj.DataBean.ReplyBean>();
                                                    replyList.add(replayBean);
                                                    list.get(position).setReply(replyList);
                                                } else {
                                                    list.get(position).getReply().add(replayBean);
                                                }
                                                Log.e("bbb", "(CommentListAdapter.java:340)"+list.get(position).getReply());
                                                // Rebinds the row so that its nested adapter is
                                                // rebuilt from the updated replies.
                                                notifyDataSetChanged();
                                                EventBus.getDefault().post(new ThreeEvent("aaa","bbb"));
                                            }

                                        } catch (JSONException e) {
                                            // JSON errors are only printed; the user gets no
                                            // toast.
                                            e.printStackTrace();
                                        }

                                    }
                                });


                            }
                            return false;
                        }
                    });
                } else {
                    // Shows the existing popup again; its key listener still posts for the row it
                    // was built for.
                    showpinglunpop(holder.llRoot);
                }


            }
        });


        return convertView;
    }

    /**
     * Called by MyEditText on back. Dismissing drops the popup, so the next tap builds a new one
     * with listeners for the row tapped.
     */
    @Override
    public void back(TextView g) {

        // Does nothing when no popup exists or it is already hidden. Dismissing runs onDismiss,
        // which clears the field.
        if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }

    }
    /**
     * Sets the alpha of the activity's whole window: 0.8 while the popup is showing and 1 once it
     * is dismissed.
     */
    public static void backgroundAlpha(Activity act, float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        act.getWindow().setAttributes(lp);
    }
    /**
     * 显示评论回复的popup
     */
    private void showpinglunpop(View view) {
        // Anchored to the row's root view only to reach its window; the popup sits at the bottom
        // of the screen.
        pinglunorHuifuPopupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha((Activity) context, 0.8f);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().requestFocus();
        // A toggle rather than a show, so it opens the keyboard only if it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public SimpleDraweeView user_icon;
        public TextView user_name;
        public LinearLayout llRoot;
        public TextView comment;
        public MyListView mLvReply;

    }

    /**
     * Type of the listener field; it receives the comment's DataBean.
     */
    public interface OnClickListener {
        void onContentClick(MagazineCommentListObj.DataBean data);
    }

    /**
     * Created on the thread that constructs the adapter, and so bound to that thread's Looper. Any
     * message triggers a full refresh and logs the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
            Log.e("aaa", "(CommentListAdapter.java:64)"+"22");
            Log.e("aaa", "(CommentListAdapter.java:66)"+list.toString());

        }
    };

    /**
     * The optional listener, exposed through getListener and setListener.
     */
    private OnClickListener listener;
    /**
     * Replaced on every bind, so it refers to the nested adapter of the most recently bound row.
     */
    private CommentListAdapteradapter mAdapter;
    private List<MagazineCommentListObj.DataBean.ReplyBean> mList;

}
