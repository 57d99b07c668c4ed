/*
 * Response model holding a single DataBean, not a list, with the following count, the follower
 * count and the balance, all as strings.
 */
package com.zenroro.album.obj;

/**
 * 我的关注数、粉丝数和钻石余额。
 */
public class MineUserNumObj extends BaseObj {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user;
        private String fans;
        private String credit;

        public String getUser() {
            return user;
        }

        public String getFans() {
            return fans;
        }

        public String getCredit() {
            return credit;
        }
    }
}
