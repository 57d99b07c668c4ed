/*
 * Mutable holder for one album in progress: the description string is set through a setter, and
 * file paths are added to the list that getFileList returns.
 */
package com.zenroro.album.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作中的一本相册：descrpiton 为所选尺寸的 JSON，fileList 为封面和各页图片的本地路径。
 */
public class PhotoSaveInfoObj {

    private String descrpiton;
    /**
     * Created empty along with the object and never replaced, so getFileList never returns null
     * and callers add paths to this same list.
     */
    private List<String> fileList = new ArrayList<>();

    public void setDescrpiton(String descrpiton) {
        this.descrpiton = descrpiton;
    }

    public List<String> getFileList() {
        return fileList;
    }
}
