/*
 * Names the subtypes a channel-click report can carry, each sent as its constant name.
 */
package com.garvinex.sdk.analytics.constant;

public class MobclickConstant {
    public enum NiceChannelClick {
        direct,
        appstore,
        webview
    }
}
