package com.zenroro.album.obj;

/**
 * 登录、注册返回，data 为登录用户。
 */
public class UserInfoObj extends BaseObj {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
