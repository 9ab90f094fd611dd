/*
 * Binds a list of album models to list rows, one row per album, showing its cover, name and
 * picture count. getView reuses a recycled row when one is passed in and finds its views through
 * the AlbumViewHolder stored as that row's tag. It only inflates a layout and looks up views for a
 * fresh row. The adapter keeps a reference to the caller's list rather than a copy, so the row
 * count follows that list.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.AlbumModel;
import com.calneren.niceapp.util.ImageLoader;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AlbumModel> albums;

    public AlbumAdapter(Context context,ArrayList<AlbumModel> albums){
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an album's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context,R.layout.adapter_album_list_item,null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.count = (TextView) convertView.findViewById(R.id.txt_num);
            convertView.setTag(holder);
        }else{
            holder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumModel album = albums.get(position);
        // These logs run on every bind, which happens each time a row scrolls into view.
        Logger.log("num:"+album.getImageCount());
        Logger.log("imagePath:"+album.getImagePath());
        holder.title.setText(album.getAlbumName());
        // The count gets a "张" suffix, so 12 is shown as "12张".
        holder.count.setText(album.getImageCount() + "张");
        // The cover loads through ImageLoader, with the same default portrait drawable passed in
        // both fallback slots.
        ImageLoader.loadImage(context,album.getImagePath(),holder.cover,R.drawable.detail_portrait_default,R.drawable.detail_portrait_default);


        return convertView;
    }

    /**
     * Caches a row's three views so recycled rows skip findViewById.
     */
    class AlbumViewHolder{
        ImageView cover;
        TextView title;
        TextView count;
    }
}
