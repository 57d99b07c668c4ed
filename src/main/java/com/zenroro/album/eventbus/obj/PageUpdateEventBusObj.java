/*
 * Wraps one public, mutable list of page entries, which stays null until assigned.
 */
package com.zenroro.album.eventbus.obj;

import java.util.List;

public class PageUpdateEventBusObj {

    public List<String> list;//需要重拍或者改字体或者改背景的页面

}
