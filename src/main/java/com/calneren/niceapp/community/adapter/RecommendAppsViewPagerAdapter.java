/*
 * Feeds a ViewPager one inflated page per AppModel, showing its title, an optional subtitle, an
 * icon and a cover image. The constructor builds one base set of image loading options and clones
 * variants from it that add placeholder drawables; pages use the icon variant for the icon and the
 * base set for the cover. Pages are added to and removed from the container directly, and each
 * page view is also the key object the pager tracks. Taps are forwarded to the listener given to
 * setOnClickListener, which is read at click time, so it can be set after pages exist.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class RecommendAppsViewPagerAdapter extends PagerAdapter {
    Context mContext;
    /**
     * Held by reference, not copied, so getCount follows the caller's list; the pager still needs
     * notifyDataSetChanged after the list changes.
     */
    List<AppModel> mAppModelList;
    OnClickListener mOnClickListener;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mIconOptions;
    private DisplayImageOptions mAvatarOptions;
    
    private DisplayMetrics mMetrics;
    
    public RecommendAppsViewPagerAdapter(Context context, List<AppModel> appModels) {
        super();
        mContext = context;
        mAppModelList = appModels;
        mMetrics = context.getResources().getDisplayMetrics();
        mImageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk, decodes down to the target view's size, and uses RGB_565,
        // two bytes per pixel and no alpha, to keep cover bitmaps small.
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)  
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        
        // cloneFrom keeps the base caching and scaling, so icons differ only by showing the
        // default icon while loading, on failure and for an empty URL.
        mIconOptions = new DisplayImageOptions.Builder()
        .cloneFrom(mOptions)
        .showImageOnFail(R.drawable.detail_icon_default)
        .showImageOnLoading(R.drawable.detail_icon_default)
        .showImageForEmptyUri(R.drawable.detail_icon_default)
        .build();
        
        mAvatarOptions = new DisplayImageOptions.Builder()
        .cloneFrom(mOptions)
        .showImageOnFail(R.drawable.detail_portrait_default)
        .showImageOnLoading(R.drawable.detail_portrait_default)
        .showImageForEmptyUri(R.drawable.detail_portrait_default)
        .build();
    }
    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks instantiateItem for one.
        return mAppModelList != null ? mAppModelList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_community_app_list_view_pager_header_item, null);
        
        final ImageView imageCover = (ImageView) view.findViewById(R.id.image_cover);
        final ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        final TextView title = (TextView) view.findViewById(R.id.txt_title);
        final TextView sub_title = (TextView) view.findViewById(R.id.txt_sub_title);
        final AppModel appModel = mAppModelList.get(position);
        
        title.setText(appModel.getTitle());
        if (TextUtils.isEmpty(appModel.getSubTitle())) {
            sub_title.setVisibility(View.GONE);
        } else {
            sub_title.setVisibility(View.VISIBLE);
            sub_title.setText("" + appModel.getSubTitle());
        }
        
        mImageLoader.displayImage(appModel.getIconUrl(), imgIcon, mIconOptions);
        mImageLoader.displayImage(appModel.getCoverImageUrl(), imageCover, mOptions);
       
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // position and appModel are captured when the page is built, so the callback
                    // reports the item this page shows.
                    mOnClickListener.onClick(v,position,appModel);
                }
            }
        });
        
        // The view has to be added here and returned, since the pager matches it against page
        // views in isViewFromObject.
        container.addView(view);
        return view;
    }

    public AppModel getItem(int position){
        return mAppModelList.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    
    public interface OnClickListener{
        void onClick(View v,int position,AppModel appModel);
    }
}
