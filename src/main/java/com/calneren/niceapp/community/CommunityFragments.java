/*
 * Hosts the community screen: a five-page pager of list types (hot, new, media article, album,
 * user ranking) under a tab indicator, plus side-menu, search and publish buttons. initData builds
 * the ordered type list and the pager adapter, and createView then attaches that adapter, so the
 * adapter must exist before the view is built. While registered on the event bus (onCreate to
 * onDestroy), app removed, edited and updated events are mapped to a page index through
 * appListTypes and forwarded to the adapter. Publishing runs through activity results: request 10
 * returning 10 opens the publish screen, and request 1010 returning 1001 switches to the New page.
 * The theme colour is applied on resume and on each RefreshEvent, and is re-broadcast as a
 * BgColorEvent.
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
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.activity.NiceAppSearchActivity;
import com.calneren.niceapp.activity.fragment.BaseFragment;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppEditedEvent;
import com.calneren.niceapp.bus.event.AppRemovedEvent;
import com.calneren.niceapp.bus.event.AppUpdatedEvent;
import com.calneren.niceapp.bus.event.BgColorEvent;
import com.calneren.niceapp.bus.event.RefreshEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.community.AbsCommunityBaseFragment.AppListType;
import com.calneren.niceapp.community.activity.AuthActivity;
import com.calneren.niceapp.community.activity.PublishAppActivity;
import com.calneren.niceapp.community.adapter.CommunityPagerAdapter;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabMovablePageIndicator;

import java.util.ArrayList;

public class CommunityFragments extends BaseFragment {

    private TabMovablePageIndicator indicator;
    private ViewPager viewPager;
    private View publishButton;
    private View searchButton;
    private Button sideMenuOrBackButton;

    private View contentBox;

    private CommunityPagerAdapter appListAdapter;
    /**
     * Starts as Type_Hot because Hot is page 0, the page the pager shows first; onPageSelected
     * keeps it in step with the visible page.
     */
    private AbsCommunityBaseFragment.AppListType currentType = AbsCommunityBaseFragment.AppListType.Type_Hot;

    /**
     * Page order for the pager: index i here is page i of the adapter, and every event handler
     * relies on indexOf into this list.
     */
    private ArrayList<AbsCommunityBaseFragment.AppListType> appListTypes;
    /**
     * Set in onResume and cleared in onPause, so onUserSignon acts only while this screen is in
     * front.
     */
    private boolean isResumed = false;
    private boolean awaitingAuth = false; // 等待登录页结束的回调，结束后，如果登录成功，直接打开发布应用窗口

    public static CommunityFragments newInstance(Bundle args) {
        CommunityFragments fragment = new CommunityFragments();

        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Both request codes are matched in onActivityResult: 1010 is the publish result and 10 is the
     * invitation check, which on success reopens publish with 1010.
     */
    private void openPublishOrAuth(UserModel user) {
        if (user.isInvited()) { // 邀请过，可以发布
            Intent intent = new Intent(getActivity(), PublishAppActivity.class);
            startActivityForResult(intent, 1010);
        } else { // 没有被邀请过，不能发布，进入评估提示页面
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    public static CommunityFragments newDefaultInstance() {
        return newInstance(null);
    }

    /**
     * When signed in with a stored colour of 0, nothing is changed and no event is posted, so the
     * previous background stays. When signed out, the default blue is always applied and
     * broadcast.
     */
    private void applyThemeColor() {
        if (UserService.getUser() != null) { // 已登录，使用用户自己的本地存储背景色
            int bgColor = UserService.getUserBgColor();

            if (bgColor != 0) {
                contentBox.setBackgroundColor(bgColor);
                EventBus.getBus().post(new BgColorEvent(bgColor));
            }
        } else { // 未登录时，使用默认的颜色
            int bgColor = getResources().getColor(R.color.community_blue_bg);
            contentBox.setBackgroundColor(bgColor);

            EventBus.getBus().post(new BgColorEvent(bgColor));
        }

    }

    private void openPublishApp() {

        Intent i = new Intent(getActivity(), PublishAppActivity.class);
        startActivityForResult(i, 1010);

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_community_main, null);

        contentBox = rootView.findViewById(R.id.box_community_main_page);
        // On API 19 and above, the top padding equals the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 19) { // for Android 4.4
            contentBox.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // With five pages, a limit of 5 keeps every page alive, so switching tabs does not rebuild
        // any list.
        viewPager.setOffscreenPageLimit(5);

        publishButton = rootView.findViewById(R.id.btn_publish);

        searchButton = rootView.findViewById(R.id.btn_side_menu_search);
        sideMenuOrBackButton = (Button) rootView.findViewById(R.id.btn_side_menu_or_back);

        // Uses the adapter made in initData; if it were null the pager would have no pages.
        viewPager.setAdapter(appListAdapter);

        indicator = (TabMovablePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setIndicatorColor(getResources().getColor(R.color.white));
        indicator.setIndicatorSize(getResources().getDimensionPixelSize(R.dimen.indicator_h),
                getResources().getDimensionPixelSize(R.dimen.community_nav_indicator_extend_width));
        // The indicator takes over the pager's page-change callbacks, which is why bindEvents sets
        // its listener on the indicator rather than on the pager.
        indicator.setTabAllDisplay(true);
        indicator.setViewPager(viewPager);

        return rootView;
    }

    @Override
    protected void initData() {
        appListTypes = new ArrayList<>();
        appListTypes.add(AppListType.Type_Hot);
        appListTypes.add(AppListType.Type_New);
        appListTypes.add(AppListType.Type_APP_Media_Article);
        appListTypes.add(AppListType.Type_Album);
        appListTypes.add(AppListType.Type_User_Ranking);

        appListAdapter = new CommunityPagerAdapter(getFragmentManager(), appListTypes);

        // Matches the touch mode that onPageSelected sets for page 0, the page shown first. A
        // failure here is only logged, so the screen still opens.
        if (getActivity() instanceof LoginSlidingActivity) {
            try {
                ((LoginSlidingActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void bindEvents(View rootView) {
        sideMenuOrBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LoginSlidingActivity) getActivity()).getSlidingMenu().toggle();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "portal_search_click");
                Intent i = new Intent(getActivity(), NiceAppSearchActivity.class);
                // The search screen opens with a push_to_top enter animation, and this screen gets
                // no exit animation (0).
                i.putExtra("dynamic_background", true);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_to_top, 0);
            }

        });

        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "CommunityClickPublishApp");
                // A signed-in user who is not invited asks for an invitation first; publishing
                // itself asks a signed-out user to sign in.
                UserModel user = UserService.getUser();
                if (user == null) {
                    openPublishApp();
                } else {
                    openPublishOrAuth(user);
                }
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is an index into appListTypes, so currentType becomes the type of
                // the page now shown.
                currentType = appListTypes.get(position);

                // Pages other than 0 switch the sliding menu to touch mode 0.
                if (position == 0) { // 在最热时，允许打开左侧栏
                    ((LoginSlidingActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
                } else {
                    ((LoginSlidingActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
                }

                // 用户统计时，对进入排行情况进行统计
                if (position == 2) {
                    MobclickAgent.onEvent(getActivity(), "EnterAppRanking");
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        indicator.setOnTabReselectedListener(new TabMovablePageIndicator.OnTabReselectedListener() {

            @Override
            public void onTabReselected(int position) {
                if (appListAdapter != null) {
                    // Because currentType tracks the selected page, indexOf gives the page being
                    // reselected. That index is passed to the adapter's onPause.
                    appListAdapter.onPause(appListTypes.indexOf(currentType));
                }

            }
        });

    }

    @Subscribe
    public void delAppMode(AppRemovedEvent e) {
        // indexOf returns -1 when the event's list type is not one of the five pages; the adapter
        // receives that value unchanged.
        int position = appListTypes.indexOf(e.listType);
        appListAdapter.addItem(position, e.app);
    }

    @Subscribe
    public void editAppModel(AppEditedEvent e) {
        int position = appListTypes.indexOf(e.listType);
        // Looks up the page the same way as the removal handler, then asks the adapter to refresh
        // the edited app on that page.
        appListAdapter.refreshItem(position, e.app);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No arguments (newDefaultInstance) leaves the screen on the Hot page. AutoPublish takes
        // precedence, so ShowNew is read only when AutoPublish is false.
        if (getArguments() != null) {
            boolean autoPublish = getArguments().getBoolean("AutoPublish");

            if (autoPublish) {
                openPublishApp();
            } else {
                boolean showNew = getArguments().getBoolean("ShowNew");

                if (showNew) {
                    // The switch to New runs 300 ms later, posted through the pager. For example,
                    // ShowNew gives indexOf(Type_New) = 1, so page 1 is selected and then resumed.
                    viewPager.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            currentType = AppListType.Type_New;
                            int position = appListTypes.indexOf(currentType);
                            viewPager.setCurrentItem(position);
                            appListAdapter.onResume(position);
                        }

                    }, 300);
                }
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful publish, the pager moves to Type_New (index 1) and onResume(1) is
        // forwarded to that page, so the new app can appear.
        if (requestCode == 1010 && resultCode == 1001) {
            // 发布成功，跳转到最新应用列表
            currentType = AppListType.Type_New;
            int position = appListTypes.indexOf(currentType);
            viewPager.setCurrentItem(position);
            appListAdapter.onResume(position);
        } else if (requestCode == 10 && resultCode == 10) {
            // 校验通过，打开发布页面
            Intent i = new Intent(getActivity(), PublishAppActivity.class);
            // Reuses request code 1010, so a publish that follows a passed check also ends on the
            // New page.
            startActivityForResult(i, 1010);
        }
    }

    @Subscribe
    public void onColorChanged(RefreshEvent e) {
        applyThemeColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration spans onCreate to onDestroy, not resume to pause, so bus events still reach
        // the adapter while the screen is paused.
        EventBus.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getBus().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        MobclickAgent.onPageEnd("CommunityMainFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        MobclickAgent.onPageStart("CommunityMainFragment");

        applyThemeColor();
    }

    @Subscribe
    public void onUserSignon(UserSignonEvent e) {
        //  如果处于社区发布跳转过来，收到回调直接提交应用
        if (isResumed && awaitingAuth) {
            // The action is skipped if the host activity is gone or finishing, but the flag is
            // cleared either way, so one sign-on is handled at most once.
            if (getActivity() != null && !getActivity().isFinishing()) {
                openPublishOrAuth(e.getUser());
            }
            awaitingAuth = false;
        }
    }


    @Subscribe
    public void updateBottomNums(AppUpdatedEvent e) {
        int position = appListTypes.indexOf(e.listType);
        // Maps the list type to a page the same way, then passes the updated app to the adapter
        // for that page.
        appListAdapter.updateItemData(position, e.app);
    }
}
