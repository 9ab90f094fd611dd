/*
 * Shows community apps in a pull-to-refresh list whose look and behaviour depend on the list type
 * passed to newInstance. It fills BaseAppListFragment's hooks: initData builds a
 * CommunityAppAdapter over the inherited listApps, and createContentView adds spacer and footer
 * rows, an empty view and a background according to the type. bindListeners opens the community
 * detail screen when an item is tapped. Only items of type TYPE_APP react to taps, and each tap is
 * logged to Umeng, either as a filter-page event or with the item's title and id. getHeaderView
 * hands the shadow image to the base class.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.community.activity.AuthActivity;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.activity.PublishAppActivity;
import com.calneren.niceapp.community.adapter.CommunityAppAdapter;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.HashMap;

/**
 * 用来显示社区相关的所有App列表
 * @see AppListType
 */
public class CommunityAppListFragment extends BaseAppListFragment {
	
	private View headerShadow;
	private PullToRefreshListView listView;
	
	public static CommunityAppListFragment newInstance(AppListType listType) {
		CommunityAppListFragment fragment = new CommunityAppListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("Type", listType.ordinal());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_community_app_list, null);
		headerShadow = rootView.findViewById(R.id.image_shadow_header);
		
		listView = (PullToRefreshListView)rootView.findViewById(R.id.list);
		pullRefreshView = listView;
		
		ListView refreshableView = (ListView)listView.getRefreshableView();
		// A transparent, zero-height divider and no fading edge, so rows stack with no lines or
		// fade between them.
		refreshableView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		refreshableView.setDividerHeight(0);
		refreshableView.setFadingEdgeLength(0);
		
		if(!DeviceUtils.supportsOverScroll()) {
			refreshableView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		// 最新列表顶部留出5dp空白
		if(listType == AppListType.Type_New.ordinal()) {
			View headerFooter = new View(getActivity());
			// applyDimension returns a float and the cast truncates it: at density 1.5, 5dp is
			// 7.5px and becomes a 7px spacer row.
			headerFooter.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT , (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getDisplayMetrics())));
			refreshableView.addHeaderView(headerFooter);
		}
		
		if (footerView != null) {
			// The inherited footerView, when set, is added as a header, so it sits above the items
			// and after the 5dp spacer. All header rows are added before setAdapter below, because
			// older ListView releases reject addHeaderView once an adapter is set.
			refreshableView.addHeaderView(footerView);
		}
		
		if(listType == AppListType.Type_Tag.ordinal()) {
			// Only the Tag list type gets the gray background.
			refreshableView.setBackgroundColor(getResources().getColor(R.color.portal_gray_bg));
		}
		
		pullRefreshView.setAdapter(adapter);
		
		// 个人主页设置空白页面的文字
		if(listType == AppListType.Type_User.ordinal() || listType == AppListType.Type_Fav.ordinal()) {
			View emptyView = rootView.findViewById(R.id.empty_view);
			pullRefreshView.setEmptyView(emptyView);
			// Attached so the list can show or hide it from the adapter's item count, then hidden
			// at once so it stays out of sight until data has loaded.
			emptyView.setVisibility(View.GONE);
			
			((TextView)emptyView.findViewById(R.id.txt_empty)).setText("这里什么都没有");
			
			Button button = (Button)emptyView.findViewById(R.id.btn);
			button.setVisibility(View.VISIBLE);
			
			final UserModel currentUser = UserService.getUser();

			// The button depends on whose page this is. A logged-in user viewing their own list
			// (uid equal to the shown user's id) is offered publishing. In every other case,
			// including no login or a null user, the button links to the community section.
			if(currentUser != null && user != null && currentUser.getUid() == user.getUserId()){
				button.setText("推荐更好应用");
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uninvited users are sent to AuthActivity instead of the publish screen;
						// both intents carry GotoCommunity=true.
						if(currentUser.isInvited()){
							MobclickAgent.onEvent(getActivity(),"GotoPublishAppPageFromPersonalPage");
							Intent intent = new Intent(getActivity(), PublishAppActivity.class);
							intent.putExtra("GotoCommunity", true);
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), AuthActivity.class);
							intent.putExtra("GotoCommunity",true);
							startActivity(intent);
						}
					}
				});
			}else {
                button.setText("发现更多应用");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NiceAppContentActivity.class);
                        intent.putExtra("TargetFragment", NiceAppContentActivity.TargetFragment.Community);
                        getActivity().startActivity(intent);
                    }
                });
            }
		}
		
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		
		adapter = new CommunityAppAdapter(getActivity(), listApps);
		// On the User list type, the adapter hides author info on every item.
		if(listType == AppListType.Type_User.ordinal()) {
			((CommunityAppAdapter)adapter).setHideAuthorInfo(true);
		}
	}

	@Override
	protected void bindListeners(View rootView) {
		super.bindListeners(rootView);
		
		((CommunityAppAdapter)adapter).setOnAppClickListener(new CommunityAppAdapter.OnAppClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// position is the value the adapter reports, and it is used directly as an index
				// into listApps.
				CommunityAppModel model = listApps.get(position);
				
				switch (model.getType()) {
				case TYPE_APP:
					// Tag lists log a single filter-page event. Every other list type logs the
					// item's title and id as event parameters.
					if(listType == AppListType.Type_Tag.ordinal()){
						MobclickAgent.onEvent(getActivity(), "EnterCommunityDetailFromAppFilterPage"); // 应用过滤
					} else {
						HashMap<String, String> dataSet = new HashMap<String, String>();
						dataSet.put("ArticleName", model.getTitle());
						// id + "" turns the id into the String the parameter map needs.
						dataSet.put("ArticleId", model.getId()+"");
						MobclickAgent.onEvent(getActivity(), "CommunityClickGotoDetail", dataSet);
					}
					Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
					intent.putExtra("AppModel", model);
					intent.putExtra("ModelPosition", position);
					// Uses request code 10 and the ModelPosition extra, as the grid fragment does.
					startActivityForResult(intent, 10);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public String getTitle() {
		return "";
	}
	
	@Override
	public void scrollToTop() {
		ListView list = (ListView)listView.getRefreshableView(); 
		// Jumps to the top; the zero-distance smooth scroll halts any fling still running.
		list.setSelection(0);
		list.smoothScrollBy(0, 0);
	}

	@Override
	protected View getHeaderView() {
		return headerShadow;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityAppListFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommunityAppListFragment");
	}
}
