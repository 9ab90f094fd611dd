/*
 * Plain holder for one row of the app catalogue table, built either empty or from all five values
 * at once. appId is a boxed Long and may be null; the other fields are stored as text, tags
 * included, with json carrying the full app record.
 */
package com.calneren.niceapp.db;

/**
 * An app of the offline catalogue (table APP_ENTITY): its id, texts, tags and the whole JSON.
 */
public class AppEntity {

    private Long appId;
    private String title;
    private String subTitle;
    private String tags;
    private String json;

    public AppEntity() {
    }

    /**
     * Arguments follow the field order.
     */
    public AppEntity(Long appId, String title, String subTitle, String tags, String json) {
        this.appId = appId;
        this.title = title;
        this.subTitle = subTitle;
        this.tags = tags;
        this.json = json;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
