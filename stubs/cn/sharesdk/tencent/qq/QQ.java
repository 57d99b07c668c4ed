// Stand-in for ShareSDK's QQ platform: its name. Only the members the app uses.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
