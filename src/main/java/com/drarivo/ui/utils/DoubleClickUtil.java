/*
 * Builds a double-click helper by passing the context, the event and a fixed 2 to its parent
 * class.
 */
package com.drarivo.ui.utils;

import android.content.Context;

/**
 * @description: double click util
 */
public class DoubleClickUtil extends MutilClickUtil {
    public DoubleClickUtil(Context context, ClickEvent event) {
        super(context, event, 2);
    }
}
