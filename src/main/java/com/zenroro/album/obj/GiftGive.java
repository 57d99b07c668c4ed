/*
 * Response model for a ranked list of givers; each entry holds only a url and a username, and
 * nothing here adds behaviour beyond read access.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 礼物贡献榜：给某用户送礼最多的用户。
 */
public class GiftGive extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String username;

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }
    }
}
