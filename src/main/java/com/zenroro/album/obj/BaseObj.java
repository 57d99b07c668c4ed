/*
 * Common envelope that the list and detail response models here extend; it exposes result and msg
 * through getters only.
 */
package com.zenroro.album.obj;

/**
 * 服务器返回的公共外层：result 为 0 表示成功，msg 为提示文字。
 */
public class BaseObj {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
