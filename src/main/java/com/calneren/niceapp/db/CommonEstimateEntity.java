/*
 * Plain holder for one row of COMMON_ESTIMATE_ENTITY, read and written by CommonEstimateEntityDao.
 * id and timeUpdated are boxed and may be null, while appID, articleId and type are primitives and
 * always hold a value, matching their NOT NULL columns.
 */
package com.calneren.niceapp.db;

/**
 * A cached vote record (up/down counts and voters as JSON) of an article of one type.
 */
public class CommonEstimateEntity {

    /**
     * A null id lets the DAO insert the row and then fill the id from its row id.
     */
    private Long id;
    private long appID;
    private int articleId;
    private int type;
    private String data;
    private Long timeUpdated;

    public CommonEstimateEntity() {
    }

    /**
     * Arguments follow the column order, which readEntity relies on.
     */
    public CommonEstimateEntity(Long id, long appID, int articleId, int type, String data, Long timeUpdated) {
        this.id = id;
        this.appID = appID;
        this.articleId = articleId;
        this.type = type;
        this.data = data;
        this.timeUpdated = timeUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getTimeUpdated() {
        return timeUpdated;
    }

    public void setTimeUpdated(Long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }
}
