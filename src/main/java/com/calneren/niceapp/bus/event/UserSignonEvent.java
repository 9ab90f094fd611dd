/*
 * Carries the signed-on user, given at construction and read back through getUser.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.model.UserModel;

public class UserSignonEvent {
    private UserModel user;

    public UserSignonEvent(UserModel user) {
        this.user = user;
    }

    public UserModel getUser() {
        return user;
    }
}
