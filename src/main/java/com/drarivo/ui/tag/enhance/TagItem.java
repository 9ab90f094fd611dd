/*
 * Tag entry with a label, payload and selected flag; width is the pixel width set by
 * TagRecyclerView when it splits rows.
 */
package com.drarivo.ui.tag.enhance;

public class TagItem {

    public Object data;

    public String label;

    public boolean selected;

    public int width;

    public TagItem(String label, Object data, boolean selected) {
        this.label = label;
        this.data = data;
        this.selected = selected;
    }

}
