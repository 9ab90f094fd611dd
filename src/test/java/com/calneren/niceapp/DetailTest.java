/*
 * Exercises the detail pages under Robolectric against the fake server. It checks that content and
 * comments load and that votes and favourites reach the store. It also covers posting, replying
 * to, liking, reporting and deleting comments, listing community voters, opening a link in the
 * text, and video playback as it depends on network and lifecycle. Tests open a page with
 * openDetail or DetailDispatcher, wait with TestServer.settle for loads that finish later, and
 * then assert on visible texts and on records read back with TestServer.stored. Screens started
 * for a result are built by hand from the recorded intent, and their result is handed back with
 * receiveResult. The signed-in user is expected to have id 1 in the server's records.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.activity.AppVideoActivity;
import com.calneren.niceapp.activity.NiceAppCommentActivity;
import com.calneren.niceapp.activity.NiceAppCommentDetailActivity;
import com.calneren.niceapp.activity.NiceGoodsDetailActivity;
import com.calneren.niceapp.activity.fragment.ContextMenuDialog;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.userinfo.activity.LoginTipsDialog;
import com.calneren.niceapp.util.DetailDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import com.garvinex.suite.utils.ui.PullToZoomExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The detail page, its votes, favourites and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DetailTest extends ScreenTest {

    /**
     * Linear search for an int id in a JSON array. For example, with [3, 1] and id 1 it returns
     * true at i = 1. A null array, as optJSONArray gives for a missing key, counts as not holding
     * the id.
     */
    private static boolean holds(JSONArray ids, int id) throws Exception {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs up through the Weibo platform path with a fixed external id and token. It then waits
     * until UserService holds a non-zero uid, since later clicks would otherwise meet an unknown
     * user.
     */
    private void signIn() throws Exception {
        LoginService.signupWithPlatform(app, LoginService.SNSPlatform.Weibo, "1001", "token", 0);
        TestServer.settle(() -> UserService.getUid() != 0);
    }

    @Test
    public void aDailyAppsDetailShowsItsContentAndComments() throws Exception {
        final Activity detail = openDetail(101);
        // Comments arrive after the article's own text, so the wait is on a comment's text.
        TestServer.settle(() -> TestServer.texts(detail).contains("Finally a notebook without clutter."));
        List<String> texts = TestServer.texts(detail);
        assertTrue(texts.toString(), texts.contains("Quiet Notes"));
        assertTrue(texts.toString(), texts.contains("Quiet Notes: A notebook that stays out of your way."));
        assertTrue(texts.toString(), texts.contains("Finally a notebook without clutter."));
        assertTrue(texts.toString(), texts.contains("Forecasts drawn as tides."));
        // The first comment's shaking reply hint stays below the comment, clear of the author's name.
        View guide = TestServer.viewWithText(detail, detail.getString(R.string.guide_comment));
        View comment = ((View) guide.getParent().getParent()).findViewById(R.id.txt_comment);
        int[] guideAt = new int[2], commentAt = new int[2];
        guide.getLocationOnScreen(guideAt);
        comment.getLocationOnScreen(commentAt);
        // The hint's top on screen must sit at or below the comment's bottom edge. For example, a
        // comment at y = 400 with height 60 needs the hint at y ≥ 460.
        assertTrue(guideAt[1] >= commentAt[1] + comment.getHeight());
    }

    @Test
    public void aGoodsArticleOpensItsOwnDetailWithItsComments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openGoodsDetail must start NiceGoodsDetailActivity, whose comments load later, hence the
        // wait.
        new DetailDispatcher(host).openGoodsDetail(131);
        final Activity detail = TestServer.openStarted(app);
        assertTrue(detail instanceof NiceGoodsDetailActivity);
        TestServer.settle(() -> TestServer.texts(detail).contains("Quiet Notes should win."));
        assertTrue(TestServer.texts(detail).contains("Quiet Notes should win."));
    }

    @Test
    public void aVoteAndAFavouriteReachTheServerAndShowOnThePage() throws Exception {
        signIn();
        final Activity detail = openDetail(102);
        final TextView upCount = (TextView) detail.findViewById(R.id.mei_num);
        // Article 102 starts with one up vote in the store.
        assertEquals("1", upCount.getText().toString());

        // After a click on meiyixia, the shown count goes from 1 to 2 only once the server
        // answers, which settle waits for.
        detail.findViewById(R.id.meiyixia).performClick();
        TestServer.settle(() -> "2".equals(upCount.getText().toString()));
        assertEquals("2", upCount.getText().toString());
        // The store must then list user 1, the signed-in user, among the article's up voters.
        assertTrue(holds(TestServer.stored(server, "articles", 102).getJSONArray("up_user_ids"), 1));

        final TextView favText = (TextView) detail.findViewById(R.id.txt_fav);
        detail.findViewById(R.id.btn_fav).performClick();
        TestServer.settle(() -> detail.getString(R.string.favored).equals(favText.getText().toString()));
        assertEquals(detail.getString(R.string.favored), favText.getText().toString());
        // optJSONArray is used because the article may have had no fav_user_ids key before; holds
        // treats the resulting null as absent.
        assertTrue(holds(TestServer.stored(server, "articles", 102).optJSONArray("fav_user_ids"), 1));
    }

    @Test
    public void voteAndFavouriteAskAnUnknownUserToSignIn() throws Exception {
        Activity detail = openDetail(103);
        // Counting voters before the click lets the final check prove that nothing reached the
        // server.
        int voters = TestServer.stored(server, "articles", 103).getJSONArray("up_user_ids").length();
        detail.findViewById(R.id.meiyixia).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        // An unknown user gets a showing LoginTipsDialog instead of a vote; cancelling it must
        // leave the voter count unchanged.
        assertTrue(signIn instanceof LoginTipsDialog && signIn.isShowing());
        signIn.cancel();
        assertEquals(voters, TestServer.stored(server, "articles", 103).getJSONArray("up_user_ids").length());
    }

    @Test
    public void aPostedCommentAppearsInTheListAndAnEmptyOneIsRefused() throws Exception {
        signIn();
        final Activity detail = openDetail(104);
        detail.findViewById(R.id.tool_bar_comment).performClick();
        // The comment button starts the composer for a result. Robolectric only records that
        // start, so the composer is built from the recorded intent.
        ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        Activity composer = Robolectric.buildActivity(NiceAppCommentActivity.class, write.intent).setup().get();

        // Committing empty text shows the comment_null toast and keeps the composer open.
        composer.findViewById(R.id.btn_commit).performClick();
        assertEquals(composer.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());

        ((EditText) composer.findViewById(R.id.edt_comment)).setText("Reads beautifully at night");
        composer.findViewById(R.id.btn_commit).performClick();
        // The composer finishes once the post succeeds. Its result code and intent are then handed
        // to the detail, which shows the new comment.
        TestServer.settle(composer::isFinishing);
        shadowOf(detail).receiveResult(write.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        TestServer.settle(() -> TestServer.texts(detail).contains("Reads beautifully at night"));
        assertTrue(TestServer.texts(detail).contains("Reads beautifully at night"));
    }

    @Test
    public void aCommentOpensItsRepliesAndALikeIsCounted() throws Exception {
        signIn();
        final Activity detail = openDetail(101);
        TestServer.settle(() -> TestServer.viewWithText(detail, "Finally a notebook without clutter.") != null);
        // Tapping the row of comment 1 opens its replies screen, whose reply list loads later.
        TestServer.tapRow(detail, "Finally a notebook without clutter.");
        final Activity replies = TestServer.openStarted(app);
        assertTrue(replies instanceof NiceAppCommentDetailActivity);
        TestServer.settle(() -> TestServer.texts(replies).contains("Agreed, the search is great too."));
        assertTrue(TestServer.texts(replies).contains("Agreed, the search is great too."));

        // A click on txt_up_times likes comment 1. The test waits until the stored up_user_ids
        // length differs from the count read here.
        int likes = TestServer.stored(server, "comments", 1).getJSONArray("up_user_ids").length();
        replies.findViewById(R.id.txt_up_times).performClick();
        TestServer.settle(() -> TestServer.stored(server, "comments", 1).getJSONArray("up_user_ids").length() != likes);
        assertFalse(likes == TestServer.stored(server, "comments", 1).getJSONArray("up_user_ids").length());

        // A reply to the comment itself (parent 0) is stored and shows with its date.
        replies.findViewById(R.id.tool_bar_comment).performClick();
        ShadowActivity.IntentForResult write = shadowOf(replies).getNextStartedActivityForResult();
        Activity composer = Robolectric.buildActivity(NiceAppCommentActivity.class, write.intent).setup().get();
        ((EditText) composer.findViewById(R.id.edt_comment)).setText("Trying it tonight");
        composer.findViewById(R.id.btn_commit).performClick();
        TestServer.settle(composer::isFinishing);
        shadowOf(replies).receiveResult(write.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        TestServer.settle(() -> TestServer.texts(replies).contains("Trying it tonight"));
        // The newest stored comment is the reply. Its parent_id of 1 ties it to comment 1, and its
        // created_at string, in year-month-day hours:minutes form, must also appear on the replies
        // screen.
        JSONArray comments = server.store().getJSONArray("comments");
        JSONObject reply = comments.getJSONObject(comments.length() - 1);
        assertEquals(1, reply.getInt("parent_id"));
        assertTrue(reply.getString("created_at").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertTrue(TestServer.texts(replies).contains(reply.getString("created_at")));
    }

    @Test
    public void aCommunityAppsUpVotersAreListed() throws Exception {
        // Fourteen voters: the grid's last cell opens the whole list.
        JSONArray voters = TestServer.stored(server, "community", 201).getJSONArray("up_user_ids");
        // Adds ids 10 to 21, twelve voters, each also put into the users array so that the list
        // can show a name for it.
        for (int id = 10; id < 22; id++) {
            server.store().getJSONArray("users").put(new JSONObject().put("id", id).put("name", "Voter " + id));
            voters.put(id);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openTopicDetail(201);
        final Activity community = TestServer.openStarted(app);
        TestServer.settle(() -> TestServer.texts(community).contains("Lin Mei"));
        // One more vote since the page loaded: the list comes from the server.
        server.store().getJSONArray("users").put(new JSONObject().put("id", 22).put("name", "Voter 22"));
        voters.put(22);
        // The voter grid is found by walking the decor view. getView builds cell 13 straight from
        // the adapter and clicks it, so the cell need not be on screen.
        GridView grid = grid(community.getWindow().getDecorView());
        grid.getAdapter().getView(13, null, grid).performClick();
        final Activity list = TestServer.openStarted(app);
        TestServer.settle(() -> TestServer.texts(list).contains("Voter 22"));
        assertTrue(TestServer.texts(list).containsAll(Arrays.asList("Voter 10", "Voter 22")));
    }

    /**
     * Depth-first search that returns the first GridView in tree order, checking the view itself
     * first. A plain view, an empty group or a tree without a grid yields null.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Long-presses the comment row that shows the text and picks the context menu's only entry. */
    private static void useCommentMenu(Activity detail, String comment) {
        // Finds the comment's row by its text. The long press shows a ContextMenuDialog, which is
        // read as the latest dialog.
        TestServer.row(detail, comment).performLongClick();
        ContextMenuDialog menu = (ContextMenuDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.list);
        // The entry's action depends on whose comment it is: the test below shows it reporting
        // another user's comment and deleting one's own.
        items.performItemClick(items.getChildAt(0), 0, 0);
    }

    @Test
    public void anotherUsersCommentIsReportedAndOnesOwnIsDeleted() throws Exception {
        signIn();
        final Activity detail = openDetail(101);
        TestServer.settle(() -> TestServer.texts(detail).contains("Finally a notebook without clutter."));
        useCommentMenu(detail, "Finally a notebook without clutter.");
        // Comment 1 belongs to another user, so the entry reports it and the server marks it
        // reported.
        TestServer.settle(() -> TestServer.stored(server, "comments", 1).optBoolean("reported"));
        assertTrue(TestServer.stored(server, "comments", 1).optBoolean("reported"));

        // Comment 90 is added under article 101 with parent_id 0 and author_id 1, the signed-in
        // user, so it lists as one's own top-level comment.
        server.store().getJSONArray("comments").put(new JSONObject().put("id", 90).put("article_id", 101)
                .put("parent_id", 0).put("type", "zuimei.daily").put("content", "My own words")
                .put("author_id", 1).put("created_at", "2026-12-12 12:00"));
        // The detail is opened again so that the added comment is loaded from the server.
        final Activity again = openDetail(101);
        TestServer.settle(() -> TestServer.texts(again).contains("My own words"));
        useCommentMenu(again, "My own words");
        TestServer.settle(() -> !TestServer.texts(again).contains("My own words"));
        assertFalse(TestServer.texts(again).contains("My own words"));
        // Deleting removes the record itself, so stored finds nothing for id 90.
        assertEquals(null, TestServer.stored(server, "comments", 90));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinkInTheContentOpensTheScreenItNames() throws Exception {
        final Activity detail = openDetail(105);
        TestServer.settle(() -> TestServer.viewWithText(detail, "Pairs well with Focus Timer.") != null);
        TextView paragraph = (TextView) TestServer.viewWithText(detail, "Pairs well with Focus Timer.");
        // One character past the start of Focus lies inside the link. Its x is the character's
        // horizontal position plus the left padding. Its y is two pixels above its line's baseline
        // plus the top padding, which puts the point on the glyphs.
        int offset = paragraph.getText().toString().indexOf("Focus") + 1;
        // getLayout needs real text measurement, which the native graphics mode on this test
        // provides.
        Layout layout = paragraph.getLayout();
        float x = paragraph.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = paragraph.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 2;
        // A down and an up at the same point, ten milliseconds apart, make a tap on the link.
        paragraph.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        paragraph.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The link leads to community item 201, passed as the AppModel extra of the started
        // intent.
        assertEquals(201, ((BaseAppModel) opened.getSerializableExtra("AppModel")).getId());
        // Building the community screen from that intent must raise the server's show_times for
        // item 201 by exactly one.
        int shown = TestServer.stored(server, "community", 201).getInt("show_times");
        final Activity community = Robolectric.buildActivity(CommunityDetailActivity.class, opened).setup().get();
        TestServer.settle(() -> TestServer.stored(server, "community", 201).getInt("show_times") > shown);
        assertEquals(shown + 1, TestServer.stored(server, "community", 201).getInt("show_times"));
        assertTrue(TestServer.texts(community).contains("Lin Mei"));
    }

    /** Connects the device to the given type of network, then taps the play button on a detail that has a video. */
    private void tapPlayOn(int networkType) throws Exception {
        // The network is set before the detail opens, so the screen sees this network whether it
        // reads it on opening or at the click.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        Activity detail = openDetail(104);
        ((PullToZoomExpandableListView) detail.findViewById(R.id.detail_list_view)).getPlayBtn().performClick();
    }

    @Test
    public void theVideoAsksFirstOnMobileData() throws Exception {
        tapPlayOn(ConnectivityManager.TYPE_MOBILE);

        // On mobile data the play click shows a ConfirmDialog and starts nothing until it is
        // confirmed.
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        ask.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(AppVideoActivity.class.getName(), video.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(AppVideoActivity.class, video).setup().get();
        // The player shows the app name from the video intent that the detail of article 104
        // built.
        assertEquals("Lumen Reader", ((TextView) player.findViewById(R.id.txt_center_panel_app_name)).getText().toString());
    }

    @Test
    public void aPlayingVideoPlaysOnWhenTheScreenComesBackAndAfterAPauseThatDidNotStopIt() throws Exception {
        tapPlayOn(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi plays without asking; the idle lets the player activity's start be recorded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Every media source reports a duration of 60000 ms and no preparation delay, so the
        // player prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AppVideoActivity> screen = Robolectric.buildActivity(AppVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The surface is there, as the window gives it.
        SurfaceView surface = (SurfaceView) screen.get().findViewById(R.id.surface);
        // Each callback registered on the fake holder gets surfaceCreated, which lets the activity
        // attach its player to the surface and start it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // mediaPlayer is a private field of the activity and is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        assertTrue(player.isPlaying());

        // Pause then stop halts playback, and restart, start and resume brings it back. A pause
        // followed directly by a resume, with no stop between, keeps it playing.
        screen.pause().stop();
        assertFalse(player.isPlaying());
        screen.restart().start().resume();
        assertTrue(player.isPlaying());
        screen.pause().resume();
        assertTrue(player.isPlaying());
    }
}
