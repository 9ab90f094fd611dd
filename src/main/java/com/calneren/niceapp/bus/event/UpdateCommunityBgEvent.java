package com.calneren.niceapp.bus.event;

/**
 * 更新社区背景
 */
public class UpdateCommunityBgEvent {
}
