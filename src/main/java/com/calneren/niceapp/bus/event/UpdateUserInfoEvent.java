package com.calneren.niceapp.bus.event;

/**
 * 更新用户信息
 */
public class UpdateUserInfoEvent {
}
