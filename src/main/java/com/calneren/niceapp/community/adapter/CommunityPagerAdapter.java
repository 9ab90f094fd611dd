/*
 * Builds one fragment per list type for a view pager and then relays page-level commands to those
 * fragments. The constructor walks the requested types in order and picks a fragment class for
 * each one. Any type it does not name falls back to CommunityAppListFragment, so page i always
 * corresponds to types.get(i). All fragments are created up front and kept in a list that getItem
 * reads from. The forwarding methods check the index first, and most of them only act when the
 * page is a BaseAppListFragment, doing nothing otherwise.
 */
package com.calneren.niceapp.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AbsListView;

import com.calneren.niceapp.activity.fragment.BaseCardFragment;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.BaseAppListFragment;
import com.calneren.niceapp.community.AlbumListFragment;
import com.calneren.niceapp.community.CommunityAppGridFragment;
import com.calneren.niceapp.community.CommunityAppListFragment;
import com.calneren.niceapp.community.NewAppsFragment;
import com.calneren.niceapp.community.CommunityAppRankingFragment;
import com.calneren.niceapp.community.TestAppsFragment;
import com.calneren.niceapp.community.MediaArticleFragment;
import com.calneren.niceapp.community.PortalFragment;
import com.calneren.niceapp.community.UserRankingFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;

import java.util.ArrayList;
import java.util.List;

public class CommunityPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled once in the constructor and never changed afterwards, so getCount stays at the number
     * of types passed in.
     */
    private ArrayList<AbsCommunityBaseFragment> fragments = new ArrayList<AbsCommunityBaseFragment>();

    public CommunityPagerAdapter(FragmentManager fragmentManager,List<AbsCommunityBaseFragment.AppListType > types){
        super(fragmentManager);

        // A type listed twice produces two separate fragment instances.
        for (int i=0;i<types.size();i++){

            if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_Fav){
                fragments.add(CommunityAppGridFragment.newInstance(types.get(i)));
            }
            else if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_App_Ranking){

                fragments.add(CommunityAppRankingFragment.newInstance());
            }
            else if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_Hot){
                fragments.add(PortalFragment.newInstance());
            }
            else if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_New){
                fragments.add(NewAppsFragment.newInstance2(types.get(i)));
            }
            else if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_Testing){
                fragments.add(TestAppsFragment.newInstance3(types.get(i)));
            }
            else if (types.get(i) == AbsCommunityBaseFragment.AppListType.Type_User_Ranking){
                fragments.add(UserRankingFragment.newInstance());
            }else if(types.get(i) == AbsCommunityBaseFragment.AppListType.Type_Album){
                fragments.add(AlbumListFragment.newInstance());
            }else if(types.get(i) == AbsCommunityBaseFragment.AppListType.Type_APP_Media_Article){
                fragments.add(MediaArticleFragment.newInstance());
            }
            else{
                fragments.add(CommunityAppListFragment.newInstance(types.get(i)));
            }

        }
    }

    /**
     * Guards the forwarding methods only. getItem and getPageTitle skip this check and rely on the
     * pager passing valid positions.
     */
    private boolean isValidIndex(int position){
        return position >= 0 && position < getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance created in the constructor each time rather than building a
        // new one.
        return fragments.get(position);
    }

    public void setOnTouchListener(int position,View.OnTouchListener listener){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if(fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).setTouchListener(listener);
            }
        }
    }

    public void setOnScrollListener(int position, AbsListView.OnScrollListener scrollListener){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if(fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).setScrollListener(scrollListener);
            }
        }
    }

    public void addItem(int position, CommunityAppModel model){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if(fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).removeApp(model);
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page fragment is cast to BaseCardFragment to get its title. Concatenating with ""
        // turns the title into a String.
        return ""+ ((BaseCardFragment)fragments.get(position)).getTitle();
    }

    public void refreshItem(int position,CommunityAppModel model){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if (fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).replaceApp(model);
            }
        }
    }

    public void updateItemData(int position,CommunityAppModel model){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if(fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).refreshCounters(model);
            }
        }
    }

    /**
     * Unlike the list-only forwarders, this method and onPause act on every page type, through
     * methods every AbsCommunityBaseFragment has. Resuming a page reloads its data, and pausing it
     * scrolls it back to the top.
     */
    public void onResume(int position){
        if(isValidIndex(position)){
            AbsCommunityBaseFragment fragment = fragments.get(position);
            fragment.reloadData();
        }
    }

    public void updateItemState(int position,CommunityAppModel model){
        if(isValidIndex(position)){
            Fragment fragment = fragments.get(position);
            if(fragment instanceof BaseAppListFragment){
                ((BaseAppListFragment)fragment).onFavoriteChanged(model);
            }
        }
    }

    public void onPause(int position){
        if(isValidIndex(position)){
            AbsCommunityBaseFragment fragment = fragments.get(position);
            fragment.scrollToTop();
        }
    }

    public int getAppCount(int position){
        return ((CommunityAppGridFragment)fragments.get(position)).getAppCount();
    }
}
