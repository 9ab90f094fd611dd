/*
 * Shows a list of apps filtered by one tag inside a CommunityAppListFragment, under an action bar
 * styled in the community colour and titled with the tag. The Tag and Order extras are read first,
 * the fragment is set up with them, and then it is placed into the frame container.
 */
package com.calneren.niceapp.community.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.CommunityAppListFragment;
import com.calneren.niceapp.model.TagModel;
import com.umeng.analytics.MobclickAgent;

public class AppFilterActivity extends AbsActionBarSwipeBackActivity{
    private CommunityAppListFragment listFragment;
    private TagModel tag;
    private String order;
    
    /**
     * Must run before initViews, which reads the tag's title; the Tag extra is required, since a
     * null tag would fail there.
     */
    private void initArguments(){
        
        tag = (TagModel) getIntent().getSerializableExtra("Tag");
        order = getIntent().getStringExtra("Order");
        
        // A missing or empty Order extra becomes an empty string, so the fragment never gets null
        // for its sort order.
        if(TextUtils.isEmpty(order)){
            order = "";
        }
        listFragment = CommunityAppListFragment.newInstance(AbsCommunityBaseFragment.AppListType.Type_Tag);
        listFragment.setTag(tag);
        listFragment.setSortOrder(order);
    }
    
    private void initViews(){
        
        setCommitBtnVisibility(View.GONE);
        setActionBarBackground(R.color.community_blue_bg);
        setBackIcon(R.drawable.btn_sidebar_discover);
        setBackArrowBackground(R.drawable.common_icon_back_white_selector);
        setTopTitle(tag.getTitle());
        setTopTitleTextColor(getResources().getColor(R.color.white));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the frame instead of stacking another one on
        // top.
        ft.replace(R.id.frame, listFragment);
        ft.commit();
    }
    
    private void initListeners(){
        setOnBackClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_filter_activity);
        initArguments();
        initViews();
        initListeners(); 
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppFilterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppFilterActivity");
        MobclickAgent.onResume(this);
    }
    
}
