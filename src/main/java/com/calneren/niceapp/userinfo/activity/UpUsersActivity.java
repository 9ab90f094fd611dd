package com.calneren.niceapp.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneren.niceapp.model.CommonUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who voted an item up (the "UpUsers" extra); tapping one opens the profile.
 */
public class UpUsersActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<CommonUserModel> users = (List<CommonUserModel>) getIntent().getSerializableExtra("UpUsers");
        List<String> names = new ArrayList<String>();
        if (users != null) {
            for (CommonUserModel user : users) {
                names.add(user.getUserName());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpUsersActivity.this, UserInfoMainActivity.class);
                intent.putExtra("UserModel", users.get(position));
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
