/*
 * Shows pictures as square thumbnails, each with a tappable check area. Tapping the image reports
 * the view and position to an OnPictureClickListener. Tapping the check area toggles the checkbox
 * and hands the model and checkbox to an OnPictureCheckListener. The thumbnail size comes from
 * setImageSize and is applied only when a row is inflated, so it must be set before the grid first
 * asks for views.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.PictureModel;
import com.calneren.niceapp.util.ImageLoader;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PictureModel> pictures;
    /**
     * Side length in pixels; it stays 0 until setImageSize is called.
     */
    private int imageSize;

    public PictureAdapter(Context context, ArrayList<PictureModel> pictures){
        this.context = context;
        this.pictures = pictures;
    }

    /**
     * Rows that are already inflated keep their old size; only newly inflated rows use this value.
     */
    public void setImageSize(int size){
        imageSize = size;
    }


    public interface OnPictureClickListener{
        public void onPictureClick(View view,int position);
    }

    public interface OnPictureCheckListener{
        public void onPictureChecked(PictureModel pictureModel,CompoundButton checkBox);
    }

    private OnPictureClickListener clickListener;
    private OnPictureCheckListener checkListener;

    public void setOnPictureClickListener(OnPictureClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setOnPictureCheckListener(OnPictureCheckListener checkListener){
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder = null;

        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_album_item,null);
            holder = new PictureViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_cover);
            holder.checkArea = convertView.findViewById(R.id.chk_area);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);

            // Sizing happens only for new rows. For example, a size of 200 gives a 200 by 200
            // image and a 100 by 100 check area.
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            ViewGroup.LayoutParams chkAreaParams = holder.checkArea.getLayoutParams();
            chkAreaParams.width = imageSize/2;
            chkAreaParams.height = imageSize/2;
            convertView.setTag(holder);
        }else{
            holder = (PictureViewHolder) convertView.getTag();
        }

        final PictureModel picture = pictures.get(position);
        final PictureViewHolder h = holder;
        // The checkbox is reset from the model on every bind. A toggle that the check listener
        // does not copy into the model is therefore lost once the row is recycled.
        holder.checkBox.setChecked(picture.isChecked());
        ImageLoader.loadImage(context, picture.getImageUriPath(), holder.image, R.drawable.detail_icon_default, R.drawable.detail_icon_default);

        // Both listeners are replaced on each bind so the captured picture and position belong to
        // the row's current item.
        holder.checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle happens before the listener runs, so the listener sees the new
                // checked state.
                h.checkBox.toggle();

                if(checkListener != null){
                    checkListener.onPictureChecked(picture, h.checkBox);
                }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onPictureClick(v,position);
                }
            }
        });


        return convertView;
    }

    class PictureViewHolder{
        ImageView image;
        View checkArea;
        CheckBox checkBox;
    }
}
