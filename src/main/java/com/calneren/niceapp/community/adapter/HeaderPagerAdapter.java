/*
 * Supplies the pages of a header pager from a list of AppModel items. instantiateItem inflates a
 * fresh page per position, fills in the title, optional subtitle, icon and cover, and adds the
 * page to the container. It returns the view itself as the page key, which isViewFromObject checks
 * by identity and destroyItem removes. A page click goes to the HeaderClickListener if one is set.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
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
import com.calneren.niceapp.util.ImageLoader;

import java.util.List;

public class HeaderPagerAdapter extends PagerAdapter {

    Context context;
    List<AppModel> items;
    private DisplayMetrics displayMetrics;

    public HeaderPagerAdapter(Context context, List<AppModel> list) {
        this.context = context;
        this.items = list;

        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // Inflated with a null parent; the page is attached by hand with addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_community_app_list_view_pager_header_item, null);
        ImageView coverView = (ImageView) view.findViewById(R.id.image_cover);
        ImageView iconView = (ImageView) view.findViewById(R.id.img_icon);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        TextView subTitle = (TextView) view.findViewById(R.id.txt_sub_title);

        final AppModel item = items.get(position);

        txtTitle.setText(item.getTitle());

        // An empty or null subtitle collapses its line with GONE, and the else branch restores it
        // for items that have one.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText("" + item.getSubTitle());
        }

        // Icon and cover use different placeholder drawables for the loading and error states.
        ImageLoader.loadImage(context, item.getIconUrl(), iconView, R.drawable.detail_icon_default, R.drawable.detail_icon_default);
        ImageLoader.loadImage(context, item.getCoverImageUrl(), coverView, R.drawable.loading_icon, R.drawable.loading_icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });

        // The page must be added to the container here; returning the same view makes it its own
        // key for isViewFromObject.
        viewGroup.addView(view);

        return view;
    }

    /**
     * Casts the container to ViewPager, so this adapter works only inside one; object is the view
     * returned by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void setOnItemClickListener(HeaderClickListener l) {
        listener = l;
    }

    /**
     * Read at click time, so setting or clearing it affects pages already built.
     */
    HeaderClickListener listener;

    public interface HeaderClickListener {
        void onItemClick(View view, int position, AppModel item);
    }
}
