/*
 * Supplies RhythmLayout with one ImageView per AppModel, sized to the layout's item width so that
 * seven fill a screen width. Size and padding are recomputed on every getView from
 * getRhythmItemWidth, so each rebuild of the strip takes the current width. Icons are loaded
 * through Universal Image Loader when it has been set up; otherwise the views stay empty. Item ids
 * are the apps' ids.
 */
package com.calneren.niceapp.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calneren.niceapp.model.AppModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a RhythmLayout: one square app icon per card of the pager.
 */
public class RhythmAdapter extends BaseAdapter {

    private final Context context;
    private final RhythmLayout rhythmLayout;
    private final List<AppModel> appModels;

    public RhythmAdapter(Context context, RhythmLayout rhythmLayout, List<AppModel> appModels) {
        this.context = context;
        this.rhythmLayout = rhythmLayout;
        // A list of its own: the pager's adapter appends to the list it was given.
        this.appModels = new ArrayList<AppModel>(appModels);
    }

    public List<AppModel> getAppModels() {
        return appModels;
    }

    @Override
    public int getCount() {
        return appModels.size();
    }

    @Override
    public AppModel getItem(int position) {
        return appModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return appModels.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // RhythmLayout.fillItems passes null here, so it gets a new view each time; an ImageView
        // is reused only when a caller passes one.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) rhythmLayout.getRhythmItemWidth();
        // Padding is an eighth of the side: on a 1080 px wide screen the side is 1080 / 7 = 154 px
        // after truncation, and the padding 19 px.
        int padding = size / 8;
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String iconUrl = appModels.get(position).getIconUrl();
        // Loads only when a URL exists and the loader is set up; otherwise no image is set.
        if (iconUrl != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(iconUrl, icon);
        }
        return icon;
    }
}
