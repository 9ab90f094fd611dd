/*
 * Describes one download choice offered for an app: the target URL, the app's id, name and
 * package, the category it was listed under, the originating type, the DownloadDialog type and a
 * drawable resource id used for the choice's background.
 */
package com.calneren.niceapp.model;

import com.calneren.niceapp.activity.fragment.DownloadDialog;

import java.io.Serializable;

public class DownloadSource implements Serializable {

    private static final long serialVersionUID = -5381264622490703098L;
    public String url;
    public String appName;
    public int appId;
    public int categoryId;
    public String categoryName;
    public String packageName;

    public String fromType;
    public DownloadDialog.DownloadType type;
    public int bgResId;
}
