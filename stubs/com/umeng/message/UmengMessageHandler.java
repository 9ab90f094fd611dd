/*
 * Stand-in for Umeng push's message handler: PushAgent hands each message that arrives to
 * dealWithCustomMessage, which the app overrides to show it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
