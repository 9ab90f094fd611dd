/*
 * Mutable holder pairing a title and subtitle with a Bitmap; the setter stores the given bitmap
 * reference as is, and no value is checked.
 */
package com.calneren.niceapp.community.model;

import android.graphics.Bitmap;

public class ImageTextInfo
{
    private String title;
    private String subTitle;
    private Bitmap image;

    public String getTitle()
    {
        return title;
    }

    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public Bitmap getImage()
    {
        return image;
    }
}
