/*
 * Limits clicks per key. markPressed flags an item as pressed and starts a cooldown that a Handler
 * clears after delayMillis (300 by default), and unmarkPressed clears the pressed flag.
 * isClickAllowed combines both maps.
 */
package com.calneren.niceapp.util;

import android.os.Handler;

import java.util.HashMap;

public class ClickThrottle {

    private HashMap<Object, Boolean> pressedItems = new HashMap<>();
    private HashMap<Object, Boolean> cooldownItems = new HashMap<>();

    /**
     * Created on the thread that builds the throttle, so that thread needs a Looper; the resets
     * run there.
     */
    private Handler handler = new Handler();

    private int delayMillis = 300;

    private void scheduleCooldownReset(final Object key) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cooldownItems.remove(key);
            }
        }, delayMillis);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public synchronized void markPressed(Object item) {
        pressedItems.put(item, true);
        cooldownItems.put(item, false);
        // Each press posts its own reset, so after two quick presses the first reset already ends
        // the cooldown.
        scheduleCooldownReset(item);
    }

    public synchronized void unmarkPressed(Object item) {
        pressedItems.remove(item);
    }

    // Allowed only while the item is not pressed and its cooldown has expired
    public synchronized boolean isClickAllowed(Object item) {
        Boolean isPressed = pressedItems.get(item);

        isPressed = isPressed == null ? false : isPressed;
        Boolean isCooldown = cooldownItems.get(item);
        isCooldown = isCooldown == null ? true : isCooldown;
        // For a key never pressed, pressed reads null→false and cooldown reads null→true, so the
        // click is allowed.
        return  !isPressed & isCooldown;
    }
}
