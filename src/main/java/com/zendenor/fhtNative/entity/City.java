/*
 * Minimal place record with an int id, an int parentId and a String name.
 */
package com.zendenor.fhtNative.entity;

/**
 * 省份/城市：省份的parentId为0，城市的parentId为所属省份的id
 */
public class City {
    /**
     * Both ids are ints, so an object built without calling their setters reads 0 for them rather
     * than null.
     */
    private int id;
    private int parentId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
