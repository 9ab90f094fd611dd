/*
 * Shows a list of app cards in a pull-to-refresh ViewPager, with a strip of rhythm items below it
 * that follows and drives the current page. Cards can come preloaded through the fragment
 * arguments, and are also fetched page by page from a REST endpoint chosen by CardType. Each
 * response goes through dataCallback into showApps, which replaces or appends to both the pager
 * adapter and the rhythm adapter depending on the page counter. Selecting a card animates the
 * background to that app's color, posts the color on the event bus for non-topic lists, updates
 * the header and logs an analytics event. The fields page, loading and hasNext work together to
 * gate paging: fetchApps sets loading and dataCallback clears it.
 */
package com.calneren.niceapp.activity.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.activity.fragment.sidebar.AppFragmentAdapter;
import com.calneren.niceapp.animation.AnimUtil;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.BgColorEvent;
import com.calneren.niceapp.constant.AppConstant.ModuleType;
import com.calneren.niceapp.control.FixedSpeedScroller;
import com.calneren.niceapp.control.RhythmAdapter;
import com.calneren.niceapp.control.RhythmItemListener;
import com.calneren.niceapp.control.RhythmLayout;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.TopicModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.SoundPlayer;
import com.calneren.niceapp.util.StatusBarUtil;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.date.DateUtil;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.network.NetworkUtils;
import com.calneren.niceapp.util.CommonUtils;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own pull-to-refresh listener. Pulling from the end requests the next page, and any
 * other pull reloads page 1.
 */
public class CardViewPagerFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener<ViewPager> {

    /**
     * Selects which endpoint fetchApps calls and which cache dataCallback writes page 1 to. It
     * also picks the analytics page name and decides whether the header shows a title or a date.
     */
    public static enum CardType {
        // 每日推荐
        DAILY_NICE_APP,
        // 专题应用
        TOPIC_APP,
        // 收藏
        USER_FAVORITES,
        // nicegoods
        NICE_GOODS,
        // 有奇测试
        NICE_TEST,
        // 有奇游戏
        NICE_GAME,
        // 应用推广
        APP_PROM
    }

    /**
     * Holds the default until init overwrites it with the CardType stored in the arguments.
     */
    public CardType cardType = CardType.DAILY_NICE_APP;

    /**
     * Host activity, captured in init and used by the click handlers, the sliding-menu calls and
     * the analytics events.
     */
    private Activity activity;

    private View mainView;
    private TextView firstTimeText;
    private TextView secondTimeText;
    private ImageButton toTopButton;
    private Button sideMenuButton;

    private RhythmLayout rhythmLayout;

    private PullToRefreshViewPager pullToRefreshPager;
    private ViewPager viewPager;
    /**
     * Built by showApps on a first-page result and extended in place by later pages.
     */
    private AppFragmentAdapter pagerAdapter;

    /**
     * Reassigned after each non-empty showApps to whatever pagerAdapter.getApps() returns, so it
     * follows the adapter. onCardSelected and the prefetch check both index into it.
     */
    private List<AppModel> appModels;
    private TopicModel topicModel;

    /**
     * Set from the response's has_next flag. Once it is false, onPageSelected stops prefetching.
     */
    private boolean hasNext = true;
    /**
     * 1-based page number sent with each request. It is increased before a next-page fetch, reset
     * to 1 on a pull from the start, and decreased again when a request fails, so the next
     * increment asks for the same page again.
     */
    private int page = 1;

    /**
     * Color of the card last applied. It is the start color of the next background animation and
     * the fallback background when there are no cards to show.
     */
    private int bgColor = Long.decode("0xFFFFFF").intValue();

    /**
     * Set once showApps has displayed a non-empty list. The delayed runnables in onActivityCreated
     * skip showing the argument list once it is true.
     */
    private boolean hasLoaded;
    /**
     * When true, createView swaps the side-menu button's look for a back icon (unless the list is
     * a topic).
     */
    private boolean isForActivity;

    private int currentPosition = 0;

    /**
     * True from the start of fetchApps until dataCallback returns. onRefresh and onPageSelected
     * start no new request while it is set.
     */
    private boolean loading;
    /**
     * Read from the arguments and used to choose the onActivityCreated branch. Only the true
     * branch starts a fetch as soon as the fragment is created.
     */
    private boolean initFetchData;

    private RhythmAdapter rhythmAdapter;
    /**
     * Shown in onActivityCreated and dismissed by the first showApps call, whether or not that
     * call had cards.
     */
    private ProgressHud loadingDialog;

    /**
     * Created in init, with seven clips loaded into slots 0 to 6 by loadRhythmSounds.
     */
    private SoundPlayer rhythmSoundPlayer;

    /**
     * Receives events from the rhythm strip. Selecting an item moves the pager to the same index,
     * which in turn fires pageChangeListener and onCardSelected.
     */
    private RhythmItemListener rhythmItemListener = new RhythmItemListener() {
        @Override
        public void onStartSwipe() {
            Logger.log("CardViewPagerFragment", "on rhythm layout start swipe");
        }

        @Override
        public void onPositionScrolled(int position) {
        }

        @Override
        public void onPositionSelected(final int position) {
            // Posted to the root view, so the page change runs on the UI thread 100 ms later
            // instead of inside the strip's own callback.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            }, 100);
        }
    };

    private Callback<JSONObject> dataCallback = new Callback<JSONObject>() {
        @Override
        public void failure(RetrofitError error) {
            // Undoes the increment made before the request, so page again names the last page
            // requested successfully. It then closes the refresh indicator and allows new fetches.
            Logger.logError("ListApps", error);
            page--;
            pullToRefreshPager.onRefreshComplete();
            loading = false;
        }

        @Override
        public void success(JSONObject jsonObject, Response response) {
            pullToRefreshPager.onRefreshComplete();

            // A missing or zero has_next yields false; any other number yields true.
            hasNext = jsonObject.optInt("has_next") == 0 ? false : true;
            List<AppModel> appModels = AppModel.parseAppModels(jsonObject, getModuleType());

            // Only a non-empty first page is cached, keyed by card type. Topic lists are cached
            // under the topic id, favorites are not cached at all, and later pages are not
            // written.
            if (page == 1 && !appModels.isEmpty()) {
                if (cardType == CardType.DAILY_NICE_APP) {
                    EstimateService.saveFirstLoadAppsJson(jsonObject);
                } else if (cardType == CardType.TOPIC_APP && topicModel != null) {
                    EstimateService.saveTopicAppsJson(jsonObject, topicModel.getId());
                } else if (cardType == CardType.USER_FAVORITES) {
                    // 收藏列表不缓存
                } else if (cardType == CardType.NICE_GOODS) {
                    EstimateService.saveCommonJson(jsonObject, CardType.NICE_GOODS);
                } else if (cardType == CardType.NICE_TEST) {
                    EstimateService.saveCommonJson(jsonObject, CardType.NICE_TEST);
                } else if (cardType == CardType.NICE_GAME) {
                    EstimateService.saveCommonJson(jsonObject, CardType.NICE_GAME);
                } else if (cardType == CardType.APP_PROM) {
                    EstimateService.saveCommonJson(jsonObject, CardType.APP_PROM);
                }
            }
            // Takes the same class-level lock as the delayed runnables in onActivityCreated, so
            // showing the server list and showing the argument list cannot interleave. loading is
            // cleared only after showApps has returned.
            synchronized (CardViewPagerFragment.class) {
                showApps(appModels);
                loading = false;
            }
        }
    };

    /**
     * Builds a NICE_GAME fragment. Like the other factories, it asks for an initial fetch and
     * passes no topic.
     */
    public static CardViewPagerFragment newInstance(ArrayList<AppModel> appModels) {
        return createFragment(appModels, CardType.NICE_GAME, null, true, false);
    }

    public static CardViewPagerFragment newInstance(ArrayList<AppModel> appModels, CardType cardType) {
        return createFragment(appModels, cardType, null, true, false);
    }

    /**
     * Same as the two-argument factory, but marks the fragment as hosted in its own activity,
     * which gives the side-menu button a back icon in createView.
     */
    public static CardViewPagerFragment newInstanceForActivity(ArrayList<AppModel> appModels,
            CardType cardType) {
        return createFragment(appModels, cardType, null, true, true);
    }

    /**
     * Packs every option into the argument bundle that init reads back. A null list is replaced by
     * an empty one, and TopicModel is stored only when it is non-null.
     */
    private static CardViewPagerFragment createFragment(
            ArrayList<AppModel> appModels, CardType cardType, TopicModel topicModel,
            boolean initFetchData, boolean isForActivity) {
        CardViewPagerFragment mainFragment = new CardViewPagerFragment();
        Bundle args = new Bundle();
        if (appModels == null) {
            appModels = new ArrayList<>();
        }
        args.putBoolean("InitFetchData", initFetchData);
        args.putSerializable("AppModels", appModels);
        args.putSerializable("CardType", cardType);
        if (topicModel != null) {
            args.putSerializable("TopicModel", topicModel);
        }
        args.putBoolean("IsForActivity", isForActivity);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflates the timeline layout and looks up the header, buttons, rhythm strip and pager
        // that the other methods work on.
        View v = inflater.inflate(R.layout.fragment_niceapp_timeline, null);
        firstTimeText = (TextView) v.findViewById(R.id.text_time_first);
        secondTimeText = (TextView) v.findViewById(R.id.text_time_second);

        mainView = v.findViewById(R.id.main_view);
        toTopButton = (ImageButton) v.findViewById(R.id.btn_rocket_to_head);
        sideMenuButton = (Button) v.findViewById(R.id.btn_side_menu_or_back);

        rhythmLayout = (RhythmLayout) v.findViewById(R.id.box_rhythm);
        rhythmLayout.setScrollRhythmStartDelayTime(400);

        pullToRefreshPager = (PullToRefreshViewPager) v.findViewById(R.id.pager);
        pullToRefreshPager.setOnRefreshListener(this);

        viewPager = pullToRefreshPager.getRefreshableView();
        // Page changes take 400 ms, the same length as the background color animation in
        // onCardSelected.
        setScrollDuration(viewPager, 400);

        // The strip's height is one item width plus a 10dp top margin. For example, with 60 px
        // items on a 3x density screen the height is 60 + 30 = 90 px, and that value also becomes
        // the pager's bottom margin so the two don't overlap.
        int rhythmHeight = (int) rhythmLayout.getRhythmItemWidth();
        int rhythmTopMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int rhythmTotalHeight = rhythmHeight + rhythmTopMargin;
        rhythmLayout.getLayoutParams().height = rhythmTotalHeight;

        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams)
                pullToRefreshPager.getLayoutParams();
        pagerLayoutParams.bottomMargin = rhythmTotalHeight;

        // Inside the sliding-menu activity, the strip is registered as an ignored view of the
        // sliding menu and the menu's touch mode above is set to 0.
        if (getActivity() instanceof LoginSlidingActivity) {
            ((LoginSlidingActivity) activity).getSlidingMenu().addIgnoredView(rhythmLayout);
            ((LoginSlidingActivity) activity).getSlidingMenu().setTouchModeAbove(0);
        }
        // The topic case is checked before isForActivity, so topic lists get the topic back icon
        // either way. Bounds are set first because setCompoundDrawables uses the drawable's
        // existing bounds, and the text is cleared so only the icon shows.
        if (cardType == CardViewPagerFragment.CardType.TOPIC_APP) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_subject_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sideMenuButton.setCompoundDrawables(drawable, null, null, null);
            sideMenuButton.setText("");
        } else if (isForActivity) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_common_logo_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sideMenuButton.setCompoundDrawables(drawable, null, null, null);
            sideMenuButton.setText("");
        }
        // From KitKat on, the content is padded down by the status bar height so the header starts
        // below the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mainView.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }
        return v;
    }

    @Override
    protected void init() {
        activity = getActivity();
        // Reads back the bundle written by createFragment.
        ArrayList<AppModel> appModels = (ArrayList<AppModel>) getArguments()
                .getSerializable("AppModels");
        // With no preloaded cards, the starting background is the color saved under
        // CurrentBgColor, or the community blue resource when nothing is saved. A stored 0 leaves
        // the field's initial value in place.
        if (appModels == null || appModels.isEmpty()) {
            int defaultBgColor = getResources().getColor(R.color.community_blue_bg);
            int currentBgColor = SharedPrefsHelper.getInstance(getActivity())
                    .getInt("CurrentBgColor", defaultBgColor);
            if (currentBgColor != 0) {
                this.bgColor = currentBgColor;
            }
            appModels = new ArrayList<>();
        }
        this.appModels = appModels;

        // cardType, topicModel and the two flags are taken from the arguments here, after the view
        // has been created.
        cardType = (CardType) getArguments().getSerializable("CardType");
        topicModel = (TopicModel) getArguments().getSerializable("TopicModel");
        initFetchData = getArguments().getBoolean("InitFetchData");
        isForActivity = getArguments().getBoolean("IsForActivity");

        rhythmSoundPlayer = new SoundPlayer(getActivity());
        loadRhythmSounds();
    }

    @Override
    protected void bindListeners(View v) {
        // Connects the strip and the pager both ways: strip selections move the pager, and page
        // selections redraw the strip in onCardSelected.
        rhythmLayout.setRhythmItemListener(rhythmItemListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
            }
        });
        sideMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the sliding-menu activity the button toggles the menu; in any other host it
                // finishes the activity.
                if (getActivity() instanceof LoginSlidingActivity) {
                    ((LoginSlidingActivity) activity).getSlidingMenu().toggle(true);
                } else {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
        // Ignored while a request is running. Otherwise pulling from the end asks for the next
        // page, and any other mode sets page to 1, which makes showApps replace the adapters.
        if (loading) {
            return;
        }
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            page++;
        } else {
            page = 1;
        }
        fetchApps();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the request at once, colors the background from the first preloaded card or from
        // bgColor, and shows a non-cancelable loading dialog. The argument list is shown after 260
        // ms only if no response has been displayed by then.
        if (initFetchData) {
            fetchApps();
            if (appModels != null && appModels.size() > 0) {
                applyBackground(appModels.get(0));
            } else {
                mainView.setBackgroundColor(bgColor);
            }
            loadingDialog = ProgressHud.show(getActivity(), "",
                    R.anim.anim_loading, true, null);
            loadingDialog.setCanceledOnTouchOutside(false);

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (CardViewPagerFragment.class) {
                        if (!hasLoaded) {
                            showApps(CardViewPagerFragment.this.appModels);
                        }
                    }
                }
            }, 260);
        } else {
            // Without an initial fetch, the first preloaded card sets the background. Outside
            // topic lists that color is also posted on the event bus, and the argument list is
            // shown after 460 ms unless something was already displayed.
            if (appModels != null && !appModels.isEmpty()) {
                int defaultBgColor = Color.parseColor(appModels.get(0).getRecommandedBackgroundColor());
                mainView.setBackgroundColor(defaultBgColor);
                if (cardType != CardType.TOPIC_APP) {
                    EventBus.getBus().post(new BgColorEvent(defaultBgColor));
                }
                updateHeader("");
            } else {
                mainView.setBackgroundColor(bgColor);
            }

            loadingDialog = ProgressHud.show(getActivity(), "",
                    R.anim.anim_loading, true, null);
            loadingDialog.setCanceledOnTouchOutside(false);

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (CardViewPagerFragment.class) {
                        if (!hasLoaded) {
                            showApps(CardViewPagerFragment.this.appModels);
                        }
                    }
                }
            }, 460);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from the bus and ends the analytics page that onResume opened, using the
        // same name for each card type.
        EventBus.getBus().unregister(this);

        if (CardType.DAILY_NICE_APP == cardType) {
            MobclickAgent.onPageEnd("DailyApps");
        } else if (CardType.TOPIC_APP == cardType) {
            MobclickAgent.onPageEnd("TopicApps");
        } else if (CardType.USER_FAVORITES == cardType) {
            MobclickAgent.onPageEnd("FavoriteApps");
        } else if (CardType.NICE_GOODS == cardType) {
            MobclickAgent.onPageEnd("NiceGoods");
        } else if (CardType.NICE_TEST == cardType) {
            MobclickAgent.onPageEnd("NiceTest");
        } else if (CardType.NICE_GAME == cardType) {
            MobclickAgent.onPageEnd("NiceGame");
        } else if (CardType.APP_PROM == cardType) {
            MobclickAgent.onPageEnd("AppProm");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the bus and starts an analytics page named after the card type. onPause
        // closes the same name.
        EventBus.getBus().register(this);

        if (CardType.DAILY_NICE_APP == cardType) {
            MobclickAgent.onPageStart("DailyApps");
        } else if (CardType.TOPIC_APP == cardType) {
            MobclickAgent.onPageStart("TopicApps");
        } else if (CardType.USER_FAVORITES == cardType) {
            MobclickAgent.onPageStart("FavoriteApps");
        } else if (CardType.NICE_GOODS == cardType) {
            MobclickAgent.onPageStart("NiceGoods");
        } else if (CardType.NICE_TEST == cardType) {
            MobclickAgent.onPageStart("NiceTest");
        } else if (CardType.NICE_GAME == cardType) {
            MobclickAgent.onPageStart("NiceGame");
        } else if (CardType.APP_PROM == cardType) {
            MobclickAgent.onPageStart("AppProm");
        }
    }

    /**
     * Keeps currentPosition and the screen in step with the selected page, and triggers loading of
     * the next page near the end of the list.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            onCardSelected(position);

            // Prefetches the next page once the selected card is among the last nine. For example,
            // with 20 cards loaded, position 11 or later triggers it (11 > 20 - 10), provided more
            // pages exist and no request is running.
            if (hasNext && position > appModels.size() - 10
                    && !loading) {
                // When offline, page is not incremented, so a later selection can try again.
                if (!NetworkUtils.isOnline(getActivity())) {
                    return;
                }
                page++;
                fetchApps();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Moves the strip and the to-top button to the page, then animates from the previous card's
     * color to this card's color on mainView and, frame by frame, on the window background.
     */
    private void onCardSelected(int position) {
        rhythmLayout.showRhythmAtPosition(position);
        updateToTopButton(position);

        AppModel appModel = appModels.get(position);
        int newBackgroundColor = CommonUtils.parseColor(appModel.getRecommandedBackgroundColor());
        ValueAnimator colorAnim = AnimUtil.createBackgroundColorAnimator(mainView,
                bgColor, newBackgroundColor, 400);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ColorDrawable colorDrawable = new ColorDrawable(value);
                getActivity().getWindow().setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnim.start();

        // bgColor is updated right away rather than when the animation ends, so a quick next swipe
        // animates from this card's color.
        bgColor = newBackgroundColor;
        if (cardType != CardType.TOPIC_APP) {
            EventBus.getBus().post(new BgColorEvent(bgColor));
        }
        updateHeader(appModel.getRecommandedDate());
        trackAppDisplayed(appModel);
    }

    /**
     * Replaces ViewPager's private mScroller through reflection with a FixedSpeedScroller using a
     * mild overshoot, then sets its duration. If the field is missing or cannot be set, the
     * exceptions are swallowed and the pager keeps its default scroller.
     */
    private void setScrollDuration(ViewPager viewPager, int duration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller =
                    new FixedSpeedScroller(viewPager.getContext(), new OvershootInterpolator(0.6f));
            mScroller.set(viewPager, scroller);
            scroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void trackAppDisplayed(AppModel appModel) {
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        map.put("AppName", appModel.getTitle() + "");
        map.put("AppId", "" + appModel.getId());
        MobclickAgent.onEvent(activity, "TrackAppDisplayed", map);
    }

    /**
     * Topic lists show the topic title, and favorites and promotion lists show fixed titles.
     * Daily, goods, test and game lists go to updateDateHeader with the card's date.
     */
    private void updateHeader(String date) {
        if (cardType == CardType.TOPIC_APP && topicModel != null) {
            setHeaderText(
                    topicModel.getTitle(),
                    "", getResources().getDimensionPixelSize(R.dimen.word_date));
        } else if (cardType != CardType.DAILY_NICE_APP
                && cardType != CardType.NICE_GOODS
                && cardType != CardType.NICE_TEST
                && cardType != CardType.NICE_GAME) {
            if (cardType == CardType.USER_FAVORITES) {
                setHeaderText(getString(R.string.my_favorite),
                        "", getResources().getDimensionPixelSize(R.dimen.word_date));
            } else if (cardType == CardType.APP_PROM) {
                setHeaderText(getString(R.string.app_prom_why),
                        "", getResources().getDimensionPixelSize(R.dimen.why_promote));
                // The promotion header becomes clickable and opens a web view with the URL from
                // why_promote_url. Each call replaces the previous listener.
                firstTimeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", getString(R.string.why_promote_url));
                        startActivity(intent);
                    }
                });
            }
        } else {
            updateDateHeader(date);
        }
    }

    private void setHeaderText(String firstLine, String secondLine, int topPadding) {
        // The third argument sets the first line's text size in pixels. Dates use num_date, and
        // titles use word_date or why_promote.
        firstTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topPadding);
        firstTimeText.setText(firstLine);
        secondTimeText.setText(secondLine);
    }

    private void showApps(final List<AppModel> newApps) {
        // A response can arrive after the host is gone or finishing, and nothing is touched in
        // that case.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // An empty result keeps the current cards and only repaints bgColor, leaving hasLoaded
        // false. The loading dialog has already been dismissed above.
        if (newApps == null || newApps.isEmpty()) {
            mainView.setBackgroundColor(bgColor);
            return;
        }

        hasLoaded = true;

        int oldCount = appModels.size();
        // Later pages are appended to the existing adapter. A first-page result, or any result
        // when no adapter exists yet, builds a new adapter and resets currentPosition to 0.
        if (pagerAdapter != null && page > 1) {
            pagerAdapter.addApps(newApps);
            pagerAdapter.notifyDataSetChanged();
        } else {
            currentPosition = 0;
            pagerAdapter = new AppFragmentAdapter(getChildFragmentManager(), newApps);
            viewPager.setAdapter(pagerAdapter);
        }
        this.appModels = pagerAdapter.getApps();

        showRhythmItems(newApps);

        // On a reload, the first card's color, header and tracking are applied directly. On an
        // appended page, a user resting on the old last card is moved on to the first new card:
        // with 20 old cards and the pager at 19, it scrolls to 20.
        if (page <= 1) {
            applyBackground(newApps.get(0));
        } else {
            if (viewPager.getCurrentItem() == oldCount - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    private void updateToTopButton(int position) {
        // The button is visible from the third card (position 2) onward. Positions 0 and 1 fade it
        // out and set it to GONE when the fade ends, and the visibility checks keep the fades from
        // restarting on every selection.
        if (position > 1) {
            if (toTopButton.getVisibility() != View.VISIBLE) {
                toTopButton.setVisibility(View.VISIBLE);
                AnimUtil.fadeIn(toTopButton);
            }
        } else {
            if (toTopButton.getVisibility() == View.VISIBLE) {
                Animator anim = AnimUtil.fadeOut(toTopButton);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        toTopButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        }
    }

    /**
     * Applies a card's color without animation, then repeats the rest of onCardSelected: store the
     * color, post it for non-topic lists, update the header and log the display.
     */
    private void applyBackground(AppModel appModel) {
        int newBackgroundColor = CommonUtils.parseColor(appModel.getRecommandedBackgroundColor());
        mainView.setBackgroundColor(newBackgroundColor);

        bgColor = newBackgroundColor;
        if (cardType != CardType.TOPIC_APP) {
            EventBus.getBus().post(new BgColorEvent(bgColor));
        }
        updateHeader(appModel.getRecommandedDate());
        trackAppDisplayed(appModel);
    }

    /**
     * Cards dated today or yesterday get a fixed title per type. Other dates show the day number
     * on the first line and the month plus weekday below it. If the date does not parse, the
     * header is left unchanged.
     */
    private void updateDateHeader(String recommandedDate) {
        try {
            Date date = DateUtil.convertStringToDate(recommandedDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            // Calendar months are 0-based, so March (MONTH 2) shows as 3, followed by the month
            // character and a line break before the weekday.
            String month = calendar.get(Calendar.MONTH) + 1 + "月" + "\n";
            String weekDay = "";

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            int tempi = calendar.get(Calendar.DAY_OF_WEEK);
            if (tempi == 1) {
                weekDay = getString(R.string.sunday);
            } else if (tempi == 2) {
                weekDay = getString(R.string.monday);
            } else if (tempi == 3) {
                weekDay = getString(R.string.tuesday);
            } else if (tempi == 4) {
                weekDay = getString(R.string.wednesday);
            } else if (tempi == 5) {
                weekDay = getString(R.string.thursday);
            } else if (tempi == 6) {
                weekDay = getString(R.string.friday);
            } else if (tempi == 7) {
                weekDay = getString(R.string.saturday);
            }

            // The three dates are compared as the strings DateUtil produces, not as Date objects.
            String today = DateUtil.getDate();
            String yesterday = DateUtil.getYesterday();
            String modelDate = DateUtil.getDate(date);

            if (today.equals(modelDate)) {
                if (cardType == CardType.NICE_TEST) {
                    setHeaderText(getResources().getString(R.string.today_nice_test),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                } else if (cardType == CardType.NICE_GAME) {
                    setHeaderText(getResources().getString(R.string.today_nice_game),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                } else {
                    setHeaderText(getResources().getString(R.string.today_nice_app),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                }
            } else if (cardType != CardType.NICE_GOODS
                    && yesterday.equals(modelDate)) {
                if (cardType == CardType.NICE_TEST) {
                    setHeaderText(getResources().getString(R.string.yesterday_nice_test),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                } else if (cardType == CardType.NICE_GAME) {
                    setHeaderText(getResources().getString(R.string.yesterday_nice_game),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                } else {
                    setHeaderText(getResources().getString(R.string.yesterday_nice_app),
                            "", getResources().getDimensionPixelSize(R.dimen.word_date));
                }
            } else {
                setHeaderText(day, month + weekDay,
                        getResources().getDimensionPixelSize(R.dimen.num_date));
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Mirrors showApps for the strip. Later pages are appended to the adapter's list. A reload
     * first plays the hide animation at the current position when the strip already has items, and
     * builds the new adapter only when that animation ends.
     */
    private void showRhythmItems(final List<AppModel> newApps) {
        if (rhythmAdapter != null && page > 1) {
            rhythmAdapter.getAppModels().addAll(newApps);
            rhythmAdapter.notifyDataSetChanged();
        } else {
            if (rhythmLayout != null && rhythmLayout.getLayoutWrapper() != null
                    && rhythmLayout.getLayoutWrapper().getChildCount() > 0) {
                Animator anim = rhythmLayout.hideRhythmAtPosition(currentPosition, true);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        createRhythmAdapter(newApps);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            } else {
                createRhythmAdapter(newApps);
            }
        }
    }

    private void createRhythmAdapter(List<AppModel> newApps) {
        // Skipped when getActivity() is null, which can happen by the time the hide animation
        // ends. Item 0 is then highlighted to match the reset pager.
        if (getActivity() != null) {
            rhythmAdapter = new RhythmAdapter(getActivity(), rhythmLayout, newApps);
            rhythmLayout.setRhythmAdapter(rhythmAdapter);
            rhythmLayout.showRhythmAtPosition(0);
        }
    }

    private void loadRhythmSounds() {
        // Loads the seven rhythm clips into slots 0 to 6, in order.
        rhythmSoundPlayer.loadSound(R.raw.rhythm_1, 0);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_2, 1);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_3, 2);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_4, 3);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_5, 4);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_6, 5);
        rhythmSoundPlayer.loadSound(R.raw.rhythm_7, 6);
    }

    //拉取应用
    private void fetchApps() {
        // Marks a request as running before issuing it. Each branch asks for 20 items of the
        // current page and reports to dataCallback, and a new REST adapter and service proxy are
        // built on every call.
        loading = true;
        RestAdapter restAdapter = RestClientFactory.createRestAdapter(getActivity());
        NiceAppRestfulRequest request = restAdapter.create(NiceAppRestfulRequest.class);

        if (cardType == CardType.DAILY_NICE_APP) {
            // 每日推荐应用
            request.listDailyApps(2, page, 20, dataCallback);
        } else if (cardType == CardType.TOPIC_APP && topicModel != null) {
            // 专题应用
            request.listTopicApps(topicModel.getId(), page, 20, dataCallback);
        } else if (cardType == CardType.USER_FAVORITES) {
            // 收藏
            request.listFavs(UserService.getUser().getUid(), 2, page, 20, dataCallback);
        } else if (cardType == CardType.NICE_GOODS) {
            // NiceGoods
            request.listCommonData("nicegoods", 2, page, 20, dataCallback);
        } else if (cardType == CardType.NICE_TEST) {
            // 有奇测试
            request.queryNiceTestApps(2, page, 20, dataCallback);
        } else if (cardType == CardType.NICE_GAME) {
            // 有奇游戏
            request.queryNiceGameApps(page, 20, dataCallback);
        } else if (cardType == CardType.APP_PROM) {
            // 应用推广
            request.queryAppPromoteApps(page, 20, dataCallback);
        }
    }

    /**
     * Tells AppModel.parseAppModels which module the cards belong to. Topic lists are parsed as
     * daily ones, and favorites fall through to UN_KNOWN.
     */
    private ModuleType getModuleType() {
        return (cardType == CardType.DAILY_NICE_APP)
                ? ModuleType.NICE_DAILY
                : (cardType == CardType.TOPIC_APP)
                ? ModuleType.NICE_DAILY
                : (cardType == CardType.NICE_GOODS)
                ? ModuleType.NICE_GOODS
                : (cardType == CardType.NICE_TEST)
                ? ModuleType.NICE_TEST
                : (cardType == CardType.NICE_GAME)
                ? ModuleType.NICE_GAME
                : (cardType == CardType.APP_PROM)
                ? ModuleType.APP_PROM
                : ModuleType.UN_KNOWN;
    }
}
