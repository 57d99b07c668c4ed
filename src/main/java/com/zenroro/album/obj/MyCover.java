/*
 * Holds only a nullable Long id, with a full constructor, a no-arg constructor and a getter and
 * setter for it.
 */
package com.zenroro.album.obj;

/**
 * greenDAO 实体（表 MY_COVER）。只在 DaoSession 中注册，程序中没有使用。
 */
public class MyCover {

    private Long id;

    public MyCover(Long id) {
        this.id = id;
    }

    public MyCover() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
