/*
 * Builds one fragment per requested tab type up front and hands them to a view pager by index, so
 * pager position i maps to the fragment created for typeList.get(i). Besides the standard pager
 * callbacks, it forwards tab-specific commands (header view, refresh, scroll to top, listeners and
 * app edits) to the fragment at a given position. Each forwarding call except getFavAppsCount
 * first checks the index, and the app-list commands also check that the fragment is a
 * CommunityAppBaseFragment, so a wrong index or tab type is silently ignored instead of throwing.
 */
package com.calneren.niceapp.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.AbsListView;

import com.calneren.niceapp.activity.fragment.AbsBaseTitleFragment;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.AbsCommunityBaseFragment.AppListType;
import com.calneren.niceapp.community.CommunityAlbumHistoryFragment;
import com.calneren.niceapp.community.CommunityAppBaseFragment;
import com.calneren.niceapp.community.CommunityAppGridFragment;
import com.calneren.niceapp.community.CommunityAppListFragment;
import com.calneren.niceapp.community.CommunityAppRankingFragment;
import com.calneren.niceapp.community.CommunityNewAppListFragment;
import com.calneren.niceapp.community.CommunityTestingAppListFragment;
import com.calneren.niceapp.community.CommunityUserRankingFragment;
import com.calneren.niceapp.community.MediaArticleFragment;
import com.calneren.niceapp.community.PortalCardStyleFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

import java.util.ArrayList;
import java.util.List;

public class CommunityMainAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = CommunityMainAdapter.class.getSimpleName();

    /**
     * Holds every tab fragment for the adapter's lifetime; the list is filled only in the
     * constructor and its order is the tab order.
     */
    private ArrayList<AbsCommunityBaseFragment> mFragments = new ArrayList<>();

    /**
     * Maps each list type to a fragment class: the favourite, new, testing and fallback list
     * fragments receive the type itself, while the other fragments take no arguments. Any type
     * without its own branch falls into the generic app list, and an empty typeList yields a pager
     * with zero pages.
     */
    public CommunityMainAdapter(FragmentManager fm , List<AppListType> typeList ) {
        super(fm);
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i) == AppListType.Type_Fav) {
                mFragments.add(CommunityAppGridFragment.getInstance(typeList.get(i)));
            } else if (typeList.get(i) == AppListType.Type_App_Ranking) {
                mFragments.add(CommunityAppRankingFragment.getInstance());
            } else if (typeList.get(i) == AppListType.Type_Hot) {
                mFragments.add(PortalCardStyleFragment.getInstance());
            } else if (typeList.get(i) == AppListType.Type_New) {
                mFragments.add(CommunityNewAppListFragment.getInstance(typeList.get(i)));
            } else if (typeList.get(i) == AppListType.Type_Testing) {
                mFragments.add(CommunityTestingAppListFragment.getInstance(typeList.get(i)));
            } else if (typeList.get(i) == AppListType.Type_User_Ranking) {
                mFragments.add(CommunityUserRankingFragment.getInstance());
            } else if (typeList.get(i) == AppListType.Type_Album) {
                mFragments.add(CommunityAlbumHistoryFragment.getInstance());
            } else if (typeList.get(i) == AppListType.Type_APP_Media_Article) {
                mFragments.add(MediaArticleFragment.getInstance());
            } else {
                mFragments.add(CommunityAppListFragment.getInstance(typeList.get(i)));
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Prepending an empty string turns whatever getFragmentTitle returns into a String, so a
        // null title is shown as the literal text null.
        AbsBaseTitleFragment fragment = mFragments.get(position);
        return "" + fragment.getFragmentTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call hands back the instance built in the constructor instead of creating a new
        // one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    //校验是否位置是有效的
    private boolean validatePosition(int position){
        // Accepts 0 through getCount()-1; with three tabs, positions -1 and 3 both return false,
        // which makes the callers below do nothing.
        return position >= 0 && position < getCount();
    }

    public void setHeaderView(int position, View headerView) {
        if (validatePosition(position)) {
            mFragments.get(position).setHeaderView(headerView);
        }
    }

    public void refreshAppList(int position) {
        if (validatePosition(position)) {
            mFragments.get(position).refreshList();
        }
    }

    public void scrollToHome(int position) {
        if (validatePosition(position)) {
            mFragments.get(position).scrollToHome();
        }
    }

    public void setOnScrollListener(int position, AbsListView.OnScrollListener listener) {
        // The listener is passed on only when the tab holds a CommunityAppBaseFragment; other
        // fragment types ignore the call. The same index and type guard protects delApp, editApp,
        // updateBottomNums and favStatusChanged below.
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).setOnScrollListener(listener);
        }
    }

    public void setOnTouchListener(int position, View.OnTouchListener listener) {
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).setOnTouchListener(listener);
        }
    }

    public void delApp(int position, CommunityAppModel delModel) {
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).delApp(delModel);
        }
    }

    public void editApp(int position, CommunityAppModel editModel) {
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).editApp(editModel);
        }
    }

    public void updateBottomNums(int position, CommunityAppModel editModel) {
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).updateBottomNums(editModel);
        }
    }

    public void favStatusChanged(int position, CommunityAppModel sourceModel) {
        if (validatePosition(position) && (mFragments.get(position) instanceof CommunityAppBaseFragment)) {
            ((CommunityAppBaseFragment) mFragments.get(position)).favStatusChanged(sourceModel);
        }
    }

    /**
     * Unlike the other methods there is no index or type check here: the position must belong to a
     * Type_Fav tab or the cast throws ClassCastException, and an out-of-range position throws from
     * the list.
     */
    public int getFavAppsCount(int position) {
        return ((CommunityAppGridFragment) mFragments.get(position)).getItemCount();
    }
}
