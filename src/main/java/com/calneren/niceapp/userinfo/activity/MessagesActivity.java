/*
 * Opens on the messages cached for the signed-in user, so the list is not empty while the request
 * runs, then asks the server for the message list with a fresh request signature and swaps the
 * answer into the same adapter. The cache is cleared only after a successful answer has been
 * shown; on a failed request the cached messages stay on screen and in the cache.
 */
package com.calneren.niceapp.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseSwipeActivity;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.userinfo.adapter.MessageAdapter;
import com.calneren.niceapp.userinfo.model.MessageModel;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.RequestSigner;

import org.json.JSONObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in user's messages: those the last message check cached at once, then all of them
 * from the server. Once they are shown the new-message count is cleared.
 */
public class MessagesActivity extends BaseSwipeActivity {

    /**
     * Kept in a field so the server callback can replace the messages that onCreate put in.
     */
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final UserModel user = UserService.getUser();
        adapter = new MessageAdapter(this, AppPrefs.getCachedMessages(user.getUid()));
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        // The signature is built from the user's id; its time, count and text go as the first
        // three arguments of listAllMsgs.
        TimedCountModel sign = RequestSigner.createSignParams(user.getUid());
        RestClientFactory.createRestAdapter(this).create(UserRestfulRequest.class).listAllMsgs(sign.getTimeInMillis(),
                sign.getCount(), sign.getText(), 1, 20, new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject json, Response response) {
                        ArrayList<MessageModel> messages = MessageModel.parse(json.optJSONArray("messages"));
                        // The server list replaces the cached one rather than adding to it, and
                        // notifyDataSetChanged redraws the rows.
                        adapter.setMessages(messages);
                        adapter.notifyDataSetChanged();
                        AppPrefs.clearMessages(user.getUid());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }
}
