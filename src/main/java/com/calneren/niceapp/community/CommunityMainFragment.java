/*
 * Hosts the community section: a ViewPager of five list pages in a fixed order, fed by
 * CommunityMainAdapter and driven by a tab indicator, plus back, search and publish buttons.
 * mTypes is the shared map from list type to pager position. Bus events that carry a type, publish
 * results and the "ShowNew" argument all go through mTypes.indexOf before calling the adapter. The
 * fragment is registered on the Otto bus from onCreate to onDestroy, and mIsActive is true only
 * between onResume and onPause. initViews attaches mAdapter, so initData must have built mTypes
 * and the adapter first.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsBaseSlidingMenuActivity;
import com.calneren.niceapp.activity.NiceAppSearchActivity;
import com.calneren.niceapp.activity.fragment.AbsBaseFragment;
import com.calneren.niceapp.bus.BusProvider;
import com.calneren.niceapp.bus.event.DelCommunityAppModelEvent;
import com.calneren.niceapp.bus.event.EditCommunityAppModelEvent;
import com.calneren.niceapp.bus.event.UpdateBgColorEvent;
import com.calneren.niceapp.bus.event.UpdateBottomNumsEvent;
import com.calneren.niceapp.bus.event.UpdateCommunityBgEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.community.AbsCommunityBaseFragment.AppListType;
import com.calneren.niceapp.community.activity.AuthActivity;
import com.calneren.niceapp.community.activity.PublishAppActivity;
import com.calneren.niceapp.community.adapter.CommunityMainAdapter;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.ScreenUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabMovablePageIndicator;
import com.garvinex.suite.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CommunityMainFragment extends AbsBaseFragment {

    private ViewPager mViewPager;
    private TabMovablePageIndicator mIndicatorMenu;
    private CommunityMainAdapter mAdapter;
    private View mSearchBtn;
    private Button mBackBtn;
    private View mPublishBtn;

    /**
     * Type of the page currently shown. It starts as Type_Hot, which matches mTypes position 0,
     * and changes on page selection, on a finished publish and on the "ShowNew" argument.
     */
    private AppListType mType = AppListType.Type_Hot;
    /**
     * Ordered page types, where the index is the pager position. indexOf returns -1 for a type
     * that is not in the list.
     */
    private ArrayList<AppListType> mTypes;

    /**
     * Set in onResume and cleared in onPause, so onUserSignon reacts only while the fragment is in
     * the foreground.
     */
    private boolean mIsActive = false;
    /**
     * onUserSignon acts only while this is true, and resets it after handling.
     */
    private boolean mIsPublishAction = false;

    /**
     * Request code for AuthActivity. onActivityResult treats the auth as passed only when the
     * result code equals this same value, 10.
     */
    private static final int REQUEST_CODE_AUTH = 10;
    /**
     * Under this request, only RESULT_CODE_PUBLISH_DONE triggers a reaction in onActivityResult.
     * The cancel value is not checked here.
     */
    public static final int REQUEST_CODE_PUBLISH = 1010;
    public static final int RESULT_CODE_PUBLISH_CANCEL = 1000;
    public static final int RESULT_CODE_PUBLISH_DONE = 1001;

    /**
     * Root container whose top padding and background color this fragment sets.
     */
    private View mMainBox;

    public static CommunityMainFragment getInstance() {
        return getInstance(null);
    }

    /**
     * Arguments are attached only for a non-null bundle. Otherwise getArguments() stays null and
     * onActivityCreated skips both the "AutoPublish" and the "ShowNew" actions.
     */
    public static CommunityMainFragment getInstance(Bundle data) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        if (null != data) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        MobclickAgent.onPageStart("CommunityMainFragment");
        // Re-applied on every resume, so a background chosen while the fragment was paused shows
        // on return.
        updateBg();
    }

    /**
     * Picks the background color and broadcasts it as UpdateBgColorEvent so other views can match.
     * A logged-in user with a stored non-zero color gets that color. A logged-out user gets
     * community_blue_bg.
     */
    private void updateBg() {
        UserModel userModel = UserService.getLoginUser();
        if (userModel != null) {
            int bgColor = UserService.getCurrentUserBg();
            // A stored value of 0 skips both the view update and the event, so whatever color was
            // applied last stays.
            if (bgColor != 0) {
                mMainBox.setBackgroundColor(bgColor);
                BusProvider.getInstance().post(new UpdateBgColorEvent(bgColor));
            }
        } else {
            int color = getResources().getColor(R.color.community_blue_bg);
            mMainBox.setBackgroundColor(color);
            BusProvider.getInstance().post(new UpdateBgColorEvent(color));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
        MobclickAgent.onPageEnd("CommunityMainFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onResume keeps the delete, edit and count events
        // reaching the adapter while the fragment is paused.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // When both flags are true, "AutoPublish" wins and the New page is not selected.
            if (getArguments().getBoolean("AutoPublish")) {
                performPublishClick();
            } else if (getArguments().getBoolean("ShowNew")) {
                // Delayed 300 ms on the pager's queue. It then does the same steps as a finished
                // publish in onActivityResult: with the order from initData, Type_New resolves to
                // position 1.
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mType = AppListType.Type_New;
                        int position = mTypes.indexOf(mType);
                        mViewPager.setCurrentItem(position);
                        mAdapter.refreshAppList(position);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void initData() {
        // This order fixes the positions: Hot 0, New 1, APP_Media_Article 2, Album 3, User_Ranking
        // 4.
        mTypes = new ArrayList<AppListType>();
        mTypes.add(AppListType.Type_Hot);
        mTypes.add(AppListType.Type_New);
        mTypes.add(AppListType.Type_APP_Media_Article);
        mTypes.add(AppListType.Type_Album);
        mTypes.add(AppListType.Type_User_Ranking);

        mAdapter = new CommunityMainAdapter(getFragmentManager(), mTypes);

        //Set menu drag mode first (full screen)
        if (getActivity() instanceof AbsBaseSlidingMenuActivity) {
            // Any exception while reaching the sliding menu is printed and ignored, so setup
            // continues with the default touch mode.
            try {
                ((AbsBaseSlidingMenuActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_community_main, null);
        mMainBox = view.findViewById(R.id.box_community_main_page);
        // From KitKat on, the top padding equals the status bar height, so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMainBox.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // A limit of 5 with five pages keeps every page alive once it has been created, so
        // switching tabs does not rebuild their lists.
        mViewPager.setOffscreenPageLimit(5);
        mPublishBtn = view.findViewById(R.id.btn_publish);
        mSearchBtn = view.findViewById(R.id.btn_side_menu_search);
        mBackBtn = (Button) view.findViewById(R.id.btn_side_menu_or_back);

        // The pager gets its adapter before the indicator is bound to it below.
        mViewPager.setAdapter(mAdapter);

        //Indicator
        mIndicatorMenu = (TabMovablePageIndicator) view.findViewById(R.id.indicator);
        mIndicatorMenu.setIndicatorColor(getResources().getColor(R.color.white));
        mIndicatorMenu
                .setIndicatorLayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.indicator_h),
                        getResources()
                                .getDimensionPixelSize(R.dimen.community_nav_indicator_extend_width)
                );
        mIndicatorMenu.setTabAllDisplay(true);
        // Binding lets the tabs follow the pager. Page changes are observed through the listener
        // set on the indicator in initActions.
        mIndicatorMenu.setViewPager(mViewPager);

        return view;
    }

    @Override
    protected void initActions(View fragmentView) {

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsBaseSlidingMenuActivity) getActivity()).toggle();
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "portal_search_click");
                Intent intent = new Intent(getActivity(), NiceAppSearchActivity.class);
                intent.putExtra("dynamic_background", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_to_top, 0);
            }
        });

        mPublishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "CommunityClickPublishApp");
                // Same path as the "AutoPublish" argument: it opens the publish screen directly.
                performPublishClick();
            }
        });

        mIndicatorMenu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mType in step with the visible page, because the tab-reselect handler and
                // needRefresh read it.
                mType = mTypes.get(position);
                // First page allows full-screen menu dragging, other pages only from the margin
                if (position == 0) {
                    ((AbsBaseSlidingMenuActivity) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(1);
                } else {
                    ((AbsBaseSlidingMenuActivity) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(0);
                }

                if (position == 2) {
                    MobclickAgent.onEvent(getActivity(), "EnterAppRanking");
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        mIndicatorMenu.setOnTabReselectedListener(new TabMovablePageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (mAdapter != null) {
                    // Tapping the tab that is already selected asks the adapter to scroll that
                    // page's list back to its start.
                    mAdapter.scrollToHome(mTypes.indexOf(mType));
                }
            }
        });
    }

    /**
     * Opens publishing with no login or invite check. handlePublishEvent is the checked variant.
     */
    private void performPublishClick() {
        Intent intent = new Intent(getActivity(), PublishAppActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH);
    }

    /**
     * Invited users go straight to publishing. Everyone else goes to AuthActivity, and a passing
     * auth result then opens publishing from onActivityResult.
     */
    private void handlePublishEvent(UserModel userModel) {
        if (userModel.isInvited()) {
            Intent intent = new Intent(getActivity(), PublishAppActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PUBLISH);
        } else {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            startActivityForResult(intent, REQUEST_CODE_AUTH);
        }
    }

    /**
     * Returns false when offline. Otherwise it returns true once the current list was last updated
     * more than 5 minutes ago. Hot uses its own timestamp, and every other type uses the New
     * timestamp. Example: last update at 10:00 and now 10:07 gives a cutoff of 10:02, which is
     * after 10:00, so true; at 10:04 the cutoff is 9:59, so false. A timestamp of 0 is the epoch
     * and yields true.
     */
    private boolean needRefresh() {
        if (!NetworkUtils.isOnline(getActivity())) {
            return false;
        }

        long lastUpdatedTime = 0L;

        if (mType == AppListType.Type_Hot) {
            lastUpdatedTime = AppService.getCommunityHotAppsLastUpdatedTime();
        } else {
            lastUpdatedTime = AppService.getCommunityNewAppsLastUpdatedTime();
        }

        Calendar lastUpdatedCalendar = Calendar.getInstance();
        lastUpdatedCalendar.setTimeInMillis(lastUpdatedTime);
        Calendar curCalendar = Calendar.getInstance();
        // The Calendar is lenient by default, so a negative minute rolls back the hour: 10:03
        // becomes 9:58.
        curCalendar.set(
                Calendar.MINUTE, curCalendar.get(Calendar.MINUTE) - 5);

        return curCalendar.after(lastUpdatedCalendar);
    }

    @Subscribe
    public void onUserSignon(UserSignonEvent event) {
        if (mIsActive && mIsPublishAction) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                handlePublishEvent(event.getUserModel());
            }
            // Cleared even when the activity is gone or finishing, so a later sign-on does not
            // reopen publishing.
            mIsPublishAction = false;
        }
    }

    @Subscribe
    public void delAppMode(DelCommunityAppModelEvent event) {
        // The event's type is mapped to its page. A type missing from mTypes reaches the adapter
        // as -1.
        int position = mTypes.indexOf(event.type);
        mAdapter.delApp(position, event.appModel);
    }

    @Subscribe
    public void editAppModel(EditCommunityAppModelEvent event) {
        int position = mTypes.indexOf(event.type);
        mAdapter.editApp(position, event.appModel);
    }

    @Subscribe
    public void updateBottomNums(UpdateBottomNumsEvent event) {
        int position = mTypes.indexOf(event.type);
        mAdapter.updateBottomNums(position, event.appModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a finished publish, the New page is shown and reloaded so the new entry appears.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_CODE_PUBLISH_DONE) {
            mType = AppListType.Type_New;

            int position = mTypes.indexOf(mType);
            mViewPager.setCurrentItem(position);
            mAdapter.refreshAppList(position);
        } else if (requestCode == REQUEST_CODE_AUTH && resultCode == REQUEST_CODE_AUTH) {
            Intent intent = new Intent(getActivity(), PublishAppActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PUBLISH);
        }
    }

    @Subscribe
    public void onColorChanged(UpdateCommunityBgEvent event) {
        updateBg();
    }
}
