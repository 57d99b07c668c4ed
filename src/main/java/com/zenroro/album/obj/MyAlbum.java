/*
 * Mutable model of one stored page, with a full constructor, a no-arg constructor and a getter and
 * setter for each field.
 */
package com.zenroro.album.obj;

/**
 * 本地保存的相册中的一页图片（greenDAO 实体，表 MY_ALBUM）：name 为相册名，imageUrl 为图片路径。
 */
public class MyAlbum {

    /**
     * A Long, so a new record can carry a null id until one is assigned.
     */
    private Long id;
    private String userId;
    /**
     * Pages of the same album share this name value together with userId, and that pair groups
     * them.
     */
    private String name;
    private String imageUrl;

    public MyAlbum(Long id, String userId, String name, String imageUrl) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public MyAlbum() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
