package com.calneren.niceapp.constant;

/**
 * Key strings for stored preferences: UI state, sync time, first-load flags for bundled JSON data,
 * community authorisation status and code, user data, pending publish content, message counters,
 * and cached community lists paired with last-updated-time keys. Only the string values reach
 * storage, so changing a value orphans data already saved under the old key, while renaming a
 * constant does not.
 */
public interface PrefConstants {

	public static final String CURRENT_BG_COLOR = "CurrentBgColor";
	public static final String ALBUM_HISTORY_DATA = "AlbumHistoryData";
	public static final String LAST_SYNC_DATE = "LastSyncDate";
	
	public static final String APP_CONFIG_JSON = "AppConfigJson";
	public static final String TAGS_FOR_SEARCH = "TagsForSearch";
	
	/**
	 * One flag per bundled data set, so each set's first load is tracked on its own.
	 */
	public static final String FIRST_LOAD_COMMON_JSON_DATA = "FirstLoadCommonJsonData";
	public static final String FIRST_LOAD_APPS_JSON_DATA = "FirstLoadAppsJsonData";
	public static final String FIRST_LOAD_CATEGORY_JSON_DATA = "FirstLoadCategoryJsonData";
	public static final String FIRST_LOAD_TOPIC_JSON_DATA = "FirstLoadTopicJsonData";
	public static final String FIRST_LOAD_TOPIC_APPS_JSON_DATA = "FirstLoadTopicAppsJsonData";
	
	public static final String COMMUNITY_AUTH_STATUS = "CommunityAuthStatus";    //用户是否属于成功授权状态
	public static final String COMMUNITY_AUTH_CODE = "CommunityAuthCode";        //code
	
	public static final String USER_TRACK_JSON = "UserTrackJson";
	public static final String USER_INFO_JSON = "UserInfoJson";
	
	public static final String COMMUNITY_PENDING_PUBLISH_DATA = "CommunityPendingPublishData";
	
	//社区信息缓存
	public static final String COMMUNITY_RANKING_USERS = "CommunityRankingUsers";
	/**
	 * The value carries a Cache suffix that the users key lacks; stored data is found by this
	 * string, not by the constant name.
	 */
	public static final String COMMUNITY_RANKING_APPS = "CommunityRankingAppsCache";
	
	/**
	 * Unlike the other keys, these three end with an underscore, so a suffix can be appended to
	 * keep a separate entry per suffix.
	 */
	public static final String MESSAGE_LAST_CHECK_TIME = "MessageLastCheckTime_";
	public static final String MESSAGES_COUNT = "MessagesCount_";
	public static final String CACHED_MESSAGES = "CachedMessages_";
	
	public static final String MENU_NOTIFY_SETTING = "MenuNotifySetting";
	
	//侧边栏通知
	public static final String COMMUNITY_SIDEBAR_NOTIFY = "CommunitySidebarNotify";
	//社区首页缓存
	public static final String COMMUNITY_APPS_NEW = "CommunityAppNew";
	/**
	 * Each cached list has its own last-updated-time key stored apart from the cached value.
	 */
	public static final String COMMUNITY_APPS_NEW_LAST_UPDATED_TIME = "CommunityAppNewLastUpdatedTime";
	public static final String COMMUNITY_APPS_HOT = "CommunityAppHot";
	public static final String COMMUNITY_APPS_HOT_LAST_UPDATED_TIME = "CommunityAppHotLastUpdatedTime";
	//特慧头条app缓存
	public static final String COMMUNITY_APPS_MEDIA_ARTICLE = "CommunityAppMediaArticle";
	/**
	 * The string omits Last although the constant name has it; the string is what is stored, so it
	 * must stay as is for existing data to be found.
	 */
	public static final String COMMUNITY_APPS_MEDIA_ARTICLE_LAST_UPDATED_TIME = "CommunityAppMediaArticleUpdatedTime";
	//特慧推荐app缓存
	public static final String COMMUNITY_APPS_MEDIA_RECOMMEND_ARTICLE = "CommunityAppMediaRecommendArticle";
	/**
	 * Same pattern as above: the stored string leaves out Last.
	 */
	public static final String COMMUNITY_APPS_MEDIA_RECOMMEND_ARTICLE_LAST_UPDATED_TIME = "CommunityAppMediaRecommendArticleUpdatedTime";
	
	public static final String COMMUNITY_VIEWED_FLAG = "CommunityViewedFlag";
	
	//作者主页 用户的背景
	public static final String LOGIN_USER_BG = "LoginUserBg";
}
