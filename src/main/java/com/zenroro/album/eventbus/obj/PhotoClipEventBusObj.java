/*
 * Public mutable width, height and file fields; the ints default to zero and file to null.
 */
package com.zenroro.album.eventbus.obj;

public class PhotoClipEventBusObj {

    public int width;
    public int height;
    public String file;

}
