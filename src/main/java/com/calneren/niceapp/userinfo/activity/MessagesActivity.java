package com.calneren.niceapp.userinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.userinfo.model.MessageModel;
import com.calneren.niceapp.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's messages as the last message check cached them, newest first.
 */
public class MessagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> texts = new ArrayList<String>();
        UserModel user = UserService.getUser();
        List<MessageModel> messages = user == null ? null : AppPrefs.getCachedMessages(user.getUid());
        if (messages != null) {
            for (MessageModel message : messages) {
                texts.add(message.getContent());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        setContentView(list);
    }
}
