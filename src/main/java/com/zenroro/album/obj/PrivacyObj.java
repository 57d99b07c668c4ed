package com.zenroro.album.obj;

import java.util.List;

/**
 * 私信会话列表。to_user_id、name 为会话的另一方。
 */
public class PrivacyObj extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String parent_id;
        private String to_user_id;
        private String name;
        private String newcontent;
        private String created;

        public String getParent_id() {
            return parent_id;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public String getName() {
            return name;
        }

        public String getNewcontent() {
            return newcontent;
        }

        public String getCreated() {
            return created;
        }
    }
}
