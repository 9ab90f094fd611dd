/*
 * Stand-in for the Evernote Android SDK's EvernoteSession (sign-in service; not served here).
 * It holds one session per process. Nobody is signed in until a test calls signInAs; authenticate
 * does not sign anyone in, as the service would not without the user.
 */
package com.evernote.client.android;

import android.content.Context;

public class EvernoteSession {

    public enum EvernoteService {
        SANDBOX, PRODUCTION
    }

    private static EvernoteSession instance;

    private final ClientFactory clientFactory = new ClientFactory();
    private String authToken;

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey, String consumerSecret,
                                                           EvernoteService service, boolean supportAppLinkedNotebooks) {
        if (instance == null) {
            instance = new EvernoteSession();
        }
        return instance;
    }

    /** For tests: the user who signed in, as the service would report after its login page. */
    public static synchronized void signInAs(String authToken) {
        if (instance == null) {
            instance = new EvernoteSession();
        }
        instance.authToken = authToken;
    }

    public boolean isLoggedIn() {
        return authToken != null;
    }

    /** The real SDK opens its login page here; this stand-in has none, so nobody signs in. */
    public void authenticate(Context context) {
    }

    public ClientFactory getClientFactory() {
        return clientFactory;
    }
}
