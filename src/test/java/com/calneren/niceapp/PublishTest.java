/*
 * Walks the community flows end to end: signing up through LoginService, publishing an installed
 * app with a tag and one picture, editing, deleting and reporting posts, and applying for and
 * redeeming an invitation code. Screens started for a result are built with open and their results
 * are delivered with answer, so each flow chains its activities by hand in the order a user would
 * pass through them. Photos answers photo library queries with the one picture takePicture writes.
 * Each test checks the outcome in the JSON the server stored, or in views, toasts and result
 * codes.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.community.activity.AlbumActivity;
import com.calneren.niceapp.community.activity.AuthActivity;
import com.calneren.niceapp.community.activity.PictureGalleryActivity;
import com.calneren.niceapp.community.activity.PublishAppActivity;
import com.calneren.niceapp.community.adapter.CommunityPagerAdapter;
import com.calneren.niceapp.community.model.PictureModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Publishing an app to the community, editing, deleting and reporting it, and the invitation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PublishTest extends ScreenTest {

    /** The device's photo library, with one picture in its Camera album. */
    public static class Photos extends ContentProvider {

        /**
         * Set by takePicture before any query; it is static because Robolectric creates the
         * provider instance itself.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets exactly one row, whatever the uri, selection, arguments or order,
            // holding only the columns asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Each requested column gets the picture's path, the album name "Camera", or the
                // file name, and any other column gets 1; a projection of DATA,
                // BUCKET_DISPLAY_NAME and _ID gives the row (absolute path of shot.png, "Camera",
                // 1).
                row[i] = column.equals(MediaStore.Images.ImageColumns.DATA) ? picture.getAbsolutePath()
                        : column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? "Camera"
                        : column.equals(MediaStore.Images.ImageColumns.DISPLAY_NAME) ? picture.getName() : 1;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write methods do nothing, so the library's content stays the same
            // throughout a test.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts one picture in the device's photo library. */
    private void takePicture() throws Exception {
        // Writes a 40 by 30 PNG into the app's cache directory so the path handed out by query
        // names a real file, then registers Photos under the media store authority so queries to
        // it reach Photos.
        Photos.picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(Photos.picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    /** Hands the started screen's result back to the screen that asked for it. */
    private static void answer(Activity asker, ShadowActivity.IntentForResult asked, Activity answerer) {
        // Delivers the answerer's result code and intent to the asker as the reply to the intent
        // it started, which runs the asker's onActivityResult; it only makes sense once the
        // answerer has set its result.
        shadowOf(asker).receiveResult(asked.intent, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
    }

    /** Builds the screen that was started for a result. */
    private static Activity open(ShadowActivity.IntentForResult asked) throws Exception {
        // The started intent's component names the class to build, and setup takes the activity
        // through create, start and resume with that intent.
        Class<? extends Activity> type = Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    @Test
    public void aPublishWithAPictureAndTagsCreatesThePostWhichListsInTheNewTab() throws Exception {
        takePicture();
        // An installed package labelled Pocket Notes gives the app picker a row to tap.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.pocketnotes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Pocket Notes";
        shadowOf(app.getPackageManager()).installPackage(installed);

        NiceAppContentActivity main = TestServer.openMainScreen(app);
        // Signs up with a platform id; settle waits until UserService holds a nonzero uid.
        LoginService.signupWithPlatform(main, LoginService.SNSPlatform.Weibo, "1001", "weibo-token", 0);
        TestServer.settle(() -> UserService.getUid() != 0);
        main.findViewById(R.id.btn_publish).performClick();
        // The intent publish was started with is kept so main can be answered with publish's
        // result at the end.
        ShadowActivity.IntentForResult publishing = shadowOf(main).getNextStartedActivityForResult();
        Activity publish = open(publishing);

        publish.findViewById(R.id.edt_app_name).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(publish).getNextStartedActivityForResult();
        // Tapping the app's row and answering publish fills the form with the chosen app.
        Activity apps = open(picking);
        TestServer.tapRow(apps, "Pocket Notes");
        answer(publish, picking, apps);

        publish.findViewById(R.id.txt_add_tag).performClick();
        ShadowActivity.IntentForResult tagging = shadowOf(publish).getNextStartedActivityForResult();
        final Activity tags = open(tagging);
        // The tags come from the server, so settle waits until the Productivity tag is shown
        // before clicking it.
        TestServer.settle(() -> TestServer.viewWithText(tags, "Productivity") != null);
        TestServer.viewWithText(tags, "Productivity").performClick();
        tags.findViewById(R.id.btn_commit).performClick();
        answer(publish, tagging, tags);

        publish.findViewById(R.id.add_picture_view).performClick();
        ShadowActivity.IntentForResult choosing = shadowOf(publish).getNextStartedActivityForResult();
        // Choosing a picture takes two screens: the album list, whose Camera row opens the album,
        // and the album itself, where the check area selects the one picture. Results go back
        // innermost first: album to albums, then albums to publish.
        final Activity albums = open(choosing);
        TestServer.settle(() -> TestServer.viewWithText(albums, "Camera") != null);
        TestServer.tapRow(albums, "Camera");
        ShadowActivity.IntentForResult opening = shadowOf(albums).getNextStartedActivityForResult();
        final Activity album = open(opening);
        TestServer.settle(() -> album.findViewById(R.id.chk_area) != null);
        album.findViewById(R.id.chk_area).performClick();
        album.findViewById(R.id.btn_done).performClick();
        answer(albums, opening, album);
        answer(publish, choosing, albums);

        ((EditText) publish.findViewById(R.id.edt_subtitle)).setText("Notes that sync");
        ((EditText) publish.findViewById(R.id.edt_description)).setText("Quick notes that sync, with a search that finds every word you wrote.");
        publish.findViewById(R.id.btn_commit).performClick();
        // Publish finishing is the sign that the post has been sent.
        TestServer.settle(publish::isFinishing);

        JSONArray community = server.store().getJSONArray("community");
        // The new post is the last entry of the server's community array.
        JSONObject posted = community.getJSONObject(community.length() - 1);
        assertEquals("Pocket Notes", posted.getString("title"));
        assertEquals("com.example.pocketnotes", posted.getString("package_name"));
        assertEquals(1, posted.getInt("author_id"));
        assertTrue(posted.getJSONArray("tags").toString().contains("Productivity"));
        assertEquals(1, posted.getJSONArray("all_images").length());
        // Uploaded images are looked up in a bucket directory, taken from a system property or
        // else a folder under the system temp directory; the post's icon_image must name a file
        // there.
        File bucket = new File(System.getProperty("qiniu.bucket.dir", new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()));
        assertTrue(new File(bucket, posted.getString("icon_image")).isFile());

        // Answering main with publish's result is expected to switch main's pager to tab 1, whose
        // fragment must then list the new post.
        answer(main, publishing, publish);
        final ViewPager tabs = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(1, tabs.getCurrentItem());
        TestServer.settle(() -> TestServer.texts(((CommunityPagerAdapter) tabs.getAdapter()).getItem(1).getView(),
                new java.util.ArrayList<String>()).contains("Pocket Notes"));
        assertTrue(TestServer.texts(((CommunityPagerAdapter) tabs.getAdapter()).getItem(1).getView(),
                new java.util.ArrayList<String>()).contains("Pocket Notes"));
    }

    @Test
    public void anAlbumKeepsShowingItsPicturesWhenItsScreenIsRebuilt() throws Exception {
        takePicture();
        // AlbumId 1 opens the album; recreate rebuilds the activity as a configuration change
        // does, and the check area must appear again after the rebuild.
        final ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(app, AlbumActivity.class).putExtra("AlbumId", 1L)).setup();
        TestServer.settle(() -> album.get().findViewById(R.id.chk_area) != null);
        album.recreate();
        TestServer.settle(() -> album.get().findViewById(R.id.chk_area) != null);
        assertNotNull(album.get().findViewById(R.id.chk_area));
    }

    @Test
    public void aTapOnAPictureHidesItsControlsAndAnotherShowsThem() throws Exception {
        PictureModel picture = new PictureModel();
        picture.setImageUriPath("file:///shot.png");
        // A single picture passed as a parcelable list under the Pictures extra.
        ArrayList<PictureModel> pictures = new ArrayList<PictureModel>(Arrays.asList(picture));
        Activity gallery = Robolectric.buildActivity(PictureGalleryActivity.class,
                new Intent(app, PictureGalleryActivity.class).putParcelableArrayListExtra("Pictures", pictures)).setup().get();
        View photo = ((ViewPager) gallery.findViewById(R.id.viewpager)).getChildAt(0);
        // Each pass taps the first page with a down and an up at the same point, 10 ms apart, then
        // idles the main looper a second so posted work runs; the page counter must be hidden
        // after the first tap and visible after the second.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(visibility, gallery.findViewById(R.id.page_count).getVisibility());
        }
    }

    /**
     * Opens a community topic through the dispatcher from a blank host activity, then builds the
     * activity it started.
     */
    private Activity openCommunityDetail(int id) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openTopicDetail(id);
        return TestServer.openStarted(app);
    }

    /**
     * Signs up with the given platform id and waits for a nonzero uid.
     */
    private void signIn(String weiboId) throws Exception {
        LoginService.signupWithPlatform(app, LoginService.SNSPlatform.Weibo, weiboId, "weibo-token", 0);
        TestServer.settle(() -> UserService.getUid() != 0);
    }

    @Test
    public void theAuthorEditsThePostAndDeletesIt() throws Exception {
        signIn("1001");
        // Post 204 is expected to belong to the user signed up as 1001, so its edit button is
        // visible; post 202 in the next test is not theirs.
        Activity detail = openCommunityDetail(204);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit).getVisibility());
        detail.findViewById(R.id.btn_edit).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(detail).getNextStartedActivityForResult();
        final Activity edit = open(editing);
        ((EditText) edit.findViewById(R.id.edt_subtitle)).setText("Saved recipes");
        edit.findViewById(R.id.btn_commit).performClick();
        TestServer.settle(edit::isFinishing);
        assertEquals("Saved recipes", TestServer.stored(server, "community", 204).getString("sub_title"));
        // The edit screen must finish with result code 1001 after saving.
        assertEquals(1001, shadowOf(edit).getResultCode());

        detail.findViewById(R.id.btn_del).performClick();
        // Deleting asks for confirmation in a dialog; confirming it finishes the detail, and the
        // server must no longer hold post 204.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.settle(detail::isFinishing);
        assertNull(TestServer.stored(server, "community", 204));
    }

    @Test
    public void anotherUsersPostIsReported() throws Exception {
        signIn("1001");
        final Activity detail = openCommunityDetail(202);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_edit).getVisibility());
        detail.findViewById(R.id.txt_alert).performClick();
        // Reporting also confirms in a dialog; settle waits until the alert label reads the
        // alerted string, and the server must mark the post reported.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.settle(() -> app.getString(R.string.alerted).equals(((TextView) detail.findViewById(R.id.txt_alert)).getText().toString()));
        assertTrue(TestServer.stored(server, "community", 202).optBoolean("reported"));
        assertEquals(app.getString(R.string.alerted), ((TextView) detail.findViewById(R.id.txt_alert)).getText().toString());
    }

    @Test
    public void anUninvitedUserIsSentToTheInvitationAndAGrantedCodeOpensPublishing() throws Exception {
        // A user signed up as 3003 is not invited, so the publish button starts AuthActivity for a
        // result instead of publishing.
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        signIn("3003");
        main.findViewById(R.id.btn_publish).performClick();
        ShadowActivity.IntentForResult authorising = shadowOf(main).getNextStartedActivityForResult();
        final Activity auth = open(authorising);
        assertTrue(auth instanceof AuthActivity);
        ((EditText) auth.findViewById(R.id.edt_auth_code)).setText("NICE-2026-B");
        // Sending the code is expected to finish auth, mark user 3 invited on the server and
        // update the user UserService holds.
        auth.findViewById(R.id.btn_send).performClick();
        TestServer.settle(auth::isFinishing);
        assertTrue(TestServer.stored(server, "users", 3).getBoolean("invited"));
        assertTrue(UserService.getUser().isInvited());

        // Once main gets auth's result, it starts PublishAppActivity for a result.
        answer(main, authorising, auth);
        assertEquals(PublishAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anApplicationForACodeRefusesAnInvalidEmail() throws Exception {
        signIn("4004");
        // AuthActivity is built on its own here; its apply button starts the application screen.
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_apply).performClick();
        final Activity apply = TestServer.openStarted(app);
        ((EditText) apply.findViewById(R.id.edt_email)).setText("not an address");
        apply.findViewById(R.id.btn_commit).performClick();
        // An invalid address shows the email_wrong toast and keeps the screen open; after a valid
        // one, the screen finishes and the address is stored among the server's
        // invitation_requests.
        assertEquals(app.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        ((EditText) apply.findViewById(R.id.edt_email)).setText("reader@mail.example");
        apply.findViewById(R.id.btn_commit).performClick();
        TestServer.settle(apply::isFinishing);
        assertTrue(server.store().getJSONArray("invitation_requests").toString().contains("reader@mail.example"));
    }
}
