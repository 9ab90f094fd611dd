/*
 * Builds and runs the sliding side menu. The header holds the user's profile, the message count,
 * the navigation buttons and a tap-to-discover button, and an expandable list of category sections
 * sits below it. Categories come from a cached JSON first, otherwise from a REST call, and are
 * split into sections with every group expanded. Navigation clicks go through selectGroup, which
 * keeps the single selected entry in selectedView and marks it with a dot before the host activity
 * swaps its content fragment. The fragment registers with the event bus in onCreate and
 * unregisters in onDestroy, reacting to color, profile, sign-on, logout and message-count events.
 */
package com.calneren.niceapp.activity.fragment;

import android.content.Intent;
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
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.NiceAppSettingActivity;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.BgColorEvent;
import com.calneren.niceapp.bus.event.CommunitySidebarNotifyEvent;
import com.calneren.niceapp.bus.event.CommunityTabSelectedEvent;
import com.calneren.niceapp.bus.event.LogoutEvent;
import com.calneren.niceapp.bus.event.MessageCountChangedEvent;
import com.calneren.niceapp.bus.event.ProfileUpdatedEvent;
import com.calneren.niceapp.bus.event.ScrollToPositionEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.activity.fragment.sidebar.SidebarAdapter;
import com.calneren.niceapp.community.CommunityAppRankingFragment;
import com.calneren.niceapp.community.CommunityFragments;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.control.RippleBackground;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.TitledValueModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.TapAppService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.userinfo.activity.MessagesActivity;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.DownloadHelper;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.StatusBarUtil;
import com.calneren.niceapp.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.common.feedback.FeedbackLauncher;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick serves the header navigation buttons and the feedback, search and more buttons,
 * dispatching on view id; the user box, tap button and message view get their own anonymous
 * listeners.
 */
public class SideNavFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * SidebarAdapter calls this with the list position and the object the user picked.
	 */
	public interface ItemSelectListener {
		public void onItemSelected(int position, Object selectedObject);
	}

	/**
	 * Cast from getActivity in bindActivity; used to replace the content fragment and to slide the
	 * menu back to the content.
	 */
	private LoginSlidingActivity hostActivity;

	private ExpandableListView listView;

	private View navBox;

	private Button feedbackButton;

	private ImageButton searchButton;

	private ImageButton moreButton;

	private ViewGroup dailyAppsButton;

	private ViewGroup selectionButton;

	private ViewGroup communityButton;

	private ViewGroup gameAppsButton;

	private ViewGroup appRankButton;

	private ImageButton tapButton;
	/**
	 * Gets bgColor only while a tap load runs and is reset to transparent by stopTapLoading.
	 */
	private View tapBackgroundView;
	private RippleBackground rippleView;

	/**
	 * Theme color, read from prefs in onActivityCreated or taken from a BgColorEvent;
	 * startTapLoading paints the tap backdrop with it.
	 */
	private int bgColor;

	private LoginRequestListener loginRequestListener;

	private SidebarAdapter adapter;

	/**
	 * Replaced wholesale by loadCategories; takeFeaturedCategory removes the cid 61 entry so it
	 * shows in its own section rather than among the categories.
	 */
	private ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();
	/**
	 * Section maps handed to the adapter; buildGroups points this field at a new list each time.
	 */
	private ArrayList<HashMap<String, Object>> groups = new ArrayList<HashMap<String, Object>>();

	private TextView msgCountText;
	private TextView userNameText;
	private TextView userDescText;
	private ImageView userIconView;
	private ImageView identityIcon;

	private ViewGroup userInfoBox;
	private View msgNotifyView;
	private View arrowView;

	/**
	 * Null means signed out. The header layout, the user box click and the message view click all
	 * branch on it.
	 */
	private UserModel user;

	/**
	 * When non-null, its title relabels the feedback button and its value picks the action that
	 * button runs.
	 */
	private TitledValueModel feedbackConfig;

	private ItemSelectListener itemListener = new ItemSelectListener() {

		@Override
		public void onItemSelected(int position, Object selectedObject) {
			// Branches on the object stored by the previous pick, not on selectedObject. If that
			// was a CategoryModel, the host scrolls to the position and shows content; otherwise a
			// new CategoryFragment opens at that position.
			if (selectedView instanceof CategoryModel) {
				EventBus.getBus().post(new ScrollToPositionEvent(position));
				hostActivity.showContent();
			}
			else {
				hostActivity.setContentFragment(CategoryFragment.newInstance(categories, position));
			}
			// A previously selected header button loses the dot in its first child, because the
			// selection now moves to a list item.
			if (selectedView instanceof LinearLayout) {
				((ImageView) ((ViewGroup) selectedView).getChildAt(0)).setImageDrawable(null);
			}
			// Records the pick so later selectGroup and itemListener calls compare against it.
			selectedView = selectedObject;
		}
	};

	private void showMessageCount(int count) {
		// Zero or a negative count hides the notifier. For example, 3 shows the digit 3 followed
		// by the fixed suffix.
		if (count > 0) {
			msgNotifyView.setVisibility(View.VISIBLE);
			msgCountText.setText(count + " 条新消息");
		}
		else {
			msgNotifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the detail screen by runtime type. Both branches store the model under AppModel's
	 * simple name, so both screens read the same extra key. Any other subtype opens nothing.
	 */
	private void openApp(BaseAppModel appModel) {
		if (appModel instanceof AppModel) {
			Intent intent = new Intent(getActivity(), NiceAppDetailActivity.class);
			intent.putExtra(AppModel.class.getSimpleName(), appModel);
			startActivity(intent);
		}
		else if (appModel instanceof CommunityAppModel) {
			Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
			intent.putExtra(AppModel.class.getSimpleName(), appModel);
			startActivity(intent);
		}
	}

	private void updateUserInfo(UserModel user) {
		// Branches on the field, not the parameter. refreshUser and onUserSignon assign the field
		// first, so the two agree.
		if (this.user == null) {
			userDescText.setVisibility(View.GONE);
			userNameText.setText(getString(R.string.signup));
			userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_sidebar_arrow), null);
			userDescText.setText("");
			userIconView.setImageResource(R.drawable.sidebar_signin_default);
			userIconView.setBackgroundDrawable(null);
			arrowView.setVisibility(View.GONE);
			identityIcon.setVisibility(View.GONE);
		}
		else {
			userNameText.setText(user.getNick());
			userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if (user.getUserIdentity() == 1) {
				identityIcon.setVisibility(View.VISIBLE);
			}
			else {
				identityIcon.setVisibility(View.GONE);
			}
			userIconView.setBackgroundResource(R.drawable.personal_head_mask_normal);
			arrowView.setVisibility(View.VISIBLE);
			// getDescription must be non-null. When it is non-empty, a bravo count above zero
			// shows a flower icon with the count instead of the text. An empty description leaves
			// the text view's visibility as it was.
			if (!user.getDescription().isEmpty()) {
				if (user.getBravos() > 0) {
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.sidebar_icon_flower);
					userDescText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					userDescText.setText(user.getBravos() + "");
				}
				else {
					userDescText.setText(user.getDescription());
				}
				userDescText.setVisibility(View.VISIBLE);
			}
			ImageLoader.loadImage(getContext(), user.getImage(), userIconView, R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
		}
	}

	private void launchOrDownload(String customizeContent, String packageName, String downloadUrl) {
		// An installed package is launched through its launch intent, and any exception from that
		// start is only printed. A package that is not installed goes to openMarket with the same
		// title and URL.
		if (AppInfoUtils.isPackageInstalled(getActivity(), packageName)) {
			try {
				startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(packageName));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			openMarket(customizeContent, packageName, downloadUrl);
		}
	}

	/**
	 * Writes the category JSON off the main thread, so the next loadCategories finds it in the
	 * cache.
	 */
	private void postInBackground(final JSONObject json) {
		new Thread() {

			@Override
			public void run() {
				EstimateService.saveFirstLoadCategoryJson(json);
			}
		}.start();
	}

	private void noOp(boolean isEnable) {
	}

	private Object selectedView;

	private boolean selectGroup(ViewGroup group) {
		// Navigation clicks pass true, so clicking the already selected button slides the menu
		// back to the content.
		return selectGroup(group, true);
	}

	/**
	 * Returns false when the group is already selected, optionally showing content, and true after
	 * moving the selection. Callers swap the content fragment only on true, so a repeat click
	 * never rebuilds the fragment.
	 */
	private boolean selectGroup(ViewGroup group, boolean isNeedHideContentView) {
		boolean ret = true;
		if (selectedView == group) {
			if (isNeedHideContentView) {
				hostActivity.getSlidingMenu().showContent();
			}
			ret = false;
		}
		else {
			// The previous LinearLayout button loses the dot image in child 0, and the new group
			// gets the dot. When the previous selection was a list item, the dot is set only if
			// the new group is a LinearLayout.
			if (selectedView instanceof LinearLayout) {
				((ImageView) ((ViewGroup) selectedView).getChildAt(0)).setImageDrawable(null);
				((ImageView) group.getChildAt(0)).setImageResource(R.drawable.sidebar_dot);
			}
			else if (group instanceof LinearLayout) {
				((ImageView) group.getChildAt(0)).setImageResource(R.drawable.sidebar_dot);
			}
			selectedView = group;
		}
		return ret;
	}

	private LinkHandler linkHandler;

	private void handleLink(String customizeContent, String url, String packageName) {
		// A non-empty package name means an app to launch or download. A null or empty one falls
		// back to LinkHandler, whose result only chooses which analytics event is logged.
		if (!TextUtils.isEmpty(packageName)) {
			launchOrDownload(customizeContent, packageName, url);
		}
		else {
			// LinkHandler is created on first use and reused for later links.
			if (linkHandler == null) {
				linkHandler = new LinkHandler(getActivity());
			}
			LinkHandler.RedirectResult result = linkHandler.handleLink(url);
			switch (result) {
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
	 * Tries three routes in order. First a market details URI restricted to one store package,
	 * used only when an activity resolves it. Then a download queued with the title as its
	 * notification content. If queuing throws, the raw download URL is opened in a viewer, and a
	 * failure there is swallowed.
	 */
	private void openMarket(String customizeContent, String packageName, String downloadUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		intent.setPackage("com.xiaomi.market");
		if (IntentUtils.isIntentResolvable(getActivity(), intent)) {
			MobclickAgent.onEvent(getActivity(), "ClickGoToXiaomiSideBottom", packageName);
			getActivity().startActivity(intent);
		}
		else {
			try {
				DownloadHelper.enqueueDownload(downloadUrl,
						0,
						customizeContent,
						getString(R.string.downloading),
						"nice_app_side_nav",
						true);
				ToastUtils.showToast(R.string.start_downloading);
			}
			catch (Exception e) {
				try {
					Intent weburl = new Intent();
					weburl.setAction(Intent.ACTION_VIEW);
					weburl.setData(Uri.parse(downloadUrl));
					getActivity().startActivity(weburl);
				}
				catch (Exception ex) {
				}
			}
		}
	}

	private void refreshCategories() {
		loadCategories();
	}

	private void refreshList() {
		// The adapter gets the current sections. Each group is then expanded, because
		// ExpandableListView starts with all groups collapsed.
		adapter.setSections(groups);
		adapter.notifyDataSetChanged();

		for (int position = 0; position < groups.size(); position++) {
			listView.expandGroup(position);
		}
	}

	/**
	 * Section order is fixed. The category list always comes first, the promoted app follows if
	 * configured, the cid 61 category follows if present, and the rate entry always comes last.
	 * For example, categories containing cid 61 with no promotion give three sections: categories,
	 * featured and rate.
	 */
	private void buildGroups() {
		ArrayList<HashMap<String, Object>> sections = new ArrayList<HashMap<String, Object>>();
		// Runs before the category section is built, because it removes the featured entry from
		// the same list that section holds by reference.
		CategoryModel featuredCategory = takeFeaturedCategory();

		HashMap<String, Object> section = new HashMap<String, Object>();
		section.put(SidebarAdapter.SECTION_TITLE, SidebarAdapter.SECTION_CATEGORY);
		section.put(SidebarAdapter.SECTION_DATA, categories);
		sections.add(section);

		AppRecommendModel featuredApp = ConfigManager.getAppPromote();
		if (featuredApp != null) {
			section = new HashMap<String, Object>();
			section.put(SidebarAdapter.SECTION_TITLE, SidebarAdapter.SECTION_APP_PROMOTE);
			section.put(SidebarAdapter.SECTION_DATA, featuredApp);
			sections.add(section);
		}

		if (featuredCategory != null) {
			section = new HashMap<String, Object>();
			section.put(SidebarAdapter.SECTION_TITLE, SidebarAdapter.SECTION_ZUIMEI_APP);
			section.put(SidebarAdapter.SECTION_DATA, featuredCategory);
			sections.add(section);
		}

		section = new HashMap<String, Object>();
		section.put(SidebarAdapter.SECTION_TITLE, SidebarAdapter.SECTION_RATE_APP);
		// The rate section has no data, so a placeholder object fills SECTION_DATA.
		section.put(SidebarAdapter.SECTION_DATA, new Object());
		sections.add(section);

		// Empties the list the adapter was last given; refreshList then hands the adapter the new
		// one.
		groups.clear();
		groups = sections;
	}

	/**
	 * Returns the first category whose cid is 61 after removing it from categories, or null when
	 * none matches. Because it removes the match, a second call on the same list returns null.
	 */
	private CategoryModel takeFeaturedCategory() {
		CategoryModel featuredCategory = null;
		for (CategoryModel c : categories) {
			if (c.cid == 61) {
				featuredCategory = c;
				break;
			}
		}

		if (featuredCategory != null) {
			categories.remove(featuredCategory);
		}
		return featuredCategory;
	}

	private void refreshUser() {
		// The field is set before updateUserInfo because that method branches on the field.
		user = UserService.getUser();
		updateUserInfo(user);
	}

	private void openAbout() {
		MobclickAgent.onEvent(getActivity(), "OpenAboutUsFromSideMenuBottom");
		NiceAppSettingActivity.openAboutUs(getActivity());
	}

	private void openWebsite() {
		MobclickAgent.onEvent(getActivity(), "OpenBriWebsiteFromSideMenuBottom");
		NiceAppSettingActivity.openWebsite(getActivity());
	}

	private void openFeedback() {
		MobclickAgent.onEvent(getActivity(), "OpenFeedbackFromSideMenuBottom");
		NiceAppSettingActivity.openFeedback(getActivity());
	}

	private void openRate() {
		MobclickAgent.onEvent(getActivity(), "OpenRateFromSideMenuBottom");
		NiceAppSettingActivity.openAppStore(getActivity());
	}

	/**
	 * Cached categories are used when they parse to a non-empty list, and the sections are built
	 * from them. The network request is made only when the cache is missing or empty.
	 */
	private void loadCategories() {
		JSONObject jo = EstimateService.getFirstLoadCategoryJson();
		if (jo != null) {
			ArrayList<CategoryModel> cachedCategories = CategoryModel.parseCategoryModels(jo);
			if (!cachedCategories.isEmpty()) {
				categories = cachedCategories;
				buildGroups();
				refreshList();
				return;
			}
		}

		// no cached data.
		RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class).listCategoryApps(2, new Callback<JSONObject>() {

			@Override
			public void failure(RetrofitError error) {
				Logger.error("listCategory", error);
			}

			@Override
			public void success(JSONObject json, Response response) {
				// This local shadows the field; the explicit SideNavFragment.this below assigns
				// the field.
				ArrayList<CategoryModel> categories = CategoryModel.parseCategoryModels(json);
				// Only a non-empty result is cached. An empty one still replaces the list and
				// rebuilds the sections, but the next load requests again.
				if (!categories.isEmpty()) {
					// json data contains categories.
					SideNavFragment.this.postInBackground(json);
				}
				SideNavFragment.this.categories = categories;
				buildGroups();
				refreshList();
			}
		});
	}

	/**
	 * Holds an app loaded while the first tap is still unused; the next tap opens it.
	 */
	private BaseAppModel pendingApp;
	/**
	 * Cleared either by the first click or by the first completed load, whichever comes first.
	 */
	private boolean firstTap = true;

	/**
	 * Disables the tap button, shows the ripple over a bgColor backdrop and polls the next app.
	 */
	private void startTapLoading() {
		tapBackgroundView.setBackgroundColor(bgColor);
		tapButton.setClickable(false);
		rippleView.setVisibility(View.VISIBLE);
		rippleView.startRippleAnimation();

		TapAppService.getInstance().pollNextApp(new TapAppService.AppPollListener() {

			@Override
			public void onAppLoaded(final BaseAppModel app) {
				// A detached fragment has no activity, so a late result is dropped.
				if (getActivity() != null) {
					long delay;
					// The wait before acting is 3500 ms the first time and 2500 ms after that.
					if (firstTap) {
						delay = 3500;
					}
					else {
						delay = 2500;
					}
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Trace: the load posted from onCreate completes with firstTap still
							// true, so the app waits in pendingApp for a tap. If the user tapped
							// before it completed, firstTap is already false and the app opens
							// directly.
							if (firstTap) {
								firstTap = false;
								pendingApp = app;
							}
							else {
								openApp(app);
							}
							// Every path re-enables the button, including the one that only stores
							// the app.
							stopTapLoading();
						}
					}, delay);
				}
			}

			@Override
			public void onPollFailed(TapAppService.PollingFailType failType) {
				// Any failure stops loading, but only a network error shows a toast.
				if (getActivity() != null) {
					stopTapLoading();
					if (failType == TapAppService.PollingFailType.NETWORK_ERROR) {
						Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Reverses startTapLoading so the button is clickable again and the backdrop is transparent.
	 */
	private void stopTapLoading() {
		rippleView.setVisibility(View.INVISIBLE);
		rippleView.stopRippleAnimation();
		tapBackgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
		tapButton.setClickable(true);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_side_navigation, null);

		navBox = view.findViewById(R.id.box_main_nav);
		// From API 19 on, the nav box is padded at the top by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			navBox.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
		}

		feedbackButton = (Button) view.findViewById(R.id.btn_feedback);
		searchButton = (ImageButton) view.findViewById(R.id.btn_search);
		moreButton = (ImageButton) view.findViewById(R.id.btn_more);

		feedbackConfig = ConfigManager.getSideMenuSetting();
		if (feedbackConfig != null) {
			feedbackButton.setText(feedbackConfig.getTitle());
		}
		// Focus goes to the feedback button after its label may have been replaced from config.
		feedbackButton.requestFocus();

		listView = (ExpandableListView) view.findViewById(R.id.list);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setHeaderDividersEnabled(false);
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(null);
		listView.setGroupIndicator(null);

		if (!DeviceUtils.isTablet()) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		View header = inflater.inflate(R.layout.sidebar_header, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(header);

		arrowView = header.findViewById(R.id.arrow);
		msgNotifyView = header.findViewById(R.id.btn_msg_notify);
		msgCountText = (TextView) header.findViewById(R.id.txt_msg_count);
		userNameText = (TextView) header.findViewById(R.id.text_user_name);
		userDescText = (TextView) header.findViewById(R.id.text_user_desc);
		userIconView = (ImageView) header.findViewById(R.id.image_user_icon);
		identityIcon = (ImageView) header.findViewById(R.id.image_identity);
		userInfoBox = (ViewGroup) header.findViewById(R.id.box_user_info);
		// Runs only after the header views above are found, since updateUserInfo writes to them.
		refreshUser();

		dailyAppsButton = (ViewGroup) header.findViewById(R.id.btn_daily_apps);
		selectionButton = (ViewGroup) header.findViewById(R.id.btn_selected_classification);
		communityButton = (ViewGroup) header.findViewById(R.id.btn_community_apps);
		gameAppsButton = (ViewGroup) header.findViewById(R.id.btn_game_apps);
		appRankButton = (ViewGroup) header.findViewById(R.id.btn_app_rank);

		tapButton = (ImageButton) header.findViewById(R.id.btn_tap);
		tapBackgroundView = header.findViewById(R.id.tap_view);
		rippleView = (RippleBackground) header.findViewById(R.id.ripple_loading_view);

		// The adapter starts with no sections and is filled by refreshCategories. It takes
		// hostActivity, so bindActivity must already have run.
		adapter = new SidebarAdapter(hostActivity, new ArrayList<HashMap<String, Object>>(), itemListener);

		listView.setAdapter(adapter);
		gameAppsButton.setTag("zuimei.game");
		// Community starts as the selected entry, so clicking it first only returns to the
		// content.
		selectedView = communityButton;

		refreshCategories();
		return view;
	}

	@Override
	protected void bindActivity() {
		// The host must be a LoginSlidingActivity, or this cast throws.
		hostActivity = (LoginSlidingActivity) getActivity();
	}

	@Override
	protected void bindListeners(View view) {
		dailyAppsButton.setOnClickListener(this);
		selectionButton.setOnClickListener(this);
		communityButton.setOnClickListener(this);
		gameAppsButton.setOnClickListener(this);
		appRankButton.setOnClickListener(this);
		userInfoBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-out tap asks the login listener with no null check, so setLoginListener
				// must be called before the header can be clicked.
				if (user == null) {
					loginRequestListener.onLoginRequested();
				}
				else {
					MobclickAgent.onEvent(getActivity(), "EnterSelfPersonalPageFromSideMenu");
					Intent it = new Intent(getActivity(), UserInfoMainActivity.class);
					it.putExtra(UserModel.class.getSimpleName(), new CommonUserModel(user));
					getActivity().startActivity(it);
				}
			}
		});
		tapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click only clears firstTap. A later click opens a pending app once, or
				// starts a new load when none is pending.
				if (firstTap) {
					firstTap = false;
				}
				else if (pendingApp != null) {
					openApp(pendingApp);
					pendingApp = null;
				}
				else {
					startTapLoading();
				}
				MobclickAgent.onEvent(getActivity(), "SideNavTAPClick");
			}
		});
		feedbackButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		msgNotifyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signed-out users get no response. Messages open with an empty list extra.
				if (user != null) {
					MobclickAgent.onEvent(getActivity(), "SideMenuClickMessages");
					Intent it = new Intent(getActivity(), MessagesActivity.class);
					it.putExtra("Messages", new ArrayList<Object>());
					startActivity(it);
				}
			}
		});
	}

	public void setLoginListener(LoginRequestListener listener) {
		loginRequestListener = listener;
	}

	/**
	 * Moves the selection without sliding the menu and returns whether it moved. Targets other
	 * than Community, NiceDaily and Selection return false.
	 */
	public boolean selectTab(NiceAppContentActivity.TargetFragment fragment) {
		boolean moved = false;

		switch (fragment) {
		case Community:
			moved = selectGroup(communityButton, false);
			break;
		case NiceDaily:
			moved = selectGroup(dailyAppsButton, false);
			break;
		case Selection:
			moved = selectGroup(selectionButton, false);
			break;
		default:
			break;
		}
		return moved;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to the community blue color when nothing is saved. A stored 0 is skipped,
		// leaving the current backgrounds as they are.
		int color = SharedPrefsHelper.getInstance(getActivity()).getInt("CurrentBgColor", getResources().getColor(R.color.community_blue_bg));
		if (color != 0) {
			bgColor = color;
			navBox.setBackgroundColor(color);
			ColorDrawable c = new ColorDrawable(color);
			getActivity().getWindow().setBackgroundDrawable(c);
			// The tap backdrop is recolored only mid-load, matching what startTapLoading paints.
			if (rippleView.isRippleAnimationRunning()) {
				tapBackgroundView.setBackgroundColor(color);
			}
		}
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.btn_daily_apps:
			MobclickAgent.onEvent(getActivity(), "ClickGoToDailyApp");
			// Daily apps are built from the cached apps JSON; no request is made here.
			if (selectGroup((ViewGroup) clickedView)) {
				JSONObject json = EstimateService.getFirstLoadAppsJson();
				hostActivity.setContentFragment(CardViewPagerFragment.newInstance(AppModel.parseAppModels(json, AppConstant.ModuleType.NICE_DAILY), CardViewPagerFragment.CardType.DAILY_NICE_APP));
			}
			break;
		case R.id.btn_selected_classification:
			MobclickAgent.onEvent(getActivity(), "ClickGoToSelectedClassification");
			if (selectGroup((ViewGroup) clickedView)) {
				hostActivity.setContentFragment(CategoryFragment.newInstance(categories, 0));
			}
			break;
		case R.id.btn_community_apps: {
			MobclickAgent.onEvent(getActivity(), "ClickGoToCummunity");
			if (selectGroup((ViewGroup) clickedView)) {
				hostActivity.setContentFragment(CommunityFragments.newDefaultInstance());
			}
		}
			break;
		case R.id.btn_game_apps:
			MobclickAgent.onEvent(getActivity(), "ClickGotoNiceGame");
			if (selectGroup((ViewGroup) clickedView)) {
				JSONObject json = EstimateService.getFirstLoadCommonJson(CardViewPagerFragment.CardType.NICE_GAME);
				hostActivity.setContentFragment(CardViewPagerFragment.newInstance(AppModel.parseAppModels(json, AppConstant.ModuleType.NICE_GAME)));
			}
			break;
		case R.id.btn_app_rank:
			MobclickAgent.onEvent(getActivity(), "ClickGotoAppRank");
			if (selectGroup((ViewGroup) clickedView)) {
				// The returned JSON is not used; only the ranking fragment is opened.
				EstimateService.getFirstLoadCommonJson(CardViewPagerFragment.CardType.NICE_GAME);
				hostActivity.setContentFragment(CommunityAppRankingFragment.newInstance());
			}
			break;
		case R.id.btn_feedback: {
			if (feedbackConfig != null) {
				// The config value picks the action. 96 and 1 read the package query parameter
				// from the subtitle URL. 96 always launches or downloads, while 1 goes through
				// handleLink, which uses LinkHandler when the parameter is absent or empty. 97
				// through 100 open feedback, rating, website and about. Other values do nothing.
				switch (feedbackConfig.getValue()) {
				case 96:
					String customizeContent = feedbackConfig.getTitle();
					String downloadUrl = feedbackConfig.getSubtitle();
					String packageName = "";
					try {
						packageName = Uri.parse(downloadUrl).getQueryParameter("package");
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					launchOrDownload(customizeContent, packageName, downloadUrl);
					break;
				case 97:
					openFeedback();
					break;
				case 98:
					openRate();
					break;
				case 99:
					openWebsite();
					break;
				case 100:
					openAbout();
					break;
				case 1: {
					String content = feedbackConfig.getTitle();
					String url = feedbackConfig.getSubtitle();
					String host = "";
					try {
						host = Uri.parse(feedbackConfig.getSubtitle()).getQueryParameter("package");
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					handleLink(content, url, host);
					break;
				}
				default:
					break;
				}
			}
			else {
				// Without a config, the button starts a feedback conversation instead.
				MobclickAgent.onEvent(getActivity(), "ClickFeedback");
				FeedbackLauncher.startConversation(getActivity());
			}
		}
			break;
		case R.id.btn_search:
			MobclickAgent.onEvent(getActivity(), "ClickSearch");
			((NiceAppContentActivity) getActivity()).openSearch();
			break;
		case R.id.btn_more:
			MobclickAgent.onEvent(getActivity(), "ClickSetting");
			((NiceAppContentActivity) getActivity()).openSetting();
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onColorChanged(final BgColorEvent event) {
		// The pref is written on a worker thread. It is saved even when the view does not exist
		// yet, so onActivityCreated picks it up.
		new Thread() {

			@Override
			public void run() {
				SharedPrefsHelper.getInstance(getActivity()).putInt("CurrentBgColor", event.getColor());
			}

		}.start();

		// navBox is null before createContentView; in that case only the pref is stored.
		if (navBox != null) {
			bgColor = event.getColor();
			ColorDrawable c = new ColorDrawable(bgColor);
			getActivity().getWindow().setBackgroundDrawable(c);
			navBox.setBackgroundColor(bgColor);
			if (rippleView.isRippleAnimationRunning()) {
				tapBackgroundView.setBackgroundColor(bgColor);
			}
		}
	}

	@Subscribe
	public void onCommunitySidebarNotifyChanged(CommunitySidebarNotifyEvent event) {
		noOp(event.isShowNotify());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy.
		EventBus.getBus().register(this);
		// Posted rather than called directly, so it runs after the current message and not during
		// onCreate itself.
		handler.post(new Runnable() {

			@Override
			public void run() {
				startTapLoading();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed tap runnable, so openApp cannot fire after destroy.
		handler.removeCallbacksAndMessages(null);
		EventBus.getBus().unregister(this);
	}

	@Subscribe
	public void onMessageNitifyStatusChanged(MessageCountChangedEvent messageEvent) {
		showMessageCount(messageEvent.count);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The unread count is read from prefs keyed by the user's uid; signed-out users always see
		// none.
		if (user != null) {
			showMessageCount(AppPrefs.getMessagesCount(user.getUid()));
		}
		else {
			showMessageCount(0);
		}
		noOp(AppPrefs.isCommunitySidebarNotify());
	}

	@Subscribe
	public void onUserInfoChanged(ProfileUpdatedEvent profileEvent) {
		refreshUser();
	}

	@Subscribe
	public void onUserLogout(LogoutEvent logoutEvent) {
		// Runs only when signed in. It removes the stored account for the platform the user signed
		// in with, stops sync and clears the saved user. refreshUser then sets the field to null
		// and shows the sign-up state.
		if (user != null) {
			ShareSDK.initSDK(getActivity());
			if (user.getPlatform() == LoginService.SNSPlatform.QQ) {
				Platform qq = ShareSDK.getPlatform(getActivity(), QZone.NAME);
				if (qq != null && qq.isValid()) {
					qq.removeAccount();
				}
			}
			else if (user.getPlatform() == LoginService.SNSPlatform.Weibo) {
				Platform qq = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
				if (qq != null && qq.isValid()) {
					qq.removeAccount();
				}
			}
			SyncService.stop(getActivity());
			UserService.clearUser();
			refreshUser();
		}
	}

	@Subscribe
	public void onUserSignon(UserSignonEvent signonEvent) {
		// The field is set before updateUserInfo, which branches on it.
		user = signonEvent.getUser();
		updateUserInfo(signonEvent.getUser());
		// If community is the current tab, an event is posted so it can react to the sign-on.
		if (communityButton == selectedView) {
			EventBus.getBus().post(new CommunityTabSelectedEvent());
		}

		// A click saved before sign-on is replayed once, then cleared.
		if (pendingClickView != null) {
			pendingClickView.performClick();
			pendingClickView = null;
		}
	}

	private View pendingClickView;

	/**
	 * Called when a signed-out user taps the profile header.
	 */
	public interface LoginRequestListener {
		public void onLoginRequested();
	}
}
