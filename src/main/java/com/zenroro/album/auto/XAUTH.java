/*
 * Four distinct int constants used as platform type codes.
 */
package com.zenroro.album.auto;

public class XAUTH {

    public final static int TYPE_NORMAL = 0x00;

    public final static int TYPE_QQ = 0x01;

    public final static int TYPE_WX = 0x02;

    public final static int TYPE_WB = 0x03;

}
