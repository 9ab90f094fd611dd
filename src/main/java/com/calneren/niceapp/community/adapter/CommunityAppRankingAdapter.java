/*
 * Feeds an expandable list whose groups are ranking categories and whose children are the ranked
 * apps in each category's rankingAppModels list. Group rows show the category name, and child rows
 * show the app name, its 1-based rank and an icon loaded by the shared ImageLoader. The last child
 * of each group gets a bottom background and no divider. Clicking a child sends an analytics event
 * and a statistics log carrying the user id and token, then opens the app's detail page through
 * DetailRequestCacheUtil.
 */
package com.calneren.niceapp.community.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.RankingAppCategoryModel;
import com.calneren.niceapp.community.model.RankingAppModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.StatisticsService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailRequestCacheUtil;
import com.calneren.niceapp.util.SecrUtils;
import com.calneren.niceapp.util.ZMStatisticsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommunityAppRankingAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer list gives the groups, and each element's rankingAppModels gives that group's
	 * children; every count and lookup below indexes into it directly.
	 */
	private ArrayList<RankingAppCategoryModel> mRankingAppCategoryModels;
	private Activity mActivity;
	
	protected LayoutInflater inflater;
	protected DisplayImageOptions mOptions;
	protected ImageLoader mImageLoader;
	protected Handler mHandler;
	 
	
	public CommunityAppRankingAdapter(Activity activity, ArrayList<RankingAppCategoryModel> rankingAppCategoryModels) {
		mActivity = activity;
		mRankingAppCategoryModels = rankingAppCategoryModels;
		inflater = activity.getLayoutInflater();
		// Unlike the album list, icons decode as ARGB_8888 (4 bytes per pixel, with alpha), and
		// loading_icon is used while loading, on failure and for empty URLs.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_icon).showImageOnFail(R.drawable.loading_icon)
				.showImageOnLoading(R.drawable.loading_icon).resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
		mImageLoader = ImageLoader.getInstance();
		mHandler = new Handler();
	}
	
	/**
	 * Only swaps the reference; it does not call notifyDataSetChanged, so the list redraws only
	 * when the caller triggers it.
	 */
	public void setRankingAppCategoryModels(ArrayList<RankingAppCategoryModel> rankingAppCategoryModels) {
		mRankingAppCategoryModels = rankingAppCategoryModels;
	}

	@Override
	public int getGroupCount() {
		return mRankingAppCategoryModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mRankingAppCategoryModels.get(groupPosition).rankingAppModels.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mRankingAppCategoryModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mRankingAppCategoryModels.get(groupPosition).rankingAppModels.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the app's appId, while hasStableIds returns false, so the list does
		// not rely on those ids staying the same across data changes.
		return mRankingAppCategoryModels.get(groupPosition).rankingAppModels.get(childPosition).appId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final RankingAppCategoryModel model = mRankingAppCategoryModels.get(groupPosition);
		if (convertView == null) {
			// Group rows keep no holder, so both views are looked up on every bind.
			convertView = inflater.inflate(R.layout.adapter_community_ranking_group_item, parent, false);
		}
		
		TextView rankingNameTxt = (TextView) convertView.findViewById(R.id.txt_ranking_name);
		ImageView rankingIconImg = (ImageView) convertView.findViewById(R.id.img_ranking_icon);
		rankingNameTxt.setText(model.rankingName);
		// Passing null leaves the ranking icon empty on every group row, new or recycled.
		rankingIconImg.setImageBitmap(null);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final RankingAppCategoryModel rankingAppCategoryModel = mRankingAppCategoryModels.get(groupPosition);
		final RankingAppModel model = rankingAppCategoryModel.rankingAppModels.get(childPosition);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_community_ranking_app_item, parent, false);
			holder = parseViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.appNameTxt.setText(model.title);
		// Ranks are 1-based: child 0 shows "1", child 4 shows "5".
		holder.rankingPosTxt.setText("" + (childPosition + 1));
		
		mImageLoader.displayImage(model.iconUrl, holder.appIconImage, mOptions);
		
		// For a group of 5 apps, positions 0 to 3 get the body background with a visible divider
		// and position 4 gets the bottom background with no divider; a single-app group matches
		// the first test, and either test gives the same bottom style.
		if(rankingAppCategoryModel.rankingAppModels.size() == 1 && childPosition == 0) {
			holder.convertView.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
			holder.dividerImage.setVisibility(View.GONE);
		} else if (childPosition + 1 == rankingAppCategoryModel.rankingAppModels.size()) {
			holder.convertView.setBackgroundResource(R.drawable.board_ranking_bottom_selector);
			holder.dividerImage.setVisibility(View.GONE);
		} else {
			holder.convertView.setBackgroundResource(R.drawable.board_body_selector);
			holder.dividerImage.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on each bind so a recycled row captures the current category
		// and app, not the ones it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "RankingTypeAppsClicks", rankingAppCategoryModel.rankingName);
				trackRankAppClickEvent(rankingAppCategoryModel,model);
				DetailRequestCacheUtil util = new DetailRequestCacheUtil(mActivity);
				util.gotoCommunityDetail(model.appId);
			}
		});
		
		return convertView;
	}
	
	// 统计点击榜单中应用的次数
	private void trackRankAppClickEvent(RankingAppCategoryModel rankingAppCategoryModel,
	        RankingAppModel rankingAppModel) {
	    // 获取用户信息
        UserModel user = UserService.getUser();
        // Falls back to uid 0 when no user is signed in; the same possibly null user is still
        // passed to makeToken below.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
	    // The JSON holds the category name, app id and uid; makeZMLog wraps it into the string
	    // that StatisticsService sends with the token.
	    JSONObject jo = ZMStatisticsUtils.makeAppRankingClickJson(rankingAppCategoryModel.rankingName, rankingAppModel.appId, uid);
	    String jsonContent = ZMStatisticsUtils.makeZMLog(jo);
	    StatisticsService.logInfo(jsonContent, SecrUtils.makeToken(user));
	}
	
	/**
	 * Runs once per inflated child row; the holder's convertView is the inner box_ranking_app
	 * view, and getChildView applies the row backgrounds to that view rather than to the row root.
	 */
	private ViewHolder parseViews(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.convertView = convertView.findViewById(R.id.box_ranking_app);
		holder.appIconImage = (ImageView) convertView.findViewById(R.id.img_app_icon);
		holder.rankingPosTxt = (TextView) convertView.findViewById(R.id.txt_ranking_position);
		holder.appNameTxt = (TextView) convertView.findViewById(R.id.txt_app_name);
		holder.dividerImage = (ImageView) convertView.findViewById(R.id.img_divider);
		return holder;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list treat child rows as selectable.
		return true;
	}
	
	class ViewHolder {
		ImageView appIconImage;
		TextView rankingPosTxt, appNameTxt;
		View convertView;
		ImageView dividerImage;
	}

}
