/*
 * Response whose payload is one UserInfo, read through getData next to the inherited result and
 * msg.
 */
package com.zenroro.album.obj;

/**
 * 三方账号设置密码后的返回，data 为登录用户。
 */
public class LoginForOtherTypeObj extends BaseObj {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
