/*
 * Response whose payload is a single string, read through getData next to the inherited result and
 * msg.
 */
package com.zenroro.album.obj;

/**
 * data 为一个字符串：验证码、上传后的图片路径等。
 */
public class CodeObj extends BaseObj {

    private String data;

    public String getData() {
        return data;
    }
}
