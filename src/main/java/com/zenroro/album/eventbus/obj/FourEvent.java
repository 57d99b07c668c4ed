/*
 * Event carrying a message and an int number, both set once in the constructor.
 */
package com.zenroro.album.eventbus.obj;

public class FourEvent {
    private String mMsg;
    private int mNum;

    public FourEvent(String msg, int num) {
        this.mMsg = msg;
        this.mNum = num;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getNum() {
        return mNum;
    }

}
