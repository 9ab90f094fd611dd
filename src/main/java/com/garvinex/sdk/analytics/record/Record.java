/*
 * Holds one signed record: a time in seconds, an identifier and a signature that RecordFactory
 * computes from both.
 */
package com.garvinex.sdk.analytics.record;

public class Record {
    private long time;
    private String identifier;
    private String signature;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
