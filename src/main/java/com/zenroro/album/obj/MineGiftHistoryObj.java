/*
 * Plain read-only model of one history record, with every field kept as a string, including
 * created and the type code.
 */
package com.zenroro.album.obj;

/**
 * 礼物、钻石的一条记录，type 为 "1".."6"。
 */
public class MineGiftHistoryObj {

    private String created;
    private String type;
    private String image;
    private String num;
    private String credit;
    /**
     * credit and profits are separate values; nothing in this class derives one from the other.
     */
    private String profits;
    private String username2;

    public String getCreated() {
        return created;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getNum() {
        return num;
    }

    public String getCredit() {
        return credit;
    }

    public String getProfits() {
        return profits;
    }

    public String getUsername2() {
        return username2;
    }
}
