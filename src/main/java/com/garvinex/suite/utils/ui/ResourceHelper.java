package com.garvinex.suite.utils.ui;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, for library code that has no R class.
 * An unknown name gives 0.
 */
public class ResourceHelper {

    private final Context context;

    private ResourceHelper(Context context) {
        // The application context is kept where there is one, so the helper holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ResourceHelper getInstance(Context context) {
        // A new helper on each call; nothing is cached.
        return new ResourceHelper(context);
    }

    public int getStyleId(String name) {
        return getId(name, "style");
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    private int getId(String name, String type) {
        // Looked up only in the app's own package, so a name defined in no other place than
        // another package gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
