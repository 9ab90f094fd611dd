/*
 * Base for community card fragments. It defines the AppListType values that events in this package
 * use to name the list an app belongs to. It also requires each subclass to support scrolling to
 * the top and reloading its data.
 */
package com.calneren.niceapp.community;

import com.calneren.niceapp.activity.fragment.BaseCardFragment;

public abstract class AbsCommunityBaseFragment extends BaseCardFragment {
	
	public enum AppListType {
		/**
		 * 热门应用列表
		 */
		Type_Hot,

		/**
		 * 新应用列表
		 */
		Type_New,

		/**
		 * 用户列表
		 */
		Type_User,

		/**
		 * 收藏应用列表
		 */
		Type_Fav,

		/**
		 * 标签应用列表
		 */
		Type_Tag,

		/**
		 * 应用排行列表
		 */
		Type_App_Ranking,

        /**
         * 内测应用列表
         */
        Type_Testing,

		/**
		 * 用户排行列表
		 */
		Type_User_Ranking,

		/**
		 * 应用专辑列表
		 */
		Type_Album,

		/**
		 * 文章列表
		 */
		Type_APP_Media_Article,

		/**
		 * 推荐文章列表
		 */
		Type_APP_Media_Recommend_Article

	}

	public abstract void scrollToTop();
	public abstract void reloadData();

}
