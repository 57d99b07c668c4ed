/*
 * Plain model of one followed user, with string fields and getters only. It does not extend
 * BaseObj, so it carries no result or msg.
 */
package com.zenroro.album.obj;

/**
 * 我关注的用户。id 为对方用户 id，id1 为关注记录 id（取消关注用）。
 */
public class MineConcern {

    private String id;
    private String id1;
    private String url;
    private String username;
    private String both_status;

    public String getId() {
        return id;
    }

    public String getId1() {
        return id1;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getBoth_status() {
        return both_status;
    }
}
