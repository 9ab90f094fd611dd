/*
 * Pager adapter that builds one CardFragment per AppModel up front, both in the constructor and in
 * addApps. Fragments and apps are appended in the same order, so position i in one matches
 * position i in the other.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calneren.niceapp.activity.fragment.CardFragment;
import com.calneren.niceapp.model.AppModel;

import java.util.ArrayList;
import java.util.List;

public class AppFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must stay the same length and order as apps, since getCount uses this list and getItemId
     * uses apps.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<AppModel> apps;


    public AppFragmentAdapter(FragmentManager fm, List<AppModel> apps) {
        super(fm);
        for (AppModel appModel : apps) {
            fragments.add(CardFragment.newInstance(appModel));
        }

        // Keeps the caller's list itself, so addApps also grows the list the caller passed in.
        this.apps = apps;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Only appends to the lists; the caller must call notifyDataSetChanged for the pager to show
     * the new pages.
     */
    public void addApps(List<AppModel> apps) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (AppModel appModel : apps) {
            fragmentList.add(CardFragment.newInstance(appModel));
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        fragments.addAll(fragmentList);

        this.apps.addAll(apps);
    }

    /** The app's id names the page's fragment, so a new list never gets an earlier list's cards. */
    @Override
    public long getItemId(int position) {
        return apps.get(position).getId();
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list, which matches apps.size() while both lists
        // are grown together.
        return fragments.size();
    }

    public List<AppModel> getApps() {
        return apps;
    }

}
