/*
 * Builds a centered dialog whose layout is chosen by a type string. For the exchange type, it
 * shows an amount, takes typed input and reports it through a callback. Only the four-argument
 * constructor sets the amount, type and listener, so dialogs built with the other constructors get
 * no layout from onCreate. A click on the exchange view goes to OnExchangeListener, and the close
 * icon dismisses the dialog.
 */
package com.zenroro.album.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.album.R;

public class DialogUtils extends AppCompatDialog {
    /**
     * Type string compared in onCreate. The comparison starts from this constant, so a null
     * dialogType just skips the exchange layout.
     */
    public static String DIALOG_EXCHANGE = "DIALOG_EXCHANGE";
    private String dialogType=null;
    private OnExchangeListener exchangeListener=null;
    private String exchangeMoney=null;
    public DialogUtils(Context context) {
        super(context);
    }

    public DialogUtils(Context context, int theme) {
        super(context, theme);
    }
    /**
     * Applies the R.style.dialog theme and stores the values that initViewExchange reads once the
     * dialog is created.
     */
    public DialogUtils(Context context,String money,String dialogType,OnExchangeListener l) {
        super(context, R.style.dialog);
        this.exchangeMoney=money;
        this.dialogType=dialogType;
        this.exchangeListener=l;
    }
    protected DialogUtils(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据dialogType做相应的视图加载
        if(DIALOG_EXCHANGE.equals(dialogType)){
            // The layout must be set before initViewExchange, because its findViewById lookups
            // search this content view.
            setContentView(R.layout.dialog_exchange_layout);
            initViewExchange();
        }
        // These window settings run for every dialog type, even when no layout was set above.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置window背景，默认的背景会有Padding值
        setCanceledOnTouchOutside(false);    //点击外部不消失
    }
    private void initViewExchange(){
        ImageView closeImg= (ImageView) findViewById(R.id.close_view);
        TextView moneyTv= (TextView) findViewById(R.id.dialog_txt1_tv);
        final EditText editText= (EditText) findViewById(R.id.dialog_exchange_edt);
        TextView exchangeTv= (TextView) findViewById(R.id.exchange_tv);
        moneyTv.setText(exchangeMoney);
        exchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw EditText text, which may be empty, together with a fixed pay-type
                // string. Any check on the amount is left to the listener.
                exchangeListener.exchangeListener(editText.getText().toString(),"zhifubao");
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
    }
    /**
     * Callback for the exchange view. The first argument is the typed amount and the second is the
     * pay type.
     */
    public interface OnExchangeListener{
        void exchangeListener(String money,String payType);
    }
}
