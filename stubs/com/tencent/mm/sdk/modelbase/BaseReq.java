// Stand-in for the old WeChat SDK's BaseReq: a request to the WeChat client. Only the members the
// app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
