/*
 * Bundles a community app model with its app list type in public fields. The constructor assigns
 * the model first, then the type, with no checks.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

public class FavStatusChangedEvent {

    public CommunityAppModel appModel;
    public AbsCommunityBaseFragment.AppListType type;

    public FavStatusChangedEvent(AbsCommunityBaseFragment.AppListType type, CommunityAppModel appModel) {
        this.appModel = appModel;
        this.type = type;
    }
}
