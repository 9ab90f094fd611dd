/*
 * Plain holder for one community estimate record: a nullable database id, the app it belongs to, a
 * data string and a nullable update time. DaoSession registers this class with
 * CommunityEstimateEntityDao.
 */
package com.calneren.niceapp.db;

public class CommunityEstimateEntity {

    private Long id;
    /**
     * A primitive long, so it reads 0 until set, unlike the nullable id and timeUpdated.
     */
    private long appID;
    private String data;
    private Long timeUpdated;

    public CommunityEstimateEntity() {
    }

    public CommunityEstimateEntity(Long id) {
        this.id = id;
    }

    public CommunityEstimateEntity(Long id, long appID, String data, Long timeUpdated) {
        this.id = id;
        this.appID = appID;
        this.data = data;
        this.timeUpdated = timeUpdated;
    }

    public long getAppID() {
        return this.appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getTimeUpdated() {
        return this.timeUpdated;
    }

    public void setTimeUpdated(Long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
