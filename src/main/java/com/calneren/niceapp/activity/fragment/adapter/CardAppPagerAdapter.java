/*
 * Backs a ViewPager with one CardFragment per AppModel, keeping the fragment list and the model
 * list parallel by index. setAppModels replaces both lists, and addAppModels appends to both.
 * getCount and getItem read only mFragments, so setFragments changes which pages show without
 * touching the models.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calneren.niceapp.activity.fragment.CardFragment;
import com.calneren.niceapp.model.AppModel;

import java.util.ArrayList;
import java.util.List;

public class CardAppPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<AppModel> appModelList;

    public CardAppPagerAdapter(FragmentManager fm, List<AppModel> appModels) {
        super(fm);
        // A fragment is created for each model in order, so fragment i shows model i.
        for (AppModel appModel : appModels) {
            mFragments.add(CardFragment.newInstance(appModel));
        }
        appModelList = appModels;
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
    }

    public List<AppModel> getAppModels() {
        return appModelList;
    }

    public void setAppModels(List<AppModel> appModels) {
        // A new list is built, so fragments from the old list are no longer found by
        // getItemPosition.
        List<Fragment> frags = new ArrayList<Fragment>();
        for (AppModel appModel : appModels) {
            frags.add(CardFragment.newInstance(appModel));
        }
        mFragments = frags;
        appModelList = appModels;
    }

    public void addAppModels(List<AppModel> appModels) {
        List<Fragment> frags = new ArrayList<Fragment>();
        for (AppModel appModel : appModels) {
            frags.add(CardFragment.newInstance(appModel));
        }
        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
        }
        mFragments.addAll(frags);
        // The models are appended to the same list object that was passed to the constructor or to
        // setAppModels.
        appModelList.addAll(appModels);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list reports its index. After setAppModels, the old fragments
        // return POSITION_NONE, so notifyDataSetChanged makes the pager drop and rebuild those
        // pages.
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

}
