package com.calneren.niceapp.bus.event;

/**
 * 微博注册请求事件
 */
public class WeiboSignupRequestEvent {
}
