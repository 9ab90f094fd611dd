/*
 * Hosts the main screen's content frame under a sliding menu and decides which section fills it.
 * Both a fresh start and a later intent go through showTarget, which marks the tab in the menu and
 * puts the matching fragment into the frame. The upgrade check and the resending of failed usage
 * logs run only on the first creation, not when the activity is recreated.
 */
package com.calneren.niceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.CardViewPagerFragment;
import com.calneren.niceapp.activity.fragment.CategoryFragment;
import com.calneren.niceapp.community.CommunityFragments;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.db.StatisticsEntity;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.RequestSigner;
import com.garvinex.library.helper.ZMUpgradeHelper;

import java.util.ArrayList;

/**
 * The main screen: the content frame, with the side menu behind it. It opens on the section named
 * by the "TargetFragment" extra (the community when there is none), and the menu switches the
 * content through setContentFragment.
 */
public class NiceAppContentActivity extends LoginSlidingActivity {

    /** The sections that can be asked for when the screen opens. */
    public enum TargetFragment {
        Community, NiceDaily, Selection
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_frame);
        // A saved state means the fragment manager brings back the content fragment itself, so
        // showing the target again would replace it.
        if (savedInstanceState == null) {
            showTarget(getIntent());
            ZMUpgradeHelper.checkUpgradeAutomatically(this);
            // The usage logs that failed to upload before are sent again.
            for (StatisticsEntity failed : AdPreferences.loadFailedLogs()) {
                // Each stored log is signed again with the user signed in now before it is
                // uploaded.
                AdPreferences.uploadLog(failed, RequestSigner.createSignParams(UserService.getUser()));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so later getIntent calls see the newly asked-for
        // section.
        setIntent(intent);
        showTarget(intent);
    }

    private void showTarget(Intent intent) {
        TargetFragment target = (TargetFragment) intent.getSerializableExtra("TargetFragment");
        if (target == null) {
            target = TargetFragment.Community;
        }
        // The menu tab is marked first, so it matches the section about to be shown.
        menuFragment.selectTab(target);
        switch (target) {
            case NiceDaily:
                // The daily cards come from the JSON stored for the first load, parsed under the
                // daily module type.
                setContentFragment(CardViewPagerFragment.newInstance(AppModel.parseAppModels(
                        EstimateService.getFirstLoadAppsJson(), AppConstant.ModuleType.NICE_DAILY),
                        CardViewPagerFragment.CardType.DAILY_NICE_APP));
                break;
            case Selection:
                // The category section starts from an empty list at position 0.
                setContentFragment(CategoryFragment.newInstance(new ArrayList<CategoryModel>(), 0));
                break;
            default:
                setContentFragment(CommunityFragments.newInstance(null));
                break;
        }
    }

    @Override
    public void setContentFragment(Fragment contentFragment) {
        // replace leaves one fragment in the frame; showContent follows, so a choice made from the
        // menu shows the new section.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
        showContent();
    }

    public void openSearch() {
        startActivity(new Intent(this, NiceAppSearchActivity.class));
    }

    public void openSetting() {
        startActivity(new Intent(this, NiceAppSettingActivity.class));
    }
}
