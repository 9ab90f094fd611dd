/*
 * Routes detail requests to three loaders. Each loader is created lazily from the stored context
 * on first use and then kept, so its caches survive between calls on the same dispatcher.
 */
package com.calneren.niceapp.util;

import android.content.Context;

public class DetailDispatcher {

    private Context context;

    private AppDetailLoader appDetailLoader;
    private CommunityDetailLauncher topicLoader;
    private GoodsDetailLoader goodsDetailLoader;


    public DetailDispatcher(Context context) {
        this.context = context;
    }


    private void ensureDetailLoader() {
        if (appDetailLoader == null) {
            appDetailLoader = new AppDetailLoader(context);
        }
    }

    private void ensureTopicLoader() {
        if (topicLoader == null) {
            topicLoader = new CommunityDetailLauncher(context);
        }
    }

    private void ensureGoodsLoader() {
        if (goodsDetailLoader == null) {
            goodsDetailLoader = new GoodsDetailLoader(context);
        }
    }

    public void openDetail(int id) {
        // Passes false, so no task flags are added to the intent.
        openDetailAndScroll(id, false);
    }

    public void openDetailAndScroll(int id, boolean newTask) {
        ensureDetailLoader();
        appDetailLoader.openById(id, newTask);
    }

    /**
     * Only forwards the flag to the community launcher; nothing is opened here.
     */
    public void openTopic(boolean msgIndex) {
        ensureTopicLoader();
        topicLoader.setScrollToUpUsers(msgIndex);
    }

    public void openTopicDetail(int topicId) {
        ensureTopicLoader();
        topicLoader.openCommunityDetail(topicId);
    }

    public void openGoodsDetail(int id) {
        ensureGoodsLoader();
        goodsDetailLoader.openById(id);
    }
}
