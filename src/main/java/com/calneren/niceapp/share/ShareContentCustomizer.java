/*
 * For Sina Weibo shares only, it trims the shared text with "...", then rebuilds it as the
 * "#Acme#" tag, the text, "//title--subtitle", the mention and an app share link. Other platforms
 * keep their text.
 */
package com.calneren.niceapp.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareHelper;

public class ShareContentCustomizer extends BaseShareCustomizer {
    private Context context;
    private BaseAppModel app;

    public ShareContentCustomizer(Context context, BaseAppModel app) {
        this.context = context;
        this.app = app;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams params) {
        String title = params.getText();
        // The 6-character tag leaves 140 − (6 + 10 + 11) − 1 = 112 characters for text plus body.
        int remainingLength = remainingTitleLength("#Acme#");

        if ("SinaWeibo".equals(platform.getName())) {
            String body = "//" + this.app.getTitle() + "--" + this.app.getSubTitle();
            if (title.length() > remainingLength-body.length()) {
                title = title.substring(0, Math.max(0, remainingLength - body.length() - 3)) + "...";
            }
            params.setText("#Acme# " + title + body + "@AcmeNews " + ShareHelper.buildAppShareUrl(this.app.getId(), "weibo"));
        }
    }
}
