/*
 * Holds the fields shared by every app entry so whole entries can travel as one Serializable
 * object. Subclasses supply only parseDetailModels, which turns the content into the items that
 * getDetailModels hands out and then caches in this object.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What every app entry carries (daily article, community post, ...): its text, author, counts,
 * download sources, tags, and the detail items that its subclass parses from the content.
 */
public abstract class BaseAppModel implements Serializable {

    /**
     * Fixed so serialized instances stay readable across builds while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Plain fields with no checks: every setter stores its argument as given, null included, and
     * every getter returns the field itself.
     */
    private int id;
    private String title;
    private String subTitle;
    private String iconUrl;
    private String digest;
    private String coverImageUrl;
    private boolean favored;
    private int commentTimes;
    private int upTimes;
    private int showTimes;
    private String packageName;
    private String content;
    /**
     * Keys and values are whatever the caller sets; the getter hands back this same map, not a
     * copy.
     */
    private HashMap<String, String> downloadUrls;
    private int authorId;
    private String authorName;
    private String authorCareer;
    private String authorAvatarUrl;
    private int minSdkVer;
    private List<TagModel> tags;
    private String appSize;
    private String createdTime;
    private String updatedTime;
    private List<ShortAppModel> sameApps;
    private EstimateModel estimateModel;
    private ArrayList<CommentModel> commentModels;
    /**
     * Cache filled by getDetailModels; it is not transient, so it is serialized with the model and
     * a copy read back keeps the parsed list.
     */
    private ArrayList<DetailModel> detailModels;

    /** Splits the content into the items that the detail page lists. */
    public abstract ArrayList<DetailModel> parseDetailModels();

    /** The detail items, parsed from the content once and then kept. */
    public ArrayList<DetailModel> getDetailModels() {
        // A null result from parseDetailModels is not cached, so the next call parses again;
        // setContent does not clear this cache, so content set after the first call is not
        // reflected.
        if (detailModels == null) {
            detailModels = parseDetailModels();
        }
        return detailModels;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public int getUpTimes() {
        return upTimes;
    }

    public void setUpTimes(int upTimes) {
        this.upTimes = upTimes;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HashMap<String, String> getDownloadUrls() {
        return downloadUrls;
    }

    public void setDownloadUrls(HashMap<String, String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorCareer() {
        return authorCareer;
    }

    public void setAuthorCareer(String authorCareer) {
        this.authorCareer = authorCareer;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public int getMinSdkVer() {
        return minSdkVer;
    }

    public void setMinSdkVer(int minSdkVer) {
        this.minSdkVer = minSdkVer;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    /**
     * The list is stored, not copied, so later changes the caller makes to it show up in this
     * model.
     */
    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    /**
     * The two timestamps are kept as the strings given; no parsing or format check is done here.
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public List<ShortAppModel> getSameApps() {
        return sameApps;
    }

    public void setSameApps(List<ShortAppModel> sameApps) {
        this.sameApps = sameApps;
    }

    public EstimateModel getEstimateModel() {
        return estimateModel;
    }

    public void setEstimateModel(EstimateModel estimateModel) {
        this.estimateModel = estimateModel;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this model.
     */
    public ArrayList<CommentModel> getCommentModels() {
        return commentModels;
    }

    public void setCommentModels(ArrayList<CommentModel> commentModels) {
        this.commentModels = commentModels;
    }
}
