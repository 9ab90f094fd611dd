/*
 * Holds one row of STATISTICS_ENTITY: id stays null until StatisticsEntityDao's insert writes the
 * SQLite row id into it, and logJson holds the log's JSON text, possibly null.
 */
package com.calneren.niceapp.db;

/**
 * A usage-log upload that failed, kept to be sent again.
 */
public class StatisticsEntity {

    private Long id;
    private String logJson;

    public StatisticsEntity() {
    }

    public StatisticsEntity(Long id, String logJson) {
        this.id = id;
        this.logJson = logJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogJson() {
        return logJson;
    }

    public void setLogJson(String logJson) {
        this.logJson = logJson;
    }
}
