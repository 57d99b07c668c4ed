/*
 * A short-lived activity that takes WeChat SDK callbacks and forwards each request or response to
 * the shared AuthLoginHelper, then finishes. onCreate builds and registers the API and then
 * handles the launching intent. onNewIntent repeats the handling for intents sent to an existing
 * instance.
 */
package com.zenroro.album.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private AuthLoginHelper authLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authLoginHelper = AuthLoginHelper.get();
        // api must exist before handleIntent runs; onNewIntent also uses it and relies on onCreate
        // having run first.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        if (authLoginHelper == null)
            authLoginHelper = AuthLoginHelper.get();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (authLoginHelper != null)
            authLoginHelper.onWXResp(baseResp);

        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (authLoginHelper != null)
            authLoginHelper.onWXReq(baseReq);

        finish();
    }

    private IWXAPI api;

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on resume closes the activity even when no callback has arrived.
        finish();
    }
}
