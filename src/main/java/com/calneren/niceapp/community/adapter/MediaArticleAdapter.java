/*
 * Supplies article rows for a list from a list of AppModel items, each row showing a cover image,
 * icon, title, subtitle, tags, up count and digest. The cover height is computed once in the
 * constructor from the screen width so covers keep a 16:9 shape, and it is applied to each newly
 * inflated row. Which parts of a row are visible depends on the article type, and taps on a row
 * are passed to an optional OnClickListener together with the position and model.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.garvinex.suite.utils.screen.ScreenUtils;

import java.util.List;

public class MediaArticleAdapter extends BaseAdapter {

    public Context mContext;
    private List<AppModel> mAppModelList;
    private int mScreenWidth;
    private int mImageHeight;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    OnClickListener mOnClickListener;

    /**
     * Callback for row taps; it receives the tapped view, the row position and the AppModel bound
     * to that row.
     */
    public interface OnClickListener{
        public void onClick(View view, int position, AppModel appModel);
    }

    public MediaArticleAdapter(Context context, List<AppModel> appModelList) {
        mContext = context;
        mAppModelList = appModelList;

        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        // Screen width minus the item padding on both sides gives the image width, and the height
        // is that width times 9/16, truncated. For example, a 1080 px screen with 24 px padding
        // gives (1080 - 48) / 16 * 9 = 580.5, stored as 580.
        mImageHeight = (int) ((float) (mScreenWidth - mContext.getResources().
                getDimensionPixelSize(R.dimen.community_app_item_padding) * 2) / 16f * 9f);

        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_icon)
                .showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mAppModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; getView below indexes the list
        // directly and has no such check.
        if (position < 0 || position >= mAppModelList.size()) {
            return null;
        }
        return mAppModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they change whenever items are inserted or
        // removed before them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppModel appModel = mAppModelList.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_community_media_article_item, null);
            holder = generateHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }
        holder.textBravos.setText(""+appModel.getUpNum());
        // Title and subtitle are trimmed before display, so both must be non-null for every item.
        holder.textAppTitle.setText(appModel.getTitle().trim());
        holder.textAppSubTitle.setText(appModel.getSubTitle().trim());
        mImageLoader.displayImage(appModel.getCoverImageUrl(), holder.imageCover, mOptions);
        mImageLoader.displayImage(appModel.getIconUrl(), holder.imageIcon, mOptions);
        if (!TextUtils.isEmpty(appModel.getTagsStr())) {
            holder.textTags.setVisibility(View.VISIBLE);
            holder.textTags.setText(appModel.getTagsStr());
        } else {
            // INVISIBLE rather than GONE keeps the tag line's space, so the row's layout does not
            // shift when an item has no tags.
            holder.textTags.setVisibility(View.INVISIBLE);
        }

        // Type 1 shows the up count, icon and digest; type 2 shows the up count and icon but hides
        // the digest; type 6 hides the up count and icon and shows the digest. Any other type
        // leaves these three views as they were, either from the layout or from the row's previous
        // item.
        if(appModel.getArticleType() == 1){
            holder.textBravos.setVisibility(View.VISIBLE);
            holder.imageIcon.setVisibility(View.VISIBLE);
            holder.textDigest.setText(appModel.getDigest());
            holder.textDigest.setVisibility(View.VISIBLE);
        }else if(appModel.getArticleType() == 2){
            holder.textBravos.setVisibility(View.VISIBLE);
            holder.imageIcon.setVisibility(View.VISIBLE);
            holder.textDigest.setVisibility(View.GONE);
        }else if(appModel.getArticleType() == 6){
            holder.textBravos.setVisibility(View.GONE);
            holder.imageIcon.setVisibility(View.GONE);
            holder.textDigest.setText(appModel.getDigest());
            holder.textDigest.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so the captured position and model match this row,
        // and a tap does nothing while no OnClickListener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener!=null)
                mOnClickListener.onClick(v, position,appModel);
            }
        });
        return convertView;

    }

    private Holder generateHolder(View convertView) {
        Holder holder = new Holder();
        holder.itemView = convertView;
        holder.imageIcon = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.imageCover = (ImageView) convertView.findViewById(R.id.img_cover);
        holder.textAppTitle = (TextView) convertView.findViewById(R.id.txt_app_name);
        holder.textAppSubTitle = (TextView) convertView.findViewById(R.id.txt_app_subtitle);
        holder.textBravos = (TextView) convertView.findViewById(R.id.txt_bravos);
        holder.textDigest = (TextView) convertView.findViewById(R.id.txt_digest);
        holder.textTags = (TextView) convertView.findViewById(R.id.txt_tags);

        // The cover's layout params are cast to LinearLayout.LayoutParams, so the cover must sit
        // directly in a LinearLayout in the row layout; the height is set once here and kept for
        // the life of the recycled row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageCover.getLayoutParams();
        layoutParams.height = mImageHeight;
        holder.imageCover.setLayoutParams(layoutParams);
        return holder;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    static class Holder {
        View itemView;
        ImageView imageCover;
        ImageView imageIcon;
        TextView textAppTitle;
        TextView textAppSubTitle;
        TextView textBravos;
        TextView textDigest;
        TextView textTags;
    }
}
