package com.calneren.niceapp.model;

import java.io.Serializable;

/**
 * A topic: a named group of apps that the card pager can show (CardType TOPIC_APP).
 */
public class TopicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final and set only by the constructor, so a topic never changes once made.
     */
    private final int id;
    private final String title;

    public TopicModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
