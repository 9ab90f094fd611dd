/*
 * Feeds an expandable list of user rankings: each group is a ranking category, and its children
 * are that category's users in rank order. getChildView reuses recycled rows through a
 * RankingUserViewHolder, numbers each user by position, and styles the last row of a group
 * differently. Tapping a user records an analytics event, uploads a stat record through
 * reportRankingClick, and opens UserInfoMainActivity for that user. Category data is read directly
 * from the categories list, which setCategories replaces.
 */
package com.calneren.niceapp.community.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.StatEventBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RankingUserAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ArrayList<RankingUserCategoryModel> categories;
    protected LayoutInflater inflater;
    protected Handler handler;
    /**
     * The activity is kept so clicks can start activities and so rows can be inflated with the
     * parent's layout params.
     */
    public RankingUserAdapter(Activity activity,ArrayList<RankingUserCategoryModel> categories){
        this.activity = activity;
        this.categories = categories;
        this.inflater = activity.getLayoutInflater();
        handler = new Handler();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setCategories(ArrayList<RankingUserCategoryModel> categories) {
        this.categories = categories;
    }

    /**
     * Looks up the row's views once; the caller stores the returned holder as the row tag.
     */
    private RankingUserViewHolder createViewHolder(View convertView){
        RankingUserViewHolder holder = new RankingUserViewHolder();
        holder.box = convertView.findViewById(R.id.box_ranking_app);
        holder.avatar = (ImageView) convertView.findViewById(R.id.img_head_portrait);
        holder.rankingPosition = (TextView) convertView.findViewById(R.id.txt_ranking_position);
        holder.userName = (TextView) convertView.findViewById(R.id.txt_user_name);
        holder.career = (TextView) convertView.findViewById(R.id.txt_user_career);
        holder.flowers = (TextView) convertView.findViewById(R.id.txt_more_flowers);
        holder.divider = (ImageView) convertView.findViewById(R.id.img_divider);
        return holder;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        RankingUserCategoryModel category = categories.get(groupPosition);
        return category.rankingUserModels.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return categories.get(groupPosition).rankingUserModels.get(childPosition).userId;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final RankingUserCategoryModel category = categories.get(groupPosition);
        final RankingUserModel rankingUser = category.rankingUserModels.get(childPosition);
        RankingUserViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot set to false keeps the layout's
            // params without adding the row to the parent yet.
            convertView = this.inflater.inflate(R.layout.adapter_community_ranking_user_item, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (RankingUserViewHolder) convertView.getTag();
        }
        holder.userName.setText(rankingUser.name);
        // Identity 1 adds the badge to the right of the name. Any other value clears it, so a
        // recycled row drops a badge left from a previous user.
        if (rankingUser.identity == 1){
            holder.userName.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.icon_big_v),null);
        }else {
            holder.userName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        holder.career.setText(rankingUser.career);
        // The rank shown is the 1-based child position, so the order of rankingUserModels decides
        // the rank; for example, the third child shows "3".
        holder.rankingPosition.setText(""+ (childPosition + 1));
        // Flowers get a plus sign in front, so 15 is shown as "+15".
        holder.flowers.setText("+" + rankingUser.flowers);
        ImageLoader.loadImage(activity,rankingUser.iconUrl,holder.avatar,R.drawable.detail_portrait_default,R.drawable.detail_portrait_default);

        // The last row of a group, including a group's only row, gets the bottom background and no
        // divider. Every other row gets the body background and a visible divider. Both are reset
        // on every bind because rows are recycled.
        if(category.rankingUserModels.size() == 1 && childPosition == 0){
            holder.box.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
            holder.divider.setVisibility(View.GONE);
        }else if((childPosition + 1) == category.rankingUserModels.size()){
            holder.box.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.box.setBackgroundResource(R.drawable.board_body_selector);
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind so the captured category and user match the row
        // currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a MobclickAgent event keyed by the category's ranking name.
                MobclickAgent.onEvent(activity,"RankingTypeUsersClicks",category.rankingName);

                reportRankingClick(category,rankingUser);

                Intent intent = new Intent(activity, UserInfoMainActivity.class);
                // The user info screen reads its data from this model, passed in the "UserModel"
                // extra and built from the ranking entry.
                CommonUserModel userModel = new CommonUserModel();
                userModel.setUserId(rankingUser.userId);
                userModel.setUserName(rankingUser.name);
                userModel.setUserIntro(rankingUser.career);
                userModel.setAvatarUrl(rankingUser.iconUrl);
                userModel.setBgColor(rankingUser.bgColor);
                userModel.setGender(rankingUser.gender);
                userModel.setUserIdentity(rankingUser.identity);
                intent.putExtra("UserModel",userModel);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    private void reportRankingClick(RankingUserCategoryModel category,RankingUserModel rankingUser) {
        UserModel user = UserService.getUser();
        // Without a signed-in user, the event is logged with uid 0, and the possibly null user is
        // still passed to the signer.
        int uid = user == null ? 0 : user.getUid();
        AdPreferences.uploadLogJson(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildRankUserEvent(category.rankingName, rankingUser.userId, uid)), RequestSigner.createSignParams(user));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        RankingUserCategoryModel category = categories.get(groupPosition);
        return category.rankingUserModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows keep no holder, so the two views are looked up on every bind.
        RankingUserCategoryModel category = categories.get(groupPosition);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_community_ranking_group_item,parent,false);
        }

        TextView rankingName = (TextView) convertView.findViewById(R.id.txt_ranking_name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_ranking_icon);
        rankingName.setText(category.rankingName);
        // Clears any image from the icon on every bind.
        icon.setImageBitmap(null);
        // swallows clicks on the group header
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Reporting false tells the list that ids may change between data sets.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list treats user rows as clickable items.
        return true;
    }


    class RankingUserViewHolder {
        View box;
        ImageView avatar;
        TextView rankingPosition;
        TextView userName;
        TextView career;
        TextView flowers;
        ImageView divider;
    }

}
