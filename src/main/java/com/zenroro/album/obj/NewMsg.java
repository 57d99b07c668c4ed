/*
 * Response model for a list of notifications. Each entry is read-only and keeps its type code,
 * sender fields, gift fields and read state.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 消息通知列表。message_type："0" 点赞，"1" 礼物，"2" 评论，"3" 回复，"4" 私信，"5" 关注，"6" 打赏。
 */
public class NewMsg extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String message_id;
        private String message_type;
        /**
         * The only int field in the entry: it is 0 until assigned and can never be null, unlike
         * the string ids beside it.
         */
        private int magazines_id;
        private String url;
        private String name;
        private String giftname;
        private String giftnum;
        private String yuliu;
        /**
         * read_type is a string code; nothing here maps it to a boolean.
         */
        private String read_type;

        public String getMessage_id() {
            return message_id;
        }

        public String getMessage_type() {
            return message_type;
        }

        public int getMagazines_id() {
            return magazines_id;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getGiftname() {
            return giftname;
        }

        public String getGiftnum() {
            return giftnum;
        }

        public String getYuliu() {
            return yuliu;
        }

        public String getRead_type() {
            return read_type;
        }
    }
}
