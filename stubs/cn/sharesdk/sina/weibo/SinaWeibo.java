// Stand-in for ShareSDK's SinaWeibo platform: its name. Only the members the app uses.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
