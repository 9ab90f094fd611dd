/*
 * Shows the user passed in the UserModel extra and a list fragment under it; each fragment is
 * handed that user before it replaces the one in content_frame. The title and favourites buttons
 * swap between the shared-apps list and the favourites grid, and each tap builds a new fragment.
 * The activity stays registered on the event bus from onCreate to onDestroy, so when the profile
 * editor posts ProfileUpdatedEvent while this screen is open beneath it, one's own profile redraws
 * with the signed-in user's new data.
 */
package com.calneren.niceapp.userinfo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseSwipeActivity;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.ProfileUpdatedEvent;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.BaseAppListFragment;
import com.calneren.niceapp.community.CommunityAppGridFragment;
import com.calneren.niceapp.community.CommunityAppListFragment;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.ImageLoader;
import com.squareup.otto.Subscribe;

/**
 * A user's profile, from the "UserModel" extra: the user's picture, name and career on the user's
 * colour, then the apps the user shared or, on the second tab, the user's favourites. On one's
 * own profile the edit button opens the profile editor.
 */
public class UserInfoMainActivity extends BaseSwipeActivity {

    /**
     * Replaced, not edited, when one's own profile changes; fragments created afterwards get the
     * new value.
     */
    private CommonUserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_main);
        user = (CommonUserModel) getIntent().getSerializableExtra("UserModel");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.app_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(CommunityAppListFragment.newInstance(AbsCommunityBaseFragment.AppListType.Type_User));
            }
        });
        findViewById(R.id.fav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(CommunityAppGridFragment.newInstance(AbsCommunityBaseFragment.AppListType.Type_Fav));
            }
        });
        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoMainActivity.this, UserInfoModifyActivity.class));
            }
        });
        // The shared-apps list is the tab shown first.
        showUser();
        showList(CommunityAppListFragment.newInstance(AbsCommunityBaseFragment.AppListType.Type_User));
        // Paired with the unregister in onDestroy; left registered, the bus would keep calling
        // into a destroyed activity.
        EventBus.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
    }

    /** One's own profile follows an edit. */
    @Subscribe
    public void onProfileUpdated(ProfileUpdatedEvent event) {
        UserModel signedIn = UserService.getUser();
        // The shown user is rebuilt from the signed-in user only when the ids match, then every
        // field is drawn again by showUser.
        if (signedIn != null && signedIn.getUid() == user.getUserId()) {
            user = new CommonUserModel(signedIn);
            showUser();
        }
    }

    private void showUser() {
        UserModel signedIn = UserService.getUser();
        // own is false when nobody is signed in, which hides the edit button and the flower count.
        boolean own = signedIn != null && signedIn.getUid() == user.getUserId();
        ((TextView) findViewById(R.id.txt_user_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.txt_user_career)).setText(user.getUserIntro());
        // The identity mark shows only for an identity of exactly 1.
        findViewById(R.id.image_identity).setVisibility(user.getUserIdentity() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(this, user.getAvatarUrl(), (ImageView) findViewById(R.id.img_head_portrait),
                R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
        // An empty or null colour skips parsing and leaves the layout's background.
        if (!TextUtils.isEmpty(user.getBgColor())) {
            try {
                findViewById(R.id.box_user_info).setBackgroundColor(Color.parseColor(user.getBgColor()));
            } catch (IllegalArgumentException e) {
                // A colour the server gives that is no colour keeps the default background.
            }
        }
        findViewById(R.id.btn_edit).setVisibility(own ? View.VISIBLE : View.GONE);
        // Only the signed-in user's flowers are known here.
        findViewById(R.id.box_bravos).setVisibility(own && signedIn.getBravos() > 0 ? View.VISIBLE : View.GONE);
        // The count text is set only for one's own profile; for others its box is hidden.
        if (own) {
            ((TextView) findViewById(R.id.txt_user_bravos)).setText(String.valueOf(signedIn.getBravos()));
        }
    }

    private void showList(BaseAppListFragment list) {
        // setUser runs before the transaction, so the fragment already has its user when it is
        // attached.
        list.setUser(user);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
    }
}
