/*
 * Drives the catalogue screens through Robolectric against the shared test server: the daily and
 * game card feeds, the categories section, the ranking and the search screens. Each test opens the
 * main screen, picks a side-menu section or the search button, waits with TestServer.settle until
 * the server's reply shows, then reads the laid-out texts and the intents that taps start. The
 * helpers open a section's card pager, tap the card that shows and read the app id a tap opened;
 * clearStarted runs before each tap so that the next started intent is the tap's own. settle
 * returns quietly once its rounds run out, so each wait is followed by assertions that fail if its
 * condition never held.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.calneren.niceapp.activity.CategoryAppsActivity;
import com.calneren.niceapp.activity.DailyAppsActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.NiceAppSearchActivity;
import com.calneren.niceapp.activity.NiceGameDetailActivity;
import com.calneren.niceapp.activity.SearchMoreActivity;
import com.calneren.niceapp.activity.fragment.sidebar.AppFragmentAdapter;
import com.calneren.niceapp.community.CommunityAppRankingFragment;
import com.calneren.niceapp.control.RhythmLayout;
import com.calneren.niceapp.model.AppModel;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The daily cards, the other card feeds, categories, ranking and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CatalogueTest extends ScreenTest {

    /**
     * The pager inside the pull-to-refresh wrapper; its adapter holds the cards of the section
     * that shows.
     */
    private static ViewPager cards(Activity main) {
        return ((PullToRefreshViewPager) main.findViewById(R.id.pager)).getRefreshableView();
    }

    /** Opens a side-menu section and waits until its cards show. */
    private NiceAppContentActivity openCards(int section) throws Exception {
        final NiceAppContentActivity main = TestServer.openMainScreen(app);
        main.findViewById(section).performClick();
        // The section's pager and its adapter appear only after the click and the server's reply,
        // so the wait checks both for null before it asks for a card count above zero.
        TestServer.settle(() -> main.findViewById(R.id.pager) != null && cards(main).getAdapter() != null
                && cards(main).getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the card that shows and returns what it opened. */
    private Intent tapCard(NiceAppContentActivity main) {
        // Lays the activity out first, so the card that shows has been measured and placed before
        // its parent takes the click.
        TestServer.texts(main);
        // Drops the intents started so far, so getNextStartedActivity below returns the one the
        // tap started, or null if it started none.
        TestServer.clearStarted(app);
        ((View) main.findViewById(R.id.box_card).getParent()).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theDailyFeedShowsTheServersAppsInOrderAndPagesOn() throws Exception {
        JSONArray articles = server.store().getJSONArray("articles");
        // Twenty more daily articles in the store give the feed a second page; their dates count
        // back from the 29th of the month, so the twentieth is the oldest.
        TestServer.putOlderArticles(articles, "daily", 2000, "2026-11", "Older app ");
        final NiceAppContentActivity main = openCards(R.id.btn_daily_apps);
        final List<AppModel> shown = ((AppFragmentAdapter) cards(main).getAdapter()).getApps();
        // The first page holds twenty cards, in the order the server sends them.
        assertEquals(20, shown.size());
        assertEquals("Quiet Notes", shown.get(0).getTitle());
        assertEquals("Tidal Weather", shown.get(1).getTitle());
        assertTrue(TestServer.texts(main).contains("Quiet Notes"));

        // The test expects that moving to card 11 of the first page makes the feed ask for its
        // next page; settle waits until the adapter holds more than twenty.
        cards(main).setCurrentItem(11);
        TestServer.settle(() -> cards(main).getAdapter().getCount() > 20);
        // Twenty cards plus the second page's six give 26; the pager count, the adapter's list and
        // the rhythm strip's children must agree.
        assertEquals(26, cards(main).getAdapter().getCount());
        // Each app of page 2 once, in the pager's list and in the rhythm strip.
        assertEquals(26, ((AppFragmentAdapter) cards(main).getAdapter()).getApps().size());
        assertEquals(26, ((RhythmLayout) main.findViewById(R.id.box_rhythm)).getLayoutWrapper().getChildCount());
        // Index 25 is the last card, the twentieth older article, whose date is the earliest of
        // them.
        assertEquals("Older app 20", ((AppFragmentAdapter) cards(main).getAdapter()).getApps().get(25).getTitle());

        // Back on the first card, a tap opens the app detail for the first app of the first page,
        // id 101.
        cards(main).setCurrentItem(0);
        Intent opened = tapCard(main);
        assertEquals(NiceAppDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((AppModel) opened.getSerializableExtra("AppModel")).getId());

        // A refreshed first page shows its own cards.
        articles.put(new JSONObject().put("id", 2100).put("module", "daily").put("date", "2026-12-13")
                .put("title", "Fresh Start").put("author_id", 1));
        ((PullToRefreshViewPager) main.findViewById(R.id.pager)).setRefreshing();
        // setRefreshing runs the pull-down reload as a pull would; the new article is the newest
        // daily one, so once its title shows it heads the feed and the card at index 0 opens id
        // 2100.
        TestServer.settle(() -> TestServer.texts(main).contains("Fresh Start"));
        assertEquals(2100, ((AppModel) tapCard(main).getSerializableExtra("AppModel")).getId());
    }

    @Test
    public void aGameCardOpensTheGameDetail() throws Exception {
        // Daily first: the games section then shows its own cards.
        NiceAppContentActivity main = openCards(R.id.btn_daily_apps);
        // The games section replaces the daily one inside the same activity, so the wait is for a
        // game's title rather than for a pager.
        main.findViewById(R.id.btn_game_apps).performClick();
        TestServer.settle(() -> TestServer.texts(main).contains("Paper Planes"));
        // A daily list opened meanwhile in its own screen leaves the game cards theirs.
        Robolectric.buildActivity(DailyAppsActivity.class).setup();
        // The separate daily screen built just before must not change what the shown game card
        // opens: id 111, in the game detail screen.
        Intent opened = tapCard(main);
        assertEquals(111, ((AppModel) opened.getSerializableExtra("AppModel")).getId());
        assertEquals(NiceGameDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Building the game detail from the tap's intent checks that the intent alone carries
        // enough for that screen to show the game's title.
        Activity detail = Robolectric.buildActivity(NiceGameDetailActivity.class, opened).setup().get();
        assertTrue(TestServer.texts(detail).contains("Paper Planes"));
    }

    @Test
    public void aCategoryShowsItsTopAppsWithTheirSourcesAndItsHeaderListsThemAll() throws Exception {
        final NiceAppContentActivity main = TestServer.openMainScreen(app);
        // The section lists each category header with its top apps; the wait is for an app title,
        // which shows only after the server's reply.
        main.findViewById(R.id.btn_selected_classification).performClick();
        TestServer.settle(() -> TestServer.texts(main).contains("Kanji Cards"));
        List<String> shown = TestServer.texts(main);
        assertTrue(shown.containsAll(Arrays.asList("Tools", "Pocket Ledger", "Kanji Cards", "Lumen Reader")));

        View ledger = TestServer.row(main, "Pocket Ledger");
        // The row's download button expands that row; the one-second idle lets the expansion run
        // before the panel and its first source button are read.
        ledger.findViewById(R.id.btn_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.expandable_layout).getVisibility());
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.imgbtn_download_src_1).getVisibility());

        // An app row opens its own detail, id 106, while the category's header row opens the full
        // list of that category.
        TestServer.clearStarted(app);
        TestServer.tapRow(main, "Kanji Cards");
        assertEquals(106, openedAppId());
        TestServer.tapRow(main, "Tools");
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryAppsActivity.class.getName(), more.getComponent().getClassName());
        // The full list loads in its own screen, so the wait is for one of its apps before all
        // four are checked.
        final Activity all = Robolectric.buildActivity(CategoryAppsActivity.class, more).setup().get();
        TestServer.settle(() -> TestServer.texts(all).contains("Tidal Weather"));
        assertTrue(TestServer.texts(all).containsAll(Arrays.asList("Pocket Ledger", "Kanji Cards", "Lumen Reader", "Tidal Weather")));
        TestServer.tapRow(all, "Tidal Weather");
        assertEquals(102, openedAppId());

        // The side menu's own apps ("Our apps") open theirs too.
        main.getSlidingMenu().showMenu();
        // The side menu fills its own app list after it opens; the wait is for one of its entries,
        // whose tap opens the same detail screen, here for id 105.
        TestServer.settle(() -> TestServer.viewWithText(main, "Step Garden") != null);
        TestServer.viewWithText(main, "Step Garden").performClick();
        assertEquals(105, openedAppId());
    }

    /** The id of the app whose detail a tap opened. */
    private int openedAppId() throws Exception {
        // A tap may start its screen only after a reply or a posted step, so this waits for an
        // intent before taking it; the class check makes sure the tap opened the app detail.
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NiceAppDetailActivity.class.getName(), opened.getComponent().getClassName());
        return ((AppModel) opened.getSerializableExtra("AppModel")).getId();
    }

    @Test
    public void theRankingListsByVotesAndARowOpensItsDetail() throws Exception {
        final NiceAppContentActivity main = TestServer.openMainScreen(app);
        main.findViewById(R.id.btn_app_rank).performClick();
        // Waiting for both the fragment type and a row's title keeps the test from reading the
        // texts of the section shown before.
        TestServer.settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommunityAppRankingFragment
                && TestServer.texts(main).contains("Tidal Weather"));
        // Only the content frame's texts are read, so titles in the side menu or the header cannot
        // shift the indexes compared below.
        List<String> shown = TestServer.texts(main.findViewById(R.id.content_frame), new ArrayList<String>());
        assertTrue(shown.indexOf("Quiet Notes") < shown.indexOf("Pocket Ledger"));
        assertTrue(shown.indexOf("Pocket Ledger") < shown.indexOf("Tidal Weather"));
        // In layout order the rank label comes just before its app's title, so the most-voted app
        // shows "1".
        assertEquals("1", shown.get(shown.indexOf("Quiet Notes") - 1));

        TestServer.clearStarted(app);
        TestServer.tapRow(main, "Tidal Weather");
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NiceAppDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, ((AppModel) opened.getSerializableExtra("AppModel")).getId());
    }

    private Activity openSearch() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        TestServer.clearStarted(app);
        main.findViewById(R.id.btn_search).performClick();
        // Robolectric does not start activities by itself, so the intent the button started is
        // read from the app and built into the search screen here.
        final Activity search = Robolectric.buildActivity(NiceAppSearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The wait for a known tag means the screen's initial tag list has loaded before any
        // keyword is typed.
        TestServer.settle(() -> TestServer.texts(search).contains("Tools"));
        return search;
    }

    /**
     * Types the keyword and presses the search button; the reply comes later, so callers settle on
     * what they expect to see.
     */
    private static void search(Activity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void aSearchListsTheServersMatchesInTheirGroupsAndMoreListsThemAll() throws Exception {
        final Activity search = openSearch();
        // This keyword matches only community apps, so the results carry the community group title
        // and not the daily one.
        search(search, "timer");
        TestServer.settle(() -> TestServer.texts(search).contains("Focus Timer"));
        assertTrue(TestServer.texts(search).contains(search.getString(R.string.community)));
        assertFalse(TestServer.texts(search).contains(search.getString(R.string.daily_niceapp)));

        // A one-letter keyword also matches daily apps; their group shows a more link, and the
        // link's parent row takes the click.
        search(search, "a");
        TestServer.settle(() -> TestServer.texts(search).contains(search.getString(R.string.daily_niceapp)));
        View more = search.findViewById(R.id.txt_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        TestServer.clearStarted(app);
        ((View) more.getParent()).performClick();
        // No settle follows: the test expects the matches to be listed as soon as the more screen
        // is set up from its intent.
        final Activity all = Robolectric.buildActivity(SearchMoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> listed = TestServer.texts(all);
        // The listed texts serve as the assertion's message, so a failure shows what the screen
        // held.
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Quiet Notes", "Tidal Weather", "Pocket Ledger", "Lumen Reader", "Step Garden", "Kanji Cards")));

        // Tapping a match opens its detail, and the intent's app id, 102, is the tapped app's.
        TestServer.tapRow(all, "Tidal Weather");
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(102, ((AppModel) shadowOf(app).getNextStartedActivity().getSerializableExtra("AppModel")).getId());
    }

    @Test
    public void anEmptyKeywordSendsNothingAndAnEmptyReplyIsToldOf() throws Exception {
        final Activity search = openSearch();
        // A keyword of only spaces counts as empty: after a second of idle the tag view still
        // shows and no toast has been raised.
        search(search, "   ");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tag_view).getVisibility());
        assertEquals(null, ShadowToast.getLatestToast());

        // A keyword with no match gets an empty reply, which the screen reports with the
        // search_empty toast.
        search(search, "nothing like this");
        TestServer.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
    }
}
