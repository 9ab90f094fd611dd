/*
 * Builds the settings list from string resource ids, where each id is both a row's title and the
 * key its tap is matched on. The adapter reads those ids once through items(); taps on the two
 * switch rows flip a ConfigManager flag and redraw the list, and the other rows open a page, a
 * dialog or a store. Signing out posts a LogoutEvent and gives the list a new adapter, so the rows
 * are read again. The static helpers open the same pages for any Context.
 */
package com.calneren.niceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.LogoutEvent;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.util.ConfigManager;
import com.garvinex.common.feedback.FeedbackLauncher;
import com.garvinex.library.helper.ZMUpgradeHelper;
import com.garvinex.suite.utils.app.AppStoreUtil;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.market.MarketUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen: push notifications and videos on mobile data switched on or off, the version
 * with the update check, about us, feedback, rating the app, the website, and signing out when
 * signed in. Its helpers open the pages from other screens too.
 */
public class NiceAppSettingActivity extends BaseSwipeActivity {

    public static void openAboutUs(Context context) {
        context.startActivity(new Intent(context, NiceAppAboutUsActivity.class));
    }

    public static void openWebsite(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", context.getString(R.string.bri_website));
        context.startActivity(intent);
    }

    public static void openFeedback(Context context) {
        FeedbackLauncher.startConversation(context);
    }

    /** The store of the app's channel when it is installed, else any app that opens market links. */
    public static void openAppStore(Context context) {
        // The channel from the manifest's "UMENG_CHANNEL" meta-data picks a store package; with no
        // match, or if that store fails to open, any app that opens market links is offered.
        String store = MarketUtils.getStorePackage(AppInfoUtils.getMetaDataString(context, "UMENG_CHANNEL"));
        if (store == null || !AppStoreUtil.openAppStore(context, context.getPackageName(), store)) {
            AppStoreUtil.openAppStoreList(context, context.getPackageName());
        }
    }

    /** The rows, by their titles; sign-out is offered only to a signed-in user. */
    private List<Integer> items() {
        // Row order follows this list; the sign-out row is added only while a user is signed in,
        // so it is always last.
        List<Integer> items = new ArrayList<Integer>(Arrays.asList(R.string.push_setting, R.string.settings_video_play,
                R.string.app_upgrade, R.string.about_us, R.string.action_feedback, R.string.rate_app, R.string.website));
        if (UserService.isLoggedIn()) {
            items.add(R.string.logout);
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new SettingAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = NiceAppSettingActivity.this;
                // The tapped row's id is read back from the adapter and compared to each title id
                // below.
                int item = (Integer) parent.getItemAtPosition(position);
                // After any tap the adapter redraws, so the switch rows show the flag just
                // flipped.
                if (item == R.string.push_setting) {
                    ConfigManager.setPushEnabled(!ConfigManager.isPushEnabled());
                } else if (item == R.string.settings_video_play) {
                    ConfigManager.setVideoPlayEnabled(!ConfigManager.isVideoPlayEnabled());
                } else if (item == R.string.app_upgrade) {
                    ZMUpgradeHelper.checkUpgradeManually(context);
                } else if (item == R.string.about_us) {
                    openAboutUs(context);
                } else if (item == R.string.action_feedback) {
                    openFeedback(context);
                } else if (item == R.string.rate_app) {
                    openAppStore(context);
                } else if (item == R.string.website) {
                    openWebsite(context);
                } else {
                    // Sign-out is the only row left for this branch, and it appears only for a
                    // signed-in user.
                    confirmLogout(list);
                }
                ((SettingAdapter) list.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks before signing out; only a confirm posts the event, and a cancel just closes the
     * dialog.
     */
    private void confirmLogout(final ListView list) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.logout_confirm);
        dialog.setConfirmButtonText(R.string.logout);
        dialog.setCancelButtonText(R.string.cancel);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getBus().post(new LogoutEvent());
                dialog.dismiss();
                // A new adapter calls items() again, so the rows follow whatever signed-in state
                // holds at this moment.
                list.setAdapter(new SettingAdapter());
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class SettingAdapter extends ArrayAdapter<Integer> {

        SettingAdapter() {
            // items() runs once per adapter; notifyDataSetChanged only redraws and does not change
            // which rows exist.
            super(NiceAppSettingActivity.this, R.layout.setting_item, items());
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Every row uses the same layout, so any recycled view fits, but each field below must
            // be set again.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.setting_item, null);
            }
            int item = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(item);
            CheckBox toggle = (CheckBox) view.findViewById(R.id.toggle);
            // Only the push and video rows show a switch.
            toggle.setVisibility(item == R.string.push_setting || item == R.string.settings_video_play ? View.VISIBLE : View.GONE);
            // Rows other than push get the video flag, but their switch is hidden.
            toggle.setChecked(item == R.string.push_setting ? ConfigManager.isPushEnabled() : ConfigManager.isVideoPlayEnabled());
            ((TextView) view.findViewById(R.id.description)).setText(item == R.string.app_upgrade
                    ? getString(R.string.version, AppInfoUtils.getVersionName(getContext())) : "");
            return view;
        }
    }
}
