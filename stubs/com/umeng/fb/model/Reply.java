/*
 * Stand-in for Umeng's feedback Reply: one message of the conversation, its text and when it was
 * written (milliseconds).
 */
package com.umeng.fb.model;

public class Reply {

    public final String content;
    public final long created_at;

    public Reply(String content, long createdAt) {
        this.content = content;
        this.created_at = createdAt;
    }
}
