/*
 * Response model wrapping a page of MagazineItemObj entries, the same item type that
 * HotRecommendObj uses.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 帖子列表。
 */
public class MagazineObj extends BaseObj {

    private List<MagazineItemObj> data;

    public List<MagazineItemObj> getData() {
        return data;
    }
}
