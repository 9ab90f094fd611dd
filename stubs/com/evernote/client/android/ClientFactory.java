/*
 * Stand-in for the Evernote Android SDK's ClientFactory (see EvernoteSession).
 */
package com.evernote.client.android;

public class ClientFactory {

    private final AsyncNoteStoreClient noteStoreClient = new AsyncNoteStoreClient();

    public AsyncNoteStoreClient createNoteStoreClient() {
        return noteStoreClient;
    }
}
