/*
 * Serializable holder for one photo album: its id, display name, first image id and path, a count,
 * and a PhotoEntity list. It has only getters and setters; ImgPopWindowManage reads getName for
 * the chooser title.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Album Entitys
 *
 */
public class AlbumEntity implements Serializable {

    /**
     * A fixed value keeps serialized instances readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 1L;

    private int alId;

    private String name;

    private int firstImg;

    private String firstPath;

    private int count;

    /**
     * Starts as an empty list rather than null; setPhotoList may store any list, and the getter
     * returns that same reference.
     */
    private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();

    public AlbumEntity() {

    }

    public int getAlId() {
        return alId;
    }

    public void setAlId(int alId) {
        this.alId = alId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(int firstImg) {
        this.firstImg = firstImg;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PhotoEntity> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoEntity> photoList) {
        this.photoList = photoList;
    }

}
