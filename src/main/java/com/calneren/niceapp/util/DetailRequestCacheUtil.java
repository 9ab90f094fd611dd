/*
 * A facade that creates one request cache per detail kind (daily, community, goods) on first use
 * and forwards navigation and scroll-flag calls to it. Because each cache lives as long as this
 * object, models fetched earlier are reused by later calls on the same instance. Every setter also
 * creates its cache, so flags set before the first navigation call are kept for it.
 */
package com.calneren.niceapp.util;

import android.content.Context;

/**
 *
 * 详情请求或者缓存工具类（使用该类替代DetailRequestCache）
 *
 */
public class DetailRequestCacheUtil {

    /**
     * Each of the three cache fields stays null until a method for its kind is first called.
     */
    private DetailRequestCache mDetailRequestCache;
    private CommunityDetailRequestCache mCommunityDetailRequestCache;
    private NiceGoodsDetailRequestCache mNiceGoodsDetailRequestCache;
    private Context mContext;

    public DetailRequestCacheUtil(Context context) {
        mContext = context;
    }

    public void gotoNiceDailyDetail(int appId) {
        // Defaults to launching without clear-top flags.
        gotoNiceDailyDetail(appId, false);
    }

    public void gotoNiceDailyDetail(int appId, boolean isClearTop) {
        initDetailCacheIfNeeded();

        mDetailRequestCache.gotoDetail(appId, isClearTop);
    }

    public void gotoNiceDailyDetail(String title) {
        initDetailCacheIfNeeded();

        mDetailRequestCache.gotoDetail(title);
    }

    public void gotoCommunityDetail(int appId) {
        initCommunityDetailCacheIfNeeded();

        mCommunityDetailRequestCache.gotoDetail(appId);
    }

    public void gotoNiceGoodsDetail(int articleId) {
        initNiceGoodsDetailCacheIfNeeded();

        mNiceGoodsDetailRequestCache.gotoDetail(articleId);
    }

    /**
     * Each flag setter reaches only its own cache; for example, setScrollToUpUsersInDetail(true)
     * leaves the community and goods flags unchanged.
     */
    public void setScrollToUpUsersInDetail(boolean scrollToUpUsers) {
        initDetailCacheIfNeeded();

        mDetailRequestCache.setScrollToUpUsers(scrollToUpUsers);
    }

    public void setSctollToCommentInDetail(boolean scrollToComment) {
        initDetailCacheIfNeeded();

        mDetailRequestCache.setSctollToComment(scrollToComment);
    }

    public void setScrollToUpUsersInCommunityDetail(boolean scrollToUpUsers) {
        initCommunityDetailCacheIfNeeded();

        mCommunityDetailRequestCache.setScrollToUpUsers(scrollToUpUsers);
    }

    public void setSctollToCommentInCommunityDetail(boolean scrollToComment) {
        initCommunityDetailCacheIfNeeded();

        mCommunityDetailRequestCache.setSctollToComment(scrollToComment);
    }

    public void setScrollToUpUsersInNiceGoodsDetail(boolean scrollToUpUsers) {
        initNiceGoodsDetailCacheIfNeeded();

        mNiceGoodsDetailRequestCache.setScrollToUpUsers(scrollToUpUsers);
    }

    public void setSctollToCommentInNiceGoodsDetail(boolean scrollToComment) {
        initNiceGoodsDetailCacheIfNeeded();

        mNiceGoodsDetailRequestCache.setSctollToComment(scrollToComment);
    }

    /**
     * The null check means repeated calls reuse a single cache, so its stored models survive
     * between navigations.
     */
    private void initDetailCacheIfNeeded() {
        if (mDetailRequestCache == null) {
            mDetailRequestCache = new DetailRequestCache(mContext);
        }
    }

    private void initCommunityDetailCacheIfNeeded() {
        if (mCommunityDetailRequestCache == null) {
            mCommunityDetailRequestCache = new CommunityDetailRequestCache(mContext);
        }
    }

    private void initNiceGoodsDetailCacheIfNeeded() {
        if (mNiceGoodsDetailRequestCache == null) {
            mNiceGoodsDetailRequestCache = new NiceGoodsDetailRequestCache(mContext);
        }
    }
}
