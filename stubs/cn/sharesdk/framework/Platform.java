/*
 * Stand-in for ShareSDK's Platform (a social network account: Sina Weibo, QZone, WeChat ...). It
 * reaches no service. authorize() signs in only the test user that a test gave with signInAs;
 * with none given, it answers as a user who cancelled. share() completes for a signed-in account.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private PlatformDb testUser;
    private ShareParams shared;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** For tests only: the user that the next authorize() signs in. */
    public void signInAs(String userId, String token, long expiresTime) {
        testUser = new PlatformDb();
        testUser.set(userId, token, expiresTime);
    }

    public boolean isValid() {
        return db.getToken() != null;
    }

    public void authorize() {
        authorize(null);
    }

    public void authorize(String[] permissions) {
        if (testUser == null) {
            if (listener != null) {
                listener.onCancel(this, ACTION_AUTHORIZING);
            }
            return;
        }
        db.set(testUser.getUserId(), testUser.getToken(), testUser.getExpiresTime());
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public void removeAccount() {
        db.set(null, null, 0);
    }

    /** For tests only: what the last share handed this platform, or null. */
    public ShareParams getShared() {
        return shared;
    }

    public void share(ShareParams params) {
        shared = params;
        if (listener == null) {
            return;
        }
        if (isValid()) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not signed in"));
        }
    }

    /** What one share sends. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
