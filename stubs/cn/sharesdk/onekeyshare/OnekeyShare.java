/*
 * Stand-in for ShareSDK's one-key share menu. It shows no menu: a silent share to a named
 * platform is handed to that Platform (see its share()); otherwise nothing is shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizer;

    /**
     * Ignored here; the real OnekeyShare shows a notification with this icon and title while a
     * share runs.
     */
    public void setNotification(int icon, String title) {
    }

    /**
     * The real OnekeyShare adds this as a custom button to its share grid; with no grid here it is
     * ignored.
     */
    public void setCustomerLogo(int logo, String label, View.OnClickListener listener) {
    }

    public void finish() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizer) {
        this.customizer = customizer;
    }

    public void show(Context context) {
        if (!silent || platform == null) {
            return;
        }
        Platform target = ShareSDK.getPlatform(context, platform);
        if (customizer != null) {
            customizer.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
