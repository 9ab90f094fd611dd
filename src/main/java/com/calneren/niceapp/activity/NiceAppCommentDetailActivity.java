/*
 * Shows one app comment as a list header above its paged replies and lets the user reply to,
 * upvote, delete or report it and its replies. Replies load 20 per page through the footer's "show
 * more" view; a tap or an idle scroll to the bottom triggers it. Upvoting needs a signed-in user:
 * a missing user opens a login dialog, Weibo SSO, then a server signup that posts a sign-on event,
 * and the event replays the interrupted tap. Every successful change sets a flag so that finish()
 * hands the updated comment back to the caller.
 */
package com.calneren.niceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.animation.AnimUtil;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.activity.fragment.ContextMenuDialog;
import com.calneren.niceapp.activity.fragment.sidebar.CommentListAdapter;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.ClickThrottle;
import com.calneren.niceapp.util.CommunityDetailLauncher;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.DateFormatter;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ToastUtils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceAppCommentDetailActivity extends AbsActionBarSwipeBackActivity {

    /**
     * Request code used only when AutoComment opens the editor at once; if that editor is
     * canceled, this screen closes too.
     */
    private static final int REQUEST_CODE_NICE_APP_COMMENT = 10;

    /**
     * Request code for editors opened by taps on the comment, a reply row or the toolbar; only
     * RESULT_OK is acted on.
     */
    private static final int REQUEST_CODE_NICE_REPLY_COMMENT = 20;

    /**
     * App that owns the comment, read from the "AppModel" extra; its icon is loaded into the back
     * button and it is passed on to the editor.
     */
    private BaseAppModel appModel;

    /**
     * Main comment from the "Comment" extra; its up and reply counts are changed locally and
     * returned by returnResult.
     */
    private CommentModel comment;

    /**
     * From the "AutoComment" extra; when true, onCreate opens the reply editor instead of loading
     * the first page.
     */
    private boolean autoComment;

    /**
     * Set by every successful upvote, reply deletion, comment deletion or editor result; finish()
     * only sets a result when it is true.
     */
    private boolean dataChanged;

    /**
     * Set only when the main comment is deleted; it is sent back as "DeleteComment".
     */
    private boolean commentDeleted;

    /**
     * The same list instance is held by the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<CommentModel> replies = new ArrayList<CommentModel>();

    /**
     * Count of pages loaded so far; the next request asks for pageIndex + 1, and resetting it to 0
     * makes the next successful load clear the list.
     */
    private int pageIndex = 0;

    /**
     * Recomputed on each scroll callback and read when scrolling stops.
     */
    private boolean atBottom = false;

    /**
     * Taken from the last response's has_next; it starts true so the first idle scroll at the
     * bottom may load.
     */
    private boolean hasNext = true;

    private NiceAppRestfulRequest restfulRequest;

    /**
     * Its visibility also marks a request in flight: VISIBLE while loadReplies runs, GONE after
     * either callback.
     */
    private ProgressBar loadingBar;

    private TextView loadingText;

    /**
     * View whose click was cut short by the login prompt; onUserSigon clicks it again and clears
     * it.
     */
    private View pendingClickView;

    /**
     * Null when nobody is signed in; it is refilled on resume and by the sign-on event.
     */
    private UserModel currentUser;

    private ListView listView;

    private TextView upTimesText;

    private TextView replyTimesText;

    private ViewGroup footerContainer;

    private View footerContentView;

    private View showMoreView;

    private CommentListAdapter adapter;

    /**
     * Throttles the upvote button (500 ms delay) and keeps it marked pressed until the upvote
     * request returns.
     */
    private ClickThrottle clickAnimator;

    /**
     * Created in onCreate; every activity result is forwarded to it so the SSO flow can finish.
     */
    private SsoHandler ssoHandler;

    private Oauth2AccessToken accessToken;

    private CommunityDetailLauncher progressHelper;

    /**
     * Given to the login dialog; choosing to log in shows a loading indicator and starts SSO
     * authorization, whose outcome goes to WeiboLoginListener.
     */
    private LoginService.LoginCallback loginCallback = new LoginService.LoginCallback() {

        @Override
        public void onLogin() {
            LoginService.showLoading(getThisContext());
            ssoHandler.authorize(new WeiboLoginListener());
        }
    };

    /**
     * Signs up on the server with the token's uid, token string and expiry. On success it parses
     * and saves the user and its track data, starts sync and posts UserSignonEvent, which
     * onUserSigon receives only while an activity like this one is registered (between onResume
     * and onPause). The login dialog and loading indicator are dismissed last. Failure only logs
     * the message and URL.
     */
    public static void loginWithWeibo(final Context context, Oauth2AccessToken token) {
        UserRestfulRequest userRestfulRequest = RestClientFactory.createRestAdapter(context).create(UserRestfulRequest.class);
        retrofit.Callback callback = new retrofit.Callback<JSONObject>() {

            @Override
            public void failure(RetrofitError error) {
                Logger.d("/" + error.getMessage());
                String uri = "fail at url " + error.getUrl();
                Logger.error(uri, error);
            }

            @Override
            public void success(JSONObject data, Response response) {
                UserModel loginUser = UserModel.parseUserModel(data);
                // The platform is set on the in-memory model that goes out with the event;
                // saveUser receives the raw JSON.
                loginUser.setPlatform(LoginService.SNSPlatform.Weibo);
                UserService.saveUser(data);
                UserService.createEmptyTrackJson();
                // optJSONObject gives null when the response has no "statics" object.
                UserService.saveUserTracks(data.optJSONObject("statics"));
                UserService.checkMessages2(loginUser);
                SyncService.start(context);
                EventBus.getBus().post(new UserSignonEvent(loginUser));
                LoginService.dismissLoginDialog(context);
                LoginService.dismissLoading(context);
            }
        };
        userRestfulRequest.signup("Weibo", token.getUid(), token.getToken(), token.getExpiresTime(), callback);
    }

    /**
     * Deletes a reply using signed parameters from the current user. On success the reply is
     * removed from the shared list and the header's reply count is lowered by one.
     */
    private void deleteReply(final CommentModel reply) {
        TimedCountModel sign = RequestSigner.createSignParams(currentUser);
        restfulRequest.deleteCommentReplay(reply.getCommentId(), sign.getTimeInMillis(),
                sign.getCount(), sign.getText(), new retrofit.Callback<JSONObject>() {

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.delete_failure));
                    }

                    @Override
                    public void success(JSONObject data, Response response) {
                        replies.remove(reply);
                        int times = comment.getReplayTimes();
                        // Floors the count at zero: 3 becomes 2, while 0 stays 0 instead of going
                        // to -1.
                        times = times - 1 < 0 ? 0 : times - 1;
                        comment.setReplayTimes(times);
                        replyTimesText.setText(comment.getReplayTimes() + "");
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(getString(R.string.delete_success));
                        dataChanged = true;
                    }
                });
    }

    /**
     * Opens the comment editor for replayToComment with the main comment as base. createComment
     * picks the request code, which decides whether canceling the editor also closes this screen.
     */
    private void openReplyEditor(CommentModel replayToComment, boolean createComment) {
        Intent intent = new Intent(getThisContext(), NiceAppCommentActivity.class);
        intent.putExtra("AppModel", appModel);
        intent.putExtra("UserModel", currentUser);
        intent.putExtra("ReplayToComment", replayToComment);
        intent.putExtra("BaseComment", comment);
        intent.putExtra("DefaultHint", ConfigManager.getAllCommentReplyHint());
        if (createComment) {
            startActivityForResult(intent, REQUEST_CODE_NICE_REPLY_COMMENT);
        } else {
            startActivityForResult(intent, REQUEST_CODE_NICE_APP_COMMENT);
        }
        // The editor slides in from the bottom, and this screen gets no exit animation.
        overridePendingTransition(R.anim.push_to_top, 0);
    }

    /**
     * Reports a reply; only a toast follows, and no local state changes.
     */
    private void reportReply(final CommentModel reply) {
        TimedCountModel sign = RequestSigner.createSignParams(currentUser);
        restfulRequest.alertCommentReplay(reply.getCommentId(), sign.getTimeInMillis(),
                sign.getCount(), sign.getText(), new retrofit.Callback<JSONObject>() {

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.alert_failure));
                    }

                    @Override
                    public void success(JSONObject data, Response response) {
                        ToastUtils.showToast(getString(R.string.alert_success));
                    }
                });
    }

    /**
     * Deletes the main comment; on success both flags are set before finish(), so the caller
     * receives DeleteComment = true.
     */
    private void deleteComment(final CommentModel deletedComment) {
        TimedCountModel sign = RequestSigner.createSignParams(currentUser);
        restfulRequest.deleteComment(deletedComment.getCommentId(), sign.getTimeInMillis(), sign.getCount(), sign.getText(), new retrofit.Callback<JSONObject>() {

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getString(R.string.delete_failure));
            }

            @Override
            public void success(JSONObject data, Response response) {
                ToastUtils.showToast(getString(R.string.delete_success));
                dataChanged = true;
                commentDeleted = true;
                finish();
            }
        });
    }

    /**
     * Reports the main comment; as with replies, only a toast follows.
     */
    private void reportComment(CommentModel reportedComment) {
        TimedCountModel sign = RequestSigner.createSignParams(currentUser);
        restfulRequest.alertComment(reportedComment.getCommentId(), sign.getTimeInMillis(), sign.getCount(), sign.getText(), new retrofit.Callback<JSONObject>() {

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getString(R.string.alert_failure));
            }

            @Override
            public void success(JSONObject data, Response response) {
                ToastUtils.showToast(getString(R.string.alert_success));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews because the header reads comment and appModel, and
        // initViews must run before bindListeners because the header creates upTimesText and
        // replyTimesText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nice_app_comment_detail);
        ssoHandler = new SsoHandler(this);
        initData();
        initViews();
        bindListeners();
        // Every action on the main comment passes a copy with its id set to 0 as the reply target,
        // while reply rows pass the reply itself.
        if (autoComment) {
            CommentModel replyToComment = new CommentModel(comment);
            replyToComment.setCommentId(0);
            openReplyEditor(replyToComment, true);
        } else {
            // A simulated footer click loads the first page through the same in-flight guard that
            // user clicks go through.
            showMoreView.performClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NiceAppCommentDetailActivity");
        MobclickAgent.onPause(this);
        // Unregistering here pairs with registering in onResume, so sign-on events reach this
        // screen only while it is resumed.
        EventBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceAppCommentDetailActivity");
        MobclickAgent.onResume(this);
        EventBus.getBus().register(this);
        // Picks up a user who signed in while this screen was in the background.
        if (null == currentUser) {
            currentUser = UserService.getUser();
        }
    }

    private void initData() {
        appModel = (BaseAppModel) getIntent().getSerializableExtra("AppModel");
        comment = (CommentModel) getIntent().getSerializableExtra("Comment");
        autoComment = getIntent().getBooleanExtra("AutoComment", false);
        adapter = new CommentListAdapter(this, replies);
        progressHelper = new CommunityDetailLauncher(this);
        progressHelper.setScrollToUpUsers(true);
        // All reply, vote, delete and report calls go through this single REST interface.
        restfulRequest = RestClientFactory.createRestAdapter(this).create(NiceAppRestfulRequest.class);
        currentUser = UserService.getUser();
        clickAnimator = new ClickThrottle();
        // Upvote taps are throttled with a 500 ms delay.
        clickAnimator.setDelayMillis(500);
    }

    private void initViews() {
        setBackIcon(R.drawable.common_icon_selector);
        setCommitBtnVisibility(View.GONE);
        ImageLoader.loadImage(getThisContext(), appModel.getIconUrl(), getBackIconView(),
                R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
        // Footer content sits inside a container so the content can be set to GONE without
        // removing the footer from the list.
        footerContainer = (ViewGroup) View.inflate(this, R.layout.detail_footer_container, null);
        footerContentView = View.inflate(this, R.layout.detail_footer_content, null);
        showMoreView = footerContentView.findViewById(R.id.show_more);
        loadingText = (TextView) footerContentView.findViewById(R.id.loading_txt);
        loadingBar = (ProgressBar) footerContentView.findViewById(R.id.loading_bar);
        footerContainer.addView(footerContentView);
        listView = (ListView) findViewById(R.id.list);
        listView.setSelector(R.drawable.comment_item_selector);
        // Header and footer are added before setAdapter, which older ListView versions require for
        // header views.
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(footerContainer);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new CommentListAdapter.CommentClickListener() {

            @Override
            public void onItemClick(View listItem, CommentModel replay) {
                MobclickAgent.onEvent(getThisContext(), "CommentDetailPageClicReplayItem");
                openReplyEditor(replay, false);
            }
        });
        adapter.setOnItemLongClickListener(new CommentListAdapter.CommentLongClickListener() {

            @Override
            public void onItemLongClick(View listItem, final CommentModel replay) {
                // Ownership is decided by comparing the signed-in uid with the reply author's id:
                // owners get a one-item delete menu, and everyone else, including signed-out
                // users, gets a report menu. The menu holds one item, so the clicked position is
                // ignored.
                if (currentUser != null && currentUser.getUid() == replay.getAuthorUser().getUserId()) {
                    List<String> menuItems = new ArrayList<String>();
                    menuItems.add(getString(R.string.context_menu_delete));
                    final ContextMenuDialog dialog = new ContextMenuDialog(getThisContext(),
                            menuItems);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            deleteReply(replay);
                        }
                    });
                    dialog.show();
                } else {
                    List<String> menuItems = new ArrayList<String>();
                    menuItems.add(getString(R.string.context_menu_alert));
                    final ContextMenuDialog dialog = new ContextMenuDialog(getThisContext(),
                            menuItems);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            reportReply(replay);
                        }
                    });
                    dialog.show();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts include the header and footer rows; for example, first 10 + visible 6 >=
                // total 16 gives true.
                atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Auto-loads only when the list stops at the bottom, the server reported more
                // pages and no request is running.
                if (atBottom
                        && hasNext
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && loadingBar.getVisibility() != View.VISIBLE) {
                    showMoreView.performClick();
                }
            }
        });
        showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks overlapping requests; the bar is hidden again in both callbacks of
                // loadReplies.
                if (loadingBar.getVisibility() != View.VISIBLE) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadReplies();
                }
            }
        });
        replyTimesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisContext(), "CommentDetailPageClickMainCommentReplaysIcon");
                CommentModel replyToComment = new CommentModel(comment);
                replyToComment.setCommentId(0);
                openReplyEditor(replyToComment, false);
            }
        });
        upTimesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out taps are stored, and the login dialog is shown; after sign-on,
                // onUserSigon clicks this view again.
                if (currentUser == null) {
                    pendingClickView = v;
                    LoginService.showLoginDialog(getThisContext(), ConfigManager.getSignonMeiyixiaHint(), loginCallback);
                } else {
                    MobclickAgent.onEvent(getThisContext(), "CommentDetailPageClickMainCommentUpIcon");
                    // The pulse animation runs on every tap, even when the throttle then drops the
                    // request.
                    AnimUtil.pulse(upTimesText);
                    // Only one upvote request runs at a time; the button stays marked until the
                    // success or failure callback unmarks it.
                    if (clickAnimator.isClickAllowed(upTimesText)) {
                        clickAnimator.markPressed(upTimesText);
                        TimedCountModel sign = RequestSigner.createSignParams(currentUser.getUid());
                        restfulRequest.diggComment(comment.getCommentId(),
                                sign.getTimeInMillis(), sign.getCount(), sign.getText(), new retrofit.Callback<JSONObject>() {

                                    @Override
                                    public void failure(RetrofitError error) {
                                        clickAnimator.unmarkPressed(upTimesText);
                                    }

                                    @Override
                                    public void success(JSONObject data, Response response) {
                                        // The server's up_times wins, and the current count is the
                                        // fallback; is_digg defaults to false, and it picks the
                                        // pressed or normal icon.
                                        int upTimes = data.optInt("up_times", comment.getUpTimes());
                                        boolean isDigg = data.optBoolean("is_digg");
                                        comment.setUpTimes(upTimes);
                                        comment.setDigg(isDigg);
                                        upTimesText.setText(comment.getUpTimes() + "");
                                        upTimesText.setCompoundDrawablesWithIntrinsicBounds(isDigg ? R.drawable.comment_flower_pressed : R.drawable.comment_flower_normal, 0, 0, 0);
                                        clickAnimator.unmarkPressed(upTimesText);
                                        dataChanged = true;
                                    }
                                });
                    }
                }
            }
        });
        // The bottom comment box also replies to the main comment, using the same zero-id copy.
        TextView commentBar = (TextView) findViewById(R.id.tool_bar_comment);
        commentBar.setHint(ConfigManager.getAllCommentDetailToolbarHint());
        commentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisContext(), "CommentDetailPageClickBottomCommentBox");
                CommentModel replayToComment = new CommentModel(comment);
                replayToComment.setCommentId(0);
                openReplyEditor(replayToComment, false);
            }
        });
    }

    /**
     * Builds the header row for the main comment and assigns the upTimesText and replyTimesText
     * fields that bindListeners and later callbacks use. Comment content is rendered as HTML.
     */
    private View createHeaderView() {
        View layoutView = View.inflate(getThisContext(), R.layout.detail_adapter_comment, null);
        TextView nameText = (TextView) layoutView.findViewById(R.id.txt_author);
        TextView commentText = (TextView) layoutView.findViewById(R.id.txt_comment);
        TextView timeText = (TextView) layoutView.findViewById(R.id.txt_time_created);
        upTimesText = (TextView) layoutView.findViewById(R.id.txt_up_times);
        replyTimesText = (TextView) layoutView.findViewById(R.id.txt_comment_times);
        ImageView avatarView = (ImageView) layoutView.findViewById(R.id.img_head_portrait);
        View arrowView = layoutView.findViewById(R.id.arrow);
        arrowView.setVisibility(View.VISIBLE);
        nameText.setText(comment.getAuthorUser().getUserName());
        commentText.setText(Html.fromHtml(comment.getContent()));
        timeText.setText(DateFormatter.formatDate(comment.getCreatedAt()));
        upTimesText.setText(comment.getUpTimes() + "");
        replyTimesText.setText(comment.getReplayTimes() + "");
        // The icon reflects whether the current user has already upvoted.
        upTimesText.setCompoundDrawablesWithIntrinsicBounds(comment.isDigg() ? R.drawable.comment_flower_pressed : R.drawable.comment_flower_normal, 0, 0, 0);
        ImageLoader.loadImage(getThisContext(), comment.getAuthorUser().getAvatarUrl(), avatarView,
                R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisContext(), "CommentDetailPageClickMainComment");
                CommentModel replayToComment = new CommentModel(comment);
                replayToComment.setCommentId(0);
                openReplyEditor(replayToComment, false);
            }
        });
        layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The same owner check as for reply rows, but the actions target the main comment.
                if (currentUser != null && currentUser.getUid() == comment.getAuthorUser().getUserId()) {
                    List<String> menuItems = new ArrayList<String>();
                    menuItems.add(getString(R.string.context_menu_delete));
                    final ContextMenuDialog dialog = new ContextMenuDialog(getThisContext(),
                            menuItems);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            deleteComment(comment);
                        }
                    });
                    dialog.show();
                } else {
                    List<String> menuItems = new ArrayList<String>();
                    menuItems.add(getString(R.string.context_menu_alert));
                    final ContextMenuDialog dialog = new ContextMenuDialog(getThisContext(),
                            menuItems);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            reportComment(comment);
                        }
                    });
                    dialog.show();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event differs for the user's own profile versus another user's;
                // both branches open the author's profile.
                if (currentUser != null && currentUser.getUid() == comment.getAuthorUser().getUserId()) {
                    MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromCommentDetailPage");
                } else {
                    MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromCommentDetailPage");
                }
                Intent intent = new Intent(getThisContext(), UserInfoMainActivity.class);
                intent.putExtra("UserModel", comment.getAuthorUser());
                startActivity(intent);
            }
        });
        return layoutView;
    }

    /**
     * Requests page pageIndex + 1 with 20 items. pageIndex is increased only on success, so a
     * failed request is retried for the same page. After a reset to 0, a success sets pageIndex to
     * 1, clears the list, appends the new replies and scrolls back to the top.
     */
    private void loadReplies() {
        restfulRequest.queryCommentReplays(comment.getCommentId(), pageIndex + 1,
                20, new retrofit.Callback<JSONObject>() {

                    @Override
                    public void failure(RetrofitError error) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void success(JSONObject data, Response response) {
                        pageIndex++;
                        if (pageIndex == 1) {
                            replies.clear();
                        }
                        // optJSONArray gives null when "replys" is absent; the parser receives
                        // that value as it is.
                        JSONArray replysJson = data.optJSONArray("replys");
                        List<CommentModel> tmpComments = CommentModel.parseCommentModels(replysJson);
                        replies.addAll(tmpComments);
                        adapter.notifyDataSetChanged();
                        if (pageIndex == 1) {
                            listView.setSelection(0);
                        }
                        // A nonzero has_next keeps the footer visible and enabled; zero hides the
                        // footer content, disables it, and also stops scroll auto-loading through
                        // hasNext.
                        hasNext = data.optInt("has_next") != 0;
                        if (hasNext) {
                            loadingText.setText(getString(R.string.show_more));
                            showMoreView.setEnabled(true);
                            if (footerContentView.getVisibility() != View.VISIBLE) {
                                footerContentView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            loadingText.setText(getString(R.string.no_more));
                            showMoreView.setEnabled(false);
                            if (footerContentView.getVisibility() != View.GONE) {
                                footerContentView.setVisibility(View.GONE);
                            }
                        }
                        // Hiding the bar last lifts the in-flight guard only after the list and
                        // footer are updated.
                        loadingBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the current comment, with its changed counts and upvote state, plus the deletion
     * flag as RESULT_OK; it is called only from finish().
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("Comment", comment);
        intent.putExtra("DeleteComment", commentDeleted);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() to reach the caller; with no change,
        // Android's default result (RESULT_CANCELED) is returned.
        if (dataChanged) {
            returnResult();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            // Each result is passed to the SSO handler first, so the Weibo authorization can
            // finish whichever request code it carries.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_NICE_REPLY_COMMENT) {
            if (resultCode == RESULT_OK) {
                // A posted reply reloads from page one, and the reply count comes from the
                // editor's "CommentCount" extra, with the current count as fallback.
                pageIndex = 0;
                showMoreView.performClick();
                int commentCount = data.getIntExtra("CommentCount", comment.getReplayTimes());
                comment.setReplayTimes(commentCount);
                replyTimesText.setText("" + commentCount);
                dataChanged = true;
            } else if (resultCode == RESULT_CANCELED) {
                finish();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == REQUEST_CODE_NICE_APP_COMMENT && resultCode == RESULT_OK) {
            // Same reload and count update as above, for editors opened by taps.
            pageIndex = 0;
            showMoreView.performClick();
            int commentCount = data.getIntExtra("CommentCount", comment.getReplayTimes());
            comment.setReplayTimes(commentCount);
            replyTimesText.setText("" + commentCount);
            dataChanged = true;
        }
    }

    @Subscribe
    public void onUserSigon(UserSignonEvent event) {
        // Stores the newly signed-in user, who then passes the owner checks and the signed-in
        // check before upvoting.
        currentUser = event.getUser();
        // Repeat the click that was interrupted by the login prompt
        if (pendingClickView != null) {
            pendingClickView.performClick();
            pendingClickView = null;
        }
    }

    /**
     * Receives the SSO outcome: cancel and failure only dismiss the loading indicator, and failure
     * also shows a short toast.
     */
    private class WeiboLoginListener implements WbAuthListener {

        @Override
        public void cancel() {
            LoginService.dismissLoading(getThisContext());
        }

        @Override
        public void onFailure(WbConnectErrorMessage message) {
            LoginService.dismissLoading(getThisContext());
            Toast.makeText(getThisContext(), "微博登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Success is handled on the UI thread; only a valid session starts the server signup,
            // and the token is saved with AccessTokenKeeper.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        NiceAppCommentDetailActivity.loginWithWeibo(getThisContext(), accessToken);
                        AccessTokenKeeper.writeAccessToken(NiceAppCommentDetailActivity.this,
                                accessToken);
                    }
                }
            });
        }
    }
}
