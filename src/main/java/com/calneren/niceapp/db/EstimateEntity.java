/*
 * Plain holder for one estimate record, with the same fields as CommunityEstimateEntity: a
 * nullable id, the owning app's id, a data string and a nullable update time. DaoSession pairs
 * this class with EstimateEntityDao.
 */
package com.calneren.niceapp.db;

public class EstimateEntity {

    private Long id;
    /**
     * A primitive long, so it is 0 until set, while id and timeUpdated may stay null.
     */
    private long appID;
    private String data;
    private Long timeUpdated;

    public EstimateEntity() {
    }

    public EstimateEntity(Long id) {
        this.id = id;
    }

    public EstimateEntity(Long id, long appID, String data, Long timeUpdated) {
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
