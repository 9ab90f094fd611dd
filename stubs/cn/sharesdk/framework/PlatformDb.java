/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;
    private long expiresTime;

    void set(String userId, String token, long expiresTime) {
        this.userId = userId;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
