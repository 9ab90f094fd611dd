/*
 * Drives the app's side navigation drawer: a header with the signed-in user, section buttons that
 * swap the main content fragment, an expandable list of category sections, a bottom button
 * configured by a settings model, and a tap button that polls for one app to show. Views are built
 * in initViews and wired in initActions. onCreate registers with the event bus and posts the first
 * tap poll. Bus events for colour, sign-on, logout, messages and user info update the same views.
 * mCurrentItemBox records which nav entry is selected, and the click handlers and
 * updateSideNavItemState compare against it to decide whether to switch fragments or only toggle
 * the menu.
 */
package com.calneren.niceapp.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsBaseSlidingMenuActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.NiceAppSettingActivity;
import com.calneren.niceapp.activity.fragment.adapter.SideNavCategoryAdapter;
import com.calneren.niceapp.bus.BusProvider;
import com.calneren.niceapp.bus.event.CommunitySidebarNotifyEvent;
import com.calneren.niceapp.bus.event.MessageNotifyEvent;
import com.calneren.niceapp.bus.event.ScrollToCategoryEvent;
import com.calneren.niceapp.bus.event.UpdateBgColorEvent;
import com.calneren.niceapp.bus.event.UpdateCommunityBgEvent;
import com.calneren.niceapp.bus.event.UpdateUserInfoEvent;
import com.calneren.niceapp.bus.event.UserLogoutEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.community.CommunityAppRankingFragment;
import com.calneren.niceapp.community.CommunityMainFragment;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.control.RippleBackground;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.SideMenuSettingModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.TapAppService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.userinfo.activity.MessagesActivity;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.DownloadUtils;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.LocalCacheUtils;
import com.calneren.niceapp.util.ScreenUtils;
import com.calneren.niceapp.util.SettingUtils;
import com.calneren.niceapp.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.common.feedback.FeedbackUtils;
import com.garvinex.suite.utils.app.AppUtil;
import com.garvinex.suite.utils.db.SharePrefHelper;
import com.garvinex.suite.utils.device.DeviceUtil;
import com.garvinex.suite.utils.intent.IntentUtil;
import com.garvinex.suite.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host activity must be an AbsBaseSlidingMenuActivity, because initData casts to it. Search
 * and the settings button also cast it to NiceAppContentActivity.
 */
public class SideNavigationFragment extends AbsBaseFragment implements View.OnClickListener {

    private static final int APP_TYPE_NICE_DAILY = 1;
    private static final int APP_TYPE_COMMUNITY = 2;

    private ViewGroup mUserBox;
    private ImageView mUserImageView, mIdentityImage;
    private Button mFeedbackBtn;
    private ImageButton mSearchBtn, mMoreBtn, mTapButton;
    private TextView mUserNameText, mUserDescText, mMsgCountTxt;
    private ViewGroup mDailyNiceAppBtn, mSelectionBtn, mCommunityBtn, mNiceGameBtn, mAppRankBtn;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private ExpandableListView mListView;
    private SideNavCategoryAdapter mSideNavCategoryAdapter;
    AbsBaseSlidingMenuActivity slidingMenuActivity;
    /**
     * Holds the selected entry, compared by identity. It is either one of the header ViewGroups or
     * the object handed back by the category adapter through onCategorySelected. It starts as
     * mCommunityBtn.
     */
    private Object mCurrentItemBox;
    private UserModel mUserModel;
    private LinkHandler mLinkHandler;
    private SideMenuSettingModel mMenuSettingModel;
    private RippleBackground mRippleBackground;
    private View mTapView;
    /**
     * Background colour that the tap view shows while the ripple runs. It is 0 until
     * onActivityCreated or onColorChanged sets it.
     */
    private int mCurrentColor;
    /**
     * True until the first tap or the first poll result clears it. While true, a finished poll
     * stores its app in mAppModel instead of opening it.
     */
    private boolean mIsAutoTapAnimation = true;
    /**
     * Categories shown in the list and passed to CategoryFragment. getZuimeiAppCategory may take
     * one entry out of this list.
     */
    private ArrayList<CategoryModel> mCategoryModels = new ArrayList<>();
    /**
     * Groups for the expandable list. Each map has a SECTION_TITLE key and a SECTION_DATA key, and
     * the groups are rebuilt by assembleDataSet.
     */
    private ArrayList<HashMap<String, Object>> mDataSet = new ArrayList<>();
    /**
     * App from an automatic poll, kept until the next tap opens it. The tap sets it back to null.
     */
    private BaseAppModel mAppModel;

    /**
     * The container of message notification.
     */
    private View mMsgNotifyBtn;

    private View mClickView;
    private View mMainNavView;
    private View mArrow;

    private int mAppType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BusProvider.getInstance().register(this);
        // Posted rather than called directly, so that it runs after this call returns.
        // startLoading touches mTapView and mRippleBackground, which exist only once initViews has
        // run.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                startLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The unread count is cached per user id. A signed-out user always gets 0, which hides the
        // message button.
        if (mUserModel != null) {
            updateMessageStatus(LocalCacheUtils.getMessageCount(mUserModel.getUid()));
        } else {
            updateMessageStatus(0);
        }

        updateCommunitySidebarNotify(LocalCacheUtils.isShowCommunitySidebarNotify());
    }

    @Override
    protected void initData() {
        slidingMenuActivity = (AbsBaseSlidingMenuActivity) getActivity();

        // Used for the avatar in updateUserInfoUI. The same default portrait appears while
        // loading, on failure and for an empty URI.
        this.options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).showImageOnFail(R.drawable.detail_portrait_default)
                .showImageOnLoading(R.drawable.detail_portrait_default)
                .showImageForEmptyUri(R.drawable.detail_portrait_default).build();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the colour saved by onColorChanged, falling back to the community blue resource. A
        // stored 0 skips the whole block, so the views and the window keep their current
        // background.
        int bgColor = SharePrefHelper.getInstance(getActivity()).getPref("CurrentBgColor",
                getResources().getColor(R.color.community_blue_bg));
        if (bgColor != 0) {
            mCurrentColor = bgColor;

            mMainNavView.setBackgroundColor(bgColor);
            ColorDrawable colorDrawable = new ColorDrawable(bgColor);
            getActivity().getWindow().setBackgroundDrawable(colorDrawable);

            // The tap view takes the colour only while the ripple runs. At other times stopLoading
            // keeps it transparent.
            if (mRippleBackground.isRippleAnimationRunning()) {
                mTapView.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_side_navigation, null);
        mMainNavView = view.findViewById(R.id.box_main_nav);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Make up a space for status bar.
            mMainNavView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }

        mFeedbackBtn = (Button) view.findViewById(R.id.btn_feedback);
        mSearchBtn = (ImageButton) view.findViewById(R.id.btn_search);
        mMoreBtn = (ImageButton) view.findViewById(R.id.btn_more);
        mMenuSettingModel = SettingUtils.getMenuSettingModel();
        if (mMenuSettingModel != null) {
            // With no menu setting model, the button keeps its text from the layout, and a click
            // goes to plain feedback.
            mFeedbackBtn.setText(mMenuSettingModel.getTitle());
        }
        mFeedbackBtn.requestFocus();

        // init expand list
        this.mListView = (ExpandableListView) view.findViewById(R.id.list);

        mListView.setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);
        mListView.setHeaderDividersEnabled(false);
        mListView.setSelector(R.drawable.transparent);
        mListView.setDivider(null);
        mListView.setGroupIndicator(null);
        if (!DeviceUtil.isMeizu()) {
            mListView.setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);
        }

        View headerView = inflater.inflate(R.layout.sidebar_header, null);
        // The header is added before setAdapter, so all header buttons scroll together with the
        // category groups.
        mListView.addHeaderView(headerView);

        mArrow = headerView.findViewById(R.id.arrow);
        mMsgNotifyBtn = headerView.findViewById(R.id.btn_msg_notify);
        mMsgCountTxt = (TextView) headerView.findViewById(R.id.txt_msg_count);
        mUserNameText = (TextView) headerView.findViewById(R.id.text_user_name);
        mUserDescText = (TextView) headerView.findViewById(R.id.text_user_desc);
        mUserImageView = (ImageView) headerView.findViewById(R.id.image_user_icon);
        mIdentityImage = (ImageView) headerView.findViewById(R.id.image_identity);
        mUserBox = (ViewGroup) headerView.findViewById(R.id.box_user_info);

        // Called here because it fills the header views found just above, and it needs them to be
        // non-null.
        updateUserInfo();

        mDailyNiceAppBtn = (ViewGroup) headerView.findViewById(R.id.btn_daily_apps);
        mSelectionBtn = (ViewGroup) headerView.findViewById(R.id.btn_selected_classification);
        mCommunityBtn = (ViewGroup) headerView.findViewById(R.id.btn_community_apps);
        mNiceGameBtn = (ViewGroup) headerView.findViewById(R.id.btn_game_apps);
        mAppRankBtn = (ViewGroup) headerView.findViewById(R.id.btn_app_rank);
        mTapButton = (ImageButton) headerView.findViewById(R.id.btn_tap);
        mTapView = headerView.findViewById(R.id.tap_view);
        mRippleBackground = (RippleBackground) headerView.findViewById(R.id.ripple_loading_view);
        // Starts with an empty list. refreshSideNav supplies the real groups once categories are
        // loaded.
        mSideNavCategoryAdapter = new SideNavCategoryAdapter(slidingMenuActivity, new ArrayList<HashMap<String, Object>>(),
                onCategorySelected);

        mListView.setAdapter(mSideNavCategoryAdapter);

        mNiceGameBtn.setTag("zuimei.game");
        // Community is the initial selection. The first tap on the community button therefore only
        // toggles the menu and does not switch fragments.
        mCurrentItemBox = mCommunityBtn;

        // Uses cached categories if present; otherwise fetches them asynchronously.
        initDataSet();
        // initDataSet runs after the adapter is set because refreshSideNav writes through
        // mSideNavCategoryAdapter and mListView.
        return view;
    }

    private void initDataSet() {
        requestCategory();
    }

    private void refreshSideNav() {
        // Each group is expanded after the data changes, so sections show open and cannot be seen
        // collapsed. With category and rate only, groups 0 and 1 are expanded.
        mSideNavCategoryAdapter.setDataSet(mDataSet);
        mSideNavCategoryAdapter.notifyDataSetChanged();

        for (int i = 0; i < mDataSet.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Builds the groups in fixed order: categories, the optional promotion from settings, the
     * optional category picked by getZuimeiAppCategory, and rate. The rate group carries a plain
     * Object as placeholder data. getZuimeiAppCategory must run before the category map is filled,
     * because it removes its entry from mCategoryModels.
     */
    private void assembleDataSet() {
        ArrayList<HashMap<String, Object>> dataSet = new ArrayList<HashMap<String, Object>>();
        CategoryModel zuimeiAppCategoryModel = getZuimeiAppCategory();

        // 加入分类
        HashMap<String, Object> categoryMap = new HashMap<String, Object>();
        categoryMap.put(SideNavCategoryAdapter.SECTION_TITLE, SideNavCategoryAdapter.SECTION_CATEGORY);
        categoryMap.put(SideNavCategoryAdapter.SECTION_DATA, mCategoryModels);
        dataSet.add(categoryMap);

        AppRecommendModel appRecommendModel = SettingUtils.parseAppRecommendModel();
        // 加入app推广
        if (appRecommendModel != null) {
            HashMap<String, Object> promoteMap = new HashMap<String, Object>();
            promoteMap.put(SideNavCategoryAdapter.SECTION_TITLE, SideNavCategoryAdapter.SECTION_APP_PROMOTE);
            promoteMap.put(SideNavCategoryAdapter.SECTION_DATA, appRecommendModel);
            dataSet.add(promoteMap);
        }

        if (zuimeiAppCategoryModel != null) {
            // 加入罪美推荐
            HashMap<String, Object> zuimeiMap = new HashMap<String, Object>();
            zuimeiMap.put(SideNavCategoryAdapter.SECTION_TITLE, SideNavCategoryAdapter.SECTION_ZUIMEI_APP);
            zuimeiMap.put(SideNavCategoryAdapter.SECTION_DATA, zuimeiAppCategoryModel);
            dataSet.add(zuimeiMap);
        }

        // 加入评分
        HashMap<String, Object> rateMap = new HashMap<String, Object>();
        rateMap.put(SideNavCategoryAdapter.SECTION_TITLE, SideNavCategoryAdapter.SECTION_RATE);
        rateMap.put(SideNavCategoryAdapter.SECTION_DATA, new Object());
        dataSet.add(rateMap);

        // The old list is emptied before the field points at the new one. refreshSideNav then
        // hands the new list to the adapter.
        mDataSet.clear();
        mDataSet = dataSet;

    }

    /**
     * Returns the first category whose cid is 61, or null if none matches. It also removes that
     * category from mCategoryModels, so it appears in its own section and not among the plain
     * categories.
     */
    private CategoryModel getZuimeiAppCategory() {
        CategoryModel zuimeiAppCategoryModel = null;
        for (CategoryModel model : mCategoryModels) {
            if (model.cid == 61) {
                zuimeiAppCategoryModel = model;
                mCategoryModels.remove(model);
                // Breaking right after the removal ends the for-each before its iterator advances
                // again. Advancing after a removal would throw ConcurrentModificationException.
                break;
            }
        }
        return zuimeiAppCategoryModel;
    }

    private void updateUserInfo() {
        this.mUserModel = UserService.getLoginUser();
        updateUserInfoUI(this.mUserModel);
    }

    /**
     * The branch tests the field mUserModel, not the parameter, so callers must assign mUserModel
     * first, as updateUserInfo and onUserSignon do.
     */
    private void updateUserInfoUI(final UserModel userModel) {
        if (mUserModel == null) {
            mUserDescText.setVisibility(View.GONE);
            mUserNameText.setText(getString(R.string.signup));
            mUserNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_sidebar_arrow), null);
            mUserDescText.setText("");
            mUserImageView.setImageResource(R.drawable.sidebar_signin_default);
            mUserImageView.setBackgroundDrawable(null);
            mArrow.setVisibility(View.GONE);
            mIdentityImage.setVisibility(View.GONE);
        } else {
            mUserNameText.setText(userModel.getNick());
            mUserNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // A user identity of exactly 1 shows the identity badge. Any other value hides it.
            if (userModel.getUserIdentity() == 1) {
                mIdentityImage.setVisibility(View.VISIBLE);
            } else {
                mIdentityImage.setVisibility(View.GONE);
            }
            mUserImageView.setBackgroundResource(R.drawable.personal_head_mask_normal);
            mArrow.setVisibility(View.VISIBLE);

            // With an empty description the description view is left as it was. After the
            // signed-out branch has run, it stays GONE.
            if (!userModel.getDescription().isEmpty()) {
                // 有花朵
                if (userModel.getBravos() > 0) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.sidebar_icon_flower);
                    mUserDescText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    mUserDescText.setText("" + userModel.getBravos());
                } else {
                    // 无花朵, 只有描述
                    mUserDescText.setText(userModel.getDescription());
                }

                mUserDescText.setVisibility(View.VISIBLE);
            }
            this.mImageLoader.displayImage(userModel.getImage(), this.mUserImageView, this.options);
        }

    }

    @Override
    protected void initActions(View fragmentView) {
        this.mDailyNiceAppBtn.setOnClickListener(this);
        this.mSelectionBtn.setOnClickListener(this);
        this.mCommunityBtn.setOnClickListener(this);
        this.mNiceGameBtn.setOnClickListener(this);
        this.mAppRankBtn.setOnClickListener(this);

        // When signed out, the user box opens login. When signed in, it opens the user's own page
        // with a CommonUserModel built from mUserModel.
        this.mUserBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUserModel == null) {
                    LoginService.login(getActivity(), SettingUtils.getSignonSideMenuHint());
                } else {
                    MobclickAgent.onEvent(getActivity(), "EnterSelfPersonalPageFromSideMenu");
                    Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
                    CommonUserModel commonUserModel = new CommonUserModel(mUserModel);
                    intent.putExtra("UserModel", commonUserModel);
                    getActivity().startActivity(intent);
                }
            }
        });

        mTapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap after creation only clears the auto flag. When the pending poll
                // then succeeds, it opens the app directly instead of storing it. Later taps open
                // the stored app if there is one, or start a new poll if the last poll left
                // nothing.
                if (mIsAutoTapAnimation) {
                    mIsAutoTapAnimation = false;
                } else {
                    if (mAppModel != null) {
                        gotoAppDetailActivity(mAppModel);
                        mAppModel = null;
                    } else {
                        // 上次轮询失败的话，重新开始轮询
                        startLoading();
                    }
                }

                MobclickAgent.onEvent(getActivity(), "SideNavTAPClick");
            }
        });

        mFeedbackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);

        this.mMsgNotifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing while signed out. MessagesActivity is started with an empty list
                // under "Messages".
                if (mUserModel != null) {
                    MobclickAgent.onEvent(getActivity(), "SideMenuClickMessages");

                    Intent intent = new Intent(getActivity(), MessagesActivity.class);
                    intent.putExtra("Messages", new ArrayList<Object>());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_search:
            MobclickAgent.onEvent(getActivity(), "ClickSearch");
            ((NiceAppContentActivity) getActivity()).performSearchEvent();

            break;
        case R.id.btn_more:
            MobclickAgent.onEvent(getActivity(), "ClickSetting");
            ((NiceAppContentActivity) getActivity()).performMoreEvent();

            break;
        case R.id.btn_feedback:
            // Without a menu setting model the button is a plain feedback entry, and it returns so
            // the type switch below is never reached.
            if (mMenuSettingModel == null) {
                MobclickAgent.onEvent(getActivity(), "ClickFeedback");
                FeedbackUtils.startFeedbackActivity(getActivity());
                return;
            }

            switch (mMenuSettingModel.getType()) {
            // Reads the "package" query parameter from the detail URL. If parsing throws,
            // packageName stays empty and openUrl hands the URL to LinkHandler. For example, a
            // detail ending in "?package=a.b" goes to openOrDownloadApk for a.b.
            case 1: {

                String title = mMenuSettingModel.getTitle();
                String url = mMenuSettingModel.getDetail();
                String packageName = "";
                try {
                    packageName = Uri.parse(mMenuSettingModel.getDetail()).getQueryParameter(
                            "package");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openUrl(title, url, packageName);
            }
                break;
            // Unlike type 1, this path always goes to openOrDownloadApk, whether or not a package
            // parameter was found.
            case 96: {
                String title = mMenuSettingModel.getTitle();
                String url = mMenuSettingModel.getDetail();
                String packageName = "";

                try {
                    packageName = Uri.parse(url).getQueryParameter(
                            "package");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                openOrDownloadApk(title, packageName, url);
            }
                break;
            case 97:
                openFeedback();
                break;
            case 98:
                openGrade();
                break;
            case 99:
                openAboutBri();
                break;
            case 100:
                openAboutZuimei();
                break;
            default:
                break;
            }

            break;
        case R.id.btn_community_apps:
            MobclickAgent.onEvent(getActivity(), "ClickGoToCummunity");

            // Each section button follows one pattern: if the button is already selected,
            // updateCurrentNavItemState only toggles the menu and returns false; otherwise the
            // selection indicator moves and a new fragment is switched in.
            boolean needUpdate = updateCurrentNavItemState((ViewGroup) v);
            if (needUpdate) {
                // 进入社区
                slidingMenuActivity.switchFragment(CommunityMainFragment.getInstance());
            }

            break;
        case R.id.btn_daily_apps:
            MobclickAgent.onEvent(getActivity(), "ClickGoToDailyApp");

            needUpdate = updateCurrentNavItemState((ViewGroup) v);
            if (needUpdate) {
                // 进入每日一app
                JSONObject jsonData = AppService.getCachedAppModelsJsonData();
                slidingMenuActivity.switchFragment(CardViewPagerFragment.getDailyAppInstance(
                        AppModel.parseAppModels(jsonData, AppConstant.ModuleType.NICE_DAILY),
                        CardViewPagerFragment.CardType.DAILY_NICE_APP));
            }

            break;
        case R.id.btn_selected_classification:
            MobclickAgent.onEvent(getActivity(), "ClickGoToSelectedClassification");

            needUpdate = updateCurrentNavItemState((ViewGroup) v);

            if (needUpdate) {
                // Opens the category page at position 0, using the same mCategoryModels list that
                // the side list shows.
                slidingMenuActivity.switchFragment(CategoryFragment.getInstance(mCategoryModels, 0));
            }
            break;
        case R.id.btn_game_apps:
            MobclickAgent.onEvent(getActivity(), "ClickGotoNiceGame");

            needUpdate = updateCurrentNavItemState((ViewGroup) v);

            if (needUpdate) {
                // 进入游戏apps
                JSONObject jsonData = AppService.getCachedCommonJsonData(CardViewPagerFragment.CardType.NICE_GAME);
                slidingMenuActivity.switchFragment(CardViewPagerFragment.getNiceGameInstance(
                        AppModel.parseAppModels(jsonData, AppConstant.ModuleType.NICE_GAME)));
            }
            break;
        case R.id.btn_app_rank:
            MobclickAgent.onEvent(getActivity(), "ClickGotoAppRank");

            needUpdate = updateCurrentNavItemState((ViewGroup) v);

            if (needUpdate) {
                // 进入排行榜
                AppService.getCachedCommonJsonData(CardViewPagerFragment.CardType.NICE_GAME);
                slidingMenuActivity.switchFragment(CommunityAppRankingFragment.getInstance());
            }
            break;
        default:
            break;
        }

    }

    private void openAboutZuimei() {
        MobclickAgent.onEvent(getActivity(), "OpenAboutUsFromSideMenuBottom");
        NiceAppSettingActivity.openAboutZuimei(getActivity());
    }

    private void openAboutBri() {
        MobclickAgent.onEvent(getActivity(), "OpenBriWebsiteFromSideMenuBottom");
        NiceAppSettingActivity.openAboutBri(getActivity());
    }

    private void openFeedback() {
        MobclickAgent.onEvent(getActivity(), "OpenFeedbackFromSideMenuBottom");
        NiceAppSettingActivity.openFeedback(getActivity());
    }

    private void openGrade() {
        MobclickAgent.onEvent(getActivity(), "OpenRateFromSideMenuBottom");
        NiceAppSettingActivity.openGrade(getActivity());
    }

    /**
     * If the package is installed, its launch intent is started, and any exception from that is
     * printed and swallowed. If it is not installed, downloadApk tries a market page and then a
     * direct download.
     */
    private void openOrDownloadApk(String title, String packageName, String url) {
        // 通过pkg判断是否打开app
        if (AppUtil.isAppInstalled(getActivity(), packageName)) {
            try {
                // 直接打开app
                Intent intent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 未安装则跳到应用市场下载页面
            downloadApk(title, packageName, url);
        }
    }

    /**
     * A non-empty package name takes the open-or-download path. Otherwise LinkHandler is created
     * on first use and redirects the URL, and its result only picks which analytics event is
     * logged.
     */
    private void openUrl(String title, String url, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            openOrDownloadApk(title, packageName, url);
        } else {
            // 使用指定的handler处理
            if (mLinkHandler == null) {
                mLinkHandler = new LinkHandler(getActivity());
            }
            // 跳转到指定的url
            LinkHandler.RedirectResult ret = mLinkHandler.redirectUrl(url);
            switch (ret) {
            case GOTO_WEB_VIEW:
                MobclickAgent.onEvent(getActivity(), "GotoWebViewFromSideMenuBottom");
                break;
            case GOTO_DAILY_DETAIL:
                MobclickAgent.onEvent(getActivity(), "GotoDailyDetailFromSideMenuBottom");
                break;
            case GOTO_COMMUNITY_DETAIL:
                MobclickAgent.onEvent(getActivity(), "GotoCummunityDetailFromSideMenuBottom");
                break;
            case GOTO_CUMMUNITY_TAGS:
                MobclickAgent.onEvent(getActivity(), "GotoCommunityTagsFromSideMenuBottom");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Tries a market details intent pinned to one store package first. If no activity can handle
     * it, the URL is downloaded through DownloadUtils. If that throws, the URL is opened with a
     * generic VIEW intent, and a failure there is ignored.
     */
    private void downloadApk(String title, String pkg, String url) {
        // 先试一下小米市场
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse("market://details?id=" + pkg));
        appIntent.setPackage("com.xiaomi.market");
        if (IntentUtil.isIntentAvailable(getActivity(), appIntent)) {
            MobclickAgent.onEvent(getActivity(), "ClickGoToXiaomiSideBottom", pkg);
            getActivity().startActivity(appIntent);
        } else {
            // 小米市场没有, 直接下载
            try {
                DownloadUtils.startDownload(url, 0, title, getString(R.string.downloading), "nice_app_side_nav", true);
                ToastUtils.show(R.string.start_downloading);
            } catch (Exception e) {
                // 下载错误
                try {
                    // 下载失败的话，使用浏览器打开
                    Intent webIntent = new Intent();
                    webIntent.setAction(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(url));
                    getActivity().startActivity(webIntent);
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Cached categories build the data set and return early. Network results are cached
     * only when non-empty, but an empty result still replaces the list and rebuilds the nav.
     */
    private void requestCategory() {
        // A cached result that parses to an empty list falls through to the network request and is
        // not used.
        JSONObject categoryJsonData = AppService.getCachedCategoryModelsJsonData();
        if (categoryJsonData != null) {
            ArrayList<CategoryModel> categoryModels = CategoryModel
                    .parseCategoryModels(categoryJsonData);
            if (!categoryModels.isEmpty()) {
                mCategoryModels = categoryModels;
                assembleDataSet();
                refreshSideNav();
                return;
            }
        }

        final NiceAppRestfulRequest request = ReqRestAdapter.niceAppAdapter(getActivity()).create(NiceAppRestfulRequest.class);
        // On failure the error is only logged. mCategoryModels and the list stay as they were,
        // which on first load means an empty list.
        request.listCategoryApps(2, new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonObject, Response response) {

                final ArrayList<CategoryModel> categoryModels = CategoryModel
                        .parseCategoryModels(jsonObject);
                if (!categoryModels.isEmpty()) {
                    cacheCategoryData(jsonObject);
                }

                mCategoryModels = categoryModels;
                assembleDataSet();
                refreshSideNav();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtil.e("listCategory", error);
            }
        });
    }

    /**
     * The cache is written on a new thread so that storing the JSON does not block the thread
     * running the callback.
     */
    private void cacheCategoryData(final JSONObject jo) {
        new Thread() {

            @Override
            public void run() {
                AppService.cacheCategoryAppsJsonData(jo);
            }

        }.start();
    }

    /**
     * Update the target block state.
     */
    private boolean updateCurrentNavItemState(ViewGroup viewGroup) {
        return updateCurrentNavItemState(viewGroup, true);
    }

    /**
     * Returns true when the selection moved, and false when the same box was clicked again. On a
     * repeat click the sliding menu is toggled only if toggleMenu is true. The selection dot is
     * the ImageView at child 0 of a LinearLayout entry. A previous selection that is not a
     * LinearLayout, such as a category object, has no dot to clear.
     */
    private boolean updateCurrentNavItemState(ViewGroup viewGroup, boolean toggleMenu) {
        boolean res = true;
        if (mCurrentItemBox == viewGroup) {
            if (toggleMenu) {
                slidingMenuActivity.getSlidingMenu().toggle();
            }
            res = false;
        } else {
            if (mCurrentItemBox instanceof LinearLayout) {
                ((ImageView) ((ViewGroup) mCurrentItemBox).getChildAt(0)).setImageDrawable(null);
                ImageView indicatorImage = (ImageView) viewGroup.getChildAt(0);
                indicatorImage.setImageResource(R.drawable.sidebar_dot);
            } else if (viewGroup instanceof LinearLayout) {
                ImageView indicatorImage = (ImageView) viewGroup.getChildAt(0);
                indicatorImage.setImageResource(R.drawable.sidebar_dot);
            }

            mCurrentItemBox = viewGroup;
        }

        return res;
    }

    /**
     * Called while switching card fragment.
     * @param curFragment
     * Fragment which is entering now.
     * @return Return true if the side nav item state was changed.
     */
    public boolean updateSideNavItemState(NiceAppContentActivity.TargetFragment curFragment) {
        boolean ret = false;
        switch (curFragment) {
            case NiceDaily:
                // Passes false for toggleMenu, so syncing the nav to a fragment entered elsewhere
                // never opens or closes the menu. TargetFragment values not listed return false.
                ret = updateCurrentNavItemState(mDailyNiceAppBtn, false);
                break;
            case Selection:
                ret = updateCurrentNavItemState(mSelectionBtn, false);
                break;
            case Community:
                ret = updateCurrentNavItemState(mCommunityBtn, false);
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Shows the ripple, colours the tap view and makes the tap button unclickable until
     * stopLoading. The poll callbacks check getActivity() so nothing runs once the fragment is
     * detached.
     */
    private void startLoading() {
        mTapView.setBackgroundColor(mCurrentColor);
        mTapButton.setClickable(false);
        mRippleBackground.setVisibility(View.VISIBLE);
        mRippleBackground.startRippleAnimation();

        TapAppService.getInstance().pollingTapApp(new TapAppService.OnPollingTapAppListener() {

            @Override
            public void onPollingSucc(final BaseAppModel appModel) {
                if (getActivity() != null) {
                    // The delay depends on the flag at the moment success arrives: 3500 ms for an
                    // automatic poll and 2500 ms after a tap. The flag is read again when the
                    // runnable fires, because a tap during the wait clears it and turns storing
                    // into opening.
                    long delay = mIsAutoTapAnimation ? 3500 : 2500;
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mIsAutoTapAnimation) {
                                mIsAutoTapAnimation = false;
                                mAppModel = appModel;
                            } else {
                                gotoAppDetailActivity(appModel);
                            }

                            stopLoading();
                        }
                    }, delay);
                }
            }

            @Override
            public void onPollingFail(TapAppService.PollingFailType type) {
                if (getActivity() != null) {
                    stopLoading();
                    // Every failure type stops the animation, but only NETWORK_ERROR shows a
                    // toast.
                    if (type == TapAppService.PollingFailType.NETWORK_ERROR) {
                        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Undoes startLoading: hides and stops the ripple, makes the tap view transparent and lets the
     * button be clicked again.
     */
    private void stopLoading() {
        mRippleBackground.setVisibility(View.INVISIBLE);
        mRippleBackground.stopRippleAnimation();

        mTapView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTapButton.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes every pending runnable, including delayed poll results, so none touches views
        // after destruction. Unregistering pairs with the register call in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onColorChanged(final UpdateBgColorEvent event) {
        // The colour is saved on a separate thread, and onActivityCreated reads it back on the
        // next creation.
        new Thread() {

            @Override
            public void run() {
                SharePrefHelper.getInstance(getActivity()).setPref("CurrentBgColor", event.getColor());
            }
        }.start();

        // The views are updated only once initViews has created them. Before that, only the saved
        // preference changes.
        if (mMainNavView != null) {
            mCurrentColor = event.getColor();
            ColorDrawable colorDrawable = new ColorDrawable(mCurrentColor);
            getActivity().getWindow().setBackgroundDrawable(colorDrawable);

            mMainNavView.setBackgroundColor(mCurrentColor);

            if (mRippleBackground.isRippleAnimationRunning()) {
                mTapView.setBackgroundColor(mCurrentColor);
            }
        }
    }

    @Subscribe
    public void onUserSignon(UserSignonEvent event) {
        // mUserModel is assigned before updateUserInfoUI, which checks the field to choose between
        // the signed-in and signed-out layouts.
        this.mUserModel = event.getUserModel();
        updateUserInfoUI(event.getUserModel());

        // The community background event is posted only while the community entry is selected.
        if (mCommunityBtn == mCurrentItemBox) {
            BusProvider.getInstance().post(new UpdateCommunityBgEvent());
        }

        // Replays a click saved in mClickView after sign-on, then clears it so the click runs only
        // once.
        if (mClickView != null) {
            mClickView.performClick();
            mClickView = null;
        }
    }

    @Subscribe
    public void onUserLogout(UserLogoutEvent event) {
        // Does nothing if no user is loaded. Otherwise it removes the stored ShareSDK account for
        // the user's platform, stops syncing, logs out, and reloads the user so the header shows
        // the signed-out layout.
        if (mUserModel != null) {
            ShareSDK.initSDK(getActivity());

            if (mUserModel.getPlatform() == LoginService.SNSPlatform.QQ) {
                Platform qq = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                if (qq != null && qq.isValid()) {
                    qq.removeAccount();
                }
            } else if (mUserModel.getPlatform() == LoginService.SNSPlatform.Weibo) {
                Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                if (weibo != null && weibo.isValid()) {
                    weibo.removeAccount();
                }
            }

            SyncService.stop(getActivity());
            UserService.userLogout();
            updateUserInfo();
        }
    }

    @Subscribe
    public void onCommunitySidebarNotifyChanged(CommunitySidebarNotifyEvent event) {
        updateCommunitySidebarNotify(event.isShowNotify());
    }

    private void updateCommunitySidebarNotify(boolean isShowNotify) {
    }

    @Subscribe
    public void onMessageNitifyStatusChanged(MessageNotifyEvent event) {
        updateMessageStatus(event.messageCount);
    }

    /**
     * Shows the message button with the count followed by a fixed suffix. A count of 3 gives "3"
     * plus that suffix, and 0 or less hides the button.
     */
    private void updateMessageStatus(int messageCount) {
        if (messageCount > 0) {
            mMsgNotifyBtn.setVisibility(View.VISIBLE);
            mMsgCountTxt.setText(messageCount + " 条新消息");
        } else {
            mMsgNotifyBtn.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onUserInfoChanged(UpdateUserInfoEvent event) {
        updateUserInfo();
    }

    /**
     * Chooses the detail screen by model type. A BaseAppModel that is neither an AppModel nor a
     * CommunityAppModel opens nothing.
     */
    private void gotoAppDetailActivity(BaseAppModel appModel) {
        if (appModel instanceof AppModel) {
            Intent intent = new Intent(getActivity(), NiceAppDetailActivity.class);
            intent.putExtra("AppModel", appModel);
            startActivity(intent);
        } else if (appModel instanceof CommunityAppModel) {
            Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
            intent.putExtra("AppModel", appModel);
            startActivity(intent);
        }
    }

    public static interface OnCategorySelected {
        public void onSelected(int pos, Object box);
    }

    /**
     * If the previous selection was a CategoryModel, the category page is already shown, so it
     * posts a scroll to pos and closes the menu. Otherwise it switches to a new CategoryFragment
     * at pos. Either way the dot is cleared from a previous LinearLayout entry, and box becomes
     * the selection.
     */
    private OnCategorySelected onCategorySelected = new OnCategorySelected() {

        @Override
        public void onSelected(int pos, Object box) {
            if (mCurrentItemBox instanceof CategoryModel) {
                BusProvider.getInstance().post(new ScrollToCategoryEvent(pos));
                slidingMenuActivity.toggle();
            } else {
                slidingMenuActivity.switchFragment(CategoryFragment.getInstance(mCategoryModels, pos));
            }

            if (mCurrentItemBox instanceof LinearLayout) {
                ((ImageView) ((ViewGroup) mCurrentItemBox).getChildAt(0)).setImageDrawable(null);
            }
            mCurrentItemBox = box;
        }
    };
}
