/*
 * Pairs a community app model with the app list type it belongs to. Both are public, writable
 * fields that the constructor sets together.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

public class DelCommunityAppModelEvent {

    public CommunityAppModel appModel;

    public AbsCommunityBaseFragment.AppListType type;

    public DelCommunityAppModelEvent(AbsCommunityBaseFragment.AppListType type, CommunityAppModel appModel) {
        this.type = type;
        this.appModel = appModel;
    }
}
