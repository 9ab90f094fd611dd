/*
 * For Sina Weibo shares only, it trims the shared text with "..." and appends "//title--subtitle",
 * the account mention and an article share link. Other platforms keep their text unchanged.
 */
package com.calneren.niceapp.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareHelper;

public class GoodsShareCustomizer extends BaseShareCustomizer {

    private Context context;
    private BaseAppModel app;

    public GoodsShareCustomizer(Context context, BaseAppModel app) {
        this.context = context;
        this.app = app;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams params) {
        String title = params.getText();
        int remainingLength = remainingTitleLength("");

        if ("SinaWeibo".equals(platform.getName())) {
            String body = "//" + this.app.getTitle() + "--" + this.app.getSubTitle();
            // Budget is 118 with no prefix. With a 30-character body, text over 88 characters is
            // cut to 85 plus "...", which is 88.
            if (title.length() > remainingLength - body.length()) {
                title = title.substring(0, Math.max(0, remainingLength - body.length() - 3)) + "...";
            }
            params.setText(title + body + "@AcmeNews " + ShareHelper.buildArticleShareUrl(this.app.getId(), "weibo"));
        }
    }
}
