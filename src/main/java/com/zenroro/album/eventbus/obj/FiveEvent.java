/*
 * Event carrying one message string, set in the constructor and read through its getter.
 */
package com.zenroro.album.eventbus.obj;

public class FiveEvent {
    private String mMsg;

    public FiveEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
