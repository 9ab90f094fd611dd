/*
 * Drives the main content activity against the test server: each test opens the main screen
 * through TestServer, acts on the side menu, content frame or menu buttons, and waits on a
 * condition with settle. It then checks the views, the next intent Robolectric recorded as
 * started, or the JSON the server stored. Tests that depend on configuration change the server's
 * stored config before the screen is opened and pass a condition that holds once ConfigManager
 * reflects it.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.activity.fragment.CategoryFragment;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.util.ConfigManager;
import com.garvinex.common.feedback.ConversationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen's side menu, its sections, TAP, rating and the remote configuration. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTest {

    /**
     * Passes configApplied on to TestServer as the condition telling when the server's
     * configuration has reached ConfigManager; the two configuration tests below supply it.
     */
    private NiceAppContentActivity openMainScreen(Callable<Boolean> configApplied) throws Exception {
        return TestServer.openMainScreen(app, configApplied);
    }

    /**
     * Opens the main screen with no configuration condition.
     */
    private NiceAppContentActivity openMainScreen() throws Exception {
        return TestServer.openMainScreen(app);
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void categoryGridShowsTheServersCategories() throws Exception {
        final NiceAppContentActivity main = openMainScreen();
        main.getSlidingMenu().showMenu();
        // The menu's texts are not there at once, so settle is given the condition that "Tools"
        // appears among the texts collected from the menu frame; the texts are then collected
        // again once for the assertions.
        TestServer.settle(() -> TestServer.texts(main.findViewById(R.id.menu_frame), new ArrayList<String>()).contains("Tools"));
        List<String> menu = TestServer.texts(main.findViewById(R.id.menu_frame), new ArrayList<String>());
        // Each expected category is checked on its own, so a failure message names the missing one
        // together with the whole menu list.
        for (String category : new String[]{"Our apps", "Tools", "Reading", "Weather"}) {
            assertTrue(category + " in " + menu, menu.contains(category));
        }
    }

    @Test
    public void choosingASectionShowsItsContent() throws Exception {
        final NiceAppContentActivity main = openMainScreen();
        // Clicking the classification button puts a CategoryFragment in the content frame; settle
        // waits until "Tools" shows inside that frame.
        main.findViewById(R.id.btn_selected_classification).performClick();
        TestServer.settle(() -> TestServer.texts(main.findViewById(R.id.content_frame), new ArrayList<String>()).contains("Tools"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CategoryFragment);
        assertTrue(TestServer.texts(main.findViewById(R.id.content_frame), new ArrayList<String>()).contains("Tools"));
    }

    @Test
    public void tapOpensTheAppThatTheServerReturned() throws Exception {
        final NiceAppContentActivity main = openMainScreen();
        // The menu polls TAP once by itself and keeps the app; the button is clickable again then.
        TestServer.settle(() -> main.findViewById(R.id.btn_tap).isClickable());
        main.findViewById(R.id.btn_tap).performClick();

        // getNextStartedActivity takes intents off Robolectric's queue of started activities in
        // order and returns null once the queue is empty.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NiceAppDetailActivity.class.getName(), opened.getComponent().getClassName());
        // This local app hides the test's app field from here on: it is the AppModel extra, which
        // is then looked up by its id among the server's stored articles.
        AppModel app = (AppModel) opened.getSerializableExtra("AppModel");
        JSONObject stored = TestServer.stored(server, "articles", app.getId());
        assertEquals("daily", stored.getString("module"));
        assertEquals(stored.getString("title"), app.getTitle());
    }

    @Test
    public void theConfigurationReplyChangesWhatTheMenuShows() throws Exception {
        // Before the screen opens, the server's config gets a sidebar item of type 99 with a title
        // and a link; the wait condition holds once ConfigManager's side menu setting carries that
        // title.
        server.store().getJSONObject("config").put("about_config", new JSONObject().put("item_on_sidebar",
                new JSONObject().put("type", 99).put("title", "Visit our website").put("detail", "http://website.example/")));

        NiceAppContentActivity main = openMainScreen(() -> ConfigManager.getSideMenuSetting() != null
                && "Visit our website".equals(ConfigManager.getSideMenuSetting().getTitle()));
        // The feedback button shows the configured title, and clicking it starts WebViewActivity
        // rather than the feedback screen.
        assertEquals("Visit our website", ((TextView) main.findViewById(R.id.btn_feedback)).getText().toString());
        main.findViewById(R.id.btn_feedback).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void aGoodRatingOpensTheChannelsStoreAndABadOneTheFeedback() throws Exception {
        // The manifest's channel is qq, whose store MarketUtils names.
        ComponentName store = TestServer.installStore(app, "com.tencent.android.qqdownloader");

        final NiceAppContentActivity main = openMainScreen();
        main.getSlidingMenu().showMenu();
        TestServer.settle(() -> main.findViewById(R.id.btn_rate_good) != null);
        // A good rating starts a market intent for this app's own package, aimed at the package of
        // the store installed above.
        main.findViewById(R.id.btn_rate_good).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals(store.getPackageName(), market.getPackage());

        // A bad rating starts ConversationActivity.
        main.findViewById(R.id.btn_rate_bad).performClick();
        assertEquals(ConversationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void thePromotedAppOpensInTheFirstInstalledStoreOfTheConfiguredOrder() throws Exception {
        // Two stores are installed, and the test waits until ConfigManager has a store open order;
        // the promoted app is then expected in the second package installed here, so the
        // configured order, not the order of installation, picks the store.
        TestServer.installStore(app, "com.tencent.android.qqdownloader");
        TestServer.installStore(app, "com.wandoujia.phoenix2");
        final NiceAppContentActivity main = openMainScreen(() -> ConfigManager.getAppStoreOpenOrder() != null);
        main.getSlidingMenu().showMenu();
        TestServer.settle(() -> main.findViewById(R.id.img_app_prom) != null);
        main.findViewById(R.id.img_app_prom).performClick();

        Intent market = shadowOf(app).getNextStartedActivity();
        // The promoted app's package is taken from the server's data.
        assertEquals("market://details?id=com.example.tidalweather", market.getDataString());
        assertEquals("com.wandoujia.phoenix2", market.getPackage());
    }
}
