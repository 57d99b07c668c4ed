package com.zenroro.album.eventbus.obj;

/**
 * Carries only a message string, which is fixed at construction.
 */
public class SecondEvent {
    private String mMsg;

    public SecondEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
