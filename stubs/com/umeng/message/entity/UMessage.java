/*
 * Stand-in for Umeng push's message: what a push carries, its title, its text and the app's own
 * data ("custom", a JSON text).
 */
package com.umeng.message.entity;

public class UMessage {

    public final String title;
    public final String text;
    public final String custom;

    public UMessage(String title, String text, String custom) {
        this.title = title;
        this.text = text;
        this.custom = custom;
    }
}
