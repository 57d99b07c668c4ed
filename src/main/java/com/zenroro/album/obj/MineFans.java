/*
 * Plain model of one follower. Fields are read-only except id1 and both_status, whose setters let
 * the follow record id and the mutual state held in this object be changed in place.
 */
package com.zenroro.album.obj;

/**
 * 关注我的用户。id 为对方用户 id，id1 为我对他的关注记录 id（取消关注用），both_status 为 "1" 表示我未回关。
 */
public class MineFans {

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

    public void setId1(String id1) {
        this.id1 = id1;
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

    public void setBoth_status(String both_status) {
        this.both_status = both_status;
    }
}
