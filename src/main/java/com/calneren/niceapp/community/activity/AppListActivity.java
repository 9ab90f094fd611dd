/*
 * Lets the user pick one installed non-system app, searched by its label, and returns its label
 * and package name with RESULT_OK. The app list is built on a background thread and handed to the
 * main thread through handler2. Search text changes are debounced through the same handler, with
 * message 1 carrying the filter text into filterApps, which rebuilds filteredApps, the list the
 * adapter shows.
 */
package com.calneren.niceapp.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.community.adapter.AppListAdapter;
import com.calneren.niceapp.community.model.ImageTextInfo;
import com.calneren.niceapp.util.AppIconUtil;
import com.calneren.niceapp.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AppListActivity extends AbsActionBarSwipeBackActivity {

    private EditText searchInput;
    private AppListAdapter appAdapter;
    private ListView listView;
    /**
     * Adapter backing list; cleared and refilled on each filter, so positions in it match the rows
     * shown.
     */
    private LinkedList<ImageTextInfo> filteredApps;
    private TextView promptView;
    /**
     * Stays null until the background load is delivered; filterApps uses null to mean the data is
     * not ready yet.
     */
    private ArrayList<ImageTextInfo> allApps;

    /**
     * Created on the main thread, so its messages and posted runnables run there and can touch the
     * adapter and views.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                String filterText = (String) msg.obj;
                filterApps(filterText);
            }
        }
    };

    /**
     * If the apps are not loaded yet, the same filter is retried every 50 ms until they are, so an
     * early search is not lost.
     */
    private void filterApps(String filterText) {
        if(this.allApps == null){
            Message message = handler2.obtainMessage(1, filterText);
            handler2.sendMessageDelayed(message, 50);
        }else{
            filteredApps.clear();

            // An empty filter shows all apps; otherwise matching is by substring of the label,
            // with both sides lowercased in the English locale, e.g. "chat" matches "WeChat".
            if (TextUtils.isEmpty(filterText)) {
                filteredApps.addAll(allApps);
            } else {
                for (int i = 0; i < allApps.size(); i++) {
                    ImageTextInfo app = allApps.get(i);
                    if (app
                            .getSubTitle()
                            .toLowerCase(Locale.ENGLISH)
                            .contains(filterText.toLowerCase(Locale.ENGLISH))) {
                        filteredApps.add(app);
                    }
                }
            }
            appAdapter.notifyDataSetChanged();
            if (appAdapter.getCount() > 0) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                // The prompt is shown only when nothing matches, and quotes the filter text.
                promptView.setText("没有搜索到 \"" + filterText + "\"");
            }
        }
    }
    
    private void initData(){
        
        filteredApps = new LinkedList<ImageTextInfo>();
        // The adapter is bound to filteredApps, which starts empty until the loaded list is
        // posted.
        appAdapter = new AppListAdapter(AppListActivity.this, filteredApps);
        
        // 新开一个线程去读取应用列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageTextInfo> apps = loadInstalledApps();
                // The loaded list is published and filteredApps is filled on the main thread,
                // together with the adapter notification.
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        allApps = apps;
                        filteredApps.addAll(apps);
                        appAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
    
    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        promptView = (TextView) findViewById(R.id.txt_prompt);
        promptView.setVisibility(View.GONE);
        listView.setAdapter(appAdapter);
        
        searchInput = getSearchEditText();
        
        // The action bar shows only the search field; leaving is through the system back key,
        // which returns no result.
        setBackBtnVisibility(View.GONE);
        setCommitBtnVisibility(View.GONE);
        setSearchAreaVisibility(View.VISIBLE);
    }
    
    
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                KeyboardUtils.hideKeyboard(getThisContext());
                // filteredApps is indexed with the clicked position, so this relies on it matching
                // what the list shows.
                ImageTextInfo info = filteredApps.get(position);
                Intent data = new Intent();
                // subTitle holds the app label and title holds the package name, as set in
                // loadInstalledApps.
                data.putExtra("AppName", info.getSubTitle());
                data.putExtra("PackageName", info.getTitle());
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Dropping any pending filter message and re-posting with a 300 ms delay means
                // only the text typed last is filtered once typing pauses.
                handler2.removeMessages(1);
                Message message = handler2.obtainMessage(1, s.toString());
                handler2.sendMessageDelayed(message, 300);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when a finger-driven scroll starts, not on flings.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    KeyboardUtils.hideKeyboard(getThisContext());
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        promptView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("touch:"+event.getAction());
                KeyboardUtils.hideKeyboard(getThisContext());
                // Returning false lets the touch continue on after the keyboard is hidden.
                return false;
            }
        });
    }

    private ArrayList<ImageTextInfo> loadInstalledApps() {
        ArrayList<ImageTextInfo> result = new ArrayList<ImageTextInfo>();
        PackageManager pm = getPackageManager();
        // Runs off the main thread; apps with FLAG_SYSTEM set are skipped, so only user-installed
        // apps are listed.
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        for (int i = 0; i < installedApps.size(); i++) {
            ApplicationInfo appInfo = installedApps.get(i);

            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                ImageTextInfo newAppInfo = new ImageTextInfo();
                String appName = appInfo.loadLabel(pm).toString();
                newAppInfo.setSubTitle(appName);
                newAppInfo.setTitle(appInfo.packageName);
                newAppInfo.setImage(AppIconUtil.getAppIcon(getPackageManager(), appInfo.packageName));
                result.add(newAppInfo);
            }
        }
        // Labels are ordered with String.compareTo, which is case-sensitive, so uppercase initials
        // sort before lowercase ones.
        Collections.sort(result, new Comparator<ImageTextInfo>() {
            @Override
            public int compare(ImageTextInfo object1, ImageTextInfo object2) {
                return object1.getSubTitle().compareTo(object2.getSubTitle());
            }
            
        });
        return result;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        // initData starts the background load before the views exist; the result is posted to the
        // main thread, so it is handled only after onCreate returns and the views are set up.
        initData();
        initViews();
        initListeners();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppListActivity");
        MobclickAgent.onResume(this);
    }
    
}
