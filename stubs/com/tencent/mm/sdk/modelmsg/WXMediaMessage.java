// Stand-in for the old WeChat SDK's WXMediaMessage: the message a WeChat share carries. Only the
// members the app uses (here the media is always a web page).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;
}
