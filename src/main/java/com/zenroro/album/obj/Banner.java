/*
 * Response model for the banner list: id and url entries on top of the result and msg fields
 * inherited from BaseObj.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 首页广告：第一条为广告图，其余为轮播图。
 */
public class Banner extends BaseObj {

    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
