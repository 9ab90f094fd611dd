/*
 * Stand-in for Umeng's feedback UserInfo (see com.umeng.fb.FeedbackAgent): the user's contact.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
