package com.zenroro.album.obj;

import java.util.List;

/**
 * 首页帖子列表。
 */
public class TieziObj extends BaseObj {

    private List<MagazineItemObj> data;

    public List<MagazineItemObj> getData() {
        return data;
    }
}
