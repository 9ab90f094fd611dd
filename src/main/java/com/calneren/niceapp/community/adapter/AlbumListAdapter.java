/*
 * Binds a list of album models to list rows, each showing a cover image, the album name and its
 * image count. getView reuses recycled rows through a ViewHolder stored in the row's tag, so view
 * lookups happen only when a row is first inflated. The cover is loaded asynchronously by the
 * shared ImageLoader instance with one set of display options built in the constructor.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.AlbumModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference rather than copied, so changes the caller makes to this list are what
	 * getCount and getView read.
	 */
	private ArrayList<AlbumModel> mModels;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public AlbumListAdapter(Context context, ArrayList<AlbumModel> models) {
		mContext = context;
		mModels = models;
		
		mImageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled row's old cover before the new one arrives,
		// RGB_565 uses 2 bytes per pixel instead of 4, and one default drawable covers loading,
		// failure and empty paths.
		mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.showImageOnFail(R.drawable.detail_icon_default)
				.showImageOnLoading(R.drawable.detail_icon_default).showImageForEmptyUri(R.drawable.detail_icon_default).build();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an album if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only new rows pay for inflation and findViewById; the holder set as tag lets
			// recycled rows skip both.
			convertView = View.inflate(mContext, R.layout.adapter_album_list_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.num = (TextView) convertView.findViewById(R.id.txt_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AlbumModel model = mModels.get(position);
		
		Logger.i("num:" + model.getImageCount());
		Logger.i("imagePath:" + model.getImagePath());
		
		holder.title.setText(model.getAlbumName());
		// The count is concatenated with a fixed suffix, so 12 images display as "12" followed by
		// that suffix.
		holder.num.setText(model.getImageCount() + "张");
		// Loading is asynchronous; the row shows the default drawable until the bitmap is ready,
		// then the cached copy on later binds.
		mImageLoader.displayImage(model.getImagePath(), holder.cover, mOptions);
		return convertView;
	}
	
	class ViewHolder {
		ImageView cover;
		TextView title, num;
	}
}
