/*
 * Shows favourite apps as rows of icon, title, source title, and like and comment counts. Recycled
 * rows are reused through a FavAppViewHolder kept in the row tag. Binding reads the caller's list
 * by position each time, so changes to that list appear once the list view rebinds.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.util.ImageLoader;

import java.util.List;

public class FavAppAdapter extends BaseAdapter {

    private Context context;
    private List<CommunityAppModel> apps;

    public FavAppAdapter(Context context, List<CommunityAppModel> apps){
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not app ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavAppViewHolder holder;

        if(convertView == null){
            holder = new FavAppViewHolder();
            convertView = View.inflate(context, R.layout.adapter_community_fav_app_item,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.source = (TextView) convertView.findViewById(R.id.txt_source);
            holder.upCount = (TextView) convertView.findViewById(R.id.txt_up_num);
            holder.commentCount = (TextView) convertView.findViewById(R.id.txt_comment_num);

            convertView.setTag(holder);
        }else{
            holder = (FavAppViewHolder) convertView.getTag();
        }

        CommunityAppModel app = apps.get(position);

        holder.title.setText(app.getTitle());
        holder.source.setText(app.getSourceTitle());
        // Counts are joined with "" so they become text. Passing an int straight to setText would
        // be treated as a string resource id.
        holder.upCount.setText("" + app.getUpTimes());
        holder.commentCount.setText("" + app.getCommentTimes());
        // Tagged with the app id, for example "comment_7" for id 7, following the same scheme
        // CommunityAppAdapter uses.
        holder.upCount.setTag("up_" + app.getId());
        holder.commentCount.setTag("comment_" + app.getId());

        ImageLoader.loadImage(context,app.getIconUrl(),holder.icon,R.drawable.detail_portrait_default,R.drawable.detail_portrait_default);

        return convertView;
    }

    /**
     * Caches the five views found when the row is inflated.
     */
    class FavAppViewHolder{
        ImageView icon;
        TextView title;
        TextView source;
        TextView upCount;
        TextView commentCount;
    }
}
