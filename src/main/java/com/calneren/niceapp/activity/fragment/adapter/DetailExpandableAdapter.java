/*
 * Renders an app detail page as an expandable list: mGroup gives the section type of each group,
 * and mChild, indexed by the same group position, holds that section's DetailModel rows.
 * getGroupView and getChildView build a fresh view only when none is passed in for recycling, keep
 * a holder in its tag, then rebind it through initGroupView or initChildView. Taps are forwarded
 * to optional listeners registered through setters, each checked for null at the moment of the
 * tap. The up-users row hosts a GridView fed by one inner UserAdapter, created on first bind and
 * later reached through setUserData and notifyUserAdapterDataSetChanged. Images load through the
 * ImageLoader singleton using three option sets built in the constructor.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.animation.AnimUtil;
import com.calneren.niceapp.control.TextLinkMovement;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.DetailModel.DetailGroupType;
import com.calneren.niceapp.model.ShortAppModel;
import com.calneren.niceapp.util.DateFormatter;
import com.calneren.niceapp.util.LocalCacheUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garvinex.suite.utils.image.RoundImageView;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;

/**
 * Both lists are read by position only, so mChild must have an entry for every index of mGroup, or
 * getChildrenCount and getChildView throw.
 */
public class DetailExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private OnUpUserAvatarClickListener mOnUpUserAvatarClickListener;
    private OnCommentAvatarClickListener mOnCommentAvatarClickListener;
    private OnCommentLongClickListener mOnCommentLongClickListener;
    private OnSameAppClickListener mOnSameAppClickListener;
    private OnCommentClickListener mOnCommentClickListener;
    private OnCommentUpClickListener mOnCommentUpClickListener;
    private OnSameAppAuthorAvatarClickListener mOnSameAppAuthorAvatarClickListener;
    private OnReplaysClickListener mOnReplaysClickListener;
    private OnMoreUpUserClickListener mOnMoreUpUserClickListener;
    /**
     * Created the first time a users row is bound and reused for every users row after that;
     * setUserData and notifyUserAdapterDataSetChanged do nothing while it is still null.
     */
    private UserAdapter mUserAdapter;

    /**
     * Read when headline and paragraph views are generated, not when they are rebound, so it must
     * be set before those rows are first drawn; views built earlier keep the value they captured.
     */
    private TextLinkMovement.LinkClickListener mOnLinkClickListener;

    /**
     * Avatars fall back to the portrait placeholder, while the icon and detail images fall back to
     * the app logo placeholder.
     */
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mDetailOption;
    private DisplayImageOptions mIconOptions;

    private OnClickListener mOnShareBtnClickListener;
    private OnClickListener mOnShareIconClickListener;
    private OnClickListener mOnShareTitleClickListener;
    private OnClickListener mOnRecommendClickListener;
    private ImageLoader mImageLoader;
    /**
     * Supplies the icon in the share row and the title of the same-apps separator.
     */
    private BaseAppModel mAppModel;
    private ArrayList<DetailGroupType> mGroup;
    private ArrayList<ArrayList<DetailModel>> mChild;
    /**
     * Filled once in the constructor and never refreshed here; every width calculation below reads
     * widthPixels from it.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in each group and group ids are plain positions, so ids change when
     * rows move; hasStableIds returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The ordinal becomes the recycle bucket, and getChildTypeCount returns the number of
        // DetailType values, so each type gets its own bucket; getChildView can therefore cast the
        // recycled tag without checking which layout it holds.
        return mChild.get(groupPosition).get(childPosition).getType().ordinal();
    }

    @Override
    public int getChildTypeCount() {
        return DetailModel.DetailType.values().length;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Same scheme as child types: one recycle bucket per DetailGroupType ordinal.
        return mGroup.get(groupPosition).ordinal();
    }

    @Override
    public int getGroupTypeCount() {
        return DetailModel.DetailGroupType.values().length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DetailModel.DetailGroupType groupType = mGroup.get(groupPosition);
        if (convertView == null) {
            convertView = generateGroupView(groupType);
        }
        // For the content group the view is a bare LinearLayout with no tag, so holder is null
        // here; initGroupView does not touch the holder for that type.
        GroupHolder holder = (GroupHolder) convertView.getTag();
        initGroupView(holder, groupType);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final DetailModel model = mChild.get(groupPosition).get(childPosition);

        if (convertView == null) {
            convertView = generateChildView(model.getType());
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position passed is the child's index within its group, so the guide check in
        // initChildView refers to the first row of the comment group.
        initChildView(model, holder, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The context must be an Activity: the display metrics are read by casting it, which throws
     * ClassCastException for any other Context.
     */
    public DetailExpandableAdapter(Context context, BaseAppModel appModel, ArrayList<DetailGroupType> group,
            ArrayList<ArrayList<DetailModel>> child) {
        this.mContext = context;
        this.mAppModel = appModel;
        mGroup = group;
        mChild = child;

        mIconOptions = getCommonOptionsBuilder()
                .showImageOnFail(R.drawable.common_logo_default)
                .showImageOnLoading(R.drawable.common_logo_default)
                .showImageForEmptyUri(R.drawable.common_logo_default)
                .build();

        // The fade-in displayer replaces the SimpleBitmapDisplayer set by getCommonOptionsBuilder,
        // because the builder keeps the last displayer given.
        mDetailOption = getCommonOptionsBuilder()
                .showImageOnFail(R.drawable.common_logo_default)
                .showImageOnLoading(R.drawable.common_logo_default)
                .showImageForEmptyUri(R.drawable.common_logo_default)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        mAvatarOptions = getCommonOptionsBuilder()
                .showImageForEmptyUri(R.drawable.detail_portrait_default)
                .showImageOnFail(R.drawable.detail_portrait_default)
                .showImageOnLoading(R.drawable.detail_portrait_default)
                .build();

        // Every call returns the same shared loader, so all rows share its memory and disk caches.
        mImageLoader = ImageLoader.getInstance();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Content groups get an empty LinearLayout with no holder, which shows nothing; comment and
     * users groups share one separator layout and differ only in the text set later.
     */
    private View generateGroupView(DetailModel.DetailGroupType groupType) {
        View groupView = null;
        GroupHolder holder = new GroupHolder();
        switch (groupType) {
        case TYPE_GROUP_CONTENT:
            groupView = new LinearLayout(mContext);
            break;
        case TYPE_GROUP_COMMENT:
        case TYPE_GROUP_USERS:
            groupView = View.inflate(mContext, R.layout.detail_adapter_comment_seperator, null);
            holder.title = (TextView) groupView.findViewById(R.id.txt_seperator);
            groupView.setTag(holder);
            break;
        case TYPE_GROUP_SAME_APPS:
            groupView = View.inflate(mContext, R.layout.detail_adapter_same_apps_seperator, null);
            holder.title = (TextView) groupView.findViewById(R.id.txt_seperator);
            groupView.setTag(holder);
            break;
        default:
            break;
        }
        return groupView;
    }

    /**
     * Only the views that a type binds are looked up, so most ViewHolder fields stay null for any
     * one type; initChildView must read only the fields filled for the matching type.
     */
    private View generateChildView(DetailModel.DetailType childType) {
        View view = null;
        ViewHolder holder = new ViewHolder();
        switch (childType) {
        case TYPE_HEADLINE:
            view = View.inflate(mContext, R.layout.detail_adapter_headline, null);
            holder.content = (TextView) view.findViewById(R.id.txt_headline);
            // The movement method captures the current link listener now; rebinding replaces only
            // the text, not this handler.
            holder.content.setMovementMethod(new TextLinkMovement(mOnLinkClickListener));
            break;
        case TYPE_PARAGRAPH:
            view = View.inflate(mContext, R.layout.detail_adapter_paragraph, null);
            holder.content = (TextView) view.findViewById(R.id.txt_paragraph);
            holder.content.setMovementMethod(new TextLinkMovement(mOnLinkClickListener));
            break;
        case TYPE_IMAGE:
            view = View.inflate(mContext, R.layout.detail_adapter_image, null);
            holder.img = (ImageView) view.findViewById(R.id.img_inset);
            break;
        case TYPE_COMMENT:
            view = View.inflate(mContext, R.layout.detail_adapter_comment, null);
            holder.containerView = view;
            holder.author = (TextView) view.findViewById(R.id.txt_author);
            holder.timeCreated = (TextView) view.findViewById(R.id.txt_time_created);
            holder.upTimes = (TextView) view.findViewById(R.id.txt_up_times);
            holder.commentTimes = (TextView) view.findViewById(R.id.txt_comment_times);
            holder.img = (ImageView) view.findViewById(R.id.img_head_portrait);
            holder.content = (TextView) view.findViewById(R.id.txt_comment);
            break;
        case TYPE_SHARE:
            view = View.inflate(mContext, R.layout.detail_adapter_share, null);
            holder.img = (ImageView) view.findViewById(R.id.img_icon);
            holder.btn = (Button) view.findViewById(R.id.btn_share_to);
            holder.boxShareTitle = view.findViewById(R.id.box_share_title);
            break;
        case TYPE_RECOMMEND:
            view = View.inflate(mContext, R.layout.detail_adapter_recommend, null);
            holder.btn = (Button) view.findViewById(R.id.btn_recommend);
            break;
        case TYPE_USERS:
            view = View.inflate(mContext, R.layout.community_detail_up_users, null);
            // The inflated root of this layout is itself the GridView, so no lookup is needed.
            holder.upUsersView = (GridView) view;

            break;
        case TYPE_SAME_APPS:
            view = View.inflate(mContext, R.layout.detail_adapter_same_apps, null);
            holder.containerView = view;
            holder.img = (ImageView) view.findViewById(R.id.img_head_portrait);
            holder.author = (TextView) view.findViewById(R.id.txt_author);
            holder.content = (TextView) view.findViewById(R.id.txt_content);
            holder.upTimes = (TextView) view.findViewById(R.id.txt_up_times);
            holder.flag = view.findViewById(R.id.flag_nice_daily);
            break;
        default:
            Logger.e("Something error");
            break;
        }

        view.setTag(holder);
        return view;
    }

    /**
     * Reapplied on every bind because a recycled separator may have shown another group's title.
     */
    private void initGroupView(GroupHolder holder, DetailModel.DetailGroupType groupType) {
        switch (groupType) {
        case TYPE_GROUP_COMMENT:
            holder.title.setText(R.string.comment);
            break;
        case TYPE_GROUP_USERS:
            holder.title.setText(R.string.up_users);
            break;
        case TYPE_GROUP_SAME_APPS:
            holder.title.setText(mAppModel.getTitle());
            break;
        default:
            break;
        }
    }

    /**
     * Rebinds every view and listener of the recycled holder, since a recycled view still carries
     * the data and listeners of the row it showed before.
     */
    private void initChildView(final DetailModel model, ViewHolder holder, final int position) {
        switch (model.getType()) {
        case TYPE_HEADLINE:
        case TYPE_PARAGRAPH:
            holder.content.setText(Html.fromHtml(model.getContent()));
            break;
        case TYPE_IMAGE:

            // fall back to 720x1280 when the image size is unknown
            int targetWidth = 0;
            int targetHeight = 0;
            // A zero width or height means the model gave no size; each falls back separately, so
            // a known width can pair with the default height.
            if (model.getWidth() == 0) {
                targetWidth = 720;
            } else {
                targetWidth = model.getWidth();
            }
            if (model.getHeight() == 0) {
                targetHeight = 1280;
            } else {
                targetHeight = model.getHeight();
            }
            
            // image takes 80% of the screen width, centered
            int baseWidth = (int) (metrics.widthPixels * 0.8);
            // The 1f makes the division floating point. Example: widthPixels 1080 gives baseWidth
            // 864; with the 720x1280 fallback, 864 / 720 * 1280 = 1536 high, and margin is (1080 -
            // 864) / 2 = 108.
            int baseHeight = (int) (1f * baseWidth / targetWidth * targetHeight);
            final int margin = (metrics.widthPixels - baseWidth) / 2;
            
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.img.getLayoutParams();
            params.width = baseWidth;
            params.height = baseHeight;
            params.leftMargin = margin;
            params.rightMargin = margin;
            // CENTER_INSIDE keeps the whole picture visible inside the reserved box until the real
            // size is known.
            holder.img.setScaleType(ScaleType.CENTER_INSIDE);

            // The first box is only an estimate from the model's size; once the bitmap arrives the
            // listener recomputes the height from its real pixel size and keeps the same margins.
            mImageLoader.displayImage(model.getContent(), holder.img, mDetailOption, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int baseWidth = (int) (metrics.widthPixels * 0.8);
                    // Example: a 600x400 bitmap on a 1080-wide screen gives 864 / 600 * 400 = 576.
                    int baseHeight = (int) (1f * baseWidth / loadedImage.getWidth() * loadedImage.getHeight());
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.img.getLayoutParams();
                    params.width = baseWidth;
                    params.height = baseHeight;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    holder.img.setAdjustViewBounds(true);
                }
            });
            break;

        case TYPE_COMMENT:
            final CommentModel commentModel = model.getCommentModel();
            // Concatenating with an empty string passes a String, so setText takes it as text and
            // not as a resource id; a null name shows as "null".
            holder.author.setText("" + commentModel.getAuthorUser().getUserName());
            holder.commentTimes.setText("" + commentModel.getReplayTimes());
            holder.upTimes.setText("" + commentModel.getUpTimes());

            // Tags the counters with this comment's id, so after recycling each view's tag matches
            // the comment it now shows.
            holder.commentTimes.setTag("CommentTimes_" + commentModel.getCommentId());
            holder.upTimes.setTag("UpTimes_" + commentModel.getCommentId());
            // INVISIBLE, unlike GONE, keeps the reply counter's space, so the layout does not
            // shift when there are no replies.
            holder.commentTimes.setVisibility(commentModel.getReplayTimes() > 0 ? View.VISIBLE : View.INVISIBLE);

            holder.content.setText(Html.fromHtml(commentModel.getContent()));
            holder.timeCreated.setText(DateFormatter.formatTime((commentModel.getCreatedAt())));

            final View guideView = holder.containerView.findViewById(R.id.txt_guide);
            // When the guide is already marked viewed neither branch runs and the view keeps
            // whatever visibility it last had.
            if (!LocalCacheUtils.isGuideCommentViewed()) {
                if (position == 0) {
                    guideView.setVisibility(View.VISIBLE);
                    AnimUtil.shake(guideView);
                } else {
                    AnimUtil.cancelAnimation(guideView);
                    guideView.setVisibility(View.GONE);
                }
            }

            // Both branches set a drawable because a recycled row may still show the previous
            // comment's pressed state.
            if (commentModel.isDigg()) {
                holder.upTimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_flower_pressed, 0, 0, 0);
            } else {
                holder.upTimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_flower_normal, 0, 0, 0);
            }

            holder.upTimes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnCommentUpClickListener != null) {
                        mOnCommentUpClickListener.onCommentUpClick(v, model);
                    }
                }
            });
            holder.commentTimes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnReplaysClickListener != null) {
                        mOnReplaysClickListener.onReplaysClick(v, model);
                    }
                }
            });

            holder.img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnCommentAvatarClickListener != null) {
                        mOnCommentAvatarClickListener.onCommnetAvatarClick(commentModel);
                    }
                }

            });

            // The guide is dismissed and recorded as viewed only when a comment click listener is
            // set; without one, the tap changes nothing.
            holder.containerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnCommentClickListener != null) {
                        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                            AnimUtil.cancelAnimation(guideView);
                            guideView.setVisibility(View.GONE);
                            LocalCacheUtils.setGuideCommentViewed();
                        }

                        mOnCommentClickListener.onCommentClickListener(v, model);
                    }
                }
            });

            holder.containerView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean ret = false;
                    // Returning true only when a listener handled it consumes the long press;
                    // otherwise false lets the normal click handling continue.
                    if (mOnCommentLongClickListener != null) {
                        mOnCommentLongClickListener.onLongClick(v, model);
                        ret = true;
                    }
                    return ret;
                }
            });

            // resetViewBeforeLoading in the avatar options clears the previous comment's avatar
            // while the new one loads.
            mImageLoader.displayImage(commentModel.getAuthorUser().getAvatarUrl(), holder.img, mAvatarOptions);
            break;
        case TYPE_SHARE:
            // Every share row shows the same app icon, taken from mAppModel, not from the row's
            // own model.
            mImageLoader.displayImage(mAppModel.getIconUrl(), holder.img, mIconOptions);
            holder.btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnShareBtnClickListener != null) {
                        mOnShareBtnClickListener.onClick(v);
                    }
                }
            });

            holder.boxShareTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnShareTitleClickListener != null) {
                        mOnShareTitleClickListener.onClick(v);
                    }
                }
            });

            holder.img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnShareIconClickListener != null) {
                        mOnShareIconClickListener.onClick(v);
                    }
                }
            });
            break;
        case TYPE_RECOMMEND:
            holder.btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnRecommendClickListener != null) {
                        mOnRecommendClickListener.onClick(v);
                    }
                }
            });
            break;
        case TYPE_USERS:
            // The same dimension serves as the gap between cells and as the gap between the two
            // rows.
            int borderWidth = (int) mContext.getResources().getDimension(R.dimen.user_photos_spacing);
            int spacing = borderWidth;

            int leftPadding = holder.upUsersView.getPaddingLeft();
            int rightPadding = holder.upUsersView.getPaddingRight();

            // seven photos per row; more than seven users take two rows
            int containerWidth = metrics.widthPixels - leftPadding - rightPadding;
            // Six gaps separate seven cells. Example: 1080 px wide, no padding and a spacing of 10
            // give (1080 - 60) / 7 = 145 after integer truncation.
            int itemWidth = (containerWidth - 6 * spacing) / 7;
            int containerHeight;
            // More than seven users take two rows: with the numbers above, 10 + 2 * 145 = 300
            // before padding; the height never grows past two rows.
            if (model.getUserModels().size() > 7) {
                containerHeight = borderWidth + 2 * itemWidth;
            } else {
                containerHeight = itemWidth;
            }

            containerHeight += holder.upUsersView.getPaddingTop() + holder.upUsersView.getPaddingBottom();

            // The grid is itself the row view inside the expandable list, so it takes AbsListView
            // layout params with an explicit height.
            AbsListView.LayoutParams userViewparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, containerHeight);
            holder.upUsersView.setLayoutParams(userViewparams);

            // Only the first bind decides the user list and cell size; later rows reuse this
            // adapter, and new users arrive only through setUserData.
            if (mUserAdapter == null) {
                mUserAdapter = new UserAdapter(model.getUserModels(), itemWidth);
            }
            // Skipping setAdapter when it is already attached avoids resetting the grid on every
            // rebind.
            if (holder.upUsersView.getAdapter() != mUserAdapter) {
                holder.upUsersView.setAdapter(mUserAdapter);
            }

            break;
        case TYPE_SAME_APPS:
            final ShortAppModel sameApp = model.getSameApp();
            final CommonUserModel author = sameApp.getAuthor();
            holder.author.setText(author.getUserName());
            holder.content.setText(Html.fromHtml(sameApp.getDigiest()));
            holder.upTimes.setText("" + sameApp.getUpTimes());
            
            // Rows of this type show the flag and get no avatar action; the listener is cleared
            // because a recycled row may still carry one from a previous app.
            if ("zuimei.daily".equals(sameApp.getType())) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.img.setOnClickListener(null);
                holder.img.setClickable(false);
            } else {
                holder.flag.setVisibility(View.GONE);
                holder.img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnSameAppAuthorAvatarClickListener != null) {
                            mOnSameAppAuthorAvatarClickListener.onAuthorClick(author);
                        }
                    }

                });
            }

            holder.containerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSameAppClickListener != null) {
                        mOnSameAppClickListener.onSameAppClick(sameApp);
                    }
                }
            });

            // The avatar loads in both branches; only the click action differs.
            mImageLoader.displayImage(author.getAvatarUrl(), holder.img, mAvatarOptions);
            break;
        default:
            Logger.e("Something error");
            break;
        }

    }

    /**
     * Shared base for all three option sets: it clears the recycled view before loading, caches in
     * memory and on disk, and decodes to full ARGB_8888 at exact size. Callers add placeholders
     * and may swap the displayer.
     */
    private Builder getCommonOptionsBuilder() {
        return new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer());
    }

    class GroupHolder {
        TextView title;
    }

    /**
     * One holder class for every child type; the fields filled depend on the type handled in
     * generateChildView.
     */
    class ViewHolder {
        Button btn;
        TextView content;
        TextView author;
        TextView timeCreated;
        TextView upTimes;
        TextView commentTimes;
        GridView upUsersView;
        ImageView img;
        View containerView;
        View boxShareTitle;
        View flag;
    }

    /**
     * Feeds the up-users grid with one square round image per user; it holds its own reference to
     * the list, which setData replaces.
     */
    private class UserAdapter extends BaseAdapter {
        private ArrayList<CommonUserModel> mUserModels;
        private int mBorderWidth;

        /**
         * The second argument is used as the side length of each square cell; the caller passes
         * itemWidth.
         */
        public UserAdapter(ArrayList<CommonUserModel> userModels, int borderWidth) {
            mUserModels = userModels;
            mBorderWidth = borderWidth;
        }

        @Override
        public int getCount() {
            return mUserModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New cells are built in code as RoundImageView squares sized from mBorderWidth, so no
         * layout file is inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                RoundImageView userPhoto = new RoundImageView(mContext);
                GridView.LayoutParams params = new GridView.LayoutParams(mBorderWidth, mBorderWidth);
                userPhoto.setLayoutParams(params);
                convertView = userPhoto;
            }

            // the 14th cell is the "more users" button
            if (position == 13) {
                // Passes the whole list, not a single user, to the more listener.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnMoreUpUserClickListener != null) {
                            mOnMoreUpUserClickListener.onMoreUpUserClick(mUserModels);
                        }
                    }
                });

                final ImageView userImg = (ImageView) convertView;
                userImg.setImageDrawable(null);
                userImg.setBackgroundResource(R.drawable.forum_icon_more_selector);
                // post repeats the clearing on a later pass of the message loop, so it runs after
                // work already queued for this view at this moment.
                convertView.post(new Runnable() {

                    @Override
                    public void run() {
                        userImg.setImageDrawable(null);
                        userImg.setBackgroundResource(R.drawable.forum_icon_more_selector);
                    }
                });
            } else {
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The user is looked up when tapped, so it comes from whichever list
                        // mUserModels holds at that moment.
                        CommonUserModel commonModel = mUserModels.get(position);
                        if (mOnUpUserAvatarClickListener != null) {
                            mOnUpUserAvatarClickListener.onUpUserAvatarClick(commonModel);
                        }
                    }
                });
                // The convertView cast holds because every cell this adapter creates is a
                // RoundImageView, which this code passes as an ImageView.
                mImageLoader.displayImage(mUserModels.get(position).getAvatarUrl(), (ImageView) convertView,
                        mAvatarOptions);
            }

            return convertView;
        }

        /**
         * Replaces the list without redrawing; the grid changes only after notifyDataSetChanged is
         * called.
         */
        public void setData(ArrayList<CommonUserModel> users) {
            mUserModels = users;
        }
    }

    /**
     * Each setter only stores its listener; the rows read the field when tapped, so a listener set
     * after binding still takes effect.
     */
    public void setOnShareBtnClickListener(OnClickListener onShareBtnClickListener) {
        mOnShareBtnClickListener = onShareBtnClickListener;
    }

    public void setOnShareIconClickListener(OnClickListener onShareIconClickListener) {
        mOnShareIconClickListener = onShareIconClickListener;
    }

    public void setOnShareTitleClickListener(OnClickListener onShareTitleClickListener) {
        mOnShareTitleClickListener = onShareTitleClickListener;
    }

    public void setOnRecommendClickListener(OnClickListener onRecommendClickListener) {
        mOnRecommendClickListener = onRecommendClickListener;
    }

    /**
     * Unlike the other setters, this value is copied into the link handler when a text view is
     * created, so it has no effect on views built earlier.
     */
    public void setOnLinkClickListener(TextLinkMovement.LinkClickListener onLinkClickListener) {
        mOnLinkClickListener = onLinkClickListener;
    }

    public void setOnMoreUpUserClickListener(OnMoreUpUserClickListener onMoreUpUserClickListener) {
        mOnMoreUpUserClickListener = onMoreUpUserClickListener;
    }

    public void setOnUpUserAvatarClickListener(OnUpUserAvatarClickListener onUpUserAvatarClickListener) {
        mOnUpUserAvatarClickListener = onUpUserAvatarClickListener;
    }

    public void setOnCommentAvatarClickListener(OnCommentAvatarClickListener onCommentAvatarClickListener) {
        mOnCommentAvatarClickListener = onCommentAvatarClickListener;
    }

    public void setOnCommentLongClickListener(OnCommentLongClickListener onCommentLongClickListener) {
        mOnCommentLongClickListener = onCommentLongClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        mOnCommentClickListener = onCommentClickListener;
    }

    public void setOnReplaysClickListener(OnReplaysClickListener onReplaysClickListener) {
        mOnReplaysClickListener = onReplaysClickListener;
    }

    public void setOnCommentUpClickListener(OnCommentUpClickListener onCommentUpClickListener) {
        mOnCommentUpClickListener = onCommentUpClickListener;
    }

    public void setOnSameAppClickListener(OnSameAppClickListener onSameAppClickListener) {
        mOnSameAppClickListener = onSameAppClickListener;
    }

    public void setOnSameAppAuthorAvatarClickListener(
            OnSameAppAuthorAvatarClickListener onSameAppAuthorAvatarClickListener) {
        mOnSameAppAuthorAvatarClickListener = onSameAppAuthorAvatarClickListener;
    }

    /**
     * Receives the full up-user list when the more cell is tapped.
     */
    public interface OnMoreUpUserClickListener {
        void onMoreUpUserClick(ArrayList<CommonUserModel> usersModel);
    }

    public interface OnUpUserAvatarClickListener {
        void onUpUserAvatarClick(CommonUserModel commonModel);
    }

    public interface OnCommentAvatarClickListener {
        void onCommnetAvatarClick(CommentModel commentModel);
    }

    public interface OnCommentLongClickListener {
        void onLongClick(View view, DetailModel model);
    }

    /**
     * Called with the tapped row view and its DetailModel after any guide dismissal.
     */
    public interface OnCommentClickListener {
        void onCommentClickListener(View view, DetailModel model);
    }

    public interface OnReplaysClickListener {
        void onReplaysClick(View view, DetailModel model);
    }

    public interface OnCommentUpClickListener {
        void onCommentUpClick(View view, DetailModel model);
    }

    /**
     * Receives the same-app model of the tapped row.
     */
    public interface OnSameAppClickListener {
        void onSameAppClick(ShortAppModel appModel);
    }

    /**
     * Called only for same-app rows whose type is not the daily flag type.
     */
    public interface OnSameAppAuthorAvatarClickListener {
        void onAuthorClick(CommonUserModel mOnUpUserModel);
    }

    /**
     * Has no effect before the first users row is bound; follow it with
     * notifyUserAdapterDataSetChanged to redraw the grid.
     */
    public void setUserData(ArrayList<CommonUserModel> users) {
        if (mUserAdapter != null) {
            mUserAdapter.setData(users);
        }
    }

    /**
     * Redraws the users grid only; the grid's height stays as set at its last bind, since this
     * call does not rerun initChildView.
     */
    public void notifyUserAdapterDataSetChanged() {
        if (mUserAdapter != null) {
            mUserAdapter.notifyDataSetChanged();
        }
    }
}
