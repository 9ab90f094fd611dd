/*
 * Stand-in for ShareSDK onekeyshare's hook that adjusts what is shared to one platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams params);
}
