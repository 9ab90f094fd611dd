/*
 * Shows one app card inside a card pager, filled from the AppModel passed in its arguments.
 * initData reads that model and the touch settings, onCreateContentView fills the views and sizes
 * the cover, and bindListeners attaches the touch and click listeners to the root view. The touch
 * listener decides whether a tap was really a drag, and the click listener reads that flag before
 * it logs analytics and opens a detail screen. Both the detail screen and the event names come
 * from the cardType of the parent CardViewPagerFragment. The detail screen can return a new bravo
 * count, which updates the model and the counter view.
 */
package com.calneren.niceapp.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.NiceGameDetailActivity;
import com.calneren.niceapp.activity.NiceGoodsDetailActivity;
import com.calneren.niceapp.activity.NiceTestDetailActivity;
import com.calneren.niceapp.control.HtmlTextView;
import com.calneren.niceapp.control.TextLinkMovement;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.LinkHandler;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * One card page in the card pager. Its detail target and analytics event names depend on the
 * cardType of the CardViewPagerFragment that holds it, not on the model.
 */
public class CardFragment extends BaseFragment {

    /**
     * Set in initData from the "AppModel" argument and read by every view, log and intent below;
     * onActivityResult changes its upNum in place.
     */
    protected AppModel appModel;

    protected ImageView bottomEdgeImage;

    protected ImageView coverImage;

    protected TextView titleView;

    protected TextView subtitleView;

    protected TextView bravosView;

    protected TextView recommendLevelView;

    protected HtmlTextView digestView;

    protected RelativeLayout box;

    /**
     * Distance in pixels a finger may move between down and up and still count as a tap; read from
     * ViewConfiguration in initData.
     */
    private int touchSlop;
    /**
     * Written by touchListener on each down and up and read by clickListener, so a drag that ends
     * on the card does not open the detail screen.
     */
    protected boolean clickSuppressed;
    /**
     * Reused for every gesture; only its coordinates are overwritten on ACTION_DOWN.
     */
    private Point downPoint = new Point();

    private LinkHandler linkHandler;

    /**
     * The model goes in under the "AppModel" key, which initData reads back, so it must be
     * Serializable and both keys must stay the same.
     */
    public static CardFragment newInstance(AppModel appModel) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putSerializable("AppModel", appModel);
        fragment.setArguments(args);
        return fragment;
    }

    /** The type of the card pager that holds this card. */
    private CardViewPagerFragment.CardType cardType() {
        // Assumes the parent fragment is a CardViewPagerFragment; any other parent fails the cast,
        // and a card with no parent fails with a null reference.
        return ((CardViewPagerFragment) getParentFragment()).cardType;
    }

    /**
     * Handles taps on links in the digest text; the result from linkHandler only picks which
     * analytics event is logged.
     */
    private TextLinkMovement.LinkClickListener linkClickListener = new TextLinkMovement.LinkClickListener() {
        @Override
        public boolean onLinkClick(TextView textView, ClickableSpan span) {
            if (span instanceof URLSpan) {

                String url = ((URLSpan) span).getURL();

                LinkHandler.RedirectResult result = linkHandler.handleLink(url);
                // Web-view links and detail links log different events, and each has its own name
                // for goods cards.
                if (result == LinkHandler.RedirectResult.GOTO_WEB_VIEW) {
                    if (cardType() == CardViewPagerFragment.CardType.NICE_GOODS) {
                        logEvent("NiceGoodsCardClickLink");
                    } else {
                        logEvent("CardClickLink");
                    }
                } else {
                    // Results other than the two detail cases log nothing.
                    switch (result) {
                        case GOTO_DAILY_DETAIL:
                            if (cardType() == CardViewPagerFragment.CardType.NICE_GOODS) {
                                logEvent("ClickGotoDetailFromNiceGoodsCard");
                            } else {
                                logEvent("ClickGotoDetailFromCard");
                            }
                            break;
                        case GOTO_COMMUNITY_DETAIL:
                            if (cardType() == CardViewPagerFragment.CardType.NICE_GOODS) {
                                logEvent("ClickGotoCommunityDetailFromNiceGoodsCard");
                            } else {
                                logEvent("ClickGotoCommunityDetailFromCard");
                            }
                            break;
                    }
                }

                // True marks URL spans as handled, and false passes any other span type back to
                // TextLinkMovement.
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Every event carries the article title and its numeric id as a string, for example id 42
     * becomes "42".
     */
    private void logEvent(String eventId) {
        Map<String, String> tmpMapObj = new HashMap<>();
        tmpMapObj.put("ArticleName", appModel.getTitle());
        tmpMapObj.put("ArticleId", appModel.getId() + "");
        MobclickAgent.onEvent(getActivity(), eventId, tmpMapObj);
    }

    /**
     * Either axis alone can count as movement: with a slop of 16, a down at (100,100) and an up at
     * (110,120) move 20 on y, so the gesture counts as moved.
     */
    private boolean isMoved(Point start, Point end) {
        if (Math.abs(start.x - end.x) > touchSlop || Math.abs(start.y - end.y) > touchSlop)
            return true;
        else
            return false;
    }

    /**
     * Only records the gesture and never consumes it, so the view's own click handling still runs
     * after ACTION_UP and can read the fresh clickSuppressed value.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on each down so a drag that was suppressed earlier cannot block the
                    // next tap.
                    clickSuppressed = false;
                    downPoint.set((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    Point upPoint = new Point((int) event.getX(), (int) event.getY());
                    clickSuppressed = isMoved(downPoint, upPoint);
                    break;
            }

            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A drag past touchSlop ends here with no log and no navigation.
            if (!clickSuppressed) {
                // Logged on every accepted tap, followed by one event that depends on the card
                // type; an unmatched type goes only to the local log.
                logEvent("ClickGotoDetail");

                if (cardType() == CardViewPagerFragment.CardType.DAILY_NICE_APP) {
                    logEvent("ClickGotoDetailFromDaily");
                } else if (cardType() == CardViewPagerFragment.CardType.TOPIC_APP) {
                    logEvent("ClickGotoDetailFromTopic");
                } else if (cardType() == CardViewPagerFragment.CardType.USER_FAVORITES) {
                    logEvent("ClickGotoDetailFromFav");
                } else if (cardType() == CardViewPagerFragment.CardType.NICE_GOODS) {
                    logEvent("ClickGotoNiceGoodsDetail");
                } else if (cardType() == CardViewPagerFragment.CardType.NICE_TEST) {
                    logEvent("ClickGotoNiceTestDetail");
                } else if (cardType() == CardViewPagerFragment.CardType.NICE_GAME) {
                    logEvent("ClickGotoNiceGameDetail");
                }else {
                    Logger.print("ClickGotoDetailFromUnknown");
                }

                // App, topic, favourites and any other types open the app detail screen; only
                // goods, test and game cards get their own screens.
                Class<?> class_detail = NiceAppDetailActivity.class;
                if (cardType() == CardViewPagerFragment.CardType.NICE_GOODS) {
                    class_detail = NiceGoodsDetailActivity.class;
                } else if (cardType() == CardViewPagerFragment.CardType.NICE_TEST) {
                    class_detail = NiceTestDetailActivity.class;
                }else if (cardType() == CardViewPagerFragment.CardType.NICE_GAME) {
                    class_detail = NiceGameDetailActivity.class;
                }

                Intent intent = new Intent(getActivity(), class_detail);
                intent.putExtra("AppModel", appModel);
                // Request code 100 is the value onActivityResult checks for to pick up the bravo
                // count.
                startActivityForResult(intent, 100);
            }

        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Reads appModel, so initData must already have set it.
        View view = inflater.inflate(R.layout.fragment_card, null);

        box = (RelativeLayout) view.findViewById(R.id.box_card);

        bottomEdgeImage = (ImageView) view.findViewById(R.id.image_bottom_edge);
        coverImage = (ImageView) view.findViewById(R.id.image_cover);

        titleView = (TextView) view.findViewById(R.id.text_title);
        subtitleView = (TextView) view.findViewById(R.id.text_subtitle);

        digestView = (HtmlTextView) view.findViewById(R.id.text_digest);

        bravosView = (TextView) view.findViewById(R.id.text_bravos);
        recommendLevelView = (TextView) view.findViewById(R.id.text_recommend_level);

        // 标题
        titleView.setText(appModel.getTitle());
        // 副标题
        subtitleView.setText(appModel.getSubTitle());

        // A cover comment's text takes the place of the model's digest when one exists.
        String content;
        CommentModel commentModel = appModel.getCoverCommentModel();
        if (commentModel == null) {
            content = appModel.getDigest();
        } else {
            content = commentModel.getContent();
        }

        // 摘要
        digestView.setTextViewHtml(content);
        // Sends taps on links in the digest to linkClickListener.
        digestView.setMovementMethod(new TextLinkMovement(linkClickListener));

        // Bravo数
        bravosView.setText(appModel.getUpNum() + "");

        // 推荐级别
        String level = appModel.getRecommendLevel();
        // A null or empty level hides the badge so that it takes no space.
        if (!TextUtils.isEmpty(level)) {
            recommendLevelView.setText(level);
            recommendLevelView.setVisibility(View.VISIBLE);
        } else {
            recommendLevelView.setVisibility(View.GONE);
        }

        // Must run after coverImage is found above, because it changes that view's layout params.
        adjustCoverSize();

        return view;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        appModel = (AppModel) args.getSerializable("AppModel");
        // The slop is scaled to the screen density, so isMoved compares raw pixel distances.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        linkHandler = new LinkHandler(getActivity());
    }

    @Override
    protected void bindListeners(View view) {
        // Both listeners go on the root view, so a touch anywhere on the card follows the
        // tap-or-drag rule.
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(clickListener);
    }

    protected void adjustCoverSize() {
        // Keeps a 320:180 ratio across the screen width minus both margins. For example, a width
        // of 1080 and a margin of 24 give sz 1032 and a height of 1032 / 320 * 180 = 580.5, cut to
        // 580.
        int szWidth = getDisplayMetrics().widthPixels;
        int margin = getResources().getDimensionPixelSize(R.dimen.card_margin);
        int sz = szWidth - margin * 2;
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        Float f = (float) sz / 320 * 180;
        lp.height = f.intValue();
        lp.width = sz;
        // Null or empty URLs skip loading, so the cover stays as the layout sets it.
        if (appModel.getCoverImageUrl() != null && !appModel.getCoverImageUrl().equals("")) {
            ImageLoader.loadImage(getContext(), appModel.getCoverImageUrl(), coverImage, R.drawable.detail_icon_default, R.drawable.detail_icon_default);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the detail screen started in clickListener are handled.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The current count is the default, so a missing extra counts as no change and
                // leaves the model alone.
                int upNum = data.getIntExtra("UpNum", appModel.getUpNum());
                if (upNum != appModel.getUpNum()) {
                    appModel.setUpNum(upNum);
                    bravosView.setText("  " + upNum);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the cover bitmap when the fragment is destroyed.
        coverImage.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the cover bitmap when the view is torn down, before the fragment itself is
        // destroyed.
        coverImage.setImageBitmap(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, so each pause closes exactly one page
        // visit.
        MobclickAgent.onPageEnd("CardFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CardFragment");
    }
}
