package com.calneren.niceapp.bus.event;

/**
 * 用户登出事件
 */
public class UserLogoutEvent {
}
