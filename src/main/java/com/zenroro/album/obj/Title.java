package com.zenroro.album.obj;

import java.util.List;

/**
 * 帖子分类。
 */
public class Title extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
