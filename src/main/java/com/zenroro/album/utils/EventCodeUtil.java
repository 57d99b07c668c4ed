/*
 * Holds the event code string used to signal a logout.
 */
package com.zenroro.album.utils;

public class EventCodeUtil {
    public static String EVENT_LOGINOUT="EVENT_LOGINOUT";//登出
}
