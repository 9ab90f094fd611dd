package com.calneren.niceapp.userinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneren.niceapp.model.CommonUserModel;

/**
 * A user's profile, from the "UserModel" extra: name, career and introduction.
 */
public class UserInfoMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUserModel user = (CommonUserModel) getIntent().getSerializableExtra("UserModel");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (user != null) {
            setTitle(user.getUserName());
            TextView name = new TextView(this);
            name.setText(user.getUserName());
            root.addView(name);
            TextView intro = new TextView(this);
            intro.setText(user.getUserIntro());
            root.addView(intro);
        }
        setContentView(root);
    }
}
