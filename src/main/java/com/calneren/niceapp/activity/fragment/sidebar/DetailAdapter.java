/*
 * Renders a detail screen as a two-level expandable list. groupTypes supplies one header per
 * group, and the list at the same index of childModels supplies the rows under it. Each row is
 * drawn by its DetailModel type: headline, paragraph, inset image, comment, share bar, recommend
 * button, avatar grid or related app. getGroupView and getChildView inflate a layout through
 * createGroupView or createChildView only when no recycled view is given, keep the found widgets
 * in a holder stored as the view tag, and bind data through bindGroupView or bindChildView on
 * every call. Clicks are forwarded to listener fields set by the setters, and the avatar grid is
 * driven by one nested UserAvatarAdapter created on the first bind of a users row and updated
 * afterwards through setUsers and refreshUsers.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.calneren.niceapp.model.DetailModel.DetailType;
import com.calneren.niceapp.model.ShortAppModel;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.DateFormatter;
import com.calneren.niceapp.util.ImageLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvinex.suite.utils.image.RoundImageView;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;

public class DetailAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Supplies the icon on the share row and the title of the same-apps group header; row models
     * are not used for either.
     */
    private BaseAppModel app;

    /**
     * Header type per group. Index i here pairs with the row list at index i of childModels, so
     * childModels needs at least as many lists as this has entries, or the child lookups throw
     * IndexOutOfBoundsException.
     */
    private ArrayList<DetailModel.DetailGroupType> groupTypes;

    private ArrayList<ArrayList<DetailModel>> childModels;

    private View.OnClickListener shareListener;

    private CommentClickListener commentClickListener;

    private ItemClickListener itemClickListener;

    private CommentLongClickListener longClickListener;

    private DiggClickListener diggClickListener;

    private UsersMoreListener usersMoreListener;

    private ReplyClickListener replyClickListener;

    private AuthorClickListener authorClickListener;

    private SameAppClickListener sameAppClickListener;

    private UserClickListener userClickListener;

    /**
     * Read only when a headline or paragraph view is first created, not on each bind, so views
     * built before setLinkClickListener runs keep the listener that was set at that time.
     */
    private TextLinkMovement.LinkClickListener linkClickListener;

    private View.OnClickListener shareIconListener;

    private View.OnClickListener shareTitleListener;

    private View.OnClickListener recommendListener;

    /**
     * The context is cast to Activity to read the screen metrics, so passing any other Context
     * throws ClassCastException here. The displayMetrics field, though declared further down, is
     * already allocated at this point because field initializers run before the constructor body.
     */
    public DetailAdapter(Context context, BaseAppModel app, ArrayList<DetailModel.DetailGroupType> groupTypes,
            ArrayList<ArrayList<DetailModel>> childModels) {
        this.context = context;
        this.app = app;
        this.groupTypes = groupTypes;
        this.childModels = childModels;

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * The content group gets an empty LinearLayout with no tag, so its holder in getGroupView is
     * null and bindGroupView must keep skipping that type. The comment and users groups share one
     * separator layout, the same-apps group uses its own, and all three keep the title TextView in
     * a GroupHolder set as the tag.
     */
    private View createGroupView(DetailGroupType type) {
        View view = null;
        GroupHolder holder = new GroupHolder();

        switch (type) {
            case TYPE_GROUP_CONTENT:
                view = new LinearLayout(context);
                break;
            case TYPE_GROUP_COMMENT:
                view = View.inflate(context, R.layout.detail_adapter_comment_seperator, null);
                holder.title = (TextView) view.findViewById(R.id.txt_seperator);
                view.setTag(holder);
                break;
            case TYPE_GROUP_USERS:
                view = View.inflate(context, R.layout.detail_adapter_comment_seperator, null);
                holder.title = (TextView) view.findViewById(R.id.txt_seperator);
                view.setTag(holder);
                break;
            case TYPE_GROUP_SAME_APPS:
                view = View.inflate(context, R.layout.detail_adapter_same_apps_seperator, null);
                holder.title = (TextView) view.findViewById(R.id.txt_seperator);
                view.setTag(holder);
                break;
        }

        return view;
    }

    class GroupHolder {
        TextView title;
    }

    /**
     * Runs only when the list offers no recycled view. Because getChildType reports the type
     * ordinal, a recycled view comes from a row of the same type, so the holder fields that
     * bindChildView reads are the ones filled here for that type.
     */
    private View createChildView(DetailType type) {
        View view = null;
        ViewHolder holder = new ViewHolder();

        switch (type) {
            case TYPE_HEADLINE:
                view = View.inflate(context, R.layout.detail_adapter_headline, null);
                holder.text = (TextView) view.findViewById(R.id.txt_headline);
                holder.text.setMovementMethod(new TextLinkMovement(linkClickListener));
                break;
            case TYPE_PARAGRAPH:
                view = View.inflate(context, R.layout.detail_adapter_paragraph, null);
                holder.text = (TextView) view.findViewById(R.id.txt_paragraph);
                holder.text.setMovementMethod(new TextLinkMovement(linkClickListener));
                break;
            case TYPE_IMAGE:
                view = View.inflate(context, R.layout.detail_adapter_image, null);
                holder.image = (ImageView) view.findViewById(R.id.img_inset);
                break;
            case TYPE_COMMENT:
                view = View.inflate(context, R.layout.detail_adapter_comment, null);
                // root keeps the whole row so bindChildView can attach row-level click and
                // long-click handlers and look up the guide hint inside it.
                holder.root = view;
                holder.author = (TextView) view.findViewById(R.id.txt_author);
                holder.timeCreated = (TextView) view.findViewById(R.id.txt_time_created);
                holder.upTimes = (TextView) view.findViewById(R.id.txt_up_times);
                holder.commentTimes = (TextView) view.findViewById(R.id.txt_comment_times);
                holder.image = (ImageView) view.findViewById(R.id.img_head_portrait);
                holder.text = (TextView) view.findViewById(R.id.txt_comment);
                break;
            case TYPE_SHARE:
                view = View.inflate(context, R.layout.detail_adapter_share, null);
                holder.image = (ImageView) view.findViewById(R.id.img_icon);
                holder.button = (Button) view.findViewById(R.id.btn_share_to);
                holder.titleBox = view.findViewById(R.id.box_share_title);
                break;
            case TYPE_RECOMMEND:
                view = View.inflate(context, R.layout.detail_adapter_recommend, null);
                holder.button = (Button) view.findViewById(R.id.btn_recommend);
                break;
            case TYPE_USERS:
                view = View.inflate(context, R.layout.community_detail_up_users, null);
                // The users layout's root is itself the GridView, so the inflated view is cast
                // directly instead of being searched.
                holder.usersGrid = (GridView) view;
                break;
            case TYPE_SAME_APPS:
                view = View.inflate(context, R.layout.detail_adapter_same_apps, null);
                holder.root = view;
                holder.image = (ImageView) view.findViewById(R.id.img_head_portrait);
                holder.author = (TextView) view.findViewById(R.id.txt_author);
                holder.text = (TextView) view.findViewById(R.id.txt_content);
                holder.upTimes = (TextView) view.findViewById(R.id.txt_up_times);
                holder.dailyFlag = view.findViewById(R.id.flag_nice_daily);
                break;
            default:
                Logger.d("Something error");
                break;
        }

        view.setTag(holder);
        return view;
    }

    /**
     * Only sets the title text; the content group is left out because its view carries no holder.
     * The same-apps header shows the adapter app's title instead of a fixed string resource.
     */
    private void bindGroupView(GroupHolder groupHolder, DetailModel.DetailGroupType type) {
        switch (type) {
            case TYPE_GROUP_COMMENT:
                groupHolder.title.setText(R.string.comment);
                break;
            case TYPE_GROUP_USERS:
                groupHolder.title.setText(R.string.up_users);
                break;
            case TYPE_GROUP_SAME_APPS:
                groupHolder.title.setText(app.getTitle());
                break;
        }
    }

    /**
     * Filled with the screen metrics in the constructor; the image and avatar-grid sizing below
     * read widthPixels from it.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Fills one row view for the given model; position is the index inside the group and matters
     * only to comments, where index 0 may show the guide hint. Because row views are reused, the
     * branches reset the text, visibility and click listeners they use, replacing whatever a
     * previous model left on the view.
     */
    private void bindChildView(final DetailModel model, final ViewHolder holder, int position) {
        switch (model.getType()) {
            case TYPE_HEADLINE:
            case TYPE_PARAGRAPH:
                holder.text.setText(Html.fromHtml(model.getContent()));
                break;
            case TYPE_IMAGE:

                // Zero dimensions fall back to 720 by 1280, which also keeps the height
                // calculation from dividing by zero.
                int width = model.getWidth() == 0 ? 720 : model.getWidth();
                int height = model.getHeight() == 0 ? 1280 : model.getHeight();

                // The image takes 80 percent of the screen width, centered with equal side
                // margins. On a screen 1080 pixels wide, displayWidth is 864 and each margin is
                // 108.
                int fullWidth = displayMetrics.widthPixels;
                int displayWidth = (int) (fullWidth * 0.8);
                int marginLeft = (fullWidth - displayWidth) / 2;
                int marginRight = marginLeft;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                params.width = displayWidth;
                // Height keeps the source aspect ratio at the new width. A 600 by 400 image on
                // that screen gives 864 / 600 * 400 = 576, and a model with no size gives 864 /
                // 720 * 1280 = 1536. The float cast keeps the ratio from being truncated to an
                // integer first.
                params.height = (int) ((float) displayWidth / width * height);
                params.leftMargin = marginLeft;
                params.rightMargin = marginRight;

                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The load is posted to the view's message queue, so it starts on a later turn of
                // the main thread rather than inside this bind.
                holder.image.post(new Runnable() {

                    @Override
                    public void run() {
                        ImageLoader.loadImageWithListener(context, model.getContent(), holder.image,
                                R.drawable.common_logo_default, R.drawable.common_logo_default,
                                new RequestListener() {
                                    // Returning false from either callback tells Glide the
                                    // listener did not handle the event, so Glide still puts the
                                    // error drawable or the loaded image on the target itself.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                            boolean isFirstResource) {

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model,
                                            Target target, DataSource dataSource,
                                            boolean isFirstResource) {
                                        int width = displayMetrics.widthPixels;
                                        return false;
                                    }
                                });
                    }
                });

                break;
            case TYPE_COMMENT:

                final CommentModel commentModel = model.getCommentModel();
                // The empty-string concatenation turns the name and the numeric counts into
                // strings, so setText gets a CharSequence rather than the int overload, which
                // would be read as a resource id.
                holder.author.setText("" + commentModel.getAuthorUser().getUserName());
                holder.commentTimes.setText("" + commentModel.getReplayTimes());
                holder.upTimes.setText("" + commentModel.getUpTimes());
                // The tags carry the comment id, so each count view can be matched to its comment
                // later.
                holder.commentTimes.setTag("CommentTimes_" + commentModel.getCommentId());
                holder.upTimes.setTag("UpTimes_" + commentModel.getCommentId());
                // INVISIBLE rather than GONE keeps the reply count's space in the row, so the
                // layout does not shift when a comment has no replies.
                holder.commentTimes.setVisibility(commentModel.getReplayTimes() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
                holder.text.setText(Html.fromHtml(commentModel.getContent()));
                holder.timeCreated.setText(DateFormatter.formatTime(commentModel.getCreatedAt()));

                // While AppPrefs reports the hint unseen, only the first row of the group shows it
                // with a shake animation. Other rows stop any animation and hide it, which also
                // clears a hint left on a recycled view that was row 0 before.
                final View guideView = holder.root.findViewById(R.id.txt_guide);
                if (!AppPrefs.isGuideCommentShown()) {
                    if (position == 0) {
                        guideView.setVisibility(View.VISIBLE);
                        AnimUtil.shake(guideView);
                    } else {
                        AnimUtil.cancelAnimation(guideView);
                        guideView.setVisibility(View.GONE);
                    }
                }

                // The flower icon follows the model's isDigg flag; pressed and normal drawables
                // are swapped on each bind because the view may be recycled from another comment.
                if (commentModel.isDigg()) {
                    holder.upTimes.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_flower_pressed, 0, 0, 0);
                } else {
                    holder.upTimes.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_flower_normal, 0, 0, 0);
                }

                // Click handlers are new objects on every bind so they capture this row's model.
                // The listener fields are read only when a click happens, so setters called after
                // binding still take effect.
                holder.upTimes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (diggClickListener != null) {
                            diggClickListener.onDiggClick(v, model);
                        }
                    }
                });

                holder.commentTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyClickListener != null) {
                            replyClickListener.onReplyClick(v, model);
                        }
                    }
                });

                // Tapping the avatar passes the CommentModel, while the other comment handlers
                // pass the whole DetailModel.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentClickListener != null) {
                            commentClickListener.onCommentClick(commentModel);
                        }
                    }
                });

                // A row tap first dismisses a visible guide hint and records it in AppPrefs as
                // shown, then forwards the tap. With no itemClickListener set, nothing happens,
                // and the hint stays.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {

                            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                                AnimUtil.cancelAnimation(guideView);
                                guideView.setVisibility(View.GONE);
                                AppPrefs.markGuideCommentShown();
                            }

                            itemClickListener.onItemClick(v, model);
                        }
                    }
                });

                // The long press is consumed only when a listener exists; returning false
                // otherwise lets the system treat it as unhandled.
                holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null) {
                            longClickListener.onLongClick(v, model);
                            return true;
                        }

                        return false;
                    }
                });

                ImageLoader.loadImage(context, commentModel.getAuthorUser().getAvatarUrl(), holder.image,
                        R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);

                break;
            case TYPE_SHARE:

                // The button, the title box and the icon each forward to a separate plain
                // OnClickListener.
                ImageLoader.loadImage(context, app.getIconUrl(), holder.image,
                        R.drawable.common_logo_default, R.drawable.common_logo_default);
                holder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onClick(v);
                        }
                    }
                });
                holder.titleBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (shareTitleListener != null) {
                            shareTitleListener.onClick(v);
                        }
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (shareIconListener != null) {
                            shareIconListener.onClick(v);
                        }
                    }
                });
                break;
            case TYPE_RECOMMEND:
                holder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (recommendListener != null) {
                            recommendListener.onClick(v);
                        }
                    }
                });

                break;

            case TYPE_USERS:
                // The width is split into seven square columns with six gaps. With a 1080-pixel
                // screen, 40 pixels of horizontal padding and 10-pixel spacing, the column width
                // is (1080 - 40 - 60) / 7 = 140.
                int spacing = (int) context.getResources().getDimension(R.dimen.user_photos_spacing);
                int parentPadding = holder.usersGrid.getPaddingLeft()
                        + holder.usersGrid.getPaddingRight();
                int columnWidth = (displayMetrics.widthPixels - parentPadding - (spacing * 6)) / 7;

                int childHeight = columnWidth;

                // More than seven users need a second row, so the height becomes two columns plus
                // one gap: 2 * 140 + 10 = 290 in the example. The grid's own vertical padding is
                // added on top.
                if (model.getUserModels().size() > 7) {

                    childHeight = columnWidth * 2 + spacing;
                }

                int verticalPadding = holder.usersGrid.getPaddingTop()
                        + holder.usersGrid.getPaddingBottom();

                // AbsListView.LayoutParams is used because the grid sits directly inside the list
                // as a row.
                AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, childHeight + verticalPadding);

                holder.usersGrid.setLayoutParams(gridLayoutParams);

                // One avatar adapter serves the whole list. It is built on the first users bind
                // from that model's list and column width, and later binds reuse it. Setting it
                // only when the grid holds a different adapter avoids resetting the grid on every
                // bind.
                if (userAdapter == null) {
                    userAdapter = new UserAvatarAdapter(model.getUserModels(), columnWidth);
                }
                if (holder.usersGrid.getAdapter() != userAdapter) {
                    holder.usersGrid.setAdapter(userAdapter);
                }
                break;

            case TYPE_SAME_APPS:
                final ShortAppModel sameApp = model.getSameApp();
                final CommonUserModel author = sameApp.getAuthor();
                holder.author.setText(author.getUserName());
                holder.text.setText(Html.fromHtml(sameApp.getDigiest()));
                holder.upTimes.setText("" + sameApp.getUpTimes());

                // Rows whose app type equals "zuimei.daily" show the daily flag and leave the
                // avatar inert; other rows hide the flag and report the author on avatar tap. The
                // listener is cleared and clickable set to false explicitly because a recycled
                // view may still carry the handler, and setOnClickListener had made the view
                // clickable.
                if ("zuimei.daily".equals(sameApp.getType())) {
                    holder.dailyFlag.setVisibility(View.VISIBLE);
                    holder.image.setOnClickListener(null);
                    holder.image.setClickable(false);
                } else {
                    holder.dailyFlag.setVisibility(View.GONE);
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (authorClickListener != null) {
                                authorClickListener.onAuthorClick(author);
                            }
                        }
                    });
                }

                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sameAppClickListener != null) {
                            sameAppClickListener.onSameAppClick(sameApp);
                        }
                    }
                });

                // The avatar loads in both branches, with the default portrait as placeholder and
                // error image.
                ImageLoader.loadImage(context, author.getAvatarUrl(), holder.image,
                        R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);

                break;
            default:
                Logger.d("Something error");
                break;
        }
    }

    /**
     * One holder type serves every row type. Each layout fills only the fields it uses and the
     * rest stay null, so each branch of bindChildView may touch only the fields its branch in
     * createChildView set.
     */
    class ViewHolder {
        View root;
        TextView text;
        ImageView image;
        TextView author;
        TextView timeCreated;
        TextView upTimes;
        TextView commentTimes;
        Button button;
        View titleBox;
        View dailyFlag;
        GridView usersGrid;
    }

    /**
     * Takes effect only for headline and paragraph views created after this call.
     */
    public void setLinkClickListener(TextLinkMovement.LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Redraws the avatar grid after its list changes, for example after setUsers; it does nothing
     * before the first users row has been bound.
     */
    public void refreshUsers() {
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    public void setShareListener(View.OnClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLongClickListener(CommentLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDiggClickListener(DiggClickListener diggClickListener) {
        this.diggClickListener = diggClickListener;
    }

    public void setUsersMoreListener(UsersMoreListener usersMoreListener) {
        this.usersMoreListener = usersMoreListener;
    }

    public void setReplyClickListener(ReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, DetailModel model);
    }

    public interface CommentLongClickListener {
        void onLongClick(View view, DetailModel model);
    }

    public interface CommentClickListener {
        void onCommentClick(CommentModel commentModel);
    }

    public interface DiggClickListener {
        void onDiggClick(View v, DetailModel model);
    }

    public interface UsersMoreListener {
        void onUsersMoreClick(ArrayList<CommonUserModel> users);
    }

    public interface ReplyClickListener {
        void onReplyClick(View v, DetailModel model);
    }

    public void setAuthorClickListener(AuthorClickListener authorClickListener) {
        this.authorClickListener = authorClickListener;
    }

    public void setSameAppClickListener(SameAppClickListener sameAppClickListener) {
        this.sameAppClickListener = sameAppClickListener;
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public interface AuthorClickListener {
        void onAuthorClick(CommonUserModel author);
    }

    public interface UserClickListener {
        void onUserClick(CommonUserModel user);
    }

    public interface SameAppClickListener {
        void onSameAppClick(ShortAppModel model);
    }

    /**
     * Swaps the list the avatar adapter reads without notifying the grid, so refreshUsers has to
     * follow. Before the first users bind there is no adapter and the call is dropped.
     */
    public void setUsers(ArrayList<CommonUserModel> users) {
        if (userAdapter != null) {
            userAdapter.setUsers(users);
        }
    }

    public void setShareIconListener(View.OnClickListener shareIconListener) {
        this.shareIconListener = shareIconListener;
    }

    public void setShareTitleListener(View.OnClickListener shareTitleListener) {
        this.shareTitleListener = shareTitleListener;
    }

    public void setRecommendListener(View.OnClickListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /**
     * Shared by every users row; null until bindChildView first handles TYPE_USERS.
     */
    private UserAvatarAdapter userAdapter;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childModels.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are positions and hasStableIds returns false, so the list does not rely on ids to track
     * rows across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns the row type's ordinal so the list recycles views only among rows of the same type.
     * The value stays below getChildTypeCount because that count is the number of enum values.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        DetailModel child = childModels.get(groupPosition).get(childPosition);
        return child.getType().ordinal();
    }

    @Override
    public int getChildTypeCount() {
        return DetailType.values().length;
    }

    /**
     * Builds a view only when none is recycled, then binds it on every call, so a reused view
     * shows the current child.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final DetailModel child = childModels.get(groupPosition).get(childPosition);

        if (convertView == null) {
            convertView = createChildView(child.getType());
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindChildView(child, holder, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childModels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTypes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Same scheme as the child types: the group type ordinal picks the recycling pool, bounded by
     * getGroupTypeCount.
     */
    @Override
    public int getGroupType(int groupPosition) {
        return groupTypes.get(groupPosition).ordinal();
    }

    @Override
    public int getGroupTypeCount() {
        return DetailGroupType.values().length;
    }

    /**
     * For the content group the tag is null, which bindGroupView tolerates because it does nothing
     * for that type.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DetailGroupType type = groupTypes.get(groupPosition);

        if (convertView == null) {
            convertView = createGroupView(type);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        bindGroupView(holder, type);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Feeds the avatar GridView with square RoundImageView cells of the column width computed in
     * bindChildView; the list reference is replaced by setUsers.
     */
    private class UserAvatarAdapter extends BaseAdapter {

        private ArrayList<CommonUserModel> users;
        private int columnWidth;

        public UserAvatarAdapter(ArrayList<CommonUserModel> users, int columnWidth) {
            this.users = users;
            this.columnWidth = columnWidth;
        }

        /**
         * Only stores the new list; the owner calls notifyDataSetChanged through refreshUsers.
         */
        public void setUsers(ArrayList<CommonUserModel> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a square round image cell on first use and binds it by position. The click
         * handler is set on every call because cells are recycled across positions.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {

                RoundImageView imageView = new RoundImageView(context);
                view = imageView;
                imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
            }

            // cell 13 acts as the "more users" button
            if (position == 13) {

                // This cell exists only when the list has at least 14 entries, since getCount
                // returns the list size; with seven columns it is the last cell of the second row.
                // Tapping it hands the whole list to usersMoreListener.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (usersMoreListener != null) {
                            usersMoreListener.onUsersMoreClick(users);
                        }
                    }
                });

                // The image is cleared and the selector set as background now, and the posted
                // runnable repeats the same two calls on a later turn of the main thread.
                final ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.forum_icon_more_selector);
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundResource(R.drawable.forum_icon_more_selector);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The user is looked up at click time from the current list, using the
                        // position captured when the cell was bound.
                        CommonUserModel model = users.get(position);
                        if (userClickListener != null) {
                            userClickListener.onUserClick(model);
                        }
                    }
                });

                // Each other cell shows that user's avatar, with the default portrait as
                // placeholder and error image.
                ImageLoader.loadImage(context, users.get(position).getAvatarUrl(), (ImageView) view,
                        R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
            }

            return view;
        }

    }
}
