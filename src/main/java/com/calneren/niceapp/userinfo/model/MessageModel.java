/*
 * Represents one entry in the user's message list, built from server JSON, and merges a newly
 * fetched batch into the batch already held. parse runs each array element through parseModel,
 * which fills every field with the org.json opt getters, so absent keys give defaults instead of
 * exceptions. mergeModels collapses upvote notices. Each new "community_up" entry absorbs the
 * upvoting users of old upvote entries with the same appId, those old entries are dropped, and the
 * rest of the old list is appended after the new one. Both input lists are changed in place.
 */
package com.calneren.niceapp.userinfo.model;

import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.garvinex.suite.utils.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel implements Serializable {

    public static final String TYPE_COMMUNITY_COMMENT = "community_comment";
    public static final String TYPE_COMMUNITY_UP = "community_up";
    public static final String TYPE_MEDIA_REPLY = "media_reply";
    public static final String TYPE_COMMUNITY_REPLAY = "community_reply";
    public static final String TYPE_DAILY_REPLY = "daily_reply";

    //系统消息
    public static final String TYPE_SYSTEM = "operate_notify";

    private static final long serialVersionUID = -7062749635143291266L;

    private String type;
    private String content;
    /**
     * Filled from the "up_count" key, not from the size of upUsers.
     */
    private int count;
    private int appId;
    private String appIcon;
    private boolean isRead;
    private ArrayList<CommonUserModel> upUsers;
    private CommentModel comment;
    private CommonUserModel user;
    private String time;

    /**
     * Returns oldModels unchanged when the new batch is empty, and newModels when the old batch is
     * empty. Otherwise the result is newModels itself, extended. Upvote entries must carry a
     * non-null upUsers list, because it is read and extended without a check. Example: new [up app
     * 5 {A}] and old [comment, up app 5 {B}, up app 7 {C}] give [up app 5 {A, B}, comment, up app
     * 7 {C}].
     */
    public static ArrayList<MessageModel> mergeModels(ArrayList<MessageModel> newModels,ArrayList<MessageModel> oldModels){


        Logger.d("oldSize:" + oldModels.size() + " newSize:" + newModels.size());
        if (newModels.size() == 0) {
            return oldModels;
        } else if (oldModels.size() == 0) {
            return newModels;
        } else {
            int newSize = newModels.size();
            for (int i = 0; i < newSize; i++) {
                MessageModel newModel = newModels.get(i);
                if (TYPE_COMMUNITY_UP.equals(newModel.getType())) {
                    int oldSize = oldModels.size();
                    // Walks the old list backwards so that removing the current entry does not
                    // shift the entries still to be visited.
                    for (int x = oldSize - 1; x >= 0; x--) {
                        MessageModel oldModel = oldModels.get(x);
                        if (TYPE_COMMUNITY_UP.equals(oldModel.getType())) {

                            Logger.d("oldUsersSize:" + newModel.getUpUsers().size());

                            if(oldModel.getAppId() == newModel.getAppId()){
                                newModel.getUpUsers().addAll(oldModel.getUpUsers());
                                // Removing the absorbed entry keeps it from being appended again
                                // at the end. It also keeps a later new entry with the same appId
                                // from absorbing it a second time.
                                oldModels.remove(oldModel);

                            }

                            Logger.d("newUsersSize:" + newModel.getUpUsers().size());

                        }
                    }
                }
            }
            Logger.d("oldSize2:" + oldModels.size() + " newSize2:" + newModels.size());
            // New entries stay ahead of old ones in the merged order.
            newModels.addAll(oldModels);

            Logger.d("newMergeSize:" + newModels.size());
        }

        return newModels;
    }

    /**
     * A null array yields an empty list. Each element is expected to be a JSON object, because
     * parseModel reads from it without a null check.
     */
    public static ArrayList<MessageModel> parse(JSONArray array) {
        ArrayList<MessageModel> messageModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                MessageModel messageModel = parseModel(object);
                messageModels.add(messageModel);
            }
        }
        return messageModels;

    }

    /**
     * Missing scalar keys come back as 0, false or the empty string. Parsing of the nested
     * comment, user and upvoter data is handed to the other model classes.
     */
    private static MessageModel parseModel(JSONObject object) {

        MessageModel messageModel = new MessageModel();
        messageModel.setCount(object.optInt("up_count"));
        messageModel.setTime(object.optString("time"));
        messageModel.setAppId(object.optInt("app_id"));
        messageModel.setAppIcon(object.optString("app_icon_image"));
        messageModel.setContent(object.optString("content"));
        messageModel.setRead(object.optBoolean("is_read"));
        messageModel.setType(object.optString("type"));
        messageModel.setComment(CommentModel.parseCommentModel(object.optJSONObject("comment")));
        messageModel.setUser(CommonUserModel.parseUserModel(object.optJSONObject("user")));
        messageModel.setUpUsers(CommonUserModel.parseUserModels(object.optJSONArray("up_users")));

        return messageModel;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getAppId() {
        return appId;
    }

    public CommentModel getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }


    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public ArrayList<CommonUserModel> getUpUsers() {
        return upUsers;
    }

    public CommonUserModel getUser() {
        return user;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpUsers(ArrayList<CommonUserModel> upUsers) {
        this.upUsers = upUsers;
    }

    public void setUser(CommonUserModel user) {
        this.user = user;
    }
}
