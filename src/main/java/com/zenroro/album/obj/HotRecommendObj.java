/*
 * Response model wrapping a list of MagazineItemObj entries for the recommendation feed.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 首页热门推荐，data 为 null 表示没有更多。
 */
public class HotRecommendObj extends BaseObj {

    private List<MagazineItemObj> data;

    public List<MagazineItemObj> getData() {
        return data;
    }
}
