/*
 * On each broadcast it receives, creates a WeChat SDK API object from the application context and
 * registers the app ID from Constants with it.
 */
package com.zenroro.album.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenroro.album.auto.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
		msgApi.registerApp(Constants.WX_APP_ID);
	}
}
