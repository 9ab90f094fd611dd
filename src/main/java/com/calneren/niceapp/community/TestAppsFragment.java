/*
 * Pager page for the test-apps list: the shared list base is told its type through the "Type"
 * argument, and the title comes from community_test.
 */
package com.calneren.niceapp.community;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;

public class TestAppsFragment extends CommunityAppListFragment {

    public TestAppsFragment() {
    }

    public static TestAppsFragment newInstance3(AppListType type) {
        TestAppsFragment fragment = new TestAppsFragment();
        Bundle bundle = new Bundle();
        // Stores the ordinal, which decodes to the same type only while the order of the enum
        // constants stays unchanged.
        bundle.putInt("Type", type.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_test);
    }


}
