/*
 * Binds a list of AppModel articles to list rows, reusing each inflated row through a ViewHolder
 * stored as the view's tag. The constructor computes the cover height once. createHolder applies
 * that height to each newly inflated row. getView fills in text, images and per-type visibility,
 * then attaches a click handler that passes the position and item to the registered
 * ArticleClickListener. Clicks made while no listener is set are ignored.
 */
package com.calneren.niceapp.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.util.ImageLoader;
import com.garvinex.suite.utils.screen.ScreenUtils;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    public Context context;
    private List<AppModel> items;
    private int screenWidth;
    private int coverHeight;

    public ArticleListAdapter(Context context, List<AppModel> items) {
        this.context = context;
        this.items = items;
        // Width is read once, so the cover height stays fixed for the adapter's life. With a 1080
        // px screen and 16 px item padding, the height below is (1080 - 32) / 16 * 9 = 589.5,
        // truncated to 589 px.
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // cover keeps a 16:9 ratio of the padded screen width
        coverHeight = (int) ((screenWidth - context.getResources().getDimensionPixelSize(R.dimen.community_app_item_padding)  * 2) / 16f * 9f);
    }

    @Override
    public int getCount() {
        // Assumes items is non-null; a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    /**
     * Runs only for freshly inflated rows, so each row's child lookups and cover resize happen
     * once and recycled rows keep the height already set. The cast assumes the cover's parent in
     * the layout is a LinearLayout.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.root = view;
        holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
        holder.coverView = (ImageView) view.findViewById(R.id.img_cover);
        holder.nameView = (TextView) view.findViewById(R.id.txt_app_name);
        holder.subtitleView = (TextView) view.findViewById(R.id.txt_app_subtitle);
        holder.bravosView = (TextView) view.findViewById(R.id.txt_bravos);
        holder.digestView = (TextView) view.findViewById(R.id.txt_digest);
        holder.tagsView = (TextView) view.findViewById(R.id.txt_tags);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.coverView.getLayoutParams();
        lp.height = coverHeight;
        holder.coverView.setLayoutParams(lp);
        return holder;
    }

    public void setOnItemClickListener(ArticleClickListener l) {
        listener = l;
    }

    /**
     * Read at click time, not bind time, so a listener set after rows are bound still receives
     * their clicks.
     */
    ArticleClickListener listener;

    public interface ArticleClickListener {
        void onItemClick(View view, int position, AppModel item);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final AppModel model = items.get(position);

        final ViewHolder holder;
        // Recycled rows carry the holder set as their tag below, which is what the cast in the
        // else branch relies on.
        if(view == null) {
            view = View.inflate(context, R.layout.adapter_community_media_article_item, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.bravosView.setText("" + model.getUpNum());
        // trim() requires title and subtitle to be non-null.
        holder.nameView.setText(model.getTitle().trim());
        holder.subtitleView.setText(model.getSubTitle().trim());

        ImageLoader.loadImage(context, model.getCoverImageUrl(), holder.coverView, R.drawable.loading_icon, R.drawable.loading_icon);
        ImageLoader.loadImage(context, model.getIconUrl(), holder.iconView, R.drawable.loading_icon, R.drawable.loading_icon);

        // INVISIBLE rather than GONE keeps the tag area's space, so rows with and without tags
        // keep the same height.
        if (!TextUtils.isEmpty(model.getTagsStr())) {
            holder.tagsView.setVisibility(View.VISIBLE);
            holder.tagsView.setText(model.getTagsStr());
        } else {
            holder.tagsView.setVisibility(View.INVISIBLE);
        }

        // Visibility is set again on every bind because rows are recycled across types: type 6
        // hides bravos and icon, type 2 hides the digest, and type 1 shows all three. Any other
        // type leaves the visibilities the row had before.
        if (model.getArticleType() == 1) {
            holder.bravosView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.digestView.setText(model.getDigest());
            holder.digestView.setVisibility(View.VISIBLE);
        } else if (model.getArticleType() == 2) {
            holder.bravosView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.digestView.setVisibility(View.GONE);
        } else if (model.getArticleType() == 6) {
            holder.bravosView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.digestView.setText(model.getDigest());
            holder.digestView.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind so it captures this row's current position and
        // model, replacing the one from the row's previous use.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, model);
                }
            }
        });

        return view;
    }

    static class ViewHolder {
        View root;
        ImageView iconView;
        ImageView coverView;
        TextView nameView;
        TextView subtitleView;
        TextView bravosView;
        TextView tagsView;
        TextView digestView;
    }
}
