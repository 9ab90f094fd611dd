package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneren.niceapp.R;
import com.garvinex.common.feedback.FeedbackLauncher;
import com.garvinex.suite.utils.app.AppStoreUtil;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.market.MarketUtils;

/**
 * The settings screen: about us, feedback, rating the app and the website. Its helpers open each
 * of them from other screens too.
 */
public class NiceAppSettingActivity extends Activity {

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
        String store = MarketUtils.getStorePackage(AppInfoUtils.getMetaDataString(context, "UMENG_CHANNEL"));
        if (store == null || !AppStoreUtil.openAppStore(context, context.getPackageName(), store)) {
            AppStoreUtil.openAppStoreList(context, context.getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.about_us), getString(R.string.action_feedback),
                getString(R.string.rate_app), getString(R.string.website)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = NiceAppSettingActivity.this;
                if (position == 0) {
                    openAboutUs(context);
                } else if (position == 1) {
                    openFeedback(context);
                } else if (position == 2) {
                    openAppStore(context);
                } else {
                    openWebsite(context);
                }
            }
        });
        setContentView(list);
    }
}
