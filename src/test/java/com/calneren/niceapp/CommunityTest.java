/*
 * Drives the community section's tabs and the screens they open against the shared test server.
 * The helpers move the tab pager to an index, take that page's fragment from the pager adapter and
 * wait until the page's own texts hold an expected title. TestServer.pullUp drags a finger upward
 * to ask a list for its next page, while a downward drag or setRefreshing reloads the first page.
 * Several tests put a broken item into the server's store so that its next reply fails, and remove
 * it, along with any items they added for paging, in finally blocks, because every later test
 * reads the same store.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.community.activity.AppFilterActivity;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.adapter.CommunityPagerAdapter;
import com.calneren.niceapp.model.AppDateGroupModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.LinkHandler;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The community section's tabs, albums, user ranking and the tag filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CommunityTest extends ScreenTest {

    /** Shows the community tab and returns the texts of its page once they hold the expected one. */
    private static List<String> tab(final NiceAppContentActivity main, final int index, final String expected) throws Exception {
        // The page fragment is taken from the adapter for the index the pager moves to; its view
        // stays null until the pager has created the page, hence the null check inside the wait.
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        final Fragment page = ((CommunityPagerAdapter) pager.getAdapter()).getItem(index);
        TestServer.settle(() -> page.getView() != null && pageTexts(main, page).contains(expected));
        // Read once more after the wait, so the caller gets the texts that held the expected
        // title.
        return pageTexts(main, page);
    }

    /** The pull-to-refresh list of the community tab's page. */
    private static View list(NiceAppContentActivity main, int index) {
        // Reads the page's view without a check, so callers use it only after tab has waited for
        // that page.
        return ((CommunityPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(index)
                .getView().findViewById(R.id.list);
    }

    private static List<String> pageTexts(Activity main, Fragment page) {
        // Laying out the whole activity first places the page's rows; only the page's own views
        // are read then, so the texts of neighbouring pages the pager keeps are left out.
        TestServer.texts(main);
        return TestServer.texts(page.getView(), new ArrayList<String>());
    }

    @Test
    public void eachTabListsWhatTheServerHolds() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        assertTrue(tab(main, 0, "Quiet Notes").containsAll(Arrays.asList("Tidal Weather", "Pocket Ledger")));
        // The Hot tab pages back to the oldest date; past it, a pull at the end says that all is loaded.
        final PullToRefreshExpandableListView hot = (PullToRefreshExpandableListView) list(main, 0);
        final ExpandableListView dates = hot.getRefreshableView();
        TestServer.pullUp(hot);
        TestServer.settle(() -> dates.getExpandableListAdapter().getGroupCount() == 6);
        assertEquals(6, dates.getExpandableListAdapter().getGroupCount());
        // Each round scrolls to the last row, lays the screen out and pulls up again, until the
        // list answers with the load_all toast; the count stays at 6, so the extra pulls added no
        // group.
        TestServer.settle(() -> {
            dates.setSelection(dates.getCount() - 1);
            TestServer.texts(main);
            TestServer.pullUp(hot);
            return main.getString(R.string.load_all).equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(main.getString(R.string.load_all), ShadowToast.getTextOfLatestToast());
        assertEquals(6, dates.getExpandableListAdapter().getGroupCount());
        // The New tab's first page lists the newest apps first and leaves out one app that only
        // its next page holds; a pull up brings that app in.
        List<String> newApps = tab(main, 1, "Focus Timer");
        assertTrue(newApps.indexOf("Focus Timer") < newApps.indexOf("Word Hunt"));
        assertFalse(newApps.contains("Plant Diary"));
        View list = list(main, 1);
        TestServer.pullUp(list);
        tab(main, 1, "Plant Diary");
        // The media and album tabs are each checked by two titles of their first page.
        assertTrue(tab(main, 2, "Best note apps of the year").contains("Keyboards worth paying for"));
        assertTrue(tab(main, 3, "Apps for a calm day").contains("Money, sorted"));
        // The user ranking lists the higher-ranked user before the lower one.
        List<String> users = tab(main, 4, "Zhou Tao");
        assertTrue(users.indexOf("Zhou Tao") < users.indexOf("Wang Lei"));
    }

    @Test
    public void aFailedPullDownOnTheHotTabLeavesThePullUpItsNextPage() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        tab(main, 0, "Quiet Notes");
        final PullToRefreshExpandableListView hot = (PullToRefreshExpandableListView) list(main, 0);
        final ExpandableListView dates = hot.getRefreshableView();
        // The server fails while its store holds an article that is no article.
        JSONArray articles = server.store().getJSONArray("articles");
        // A plain string in the articles array makes the server fail its reply; the finally block
        // removes it so later requests and later tests see the store as before.
        articles.put("no article");
        try {
            // Down at y 100, moved to 600 and lifted there: a downward drag, which asks the Hot
            // tab to reload its first page.
            hot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
            hot.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
            hot.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
            TestServer.settle(() -> main.getString(R.string.request_failure).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            articles.remove(articles.length() - 1);
        }
        assertEquals(main.getString(R.string.request_failure), ShadowToast.getTextOfLatestToast());
        // After the failed reload a pull up still loads the next page: the list reaches six groups
        // and the last one carries the expected date label, so the failure left paging where it
        // was.
        TestServer.pullUp(hot);
        TestServer.settle(() -> dates.getExpandableListAdapter().getGroupCount() == 6);
        assertEquals("2026-12-07", ((AppDateGroupModel) dates.getExpandableListAdapter().getGroup(5)).dateLabel);
    }

    @Test
    public void aCommunityAppOpensItsDetailAndItsTagListsOnlyThatTagsApps() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        tab(main, 1, "Focus Timer");
        TestServer.clearStarted(app);
        // The row of an app on the New tab's first page opens the community detail screen.
        TestServer.tapRow(main, "Clip Stack");
        Activity detail = TestServer.openStarted(app);
        assertTrue(detail instanceof CommunityDetailActivity);

        // Tapping the detail's tag opens the filter screen for that tag, which lists the apps
        // tagged with it and not an app of another tag.
        TestServer.viewWithText(detail, "Tools").performClick();
        final Activity filter = TestServer.openStarted(app);
        assertTrue(filter instanceof AppFilterActivity);
        TestServer.settle(() -> TestServer.texts(filter).contains("Focus Timer"));
        List<String> listed = TestServer.texts(filter);
        assertTrue(listed.containsAll(Arrays.asList("Focus Timer", "Clip Stack")));
        assertFalse(listed.contains("Night Owl"));
    }

    @Test
    public void aLinkToATagTitleListsItsAppsAndAFailedReplyIsToldOf() throws Exception {
        // A bare activity is enough to host the link handler; the link names the tag by its title,
        // and its filter screen lists that tag's apps only.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LinkHandler(host).handleLink("http://apphub.example/community/app/category/title/Health");
        final Activity filter = TestServer.openStarted(app);
        TestServer.settle(() -> TestServer.texts(filter).contains("Plant Diary"));
        assertTrue(TestServer.texts(filter).containsAll(Arrays.asList("Health", "Night Owl", "Plant Diary")));
        assertFalse(TestServer.texts(filter).contains("Focus Timer"));

        // The system property moves the app's API to an address where the test expects no server,
        // so the next tag load fails and shows loading_failed; pointAppAtServer in the finally
        // block points the app back for later tests.
        System.setProperty("niceapp.api.url", "http://127.0.0.1:1");
        try {
            new LinkHandler(host).handleLink("http://apphub.example/community/app/category/title/Food");
            TestServer.openStarted(app);
            TestServer.settle(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            server.pointAppAtServer();
        }
    }

    @Test
    public void anAlbumOpensItsAppsAndAnAppItsDetail() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        tab(main, 3, "Apps for a calm day");
        TestServer.clearStarted(app);
        View albums = main.findViewById(R.id.view_pager);
        ((ViewGroup) TestServer.viewWithText(albums, "Apps for a calm day").getParent()).getChildAt(0).performClick();
        final Activity album = TestServer.openStarted(app);
        assertTrue(album instanceof AppAlbumActivity);
        TestServer.settle(() -> TestServer.texts(album).contains("Step Garden"));
        assertTrue(TestServer.texts(album).containsAll(Arrays.asList("Apps for a calm day", "Quiet Notes", "Lumen Reader", "Step Garden")));

        View lumen = TestServer.row(album, "Lumen Reader");
        // A row's detail button opens the app's detail, whose intent extra carries the app's id,
        // 104.
        lumen.findViewById(R.id.btn_show_detail).performClick();
        Activity detail = TestServer.openStarted(app);
        assertEquals(104, ((BaseAppModel) detail.getIntent().getSerializableExtra("AppModel")).getId());
    }

    @Test
    public void aMediaArticleOpensItsDetail() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        tab(main, 2, "Keyboards worth paying for");
        TestServer.clearStarted(app);
        // The media row opens its article's detail, id 133, whose screen shows the article's
        // title.
        TestServer.tapRow(main, "Keyboards worth paying for");
        Activity detail = TestServer.openStarted(app);
        assertEquals(133, ((BaseAppModel) detail.getIntent().getSerializableExtra("AppModel")).getId());
        assertTrue(TestServer.texts(detail).contains("Keyboards worth paying for"));
    }

    @Test
    public void aPullDownWhileTheNextArticlesLoadLeavesThemTheirPage() throws Exception {
        JSONArray articles = server.store().getJSONArray("articles");
        // Twenty older goods articles give the media tab a next page; putOlderArticles appends
        // them at the end of the array, so the finally block removes the last twenty.
        TestServer.putOlderArticles(articles, "goods", 3000, "2026-10", "Older article ");
        try {
            NiceAppContentActivity main = TestServer.openMainScreen(app);
            tab(main, 2, "Keyboards worth paying for");
            PullToRefreshListView media = (PullToRefreshListView) list(main, 2);
            final ListAdapter rows = media.getRefreshableView().getAdapter();
            final int firstPage = rows.getCount();
            // Scrolls to the last row and asks for the next page with a pull up, then starts a
            // reload of the first page with setRefreshing while that page loads.
            media.getRefreshableView().setSelection(firstPage - 1);
            TestServer.texts(main);
            TestServer.pullUp(media);
            media.setRefreshing();
            TestServer.settle(() -> rows.getCount() != firstPage);
            // Three rows more than the first page: the rows the next page brought stay in the list
            // although a reload ran meanwhile.
            assertEquals(firstPage + 3, rows.getCount());
        } finally {
            for (int i = 0; i < 20; i++) {
                articles.remove(articles.length() - 1);
            }
        }
    }

    @Test
    public void aFailedPullDownOnATagListLeavesThePullUpItsNextPage() throws Exception {
        JSONArray community = server.store().getJSONArray("community");
        // Twenty apps tagged Health, with pos values -1 to -20, give the tag list a next page; the
        // outer finally removes them after the inner one has removed the broken item.
        for (int i = 1; i <= 20; i++) {
            community.put(new JSONObject().put("id", 3100 + i).put("pos", -i).put("title", "Health app " + i).put("author_id", 1)
                    .put("tags", new JSONArray().put(new JSONObject().put("id", 9).put("title", "Health"))));
        }
        try {
            new LinkHandler(Robolectric.buildActivity(Activity.class).setup().get())
                    .handleLink("http://apphub.example/community/app/category/title/Health");
            final Activity filter = TestServer.openStarted(app);
            final PullToRefreshListView list = (PullToRefreshListView) filter.findViewById(R.id.list);
            TestServer.settle(() -> TestServer.texts(filter).contains("Plant Diary"));
            final int firstPage = list.getRefreshableView().getAdapter().getCount();
            // The server fails while its store holds an app that is no app.
            community.put("no app");
            try {
                list.setRefreshing();
                TestServer.settle(() -> app.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                community.remove(community.length() - 1);
            }
            assertEquals(app.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
            // A pull up from the last row must still load the next page after the failed reload:
            // the list grows by two rows.
            list.getRefreshableView().setSelection(firstPage - 1);
            TestServer.texts(filter);
            TestServer.pullUp(list);
            TestServer.settle(() -> list.getRefreshableView().getAdapter().getCount() != firstPage);
            assertEquals(firstPage + 2, list.getRefreshableView().getAdapter().getCount());
        } finally {
            for (int i = 0; i < 20; i++) {
                community.remove(community.length() - 1);
            }
        }
    }

    @Test
    public void aRankedUserOpensTheProfile() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        // The ranked user's row opens the profile screen with that user's id, 4, in the UserModel
        // extra.
        tab(main, 4, "Wang Lei");
        TestServer.clearStarted(app);
        TestServer.tapRow(main, "Wang Lei");
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(4, ((CommonUserModel) profile.getSerializableExtra("UserModel")).getUserId());
    }
}
