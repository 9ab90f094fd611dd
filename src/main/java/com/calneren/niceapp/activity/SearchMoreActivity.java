/*
 * Lists one group of search results passed in the "search_app_models" extra and opens a tapped
 * app's detail. The same list backs the adapter and the tap handler, so a row's position is also
 * its index into apps. Only daily apps and community topics open anything; a tap on any other
 * module type does nothing.
 */
package com.calneren.niceapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;

import java.util.List;

/**
 * Every app of one group of search results (the "search_app_models" extra), in the rows of the
 * search page; tapping one opens its detail as the search page does.
 */
public class SearchMoreActivity extends BaseSwipeActivity {

    private List<AppModel> apps;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        // The extra is cast unchecked to a list of AppModel.
        apps = (List<AppModel>) getIntent().getSerializableExtra("search_app_models");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new AppAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppModel app = apps.get(position);
                DetailDispatcher dispatcher = new DetailDispatcher(SearchMoreActivity.this);
                // Daily apps open the app detail and community items open the topic detail.
                if (app.getModuleType() == AppConstant.ModuleType.NICE_DAILY) {
                    dispatcher.openDetail(app.getId());
                } else if (app.getModuleType() == AppConstant.ModuleType.COMMUNITY) {
                    dispatcher.openTopicDetail(app.getId());
                }
            }
        });
    }

    private class AppAdapter extends ArrayAdapter<AppModel> {

        AppAdapter() {
            // The adapter is built on the same list as the tap handler, so its count and order
            // match apps.
            super(SearchMoreActivity.this, R.layout.search_apps_item, apps);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when none can be reused; the name, subtitle and icon
            // below are set every time.
            if (view == null) {
                view = View.inflate(SearchMoreActivity.this, R.layout.search_apps_item, null);
            }
            AppModel app = apps.get(position);
            ((TextView) view.findViewById(R.id.txt_app_name)).setText(app.getTitle());
            ((TextView) view.findViewById(R.id.txt_sub_title)).setText(app.getSubTitle());
            // The default logo stands in both while the icon loads and if it fails.
            ImageLoader.loadImage(SearchMoreActivity.this, app.getIconUrl(), (ImageView) view.findViewById(R.id.img_icon),
                    R.drawable.common_logo_default, R.drawable.common_logo_default);
            return view;
        }
    }
}
