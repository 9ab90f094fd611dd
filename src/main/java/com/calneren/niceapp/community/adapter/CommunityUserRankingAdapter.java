/*
 * Feeds an expandable list where each group is a ranking category and its children are the ranked
 * users in it, all drawn from one list held by reference. Group rows show only the category name,
 * while child rows show the user's rank, name, verified badge, career, flower count and avatar,
 * with the last row of each group styled as the bottom of a card. Tapping a user records the click
 * twice, once as an Umeng event and once through the app's own statistics log, then opens the user
 * info screen with a CommonUserModel built from the ranking data.
 */
package com.calneren.niceapp.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.RankingUserCategoryModel;
import com.calneren.niceapp.community.model.RankingUserModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.StatisticsService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.SecrUtils;
import com.calneren.niceapp.util.ZMStatisticsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommunityUserRankingAdapter extends BaseExpandableListAdapter {

    protected LayoutInflater inflater;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mOptions;

    private ArrayList<RankingUserCategoryModel> mRankingUserCategoryModels;

    protected Handler mHandler;

    private Activity mActivity;

    public CommunityUserRankingAdapter(Activity activity, ArrayList<RankingUserCategoryModel> rankingUserCategoryModels) {
        mActivity = activity;
        this.mRankingUserCategoryModels = rankingUserCategoryModels;
        inflater = activity.getLayoutInflater();
        // Avatars use the loading icon as the placeholder for empty URLs, failures and in-progress
        // loads; resetViewBeforeLoading resets a recycled ImageView first so a reused row does not
        // keep showing the previous user's avatar while the new one loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_icon)
                .showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();
        mHandler = new Handler();
    }

    /**
     * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller has to do
     * that for the list to redraw with the new categories.
     */
    public void setRankingUserCategoryModels(ArrayList<RankingUserCategoryModel> rankingUserCategoryModels) {
        this.mRankingUserCategoryModels = rankingUserCategoryModels;
    }

    @Override
    public int getGroupCount() {
        return mRankingUserCategoryModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every category's rankingUserModels to be non-null; an empty list gives a group
        // with no children.
        return mRankingUserCategoryModels.get(groupPosition).rankingUserModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRankingUserCategoryModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mRankingUserCategoryModels.get(groupPosition).rankingUserModels.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the ranked user's id as the child id; since hasStableIds returns false, the list
        // does not rely on these ids staying the same across data changes.
        return mRankingUserCategoryModels.get(groupPosition).rankingUserModels.get(childPosition).userId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final RankingUserCategoryModel model = mRankingUserCategoryModels.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_community_ranking_group_item, parent, false);
        }
        TextView rankingNameTxt = (TextView) convertView.findViewById(R.id.txt_ranking_name);
        ImageView rankingIconImg = (ImageView) convertView.findViewById(R.id.img_ranking_icon);
        rankingNameTxt.setText(model.rankingName);
        // No image is loaded for the category icon, so it is cleared on each bind to drop any
        // bitmap the view already had.
        rankingIconImg.setImageBitmap(null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final RankingUserCategoryModel rankingUserCategoryModel = mRankingUserCategoryModels.get(groupPosition);
        final RankingUserModel model = rankingUserCategoryModel.rankingUserModels.get(childPosition);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_community_ranking_user_item, parent, false);
            holder = parseViews(convertView);
            // The holder is stored in the view's tag so that recycled rows skip the findViewById
            // calls in parseViews.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.userNameTxt.setText(model.name);
        // Identity 1 gets the big-V drawable at the right of the name; every other value clears
        // the drawables, which is needed because a recycled row may still carry the badge from its
        // previous user.
        if (model.identity == 1) {
            holder.userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.icon_big_v), null);
        } else {
            holder.userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        holder.userCareerTxt.setText(model.career);
        // Rank comes from the row index, not from the model, so the first child shows 1 and the
        // children must already be in ranking order; flowers get a plus sign, e.g. 12 becomes +12.
        holder.rankingPosTxt.setText("" + (childPosition + 1));
        holder.userFlowers.setText("+" + model.flowers);
        mImageLoader.displayImage(model.iconUrl , holder.userIconImage , mOptions);
        // change bg and divider by position
        if (rankingUserCategoryModel.rankingUserModels.size() == 1 && childPosition == 0) {
            // The last child gets the bottom-of-card background and no divider; this single-user
            // branch is a special case of the next one, since with one user position 0 plus 1
            // equals the size 1. With three users, positions 0 and 1 get the body background and a
            // visible divider and position 2 gets the bottom style.
            holder.convertView.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
            holder.dividerImage.setVisibility(View.GONE);
        } else if ((childPosition + 1) == rankingUserCategoryModel.rankingUserModels.size()) {
            holder.convertView.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
            holder.dividerImage.setVisibility(View.GONE);
        } else {
            holder.convertView.setBackgroundResource(R.drawable.board_body_selector);
            holder.dividerImage.setVisibility(View.VISIBLE);
        }

        // A fresh listener is attached on every bind so the captured category and model belong to
        // the row currently shown, not to whatever the recycled view displayed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计点击事件
                MobclickAgent.onEvent(mActivity, "RankingTypeUsersClicks" , rankingUserCategoryModel.rankingName);
                trackRankUserClickEvent(rankingUserCategoryModel, model);
                // convert
                Intent intent = new Intent(mActivity , UserInfoMainActivity.class);
                CommonUserModel commonUserModel = new CommonUserModel();
                commonUserModel.setUserId(model.userId);
                commonUserModel.setUserName(model.name);
                commonUserModel.setUserIntro(model.career);
                commonUserModel.setAvatarUrl(model.iconUrl);
                commonUserModel.setBgColor(model.bgColor);
                commonUserModel.setGender(model.gender);
                commonUserModel.setUserIdentity(model.identity);
                intent.putExtra("UserModel" , commonUserModel);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    private void trackRankUserClickEvent(RankingUserCategoryModel rankingUserCategoryModel, RankingUserModel rankUserModel) {
        UserModel user = UserService.getUser();
        // When nobody is logged in, the viewer id is logged as 0 and the null user is passed on to
        // makeToken.
        int uid = user == null ? 0 : user.getUid();
        // Builds a JSON record of the category name, the clicked user's id and the viewer's id,
        // wraps it with makeZMLog and hands the resulting string to StatisticsService together
        // with the token.
        JSONObject jo = ZMStatisticsUtils.makeUserRankingClickJson(rankingUserCategoryModel.rankingName, rankUserModel.userId, uid);
        String jsonContent = ZMStatisticsUtils.makeZMLog(jo);
        StatisticsService.logInfo(jsonContent, SecrUtils.makeToken(user));
    }

    private ViewHolder parseViews(View convertView) {
        ViewHolder holder = new ViewHolder();
        // This is the inner box view found by id, not the inflated root, so the background changes
        // in getChildView apply to that box only.
        holder.convertView = convertView.findViewById(R.id.box_ranking_app);
        holder.userIconImage = (ImageView) convertView.findViewById(R.id.img_head_portrait);
        holder.rankingPosTxt = (TextView) convertView.findViewById(R.id.txt_ranking_position);
        holder.userNameTxt = (TextView) convertView.findViewById(R.id.txt_user_name);
        holder.userCareerTxt = (TextView) convertView.findViewById(R.id.txt_user_career);
        holder.userFlowers = (TextView) convertView.findViewById(R.id.txt_more_flowers);
        holder.dividerImage = (ImageView) convertView.findViewById(R.id.img_divider);
        return holder;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        View convertView;
        TextView rankingPosTxt;
        TextView userNameTxt;
        TextView userCareerTxt;
        TextView userFlowers;
        ImageView userIconImage;
        ImageView dividerImage;
    }


}
