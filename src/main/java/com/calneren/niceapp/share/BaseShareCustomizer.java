/*
 * Gives share customizers their text budgets: one is based on a 140-character limit, the other on
 * a 60-character limit for site text.
 */
package com.calneren.niceapp.share;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public abstract class BaseShareCustomizer implements ShareContentCustomizeCallback{

    private int maxLength = 140;

    protected int remainingTitleLength(String prefix) {
        String suffix = " @AcmeNews";
        // 11 为分享链接预留的长度
        return maxLength - (prefix.length() + suffix.length() + 11) - 1;
    }

    protected int remainingSiteLength(String prefix) {
        int remainingLength = 60 - (prefix.length()) - 1;
        return remainingLength;
    }
}
