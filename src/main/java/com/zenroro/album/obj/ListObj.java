/*
 * Response model shared by two ranking lists; each entry holds a url, a username, a sum and two
 * alternative user id fields, all as strings.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 人气榜、豪气榜。
 */
public class ListObj extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String username;
        /**
         * sum is a string, so ordering or arithmetic on it needs a parse outside this class.
         */
        private String sum;
        /**
         * 人气榜的用户 id
         */
        private String touserid;
        /**
         * 豪气榜的用户 id
         */
        private String userid;

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }

        public String getSum() {
            return sum;
        }

        public String getTouserid() {
            return touserid;
        }

        public String getUserid() {
            return userid;
        }
    }
}
