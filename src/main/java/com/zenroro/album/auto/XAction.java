/*
 * Three distinct int codes naming the action behind a result.
 */
package com.zenroro.album.auto;

public class XAction {

    /**=====1. 请求授权=====*/
    public static final int ACTION_AUTH = 1;

    /**=====2. 请求用户信息=====*/
    public static final int ACTION_USER_INFO = 2;

    /**=====3. 分享=====*/
    public static final int ACTION_SHARE = 3;

}
