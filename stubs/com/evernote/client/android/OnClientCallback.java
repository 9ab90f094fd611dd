/*
 * Stand-in for the Evernote Android SDK's OnClientCallback (see EvernoteSession).
 */
package com.evernote.client.android;

public interface OnClientCallback<T> {
    void onSuccess(T data);

    void onException(Exception exception);
}
