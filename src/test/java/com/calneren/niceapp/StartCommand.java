/*
 * Runs the app's launch path as one Robolectric test with native graphics, so drawing the screen
 * produces real pixels. It follows the chain of started activities by building each one from the
 * intent the one before it started, at most five times. The last activity shown is laid out, its
 * visible texts are printed depth first, and it is drawn into a PNG.
 */
package com.calneren.niceapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calneren.niceapp.activity.GuideActivity;
import com.calneren.niceapp.activity.SplashActivity;

import org.junit.Test;
import stubserver.NiceAppServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn -B test -Dtest=StartCommand): starts the server stand-in on
 * its sample data (stubs/server-data.json, or the file the niceapp.server.data property names)
 * and points the app at it, starts the launcher as a user would, granting the two permissions it asks for, follows the activities it opens (on a first
 * run it taps the guide's start button), then prints the activity that shows with its visible
 * texts and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void start() throws Exception {
        NiceAppServer server = NiceAppServer.start(new File(System.getProperty("niceapp.server.data", "stubs/server-data.json")));
        server.pointAppAtServer();
        System.out.println("Server stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The package manager's launch intent is handed to SplashActivity, so the splash receives
        // the same intent a launch from the home screen gives it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Each hop idles the main looper three seconds so delayed transitions fire, taps the
        // guide's start button if it is present, then builds the next started activity; when no
        // activity was started the chain ends, and a chain that is still going stops after five
        // hops.
        for (int step = 0; step < 5; step++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            if (shown instanceof GuideActivity) {
                View start = shown.findViewById(R.id.btn_start);
                if (start != null) {
                    start.performClick();
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The started intent's component names the class to build.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View root = shown.getWindow().getDecorView();
        // Measuring with EXACTLY specs at the current width and height, then laying out, fixes the
        // view positions before visibility is checked and the screen is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        // createBitmap rejects a zero width or height, so a root measuring 0 by 0 still gets a 1
        // by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown, or that has no visible area on screen, is skipped together
        // with all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are left out; the rest are added in tree order, each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
