package com.niceapp.lib.tagview;

import java.io.Serializable;

/**
 * One tag shown by a TagListView; a checked tag is shown selected.
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean checked;

    /** The text that the tag shows; the tags of the app give theirs. */
    public String getTitle() {
        return "";
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
