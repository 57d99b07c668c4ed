/*
 * Response model for a message history; each entry holds a level code, the message text and a
 * creation time, all as strings.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 与某用户的私信记录。level "1" 为我发的，"2" 为对方发的。
 */
public class PrivacyMsgObj extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string code, not an int, so the values "1" and "2" are compared as text.
         */
        private String level;
        private String private_content;
        private String created;

        public String getLevel() {
            return level;
        }

        public String getPrivate_content() {
            return private_content;
        }

        public String getCreated() {
            return created;
        }
    }
}
