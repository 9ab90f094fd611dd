/*
 * Turns a PortalModel's list of sections into an expandable list, with one group header per
 * section and child rows whose layout depends on the section type. Daily and hot apps get one row
 * per app, albums are paired two to a row, and popular users share a single row of up to six
 * boxes. Header "more" links, app rows, album images and user boxes each log an analytics event
 * and then open another screen. The adapter keeps the model by reference: setPortalModel swaps it
 * and updateBravoNumber edits it in place, but neither calls notifyDataSetChanged.
 */
package com.calneren.niceapp.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.calneren.niceapp.bus.event.UpdateBravoTimesEvent;
import com.calneren.niceapp.community.activity.UserRankingActivity;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.PortalModel;
import com.calneren.niceapp.model.PortalSectionModel;
import com.calneren.niceapp.model.PortalSectionModel.SectionType;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.DetailRequestCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalAdapter extends BaseExpandableListAdapter {

  /**
   * Used to inflate layouts, read resources, log analytics events and start every target activity.
   */
  private Activity mActivity;
  private PortalModel mPortalModel;
  /**
   * Screen width in pixels; only the album row sizing reads it.
   */
  private int mScreenWidth;
  /**
   * Shows the loading icon while loading, for an empty URI and on failure, caches in memory and on
   * disk, and scales images exactly to the target view.
   */
  private final DisplayImageOptions mOptions;
  /**
   * The library's shared singleton, which must already be configured before the first displayImage
   * call here.
   */
  private final ImageLoader mImageLoader;

  public PortalAdapter(Activity activity, PortalModel portalModel, int screenWidth) {
    mActivity = activity;
    mPortalModel = portalModel;
    mScreenWidth = screenWidth;
    mOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.loading_icon)
        .showImageOnFail(R.drawable.loading_icon)
        .showImageOnLoading(R.drawable.loading_icon)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    mImageLoader = ImageLoader.getInstance();
  }

  /**
   * Only replaces the reference, so the list shows the new sections once the caller notifies the
   * adapter.
   */
  public void setPortalModel(PortalModel portalModel) {
    mPortalModel = portalModel;
  }

  @Override
  public int getGroupCount() {
    return mPortalModel.portalSectionModels.size();
  }

  /**
   * Worked example: 5 albums give ceil(5 / 2f) = ceil(2.5) = 3 rows. A pop-user section reports 1
   * row even with an empty list. Every other type reads list.size(), so its list must not be null.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    PortalSectionModel portalSectionModel = mPortalModel.portalSectionModels.get(groupPosition);
    // Pop users share a single row; albums are laid out two per row.
    return (portalSectionModel.sectionType == SectionType.PopUsers) ? 1 :
        ((portalSectionModel.sectionType == SectionType.Albums) ?
            (int) Math.ceil(portalSectionModel.list.size() / 2f) : portalSectionModel.list.size());
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mPortalModel.portalSectionModels.get(groupPosition);
  }

  /**
   * Indexes the section's raw item list directly with childPosition, with no regard to how many
   * items a row actually shows.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return mPortalModel.portalSectionModels.get(groupPosition).list.get(childPosition);
  }

  /**
   * Ids are plain positions, so they change when sections are added or removed; hasStableIds below
   * returns false to match.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    // Header views are recycled, so each branch below sets the background, title and "more"
    // visibility again instead of relying on the inflated defaults.
    if (convertView == null) {
      convertView = View.inflate(mActivity, R.layout.portal_section_view, null);
    }
    TextView textView = (TextView) convertView.findViewById(R.id.text_section_title);
    View moreView = convertView.findViewById(R.id.text_section_more);
    PortalSectionModel portalSectionModel = mPortalModel.portalSectionModels.get(groupPosition);
    if (portalSectionModel.sectionType == SectionType.DailyApps) {
      textView.setBackgroundColor(mActivity.getResources().getColor(R.color.daily_app_title_bg));
      textView.setText(R.string.daily_recommend);
      moreView.setVisibility(View.VISIBLE);
      moreView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          MobclickAgent.onEvent(mActivity, "portal_more_click", "daily_apps");
          mActivity.startActivity(new Intent(mActivity, DailyAppsActivity.class));
        }
      });
    } else if (portalSectionModel.sectionType == SectionType.Albums) {
      textView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_blue_color));
      textView.setText(R.string.app_albums);
      moreView.setVisibility(View.VISIBLE);
      moreView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          MobclickAgent.onEvent(mActivity, "portal_more_click", "album_history");
          Intent intent = new Intent(mActivity, AlbumHistoryActivity.class);
          mActivity.startActivity(intent);
        }
      });
    } else if (portalSectionModel.sectionType == SectionType.HotApps) {
      textView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_blue_color));
      textView.setText(R.string.hot_apps);
      // INVISIBLE rather than GONE keeps the link's space in the header. A listener left over from
      // a recycled view stays attached, but an invisible view receives no clicks.
      moreView.setVisibility(View.INVISIBLE);
    } else if (portalSectionModel.sectionType == SectionType.PopUsers) {
      textView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_blue_color));
      textView.setText(R.string.pop_users);
      moreView.setVisibility(View.VISIBLE);
      moreView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          MobclickAgent.onEvent(mActivity, "portal_more_click", "pop_users");
          Intent intent = new Intent(mActivity, UserRankingActivity.class);
          mActivity.startActivity(intent);
        }
      });
    }

    // The daily section's header area is hidden entirely, even though its title and link were set
    // above. Both branches are needed because a recycled header may have been hidden before.
    if (portalSectionModel.sectionType == SectionType.DailyApps) {
      convertView.findViewById(R.id.header_area).setVisibility(View.GONE);
    } else {
      convertView.findViewById(R.id.header_area).setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    // convertView is ignored here, so each child row is inflated fresh every time it is shown.
    final PortalSectionModel portalSectionModel = mPortalModel.portalSectionModels.get(
        groupPosition);
    if (portalSectionModel.sectionType == SectionType.PopUsers) {
      return initPopUserView(portalSectionModel);
    } else if (portalSectionModel.sectionType == SectionType.Albums) {
      return initAlbumsView(portalSectionModel, childPosition, isLastChild);
    } else if (portalSectionModel.sectionType == SectionType.DailyApps
        || portalSectionModel.sectionType == SectionType.HotApps) {
      return initAppView(portalSectionModel, childPosition);
    } else {
      return View.inflate(mActivity, R.layout.community_empty_view, null);
    }

  }

  /**
   * The layout has six fixed user boxes. Users past the sixth are not shown. Boxes with no user
   * keep the layout's default content and get no click listener. A null or empty list returns the
   * bare layout.
   */
  private View initPopUserView(PortalSectionModel portalSectionModel) {
    View view = View.inflate(mActivity, R.layout.portal_pop_users_view, null);
    List<UserModel> userModels = (List<UserModel>) portalSectionModel.list;
    if (userModels != null && !userModels.isEmpty()) {
      View userBox1 = view.findViewById(R.id.box_pop_user_1);
      ImageView imageView1 = (ImageView) view.findViewById(R.id.image_user_1);
      TextView userNameText1 = (TextView) view.findViewById(R.id.text_user_name_1);
      TextView userBravosText1 = (TextView) view.findViewById(R.id.text_user_bravos_1);

      View userBox2 = view.findViewById(R.id.box_pop_user_2);
      ImageView imageView2 = (ImageView) view.findViewById(R.id.image_user_2);
      TextView userNameText2 = (TextView) view.findViewById(R.id.text_user_name_2);
      TextView userBravosText2 = (TextView) view.findViewById(R.id.text_user_bravos_2);

      View userBox3 = view.findViewById(R.id.box_pop_user_3);
      ImageView imageView3 = (ImageView) view.findViewById(R.id.image_user_3);
      TextView userNameText3 = (TextView) view.findViewById(R.id.text_user_name_3);
      TextView userBravosText3 = (TextView) view.findViewById(R.id.text_user_bravos_3);

      View userBox4 = view.findViewById(R.id.box_pop_user_4);
      ImageView imageView4 = (ImageView) view.findViewById(R.id.image_user_4);
      TextView userNameText4 = (TextView) view.findViewById(R.id.text_user_name_4);
      TextView userBravosText4 = (TextView) view.findViewById(R.id.text_user_bravos_4);

      View userBox5 = view.findViewById(R.id.box_pop_user_5);
      ImageView imageView5 = (ImageView) view.findViewById(R.id.image_user_5);
      TextView userNameText5 = (TextView) view.findViewById(R.id.text_user_name_5);
      TextView userBravosText5 = (TextView) view.findViewById(R.id.text_user_bravos_5);

      View userBox6 = view.findViewById(R.id.box_pop_user_6);
      ImageView imageView6 = (ImageView) view.findViewById(R.id.image_user_6);
      TextView userNameText6 = (TextView) view.findViewById(R.id.text_user_name_6);
      TextView userBravosText6 = (TextView) view.findViewById(R.id.text_user_bravos_6);

      if (userModels.size() >= 1) {
        UserModel userModel = userModels.get(0);
        userNameText1.setText(userModel.getName());
        // The count is turned into a String, because setText(int) would treat the number as a
        // string resource id.
        userBravosText1.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView1, mOptions);
        userBox1.setOnClickListener(new UserBoxOnClickListener(userModel));
      }

      if (userModels.size() >= 2) {
        UserModel userModel = userModels.get(1);
        userNameText2.setText(userModel.getName());
        userBravosText2.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView2, mOptions);
        userBox2.setOnClickListener(new UserBoxOnClickListener(userModel));
      }

      if (userModels.size() >= 3) {
        UserModel userModel = userModels.get(2);
        userNameText3.setText(userModel.getName());
        userBravosText3.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView3, mOptions);
        userBox3.setOnClickListener(new UserBoxOnClickListener(userModel));
      }

      if (userModels.size() >= 4) {
        UserModel userModel = userModels.get(3);
        userNameText4.setText(userModel.getName());
        userBravosText4.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView4, mOptions);
        userBox4.setOnClickListener(new UserBoxOnClickListener(userModel));
      }

      if (userModels.size() >= 5) {
        UserModel userModel = userModels.get(4);
        userNameText5.setText(userModel.getName());
        userBravosText5.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView5, mOptions);
        userBox5.setOnClickListener(new UserBoxOnClickListener(userModel));
      }

      if (userModels.size() >= 6) {
        UserModel userModel = userModels.get(5);
        userNameText6.setText(userModel.getName());
        userBravosText6.setText(userModel.getBravos() + "");
        mImageLoader.displayImage(userModel.getImage(), imageView6, mOptions);
        userBox6.setOnClickListener(new UserBoxOnClickListener(userModel));
      }
    }
    return view;
  }

  /**
   * Row childPosition shows items 2*childPosition and 2*childPosition+1. Example with 5 albums and
   * row 2: the left item is index 4, and since 5 > 5 is false the right item stays null. That
   * leaves the right image empty, with no title and no listener.
   */
  private View initAlbumsView(PortalSectionModel portalSectionModel, int childPosition,
      boolean isLastChild) {
    View view = View.inflate(mActivity, R.layout.portal_albums_view, null);
    List<AlbumHolderModel> albumHolderModels = (List<AlbumHolderModel>) portalSectionModel.list;
    AlbumHolderModel albumHolderModelLeft = albumHolderModels.get(childPosition * 2);
    AlbumHolderModel albumHolderModelRight = null;
    if (albumHolderModels.size() > (childPosition * 2 + 1)) {
      albumHolderModelRight = albumHolderModels.get(childPosition * 2 + 1);
    }
    View albumBox = view.findViewById(R.id.box_line_album);
    ImageView albumImageLeft = (ImageView) view.findViewById(R.id.image_album_1);
    ImageView albumImageRight = (ImageView) view.findViewById(R.id.image_album_2);
    TextView albumTextLeft = (TextView) view.findViewById(R.id.text_album_title_1);
    TextView albumTextRight = (TextView) view.findViewById(R.id.text_album_title_2);

    // Two images share the width left after both side paddings and the gap between them. Example:
    // screen 1080, padding 30, space 20 gives (1080 - 60 - 20) / 2 = 500 px wide, and 500 / 1.58 =
    // 316.45, cut to 316 px tall.
    int imageWidth = (mScreenWidth - mActivity.getResources().getDimensionPixelSize(
        R.dimen.clover_left_right_padding) * 2 - mActivity.getResources().getDimensionPixelSize(
        R.dimen.clover_space)) / 2;
    float imageHeight = imageWidth / 1.58f;

    // Assumes the album image views sit inside a LinearLayout; any other parent would make this
    // cast throw.
    LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) albumImageLeft
        .getLayoutParams();
    layoutParamsLeft.width = imageWidth;
    layoutParamsLeft.height = (int) imageHeight;
    albumImageLeft.setLayoutParams(layoutParamsLeft);

    LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) albumImageRight
        .getLayoutParams();
    layoutParamsRight.width = imageWidth;
    layoutParamsRight.height = (int) imageHeight;
    albumImageRight.setLayoutParams(layoutParamsRight);

    // Only the section's last row gets bottom padding, which separates albums from the next
    // header; other rows have zero padding so pairs sit flush.
    if (isLastChild) {
      albumBox.setPadding(0, 0, 0, mActivity.getResources().getDimensionPixelSize(
          R.dimen.clover_left_right_padding));
    } else {
      albumBox.setPadding(0, 0, 0, 0);
    }

    mImageLoader.displayImage(albumHolderModelLeft.albumImageUrl, albumImageLeft, mOptions);
    albumTextLeft.setText(albumHolderModelLeft.albumTitle);
    albumImageLeft.setOnClickListener(new AlbumOnClickListener(albumHolderModelLeft));
    if (albumHolderModelRight != null) {
      mImageLoader.displayImage(albumHolderModelRight.albumImageUrl, albumImageRight, mOptions);
      albumTextRight.setText(albumHolderModelRight.albumTitle);
      albumImageRight.setOnClickListener(new AlbumOnClickListener(albumHolderModelRight));
    }
    return view;
  }

  /**
   * Each album image gets its own listener holding that album's model, so the click opens the
   * matching album.
   */
  class AlbumOnClickListener implements OnClickListener {

    AlbumHolderModel albumHolderModel;

    AlbumOnClickListener(AlbumHolderModel albumHolderModel) {
      this.albumHolderModel = albumHolderModel;
    }

    @Override
    public void onClick(View v) {
      MobclickAgent.onEvent(mActivity, "portal_album_click", albumHolderModel.albumTitle);
      Intent intent = new Intent(mActivity, AppAlbumActivity.class);
      // The whole model travels under the "album_holder_model" key, so AlbumHolderModel has to be
      // storable as an intent extra.
      intent.putExtra("album_holder_model", albumHolderModel);
      mActivity.startActivity(intent);
    }
  }

  /**
   * Serves both DailyApps and HotApps sections, one app per row. childPosition indexes the app
   * list directly.
   */
  private View initAppView(final PortalSectionModel portalSectionModel, final int childPosition) {
    View view = View.inflate(mActivity, R.layout.portal_app_view, null);
    final List<AppModel> appModels = (List<AppModel>) portalSectionModel.list;
    final AppModel appModel = appModels.get(childPosition);
    ImageView iconImageView = (ImageView) view.findViewById(R.id.image_app_icon);
    TextView bravoText = (TextView) view.findViewById(R.id.txt_bravos);
    TextView recommendLevelText = (TextView) view.findViewById(R.id.txt_recommend_level);
    TextView appNameText = (TextView) view.findViewById(R.id.txt_app_name);
    TextView appTagText = (TextView) view.findViewById(R.id.txt_app_tag);
    TextView appDescText = (TextView) view.findViewById(R.id.txt_app_subtitle);
    ImageView userIconImage = (ImageView) view.findViewById(R.id.image_user_icon);
    TextView userNameText = (TextView) view.findViewById(R.id.txt_user_name);

    mImageLoader.displayImage(appModel.getIconUrl(), iconImageView, mOptions);
    bravoText.setText(appModel.getUpNum() + "");
    appNameText.setText(appModel.getTitle());
    appDescText.setText(appModel.getSubTitle());
    userNameText.setText(appModel.getAuthorName());
    mImageLoader.displayImage(appModel.getAuthorAvatarUrl(), userIconImage, mOptions);
    String recommendLevel = appModel.getRecommendLevel();
    // The recommend level appears only in the daily section and only when it is non-empty; in
    // every other case it is hidden, since the layout may show it by default.
    if (portalSectionModel.sectionType == SectionType.DailyApps
        && !TextUtils.isEmpty(recommendLevel)) {
      recommendLevelText.setText(recommendLevel);
      recommendLevelText.setVisibility(View.VISIBLE);
    } else {
      recommendLevelText.setVisibility(View.GONE);
    }

    // Tags equal to the daily or community labels are always hidden, so in practice only
    // first-publish, promotion, promote-tag and test labels appear. The check compares text, so a
    // promote tag that happens to equal either label is hidden too.
    String tagName = getTagStr(appModel, portalSectionModel.sectionType);
    if (!TextUtils.isEmpty(tagName) && !tagName.equals(
        mActivity.getResources().getString(R.string.article_daily)) && !tagName.equals(
        mActivity.getResources().getString(R.string.article_community))) {
      appTagText.setText(tagName);
      appTagText.setVisibility(View.VISIBLE);
    } else {
      appTagText.setVisibility(View.GONE);
    }

    // The listener captures the final section, app and position, so a later click routes with the
    // values this row was built from.
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoDetailActivity(portalSectionModel.sectionType, appModel, childPosition);
      }
    });
    return view;
  }

  /**
   * Maps articleType to a label, and the mapping differs by section. Daily: 1 or 2 give the daily
   * label, 4 gives first-publish. Others: 1 daily, 2 community, 3 the app's promote tag (or the
   * generic promotion label when that is empty), and 4 test. Any other value returns "", which
   * initAppView hides.
   */
  private String getTagStr(AppModel appModel, SectionType sectionType) {
    String tag = "";
    if (sectionType == SectionType.DailyApps) {
      if (appModel.getArticleType() == 1 || appModel.getArticleType() == 2) {
        tag = mActivity.getString(R.string.article_daily);
      } else if (appModel.getArticleType() == 4) {
        tag = mActivity.getString(R.string.article_first_pub);
      }
    } else {
      if (appModel.getArticleType() == 1) {
        tag = mActivity.getString(R.string.article_daily);
      } else if (appModel.getArticleType() == 2) {
        tag = mActivity.getString(R.string.article_community);
      } else if (appModel.getArticleType() == 3) {
        if (TextUtils.isEmpty(appModel.getPromoteTag())) {
          tag = mActivity.getString(R.string.article_prom);
        } else {
          tag = appModel.getPromoteTag();
        }
      } else if (appModel.getArticleType() == 4) {
        tag = mActivity.getString(R.string.article_test);
      }
    }
    return tag;
  }

  /**
   * Rows handle clicks through their own listeners, so the list's child-click callback is never
   * needed.
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  /**
   * One listener per user box, holding the UserModel it was built with.
   */
  class UserBoxOnClickListener implements OnClickListener {

    UserModel userModel;

    UserBoxOnClickListener(UserModel userModel) {
      this.userModel = userModel;
    }

    @Override
    public void onClick(View v) {
      MobclickAgent.onEvent(mActivity, "portal_user_click", userModel.getNick());
      Intent intent = new Intent(mActivity, UserInfoMainActivity.class);
      // The target screen receives a CommonUserModel built from the UserModel, under the
      // "UserModel" key, not the UserModel itself.
      CommonUserModel commonUserModel = new CommonUserModel(userModel);
      intent.putExtra("UserModel", commonUserModel);
      mActivity.startActivity(intent);
    }
  }

  /**
   * position is zero-based; analytics logs it as one-based. Example: the third hot app logs
   * "position_3". A null app does nothing, and section types other than these two open nothing.
   */
  private void gotoDetailActivity(SectionType sectionType, AppModel appModel, int position) {
    if (appModel != null) {
      DetailRequestCacheUtil util = new DetailRequestCacheUtil(mActivity);
      if (sectionType == SectionType.DailyApps) {
        MobclickAgent.onEvent(mActivity, "portal_daily_app_click",
            appModel.getTitle() + "_pos_" + (position + 1));
        // Daily items always open the daily detail, whatever their articleType.
        util.gotoNiceDailyDetail(appModel.getId());
      } else if (sectionType == SectionType.HotApps) {
        Map<String, String> map = new HashMap<>();
        map.put("position", "position_" + (position + 1));
        map.put("app_name", appModel.getTitle());
        MobclickAgent.onEvent(mActivity, "portal_selected_app_click", map);
        // Hot apps route by articleType. Types 1 and 5 open the daily detail, and types 2 and 4
        // open the community detail. Type 3 depends on actionType: 1 opens the daily detail, 2
        // opens the web URL in WebViewActivity, and any other value does nothing. Other types also
        // do nothing.
        if (appModel.getArticleType() == 1) {
          util.gotoNiceDailyDetail(appModel.getId());
        } else if (appModel.getArticleType() == 2 || appModel.getArticleType() == 4) {
          util.gotoCommunityDetail(appModel.getId());
        } else if (appModel.getArticleType() == 3) {
          if (appModel.getActionType() == 1) {
            util.gotoNiceDailyDetail(appModel.getId());
          } else if (appModel.getActionType() == 2) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("URL", appModel.getWebUrl());
            mActivity.startActivity(intent);
          }
        } else if (appModel.getArticleType() == 5) {
          util.gotoNiceDailyDetail(appModel.getId());
        }
      }
    }
  }

  /**
   * Only HotApps sections are scanned, so a matching app shown in the daily section keeps its old
   * count. Every entry with the event's id is updated, not just the first. The list is not
   * notified, so on-screen counts change only after the rows are rebuilt.
   */
  public void updateBravoNumber(UpdateBravoTimesEvent updateBravoTimesEvent) {
    for (int i = 0; i < mPortalModel.portalSectionModels.size(); i++) {
      PortalSectionModel portalSectionModel = mPortalModel.portalSectionModels.get(i);
      if (portalSectionModel.sectionType == SectionType.HotApps) {
        List<AppModel> appModels = (List<AppModel>) portalSectionModel.list;
        for (int j = 0; j < appModels.size(); j++) {
          AppModel appModel = appModels.get(j);
          if (appModel.getId() == updateBravoTimesEvent.articleId) {
            appModel.setUpNum(updateBravoTimesEvent.upNumber);
          }
        }
      }
    }
  }
}
