/*
 * Specializes the shared category adapter for one category's app list. Every group header becomes
 * an empty layout, and every row shows all of its app views on a white background. The last row
 * stays clickable, and detail clicks and downloads are reported as analytics events tagged with
 * the category list source.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.model.DownloadSource;
import com.calneren.niceapp.util.ZMStatisticsUtils;
import com.umeng.analytics.MobclickAgent;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

import org.json.JSONObject;

public class CategoryDetailAppListAdapter extends CategoryAdapter {
    public CategoryDetailAppListAdapter(Context c, final int layoutViewResourceId,
                                  final CategoryModel objects, final ExpandableCellListView listView) {
        super(c, layoutViewResourceId, objects, listView);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a fresh empty layout on each call, so group headers
        // carry no data.
        return inflater.inflate(R.layout.view_listview_empty_group, parent, false);
    }

    @Override
    protected void setItemVisibility(int position, int count, ViewHolder holder) {
        // position and count are not used, so every row shows the same views.
        holder.txtAppName.setVisibility(View.VISIBLE);
        holder.txtAppSubTitle.setVisibility(View.VISIBLE);
        holder.downloadBtn.setVisibility(View.VISIBLE);
        holder.expandableCellLayout.setVisibility(View.VISIBLE);
        holder.imgAppIcon.setVisibility(View.VISIBLE);
        holder.imgTopDivider.setVisibility(View.VISIBLE);
        holder.viewAppInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setItemBg(int position, int count, ViewHolder holder) {
        // Uses white for every row. imgTopDivider is hidden here but shown in setItemVisibility,
        // so its final state depends on which of the two the base class calls last.
        holder.viewBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.imgTopDivider.setVisibility(View.GONE);
    }

    @Override
    protected boolean canLastOneClick() {
        // Reports that the last row may be clicked; what this enables is decided by the base
        // adapter.
        return true;
    }

    @Override
    protected void trackGoToDetail(final CategoryAppModel item) {
        // The app name is sent as the event value, so clicks are grouped per app under one event
        // id.
        MobclickAgent.onEvent(mContext, "ClickCategoryListApp", item.appName);
    }

    @Override
    protected void trackDownload(final DownloadSource downloadSource, final String popupNoticeType) {
        // Pairs the fixed source tag "category_list" with the download source's origin type, app
        // id, category id and the current user id, then wraps it as a log entry for the inherited
        // tracer.
        final JSONObject jo = ZMStatisticsUtils.makeCategoryDownloadJson(
                popupNoticeType, "category_list", downloadSource.fromType, downloadSource.appId, downloadSource.categoryId, getUserId());
        traceZMEvent(ZMStatisticsUtils.makeZMLog(jo));
    }
}
