// Stand-in for the old Weibo SDK's IWeiboHandler: Response receives the Weibo client's answer to
// a share. No Weibo client answers here, so it declares nothing the stand-ins call.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
    }
}
