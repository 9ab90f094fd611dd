package com.calneren.niceapp.model;

import com.niceapp.lib.tagview.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of an app ({"id": .., "title": ..} in the server's JSON); id -1 marks a tag the user typed.
 */
public class TagModel extends Tag {

    private static final long serialVersionUID = 1L;

    public TagModel(int id, String title) {
        super(id, title);
    }

    /** Tags of a JSON array; an absent array gives an empty list. */
    public static ArrayList<TagModel> parseTagModels(JSONArray array) {
        ArrayList<TagModel> tags = new ArrayList<TagModel>();
        // A null array stops the loop at once, which gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped without error.
            if (item != null) {
                // A missing id reads as -1, the same value as a user-typed tag. A missing title
                // reads as an empty string.
                tags.add(new TagModel(item.optInt("id", -1), item.optString("title")));
            }
        }
        return tags;
    }

    /** The JSON array string that parseTagModels reads back. */
    public static String convertTagsToJSONString(List<TagModel> tags) {
        JSONArray array = new JSONArray();
        try {
            // tags must not be null. An empty list gives "[]".
            for (TagModel tag : tags) {
                array.put(new JSONObject().put("id", tag.getId()).put("title", tag.getTitle()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
