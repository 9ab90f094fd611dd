/*
 * Pairs the favorited app with the list type it belongs to; both public fields are set by the
 * constructor.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

public class AppFavoriteEvent {

    public CommunityAppModel app;
    public AbsCommunityBaseFragment.AppListType listType;

    public AppFavoriteEvent (AbsCommunityBaseFragment.AppListType listType, CommunityAppModel app) {
        this.app = app;
        this.listType = listType;
    }
}
