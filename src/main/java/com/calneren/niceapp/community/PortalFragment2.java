/*
 * Runs the portal screen: an expandable list whose groups always stay open, topped by up to four
 * banner tiles ("clovers") in a two-column grid. initData parses the cached portal JSON into
 * portalModel and registers on the event bus. createView builds the list and sizes both sets of
 * clover views from the screen width. loadPortalData fetches fresh JSON, caches it with a request
 * timestamp, then hands the model to the adapter and rebinds the clovers. Visible clover images
 * live in the fragment layout, while their click targets are matching views inside the list
 * header, each wired to a BannerClickListener that picks an action from the banner's actionType.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.activity.AppVideoActivity;
import com.calneren.niceapp.activity.DailyAppsActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppUpEvent;
import com.calneren.niceapp.community.adapter.PortalExpandableAdapter;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.BannerModel;
import com.calneren.niceapp.model.PortalModel;
import com.calneren.niceapp.model.VideoAppModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.network.NetworkUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PortalFragment2 extends AbsCommunityBaseFragment {

    private PortalExpandableAdapter adapter;

    /**
     * Cached model from initData, replaced on each successful fetch; may be null, in which case
     * clover binding does nothing.
     */
    private PortalModel portalModel;
    private AbsListView.OnScrollListener scrollListener;
    private ExpandableListView expandableList;

    private ImageView cloverImage1;
    private ImageView cloverImage2;
    private ImageView cloverImage3;
    private ImageView cloverImage4;

    private View cloverBox1;
    private View cloverBox2;
    private View cloverBox3;
    private View cloverBox4;
    private View boxLine1;
    private View boxLine2;

    /**
     * Click targets in the list header; they take the same layout params as the visible clovers so
     * each tap area sits over its image.
     */
    private ImageView dummyCloverImage1;
    private ImageView dummyCloverImage2;
    private ImageView dummyCloverImage3;
    private ImageView dummyCloverImage4;
    private View dummyBoxLine1;
    private View dummyBoxLine2;


    private int screenWidth;

    /**
     * Weak-keyed set of clover images already wrapped with a video badge; add returning false
     * blocks a second wrap, and entries drop once their views are collected.
     */
    private final Set<ImageView> badgedClovers =
            Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());

    private NiceAppRestfulRequest restfulRequest;

    /**
     * Needs screenWidth set first, which createView does through initScreenWidth before calling
     * this.
     */
    private void setupCloverLayout(View rootView, View dummyRootV) {
        cloverImage1 = (ImageView) rootView.findViewById(R.id.image_clover_1);
        cloverImage2 = (ImageView) rootView.findViewById(R.id.image_clover_2);
        cloverImage3 = (ImageView) rootView.findViewById(R.id.image_clover_3);
        cloverImage4 = (ImageView) rootView.findViewById(R.id.image_clover_4);

        cloverBox1 = rootView.findViewById(R.id.box_clover_1);
        cloverBox2 = rootView.findViewById(R.id.box_clover_2);
        cloverBox3 = rootView.findViewById(R.id.box_clover_3);
        cloverBox4 = rootView.findViewById(R.id.box_clover_4);

        boxLine1 = rootView.findViewById(R.id.box_line_1);
        boxLine2 = rootView.findViewById(R.id.box_line_2);

        dummyCloverImage1 = (ImageView) dummyRootV.findViewById(R.id.dummy_image_clover_1);
        dummyCloverImage2 = (ImageView) dummyRootV.findViewById(R.id.dummy_image_clover_2);
        dummyCloverImage3 = (ImageView) dummyRootV.findViewById(R.id.dummy_image_clover_3);
        dummyCloverImage4 = (ImageView) dummyRootV.findViewById(R.id.dummy_image_clover_4);

        dummyBoxLine1 = dummyRootV.findViewById(R.id.dummy_box_line_1);
        dummyBoxLine2 = dummyRootV.findViewById(R.id.dummy_box_line_2);

        // Width left for the two columns after both side paddings and the single gap between
        // columns.
        int availableWidth = screenWidth -
                getResources().getDimensionPixelSize(R.dimen.clover_left_right_padding) * 2 -
                getResources().getDimensionPixelSize(R.dimen.clover_space);
        // Half the width is one column; availableWidth / 2 is integer division, so an odd width
        // drops a pixel. Example: 1080 screen, 30 padding, 20 gap gives 1000, then 500 / 3 =
        // 166.67.
        float boxWidth = availableWidth / 2 / 3.0f;
        // clover图为2比3的长方形,就留个宽度,高度为宽度的2/3倍,
        float height = boxWidth * 2;

        // Height is two thirds of the column width, so a tile is 3:2 wide; in the example 333.33
        // becomes 333 px.
        int widthPixels = (int) height;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (0, widthPixels);
        lp.weight = 1;
        // Left-column params carry the column gap as a right margin; lp2 for the right column has
        // none.
        lp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.clover_top_margin), getResources().getDimensionPixelOffset(R.dimen.clover_space), 0);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
                (0, widthPixels);
        lp2.weight = 1;
        lp2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.clover_top_margin), 0, 0);


        // Boxes 1 and 3 form the left column, 2 and 4 the right, so each LayoutParams object is
        // shared by two views.
        cloverBox1.setLayoutParams(lp);
        cloverBox2.setLayoutParams(lp2);
        cloverBox3.setLayoutParams(lp);
        cloverBox4.setLayoutParams(lp2);

        dummyCloverImage1.setLayoutParams(lp);
        dummyCloverImage2.setLayoutParams(lp2);
        dummyCloverImage3.setLayoutParams(lp);
        dummyCloverImage4.setLayoutParams(lp2);

        // Separator lines span the tile height plus its top margin, 333 + margin px in the
        // example.
        height += getResources().getDimensionPixelOffset(R.dimen.clover_top_margin);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        boxLine1.setLayoutParams(lpLine);
        boxLine2.setLayoutParams(lpLine);

        dummyBoxLine1.setLayoutParams(lpLine);
        dummyBoxLine2.setLayoutParams(lpLine);

        bindBannerClovers();
    }

    /**
     * No-op until createView has built the adapter; expands every group, which together with the
     * consuming group-click listener keeps all groups open.
     */
    private void expandAllGroups() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
    }

    // 有任何数据的更改都调这个方法
    private void bindBannerClovers() {
        // With no model or no banners, any earlier images and listeners are left as they were.
        if (portalModel == null || portalModel.bannerModels == null) {
            return;
        }
        // Only the first four banners are shown; a list of 2 binds clovers 1 and 2 and leaves 3
        // and 4 untouched.
        int cloverCount = portalModel.bannerModels.size() < 4 ?
                portalModel.bannerModels.size() : 4;
        for (int i = 0; i < cloverCount; i++) {
            BannerModel banner = portalModel.bannerModels.get(i);

            ImageView cloverImageView = null;

            // Only video banners with a non-blank URL get the top-right badge.
            if (banner.actionType == 2 && banner.videoUrl != null && !TextUtils.isEmpty(banner.videoUrl.trim())) {
                if (i == 0) {
                    cloverImageView = cloverImage1;
                } else if (i == 1) {
                    cloverImageView = cloverImage2;
                } else if (i == 2) {
                    cloverImageView = cloverImage3;
                } else if (i == 3) {
                    cloverImageView = cloverImage4;
                }

                // The fragment must be attached to an activity to build views, and the set guard
                // makes the wrap happen once per image.
                if (cloverImageView != null && getActivity() != null && badgedClovers.add(cloverImageView)) {
                    ViewGroup.LayoutParams lp = cloverImageView.getLayoutParams();

                    ViewGroup parent = (ViewGroup) cloverImageView.getParent();

                    FrameLayout frameLayout = new FrameLayout(getActivity());

                    // The image must be its parent's first child, since index 0 is what gets
                    // removed; the frame takes that slot and the image's layout params, then holds
                    // the image under the badge.
                    parent.removeViewAt(0);
                    parent.addView(frameLayout, lp);

                    frameLayout.addView(cloverImageView);

                    ImageView badgeIcon = new ImageView(getActivity());
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.TOP | Gravity.RIGHT;
                    int margin = getResources().getDimensionPixelOffset(R.dimen.clover_video_badge_margin);
                    flp.setMargins(0, margin, margin, 0);

                    badgeIcon.setLayoutParams(flp);
                    badgeIcon.setImageResource(R.drawable.appvideo_icon_badge);

                    frameLayout.addView(badgeIcon);
                }
            }

            // Images load into the visible clovers, while the matching header view gets a listener
            // with a 1-based index used only for analytics.
            String imageUrl = banner.coverUrl;
            if (i == 0) {
                ImageLoader.loadImage(getContext(), imageUrl, cloverImage1,
                        R.drawable.loading_icon, R.drawable.loading_icon);
                dummyCloverImage1.setOnClickListener(new BannerClickListener(banner, 1));
            } else if (i == 1) {
                ImageLoader.loadImage(getContext(), imageUrl, cloverImage2,
                        R.drawable.loading_icon, R.drawable.loading_icon);
                dummyCloverImage2.setOnClickListener(new BannerClickListener(banner, 2));
            } else if (i == 2) {
                ImageLoader.loadImage(getContext(), imageUrl, cloverImage3,
                        R.drawable.loading_icon, R.drawable.loading_icon);
                dummyCloverImage3.setOnClickListener(new BannerClickListener(banner, 3));
            } else if (i == 3) {
                ImageLoader.loadImage(getContext(), imageUrl, cloverImage4,
                        R.drawable.loading_icon, R.drawable.loading_icon);
                dummyCloverImage4.setOnClickListener(new BannerClickListener(banner, 4));
            }
        }
    }

    private void loadPortalData() {
        // The timestamp is written before the request, so a failed fetch also holds off the
        // 15-minute refresh in onResume.
        AppPrefs.setPortalDataReqTime(Calendar.getInstance().getTimeInMillis());
        restfulRequest.listPortalData(2,
                UserService.getUid(),
                2,
                new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject, Response response) {
                        // Raw JSON is cached so initData can show it on the next launch before any
                        // network call.
                        AppPrefs.setPortalData(jsonObject);
                        PortalModel portalModel = PortalModel.parsePortalModel(jsonObject);
                        adapter.setPortalModel(portalModel);
                        adapter.notifyDataSetChanged();
                        // Groups are expanded again because the new model may add groups that
                        // start collapsed.
                        expandAllGroups();
                        // The field is set before bindBannerClovers, which reads it rather than
                        // the local.
                        PortalFragment2.this.portalModel = portalModel;
                        bindBannerClovers();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.error("listPortalData", error);
                    }
                });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so any layout params on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_portal, null);

        // Must run before setupCloverLayout, which sizes the clovers from screenWidth.
        initScreenWidth();

        shadowHeader = rootView.findViewById(R.id.image_shadow_header);

        expandableList = (ExpandableListView) rootView.findViewById(R.id.list);
        expandableList.setHeaderDividersEnabled(false);
        expandableList.setDivider(null);
        expandableList.setDividerHeight(0);
        expandableList.setGroupIndicator(null);
        expandableList.setOnScrollListener(scrollListener);
        expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // This second clover layout is the list header, so it scrolls with the list and takes the
        // clicks.
        View dummyRootV = View.inflate(getActivity(), R.layout.portal_clover_dummy_view, null);
        setupCloverLayout(rootView, dummyRootV);
        // Header and footer are added before setAdapter, which older Android versions require.
        expandableList.addHeaderView(dummyRootV);

        // empty footer view below the last item
        View emptyView = View.inflate(getActivity(), R.layout.empty_view_80_height, null);
        expandableList.addFooterView(emptyView);

        // The adapter gets whatever portalModel holds now, possibly null, and is updated later
        // through setPortalModel.
        adapter = new PortalExpandableAdapter(getActivity(), portalModel, screenWidth);
        expandableList.setAdapter(adapter);
        expandAllGroups();

        return rootView;
    }

    @Override
    protected void initData() {
        portalModel = PortalModel.parsePortalModel(AppPrefs.getPortalData());

        restfulRequest = RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class);

        // Paired with unregister in onDestroy; without that the bus would keep delivering
        // AppUpEvent to a destroyed fragment.
        EventBus.getBus().register(this);
    }

    @Override
    protected void bindListeners(View rootView) {
        // Returning true consumes every group click, so no group can be collapsed by the user.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    protected void loadData() {
        loadPortalData();
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.portal_title);
    }

    @Override
    public void scrollToTop() {
        // Null before createView has run.
        if (expandableList != null) {
            expandableList.setSelection(0);
            // A zero-distance smooth scroll halts any fling still running, which would otherwise
            // carry the list away from the top.
            expandableList.smoothScrollBy(0, 0);
        }
    }

    @Override
    public void reloadData() {

    }

    // clover大小取决于设置的屏幕宽度
    public void initScreenWidth() {
        screenWidth = getDisplayMetrics().widthPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the base class handler; after a 200 ms delay it checks whether cached data has gone
        // stale.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Refreshes only when more than 15 minutes (900000 ms) have passed since the last
                // request; a resume 16 minutes later gives 960000 and fetches, one at 10 minutes
                // does not.
                if (Calendar.getInstance().getTimeInMillis() - AppPrefs.getPortalDataReqTime() > 60 * 1000 * 15) {
                    loadPortalData();
                }

            }
        }, 200);
    }

    /**
     * Otto calls this when an AppUpEvent is posted; the adapter updates its up counts and redraws.
     */
    @Subscribe
    public void updateBravoNumberEvent(AppUpEvent event) {
        if (adapter != null) {
            adapter.updateUpNum(event);
            adapter.notifyDataSetChanged();
        }
    }

    private View shadowHeader;


    /**
     * Each header clover gets its own instance holding the banner it was bound to and its 1-based
     * position.
     */
    class BannerClickListener implements View.OnClickListener {

        BannerModel banner;
        int cloverIndex;

        BannerClickListener(BannerModel banner, int cloverIndex) {
            this.banner = banner;
            this.cloverIndex = cloverIndex;
        }

        /**
         * Copies banner fields into a VideoAppModel and starts AppVideoActivity with it under the
         * "video_app_model" extra.
         */
        private void playVideoFromBanner() {
            MobclickAgent.onEvent(getActivity(), "VideoPlayFromBanner");
            Intent intent = new Intent(getActivity(), AppVideoActivity.class);
            VideoAppModel videoAppModel = new VideoAppModel();
            videoAppModel.videoUrl = banner.videoUrl;
            videoAppModel.iconUrl = banner.iconUrl;
            videoAppModel.isPortrait = banner.videoIsPortrait;

            videoAppModel.articleId = banner.articleId;
            // Banner videos are always sent with article type 0.
            videoAppModel.articleType = 0;

            videoAppModel.packageName = banner.packageName;
            videoAppModel.minSdkVersion = banner.minSdkVersion;
            videoAppModel.title = banner.title;
            // Share text is built as "#app name# title——subtitle。 description share-url".
            videoAppModel.shareContent = "#" + getResources().getString(R.string.app_name) + "# "
                    + banner.title + "——" + banner.subTitle + "。 " + banner.description + " " + banner.videoShareUrl;

            videoAppModel.downloadUrl = banner.downloadUrl;
            intent.putExtra("video_app_model", videoAppModel);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }

        @Override
        public void onClick(View v) {

            // Built on every tap; only the article and topic branches use it.
            DetailDispatcher detailDispatcher = new DetailDispatcher(getActivity());

            int actionType = banner.actionType;
            // actionType picks the action: 1 web page, 2 video or article, 3 topic, 4 daily apps,
            // 5 album; any other value opens nothing but is still counted below.
            if (actionType == 1) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("URL", banner.linkUrl);
                getActivity().startActivity(intent);
            } else if (actionType == 2) {
                // A video banner without a URL falls back to the article detail for its articleId.
                if (banner.videoUrl == null || TextUtils.isEmpty(banner.videoUrl)) {
                    detailDispatcher.openDetail(banner.articleId);
                } else {
                    boolean isWifi = NetworkUtils.isWifiConnected(getActivity());
                    boolean isMobile = false;
                    // If the mobile check throws, the device is treated as not on mobile data.
                    try {
                        isMobile = NetworkUtils.isMobileConnected(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Offline shows a failure toast; Wi-Fi, with or without mobile data, plays at
                    // once; mobile data alone goes through the config flag.
                    if (!isWifi && !isMobile) {
                        ToastUtils.showToast(R.string.request_failure);
                    } else if (!isWifi && isMobile) {
                        // A false flag plays without asking; true shows the mobile-data
                        // confirmation dialog first.
                        boolean videoPlayEnabled = ConfigManager.isVideoPlayEnabled();
                        if (!videoPlayEnabled) {
                            playVideoFromBanner();
                        } else {
                            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
                            dialog.setMessage(R.string.appvideo_network_dialog_message);
                            dialog.setCheckboxState(false);
                            dialog.setCheckboxText(R.string.appvideo_network_dialog_always);
                            dialog.setCancelButtonText(R.string.appvideo_network_dialog_cancel);
                            dialog.setConfirmButtonText(R.string.appvideo_network_dialog_confirm);
                            dialog.setOnCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(getActivity(), "VideoPlayMobileNetworkDialogCancel");
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ticking the checkbox sets the flag to false, so later taps
                                    // on mobile data play without the dialog.
                                    if (dialog.getCheckboxState()) {
                                        ConfigManager.setVideoPlayEnabled(false);
                                        MobclickAgent.onEvent(getActivity(), "VideoPlayMobileNetworkDialogRemember");
                                    } else {
                                        MobclickAgent.onEvent(getActivity(), "VideoPlayMobileNetworkDialogConfirm");
                                    }
                                    playVideoFromBanner();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        playVideoFromBanner();
                    }
                }
            } else if (actionType == 3) {
                // Banners of types 3 and 5 reuse articleId as the topic id and the album id.
                detailDispatcher.openTopicDetail(banner.articleId);
            } else if (actionType == 4) {
                getActivity().startActivity(new Intent(getActivity(), DailyAppsActivity.class));
            } else if (actionType == 5) {
                AlbumHolderModel albumHolderModel = new AlbumHolderModel();
                albumHolderModel.albumImageUrl = banner.albumCoverUrl;
                albumHolderModel.albumTitle = banner.title;
                albumHolderModel.albumId = banner.articleId;
                albumHolderModel.albumDescription = banner.description;
                albumHolderModel.textBgColor = banner.rgb;
                Intent intent = new Intent(getActivity(), AppAlbumActivity.class);
                intent.putExtra("album_holder_model", albumHolderModel);
                getActivity().startActivity(intent);
            }
            //统计
            if(cloverIndex==1) {
                // Counted after whichever action ran, under an event name per clover position,
                // with the banner title as the label.
                MobclickAgent.onEvent(getActivity(), "clover_1_click", banner.title);
            }
            else if(cloverIndex==2) {
                MobclickAgent.onEvent(getActivity(), "clover_2_click", banner.title);
            }
            else if(cloverIndex==3) {
                MobclickAgent.onEvent(getActivity(), "clover_3_click", banner.title);
            }
            else if(cloverIndex==4) {
                MobclickAgent.onEvent(getActivity(), "clover_4_click", banner.title);
            }
        }
    }
}
