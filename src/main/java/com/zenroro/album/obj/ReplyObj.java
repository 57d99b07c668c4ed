package com.zenroro.album.obj;

/**
 * 一条回复。只用作 MagazineInfoActivity 中一个未使用列表的元素类型，没有字段。
 */
public class ReplyObj {
}
