package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calneren.niceapp.activity.NiceAppCommentActivity;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.NiceAppServer;

/** Comments (J20): a signed-in user's comment reaches the server's store and its comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCommentIsStoredAndListedWithTheAppsComments() throws Exception {
        NiceAppServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final NiceAppRestfulRequest client = RestClientFactory.createRestAdapter(app).create(NiceAppRestfulRequest.class);
        LoginService.signupWithPlatform(app, LoginService.SNSPlatform.Weibo, "1001", "token", 0);
        final AppModel[] detail = new AppModel[1];
        client.queryDetail(101, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json, Response response) {
                detail[0] = AppModel.parseAppModel(json, AppConstant.ModuleType.NICE_DAILY);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        TestServer.settle(() -> UserService.getUid() != 0 && detail[0] != null);
        assertEquals(1, UserService.getUid());

        Intent write = new Intent(app, NiceAppCommentActivity.class).putExtra("AppModel", detail[0]).putExtra("Type", "zuimei.daily");
        Activity activity = Robolectric.buildActivity(NiceAppCommentActivity.class, write).setup().get();
        View root = activity.getWindow().getDecorView();
        first(root, EditText.class).setText("Lovely app");
        first(root, Button.class).performClick();
        TestServer.settle(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONArray stored = server.store().getJSONArray("comments");
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals("Lovely app", last.getString("content"));
        assertEquals(101, last.getInt("article_id"));
        assertEquals(1, last.getInt("author_id"));

        final List<String> listed = new ArrayList<String>();
        client.queryComments(101, 1, "zuimei.daily", 1, 10, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json, Response response) {
                for (CommentModel comment : CommentModel.parseCommentModels(json)) {
                    listed.add(comment.getContent());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        TestServer.settle(() -> !listed.isEmpty());
        assertTrue(listed.toString(), listed.contains("Lovely app"));
    }
}
