/*
 * Posts a comment on an item, or a reply to a comment, and hands the result back to the opening
 * screen. onCreate fills in the hint and icon from the intent and wires the buttons; send checks
 * the text, signs the request with the user, picks the comment or reply call and, on success,
 * returns the new count and the share choice. A failure leaves the screen open with the text kept,
 * so the user can send again.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.RequestSigner;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Writes a comment on an item ("AppModel" extra, list "Type"), or a reply to a comment
 * ("BaseComment", and "ReplayToComment" when it answers a reply). On success it returns RESULT_OK
 * with the text ("Comment"), the new count ("CommentCount") and whether to share it to Weibo
 * ("ShareToWeibo").
 */
public class NiceAppCommentActivity extends Activity {

    private EditText input;
    private CheckBox shareToWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_comment);
        input = (EditText) findViewById(R.id.edt_comment);
        shareToWeibo = (CheckBox) findViewById(R.id.chk);
        String hint = getIntent().getStringExtra("DefaultHint");
        // A missing or empty "DefaultHint" falls back to the standard comment hint.
        input.setHint(TextUtils.isEmpty(hint) ? getString(R.string.comment_hint) : hint);
        BaseAppModel app = (BaseAppModel) getIntent().getSerializableExtra("AppModel");
        if (app != null) {
            // The icon is loaded only when an item came with the intent.
            ImageLoader.loadImage(this, app.getIconUrl(), (ImageView) findViewById(R.id.img_icon),
                    R.drawable.common_logo_default, R.drawable.common_logo_default);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The whole share row toggles the box, not just the box itself.
        findViewById(R.id.share_to_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo.toggle();
            }
        });
    }

    private void send() {
        // Text is trimmed first, so input made only of spaces counts as empty.
        final String content = input.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, R.string.comment_null, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        UserModel user = (UserModel) intent.getSerializableExtra("UserModel");
        if (user == null) {
            // A "UserModel" extra wins; otherwise the user signed in through UserService is used.
            user = UserService.getUser();
        }
        final BaseAppModel app = (BaseAppModel) intent.getSerializableExtra("AppModel");
        final CommentModel base = (CommentModel) intent.getSerializableExtra("BaseComment");
        CommentModel replyTo = (CommentModel) intent.getSerializableExtra("ReplayToComment");
        String type = intent.getStringExtra("Type");
        if (type == null) {
            // A caller that gives no "Type" gets this default list type.
            type = "zuimei.daily";
        }
        TimedCountModel sign = RequestSigner.createSignParams(user);
        // With no user the request is still sent, with uid 0 and a signature made from a null
        // user.
        int uid = user == null ? 0 : user.getUid();
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json, Response response) {
                // The count is one more than the one known before: a comment with 4 replies gives
                // 5, an item with 12 comments gives 13, and a missing item gives 1.
                int count = base != null ? base.getReplayTimes() + 1 : (app == null ? 1 : app.getCommentTimes() + 1);
                Intent data = new Intent();
                data.putExtra("Comment", content);
                data.putExtra("CommentCount", count);
                // The box is read when the reply arrives, so a change made while waiting still
                // counts.
                data.putExtra("ShareToWeibo", shareToWeibo.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a toast is shown; no result is set and the screen stays open.
                Toast.makeText(NiceAppCommentActivity.this, R.string.comment_failure, Toast.LENGTH_SHORT).show();
            }
        };
        NiceAppRestfulRequest request = RestClientFactory.createRestAdapter(this).create(NiceAppRestfulRequest.class);
        if (base != null) {
            // When replying to a reply, the reply's id is the parent, so base 10 and replyTo 25
            // give commentReplay(10, 25, ...); otherwise both ids are 10.
            int parentId = replyTo == null ? base.getCommentId() : replyTo.getCommentId();
            request.commentReplay(base.getCommentId(), parentId, type, content, sign.getTimeInMillis(), uid,
                    sign.getText(), callback);
        } else {
            // Without a base comment, the item's id names what is commented on.
            request.comment(app.getId(), type, content, sign.getTimeInMillis(), uid, sign.getText(), callback);
        }
    }
}
