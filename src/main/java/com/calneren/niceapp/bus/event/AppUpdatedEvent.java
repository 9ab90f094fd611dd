/*
 * Pairs the updated app with the list type it belongs to; both public fields are set by the
 * constructor.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

public class AppUpdatedEvent {
    public AbsCommunityBaseFragment.AppListType listType;
    public CommunityAppModel app;

    public AppUpdatedEvent (AbsCommunityBaseFragment.AppListType listType, CommunityAppModel app) {
        this.listType = listType;
        this.app = app;
    }
}
