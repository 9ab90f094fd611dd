/*
 * Shows one category's apps as a flat list on top of CategoryExpandableAdapter. The group header
 * is an empty view, and every row keeps its contents, gets a plain white background and opens its
 * topic when tapped. Analytics use list-specific event names and placement.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.model.DownloadSource;
import com.calneren.niceapp.util.StatEventBuilder;
import com.umeng.analytics.MobclickAgent;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

public class CategoryListAdapter extends CategoryExpandableAdapter
{
    public CategoryListAdapter(Context context, int layoutResId, CategoryModel category, ExpandableCellListView expandableList) {
        super(context, layoutResId, category, expandableList);
    }

    /**
     * No row is hidden here, unlike the base class; the single-category constructor appends no
     * placeholder. getChildView still sets the source strip from the expanded flag afterwards.
     */
    @Override
    protected void setItemVisibility(int childPosition, int childCount, CategoryItemHolder holder){
        holder.nameText.setVisibility(View.VISIBLE);
        holder.subtitleText.setVisibility(View.VISIBLE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.expandableLayout.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.topDivider.setVisibility(View.VISIBLE);
        holder.infoBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTopAppClicked(CategoryAppModel model){
        MobclickAgent.onEvent(context, "ClickCategoryListApp", model.appName);
    }

    @Override
    protected void trackDownloadSource(DownloadSource src, String systemFlag){
        openUrl(StatEventBuilder.toJsonArrayString(StatEventBuilder
                .buildAppDownloadEventWithCategory(systemFlag, "category_list", src.fromType,
                        src.appId, src.categoryId, getUserId())));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return inflater.inflate(R.layout.view_listview_empty_group, parent, false);
    }

    @Override
    protected boolean isRowClickEnabled(){
        return true;
    }

    @Override
    protected void bindBackground(int position, int itemCount, CategoryItemHolder holder){
        holder.boxBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.topDivider.setVisibility(View.GONE);
    }
}
