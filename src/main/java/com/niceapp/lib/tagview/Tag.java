package com.niceapp.lib.tagview;

import java.io.Serializable;

/**
 * One tag shown by a TagListView: its id, its title and whether it is checked (shown selected).
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Tag does not override equals, so lists find a Tag by identity only.
     */
    private int id;
    private String title;
    private boolean checked;

    /**
     * Leaves id 0, title null and unchecked.
     */
    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
