/*
 * Shows the daily app picks as swipeable cards. onCreate parses the list from
 * EstimateService.loadDailyApps as NICE_DAILY app models and places a CardViewPagerFragment of
 * DAILY_NICE_APP cards in the content_frame container.
 */
package com.calneren.niceapp.activity;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.CardViewPagerFragment;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.service.EstimateService;

public class DailyAppsActivity extends BaseWindowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_frame);

        CardViewPagerFragment fragment = CardViewPagerFragment.newInstanceForActivity(AppModel
                .parseAppModels(EstimateService.loadDailyApps(), AppConstant.ModuleType.NICE_DAILY),
            CardViewPagerFragment.CardType.DAILY_NICE_APP);

        // replace swaps out whatever fragment content_frame already holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
