/*
 * Shows a list of ImageTextInfo entries as rows of an icon and a label, reusing recycled rows
 * through an AppViewHolder kept in the row tag. The adapter holds the caller's list by reference,
 * so getCount and binding read it live.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.ImageTextInfo;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private Context context;
    private List<ImageTextInfo> apps;

    public AppListAdapter(Context context,List<ImageTextInfo> apps){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;

        if(convertView == null){
            holder = new AppViewHolder();
            convertView = View.inflate(context,R.layout.adapter_app_list_item,null);
            holder.name = (TextView) convertView.findViewById(R.id.txt_app_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        }else{
            holder = (AppViewHolder)convertView.getTag();
        }


        ImageTextInfo info = apps.get(position);
        // The label comes from the entry's subtitle field, not a title.
        holder.name.setText(info.getSubTitle());
        // The icon is set from a bitmap the model already holds, so no image loading happens here.
        holder.icon.setImageBitmap(info.getImage());


        return convertView;
    }

    /**
     * Holds the label and icon views found when the row was first inflated.
     */
    class AppViewHolder{
        TextView name;
        ImageView icon;
    }
}
