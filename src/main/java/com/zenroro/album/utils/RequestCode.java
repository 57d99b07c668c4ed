/*
 * Defines request code 10001, used when a launched page returns data.
 */
package com.zenroro.album.utils;

/**
 * Descrip:记制页面跳转的请求码，用于返回数据
 */
public class RequestCode {
    public static int CODE_REFURBISH_ADDRESS = 10001;
}
