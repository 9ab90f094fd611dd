/*
 * Drives an app search screen: onCreate resolves a background colour, wires the views and
 * listeners, and then asks the server for fresh search tags. Every search path (the search button,
 * the keyboard's done or enter key, or tapping a tag) ends in searchApps2. That method sends the
 * trimmed keyword to the REST searchApps call and parses the reply into an ordered map from group
 * key to apps. The map is handed to SearchResultAdapter, which shows at most maxPreviewCount rows
 * per group. A group header opens SearchMoreActivity with the full list when the group has more
 * apps than that. One progress dialog is created lazily and shared by every search.
 */
package com.calneren.niceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.drarivo.ui.tag.enhance.TagItem;
import com.drarivo.ui.tag.enhance.TagRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceAppSearchActivity extends BaseSwipeActivity {

    /**
     * Cap on rows shown per group. With the value 5, a group of 8 apps shows 5 rows plus the
     * "more" header link, and a group of 3 shows all 3 with no link.
     */
    private static int maxPreviewCount = 5;

    /**
     * Filled by initBackgroundColor, which onCreate runs before initViews so the root view can
     * read it.
     */
    private int backgroundColor;

    private EditText searchEdit;
    private ImageButton clearButton;
    private ImageButton backButton;
    private ImageButton searchButton;
    private TagRecyclerView tagView;
    private ExpandableListView expandableList;
    private SearchResultAdapter resultAdapter;

    /**
     * Created on the first showLoading call. The search callbacks dismiss it without a null check,
     * which holds only because searchApps2 always calls showLoading before sending the request.
     */
    private ProgressHud loadingDialog;


    /**
     * Selecting and deselecting a tag both copy its label into the search box and click search, so
     * tapping a selected tag again reruns the same search rather than clearing it. Called once
     * with cached tags from initViews and again with server tags from loadTags, each time
     * replacing the listener.
     */
    private void setupTags(List<TagModel> models) {
        tagView.setTags(EstimateService.buildTagItems(models));
        tagView.setOnTagChangeListener(new TagRecyclerView.OnTagChangeListener() {
            @Override
            public void onTagSelected(TagItem tag) {
                searchEdit.setText(tag.label);
                searchButton.performClick();
                MobclickAgent.onEvent(getThisContext(), "search_tag_click", tag.label);
            }

            @Override
            public void onTagDeselected(TagItem tag) {
                searchEdit.setText(tag.label);
                searchButton.performClick();
                MobclickAgent.onEvent(getThisContext(), "search_tag_click", tag.label);
            }
        });
    }

    /**
     * The stored colour is used only when the intent carries dynamic_background=true; a null
     * intent or a missing or false extra gives the default blue.
     */
    private void initBackgroundColor() {
        Intent intent = getIntent();
        if (intent == null) {
            backgroundColor = getResources().getColor(R.color.community_blue_bg);
        } else {
            boolean useDynamic = intent.getBooleanExtra("dynamic_background", false);
            if (useDynamic) {
                // Reads the colour saved under "CurrentBgColor" and falls back to the default blue
                // if none was stored. The local variable shadows the field, hence the explicit
                // this on the next line.
                int backgroundColor = SharedPrefsHelper.getInstance(getThisActivity()).getInt("CurrentBgColor", getResources().getColor(R.color.community_blue_bg));
                this.backgroundColor = backgroundColor;
            } else {
                backgroundColor = getResources().getColor(R.color.community_blue_bg);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.box_root).setBackgroundColor(backgroundColor);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.btn_clear_edit);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        tagView = (TagRecyclerView) findViewById(R.id.tag_view);
        expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

        // The divider and group arrow are removed because each row draws its own board background
        // in setItemBackground.
        expandableList.setDivider(null);
        expandableList.setGroupIndicator(null);

        // Over-scroll is turned off only on devices where DeviceUtils reports it unsupported.
        if (!DeviceUtils.supportsOverScroll()) {
            expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The footer is added before setAdapter, the order older platform versions require for
        // list footers.
        View footer = getLayoutInflater().inflate(R.layout.view_listview_empty_footer, null);
        expandableList.addFooterView(footer);

        // Starts with an empty map, so getGroupCount returns 0 and nothing is listed until a
        // search succeeds.
        resultAdapter = new SearchResultAdapter(new LinkedHashMap<String, ArrayList<AppModel>>());
        expandableList.setAdapter(resultAdapter);

        // Cached tags appear at once, and loadTags may swap them out later.
        setupTags(EstimateService.getTagsForSearch());
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the edit field does not
                // resize as text comes and goes.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the soft keyboard's done action and a hardware enter key. The event
                // is null for soft-keyboard actions, hence the null check. Returning true consumes
                // the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(getThisContext());
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                searchEdit.setText("");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All search entry points funnel through this click, including performClick from
                // tags and the keyboard.
                searchApps2();
            }
        });
    }

    private void loadTags() {
        // Failures are ignored, so the cached tags from initViews stay on screen.
        RestClientFactory.createRestAdapter(getThisActivity()).create(NiceAppRestfulRequest.class).queryTags("zuimei.tag.home", 2, new retrofit.Callback<JSONObject>() {
            @Override
            public void failure(RetrofitError arg0) {

            }

            @Override
            public void success(JSONObject response, Response serverResponse) {
                JSONArray array = response.optJSONArray("tags");
                List<TagModel> models = TagModel.parseTagModels(array);
                // Only a non-empty tag list is cached and shown, so an empty reply neither wipes
                // the stored tags nor blanks the view. The raw JSON array is what gets saved.
                if (models.size() > 0) {
                    EstimateService.saveTagsForSearch(array);
                    setupTags(models);
                }
            }
        });
    }

    /**
     * A blank or whitespace-only keyword such as "   " trims to empty and does nothing: no dialog
     * and no request. Otherwise the tag view is hidden, and no code here shows it again.
     */
    private void searchApps2() {
        String keyword = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            KeyboardUtils.hideKeyboard(getThisContext());
            showLoading();
            tagView.setVisibility(View.GONE);
            RestClientFactory.createRestAdapter(getThisContext()).create(NiceAppRestfulRequest.class).searchApps(keyword, 2, new retrofit.Callback<JSONObject>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    loadingDialog.dismiss();
                    Toast.makeText(getThisContext(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                    Log.e("tag", "request error", retrofitError);
                }

                @Override
                public void success(JSONObject jsonObject, Response response) {
                    loadingDialog.dismiss();
                    LinkedHashMap<String, ArrayList<AppModel>> appGroups = AppModel.parseSearchModels(jsonObject);
                    // An empty result only shows a toast; the adapter keeps whatever an earlier
                    // search put there.
                    if (appGroups.isEmpty()) {
                        Toast.makeText(getThisContext(), R.string.search_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // The map is swapped first and the list notified before expanding, so
                        // expandAllGroups loops over the new group count.
                        resultAdapter.setGroups(appGroups);
                        resultAdapter.notifyDataSetChanged();
                        expandAllGroups();
                    }
                }
            });
        }
    }

    /**
     * Reuses one dialog across searches. Touches outside it do not cancel it, so the user waits
     * for the request callback.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressHud.show(getThisActivity(), "", R.anim.anim_loading, true, null);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Every group is expanded so preview rows show without tapping headers.
     */
    private void expandAllGroups() {
        if (resultAdapter != null) {
            for (int i = 0; i < resultAdapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives no enter animation for the screen below, while this screen leaves with
        // push_to_bottom. This applies to the back button and to any other finish.
        overridePendingTransition(0, R.anim.push_to_bottom);
    }

    /**
     * Group positions follow the map's insertion order, so each positional lookup walks entrySet
     * from the start.
     */
    private class SearchResultAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        private LinkedHashMap<String, ArrayList<AppModel>> groups;

        public SearchResultAdapter(LinkedHashMap<String, ArrayList<AppModel>> groups) {
            this.groups = groups;
            this.inflater = getLayoutInflater();
        }

        /**
         * Returns null for a position at or beyond the group count. Every caller dereferences the
         * result, so positions must stay below groups.size().
         */
        private ArrayList<AppModel> getGroupApps(int groupPosition) {
            int i = 0;
            for (Map.Entry<String, ArrayList<AppModel>> map : groups.entrySet()) {
                if (i == groupPosition) {
                    return map.getValue();
                }
                i ++;
            }
            return null;
        }

        /**
         * A null model is ignored, and only the two module types handled here open a detail page;
         * any other type does nothing on tap.
         */
        private void openApp(AppModel appModel) {
            if (appModel != null) {
                DetailDispatcher dispatcher = new DetailDispatcher(getThisContext());
                if (appModel.getModuleType() == AppConstant.ModuleType.NICE_DAILY) {
                    dispatcher.openDetail(appModel.getId());
                } else if (appModel.getModuleType() == AppConstant.ModuleType.COMMUNITY){
                    dispatcher.openTopicDetail(appModel.getId());
                }
            }
        }

        /**
         * An out-of-range position yields "zuimei.community", which getGroupView treats like any
         * non-daily key.
         */
        private String getGroupKey(int groupPosition) {
            int i = 0;
            for (Map.Entry<String, ArrayList<AppModel>> map : groups.entrySet()) {
                if (i == groupPosition) {
                    return map.getKey();
                }
                i ++;
            }
            return "zuimei.community";
        }

        ResultViewHolder createHolder(View view) {
            ResultViewHolder holder = new ResultViewHolder();
            holder.root = (RelativeLayout) view;
            holder.appBackground = view.findViewById(R.id.box_app_bg);
            holder.appInfo = view.findViewById(R.id.box_app_info);
            holder.nameText = (TextView) view.findViewById(R.id.txt_app_name);
            holder.subTitleText = (TextView) view.findViewById(R.id.txt_sub_title);
            holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            holder.topDivider = (ImageView) view.findViewById(R.id.img_top_divider);
            holder.goButton = (ImageButton) view.findViewById(R.id.btn_go);
            return holder;
        }

        /**
         * childCount is the full group size, not the capped count. With 8 apps, row 0 is top, rows
         * 1 to 3 are body, and row 4 is bottom because 4+1 equals maxPreviewCount. With 3 apps,
         * rows are top, body, bottom; with 1 app the single row is whole. Only the first row hides
         * the top divider.
         */
        protected void setItemBackground(final int childPosition, final int childCount, ResultViewHolder holder) {
            if (childPosition == 0) {
                holder.topDivider.setVisibility(View.GONE);
                if (childCount == 1) {
                    holder.appBackground.setBackgroundResource(R.drawable.board_whole);
                } else {
                    holder.appBackground.setBackgroundResource(R.drawable.board_top);
                }
            } else if (childPosition + 1 == maxPreviewCount || childPosition + 1 == childCount) {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.appBackground.setBackgroundResource(R.drawable.board_bottom);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.appBackground.setBackgroundResource(R.drawable.category_board_body);
            }
        }

        public void setGroups(LinkedHashMap<String, ArrayList<AppModel>> groups) {
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getGroupApps(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, consistent with hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final AppModel model = getGroupApps(groupPosition).get(childPosition);
            ResultViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_app_adapter, parent, false);
                holder = createHolder(convertView);
                // The holder lives under R.id.ui_holder, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(R.id.ui_holder, holder);
            } else {
                holder = (ResultViewHolder)convertView.getTag(R.id.ui_holder);
            }
            // Rebinding the model tag each time keeps a recycled row pointing at its current app.
            convertView.setTag(R.id.data_holder, model);
            holder.nameText.setText(model.getTitle());
            holder.subTitleText.setText(model.getSubTitle());
            ImageLoader.loadImage(getThisContext(), model.getIconUrl(), holder.iconView, R.drawable.common_logo_default, R.drawable.common_logo_default);

            setItemBackground(childPosition, getGroupApps(groupPosition).size(), holder);

            // Both click listeners are set on every bind so a recycled row opens the app it now
            // shows, not the one it showed before.
            holder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(model);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(model);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Applies the preview cap, for example min(5, 8) = 5 rows.
            return Math.min(maxPreviewCount, getGroupApps(groupPosition).size());
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is simply its position; titles come from the map key in
            // getGroupView.
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.niceapp_category_group_adapter, parent, false);
            }
            final String key = getGroupKey(groupPosition);
            int iconResId, titleResId;
            // Only the exact key "zuimei.daily" gets the daily icon and title; every other key is
            // shown as community.
            if ("zuimei.daily".equals(key)) {
                iconResId = R.drawable.search_icon_daily;
                titleResId = R.string.daily_niceapp;
            } else {
                iconResId = R.drawable.search_icon_discovery;
                titleResId = R.string.community;
            }
            ((TextView)convertView.findViewById(R.id.txt_category_name)).setText(titleResId);
            ((ImageView)convertView.findViewById(R.id.img_category_icon)).setImageResource(iconResId);
            View more = convertView.findViewById(R.id.txt_more);
            // Groups at or under the cap hide "more". The empty listener overwrites any listener a
            // recycled header carried from a larger group, so tapping it cannot open the wrong
            // list.
            if (getGroupApps(groupPosition).size() <= maxPreviewCount) {
                more.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                more.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("zuimei.daily".equals(key)) {
                            MobclickAgent.onEvent(getThisContext(), "ClickDailyAppSearchMore");
                        } else {
                            MobclickAgent.onEvent(getThisContext(), "ClickCommAppSearchMore");
                        }
                        Intent intent = new Intent(getThisContext(), SearchMoreActivity.class);
                        // Passes the whole group, not only the previews. An ArrayList goes through
                        // the Serializable overload of putExtra, so every AppModel in it must be
                        // serializable at runtime.
                        intent.putExtra("search_app_models", getGroupApps(groupPosition));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the listeners set in getChildView.
            return false;
        }

        /**
         * Caches the row's subviews; root is the inflated row itself cast to RelativeLayout.
         */
        class ResultViewHolder {
            RelativeLayout root;
            View appBackground;
            View appInfo;
            ImageView iconView;
            TextView nameText;
            TextView subTitleText;
            ImageView topDivider;
            ImageButton goButton;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initBackgroundColor();
        initViews();
        bindListeners();
        loadTags();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NiceAppSearchActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceAppSearchActivity");
        MobclickAgent.onResume(this);
    }
}
