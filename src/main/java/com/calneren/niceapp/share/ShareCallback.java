/*
 * Adjusts a community app's shared text per platform. On Sina Weibo the text is trimmed to fit and
 * wrapped with the topic tag, "//title", the mention and a share link. On QZone it sets the title,
 * site and their links, trims the text to the site budget and prefixes the tag. For every platform
 * the result is written back as the text, so other platforms keep theirs.
 */
package com.calneren.niceapp.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareHelper;

public class ShareCallback extends BaseShareCustomizer{
    private Context context;
    private BaseAppModel app;

    public ShareCallback(Context context, BaseAppModel app) {
        this.context = context;
        this.app = app;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams params) {
        String title = params.getText();
        // The tag has 6 characters, so 140 − (6 + 10 + 11) − 1 = 112 characters remain for text
        // plus body.
        int remainingLength = remainingTitleLength("#发现应用#");

        if ("SinaWeibo".equals(platform.getName())) {
            String body = "//" + this.app.getTitle();
            if (title.length() > remainingLength - body.length()) {
                title = title.substring(0, Math.max(0, remainingLength - body.length() - 3)) + "...";
            }
            title = "#发现应用# " + title + body + "@AcmeNews " + ShareHelper.buildCommunityAppShareUrl(this.app.getId(), "weibo");
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitle(this.app.getTitle());
            params.setTitleUrl(ShareHelper.buildCommunityAppShareUrl(this.app.getId(), "qzone"));
            params.setSite(this.context.getString(R.string.app_name));
            params.setSiteUrl(ShareHelper.buildCommunityAppShareUrl(this.app.getId(),"qzone"));
            // On QZone the budget is 60 − 6 − 1 = 53. Longer text is cut to 50 characters plus
            // "...".
            remainingLength = remainingSiteLength("#发现应用#");
            if (title.length() > remainingLength) {
                title = title.substring(0, remainingLength-3) + "...";
            }
            title = "#发现应用# " + title;
        }

        params.setText(title);
    }
}
