/*
 * Mutable pair of a Chinese name and an image string for one emoticon; both read null until set
 * and are returned exactly as stored.
 */
package com.zendenor.fhtNative.entity;

public class EmoticonEntity
{
    private String chineseName;
    private String image;

    public String getChineseName()
    {
        return chineseName;
    }

    public void setChineseName(String chineseName)
    {
        this.chineseName = chineseName;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

}
