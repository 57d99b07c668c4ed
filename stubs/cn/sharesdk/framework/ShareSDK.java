// Stand-in for ShareSDK's ShareSDK class (not rebuilt): hands out share targets by name; sharing
// itself answers as cancelled (see OnekeyShare). Only the members the app uses.
package cn.sharesdk.framework;

public class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
