package com.calneren.niceapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.SplashActivity;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.NiceAppServer;

/**
 * The server stand-in on the sample store, started once per test JVM, with the app pointed at it;
 * and store apps on the device.
 */
final class TestServer {

    private static NiceAppServer server;

    /**
     * Runs the main looper (advancing its clock a second a round) until the condition holds, giving
     * the server's replies, which arrive on other threads, up to fifteen seconds of real time.
     */
    static void settle(Callable<Boolean> condition) throws Exception {
        for (int round = 0; round < 150 && !condition.call(); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The texts of the activity's views, in layout order, with the activity laid out first. */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return texts(root, new ArrayList<String>());
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** The first view of the activity, laid out, whose text is the given one, or null. */
    static View viewWithText(Activity activity, String text) {
        texts(activity);
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Starts the launcher as a user would (the guide already seen), waits until the configuration
     * it fetched is applied (as configApplied tells), then opens the screen it routes to.
     */
    static NiceAppContentActivity openMainScreen(Application app, Callable<Boolean> configApplied) throws Exception {
        AppPrefs.markGuidePageShown();
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(configApplied);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent main = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NiceAppContentActivity.class, main).setup().get();
    }

    static NiceAppContentActivity openMainScreen(Application app) throws Exception {
        return openMainScreen(app, () -> ConfigManager.getSideMenuSetting() != null);
    }

    /** The app under test, with the two permissions that the launcher asks for granted. */
    static Application grantedApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** The item of the server's store collection with the given id, or null. */
    static JSONObject stored(NiceAppServer server, String collection, int id) throws Exception {
        JSONArray items = server.store().getJSONArray(collection);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Adds twenty articles of the module to the store, numbered 1 to 20 after firstId and dated
     * from the 29th of the month back, each titled the title followed by its number.
     */
    static void putOlderArticles(JSONArray articles, String module, int firstId, String month, String title) throws Exception {
        for (int i = 1; i <= 20; i++) {
            articles.put(new JSONObject().put("id", firstId + i).put("module", module).put("date", String.format("%s-%02d", month, 30 - i))
                    .put("title", title + i).put("author_id", 1));
        }
    }

    /** The list row (the child of an AdapterView) that holds the view with the given text. */
    static View row(Activity activity, String text) {
        View row = viewWithText(activity, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows the text, as its own listener or its list's item listener takes it. */
    static void tapRow(Activity activity, String text) {
        View row = row(activity, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Drags a finger up over the pull-to-refresh view, as a user asks a list for its next page. */
    static void pullUp(View pullToRefresh) {
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Builds the screen that the app starts next, once it has started one. */
    static Activity openStarted(Application app) throws Exception {
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the screens started so far, so that the next one read is what a tap opens. */
    static void clearStarted(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Each call takes one.
        }
    }

    static synchronized NiceAppServer start() throws Exception {
        if (server == null) {
            server = NiceAppServer.start(new File("stubs/server-data.json"));
            server.pointAppAtServer();
        }
        return server;
    }

    /** Installs a store app with an activity that opens market links. */
    static ComponentName installStore(Application app, String packageName) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName(packageName, packageName + ".Details");
        packages.addActivityIfNotPresent(store);
        IntentFilter marketLinks = new IntentFilter(Intent.ACTION_VIEW);
        marketLinks.addDataScheme("market");
        packages.addIntentFilterForActivity(store, marketLinks);
        return store;
    }
}
