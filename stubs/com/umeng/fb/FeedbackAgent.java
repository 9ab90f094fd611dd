/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb, feedback service; not served here). The
 * service can't be had, so the user's contact and conversation are kept on the device, in
 * SharedPreferences, where the SDK would keep them until it syncs.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    static final String PREFS = "umeng_feedback";

    private final SharedPreferences prefs;
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null until a contact has been saved. */
    public UserInfo getUserInfo() {
        String json = prefs.getString("contact", null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> contact = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                contact.put(key, object.getString(key));
            }
            UserInfo info = new UserInfo();
            info.setContact(contact);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void setUserInfo(UserInfo info) {
        prefs.edit().putString("contact", new JSONObject(info.getContact()).toString())
                .putLong("contact_time", System.currentTimeMillis()).apply();
    }

    /** When the contact was last saved, or 0 if never. */
    public long getUserInfoLastUpdateAt() {
        return prefs.getLong("contact_time", 0);
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }
}
