/*
 * Screen that shows the user ranking by placing a new UserRankingFragment into the content frame
 * of a shared layout.
 */
package com.calneren.niceapp.community.activity;

import android.os.Bundle;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseSwipeActivity;
import com.calneren.niceapp.community.UserRankingFragment;

public class UserRankingActivity extends BaseSwipeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_frame);
        UserRankingFragment userRankingFragment = UserRankingFragment.newInstance();
        // The layout is set first so the content frame exists; replace drops any fragment already
        // in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, userRankingFragment).commit();
    }
}
