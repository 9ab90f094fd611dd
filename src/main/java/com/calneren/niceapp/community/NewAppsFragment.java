/*
 * Pager page for the newest-apps list: the shared list base is told which type it shows through
 * the "Type" argument, and the title comes from community_new.
 */
package com.calneren.niceapp.community;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;

public class NewAppsFragment extends CommunityAppListFragment {

    public NewAppsFragment() {
    }

    public static NewAppsFragment newInstance2(AppListType type) {
        NewAppsFragment fragment = new NewAppsFragment();
        Bundle bundle = new Bundle();
        // Stores the enum ordinal, which maps back to the same type only while the order of
        // AppListType constants stays unchanged.
        bundle.putInt("Type", type.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_new);
    }

}
