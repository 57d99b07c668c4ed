/*
 * Holds each platform's app id and secret in mutable static fields, filled through setWXKey,
 * setWBKey and setQQKey before login; AuthLoginHelper reads the WeChat pair when calling WeChat.
 */
package com.zenroro.album.auto;

/**
 * 常量配置
 */
public class Constants {

    // 微信Key
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";

    // 微博微博 Web 登录 的相关信息
    public static String WB_APP_ID = "";
    public static String WB_APP_SECRET = "";
    
    // QQ相关信息
    public static String QQ_APP_ID = "";
    public static String QQ_APP_SECRET = "";
    
    
    public static void setWXKey(String appid, String key) {
        WX_APP_ID = appid;
        WX_APP_SECRET = key;
    }

    public static void setWBKey(String appid, String key) {
        WB_APP_ID = appid;
        WB_APP_SECRET = key;
    }

    public static void setQQKey(String appid, String key) {
        QQ_APP_ID = appid;
        QQ_APP_SECRET = key;
    }


}
