// Stand-in for the old WeChat SDK's BaseResp: the WeChat client's answer to a request. The
// stand-ins never make one, as nothing is sent to WeChat here. Only the members the app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
