/*
 * Holds one public, mutable magazine ID; it stays null until a caller assigns it.
 */
package com.zenroro.album.eventbus.obj;

public class MagazineCommentEventBusObj {

    public String magazineid;//杂志ID

}
