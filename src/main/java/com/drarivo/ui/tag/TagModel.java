/*
 * Serializable tag record with a title, an id, and flags for selection and deletability.
 */
package com.drarivo.ui.tag;

import java.io.Serializable;

public class TagModel implements Serializable {
    private static final long serialVersionUID = 5155397252701661946L;

    public boolean isSelected = false;

    public boolean canDeleted = false;

    public String title;

    public long tagId;

}
