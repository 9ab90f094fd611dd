package com.garvinex.sdk.analytics.greendao;

/**
 * An analytics log kept on the device until it is uploaded: when it was made and its JSON.
 */
public class AnalysisModel {

    private Long id;
    private Long time;
    private String logJsonStr;

    public AnalysisModel() {
    }

    public AnalysisModel(Long id, Long time, String logJsonStr) {
        this.id = id;
        this.time = time;
        this.logJsonStr = logJsonStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getLogJsonStr() {
        return logJsonStr;
    }

    public void setLogJsonStr(String logJsonStr) {
        this.logJsonStr = logJsonStr;
    }
}
