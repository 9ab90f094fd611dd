/*
 * Plain data holder pairing a display name with a selection flag, a width and an arbitrary
 * attached object.
 */
package com.drarivo.ui.tag.enhance;

public class EnhanceTagModel {

    public String name;

    public boolean isSelected;

    public int width;

    public Object tag;


    /**
     * Leaves isSelected false.
     */
    public EnhanceTagModel(String name,Object tag) {
        this.tag = tag;
        this.name = name;
    }

    public EnhanceTagModel(String name, Object tag, boolean isSelected) {
        this.tag = tag;
        this.name = name;
        this.isSelected = isSelected;
    }
}
