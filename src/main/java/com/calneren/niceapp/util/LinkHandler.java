/*
 * Routes a URL to an in-app screen by substring matching and reports which route was taken. The
 * category-title check must come before the generic community app check, because a category URL
 * also contains the community app pattern. Unmatched URLs open in a web view only when resolveLink
 * is called with enableWebView set.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.community.activity.AppFilterActivity;
import com.calneren.niceapp.model.TagModel;

public class LinkHandler {

    private Context context;
    private AppDetailLoader dailyDetailOpener;
    private CommunityDetailLauncher communityDetailLauncher;

    public enum RedirectResult {
        NOTHING,
        GOTO_DAILY_DETAIL,
        GOTO_COMMUNITY_DETAIL,
        GOTO_WEB_VIEW,
        GOTO_CUMMUNITY_TAGS
    }

    public LinkHandler(Context context) {
        this.context = context;
        this.dailyDetailOpener = new AppDetailLoader(context);
        this.communityDetailLauncher = new CommunityDetailLauncher(context);
    }

    private RedirectResult resolveLink(String URL, boolean enableWebView) {
        if (TextUtils.isEmpty(URL)) {
            return RedirectResult.NOTHING;
        }

        // Any exception in the branches below, such as a non-numeric app id, resets the result to
        // NOTHING.
        RedirectResult result = RedirectResult.NOTHING;
        try {
            if (URL.contains("apphub.example/app/title/")) {
                Uri uri = Uri.parse(URL);
                String title = uri.getLastPathSegment();
                dailyDetailOpener.openByTitle(title);
                result = RedirectResult.GOTO_DAILY_DETAIL;
            } else if (URL.contains("apphub.example/community/app/category/title/")) {
                Uri uri = Uri.parse(URL);
                String title = uri.getLastPathSegment();
                TagModel tagModel = new TagModel(-1,title);
                Intent intent = new Intent(context, AppFilterActivity.class);
                intent.putExtra("Tag",tagModel);
                context.startActivity(intent);
                result = RedirectResult.GOTO_CUMMUNITY_TAGS;
            } else if (URL.contains("apphub.example/community/app/")) {
                Uri uri = Uri.parse(URL);
                String appIdStr = uri.getLastPathSegment();
                // The last path segment must be an integer. A segment of "1808" opens app 1808,
                // while a text segment throws NumberFormatException.
                int appId = Integer.parseInt(appIdStr);
                // The detail screen opens asynchronously, so GOTO_COMMUNITY_DETAIL is returned
                // even if the later fetch fails.
                communityDetailLauncher.openCommunityDetail(appId);
                result = RedirectResult.GOTO_COMMUNITY_DETAIL;
            } else if(enableWebView){
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", URL);
                context.startActivity(intent);
                result = RedirectResult.GOTO_WEB_VIEW;
            }
        } catch (Exception e) {
            result = RedirectResult.NOTHING;
            e.printStackTrace();
        }

        return result;
    }

    public RedirectResult handleLink(String URL) {
        return resolveLink(URL, true);
    }

    /**
     * For URLs that match none of the app patterns, this returns NOTHING instead of opening them.
     */
    public RedirectResult handleLinkWithoutWebView(String URL) {
        return resolveLink(URL, false);
    }

}
