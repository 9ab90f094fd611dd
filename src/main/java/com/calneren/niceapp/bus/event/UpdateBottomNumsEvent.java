/*
 * Carries an app list type and a community app model in public fields, both assigned by the
 * constructor without null checks.
 */
package com.calneren.niceapp.bus.event;

import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

public class UpdateBottomNumsEvent {
    public CommunityAppModel appModel;

    public AbsCommunityBaseFragment.AppListType type;

    public UpdateBottomNumsEvent(AbsCommunityBaseFragment.AppListType type, CommunityAppModel appModel) {
        this.type = type;
        this.appModel = appModel;
    }
}
