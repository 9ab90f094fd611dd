package com.niceapp.lib.tagview;

import android.content.Context;
import android.widget.CheckBox;

/**
 * One tag of a TagListView: its title, shown checked or not.
 */
public class TagView extends CheckBox {

    public TagView(Context context) {
        super(context);
        // Drops the check-box square, so only the text shows.
        setButtonDrawable(null);
    }
}
