// Stand-in for ShareSDK's Wechat platform: its name. Only the members the app uses.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
