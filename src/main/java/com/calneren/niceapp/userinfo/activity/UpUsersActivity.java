/*
 * Shows at once the voters passed in by the caller, then asks the server for the voters of the
 * item and, if it names any, shows those instead. One list, users, backs both the adapter and the
 * tap handler, so it is changed in place and never replaced; a tap at a position opens the profile
 * of the user at that same index.
 */
package com.calneren.niceapp.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseSwipeActivity;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The users who voted an item up: the ones the detail page holds ("UpUsers"), then all of them
 * from the server for the item ("AppId") of its module ("ModuleType"); tapping one opens the
 * profile.
 */
public class UpUsersActivity extends BaseSwipeActivity {

    /**
     * Passed to the ArrayAdapter in UserAdapter, so the adapter's count follows this list;
     * reassigning the field would leave the adapter on the old list.
     */
    private final List<CommonUserModel> users = new ArrayList<CommonUserModel>();
    private UserAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_users);
        List<CommonUserModel> given = (List<CommonUserModel>) getIntent().getSerializableExtra("UpUsers");
        // Without an UpUsers extra the list starts empty and fills only from the server.
        if (given != null) {
            users.addAll(given);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new UserAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpUsersActivity.this, UserInfoMainActivity.class);
                // The position indexes users directly; the list has no header rows that would
                // shift it.
                intent.putExtra("UserModel", users.get(position));
                startActivity(intent);
            }
        });
        loadUsers();
    }

    private void loadUsers() {
        // A missing AppId is sent as 0.
        int appId = getIntent().getIntExtra("AppId", 0);
        AppConstant.ModuleType module = (AppConstant.ModuleType) getIntent().getSerializableExtra("ModuleType");
        // COMMUNITY maps to zuimei.community, NICE_GOODS to zuimei.media, and any other module, a
        // missing extra included, to zuimei.daily.
        String type = module == AppConstant.ModuleType.COMMUNITY ? "zuimei.community"
                : module == AppConstant.ModuleType.NICE_GOODS ? "zuimei.media" : "zuimei.daily";
        RestClientFactory.createRestAdapter(this).create(NiceAppRestfulRequest.class)
                .queryUpUsers(appId, type, 2, 1, 100, new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject json, Response response) {
                        ArrayList<CommonUserModel> loaded = CommonUserModel.parseUserModels(json.optJSONArray("users"));
                        // An empty answer keeps the users given in the intent instead of blanking
                        // the list; the same holds on failure, whose callback does nothing.
                        if (loaded.size() > 0) {
                            users.clear();
                            users.addAll(loaded);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    private class UserAdapter extends ArrayAdapter<CommonUserModel> {

        UserAdapter() {
            super(UpUsersActivity.this, R.layout.up_users_adapter_item, users);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and all its fields are set again below, so no earlier
            // user's name or avatar stays on it.
            if (view == null) {
                view = View.inflate(UpUsersActivity.this, R.layout.up_users_adapter_item, null);
            }
            CommonUserModel user = users.get(position);
            ((TextView) view.findViewById(R.id.txt_author)).setText(user.getUserName());
            ((TextView) view.findViewById(R.id.txt_author_career)).setText(user.getUserIntro());
            ImageLoader.loadImage(UpUsersActivity.this, user.getAvatarUrl(), (ImageView) view.findViewById(R.id.img_head_portrait),
                    R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
            return view;
        }
    }
}
