/*
 * Page fragment for the testing tab. getInstance puts the list type's ordinal under "Type" in new
 * arguments, and getTitle reads the community_test string. It extends CommunityAppListFragment.
 */
package com.calneren.niceapp.community;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;

public class CommunityTestingAppListFragment extends CommunityAppListFragment {

    public static CommunityTestingAppListFragment getInstance(AppListType type) {
        CommunityTestingAppListFragment fragment = new CommunityTestingAppListFragment();

        Bundle args = new Bundle();

        // An ordinal only maps back to the right type if the enum order is unchanged.
        args.putInt("Type", type.ordinal());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_test);
    }
}
