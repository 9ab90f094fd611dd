/*
 * Stand-in for ShareSDK's WechatMoments platform: only its name, which ShareSDK.getPlatform takes.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
