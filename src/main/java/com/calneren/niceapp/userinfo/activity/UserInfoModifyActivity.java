/*
 * Fills the form from the signed-in user, lets the user pick one colour from a grid, and on Done
 * sends every field with a fresh request signature. The picked colour lives only in bgColor until
 * the save succeeds. Then the answered user is stored, the colour is set as the signed-in user's
 * background, ProfileUpdatedEvent is posted and the screen closes, in that order, so screens
 * listening on the bus read the saved user. A failed save shows a toast and keeps the form open
 * with its edits.
 */
package com.calneren.niceapp.userinfo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseSwipeActivity;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.ProfileUpdatedEvent;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ToastUtils;

import org.json.JSONObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits the signed-in user's profile: name, introduction, gender and the profile colour (one of
 * ConfigManager's personal colours). Saving posts the profile, keeps the user the server answers
 * with, and tells the app through ProfileUpdatedEvent.
 */
public class UserInfoModifyActivity extends BaseSwipeActivity {

    /**
     * The signed-in user as it was on opening; its id signs the save and its image is sent back
     * unchanged.
     */
    private UserModel user;
    private List<String> colors;
    /**
     * Starts as the user's current colour, so saving without a pick keeps it.
     */
    private String bgColor;
    private EditText nickEdit;
    private EditText introEdit;
    private RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);
        user = UserService.getUser();
        bgColor = user.getBgColor();
        nickEdit = (EditText) findViewById(R.id.edt_user);
        introEdit = (EditText) findViewById(R.id.edt_user_intro);
        genderGroup = (RadioGroup) findViewById(R.id.gender);
        nickEdit.setText(user.getNick());
        introEdit.setText(user.getDescription());
        // Any gender other than "m", null included, checks female.
        genderGroup.check("m".equals(user.getGender()) ? R.id.gender_male : R.id.gender_female);
        ImageLoader.loadImage(this, user.getImage(), (ImageView) findViewById(R.id.img_head_portrait),
                R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);

        colors = ConfigManager.getPersonalBgColors();
        GridView colorGrid = (GridView) findViewById(R.id.grd_bg_color);
        final ColorAdapter colorAdapter = new ColorAdapter();
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the field changes here; notifyDataSetChanged redraws the grid so the mark
                // moves to the tapped colour.
                bgColor = colors.get(position);
                colorAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // With male not checked, or nothing checked, the gender sent is "f".
        String gender = genderGroup.getCheckedRadioButtonId() == R.id.gender_male ? "m" : "f";
        // A new signature is made on each tap of Done.
        TimedCountModel sign = RequestSigner.createSignParams(user.getUid());
        // Name and introduction are sent trimmed, so " Lee " goes as "Lee".
        RestClientFactory.createRestAdapter(this).create(UserRestfulRequest.class).modifyUserInfo(
                nickEdit.getText().toString().trim(), introEdit.getText().toString().trim(), gender, user.getImage(),
                bgColor, sign.getTimeInMillis(), sign.getCount(), sign.getText(), new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject json, Response response) {
                        UserService.saveUser(json);
                        // An empty or null choice leaves the stored background as it was.
                        if (bgColor != null && bgColor.length() > 0) {
                            UserService.setLoginUserBg(Color.parseColor(bgColor));
                        }
                        // Posted before finish so the profile screen beneath redraws with the user
                        // that saveUser just stored.
                        EventBus.getBus().post(new ProfileUpdatedEvent());
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(R.string.request_failure);
                    }
                });
    }

    private class ColorAdapter extends ArrayAdapter<String> {

        ColorAdapter() {
            super(UserInfoModifyActivity.this, R.layout.personal_bg_grid_item, colors);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused; both its colour and its mark are set again for the new
            // position.
            if (view == null) {
                view = View.inflate(UserInfoModifyActivity.this, R.layout.personal_bg_grid_item, null);
            }
            // The mark is compared ignoring case, so a picked "#FF6600" marks a grid entry
            // "#ff6600".
            String color = colors.get(position);
            view.findViewById(R.id.img_cover).setBackgroundColor(Color.parseColor(color));
            view.findViewById(R.id.img_cover_mark).setVisibility(color.equalsIgnoreCase(bgColor) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
