/*
 * Stand-in for the Evernote Android SDK's note store client (see EvernoteSession): the notes that
 * the app creates are kept in memory, as the account would hold them.
 */
package com.evernote.client.android;

import com.evernote.edam.type.Note;

import java.util.ArrayList;
import java.util.List;

public class AsyncNoteStoreClient {

    private final List<Note> notes = new ArrayList<Note>();

    /**
     * Answers at once on the calling thread, unlike the SDK's asynchronous client.
     */
    public void createNote(Note note, OnClientCallback<Note> callback) {
        if (note.getTitle() == null || note.getContent() == null) {
            callback.onException(new IllegalArgumentException("A note needs a title and content"));
            return;
        }
        notes.add(note);
        callback.onSuccess(note);
    }
}
