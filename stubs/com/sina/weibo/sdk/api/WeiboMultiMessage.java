// Stand-in for the old Weibo SDK's WeiboMultiMessage: the parts of a Weibo share. Only the members
// the app uses (here the media is always a web page).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
