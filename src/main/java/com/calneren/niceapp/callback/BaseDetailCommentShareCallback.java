/*
 * Gives comment-share subclasses per-platform text budgets: each is the platform limit minus the
 * theme and fixed text that will surround the user's comment.
 */
package com.calneren.niceapp.callback;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public abstract class BaseDetailCommentShareCallback implements ShareContentCustomizeCallback {

    private int totalSize;

    public BaseDetailCommentShareCallback() {
        totalSize = 140;
    }

    protected int getAcceptSinaWeiboSize(String theme) {
        // For the 6-char theme #发现应用#, the suffix adds 10 chars, so 6 + 10 + 11 = 27 and the
        // budget is 140 - 27 - 1 = 112.
        int sinaWeiboSize = (theme + " @示例软件演示账号").length() + 11;
        return totalSize - sinaWeiboSize - 1;
    }

    protected int getAcceptQZoneSize(String theme) {
        int qzoneSize = theme.length();
        return 60 - qzoneSize - 1;
    }
}
