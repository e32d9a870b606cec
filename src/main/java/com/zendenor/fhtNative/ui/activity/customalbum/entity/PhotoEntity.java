/*
 * Serializable value holding one image's id, display name and file path, readable only through
 * getters; the no-argument constructor leaves them 0 and null.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片；无参构造的空实体用作相机入口格
 */
public class PhotoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int phId;

    private String name;

    private String path;

    public PhotoEntity() {

    }

    public PhotoEntity(int phId, String name, String path) {
        this.phId = phId;
        this.name = name;
        this.path = path;
    }

    public int getPhId() {
        return phId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

}
