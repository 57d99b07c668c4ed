package com.zenroro.album.obj;

import java.util.List;

/**
 * 系统公告，sysContent 为 HTML。
 */
public class SysMsgObj extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String sysTime;
        private String sysContent;

        public String getId() {
            return id;
        }

        public String getSysTime() {
            return sysTime;
        }

        public String getSysContent() {
            return sysContent;
        }
    }
}
