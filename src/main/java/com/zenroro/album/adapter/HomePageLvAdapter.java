/*
 * Binds each post in the user's list to a row view: text with a coloured "#topic#" prefix, the
 * gift, like and comment counts, the date, and a photo grid backed by a MagazinInfoImgAdapter. The
 * like icon flips a local counter, records the post id in likedIds and posts to the like URL, then
 * broadcasts a like or unlike event on EventBus depending on the server result. The comment box is
 * a single popup shared by all rows; commentPosition says which row it posts for, and imm plus
 * needHide decide whether the soft keyboard is toggled when it closes. The delete button shows
 * only on the current user's own posts and, after a confirm dialog, removes the row once the
 * server reports success.
 */
package com.zenroro.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenroro.album.R;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.eventbus.obj.MagazinLikeEventBusObj;
import com.zenroro.album.eventbus.obj.MagazinUnLikeEventBusObj;
import com.zenroro.album.obj.CodeObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.DeleetDialog;
import com.zenroro.album.view.HomeapgePopupwindow;
import com.zenroro.album.view.MyEditText;
import com.zenroro.album.view.MyGridView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageLvAdapter extends BaseAdapter implements MyEditText.BackListener {
    /**
     * Backing list held by reference: refreshList swaps it, and a successful delete removes items
     * from it by position.
     */
    private List<MagazineItemObj> mList;
    private MyHomePageActivity mContext;
    /**
     * Overwritten on every getView call, so it holds only the photos of the row bound last; each
     * grid keeps its own list through its own adapter.
     */
    private List<String> mListPhoto;
    private MagazinInfoImgAdapter myHomePageAdapter;
    // ids of the posts liked here, so each post keeps its own like state
    private List<String> likedIds = new ArrayList<>();
    /**
     * Set by each row's layout listener and read when the comment popup is dismissed: true means
     * the keyboard is toggled on close.
     */
    private boolean needHide = true;

    public HomePageLvAdapter(MyHomePageActivity context, List<MagazineItemObj> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    /**
     * Replaces the list rather than copying into it, so later changes to the caller's list show up
     * here on the next redraw.
     */
    public void refreshList(List<MagazineItemObj> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when an item before them is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomePageViewHolder holder;

        // Views are looked up only once per inflated row and cached in the holder; recycled rows
        // reuse them through the tag.
        if (convertView == null) {
            holder = new HomePageViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myhomepage, null);
            //内容
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_itemhomepage_content);
            //时间
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_itemhomepage_date);
            //礼物
            holder.mTvLwNum = (TextView) convertView.findViewById(R.id.tv_itemhomepage_lwnum);
            //收藏数量
            holder.mTvCollectNum = (TextView) convertView.findViewById(R.id.tv_itemhomepage_collectnum);
            //评论数量
            holder.mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_itemhomepage_commentnum);
            //图片
            holder.mMgvPhoto = (MyGridView) convertView.findViewById(R.id.mgv_itemhomepage_photo);
            //收藏
            holder.mIvCollect = (ImageView) convertView.findViewById(R.id.iv_myhomepage_collect);
            //留言
            holder.mLlComment = (LinearLayout) convertView.findViewById(R.id.ll_myhomepage_comment);
            //获取父节点
            holder.mLlRoot = (LinearLayout) convertView.findViewById(R.id.ll_lvhomepage_root);
            //删除
            holder.mRlDelete = (RelativeLayout) convertView.findViewById(R.id.rl_myhomepage_delete);
            // The holder is stored as the tag so the else branch can get it back without further
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (HomePageViewHolder) convertView.getTag();
        }



        // A new listener is added every time the row is bound; after each layout it marks needHide
        // true when the row is shorter than the screen height minus 200 pixels, and false
        // otherwise.
        holder.mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (holder.mLlRoot.getHeight() < mContext.getResources().getDisplayMetrics().heightPixels - 200) {
                    needHide = true;
                } else {
                    needHide = false;
                }
            }
        });
        // Fetched on each bind so imm is set before any popup on this page can be shown or
        // dismissed.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        //这里是文章内容，我只截取了我要的，并且标记了截取出来的位置，这样来实现这个功能
        String magazinetextcontent = mList.get(position).getMagazinetextcontent();
        // For text of the form "#topic#rest", the span from the first character through the
        // closing '#' is coloured blue and the rest grey; any other text is shown plain.
        if (magazinetextcontent.startsWith("#")) {
            magazinetextcontent = magazinetextcontent.substring(1);
            // The index is taken in the text with its leading '#' removed, so it is one lower than
            // the same character's index in the full text.
            int i = magazinetextcontent.indexOf("#");
            if (i + 2 > mList.get(position).getMagazinetextcontent().length()) {
                i = mList.get(position).getMagazinetextcontent().length();
            } else {
                // Adding 2 makes up for the removed '#' and takes in the closing '#': for
                // "#abc#hello", i is 3 and becomes 5, so "#abc#" is blue and "hello" grey. With no
                // closing '#' (for "#abc"), i is -1 and becomes 1, so only the '#' is blue.
                i = i + 2;
            }
            magazinetextcontent = "#" + magazinetextcontent;
            SpannableStringBuilder fiststyle = new SpannableStringBuilder(magazinetextcontent);
            // Both spans use the length of the item's original text, which equals the length of
            // the rebuilt string, since the '#' is stripped and then added back.
            fiststyle.setSpan(new ForegroundColorSpan(Color.parseColor("#a1b5f5")), 0, i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            fiststyle.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), i, mList.get(position).getMagazinetextcontent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//改变选中的颜色
            holder.mTvContent.setText(fiststyle);
        } else {
            holder.mTvContent.setText(mList.get(position).getMagazinetextcontent());
        }

        //礼物
        holder.mTvLwNum.setText(TextUtils.isEmpty(mList.get(position).getGifts()) ? "0" : mList.get(position).getGifts());
        //收藏
        holder.mTvCollectNum.setText(TextUtils.isEmpty(mList.get(position).getLikes()) ? "0" : mList.get(position).getLikes());
        //评论
        holder.mTvCommentNum.setText(TextUtils.isEmpty(mList.get(position).getNumbers()) ? "0" : mList.get(position).getNumbers());
        //时间
        holder.mTvDate.setText(mList.get(position).getCreated());
        //图片
        String[] photo = mList.get(position).getMagazineurlcontent().split(",");

        // Photo paths come as one comma-separated string; each piece becomes one grid cell, and
        // MagazinInfoImgAdapter adds the server base URL in front of it.
        mListPhoto = new ArrayList<>();

        for (int i = 0; i < photo.length; i++) {
            mListPhoto.add(photo[i]);
        }

        Log.e("aaa", "-----photo---->" + mListPhoto.toString());

        // A fresh image adapter is made for every bind, so a recycled grid never shows the
        // previous row's photos.
        myHomePageAdapter = new MagazinInfoImgAdapter(mContext, mListPhoto);
        holder.mMgvPhoto.setAdapter(myHomePageAdapter);
        //取消点击
        holder.mMgvPhoto.setClickable(false);
        holder.mMgvPhoto.setPressed(false);
        // The grid is disabled so its cells take no touch events.
        holder.mMgvPhoto.setEnabled(false);
        //收藏列表
        holder.mIvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // likedIds starts empty, so every post first shows as not liked here and the first
                // tap always takes the add branch.
                if (!likedIds.contains(mList.get(position).getId())) {
                    //添加
                    holder.mIvCollect.setImageResource(R.drawable.havecollect);
                    String trim = holder.mTvCollectNum.getText().toString().trim();
                    // The new count comes from the number on screen, not from the item; this works
                    // only while the text is an integer, which the "0" default above gives for
                    // empty values.
                    Integer integher = Integer.valueOf(trim);
                    integher = integher + 1;
                    String s = String.valueOf(integher);
                    holder.mTvCollectNum.setText(s);

                    // Reads the stored user JSON on every tap to get the id sent with the request.
                    UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(mContext).getUserInfo(), UserInfo.class);
                    RequestParams params = new RequestParams();
                    params.put("id", mList.get(position).getId());
                    params.put("userId", userInfo.getId());
                    HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("AlbumDebug", "the response is " + responseString);
                            CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                            // A result of 0 sends a like event and any other result an unlike
                            // event; the icon and count already changed before the reply arrived,
                            // and a failed request changes nothing back.
                            if (codeObj.getResult() == 0) {
                                //发送消息 更新收藏列表
                                MagazinLikeEventBusObj magazinLikeEventBusObj = new MagazinLikeEventBusObj();
                                magazinLikeEventBusObj.magazineid = mList.get(position).getId();
                                EventBus.getDefault().post(magazinLikeEventBusObj);
                            } else {
                                //发送消息 更新取消收藏列表
                                MagazinUnLikeEventBusObj magazinUnLikeEventBusObj = new MagazinUnLikeEventBusObj();
                                magazinUnLikeEventBusObj.magazineid = mList.get(position).getId();
                                EventBus.getDefault().post(magazinUnLikeEventBusObj);
                            }
                        }
                    });

                    // The id is recorded right after the request is sent, without waiting for the
                    // reply, so a second tap takes the remove branch.
                    likedIds.add(mList.get(position).getId());
                } else {
                    //取消
                    holder.mIvCollect.setImageResource(R.drawable.collect);
                    String trim = holder.mTvCollectNum.getText().toString().trim();
                    Integer integher = Integer.valueOf(trim);
                    integher = integher - 1;
                    String s = String.valueOf(integher);
                    holder.mTvCollectNum.setText(s);

                    UserInfo userInfo = new Gson().fromJson(SharePreferenceUtils.getInstance(mContext).getUserInfo(), UserInfo.class);
                    RequestParams params = new RequestParams();
                    params.put("id", mList.get(position).getId());
                    params.put("userId", userInfo.getId());
                    HttpUtil.post(ServerUrl.MAGAZINES_LIKE_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.e("AlbumDebug", "the response is " + responseString);
                            CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                            if (codeObj.getResult() == 0) {
                                //发送消息 更新收藏列表
                                MagazinLikeEventBusObj magazinLikeEventBusObj = new MagazinLikeEventBusObj();
                                magazinLikeEventBusObj.magazineid = mList.get(position).getId();
                                EventBus.getDefault().post(magazinLikeEventBusObj);
                            } else {
                                //发送消息 更新取消收藏列表
                                MagazinUnLikeEventBusObj magazinUnLikeEventBusObj = new MagazinUnLikeEventBusObj();
                                magazinUnLikeEventBusObj.magazineid = mList.get(position).getId();
                                EventBus.getDefault().post(magazinUnLikeEventBusObj);
                            }

                        }
                    });


                    // The remove branch sends the same request to the same URL as the add branch;
                    // only the local icon, count and likedIds differ.
                    likedIds.remove(mList.get(position).getId());
                }
            }
        });


        holder.mLlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updated on every tap because the key listener below is set up only once, when
                // the popup is made, and its own position would point at the row that first opened
                // it.
                commentPosition = position;
                // The popup is made lazily and the listeners are attached only when it is new;
                // after a submit it is set to null, so the next tap builds a fresh one.
                if (pinglunorHuifuPopupwindow == null) {
                    pinglunorHuifuPopupwindow = new HomeapgePopupwindow(mContext);
                    //添加
                    showpinglunpop(holder.mLlRoot);
                    pinglunorHuifuPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(mContext, 1f);
                            if (needHide) {
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                    });

                    // Only an Enter key-down sends the comment; every other key passes through.
                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_ENTER
                                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                                String word = pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().getText().toString().trim();
                                // Blank input shows a prompt and consumes the key, so the popup
                                // stays open.
                                if (word.equals("")) {
                                    Toast.makeText(mContext, "请输入", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                needHide = true;
                                if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
                                    pinglunorHuifuPopupwindow.dismiss();
                                    // Clearing the field after dismissing makes the next comment
                                    // tap create and wire up a new popup instead of reusing this
                                    // one.
                                    pinglunorHuifuPopupwindow = null;
                                }
                                RequestParams params = new RequestParams();
                                params.put("commentContent", word);
                                // Uses commentPosition instead of position so the comment goes to
                                // the row last tapped.
                                params.put("magazineId", mList.get(commentPosition).getId());
                                params.put("url", Utils.getUserInfo().getUrl());
                                params.put("name", Utils.getUserInfo().getUsername());
                                params.put("userId", Utils.getUserInfo().getId());


                                HttpUtil.post(ServerUrl.MAGAZINE_COMMENT_PUBLISH_URL, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Log.e("AlbumDebug", "the  comment reply submit response is " + responseString);
                                        CodeObj codeObj = new Gson().fromJson(responseString, CodeObj.class);
                                        if (codeObj.getResult() == 0) {
                                            Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
                                            KeyboardUtils.hideSoftInput(mContext);
                                        } else {
                                            Toast.makeText(mContext, codeObj.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                            // Returning false lets the EditText handle the key as usual after a
                            // submit, and for any key that is not Enter.
                            return false;
                        }
                    });

                } else

                {
                    // An existing popup, closed for example through back(), is shown again with
                    // the listeners it already has.
                    showpinglunpop(holder.mLlRoot);

                }
            }
        });


        // Only the poster's own items show the delete control; both ids are compared with equals.
        if (mList.get(position).getUserId().equals(Utils.getUserInfo().getId())) {
            holder.mRlDelete.setVisibility(View.VISIBLE);
            holder.mRlDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(mList.get(position).getId(), position);
                }
            });
        } else {
            // Hiding it here matters because a recycled row may still show the button from a
            // previous owner's item.
            holder.mRlDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets the window's alpha: 0.8f dims the page behind the comment popup and 1f restores it when
     * the popup closes.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Set in getView and used to toggle the soft keyboard when the comment popup opens and closes.
     */
    InputMethodManager imm;

    /**
     * Shows the popup at the bottom of the window, dims the page, moves focus to its input and
     * toggles the keyboard; the popup field must be non-null when this runs.
     */
    private void showpinglunpop(View view) {
        //显示留言
        pinglunorHuifuPopupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        backgroundAlpha(mContext, 0.8f);

        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing().requestFocus();

        // toggleSoftInput switches the keyboard's current state instead of forcing it, so the
        // result depends on whether it was already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Shared by every row; null means the next comment tap builds a new popup with fresh
     * listeners.
     */
    HomeapgePopupwindow pinglunorHuifuPopupwindow;
    // row the comment popup currently belongs to
    private int commentPosition;

    /**
     * Called from MyEditText's back handling; the popup is closed but kept, so the next tap shows
     * it again with the same listeners.
     */
    @Override
    public void back(TextView tvGoBack) {
        if (pinglunorHuifuPopupwindow != null && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }
    }


    /**
     * 显示删除提示
     */
    private void showDialog(final String id, final int position) {
        // Dims the window to 0.6 while the confirm dialog is open; poponDismissListener restores
        // full opacity however the dialog closes.
        final DeleetDialog selfDialog = new DeleetDialog(mContext);
        selfDialog.setTitle("提示");
        selfDialog.setMessage("确定删除这个帖子");
        selfDialog.setYesOnclickListener("确定", new DeleetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {


                Log.e("aaa", "-----删除帖子参数---->" + id);

                RequestParams requestParams = new RequestParams();
                requestParams.put("id", id);

                // The delete request is sent with the post id only; the reply is handled on its
                // own after the dialog has already closed.
                HttpUtil.post(ServerUrl.TIEZI_DELETE, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("aaa", "-----删除帖子返回---->" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = (String) jsonObject.get("result");
                            // A row is removed only when "result" is the string "0" and "msg" is
                            // exactly "删除成功"; any other reply leaves the list as it is.
                            if ("0".equals(result)) {
                                String msg = (String) jsonObject.get("msg");
                                if ("删除成功".equals(msg)) {
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                    // Removes by the position captured when the row was bound, so
                                    // it relies on the list not having changed since then.
                                    mList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        backgroundAlpha(0.6f);
        selfDialog.setOnDismissListener(new poponDismissListener());
        selfDialog.show();

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Same effect as the static version, but always applied to the activity this adapter was
        // built with.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }


    /**
     * Puts the window alpha back to 1 after the delete dialog closes, undoing the 0.6 dim set in
     * showDialog.
     */
    class poponDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            backgroundAlpha(1f);

        }

    }

    /**
     * Holds each row's child views once they are found, so binding a recycled row needs no
     * lookups.
     */
    class HomePageViewHolder {
        //内容
        TextView mTvContent;
        //时间
        TextView mTvDate;
        //礼物
        TextView mTvLwNum;
        //收藏数量
        TextView mTvCollectNum;
        //评论数量
        TextView mTvCommentNum;
        //图片
        MyGridView mMgvPhoto;
        //收藏
        ImageView mIvCollect;
        //评论
        LinearLayout mLlComment;
        //父节点
        LinearLayout mLlRoot;
        //删除
        RelativeLayout mRlDelete;
    }

}
