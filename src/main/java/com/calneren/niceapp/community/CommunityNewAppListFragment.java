/*
 * Page fragment for the New tab. getInstance stores the list type's ordinal under "Type" in a
 * fresh argument bundle, and getTitle returns the community_new string. It extends
 * CommunityAppListFragment.
 */
package com.calneren.niceapp.community;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;

public class CommunityNewAppListFragment extends CommunityAppListFragment {

    public static CommunityNewAppListFragment getInstance(AppListType type) {
        CommunityNewAppListFragment fragment = new CommunityNewAppListFragment();

        Bundle args = new Bundle();

        // The type is stored as its ordinal, so reading it back depends on the enum's declaration
        // order.
        args.putInt("Type", type.ordinal());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_new);
    }
}
