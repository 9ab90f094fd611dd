/*
 * Pages a ViewPager with ViewFragments, keeping them in a list indexed by position and calling
 * getItem only when a slot is empty. Destroying a page clears its slot, so returning to that
 * position builds a new fragment.
 */
package com.drarivo.ui.viewfragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ViewFragmentPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ViewFragment> mFragments = new ArrayList<ViewFragment>();
    private Context mContext;

    public ViewFragmentPagerAdapter (Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract ViewFragment getItem(int position);

    public ArrayList<ViewFragment> getFragments() {
        return mFragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewFragment fragment;

        // A fragment still held for this position is returned as it is, without adding its view
        // again.
        if (mFragments.size() > position) {
            fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        fragment = getItem(position);

        // Pads the list with nulls so that set can reach the position: size 1 and position 3 adds
        // slots 1 to 3.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        mFragments.set(position, fragment);
        fragment.performInit(mInflater, container);

        container.addView(fragment.getView());

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewFragment fragment = (ViewFragment)object;
        mFragments.set(position, null);

        try {
            container.removeView(fragment.getView());
            fragment.onDestroy();
        } catch (Throwable e) {}
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        ViewFragment fragment = (ViewFragment)object;
        // Pages are matched to views by identity, which needs performInit to have built the view.
        return (fragment.getView() == view);
    }

}
