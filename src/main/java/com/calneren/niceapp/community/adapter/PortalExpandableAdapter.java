/*
 * Renders a portal screen as an expandable list whose groups are the sections of a PortalModel and
 * whose child rows depend on each section's type. getGroupView draws the section header and its
 * "more" link, which opens that section's full list screen. getChildrenCount maps each section's
 * list to child rows. getChildView builds the matching row: one grid of up to six popular users,
 * album rows of two albums each, or one row per app. Row clicks log an analytics event and open a
 * detail, web, profile or album screen. setPortalModel and updateUpNum change the shared model,
 * and the change shows only after a redraw.
 */
package com.calneren.niceapp.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AlbumHistoryActivity;
import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.activity.DailyAppsActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.bus.event.AppUpEvent;
import com.calneren.niceapp.community.activity.UserRankingActivity;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.PortalModel;
import com.calneren.niceapp.model.PortalSectionModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate views and to start the screens opened by clicks.
     */
    private Activity activity;
    private PortalModel portalModel;
    /**
     * Screen width in pixels, used only to size album images.
     */
    private int screenWidth;

    public PortalExpandableAdapter(Activity activity, PortalModel portalModel, int screenWidth) {
        this.activity = activity;
        this.portalModel = portalModel;
        this.screenWidth = screenWidth;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PortalSectionModel sectionModel = portalModel.portalSectionModels.get(groupPosition);
        return sectionModel.list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is not reused; every call inflates a new row, so rows with different layouts
        // are never mixed up through recycling.
        PortalSectionModel sectionModel = portalModel.portalSectionModels.get(groupPosition);

        View convertedView;
        if (sectionModel.sectionType == PortalSectionModel.SectionType.PopUsers) {
            convertedView = buildPopUsersView(sectionModel);
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.Albums) {
            convertedView = buildAlbumsView(sectionModel, childPosition, isLastChild);
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.DailyApps || sectionModel.sectionType == PortalSectionModel.SectionType.HotApps) {
            convertedView = buildAppView(sectionModel, childPosition);
        } else {
            // Sections of any other type get a placeholder row.
            convertedView = View.inflate(activity, R.layout.community_empty_view, null);
        }

        return convertedView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PortalSectionModel sectionModel = portalModel.portalSectionModels.get(groupPosition);
        // Pop users always take a single row, which holds up to six users.
        if (sectionModel.sectionType == PortalSectionModel.SectionType.PopUsers) {
            return 1;
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.Albums) {
            // Two albums per row, rounded up: 5 albums give ceil(2.5) = 3 rows, and the last row
            // holds one album.
            return (int) Math.ceil(sectionModel.list.size() / 2f);
        } else {
            // Daily and hot apps, and any other type, get one row per list element.
            return sectionModel.list.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return portalModel.portalSectionModels.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return portalModel.portalSectionModels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // All headers share one layout, so convertView is reused and each branch below sets the
        // title, color and more-link state again.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.portal_section_view, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.text_section_title);
        View moreView = convertView.findViewById(R.id.text_section_more);

        PortalSectionModel sectionModel = portalModel.portalSectionModels.get(groupPosition);
        // Each branch logs which more link was tapped, then opens that section's full list screen.
        if (sectionModel.sectionType == PortalSectionModel.SectionType.DailyApps) {
            titleView.setBackgroundColor(activity.getResources().getColor(R.color.daily_app_title_bg));
            titleView.setText(R.string.daily_recommend);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(activity, "portal_more_click", "daily_apps");
                    Intent intent = new Intent(activity, DailyAppsActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.Albums) {
            titleView.setBackgroundColor(activity.getResources().getColor(R.color.general_blue_color));
            titleView.setText(R.string.app_albums);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(activity, "portal_more_click", "album_history");
                    Intent intent = new Intent(activity, AlbumHistoryActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.HotApps) {
            titleView.setBackgroundColor(activity.getResources().getColor(R.color.general_blue_color));
            titleView.setText(R.string.hot_apps);
            // Hot apps has no full list, so the link is hidden but keeps its space; an invisible
            // view receives no clicks, so any old listener stays inert.
            moreView.setVisibility(View.INVISIBLE);
        } else if (sectionModel.sectionType == PortalSectionModel.SectionType.PopUsers) {
            titleView.setBackgroundColor(activity.getResources().getColor(R.color.general_blue_color));
            titleView.setText(R.string.pop_users);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(activity, "portal_more_click", "pop_users");
                    Intent intent = new Intent(activity, UserRankingActivity.class);
                    activity.startActivity(intent);
                }
            });
        }

        // daily recommend 去掉灰色头
        if (sectionModel.sectionType == PortalSectionModel.SectionType.DailyApps) {
            convertView.findViewById(R.id.header_area).setVisibility(View.GONE);
        } else {
            // Reset to visible because a recycled header may have been a daily header before.
            convertView.findViewById(R.id.header_area).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle their own clicks through listeners on their views, so children are never
        // selectable.
        return false;
    }

    /**
     * Used for daily and hot app sections, one app per row; position indexes the section list
     * directly, and the cast assumes these sections hold AppModel items.
     */
    private View buildAppView(final PortalSectionModel sectionModel, final int position) {
        View view = View.inflate(activity, R.layout.portal_app_view, null);
        final AppModel model = (AppModel) sectionModel.list.get(position);

        ImageView iconView = (ImageView) view.findViewById(R.id.image_app_icon);
        TextView bravosView = (TextView) view.findViewById(R.id.txt_bravos);
        TextView recommendLevelView = (TextView) view.findViewById(R.id.txt_recommend_level);
        TextView nameView = (TextView) view.findViewById(R.id.txt_app_name);
        TextView tagView = (TextView) view.findViewById(R.id.txt_app_tag);
        TextView subtitleView = (TextView) view.findViewById(R.id.txt_app_subtitle);
        ImageView userIconView = (ImageView) view.findViewById(R.id.image_user_icon);
        TextView userNameView = (TextView) view.findViewById(R.id.txt_user_name);

        ImageLoader.loadImage(activity, model.getIconUrl(), iconView, R.drawable.loading_icon, R.drawable.loading_icon);
        bravosView.setText("" + model.getUpNum());
        nameView.setText(model.getTitle());
        subtitleView.setText(model.getSubTitle());
        userNameView.setText(model.getAuthorName());

        ImageLoader.loadImage(activity, model.getAuthorAvatarUrl(), userIconView, R.drawable.loading_icon, R.drawable.loading_icon);

        String recommendLevel = model.getRecommendLevel();
        // The recommendation level shows only in daily sections and only when it is non-empty.
        if (sectionModel.sectionType == PortalSectionModel.SectionType.DailyApps
                && !TextUtils.isEmpty(recommendLevel)) {
            recommendLevelView.setText(recommendLevel);
            recommendLevelView.setVisibility(View.VISIBLE);
        } else {
            recommendLevelView.setVisibility(View.GONE);
        }

        // Labels equal to the daily or community strings are hidden. For example, in a daily
        // section a type 1 or 2 item gets the daily label and shows none, while a type 4 item
        // shows the first-publish label.
        String articleTag = getArticleTag(model, sectionModel.sectionType);
        if (!TextUtils.isEmpty(articleTag)
                && !articleTag.equals(activity.getResources().getString(R.string.article_daily))
                && !articleTag.equals(activity.getResources().getString(R.string.article_community))) {
            tagView.setText(articleTag);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // The position is passed on for the one-based index in the analytics event.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAppClick(sectionModel.sectionType, model, position);
            }
        });

        return view;
    }

    /**
     * Maps the article type to a label, with one mapping for daily sections and another for all
     * other sections; unlisted types yield an empty string, which buildAppView hides.
     */
    private String getArticleTag(AppModel model, PortalSectionModel.SectionType sectionType) {
        String tag = "";
        if (sectionType == PortalSectionModel.SectionType.DailyApps) {
            if (model.getArticleType() == 2
                    || model.getArticleType() == 1) {
                tag = activity.getString(R.string.article_daily);
            } else if (model.getArticleType() == 4) {
                tag = activity.getString(R.string.article_first_pub);
            }
        } else {
            if (model.getArticleType() == 2) {
                tag = activity.getString(R.string.article_community);
            } else if (model.getArticleType() == 1) {
                tag = activity.getString(R.string.article_daily);
            } else if (model.getArticleType() == 3) {
                // Type 3 prefers the item's own promotion tag and falls back to the generic
                // promotion string.
                tag = TextUtils.isEmpty(model.getPromoteTag())?activity.getString(R.string.article_prom):model.getPromoteTag();
            } else if (model.getArticleType() == 4) {
                tag = activity.getString(R.string.article_test);
            }
        }
        return tag;
    }

    private void handleAppClick(PortalSectionModel.SectionType sectionType, AppModel model, int position) {
        if (model == null) return;

        DetailDispatcher detail = new DetailDispatcher(activity);
        // Daily items always open the app detail. Hot items pick the target by article type and,
        // for type 3, by action type. Other section types, and hot items of unlisted types, open
        // nothing.
        if (sectionType == PortalSectionModel.SectionType.DailyApps) {
            // position + 1 makes the logged index one-based, so the first row logs
            // "<title>_pos_1".
            MobclickAgent.onEvent(activity, "portal_daily_app_click", model.getTitle() + "_pos_" + (position+1));
            detail.openDetail(model.getId());
        } else if (sectionType == PortalSectionModel.SectionType.HotApps) {
            Map<String, String> map = new HashMap<>();
            map.put("position", "position_" + (position+1));
            map.put("app_name", model.getTitle());
            MobclickAgent.onEvent(activity, "portal_selected_app_click", map);
            if (model.getArticleType() == 1) {
                detail.openDetail(model.getId());
            } else if (model.getArticleType() == 2
                    || model.getArticleType() == 4) {
                // Types 2 and 4 open a topic detail rather than an app detail.
                detail.openTopicDetail(model.getId());
            } else if (model.getArticleType() == 3) {
                // Action type 1 opens the app detail and 2 opens the item's web URL in a
                // WebViewActivity; any other action type opens nothing.
                if (model.getActionType() == 1) {
                    detail.openDetail(model.getId());
                } else if (model.getActionType() == 2) {
                    // webview
                    Intent active = new Intent(activity, WebViewActivity.class);
                    active.putExtra("URL", model.getWebUrl());
                    activity.startActivity(active);
                }
            } else if (model.getArticleType() == 5) {
                detail.openDetail(model.getId());
            }
        }
    }

    /**
     * Fills six fixed slots in list order. Users past the sixth are ignored, and slots beyond the
     * list size keep their layout defaults with no click listener. A null or empty list returns
     * the layout unfilled.
     */
    private View buildPopUsersView(PortalSectionModel sectionModel) {
        View view = View.inflate(activity, R.layout.portal_pop_users_view, null);

        List<?> users = sectionModel.list;
        if (users == null || users.isEmpty()) return view;

        View box1 = view.findViewById(R.id.box_pop_user_1);
        ImageView icon1 = (ImageView) view.findViewById(R.id.image_user_1);
        TextView name1 = (TextView) view.findViewById(R.id.text_user_name_1);
        TextView bravos1 = (TextView) view.findViewById(R.id.text_user_bravos_1);
        View box2 = view.findViewById(R.id.box_pop_user_2);
        ImageView icon2 = (ImageView) view.findViewById(R.id.image_user_2);
        TextView name2 = (TextView) view.findViewById(R.id.text_user_name_2);
        TextView bravos2 = (TextView) view.findViewById(R.id.text_user_bravos_2);
        View box3 = view.findViewById(R.id.box_pop_user_3);
        ImageView icon3 = (ImageView) view.findViewById(R.id.image_user_3);
        TextView name3 = (TextView) view.findViewById(R.id.text_user_name_3);
        TextView bravos3 = (TextView) view.findViewById(R.id.text_user_bravos_3);
        View box4 = view.findViewById(R.id.box_pop_user_4);
        ImageView icon4 = (ImageView) view.findViewById(R.id.image_user_4);
        TextView name4 = (TextView) view.findViewById(R.id.text_user_name_4);
        TextView bravos4 = (TextView) view.findViewById(R.id.text_user_bravos_4);
        View box5 = view.findViewById(R.id.box_pop_user_5);
        ImageView icon5 = (ImageView) view.findViewById(R.id.image_user_5);
        TextView name5 = (TextView) view.findViewById(R.id.text_user_name_5);
        TextView bravos5 = (TextView) view.findViewById(R.id.text_user_bravos_5);
        View box6 = view.findViewById(R.id.box_pop_user_6);
        ImageView icon6 = (ImageView) view.findViewById(R.id.image_user_6);
        TextView name6 = (TextView) view.findViewById(R.id.text_user_name_6);
        TextView bravos6 = (TextView) view.findViewById(R.id.text_user_bravos_6);

        // Each block runs only if the list reaches that slot; with 4 users, slots 1 to 4 are
        // filled and slots 5 and 6 stay empty. Elements are cast to UserModel.
        if (users.size() >= 1) {
            UserModel user1 = (UserModel) users.get(0);
            name1.setText(user1.getName());
            bravos1.setText("" + user1.getBravos());
            ImageLoader.loadImage(activity, user1.getImage(), icon1, R.drawable.loading_icon, R.drawable.loading_icon);
            box1.setOnClickListener(new UserClickListener(user1));
        }

        if (users.size() >= 2) {
            UserModel user2 = (UserModel) users.get(1);
            name2.setText(user2.getName());
            bravos2.setText("" + user2.getBravos());
            ImageLoader.loadImage(activity, user2.getImage(), icon2, R.drawable.loading_icon, R.drawable.loading_icon);
            box2.setOnClickListener(new UserClickListener(user2));
        }

        if (users.size() >= 3) {
            UserModel user3 = (UserModel) users.get(2);
            name3.setText(user3.getName());
            bravos3.setText("" + user3.getBravos());
            ImageLoader.loadImage(activity, user3.getImage(), icon3, R.drawable.loading_icon, R.drawable.loading_icon);
            box3.setOnClickListener(new UserClickListener(user3));
        }

        if (users.size() >= 4) {
            UserModel user4 = (UserModel) users.get(3);
            name4.setText(user4.getName());
            bravos4.setText("" + user4.getBravos());
            ImageLoader.loadImage(activity, user4.getImage(), icon4, R.drawable.loading_icon, R.drawable.loading_icon);
            box4.setOnClickListener(new UserClickListener(user4));
        }

        if (users.size() >= 5) {
            UserModel user5 = (UserModel) users.get(4);
            name5.setText(user5.getName());
            bravos5.setText("" + user5.getBravos());
            ImageLoader.loadImage(activity, user5.getImage(), icon5, R.drawable.loading_icon, R.drawable.loading_icon);
            box5.setOnClickListener(new UserClickListener(user5));
        }

        if (users.size() >= 6) {
            UserModel user6 = (UserModel) users.get(5);
            name6.setText(user6.getName());
            bravos6.setText("" + user6.getBravos());
            ImageLoader.loadImage(activity, user6.getImage(), icon6, R.drawable.loading_icon, R.drawable.loading_icon);
            box6.setOnClickListener(new UserClickListener(user6));
        }

        return view;
    }

    /**
     * Row childPosition shows the albums at indexes 2 * childPosition and 2 * childPosition + 1.
     * With 5 albums, row 2 reads index 4 and finds no index 5, so the second slot gets no image,
     * title or listener.
     */
    private View buildAlbumsView(final PortalSectionModel sectionModel, int childPosition, boolean isLastChild) {
        View view = View.inflate(activity, R.layout.portal_albums_view, null);
        List<?> albums = sectionModel.list;
        final AlbumHolderModel albumHolderModel1 = (AlbumHolderModel) albums.get(childPosition * 2);
        AlbumHolderModel albumHolderModel2 = null;
        if (albums.size() > (childPosition * 2 + 1)) {
            albumHolderModel2 = (AlbumHolderModel) albums.get(childPosition * 2 + 1);
        }

        View box = view.findViewById(R.id.box_line_album);
        ImageView image1 = (ImageView) view.findViewById(R.id.image_album_1);
        ImageView image2 = (ImageView) view.findViewById(R.id.image_album_2);
        TextView title1 = (TextView) view.findViewById(R.id.text_album_title_1);
        TextView title2 = (TextView) view.findViewById(R.id.text_album_title_2);

        // Each image takes half of the width left after both side paddings and the gap, and its
        // height is that width divided by 1.58. For a 1080 px screen with 24 px padding and a 12
        // px gap, this gives (1080 - 48 - 12) / 2 = 510 px wide and 510 / 1.58 ≈ 322.8, truncated
        // to 322 px high.
        int singleImageWidth = (screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.clover_left_right_padding) * 2
                - activity.getResources().getDimensionPixelSize(R.dimen.clover_space)) / 2;
        float singleImageRate = 1.58f;
        float singleImageHeight = singleImageWidth / singleImageRate;

        // The casts assume both images sit directly inside LinearLayouts.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp1.width = singleImageWidth ;
        lp1.height = (int) singleImageHeight;
        image1.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp2.width = singleImageWidth ;
        lp2.height = (int) singleImageHeight;
        image2.setLayoutParams(lp2);

        // Only the section's last row gets bottom padding, which spaces it from the next group.
        if (isLastChild) {
            box.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.clover_left_right_padding));
        } else {
            box.setPadding(0, 0, 0, 0);
        }

        ImageLoader.loadImage(activity, albumHolderModel1.albumImageUrl, image1, R.drawable.loading_icon, R.drawable.loading_icon);
        title1.setText(albumHolderModel1.albumTitle);
        image1.setOnClickListener(new AlbumClickListener(albumHolderModel1));
        if (albumHolderModel2 != null) {
            ImageLoader.loadImage(activity, albumHolderModel2.albumImageUrl, image2, R.drawable.loading_icon, R.drawable.loading_icon);
            title2.setText(albumHolderModel2.albumTitle);
            image2.setOnClickListener(new AlbumClickListener(albumHolderModel2));
        }
        return view;
    }

    /**
     * Sets the up count in place on every hot-app item whose id matches the event, in the shared
     * model. Other sections are not scanned, and rows already on screen keep the old number until
     * they are rebuilt.
     */
    public void updateUpNum(AppUpEvent event) {
        for (int i = 0; i < portalModel.portalSectionModels.size(); i++) {
            PortalSectionModel sectionModel = portalModel.portalSectionModels.get(i);
            if (sectionModel.sectionType == PortalSectionModel.SectionType.HotApps) {
                List<?> list = sectionModel.list;
                for (int j = 0; j < list.size(); j++) {
                    // The cast assumes hot-app sections hold only AppModel items.
                    AppModel model = (AppModel) list.get(j);
                    if (model.getId() == event.appId) {
                        model.setUpNum(event.upNum);
                    }
                }
            }
        }
    }

    /**
     * Opens the tapped user's profile, passing a CommonUserModel built from the user under the
     * "UserModel" key after logging the nick.
     */
    class UserClickListener implements View.OnClickListener {
        UserModel user;
        public UserClickListener(UserModel user) {
            this.user = user;
        }
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(activity, "portal_user_click", user.getNick());
            Intent intent = new Intent(activity, UserInfoMainActivity.class);
            CommonUserModel model = new CommonUserModel(user);
            intent.putExtra("UserModel", model);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the album screen with the album under the "album_holder_model" key, so
     * AlbumHolderModel must be a type an Intent extra accepts.
     */
    class AlbumClickListener implements View.OnClickListener {

        AlbumHolderModel album;

        public AlbumClickListener(AlbumHolderModel album) {
            this.album = album;
        }

        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(activity, "portal_album_click", album.albumTitle);
            Intent intent = new Intent(activity, AppAlbumActivity.class);
            intent.putExtra("album_holder_model", album);
            activity.startActivity(intent);
        }
    }



    /**
     * Replaces the model that every method reads; nothing is redrawn here, so the host must
     * refresh the list to show the new model.
     */
    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }
}
