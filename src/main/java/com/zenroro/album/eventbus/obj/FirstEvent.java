/*
 * Event carrying a message and a number stored as a string, both set once in the constructor.
 */
package com.zenroro.album.eventbus.obj;

public class FirstEvent {
    private String mMsg;
    private String mNum;

    public FirstEvent(String msg, String num) {
        this.mMsg = msg;
        this.mNum = num;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getNum() {
        return mNum;
    }

}
