/*
 * Binds community app posts to card rows: an optional author header, a full-width cover, icon,
 * title, optional subtitle, and view, like and comment counters. getView builds a row through
 * createItemView only when no recycled row is available. bindItem then fills every view from the
 * model, and a click listener forwards the row position to an OnAppClickListener. Screen metrics
 * are read once in the constructor and used to size each new cover. The hideAuthorInfo flag is
 * only read during binding, so rows already on screen keep their header until they are rebound.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.util.ImageLoader;

import java.util.ArrayList;

public class CommunityAppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommunityAppModel> apps;
    private OnAppClickListener clickListener;
    /**
     * Fetched once in the constructor; createItemView depends on its widthPixels.
     */
    private DisplayMetrics metrics = null;
    private boolean hideAuthorInfo = false;

    public CommunityAppAdapter(Context context,ArrayList<CommunityAppModel> apps){
        this.context = context;
        this.apps = apps;
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Inflates a row, caches its views in a holder stored as the tag, and sizes the cover once per
     * inflated row, so recycled rows keep that size.
     */
    private View createItemView(){
        View convertView = View.inflate(context,R.layout.adapter_community_app_item,null);
        CommunityAppViewHolder holder = new CommunityAppViewHolder();
        holder.avatar = (ImageView) convertView.findViewById(R.id.img_head_portrait);
        holder.authorName = (TextView) convertView.findViewById(R.id.txt_author);
        holder.authorCareer = (TextView) convertView.findViewById(R.id.txt_author_career);
        holder.cover = (ImageView) convertView.findViewById(R.id.image_cover);
        holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.subTitle = (TextView) convertView.findViewById(R.id.txt_sub_title);
        holder.viewedCount = (TextView) convertView.findViewById(R.id.txt_app_viewed);
        holder.upCount = (TextView) convertView.findViewById(R.id.txt_up_num);
        holder.commentCount = (TextView) convertView.findViewById(R.id.txt_comment_num);

        holder.authorArea = convertView.findViewById(R.id.user_info_area);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cover.getLayoutParams();
        int left = context.getResources().getDimensionPixelSize(R.dimen.community_app_left_padding);
        int right = context.getResources().getDimensionPixelSize(R.dimen.community_app_right_padding);
        // For example, a 1080 px wide screen with 30 px padding on each side gives a 1020 px
        // cover.
        int coverWidth = metrics.widthPixels - (left + right);
        // cover keeps a 320:180 aspect ratio across the available width
        float newHeight = coverWidth / 320f * 180;
        // Continuing the example, 1020 / 320 * 180 = 573.75, which is truncated to 573 px.
        params.height = (int) newHeight;
        params.width = coverWidth;
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Every view is set on each bind, including showing or hiding the optional parts, because a
     * recycled row still carries the previous item's state.
     */
    private void bindItem(CommunityAppModel communityApp, CommunityAppViewHolder holder){
        holder.title.setText(communityApp.getTitle());

        // An empty or null subtitle is collapsed with GONE so it takes up no space.
        if(TextUtils.isEmpty(communityApp.getSubTitle())){
            holder.subTitle.setVisibility(View.GONE);
        }else {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText("" + communityApp.getSubTitle());
        }
        holder.viewedCount.setText("" + communityApp.getShowTimes());
        holder.upCount.setText("" + communityApp.getUpTimes());
        holder.commentCount.setText("" + communityApp.getCommentTimes());

        // Each counter is tagged with its item's id, for example "up_42" for id 42, so a counter
        // view can be matched to its item.
        holder.viewedCount.setTag("show_" + communityApp.getId());
        holder.upCount.setTag("up_" + communityApp.getId());
        holder.commentCount.setTag("comment_" + communityApp.getId());

        if(!hideAuthorInfo){
            holder.authorName.setText(communityApp.getAuthorName());
            holder.authorCareer.setText(communityApp.getAuthorCareer());
            ImageLoader.loadImage(context,communityApp.getAuthorAvatarUrl(),holder.avatar,R.drawable.common_logo_default,R.drawable.common_logo_default);
            holder.authorArea.setVisibility(View.VISIBLE);
            // An identity of 1 puts the badge drawable to the right of the author name. Any other
            // value clears the drawables, so a reused row loses a badge left over from an earlier
            // item.
            if(communityApp.getAuthorIdentity()==1){
                holder.authorName.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.icon_big_v),null);
            }else {
                holder.authorName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }else {
            holder.authorArea.setVisibility(View.GONE);
        }

        ImageLoader.loadImage(context, communityApp.getIconUrl(), holder.icon, R.drawable.detail_icon_default, R.drawable.detail_icon_default);
        ImageLoader.loadImage(context, communityApp.getCoverImageUrl(), holder.cover, R.drawable.detail_icon_default, R.drawable.detail_icon_default);
    }

    public void setOnAppClickListener(OnAppClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Receives the list position of the tapped row.
     */
    public interface OnAppClickListener{
        public void onItemClick(int position);
    }

    /**
     * Only rows bound after this call reflect the new value.
     */
    public void setHideAuthorInfo(boolean hideAuthorInfo) {
        this.hideAuthorInfo = hideAuthorInfo;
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
    public int getItemViewType(int position) {
        CommunityAppModel app = apps.get(position);
        CommunityAppModel.AdapterType type = app.getType();
        int viewType = type.ordinal();
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommunityAppModel communityApp = apps.get(position);
        if(convertView == null){
            convertView = createItemView();
        }
        CommunityAppViewHolder holder = (CommunityAppViewHolder) convertView.getTag();
        bindItem(communityApp,holder);


        // A new listener is set on each bind so that the captured position matches the row's
        // current item. If no listener is registered, the tap is ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener !=null){
                    clickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return CommunityAppModel.AdapterType.values().length;
    }

    class CommunityAppViewHolder{
        ImageView cover;
        ImageView avatar;
        TextView authorName;
        TextView authorCareer;
        TextView title;
        TextView subTitle;
        ImageView icon;
        TextView viewedCount;
        TextView upCount;
        TextView commentCount;

        View authorArea;
    }
}
