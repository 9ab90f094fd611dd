/*
 * Holds a message count in a public field set by the constructor.
 */
package com.calneren.niceapp.bus.event;

/**
 * 消息通知事件
 */
public class MessageNotifyEvent {

    public int messageCount;

    public MessageNotifyEvent(int messageCount) {
        this.messageCount = messageCount;
    }
}
