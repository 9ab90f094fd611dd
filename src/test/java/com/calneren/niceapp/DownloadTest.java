/*
 * Checks sharing a comment to Weibo, queuing app downloads from the main screen, opening an
 * installed app instead of downloading it, and starting an install once the app's own update APK
 * has downloaded. Tests set up Robolectric shadows of the package manager, the environment and
 * DownloadManager, drive the app by clicks or a broadcast, and then inspect the queued requests,
 * the started intents and the server's logs. The ShareSDK Weibo platform keeps what it was asked
 * to share, which the first test reads back with getShared.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppCommentActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Sharing, downloading, the download list and installing the update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DownloadTest extends ScreenTest {

    @Test
    public void aCommentSharedToWeiboHandsWeiboTheItemsTitleAndLink() throws Exception {
        // signInAs gives the Weibo platform a signed-in account. authorize then logs the app in
        // with it, and settle waits for the server's uid.
        Platform weibo = ShareSDK.getPlatform(app, SinaWeibo.NAME);
        weibo.signInAs("1001", "weibo-token", 0);
        LoginService.authorize(Robolectric.buildActivity(Activity.class).setup().get(), weibo);
        TestServer.settle(() -> UserService.getUid() != 0);

        Activity detail = openDetail(101);
        detail.findViewById(R.id.tool_bar_comment).performClick();
        ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        final Activity composer = Robolectric.buildActivity(NiceAppCommentActivity.class, write.intent).setup().get();
        ((EditText) composer.findViewById(R.id.edt_comment)).setText("Clean and quick");
        // With share-to-Weibo ticked before commit, the posted comment also goes to Weibo together
        // with the item's title and share link.
        composer.findViewById(R.id.share_to_weibo).performClick();
        composer.findViewById(R.id.btn_commit).performClick();
        TestServer.settle(composer::isFinishing);
        shadowOf(detail).receiveResult(write.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());

        Platform.ShareParams shared = weibo.getShared();
        assertTrue(shared.getText(), shared.getText().contains("Clean and quick") && shared.getText().contains("Quiet Notes"));
        assertTrue(shared.getText(), shared.getText().contains("http://share-host.example/app/101"));
    }

    @Test
    public void aDirectDownloadIsQueuedUnderItsTitleReportedAndListed() throws Exception {
        final NiceAppContentActivity main = TestServer.openMainScreen(app);
        // Opens the selected category list, whose rows load later, hence the wait for a known
        // title.
        main.findViewById(R.id.btn_selected_classification).performClick();
        TestServer.settle(() -> TestServer.texts(main).contains("Kanji Cards"));
        View ledger = TestServer.row(main, "Pocket Ledger");
        // The first click on the row's download button reveals its source buttons. After the idle,
        // imgbtn_download_src_2 queues a DownloadManager request directly.
        ledger.findViewById(R.id.btn_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A device has its public Downloads folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ledger.findViewById(R.id.imgbtn_download_src_2).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request uses the app's APK address as its URI and the app's name as its title.
        assertEquals("http://download.example/103.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Pocket Ledger", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
        // The download is also reported to the server as a nice_channel_click log.
        TestServer.settle(() -> server.store().getJSONArray("logs").toString().contains("nice_channel_click"));
        assertTrue(server.store().getJSONArray("logs").toString().contains("nice_channel_click"));
        // A second app's download keeps the first.
        View kanji = TestServer.row(main, "Kanji Cards");
        kanji.findViewById(R.id.btn_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        kanji.findViewById(R.id.imgbtn_download_src_2).performClick();
        // The second request is added to the first, bringing the count to 2 instead of replacing
        // it.
        assertEquals(2, shadowOf(downloads).getRequestCount());

        DownloadHelper.openDownloadList(app);
        Activity list = TestServer.openStarted(app);
        assertTrue(TestServer.texts(list).containsAll(Arrays.asList("Pocket Ledger", "Kanji Cards")));
    }

    @Test
    public void anInstalledAppIsOpenedInsteadOfDownloaded() throws Exception {
        // Registers a launcher activity for the package of article 101's app, so that app counts
        // as installed.
        ComponentName launcher = new ComponentName("com.example.quietnotes", "com.example.quietnotes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        Activity detail = openDetail(101);
        // With the app installed, the detail's button reads open, and a click starts that package
        // instead of a download.
        assertEquals(app.getString(R.string.open), ((TextView) detail.findViewById(R.id.txt_download)).getText().toString());
        detail.findViewById(R.id.btn_download).performClick();
        assertEquals("com.example.quietnotes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void theUpdatesCompletedDownloadStartsItsInstall() throws Exception {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "niceapp.apk");
        // As on a device, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The installed package and the downloaded archive are given the same package name and
        // signature, so the archive reads as an update of this app.
        Signature signature = new Signature("0102030405");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        // A download-complete broadcast makes the app find the finished APK and start a view
        // intent to install it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's FileProvider authority with the package-archive
        // MIME type.
        assertEquals("com.calneren.niceapp.fileprovider", install.getData().getAuthority());
    }
}
