/*
 * Holds one comment: its text, time, counters, like flag and type, plus the author and the user it
 * answers. parseCommentModel fills these from a JSON object and uses
 * CommonUserModel.parseUserModel for both user objects. The list parsers apply it element by
 * element.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements Serializable {
    private static final long serialVersionUID = -6271797218212926544L;

    private String createdAt;
    private String content;
    private int commentId;
    private CommonUserModel replayToUser;
    private CommonUserModel authorUser;

    /**
     * Filled from "reply_times".
     */
    private int replayTimes;

    /**
     * Filled from "up_times". isDigg below comes from "is_digg".
     */
    private int upTimes;
    private boolean isDigg;

    private String type;


    public CommentModel() {

    }

    /**
     * The copy is shallow. The author and reply-to CommonUserModel objects are shared with the
     * source, so a change to one comment's user shows in both.
     */
    public CommentModel(CommentModel model) {
        createdAt = model.getCreatedAt();
        content = model.getContent();
        commentId = model.getCommentId();
        authorUser = model.getAuthorUser();
        replayToUser = model.getReplayToUser();
        replayTimes = model.getReplayTimes();
        upTimes = model.getUpTimes();
        isDigg = model.isDigg;
        type = model.getType();


    }

    /**
     * A null object gives null. When "author" or "reply_to_author" is absent, parseUserModel
     * returns null, so that user field stays null.
     */
    public static CommentModel parseCommentModel(JSONObject object) {

        if (null == object) {
            return null;
        }
        CommentModel m = new CommentModel();
        m.setCommentId(object.optInt("id"));
        m.setContent(object.optString("content"));
        m.setCreatedAt(object.optString("created_at"));
        m.setReplayTimes(object.optInt("reply_times"));
        m.setUpTimes(object.optInt("up_times"));
        m.setDigg(object.optBoolean("is_digg"));
        m.setType(object.optString("type"));

        m.setAuthorUser(CommonUserModel.parseUserModel(object.optJSONObject("author")));

        m.setReplayToUser(CommonUserModel.parseUserModel(object.optJSONObject("reply_to_author")));
        return m;
    }

    /**
     * Every element is added as parsed, so a non-object element becomes a null entry. This differs
     * from CommonUserModel.parseUserModels, which skips such elements. The array must be non-null.
     */
    public static ArrayList<CommentModel> parseCommentModels(JSONArray array) {
        ArrayList<CommentModel> cms = new ArrayList<CommentModel>();

        CommentModel m = null;
        for (int i = 0; i < array.length(); i++) {
            m = parseCommentModel(array.optJSONObject(i));
            cms.add(m);
        }
        return cms;
    }

    /**
     * Comments are read from the "data" array of a response object.
     */
    public static ArrayList<CommentModel> parseCommentModels(JSONObject object) {
        JSONArray array = object.optJSONArray("data");
        return parseCommentModels(array);
    }


    public CommonUserModel getAuthorUser() {
        return authorUser;
    }


    public int getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getReplayTimes() {
        return replayTimes;
    }

    public CommonUserModel getReplayToUser() {
        return replayToUser;
    }

    public String getType() {
        return type;
    }

    public int getUpTimes() {
        return upTimes;
    }

    public boolean isDigg() {
        return isDigg;
    }

    public void setAuthorUser(CommonUserModel authorUser) {
        this.authorUser = authorUser;
    }


    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDigg(boolean isDigg) {
        this.isDigg = isDigg;
    }

    public void setReplayTimes(int replayTimes) {
        this.replayTimes = replayTimes;
    }

    public void setReplayToUser(CommonUserModel replayToUser) {
        this.replayToUser = replayToUser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpTimes(int upTimes) {
        this.upTimes = upTimes;
    }


}
