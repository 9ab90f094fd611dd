/*
 * Stand-in for Umeng's feedback Conversation (see com.umeng.fb.FeedbackAgent): the messages the
 * user sent, oldest first, kept on the device.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final SharedPreferences prefs;

    public Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public void addUserReply(String content) {
        try {
            JSONArray replies = new JSONArray(prefs.getString("replies", "[]"));
            replies.put(new JSONObject().put("content", content).put("created_at", System.currentTimeMillis()));
            prefs.edit().putString("replies", replies.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Reply> getReplyList() {
        List<Reply> list = new ArrayList<Reply>();
        try {
            JSONArray replies = new JSONArray(prefs.getString("replies", "[]"));
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                list.add(new Reply(reply.getString("content"), reply.getLong("created_at")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
