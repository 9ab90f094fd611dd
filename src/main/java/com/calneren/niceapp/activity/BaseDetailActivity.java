/*
 * Shows one app article on a detail screen: a header with title, digest, icon and action buttons,
 * then an expandable list whose groups (content, same apps, up users, comments) live in the
 * parallel lists groupTypes and groupItems that DetailAdapter is handed. Setup runs initData,
 * initViews and setupListeners in that order, because each one reads fields the one before it
 * fills. Votes, favourites, comment paging, edits and deletes go through signed Retrofit callbacks
 * that update the models and views and set dataChanged, which finish() turns into a result intent.
 * Scrolling and touches drive three things: the header-to-toolbar button swap, the sliding
 * toolbar, and a floating tap button that polls another app and opens it.
 */
package com.calneren.niceapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.ContextMenuDialog;
import com.calneren.niceapp.activity.fragment.DownloadDialog;
import com.calneren.niceapp.activity.fragment.GuidePopupWindow;
import com.calneren.niceapp.activity.fragment.sidebar.DetailAdapter;
import com.calneren.niceapp.animation.AnimUtil;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppUpEvent;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.community.activity.AppFilterActivity;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.activity.PublishAppActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.control.RippleBackground;
import com.calneren.niceapp.control.TextLinkMovement;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.EstimateModel;
import com.calneren.niceapp.model.ShortAppModel;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.model.UserTrackModel;
import com.calneren.niceapp.model.VideoAppModel;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.TapAppService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.ui.ActionDialog;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.userinfo.activity.UpUsersActivity;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.BitmapUtils;
import com.calneren.niceapp.util.ClickThrottle;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.DownloadHelper;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.niceapp.lib.tagview.Tag;
import com.niceapp.lib.tagview.TagListView;
import com.niceapp.lib.tagview.TagView;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.network.NetworkUtils;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.garvinex.suite.utils.storage.StorageUtils;
import com.garvinex.suite.utils.ui.PullToZoomExpandableListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses can swap the header layout, force the download state, and turn off the download or
 * favourite buttons through the protected hooks. Both scroll callbacks come from the list, which
 * registers this activity in setupListeners, and the AppListView methods called throughout are
 * supplied by subclasses.
 */
public abstract class BaseDetailActivity extends BaseSwipeActivity
        implements AbsListView.OnScrollListener, AppListView {
    /**
     * Tap button states. The low nibble holds the two resting states and the high nibble the three
     * moving or busy ones, so the mask's touch listener can test tapState & 0xf0 to block touches.
     * TAP_TO_REFRESH is the shown button at translation 0, and TAP_TO_OPEN is the button pushed
     * down by tapButtonSize.
     */
    private static final int STATE_TAP_TO_REFRESH = 0x01;
    private static final int STATE_TAP_TO_OPEN = 0x02;
    /**
     * The two moving states are held while a slide runs: sliding out of TAP_TO_REFRESH passes
     * through ANIM_TO_OPEN, and any other start passes through ANIM_TO_REFRESH, until the end
     * listener settles the matching resting state.
     */
    private static final int STATE_ANIM_TO_REFRESH = 0x10;
    private static final int STATE_ANIM_TO_OPEN = 0x20;
    /**
     * Held from the start of the loading fade-in until the fade-out ends and sets TAP_TO_REFRESH.
     * slideTapButton ignores every call made in this state.
     */
    private static final int STATE_LOADING = 0x40;

    /**
     * Static, so the guard is shared by every detail screen in the process. isRequesting stays
     * true until a vote or favourite response arrives, while canRequest goes false in lockRequest
     * and comes back 500 ms later. Example: if the first favourite answers within 200 ms and the
     * user taps again at 200 ms, canRequest is still false and the frequent-requests toast shows.
     */
    private static boolean isRequesting = false;
    private static boolean canRequest = true;

    protected NiceAppRestfulRequest restfulRequest;
    protected BaseAppModel appModel;
    protected UserModel user;
    /**
     * groupTypes and groupItems are index-aligned: groupItems.get(i) holds the rows of group
     * groupTypes.get(i), so every insert or remove touches both lists at the same index. The
     * adapter is handed these lists, and each change here is followed by notifyDataSetChanged.
     */
    protected ArrayList<DetailModel.DetailGroupType> groupTypes = new ArrayList<>();
    protected ArrayList<ArrayList<DetailModel>> groupItems = new ArrayList<>();
    protected DetailAdapter adapter;
    /**
     * Set by every successful vote, favourite response, new comment, comment deletion, edit or
     * delete. finish() builds a result intent only when it is true.
     */
    protected boolean dataChanged;
    protected Executor executor = Executors.newSingleThreadExecutor();

    private LinkHandler linkHandler;
    private DetailDispatcher detailDispatcher;
    /**
     * Flat row index at which the sliding toolbar opens or closes. initData sets it to half the
     * content rows, rounded up. onScroll leaves the toolbar alone while the value is not above 0.
     */
    private int middleGroupIndex = -1;
    /**
     * Last row index seen by onScroll, so that the toolbar toggles only when the boundary is
     * crossed, not on every scroll event.
     */
    private int lastScrollIndex;
    /**
     * Becomes true as soon as a scroll leaves the list end. Reaching the end again uses it up to
     * slide the tap button in once, and dispatchTouchEvent slides the button only while it is set.
     */
    private boolean scrollPending = false;
    private EstimateModel estimate;
    private UserTrackModel userTrack;
    /**
     * Copies of the user's track, set by refreshVoteState. A tap on a vote the user has already
     * cast is ignored by the vote listener.
     */
    private boolean isUpped;
    private boolean isDownVoted;
    /**
     * Favourite state at the moment the track was read. setResultIntent compares it with the
     * current flag to fill IsFavStatusChanged.
     */
    private boolean initialFavored;

    private GuidePopupWindow guidePopup;
    /**
     * The view whose click needed a signed-in user. onUserSignedOn clicks it again after sign-on
     * and then clears it, so the action resumes without a second tap.
     */
    private View pendingClickView;
    /**
     * Position passed in by the caller and returned unchanged in the result, so the caller can
     * find its row. It is -1 when the extra is absent.
     */
    private int modelPosition;
    /**
     * Paging cursor: the id of the last loaded comment, or -1 before any page. Together with
     * commentPage == 1 it marks the first fetch, which replaces the comments that came with the
     * model.
     */
    private int lastCommentId = -1;
    private int commentPage = 0;
    /**
     * appDeleted and edited choose between the Del and Edit extras in setResultIntent, with Del
     * taking precedence.
     */
    private boolean appDeleted;
    /**
     * Set from the FromPush extra. finish() then starts the content activity so that closing this
     * screen still lands the user inside the app.
     */
    private boolean fromPush;
    private boolean edited;

    /**
     * One-shot requests from the launching intent. The first non-empty comment page scrolls to the
     * matching group and clears the flag.
     */
    private boolean scrollToUpUsers;
    private boolean scrollToComment;
    /**
     * The comment row that opened the comment detail screen. A result for request 30 is applied
     * only when its comment id matches this row's comment.
     */
    private DetailModel selectedDetail;
    /**
     * Cleared by disableFavButtons and disableDownloadButtons so that animateActionArea leaves
     * those buttons hidden. showDownloadAnimation also decides whether the options menu gets the
     * download item.
     */
    private boolean showFavAnimation = true;
    private boolean showDownloadAnimation = true;
    private boolean installed;
    /**
     * True when the last adapter row is on screen. onScrollStateChanged uses it to load the next
     * comment page when scrolling stops there.
     */
    private boolean atListEnd = false;
    /**
     * Taken from the has_next field of the latest comment page. Once it is false, automatic
     * loading at the list end stops.
     */
    private boolean hasMoreComments = true;
    /**
     * Guards digg clicks per view: the view is marked before a request and unmarked when the
     * request answers, with a 500 ms delay set in initData.
     */
    private ClickThrottle clickThrottle;

    private MenuItem downloadMenuItem;
    private TextView upCountText;
    private ImageButton favButton;
    private TextView favText;
    private ImageButton shareButton;
    private TextView shareText;
    private ImageButton downloadButton;
    private TextView downloadText;
    private View actionArea;
    private ImageButton backButton;
    private ImageButton favTopButton;
    private ImageButton shareTopButton;
    private ImageButton downloadTopButton;
    private ImageView identityBadge;
    private View showMoreView;
    private View footerContent;
    private ViewGroup footerContainer;
    private PullToZoomExpandableListView listView;
    private TextView loadingText;
    private ProgressBar loadingBar;
    private SlidingMenu slidingMenu;
    /**
     * Window y of the back button's centre. It is measured on the first scroll state change,
     * because views have no window position yet in onCreate, and it stays 0 until then.
     */
    private int toolbarCenterY;
    private ImageView upButton;
    private ImageView downVoteButton;
    private TextView alertText;
    private TextView titleText;
    private TextView digestText;
    private TextView subTitleText;
    private ImageView iconImage;
    private TagListView tagList;
    private ImageView authorAvatar;
    private TextView bravosText;
    private View authorBox;
    private View toolbarDownloadView;
    private TextView toolbarDownloadText;
    private ImageView toolbarDownloadIcon;
    private TextView toolbarCommentText;
    private ImageView deleteButton;
    private ImageView editButton;
    private ProgressHud progressDialog;
    private DownloadDialog downloadDialog;
    /**
     * Map from store name to URL, taken from the model. When it is empty the download buttons are
     * hidden, and every animation and menu check skips them. playVideo reads its Direct entry.
     */
    private HashMap<String, String> downloadUrls;

    private View detailTapLayout;
    private View detailTapButton;
    private View tapMask;
    private RippleBackground tapRipple;
    /**
     * Distance the tap button moves between hidden and shown, read from a dimension resource.
     */
    private float tapButtonSize;

    private float lastTouchY;
    /**
     * Platform touch slop. Finger moves shorter than this do not slide the tap button.
     */
    private float touchSlop;
    private int tapState;
    /**
     * Progress of a tap load: 0 while the mask fades in, 1 once the fade has ended, 2 when the
     * 2500 ms timeout passed with no app yet, and 3 when the poll failed. The poll callbacks, the
     * fade listener and tapTimeoutTask each read it to decide which of them opens the app or
     * undoes the loading.
     */
    private int tapPollState;
    /**
     * Set once a polled app has been stored in appModel and its settle delay has passed.
     */
    private boolean tapResultReady;

    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;

    private IWXAPI wxApi;

    /**
     * updateDialog and apkUrl are read by updateDialogListener, which downloads apkUrl under
     * apkFileName.
     */
    ActionDialog updateDialog;
    String apkUrl;
    SparseArray viewCache;

    // runs when the tap loading time is up: open the polled app if it is ready
    private Runnable tapTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // A result that is already stored opens at once. tapPollState 3 means the poll failed,
            // so the loading is undone. Otherwise state 2 tells onAppLoaded to open the app as
            // soon as it arrives.
            if (tapResultReady) {
                openDetailActivity(appModel);
            } else if (tapPollState == 3) {
                animateTapLoading(false);
            } else {
                tapPollState = 2;
            }
        }
    };

    /**
     * Shared by the header, top and toolbar download views. The installed flag decides between
     * launching the app and downloading it.
     */
    private View.OnClickListener detailActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openOrDownloadApp(false);
        }
    };

    /**
     * Shared by the header and top share buttons and the share label, all with fromToolbar false.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareText(false);
        }
    };

    /**
     * Handles both vote kinds: the up button and its count share one path, and the leaf button
     * (yibanban) takes the other. The view is saved first so that a login started here can replay
     * the click.
     */
    private View.OnClickListener upVoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pendingClickView = view;
            // Any tap on the up button or its count retires the one-time guide, whether or not the
            // vote goes through.
            if ((view.getId() == R.id.meiyixia || view.getId() == R.id.mei_num) && guidePopup != null) {
                if (guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }
                AppPrefs.markGuideMeiyixiaShown();
            }
            // Order of checks: a signed-out user gets the login dialog; a request still in flight,
            // or one locked less than 500 ms ago, gets a toast; a repeat of a vote already cast
            // does nothing.
            if (user == null) {
                LoginService.showLoginDialog(getActivity(), ConfigManager.getSignonCommentHint(), loginListener);
            } else if (isRequesting) {
                ToastUtils.showToast(R.string.requesting);
            } else if ((view.getId() != R.id.meiyixia && view.getId() != R.id.mei_num || !isUpped)
                    && (view.getId() != R.id.yibanban || !isDownVoted)) {
                if (!canRequest) {
                    ToastUtils.showToast(R.string.frequent_requests);
                } else {
                    // Fresh signing parameters are built from the user id for each request, and
                    // their three parts go to the call together with the app id.
                    TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
                    if (view.getId() != R.id.meiyixia && view.getId() != R.id.mei_num) {
                        if (view.getId() == R.id.yibanban) {
                            onEdit();
                            lockRequest();
                            loadSoApp(appModel.getId(), signParams.getTimeInMillis(), signParams.getCount(),
                                    signParams.getText(), new Callback<JSONObject>() {
                                @Override
                                public void failure(RetrofitError error) {
                                    Logger.d("soSoApp failure:" + error.getMessage());
                                    ToastUtils.showToast(R.string.failure);
                                    unlockRequest();
                                }

                                @Override
                                public void success(JSONObject jsonObject, Response response) {
                                    Logger.i("soSoApp success");
                                    Logger.i(jsonObject.toString());
                                    // Community articles parse the estimate from the response
                                    // alone, while other articles also pass the up_users_detail
                                    // array.
                                    if (getActivity() instanceof CommunityDetailActivity) {
                                        estimate = EstimateModel.parseEstimateModel(jsonObject);
                                    } else {
                                        estimate = EstimateModel.parseEstimateModel(jsonObject,
                                                jsonObject.optJSONArray("up_users_detail"));
                                    }
                                    // The estimate gets this app's id before it is stored, and the
                                    // model gets the new up count from it.
                                    estimate.setAppId(appModel.getId());
                                    appModel.setUpTimes(estimate.getUpNum());
                                    // Adding the id to the track makes refreshVoteState show the
                                    // vote as cast, and refreshUpUsers rebuilds the users group
                                    // from the new estimate.
                                    userTrack.addDownId(appModel.getId());
                                    refreshVoteState();
                                    refreshUpUsers();
                                    deleteEstimate(estimate);
                                    unlockRequest();
                                    dataChanged = true;
                                }
                            });
                        }
                    } else {
                        onDelete();
                        lockRequest();
                        loadBravoApp(appModel.getId(), signParams.getTimeInMillis(), signParams.getCount(),
                                signParams.getText(), new Callback<JSONObject>() {
                            @Override
                            public void failure(RetrofitError error) {
                                Logger.d("bravoApp failure:" + error.getMessage());
                                ToastUtils.showToast(R.string.failure);
                                unlockRequest();
                            }

                            @Override
                            public void success(JSONObject jsonObject, Response response) {
                                Logger.i("bravoApp success");
                                Logger.i(jsonObject.toString());
                                if (getActivity() instanceof CommunityDetailActivity) {
                                    estimate = EstimateModel.parseEstimateModel(jsonObject);
                                } else {
                                    estimate = EstimateModel.parseEstimateModel(jsonObject,
                                            jsonObject.optJSONArray("up_users_detail"));
                                }
                                estimate.setAppId(appModel.getId());
                                appModel.setUpTimes(estimate.getUpNum());
                                userTrack.addUpId(appModel.getId());
                                refreshVoteState();
                                refreshUpUsers();
                                updateEstimate(estimate);
                                unlockRequest();
                                // Only the up path broadcasts AppUpEvent with the new count; the
                                // leaf path does not.
                                EventBus.getBus().post(new AppUpEvent(appModel.getId(), estimate.getUpNum()));
                                dataChanged = true;
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Toggles the favourite on the server. The new state comes from the response's fav_status, not
     * from flipping the local flag.
     */
    private View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pendingClickView = view;
            if (user == null) {
                LoginService.showLoginDialog(getActivity(), ConfigManager.getSignonFavorHint(), loginListener);
            } else if (isRequesting) {
                ToastUtils.showToast(R.string.requesting);
            } else if (!canRequest) {
                ToastUtils.showToast(R.string.frequent_requests);
            } else {
                lockRequest();
                if (appModel.isFavored()) {
                    onFilter();
                } else {
                    onSort();
                }
                TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
                loadCommonApp(appModel.getId(), signParams.getTimeInMillis(), signParams.getCount(),
                        signParams.getText(), new Callback<JSONObject>() {
                    @Override
                    public void failure(RetrofitError error) {
                        Logger.d("favApp failure");
                        ToastUtils.showToast(R.string.failure);
                        unlockRequest();
                    }

                    @Override
                    public void success(JSONObject jsonObject, Response response) {
                        Logger.i("favApp success");
                        Logger.i(jsonObject.toString());
                        // The lock is released before the status is read. A fav_status other than
                        // 0 or 1 leaves the model as it was but still sets dataChanged.
                        unlockRequest();
                        int favStatus = jsonObject.optInt("fav_status");
                        if (favStatus == 1) {
                            appModel.setFavored(true);
                            setFavStyle(true);
                            reloadData();
                        } else if (favStatus == 0) {
                            appModel.setFavored(false);
                            setFavStyle(false);
                            showEmptyView();
                        }
                        dataChanged = true;
                    }
                });
            }
        }
    };

    /**
     * The loading bar doubles as the in-flight flag. While it is visible, further taps and
     * automatic loads are ignored, and both callbacks of loadComments hide it again.
     */
    private View.OnClickListener showMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                loadingBar.setVisibility(View.VISIBLE);
                loadComments(false);
            }
        }
    };

    /**
     * Only URLSpan links are handled. Those report handled even when LinkHandler returns NOTHING,
     * while any other span returns false.
     */
    private TextLinkMovement.LinkClickListener linkClickListener = new TextLinkMovement.LinkClickListener() {
        @Override
        public boolean onLinkClick(TextView view, ClickableSpan span) {
            boolean handled;
            if (span instanceof URLSpan) {
                String url = ((URLSpan) span).getURL();
                LinkHandler.RedirectResult result = linkHandler.handleLink(url);
                if (result == LinkHandler.RedirectResult.GOTO_WEB_VIEW) {
                    openUrl(url);
                } else if (result != LinkHandler.RedirectResult.NOTHING) {
                    handleRedirect(result);
                }
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }
    };

    String apkFileName = "";

    /**
     * Starts a download of apkUrl saved as apkFileName. If enqueueing throws, it falls back to an
     * ACTION_VIEW intent for the same URL, and any error there is only printed. All three
     * callbacks dismiss the dialog.
     */
    ActionDialog.ActionListener updateDialogListener = new ActionDialog.ActionListener() {
        @Override
        public void onConfirm() {
            try {
                DownloadHelper.enqueueUpdateDownload(apkUrl, apkFileName);
                Toast.makeText(getActivity(), R.string.update_start_downloading, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(apkUrl));
                    getActivity().startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            updateDialog.dismiss();
        }

        @Override
        public void onCancel() {
            updateDialog.dismiss();
        }

        @Override
        public void onDismiss() {
            updateDialog.dismiss();
        }
    };

    /**
     * Login goes through Weibo SSO. The SSO result comes back in onActivityResult, which forwards
     * it to ssoHandler, and a valid token ends in signupWithWeibo.
     */
    private LoginService.LoginCallback loginListener = new LoginService.LoginCallback() {
        @Override
        public void onLogin() {
            LoginService.showLoading(getActivity());
            ssoHandler.authorize(new WeiboAuthListener());
        }
    };

    /**
     * initData must run before initViews, which reads estimate and appModel. initViews must run
     * before setupListeners, which attaches to the views, adapter and download dialog that
     * initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niceapp_detail);

        // initialize
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        // The WeChat API object is registered here, used by shareToWeChat and detached in
        // releaseResources.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        ShareSDK.initSDK(getApplicationContext());

        initData();
        initViews();
        setupListeners();
        // Scroll requests from the caller are read after setup but acted on later: first through
        // the posted jump below, then in loadComments once comments arrive.
        scrollToUpUsers = getIntent().getBooleanExtra("ScrollToUpUsers", false);
        scrollToComment = getIntent().getBooleanExtra("ScrollToComment", false);
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(this);
        Activity activity = activityWeakReference.get();
        ssoHandler = new SsoHandler(activity);

        // Posted so the jump runs after the list has laid out. It selects the end of the last
        // group and clicks show-more to fetch comments. Because the header is then off screen, the
        // header buttons are hidden and the top copies shown directly, matching what
        // animateActionArea(true) would leave.
        if (scrollToComment || scrollToUpUsers) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectedChild(groupTypes.size() - 1, groupItems.get(groupTypes.size() - 1).size(), true);
                    showMoreView.performClick();
                    favText.setVisibility(View.INVISIBLE);
                    shareText.setVisibility(View.INVISIBLE);
                    favButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                    favTopButton.setVisibility(View.VISIBLE);
                    shareTopButton.setVisibility(View.VISIBLE);
                    if (downloadUrls.size() > 0) {
                        downloadButton.setVisibility(View.INVISIBLE);
                        downloadText.setVisibility(View.INVISIBLE);
                        downloadTopButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        // Delayed 260 ms so the up button is laid out before the guide is anchored below it. The
        // vote listener marks the guide as shown, so it does not come back on later visits.
        if (!AppPrefs.isGuideMeiyixiaShown()) {
            upButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guidePopup = new GuidePopupWindow(getContext(),
                            getString(R.string.guide_meiyixia), R.drawable.new_popover_down);

                    guidePopup.showAsDropDown(upButton);
                }
            }, 260);
        }

        // Opening the sliding toolbar hides the guide so it does not float over the toolbar.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }
            }
        });
    }

    /**
     * On devices with an action menu, the share-and-download menu is used only when there are
     * download URLs and downloads are not disabled. onPrepareOptionsMenu then sets that item's
     * icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DeviceUtils.supportsActionMenu()) {
            if (downloadUrls.size() > 0 && showDownloadAnimation) {
                getMenuInflater().inflate(R.menu.smartbar_share_download, menu);
            } else {
                getMenuInflater().inflate(R.menu.smartbar_share, menu);
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();

        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    /** Drops the delayed tap tasks, so that none opens a screen after this one is gone, and WeChat's link. */
    private void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    /**
     * The menu items reuse the share and download paths with fromToolbar true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (DeviceUtils.supportsActionMenu()) {
            if (item.getItemId() == R.id.action_share) {
                shareText(true);
            } else if (item.getItemId() == R.id.action_download) {
                openOrDownloadApp(true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (DeviceUtils.supportsActionMenu()) {
            if (downloadUrls.size() > 0 && showDownloadAnimation) {
                // downloadMenuItem is kept so that refreshDownloadState can later switch its icon
                // between open and download.
                downloadMenuItem = menu.findItem(R.id.action_download);
                downloadMenuItem.setIcon(installed ? R.drawable.smartbar_icon_open_normal
                        : R.drawable.smartbar_icon_download_normal);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The user may have signed in, or installed the app, while another screen was on top, so both
     * are read again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (user == null) {
            user = UserService.getUser();
        }

        refreshDownloadState();
    }

    /**
     * Three jobs run on each scroll event: swapping the header buttons with the toolbar copies,
     * opening or closing the sliding toolbar around middleGroupIndex, and tracking the list end
     * for comment loading and the tap button.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        int[] startLocation = new int[2];
        shareButton.getLocationInWindow(startLocation);
        // With one header view, firstVisibleItem 0 (the header) gives 0 and 1 (the first content
        // row) gives 1, so a positive value means the header has scrolled off.
        int firstContentItem = firstVisibleItem - listView.getHeaderViewsCount() + 1;
        // The visibility checks make each direction run once. Moving into the toolbar needs the
        // header share button still visible, and moving back needs it hidden.
        if (((firstContentItem > 0) || (startLocation[1] < toolbarCenterY)) && (shareButton.getVisibility() == View.VISIBLE)) {
            Logger.i("show anim");
            animateActionArea(true);
        } else if ((firstContentItem <= 0) && (startLocation[1] > toolbarCenterY) && (shareButton.getVisibility() != View.VISIBLE)) {
            Logger.i("hide anim");
            animateActionArea(false);
        }

        // Example: 5 content rows give middleGroupIndex 3. When the last visible row index goes
        // from 3 to 4 the toolbar opens, and going back from 4 to 3 closes it. lastScrollIndex
        // limits this to crossings, so the user can still open or close the toolbar by hand in
        // between.
        if (middleGroupIndex > 0) {
            int groupIndex = firstVisibleItem + visibleItemCount - 1 -
                    listView.getHeaderViewsCount();
            if (groupIndex > middleGroupIndex && lastScrollIndex <= middleGroupIndex && !slidingMenu.isMenuShowing()) {
                slidingMenu.showMenu();
            } else if (groupIndex <= middleGroupIndex && lastScrollIndex > middleGroupIndex && slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            }
            lastScrollIndex = groupIndex;
        }

        atListEnd = ((firstVisibleItem + visibleItemCount) >= totalItemCount);

        // Reaching the end after having left it slides the tap button in. It slides at once if the
        // button rests hidden, or 300 ms later (the slide's duration) if it is still sliding out.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (scrollPending) {
                if (tapState == STATE_TAP_TO_OPEN) {
                    slideTapButton(true);
                } else if (tapState == STATE_ANIM_TO_OPEN) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideTapButton(true);
                        }
                    }, 300);
                }
                scrollPending = false;
            }
        } else {
            scrollPending = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first state change comes after layout, so the back button's window position is valid
        // by then.
        if (toolbarCenterY == 0) {
            int[] location = new int[2];
            backButton.getLocationInWindow(location);
            toolbarCenterY = location[1] + backButton.getHeight() / 2;
            Logger.i("init Y:" + toolbarCenterY);
        }

        // Auto-loads the next comment page when scrolling stops at the end, more comments exist
        // and no load is running. It goes through the show-more click so the same in-flight guard
        // applies.
        if (atListEnd && hasMoreComments && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && loadingBar.getVisibility() != View.VISIBLE) {
            showMoreView.performClick();
        }
    }

    /**
     * Sees every touch before the children do and passes each one on to super. After a scroll has
     * left the end, each move of at least touchSlop slides the tap button: a downward finger move
     * (rawY increasing) shows it and an upward one hides it. lastTouchY only advances when a slide
     * is attempted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollPending && Math.abs(event.getRawY() - lastTouchY) >= touchSlop) {
                    slideTapButton(event.getRawY() > lastTouchY);
                    lastTouchY = event.getRawY();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // The result is set only when something changed, so an untouched visit returns no extras.
        if (dataChanged) {
            setResultIntent();
        }
        // When the screen was opened from a push, the content activity is started before
        // finishing, so closing the detail does not just leave the app.
        if (fromPush) {
            Intent intent = new Intent(this, NiceAppContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Builds the starting groups in order: content, then same apps if any, then up users, then
     * comments if any. refreshUpUsers appends the users group because no comment group exists yet,
     * and adapter is still null here, so it only edits the lists.
     */
    private void initData() {
        linkHandler = new LinkHandler(this);
        detailDispatcher = new DetailDispatcher(this);
        restfulRequest = RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class);
        modelPosition = getIntent().getIntExtra("ModelPosition", -1);
        fromPush = getIntent().getBooleanExtra("FromPush", false);
        // The AppModel extra is required: appModel is used on the next line with no null check.
        appModel = (BaseAppModel) getIntent().getSerializableExtra("AppModel");
        ArrayList<DetailModel> detailItems = appModel.getDetailModels();
        groupTypes.add(DetailModel.DetailGroupType.TYPE_GROUP_CONTENT);
        groupItems.add(detailItems);

        ArrayList<DetailModel> sameAppItems = DetailModel.convertShortAppToDetailModels(appModel.getSameApps());
        if (sameAppItems.size() > 0) {
            groupTypes.add(DetailModel.DetailGroupType.TYPE_GROUP_SAME_APPS);
            groupItems.add(sameAppItems);
        }
        estimate = appModel.getEstimateModel();
        // Between the model's estimate and the stored one for this id, the one with the later
        // update time wins. A stored estimate with an equal time does not replace it.
        EstimateModel storedEstimate = getEstimate(appModel.getId());
        if (storedEstimate != null) {
            if (storedEstimate.getTimeUpdatedInMillis() > estimate.getTimeUpdatedInMillis()) {
                estimate = storedEstimate;
            }
        }
        refreshUpUsers();

        // Example: 7 content rows give ceil(3.5) = 4. 0 rows give 0, which turns the toolbar logic
        // in onScroll off.
        middleGroupIndex = (int) Math.ceil((double) detailItems.size() / 2);
        ArrayList<DetailModel> commentItems = DetailModel.convertCommentsToDetailModels(appModel.getCommentModels());
        if (commentItems.size() > 0) {
            groupTypes.add(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
            groupItems.add(commentItems);
        }
        // Favourite state is read from the track only for a signed-in user. Otherwise the model's
        // own flag stays, and initialFavored keeps its default.
        user = UserService.getUser();
        if (user != null) {
            loadFavState();
        }

        clickThrottle = new ClickThrottle();
        clickThrottle.setDelayMillis(500);

        tapButtonSize = getResources().getDimension(R.dimen.detail_btn_tap_size);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // The tap button starts hidden. updateTapButtonPosition in initViews moves it down by
        // tapButtonSize to match.
        tapState = STATE_TAP_TO_OPEN;
    }

    /**
     * createHeaderView must run before bindHeader and before any use of the header buttons,
     * because it looks those views up. The footer holds the show-more row, whose loading bar
     * serves as the load guard.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        favTopButton = (ImageButton) findViewById(R.id.btn_fav_top);
        shareTopButton = (ImageButton) findViewById(R.id.btn_share_top);
        downloadTopButton = (ImageButton) findViewById(R.id.btn_download_top);
        authorBox = findViewById(R.id.box_author_image);
        identityBadge = (ImageView) findViewById(R.id.image_identity);
        authorAvatar = (ImageView) findViewById(R.id.img_author_avatar);

        upCountText = (TextView) findViewById(R.id.mei_num);
        // estimate was chosen in initData, so the count shows the newer of the model's and the
        // stored value.
        upCountText.setText(String.valueOf(estimate.getUpNum()));

        slidingMenu = (SlidingMenu) findViewById(R.id.tool_bar);
        slidingMenu.setActionbarOverlay(true);
        upButton = (ImageView) findViewById(R.id.meiyixia);
        downVoteButton = (ImageView) findViewById(R.id.yibanban);
        toolbarDownloadView = findViewById(R.id.ll_toolbar_download);
        toolbarDownloadText = (TextView) findViewById(R.id.tv_toolbar_download);
        toolbarDownloadIcon = (ImageView) findViewById(R.id.iv_toolbar_download);
        toolbarCommentText = (TextView) findViewById(R.id.tool_bar_comment);
        toolbarCommentText.setHint(getShareTitle());
        refreshVoteState();

        detailTapLayout = findViewById(R.id.rl_detail_tap);
        detailTapButton = findViewById(R.id.btn_detail_tap);
        tapMask = findViewById(R.id.view_tap_to_refresh_mask);
        tapRipple = (RippleBackground) findViewById(R.id.ripple_detail_tap_loading);
        updateTapButtonPosition();

        listView = (PullToZoomExpandableListView) findViewById(R.id.detail_list_view);
        listView.setGroupIndicator(null);
        View headerView = createHeaderView();
        bindHeader();
        listView.addHeaderView(headerView);

        footerContainer = (ViewGroup) View.inflate(this,
                R.layout.detail_footer_container, null);
        footerContent = View.inflate(this,
                R.layout.detail_footer_content, null);
        showMoreView = footerContent.findViewById(R.id.show_more);
        loadingText = (TextView) footerContent.findViewById(R.id.loading_txt);
        loadingBar = (ProgressBar) footerContent.findViewById(R.id.loading_bar);
        footerContainer.addView(footerContent);
        listView.addFooterView(footerContainer);

        adapter = new DetailAdapter(this, appModel, groupTypes, groupItems);
        listView.setAdapter(adapter);
        // Groups are expanded after the adapter is set and again after each data change. Group
        // clicks are consumed in setupListeners, so the user cannot expand them.
        expandAllGroups();

        // Daily articles show a zoomable cover. It is first drawn centre-inside with the default
        // logo, then switched to centre-crop once the real image is ready. Community articles hide
        // the header image.
        if (appModel instanceof  AppModel) {
            listView.setShadow(R.drawable.detail_pic_shadow);
            listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.loadImageWithListener(getActivity(),
                    appModel.getCoverImageUrl(),
                    listView.getHeaderView(),
                    R.drawable.common_logo_default ,
                    R.drawable.common_logo_default,
                    new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }
                    });

            // A non-blank video URL turns the play button into a full-size, dimmed overlay over
            // the cover.
            if (((AppModel) appModel).getVideoUrl() != null && !TextUtils.isEmpty(((AppModel) appModel).getVideoUrl().trim())) {

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getPlayBtn().getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                listView.getPlayBtn().requestLayout();
                listView.getPlayBtn().setBackgroundColor(getResources().getColor(R.color.black_30_alpha));
                listView.getPlayBtn().setImageResource(R.drawable.btn_play_selector);
                listView.getPlayBtn().setVisibility(View.VISIBLE);
                listView.getPlayBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Network choice: with no Wi-Fi and no mobile data a toast shows, and
                        // Wi-Fi plays at once. On mobile data the dialog appears while
                        // ConfigManager.isVideoPlayEnabled() is true. Ticking the box and
                        // confirming sets the flag to false, so later mobile plays start without
                        // asking.
                        final boolean isWifi = NetworkUtils.isWifiConnected(getContext());
                        boolean isNetwork = false;

                        // A mobile check that throws counts as no mobile data.
                        try {
                            isNetwork = NetworkUtils.isMobileConnected(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                            isNetwork = false;
                        }

                        if (!isWifi && !isNetwork) {
                            ToastUtils.showToast(R.string.request_failure);
                        } else if (!isWifi) {
                            if (!ConfigManager.isVideoPlayEnabled()) {
                                playVideo();
                            } else {
                                final ConfirmDialog dialog = new ConfirmDialog(getContext(), true);
                                dialog.setMessage(R.string.appvideo_network_dialog_message);
                                dialog.setCheckboxState(false);
                                dialog.setCheckboxText(R.string.appvideo_network_dialog_always);
                                dialog.setCancelButtonText(R.string.appvideo_network_dialog_cancel);
                                dialog.setConfirmButtonText(R.string.appvideo_network_dialog_confirm);
                                dialog.setOnCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(getContext(),
                                                "VideoPlayMobileNetworkDialogCancel");
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog.getCheckboxState()) {
                                            ConfigManager.setVideoPlayEnabled(false);
                                            MobclickAgent.onEvent(getContext(),
                                                    "VideoPlayMobileNetworkDialogRemember");
                                        } else {
                                            MobclickAgent.onEvent(getContext(),
                                                    "VideoPlayMobileNetworkDialogConfirm");
                                        }
                                        playVideo();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            playVideo();
                        }
                    }
                });
            }

        } else if (appModel instanceof CommunityAppModel) {
            listView.hideHeaderView();
        }
        // The favourite style comes from the model, which loadFavState may already have set from
        // the user's track.
        setFavStyle(appModel.isFavored());

        downloadUrls = appModel.getDownloadUrls();
        if (downloadUrls.size() == 0) {
            hideDownloadButtons();
        }

        // The download dialog is set up once with the model's size, title, package and URLs.
        // openOrDownloadApp starts it.
        downloadDialog = new DownloadDialog(this, appModel.getAppSize(),
                appModel.getTitle(), appModel.getPackageName(),
                appModel.getId());
        downloadDialog.setDownloadUrls(downloadUrls);

        // For community articles this shows either the author controls or the report link,
        // depending on who is signed in.
        refreshAlertState();
    }

    /**
     * A long press offers a one-entry menu. The comment's author gets the delete-labelled entry,
     * anyone else gets the alert-labelled one, and a signed-out user lands in the second branch.
     * The position of the picked entry is not read.
     */
    private void setupCommentMenu() {
        adapter.setLongClickListener(new DetailAdapter.CommentLongClickListener() {
            @Override
            public void onLongClick(View view, final DetailModel model) {
                final CommentModel comment = model.getCommentModel();
                if (user != null && user.getUid() == comment.getAuthorUser().getUserId()) {
                    List<String> menuList = new ArrayList<>();
                    menuList.add(getString(R.string.context_menu_delete));
                    final ContextMenuDialog menu = new ContextMenuDialog(getActivity(), menuList);
                    menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            menu.dismiss();
                            replyComment(model, comment);
                        }
                    });
                    menu.show();

                } else {
                    List<String> menuList = new ArrayList<>();
                    menuList.add(getString(R.string.context_menu_alert));
                    final ContextMenuDialog menu = new ContextMenuDialog(getActivity(), menuList);
                    menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            menu.dismiss();
                            addComment(comment);
                        }
                    });
                    menu.show();
                }
            }
        });
    }

    /**
     * Needs initViews to have run, because it attaches to the views, adapter and download dialog
     * created there.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError();
                finish();
            }
        });

        adapter.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
                shareToWeChat();
            }
        });
        adapter.setShareIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDataLoaded();
                shareToWeChat();
            }
        });
        adapter.setShareTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadFinished();
                shareToWeChat();
            }
        });
        adapter.setSameAppClickListener(new DetailAdapter.SameAppClickListener() {
            @Override
            public void onSameAppClick(ShortAppModel shortApp) {

                // Same-app rows are routed by their type string, compared ignoring case. Any other
                // type does nothing.
                if ("zuimei.daily".equalsIgnoreCase(shortApp.getType())) {
                    logEvent("GotoNiceDailyDetailFromSameApp");
                    detailDispatcher.openDetail(shortApp.getId());
                } else if ("zuimei.community".equalsIgnoreCase(shortApp.getType())) {
                    logEvent("GotoCommunityDetailFromSameApp");
                    detailDispatcher.openTopicDetail(shortApp.getId());
                }
            }
        });
        adapter.setAuthorClickListener(new DetailAdapter.AuthorClickListener() {
            @Override
            public void onAuthorClick(CommonUserModel user) {
                logEvent("ClickDetailSameAppAvatar");
                Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
                intent.putExtra("UserModel", user);
                startActivity(intent);
            }
        });
        adapter.setCommentClickListener(new DetailAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(CommentModel commentModel) {
                deleteComment(commentModel);
                Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
                intent.putExtra("UserModel", commentModel.getAuthorUser());
                startActivity(intent);
            }
        });
        adapter.setUserClickListener(new DetailAdapter.UserClickListener() {
            @Override
            public void onUserClick(CommonUserModel userModel) {
                showUserProfile(userModel);
                Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
                intent.putExtra("UserModel", userModel);
                startActivity(intent);
            }
        });
        adapter.setUsersMoreListener(new DetailAdapter.UsersMoreListener() {
            @Override
            public void onUsersMoreClick(ArrayList<CommonUserModel> userModels) {
                showLoading();
                Intent intent = new Intent(getActivity(), UpUsersActivity.class);
                intent.putExtra("UpUsers", userModels);
                intent.putExtra("AppId", appModel.getId());
                intent.putExtra("ModuleType", getModuleType());
                startActivity(intent);
            }
        });
        adapter.setRecommendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                Intent intent = new Intent(getContext(), PublishAppActivity.class);
                intent.putExtra("GotoCommunity", true);

                // The Type extra tells the publish screen which article kind the recommendation is
                // for. Other subclasses send no Type.
                if (BaseDetailActivity.this instanceof NiceAppDetailActivity) {
                    intent.putExtra("Type", "NiceDaily");
                } else if (BaseDetailActivity.this instanceof CommunityDetailActivity) {
                    intent.putExtra("Type", "Community");
                }
                intent.putExtra("ArticleId", appModel.getId());
                startActivity(intent);
            }
        });
        // set context menu actions for comment items
        setupCommentMenu();
        // set click actions for comment items
        adapter.setItemClickListener(new DetailAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, DetailModel detailModel) {
                MobclickAgent.onEvent(getActivity(), "DetailPageClickCommentItem");
                // A comment that already has replies opens its thread, and one with none opens
                // with autoComment true.
                if (detailModel.getCommentModel().getReplayTimes() > 0) {
                    openCommentDetail(detailModel, false);
                } else {
                    openCommentDetail(detailModel, true);
                }

            }
        });

        adapter.setReplyClickListener(new DetailAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(View v, DetailModel detailModel) {
                MobclickAgent.onEvent(getActivity(), "DetailPageClickReplaysIcon");
                openCommentDetail(detailModel, true);
            }
        });

        adapter.setDiggClickListener(new DetailAdapter.DiggClickListener() {
            @Override
            public void onDiggClick(final View view, final DetailModel detailModel) {
                // A signed-out digg saves the view so it can be replayed after login. A signed-in
                // one pulses at once, but sends a request only when the throttle allows that view.
                if (user == null) {
                    pendingClickView = view;
                    LoginService.showLoginDialog(getActivity(), ConfigManager.getSignonCommentHint(), loginListener);
                } else {
                    MobclickAgent.onEvent(getActivity(), "DetailPageClickCommentUp");
                    AnimUtil.pulse(view);

                    if (clickThrottle.isClickAllowed(view)) {
                        clickThrottle.markPressed(view);

                        final CommentModel comment = detailModel.getCommentModel();
                        TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
                        restfulRequest.diggComment(comment.getCommentId(), signParams.getTimeInMillis(),
                                signParams.getCount(), signParams.getText(), new Callback<JSONObject>() {

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                clickThrottle.unmarkPressed(view);
                            }

                            @Override
                            public void success(JSONObject jsonObject, Response response) {
                                // The server's up_times and is_digg replace the local values, and
                                // the tapped TextView shows both the count and the flower state.
                                int upTimes = jsonObject.optInt("up_times");
                                boolean isDigg = jsonObject.optBoolean("is_digg");
                                comment.setUpTimes(upTimes);
                                comment.setDigg(isDigg);
                                TextView tv = (TextView) view;
                                if (tv != null) {
                                    tv.setText("" + comment.getUpTimes());
                                }
                                tv.setCompoundDrawablesWithIntrinsicBounds(isDigg ?
                                        R.drawable.comment_flower_pressed : R.drawable.comment_flower_normal,
                                        0, 0, 0);
                                clickThrottle.unmarkPressed(view);
                            }
                        });
                    }
                }
            }
        });

        adapter.setLinkClickListener(linkClickListener);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed.
                return true;
            }
        });

        listView.setOnScrollListener(this);
        downloadButton.setOnClickListener(detailActionListener);
        downloadTopButton.setOnClickListener(detailActionListener);
        downloadText.setOnClickListener(detailActionListener);

        shareButton.setOnClickListener(shareClickListener);
        shareTopButton.setOnClickListener(shareClickListener);
        shareText.setOnClickListener(shareClickListener);

        favButton.setOnClickListener(favClickListener);
        favTopButton.setOnClickListener(favClickListener);
        favText.setOnClickListener(favClickListener);

        upButton.setOnClickListener(upVoteClickListener);
        upCountText.setOnClickListener(upVoteClickListener);
        downVoteButton.setOnClickListener(upVoteClickListener);

        toolbarDownloadView.setOnClickListener(detailActionListener);

        showMoreView.setOnClickListener(showMoreClickListener);

        getSwipeBackLayout().addIgnoredView(slidingMenu);
        findViewById(R.id.tool_bar_handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenu.toggle();
            }
        });

        toolbarCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpand();
                showShareDialog(getActivity(), appModel, user);
            }
        });

        downloadDialog.setCallback(new DownloadDialog.DownloadCallback() {
            @Override
            public boolean interceptDownload(DownloadDialog.DownloadType type) {
                // Each store type runs its handler, and the callback then returns false for every
                // type.
                switch (type) {
                    case GooglePlay:
                        onShare();
                        break;
                    case Wandoujia:
                        onFavorite();
                        break;
                    case Xiaomi:
                        onReport();
                        break;
                    case Direct:
                        onNetworkError();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                MobclickAgent.onEvent(getActivity(), "EnterAppFilterPageFromCommunityDetail");
                Intent intent = new Intent(getActivity(), AppFilterActivity.class);
                intent.putExtra("Tag", tag);
                startActivity(intent);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button is visible only to the author (see refreshAlertState). On
                // success appDeleted and dataChanged make finish() return Del. On failure the HUD
                // is closed unless the screen is already finishing.
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage(R.string.community_app_delete_confirm);
                dialog.setConfirmButtonText(R.string.delete);
                dialog.setCancelButtonText(R.string.cancel);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog = ProgressHud.show(getActivity(), "", R.anim.anim_loading, false, null);
                        TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
                        restfulRequest.deleteCommunityApp(appModel.getId(), 2, signParams.getTimeInMillis(),
                                signParams.getCount(), signParams.getText(), new Callback<JSONObject>() {
                            @Override
                            public void failure(RetrofitError error) {
                                ToastUtils.showToast(R.string.request_failure);
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void success(JSONObject jsonObject, Response response) {
                                appDeleted = true;
                                dataChanged = true;
                                ProgressHud.dismissSafely(progressDialog);
                                finish();
                            }
                        });

                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish screen in edit mode with request 20. onActivityResult accepts
                // the answer only with result code 1001.
                Intent intent = new Intent(getActivity(), PublishAppActivity.class);
                intent.putExtra("IsEditMode", true);
                intent.putExtra("AppModel", appModel);
                startActivityForResult(intent, 20);
            }
        });

        detailTapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a tap load: the layout locks and comes to front, the mask fades in, a new
                // app is polled with the current id passed as the one to exclude, and
                // tapTimeoutTask fires after 2500 ms. Example: an app arriving at 400 ms, with
                // state 0, sets tapResultReady at 1400 ms and opens at the 2500 ms timeout. One
                // arriving at 3000 ms, with state 2, opens at once.
                setDetailTapLayout(true);
                animateTapLoading(true);
                tapResultReady = false;

                TapAppService.getInstance().pollAppExcluding(new TapAppService.AppPollListener() {
                    @Override
                    public void onAppLoaded(BaseAppModel newApp) {
                        // appModel is replaced as soon as the polled app arrives, before any
                        // screen opens.
                        appModel = newApp;
                        // While the fade-in still runs (state 0), readiness is held back 1000 ms;
                        // after that it takes effect immediately.
                        long delay = tapPollState == 0 ? 1000L : 0L;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tapResultReady = true;
                                if (tapPollState == 2) {
                                    openDetailActivity(appModel);
                                }
                            }
                        }, delay);
                    }

                    @Override
                    public void onPollFailed(TapAppService.PollingFailType failType) {
                        // A failure after the timeout undoes the loading at once. An earlier
                        // failure sets state 3, which the fade end or tapTimeoutTask then turns
                        // into the fade-out.
                        if (tapPollState == 2) {
                            animateTapLoading(false);
                        } else {
                            tapPollState = 3;
                        }

                        if (failType == TapAppService.PollingFailType.NETWORK_ERROR) {
                            Toast.makeText(getContext(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, appModel.getId());

                handler.postDelayed(tapTimeoutTask, 2500L);

                MobclickAgent.onEvent(getContext(), "DetailTAPClick");
            }
        });

        tapMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches while the tap button is animating or loading
                return (tapState & 0xf0) != 0;
            }
        });
    }

    /**
     * Fetches the next page of 10 comments after lastCommentId. loadNext is true after a new
     * comment was posted, and then the comment group is brought into view if the list is scrolled
     * past it.
     */
    private void loadComments(final boolean loadNext) {
        loadList(appModel.getId(), commentPage + 1, 10, lastCommentId, new Callback<JSONObject>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.i("fail");
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void success(JSONObject jsonObject, Response response) {
                commentPage++;
                JSONArray jsonArray = jsonObject.optJSONArray("comments");
                ArrayList<CommentModel> comments = CommentModel.parseCommentModels(jsonArray);
                if (comments.size() > 0) {
                    // A missing comment group is appended at the end, keeping comments the last
                    // group.
                    int commentGroipIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                    if (commentGroipIndex < 0) {
                        groupTypes.add(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                        groupItems.add(new ArrayList<DetailModel>());
                        commentGroipIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                    }
                    // The first page fetched from the start replaces the comments that came with
                    // the model so they are not shown twice. Later pages append.
                    if (commentPage == 1 && lastCommentId == -1) {
                        groupItems.get(commentGroipIndex).clear();
                    }
                    groupItems.get(commentGroipIndex).addAll(DetailModel.convertCommentsToDetailModels(comments));
                    adapter.notifyDataSetChanged();

                    expandAllGroups();
                    // The last comment's id becomes the cursor for the next page.
                    lastCommentId = comments.get(comments.size() - 1).getCommentId();

                    if (loadNext) {
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        final long commentGroupPosition = ExpandableListView.getPackedPositionForGroup(groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT));
                        int commentFlatListPosition = listView.getFlatListPosition(commentGroupPosition);
                        // Jumps only when the first visible row lies below the comment group's
                        // header, meaning the user has scrolled past it. The jump is posted so the
                        // new rows are laid out first.
                        if (firstVisiblePosition > commentFlatListPosition) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelectedGroup(groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT));
                                }
                            });
                        }
                    }

                    // These one-shot jumps place the group just under the action bar, using the
                    // bar's height as the top offset.
                    if (scrollToUpUsers) {
                        scrollToUpUsers = false;
                        long commentUpUsersGroupPosition = ExpandableListView.getPackedPositionForGroup(groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_USERS));
                        int commentUpUsersFaltListPosition = listView.getFlatListPosition(commentUpUsersGroupPosition);
                        listView.setSelectionFromTop(commentUpUsersFaltListPosition,
                                getResources().getDimensionPixelSize(R.dimen.action_bar_height));
                    }

                    if (scrollToComment) {
                        scrollToComment = false;

                        long commentGroupPosition = ExpandableListView.getPackedPositionForGroup(groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT));
                        int commentFlatListPosition = listView.getFlatListPosition(commentGroupPosition);
                        listView.setSelectionFromTop(commentFlatListPosition,
                                getResources().getDimensionPixelSize(R.dimen.action_bar_height));
                    }
                }

                // A has_next of 0 or a missing has_next ends paging: the footer is hidden and
                // show-more disabled, and hasMoreComments stops the automatic loads.
                hasMoreComments = jsonObject.optInt("has_next") != 0;
                if (hasMoreComments) {
                    loadingText.setText(getString(R.string.show_more));
                    showMoreView.setEnabled(true);
                    if (footerContent.getVisibility() != View.VISIBLE) {
                        footerContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingText.setText(getString(R.string.no_more));
                    showMoreView.setEnabled(false);
                    if (footerContent.getVisibility() != View.GONE) {
                        footerContent.setVisibility(View.GONE);
                    }
                }

                Logger.i("success");
                // The loading bar is hidden last, which reopens the load guard.
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the share menu for the given text, image and platform. Only a completed share triggers
     * an action; errors are logged and a cancel does nothing.
     */
    private void shareShareDialogInternal(String text,
                                          String imagePath,
                                          String imageUrl,
                                          String networkDuplex,
                                          ShareContentCustomizeCallback shareCallback) {
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // The UI work is posted to the handler. When a Weibo share completes while signed
                // out, the shared account is used to sign up, and pendingClickView is cleared
                // first so that sign-on does not replay an older click.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SinaWeibo.NAME.equals(platform.getName()) && !UserService.isLoggedIn()) {
                            pendingClickView = null;
                            LoginService.signupWithPlatform(getActivity(), LoginService.SNSPlatform.Weibo,
                                    platform.getDb().getUserId(),
                                    platform.getDb().getToken(),
                                    platform.getDb().getExpiresTime());
                        }
                        Toast.makeText(getContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i("NiceAppDetailActivity", throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        };
        Logger.d("BaseDetailActivity", "showShare shareText = " + text + " , imageFilePath = " + imagePath
                + " , urlForWechat = " + imageUrl);
        ShareHelper.showShareMenu(this, appModel, text,
                imagePath,
                imageUrl, networkDuplex, shareCallback, platformActionListener);
    }

    /**
     * Fills the header views found by createHeaderView. The digest is parsed as HTML with its
     * links going through linkClickListener, and an empty subtitle hides its row.
     */
    private void bindHeader() {
        titleText.setText(appModel.getTitle());
        digestText.setText(Html.fromHtml(appModel.getDigest()));
        digestText.setMovementMethod(new TextLinkMovement(linkClickListener));
        if (TextUtils.isEmpty(appModel.getSubTitle())) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setText(appModel.getSubTitle());
        }
        ImageLoader.loadImage(getActivity(), appModel.getIconUrl(),
                iconImage,
                R.drawable.detail_icon_default, R.drawable.detail_icon_default);
    }

    //Header view
    private View createHeaderView() {
        // Every header view is stored in a field for later use. The layout comes from
        // getHeaderLayoutRes so subclasses can swap it, and setupTags runs here because the tag
        // list has just been found.
        View headerView = View.inflate(this, getHeaderLayoutRes(), null);
        actionArea = headerView.findViewById(R.id.action_area);

        favText = (TextView) headerView.findViewById(R.id.txt_fav);
        shareText = (TextView) headerView.findViewById(R.id.txt_share);
        downloadText = (TextView) headerView.findViewById(R.id.txt_download);
        favButton = (ImageButton) headerView.findViewById(R.id.btn_fav);
        shareButton = (ImageButton) headerView.findViewById(R.id.btn_share);
        downloadButton = (ImageButton) headerView.findViewById(R.id.btn_download);
        titleText = (TextView) headerView.findViewById(R.id.txt_title);
        digestText = (TextView) headerView.findViewById(R.id.txt_digest);
        subTitleText = (TextView) headerView.findViewById(R.id.txt_sub_title);
        iconImage = (ImageView) headerView.findViewById(R.id.img_icon);
        tagList = (TagListView)headerView.findViewById(R.id.tagview);
        setupTags();
        alertText = (TextView) headerView.findViewById(R.id.txt_alert);
        editButton = (ImageView) headerView.findViewById(R.id.btn_edit);
        deleteButton = (ImageView) headerView.findViewById(R.id.btn_del);

        // Community articles show the author block. With no flowers the flower box's width is set
        // to 0 instead of hiding it.
        if (appModel instanceof CommunityAppModel) {
            View userInfoArea = headerView.findViewById(R.id.user_info_area);
            userInfoArea.setVisibility(View.VISIBLE);
            TextView authorName = (TextView) headerView.findViewById(R.id.txt_author);
            authorName.setText(appModel.getAuthorName());
            TextView authorCareer = (TextView) headerView.findViewById(R.id.txt_author_career);
            authorCareer.setText(appModel.getAuthorCareer());
            if (((CommunityAppModel) appModel).getAuthorFlowers() > 0) {
                bravosText = (TextView) headerView.findViewById(R.id.txt_user_bravos);
                bravosText.setText("" + ((CommunityAppModel) appModel).getAuthorFlowers());
            } else {
                View bravoBox = headerView.findViewById(R.id.box_bravos);
                bravoBox.getLayoutParams().width = 0;
            }
            authorBox.setVisibility(View.VISIBLE);
            // Author identity 1 shows the badge, and any other value hides it.
            if (((CommunityAppModel) appModel).getAuthorIdentity() == 1) {
                identityBadge.setVisibility(View.VISIBLE);
            } else {
                identityBadge.setVisibility(View.GONE);
            }

            // The avatar opens the author's profile with a CommonUserModel built from the
            // article's author fields. The logged event depends on whether the author is the
            // signed-in user.
            authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null && user.getUid() == appModel.getAuthorId()) {
                        MobclickAgent.onEvent(getActivity(), "EnterSelfPersonalPageFromCommunityAuthor");
                    } else {
                        MobclickAgent.onEvent(getActivity(), "EnterOthersPersonalPageFromCommunityAuthor");
                    }

                    Intent intent = new Intent(getContext(), UserInfoMainActivity.class);
                    CommonUserModel author = new CommonUserModel();
                    author.setUserId(appModel.getAuthorId());
                    author.setUserName(appModel.getAuthorName());
                    author.setUserIntro(appModel.getAuthorCareer());
                    author.setAvatarUrl(appModel.getAuthorAvatarUrl());
                    author.setBgColor(((CommunityAppModel) appModel).getAuthorBgColor());
                    author.setGender(((CommunityAppModel) appModel).getAuthorGender());
                    author.setUserIdentity(((CommunityAppModel) appModel).getAuthorIdentity());
                    intent.putExtra("UserModel", author);
                    getContext().startActivity(intent);
                }
            });

            ImageLoader.loadImage(getActivity(), appModel.getAuthorAvatarUrl(),
                    authorAvatar,
                    R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
        }
        return headerView;
    }

    private void setupTags() {
        // A null or empty tag list leaves the tag view unchanged.
        if (appModel.getTags() != null && appModel.getTags().size() > 0) {
            tagList.setVisibility(View.VISIBLE);
            tagList.setTags(appModel.getTags());
        }
    }

    private void hideFavButtons() {
        favButton.setVisibility(View.GONE);
        favTopButton.setVisibility(View.GONE);
        favText.setVisibility(View.GONE);
    }

    private void hideDownloadButtons() {
        downloadButton.setVisibility(View.GONE);
        downloadTopButton.setVisibility(View.GONE);
        downloadText.setVisibility(View.GONE);
        // The toolbar download view stays visible but is disabled.
        toolbarDownloadView.setEnabled(false);
    }

    /**
     * Subclasses return true to show the download state even when the package is installed.
     */
    protected boolean forceDownloadState() {
        return false;
    }

    protected int getHeaderLayoutRes() {
        return R.layout.detail_header;
    }

    /**
     * Puts the action area at bottom-left, with a 64 dp left margin converted to pixels for the
     * screen density.
     */
    protected void adjustActionArea() {
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.action_area);
        actionBar.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (actionBar.getLayoutParams());
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                64, getResources().getDisplayMetrics());
    }

    protected void disableDownloadButtons() {
        // Clearing the flag also keeps animateActionArea and the options menu from showing the
        // download buttons again.
        showDownloadAnimation = false;
        hideDownloadButtons();
    }

    protected void disableFavButtons() {
        // Clearing the flag keeps animateActionArea from showing the favourite buttons again.
        showFavAnimation = false;
        hideFavButtons();
    }

    /**
     * Del wins over Edit. The counts and both favourite extras are always sent, along with
     * ModelPosition so the caller can find its row.
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        if (appDeleted) {
            intent.putExtra("Del", true);
        } else if (edited) {
            intent.putExtra("Edit", true);
            intent.putExtra("AppModel", appModel);
        }
        intent.putExtra("IsFavStatusChanged",
                initialFavored != appModel.isFavored());
        intent.putExtra("IsFavored", appModel.isFavored());
        intent.putExtra("UpNum", estimate.getUpNum());
        intent.putExtra("ShowNum", appModel.getShowTimes());
        intent.putExtra("CommentNum", appModel.getCommentTimes());
        intent.putExtra("ModelPosition", modelPosition);
        setResult(RESULT_OK, intent);
    }

    private void setFavStyle(boolean fav) {
        if (fav) {
            favButton.setBackgroundResource(R.drawable.detail_icon_faved_selector);
            favTopButton.setBackgroundResource(R.drawable.detail_icon_faved_roll_selector);
            favText.setText(R.string.favored);
        } else {
            favButton.setBackgroundResource(R.drawable.detail_icon_fav_selector);
            favTopButton.setBackgroundResource(R.drawable.detail_icon_fav_roll_selector);
            favText.setText(R.string.fav);
        }
    }

    private void refreshDownloadState() {
        // Installed state changes only when the model has a package name. Even when the package is
        // installed, subclasses that force download and community apps marked as testing show
        // download.
        if (!TextUtils.isEmpty(appModel.getPackageName())) {
            installed = AppInfoUtils.isPackageInstalled(this, appModel.getPackageName());
            if (forceDownloadState()) {
                installed = false;
            }
            if (appModel instanceof CommunityAppModel && ((CommunityAppModel) appModel).isTestingApp()) {
                installed = false;
            }
            if (downloadMenuItem != null) {
                downloadMenuItem.setIcon(installed ? R.drawable.smartbar_icon_open_normal
                        : R.drawable.smartbar_icon_download_normal);
            }
            if (installed) {
                downloadText.setText(R.string.open);
                downloadButton.setBackgroundResource(R.drawable.detail_icon_open_selector);
                downloadTopButton.setBackgroundResource(R.drawable.detail_icon_open_roll_selector);
                toolbarDownloadText.setText(R.string.open);
                toolbarDownloadIcon.setImageDrawable(null);
            } else {
                downloadText.setText(R.string.download);
                downloadButton.setBackgroundResource(R.drawable.detail_icon_download_selector);
                downloadTopButton.setBackgroundResource(R.drawable.detail_icon_download_roll_selector);
                toolbarDownloadText.setText(R.string.download);
                toolbarDownloadIcon.setImageResource(R.drawable.detail_icon_toolbar_download);
            }
        }
    }

    private void openOrDownloadApp(boolean fromToolbar) {
        if (installed) {
            setRefreshing(fromToolbar);
            try {
                // getLaunchIntentForPackage returns null for a package with no launcher entry.
                // startActivity then throws, and the error is only printed.
                startActivity(getPackageManager().getLaunchIntentForPackage(appModel.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setLoadingMore(fromToolbar);
            // Apps that need a newer SDK than the device get a message instead of the download.
            if (appModel.getMinSdkVer() > Build.VERSION.SDK_INT) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage(R.string.app_ver_too_high);
                dialog.show();
            } else {
                downloadDialog.startDownload(appModel.getId());
            }
        }
    }

    /**
     * Share text
     *
     * @param fromToolbar Whether the event is from toolbar.
     */
    private void shareText(boolean fromToolbar) {
        setFavorite(fromToolbar);
        // Shares as plain text: the digest followed by formatShareText for the weixin_quan
        // channel, through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, appModel.getDigest()
                + formatShareText(appModel, "weixin_quan"));
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Open comment detail activity
     *
     * @param detail Comment item.
     */
    private void openCommentDetail(DetailModel detail, boolean autoComment) {
        // The row is remembered so the request-30 result can be matched to it.
        this.selectedDetail = detail;

        Intent intent = new Intent(getActivity(), NiceAppCommentDetailActivity.class);
        intent.putExtra("Comment", detail.getCommentModel());
        intent.putExtra("AppModel", appModel);
        intent.putExtra("AutoComment", autoComment);
        startActivityForResult(intent, 30);
    }

    /**
     * Starts the detail screen that matches the model's class and finishes this one, so tap loads
     * replace the screen instead of stacking it.
     */
    private void openDetailActivity(BaseAppModel model) {
        if (model instanceof AppModel) {
            Intent intent = new Intent(getContext(), NiceAppDetailActivity.class);
            intent.putExtra("AppModel", appModel);
            startActivity(intent);
        } else if (model instanceof CommunityAppModel) {
            Intent intent = new Intent(getContext(), CommunityDetailActivity.class);
            intent.putExtra("AppModel", appModel);
            startActivity(intent);
        }
        finish();
    }

    private void refreshVoteState() {
        // Returns early when finishing, because network callbacks can land after finish.
        if (isFinishing()) {
            return;
        }
        upCountText.setText(String.valueOf(estimate.getUpNum()));

        // Vote flags change only for a signed-in user. Track lists hold ids as strings, so the id
        // is converted before the lookup.
        if (user != null) {
            if (userTrack != null && userTrack.getUpIdList().contains(String.valueOf(appModel.getId()))) {
                upButton.setImageResource(R.drawable.detail_icon_flower_selected_selector);
                upCountText.getPaint().setFakeBoldText(true);
                isUpped = true;
            } else {
                upButton.setImageResource(R.drawable.detail_icon_flower_selector);
                upCountText.getPaint().setFakeBoldText(false);
                isUpped = false;
            }

            if (userTrack != null && userTrack.getDownIdList().contains(String.valueOf(appModel.getId()))) {
                downVoteButton.setImageResource(R.drawable.detail_icon_leaf_selected_selector);
                isDownVoted = true;
            } else {
                downVoteButton.setImageResource(R.drawable.detail_icon_leaf_selector);
                isDownVoted = false;
            }
        }
    }

    /**
     * The users group holds a single row that carries the whole list. A new group goes just before
     * the comments, keeping the order content, same apps, users, comments. An existing group has
     * its row replaced, and an empty list removes the group. The adapter null checks let this run
     * during initData.
     */
    private void refreshUpUsers() {
        ArrayList<CommonUserModel> users = estimate.getUpUsers();
        if (users.size() > 0) {

            DetailModel userItem = new DetailModel();
            userItem.setType(DetailModel.DetailType.TYPE_USERS);
            userItem.setUserModels(users);

            int groupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_USERS);
            if (groupIndex < 0) {
                int commentGroupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                if (commentGroupIndex < 0) {
                    groupTypes.add(DetailModel.DetailGroupType.TYPE_GROUP_USERS);
                    groupItems.add(new ArrayList<DetailModel>());
                } else {

                    groupTypes.add(commentGroupIndex, DetailModel.DetailGroupType.TYPE_GROUP_USERS);
                    groupItems.add(commentGroupIndex, new ArrayList<DetailModel>());
                }

                groupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_USERS);
                groupItems.get(groupIndex).add(userItem);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {
                groupItems.get(groupIndex).clear();
                groupItems.get(groupIndex).add(userItem);
            }

            if (adapter != null) {
                adapter.setUsers(users);
                adapter.notifyDataSetChanged();
                expandAllGroups();
            }

        } else {
            int usersGroupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_USERS);
            if (usersGroupIndex >= 0) {
                groupTypes.remove(usersGroupIndex);
                groupItems.remove(usersGroupIndex);

            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                expandAllGroups();
            }
        }
    }

    /**
     * Reads favourite, vote and report state again for the new user, then replays the click that
     * asked for login, once.
     */
    protected void onUserSignedOn(UserSignonEvent event) {
        Logger.i("onUserSignon");
        user = event.getUser();
        loadFavState();
        refreshVoteState();
        setFavStyle(appModel.isFavored());
        refreshAlertState();
        if (pendingClickView != null) {
            pendingClickView.performClick();
            pendingClickView = null;
        }
    }

    /**
     * Sets both static flags and schedules canRequest to come back after 500 ms. isRequesting
     * stays set until unlockRequest.
     */
    private void lockRequest() {
        isRequesting = true;
        canRequest = false;
        scheduleRequestUnlock();
    }

    private void unlockRequest() {
        isRequesting = false;
    }

    private void scheduleRequestUnlock() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canRequest = true;
            }
        }, 500L);
    }

    private void loadFavState() {
        // With a track, the favourite flag comes from whether the id is in its list. With no
        // track, the model's value stays. In both cases initialFavored takes the result.
        userTrack = getUserTrack();
        if (userTrack != null) {
            if (userTrack.getFavedIdList().contains("" + appModel.getId())) {
                appModel.setFavored(true);
            } else {
                appModel.setFavored(false);
            }

        }
        initialFavored = appModel.isFavored();
    }

    /**
     * Refresh community article alert state.
     * This method should invoke on ui thread.
     */
    private void refreshAlertState() {
        if (appModel instanceof CommunityAppModel) {
            // The author gets edit and delete. Everyone else, signed-out users included, gets the
            // report link, which becomes an inert label once this article id is stored in
            // AppPrefs.
            if (user != null && user.getUid() == appModel.getAuthorId()) {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);

                if (AppPrefs.hasAlertCommunityArticleId(getActivity(), appModel.getId())) {
                    alertText.setText(R.string.alerted);
                    alertText.setOnClickListener(null);
                } else {
                    alertText.setText(R.string.alert);
                    setupAlertClick();
                }
            }
        }
    }

    /**
     * Confirming sends the report, signed with uid 0 when signed out. Success records the id and
     * refreshes the state, which turns the link into its inert label.
     */
    private void setupAlertClick() {
        alertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage(R.string.alert_confirm);
                dialog.setCancelButtonText(R.string.cancel);
                dialog.setConfirmButtonText(R.string.alert);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logEvent("ClickAlertOK");
                        TimedCountModel signParams;
                        if (user == null) {
                            signParams = RequestSigner.createSignParams(0);
                        } else {
                            signParams = RequestSigner.createSignParams(user.getUid());
                        }
                        restfulRequest.alertCommunityApp(appModel.getId(), 2, signParams.getTimeInMillis(),
                                signParams.getCount(), signParams.getText(), new Callback<JSONObject>() {
                            @Override
                            public void failure(RetrofitError error) {
                                ToastUtils.showToast(getString(R.string.alert_failure));
                            }

                            @Override
                            public void success(JSONObject jsonObject, Response response) {
                                AppPrefs.recordAlertCommunityArticleId(getActivity(), appModel.getId());
                                refreshAlertState();
                            }
                        });

                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logEvent("ClickAlertCancel");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Tags each event with the article title and id.
     */
    protected void logEvent(String eventId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ArticleName", appModel.getTitle());
        map.put("ArticleId", "" + appModel.getId());
        MobclickAgent.onEvent(getContext(), eventId, map);
    }

    protected void recordStat(String event) {
        AdPreferences.uploadLogJson(event, RequestSigner.createSignParams(user));
    }

    /**
     * Sends a web page to the WeChat timeline; its URL is formatShareText for weixin_quan and its
     * title is the title and digest joined by "--". The cover is loaded as a bitmap and scaled to
     * a 150 x 150 thumbnail. If the load fails or the JPEG conversion throws, the message goes
     * without a thumbnail. The current time serves as the transaction.
     */
    private void shareToWeChat() {
        //  获取图片
        Glide.with(getActivity()).asBitmap().load(appModel.getCoverImageUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WXWebpageObject webPage = new WXWebpageObject();
                        webPage.webpageUrl = formatShareText(appModel, "weixin_quan");
                        WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = appModel.getTitle() + "--" + appModel.getDigest();

                        Bitmap thumb = Bitmap.createScaledBitmap(resource, 150, 150, true);
                        try {
                            msg.thumbData = BitmapUtils.bitmapToJpegBytes(thumb, true);
                        } catch (Exception e) {
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        WXWebpageObject webPage = new WXWebpageObject();
                        webPage.webpageUrl = formatShareText(appModel, "weixin_quan");
                        WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = appModel.getTitle() + "--" + appModel.getDigest();

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                });
    }

    /**
     * After an edit, redraws the digest and replaces the content group's rows with the model's new
     * detail rows.
     */
    private void refreshContent() {
        TextView digestView = (TextView) findViewById(R.id.txt_digest);
        digestView.setText(Html.fromHtml(appModel.getDigest()));

        int contentGroupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_CONTENT);
        groupItems.get(contentGroupIndex).clear();
        ArrayList<DetailModel> detailItems = appModel.getDetailModels();
        groupItems.get(contentGroupIndex).addAll(detailItems);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * Expands every group index. The loop reads groupTypes.size(), so it must run after both lists
     * have been changed.
     */
    private void expandAllGroups() {
        for (int i = 0; i < groupTypes.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Returns 0 when signed out.
     */
    protected int getUid() {
        if (user != null) {
            return user.getUid();
        }
        return 0;
    }

    /**
     * Waits 300 ms, then opens the video screen with a VideoAppModel built from the article. Only
     * AppModel articles reach here, since the play button is set up for them alone. Example
     * shareContent: "#<app name># Title——Sub。 Digest <video share url>". downloadUrl is set only
     * if a Direct entry exists.
     */
    private void playVideo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(getContext(),
                        "VideoPlayFromDetail");
                Intent intent = new Intent(getContext(), AppVideoActivity.class);
                VideoAppModel videoAppModel = new VideoAppModel();
                videoAppModel.videoUrl = ((AppModel) appModel).getVideoUrl();
                videoAppModel.iconUrl = appModel.getIconUrl();
                videoAppModel.isPortrait = ((AppModel) appModel).isPortrait();
                videoAppModel.articleId = appModel.getId();
                videoAppModel.articleType = 0;
                videoAppModel.packageName = appModel.getPackageName();
                videoAppModel.minSdkVersion = appModel.getMinSdkVer();
                videoAppModel.title = appModel.getTitle();
                videoAppModel.shareContent = "#"
                        + getResources().getString(R.string.app_name) + "# "
                        + appModel.getTitle() + "——" + appModel.getSubTitle()
                        + "。 " + appModel.getDigest() + " "
                        + ((AppModel) appModel).getVideoShareUrl();
                if (appModel.getDownloadUrls().containsKey("Direct")) {
                    videoAppModel.downloadUrl = appModel.getDownloadUrls()
                            .get("Direct");
                }
                intent.putExtra("video_app_model",
                        videoAppModel);
                startActivity(intent);
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result first goes to the Weibo SSO handler. It is then matched by request code: 10
        // for a new comment, 30 for comment detail, 20 for an edit with result 1001, 14390 for
        // auth, and 14391 for a share.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                int commentTimes = data.getIntExtra("CommentCount", appModel.getCommentTimes());
                appModel.setCommentTimes(commentTimes);
                String commentText = data.getStringExtra("Comment");
                // When the comment was meant for Weibo and the user signed in through Weibo, the
                // comment text opens the Weibo share.
                if (data.getBooleanExtra("ShareToWeibo", false)) {
                    user = UserService.getUser();
                    if (user.getPlatform() == LoginService.SNSPlatform.Weibo) {
                        shareShareDialogInternal(commentText, null, null, SinaWeibo.NAME,
                                createShareCallback(getActivity(), appModel));
                    }
                }
                dataChanged = true;
            }

            // Paging restarts from the first page, which replaces the current comment rows with
            // the fresh list.
            commentPage = 0;
            lastCommentId = -1;
            loadComments(true);
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            CommentModel comment = (CommentModel) data.getSerializableExtra("Comment");
            if (comment == null) {
                return;
            }
            // A result for a comment other than the one opened is ignored.
            if (selectedDetail == null || selectedDetail.getCommentModel().getCommentId() != comment.getCommentId()) {
                return;
            }

            boolean delete = data.getBooleanExtra("DeleteComment", false);

            if (delete) {
                int commentGroipIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                if (commentGroipIndex < 0) {
                    return;
                }
                groupItems.get(commentGroipIndex).remove(selectedDetail);

                // Removing the last comment also removes its group, so no empty group is left. The
                // comment count is clamped at 0.
                if (groupItems.get(commentGroipIndex).size() == 0) {
                    groupTypes.remove(commentGroipIndex);
                    groupItems.remove(commentGroipIndex);
                }
                adapter.notifyDataSetChanged();
                int commentTimes = appModel.getCommentTimes() - 1;
                if (commentTimes < 0) {
                    commentTimes = 0;
                }
                appModel.setCommentTimes(commentTimes);
                dataChanged = true;
            } else {
                selectedDetail.getCommentModel().setReplayTimes(comment.getReplayTimes());
                selectedDetail.getCommentModel().setUpTimes(comment.getUpTimes());
                selectedDetail.getCommentModel().setDigg(comment.isDigg());
                // Only rows on screen have views to find by these tags, while the model is updated
                // for the row whether or not it is visible.
                TextView replyCountText = (TextView) listView.findViewWithTag("CommentTimes_" + comment.getCommentId());
                if (replyCountText != null) {
                    if (replyCountText.getVisibility() != View.VISIBLE) {
                        replyCountText.setVisibility(View.VISIBLE);
                    }
                    replyCountText.setText("" + comment.getReplayTimes());
                }

                TextView upCountText = (TextView) listView.findViewWithTag("UpTimes_" + comment.getCommentId());
                if (upCountText != null) {
                    upCountText.setText("" + comment.getUpTimes());
                    upCountText.setCompoundDrawablesWithIntrinsicBounds(comment.isDigg() ?
                            R.drawable.comment_flower_pressed : R.drawable.comment_flower_normal,
                            0, 0, 0);
                }
            }
        } else if (requestCode == 20 && resultCode == 1001) {
            // The edited model replaces appModel but keeps the local favourite flag.
            boolean isFav = appModel.isFavored();
            appModel = (CommunityAppModel) data.getSerializableExtra("AppModel");
            appModel.setFavored(isFav);
            TextView subTitleText = (TextView) findViewById(R.id.txt_sub_title);
            // A subtitle is shown only if present, and an empty one leaves the row as it was.
            if (!TextUtils.isEmpty(appModel.getSubTitle())) {
                subTitleText.setText(appModel.getSubTitle());
                subTitleText.setVisibility(View.VISIBLE);
            }
            setupTags();
            refreshContent();
            edited = true;
            dataChanged = true;
        } else if (requestCode == 14390) {
            // Only result code 10000 shows the auth failure toast.
            if (resultCode != RESULT_OK) {
                if (resultCode == 10000) {
                    ToastUtils.showToast(R.string.auth_fail);
                }
            }
        } else if (requestCode == 14391 && resultCode == RESULT_OK) {
            ToastUtils.showToast(R.string.share_success);
            // After a successful share, the temp folder under the app data directory is deleted.
            String appDataDir = NiceAppApplication.getAppDataDir();
            StorageUtils.deleteFile(new File(appDataDir + File.separator + "temp"));
        }
    }

    /**
     * Static, so it works from any context. It sends the Weibo uid, token and expiry to the signup
     * endpoint, stores the returned user and tracks, starts sync and posts UserSignonEvent, the
     * event onUserSignedOn takes. Both the success and the failure path dismiss the loading.
     */
    public static void signupWithWeibo(final Context context, Oauth2AccessToken token) {
        UserRestfulRequest request = RestClientFactory.createRestAdapter(context).create(UserRestfulRequest.class);
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void failure(RetrofitError error) {
                Logger.d("/" + error.getMessage());
                Logger.i("fail at url " + error.getUrl(), error);
                LoginService.dismissLoading(context);
                ToastUtils.showToast(R.string.request_failure);
            }

            @Override
            public void success(JSONObject jsonObject, Response response) {
                UserModel userModel = UserModel.parseUserModel(jsonObject);
                userModel.setPlatform(LoginService.SNSPlatform.Weibo);
                UserService.saveUser(jsonObject);
                UserService.createEmptyTrackJson();
                UserService.saveUserTracks(jsonObject.optJSONObject("statics"));
                UserService.checkMessages2(userModel);
                SyncService.start(context);
                EventBus.getBus().post(new UserSignonEvent(userModel));
                LoginService.dismissLoginDialog(context);
                LoginService.dismissLoading(context);
            }
        };
        request.signup("Weibo", token.getUid(), token.getToken(), token.getExpiresTime(), callback);
    }

    /**
     * show true moves the three header buttons into their toolbar copies, and false moves them
     * back. Positions are measured in window coordinates on each call, and each animation runs
     * from an offset to 0, so each view starts where its partner was.
     */
    private void animateActionArea(boolean show) {
        int[] actionAreaLocation = new int[2];
        int[] backLocation = new int[2];
        int[] favLocation = new int[2];
        int[] favTopLocation = new int[2];
        int[] shareLocation = new int[2];
        int[] shareTopLocation = new int[2];
        int[] downloadLocation = new int[2];
        int[] downloadTopLocation = new int[2];
        favButton.getLocationInWindow(favLocation);
        favTopButton.getLocationInWindow(favTopLocation);
        shareButton.getLocationInWindow(shareLocation);
        shareTopButton.getLocationInWindow(shareTopLocation);
        downloadButton.getLocationInWindow(downloadLocation);
        downloadTopButton.getLocationInWindow(downloadTopLocation);
        backButton.getLocationInWindow(backLocation);
        actionArea.getLocationInWindow(actionAreaLocation);
        if (show) {
            // Example: a header share button at x=600, y=900 and a top share button at x=560, y=40
            // give dx 40 and dy 860. The top button starts offset by that amount and slides into
            // place.
            int favDx = favLocation[0] - favTopLocation[0];
            int favDy = favLocation[1] - favTopLocation[1];
            int shareDx = shareLocation[0] - shareTopLocation[0];
            int shareDy = shareLocation[1] - shareTopLocation[1];
            int downloadDx = downloadLocation[0] - downloadTopLocation[0];
            int downloadDy = downloadLocation[1] - downloadTopLocation[1];
            TranslateAnimation areaAnim = AnimUtil.createTranslateAnimation(0.0F, 0.0F,
                    actionAreaLocation[1] - backLocation[1], 0.0F);
            AnimUtil.cancelAnimation(actionArea);
            actionArea.startAnimation(areaAnim);
            TranslateAnimation shareAnim = AnimUtil.createTranslateAnimation(shareDx, 0.0F, shareDy, 0.0F);
            shareText.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            shareTopButton.setVisibility(View.VISIBLE);
            AnimUtil.cancelAnimation(shareButton);
            AnimUtil.cancelAnimation(shareText);
            shareTopButton.startAnimation(shareAnim);
            if (showFavAnimation) {
                TranslateAnimation favAnim = AnimUtil.createTranslateAnimation(favDx, 0.0F, favDy, 0.0F);
                favText.setVisibility(View.INVISIBLE);
                favButton.setVisibility(View.INVISIBLE);
                favTopButton.setVisibility(View.VISIBLE);
                AnimUtil.cancelAnimation(favText);
                AnimUtil.cancelAnimation(favButton);
                favTopButton.startAnimation(favAnim);
            }
            // The fav and download parts run only while their animation flag is set, and download
            // also needs at least one URL.
            if (downloadUrls.size() > 0 && showDownloadAnimation) {
                TranslateAnimation downloadAnim = AnimUtil.createTranslateAnimation(downloadDx, 0.0F, downloadDy, 0.0F);
                downloadText.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
                downloadTopButton.setVisibility(View.VISIBLE);
                AnimUtil.cancelAnimation(downloadButton);
                AnimUtil.cancelAnimation(downloadText);
                downloadTopButton.startAnimation(downloadAnim);
            }
        } else {
            // Moving back only shifts horizontally, and the labels also grow from scale 0 to 1
            // while they slide.
            int favDx = favTopLocation[0] - favLocation[0];
            int shareDx = shareTopLocation[0] - shareLocation[0];
            int downloadDx = downloadTopLocation[0] - downloadLocation[0];
            TranslateAnimation areaAnim = AnimUtil.createTranslateAnimation(0.0F, 0.0F,
                    backLocation[1] - actionAreaLocation[1], 0.0F);
            AnimUtil.cancelAnimation(actionArea);
            actionArea.startAnimation(areaAnim);
            TranslateAnimation shareButtonAnim = AnimUtil.createTranslateAnimation(shareDx, 0.0F, 0.0F, 0.0F);
            TranslateAnimation shareTextMove = AnimUtil.createTranslateAnimation(shareDx, 0.0F, 0.0F, 0.0F);
            ScaleAnimation shareTextScale = AnimUtil.createScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, shareDx, 0.0F);
            AnimationSet shareTextAnim = new AnimationSet(true);
            shareTextAnim.addAnimation(shareTextMove);
            shareTextAnim.addAnimation(shareTextScale);
            shareText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shareTopButton.setVisibility(View.INVISIBLE);
            AnimUtil.cancelAnimation(shareTopButton);
            shareButton.startAnimation(shareButtonAnim);
            shareText.startAnimation(shareTextAnim);
            if (showFavAnimation) {
                TranslateAnimation favButtonAnim = AnimUtil.createTranslateAnimation(favDx, 0.0F, 0.0F, 0.0F);
                TranslateAnimation favTextMove = AnimUtil.createTranslateAnimation(favDx, 0.0F, 0.0F, 0.0F);
                ScaleAnimation favTextScale = AnimUtil.createScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, favDx, 0.0F);
                AnimationSet favTextAnim = new AnimationSet(true);
                favTextAnim.addAnimation(favTextMove);
                favTextAnim.addAnimation(favTextScale);
                favText.setVisibility(View.VISIBLE);
                favButton.setVisibility(View.VISIBLE);
                favTopButton.setVisibility(View.INVISIBLE);
                AnimUtil.cancelAnimation(favTopButton);
                favButton.startAnimation(favButtonAnim);
                favText.startAnimation(favTextAnim);
            }
            if (downloadUrls.size() > 0 && showDownloadAnimation) {
                TranslateAnimation downloadButtonAnim = AnimUtil.createTranslateAnimation(downloadDx, 0.0F, 0.0F, 0.0F);
                TranslateAnimation downloadTextMove = AnimUtil.createTranslateAnimation(downloadDx, 0.0F, 0.0F, 0.0F);
                ScaleAnimation downloadTextScale = AnimUtil.createScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, downloadDx, 0.0F);
                AnimationSet downloadTextAnim = new AnimationSet(true);
                downloadTextAnim.addAnimation(downloadTextMove);
                downloadTextAnim.addAnimation(downloadTextScale);
                downloadText.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadTopButton.setVisibility(View.INVISIBLE);
                AnimUtil.cancelAnimation(downloadTopButton);
                downloadButton.startAnimation(downloadButtonAnim);
                downloadText.startAnimation(downloadTextAnim);
            }
        }
    }

    /**
     * Matches the button's translation to a resting state: 0 when shown, tapButtonSize when
     * hidden. The moving and loading states leave the button where it is.
     */
    private void updateTapButtonPosition() {
        if (tapState == STATE_TAP_TO_REFRESH) {
            detailTapButton.setTranslationY(0);
        } else if (tapState == STATE_TAP_TO_OPEN) {
            detailTapButton.setTranslationY(tapButtonSize);
        }
    }

    /**
     * loading true locks the button, hides the guide and lifts the mask and tap layout above the
     * rest. false unlocks the button, shows an existing guide again and puts the sliding toolbar
     * back on top.
     */
    private void setDetailTapLayout(boolean loading) {
        detailTapButton.setClickable(!loading);

        if (guidePopup != null) {
            if (loading && guidePopup.isShowing()) {
                guidePopup.dismiss();
            } else if (!loading && !guidePopup.isShowing()) {
                guidePopup.showAsDropDown(upButton);
            }
        }

        if (loading) {
            tapMask.bringToFront();
            detailTapLayout.bringToFront();
        } else {
            detailTapLayout.bringToFront();
            slidingMenu.bringToFront();
        }

        // Before KitKat, bringToFront needs the parent to lay out and redraw again, so that is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // this code will not run on KitKat and above
            detailTapLayout.getParent().requestLayout();
            ((ViewGroup) detailTapLayout.getParent()).invalidate();
        }
    }

    /**
     * Fades the mask in (loading) or fades mask and ripple out, over 1000 ms. At the start of the
     * fade-in the ripple starts and the state becomes LOADING with tapPollState 0. The fade-in end
     * either undoes the load at once after a failure (state 3, cancelling tapTimeoutTask) or
     * records state 1. The fade-out end stops the ripple, unlocks the layout and leaves the button
     * shown.
     */
    private void animateTapLoading(final boolean loading) {
        AnimatorSet anim = new AnimatorSet();
        float startAlpha = loading ? 0 : 1;
        float endAlpha = loading ? 1 : 0;
        BaseInterpolator interpolator;
        if (loading) {
            interpolator = new AccelerateInterpolator();
        } else {
            interpolator = new DecelerateInterpolator();
        }

        ObjectAnimator maskAnim = ObjectAnimator.ofFloat(tapMask, "alpha", new float[] { startAlpha, endAlpha });
        maskAnim.setInterpolator(interpolator);

        ObjectAnimator rippleAnim = ObjectAnimator.ofFloat(tapRipple, "alpha", new float[] { startAlpha, endAlpha });
        rippleAnim.setInterpolator(interpolator);

        if (loading) {
            anim.playTogether(maskAnim);
        } else {
            anim.playTogether(maskAnim, rippleAnim);
        }

        anim.setDuration(1000);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (loading) {
                    tapRipple.startRippleAnimation();
                    tapPollState = 0;
                    tapState = STATE_LOADING;
                    tapRipple.setAlpha(1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (loading) {
                    if (tapPollState == 3) {
                        handler.removeCallbacks(tapTimeoutTask);
                        animateTapLoading(false);
                    } else {
                        tapPollState = 1;
                    }
                } else {
                    tapRipple.stopRippleAnimation();
                    setDetailTapLayout(false);
                    tapState = STATE_TAP_TO_REFRESH;
                }
            }
        });
        anim.start();
    }

    private void slideTapButton(boolean show) {
        // Ignores calls while loading or sliding, and calls that would change nothing: show works
        // only from TAP_TO_OPEN and hide only from TAP_TO_REFRESH. Translation moves between
        // tapButtonSize (hidden) and 0 (shown).
        if (tapState != STATE_LOADING && tapState != STATE_ANIM_TO_REFRESH && tapState != STATE_ANIM_TO_OPEN
                && (!show || tapState != STATE_TAP_TO_REFRESH) && (show || tapState != STATE_TAP_TO_OPEN)) {
            float startY = show ? tapButtonSize : 0.0F;
            float endY = !show ? tapButtonSize : 0.0F;
            createSlideAnimator(detailTapButton, startY, endY).start();
        }
    }

    /**
     * 300 ms overshoot slide. The start listener marks the button as moving and the end listener
     * settles it: sliding out of TAP_TO_REFRESH goes through ANIM_TO_OPEN to TAP_TO_OPEN, and any
     * other start goes through ANIM_TO_REFRESH to TAP_TO_REFRESH.
     */
    private Animator createSlideAnimator(View view, float startY, float endY) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", new float[] { startY, endY });
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (tapState) {
                    case STATE_TAP_TO_REFRESH:
                        tapState = STATE_ANIM_TO_OPEN;
                        break;
                    default:
                        tapState = STATE_ANIM_TO_REFRESH;
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (tapState) {
                    case STATE_ANIM_TO_REFRESH:
                        tapState = STATE_TAP_TO_REFRESH;
                        break;
                    default:
                        tapState = STATE_TAP_TO_OPEN;
                        break;
                }
            }
        });
        return anim;
    }

    /**
     * Cancel and failure only close the loading, and failure also shows a toast. Success moves to
     * the UI thread and, for a valid session, signs up and saves the token.
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void cancel() {
            LoginService.dismissLoading(getActivity());
        }

        @Override
        public void onFailure(WbConnectErrorMessage message) {
            LoginService.dismissLoading(getActivity());
            Toast.makeText(getActivity(), "\u5fae\u535a\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        signupWithWeibo(getActivity(), accessToken);
                        AccessTokenKeeper.writeAccessToken(BaseDetailActivity.this, accessToken);
                    }
                }
            });
        }
    }
}
