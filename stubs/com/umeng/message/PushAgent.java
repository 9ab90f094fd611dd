/*
 * Stand-in for Umeng's push SDK (com.umeng.message, push service). The served aar (4.2.0) needs
 * Alibaba's HttpDNS and native libraries that no registry serves, so it can't run here. There is
 * no push server either: registering gives this device a token made from its id, which is what
 * the service hands back, and a message arrives only when a test delivers one with receive().
 */
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Reports the device token; the same device always gets the same one. */
    public void register(IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        callback.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes()).toString());
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** For tests only: a message arrives, as the push service would deliver it. */
    public void receive(UMessage message) {
        if (messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, message);
        }
    }

    /** The SDK's switch for its own logging; this stand-in logs nothing. */
    public void setDebugMode(boolean debug) {
    }

    /** The SDK counts app starts for its statistics; there is nothing to count for here. */
    public void onAppStart() {
    }
}
