/*
 * Shows community and daily-pick apps in a two-column pull-to-refresh grid and opens the matching
 * detail screen when one is tapped. It fills the hooks of BaseAppListFragment: initData builds a
 * FavAppAdapter over the inherited listApps, createContentView attaches that adapter and the grid
 * to the shared pullRefreshView, and bindListeners routes taps by each item's source. A tap first
 * fetches the item's full record from the server, showing a loading state until the callback
 * arrives. It then starts the detail activity for a result, passing the item's position. Umeng
 * page tracking starts in onResume and ends in onPause.
 */
package com.calneren.niceapp.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.adapter.FavAppAdapter;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Grid模式，主要用来显示每日一推和社区作品的App列表
 */
public class CommunityAppGridFragment extends BaseAppListFragment {
	
	private PullToRefreshGridView gridView;

	@SuppressLint("UseSparseArrays") 
	private HashMap<Integer, SoftReference<AppModel>> appModelCache = new HashMap<Integer, SoftReference<AppModel>>(); 

	@SuppressLint("UseSparseArrays") 
	private HashMap<Integer, SoftReference<CommunityAppModel>> communityModelCache = new HashMap<Integer, SoftReference<CommunityAppModel>>(); 
	
	public static CommunityAppGridFragment newInstance(AppListType listType) {
		CommunityAppGridFragment fragment = new CommunityAppGridFragment();
		Bundle bundle = new Bundle();
		// Stores the enum's ordinal, not the enum itself; listType is later compared against
		// ordinal() values, so the ordinal is the only link between the two.
		bundle.putInt("Type", listType.ordinal());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_community_app_grid, null);

		gridView = (PullToRefreshGridView)rootView.findViewById(R.id.grid);
		// Publishes the grid through the inherited pullRefreshView field, and the adapter and
		// empty view below are attached through that field.
		pullRefreshView = gridView;
		
		GridView refreshableView = (GridView)gridView.getRefreshableView();
		// setNumColumns overrides any column count the layout sets, fixing the grid at two.
		refreshableView.setNumColumns(2);
		int padding = getResources().getDimensionPixelSize(R.dimen.community_app_item_padding);
		// Pads left, right and bottom only, so the first row sits flush with the top edge.
		refreshableView.setPadding(padding, 0, padding, padding);
		
		if(!DeviceUtils.supportsOverScroll()) {
			refreshableView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		// adapter must already exist here; it is built in initData.
		pullRefreshView.setAdapter(adapter);

        // 个人主页设置空白页面的文字
        if (listType == AppListType.Type_User.ordinal() || listType == AppListType.Type_Fav.ordinal()) {
            View emptyView = rootView.findViewById(R.id.empty_view);
            pullRefreshView.setEmptyView(emptyView);
            // Attaching the empty view lets the grid show or hide it from the adapter's item
            // count. Hiding it at once keeps it out of sight before the first load returns.
            emptyView.setVisibility(View.GONE);
            ((TextView)emptyView.findViewById(R.id.txt_empty)).setText("这里什么都没有");
        }
		
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		
		adapter = new FavAppAdapter(getActivity(), listApps);
	}

	@Override
	protected void bindListeners(View rootView) {
		super.bindListeners(rootView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A GridView has no header rows, so the click position indexes listApps directly.
				// Items whose source is neither daily nor community do nothing on tap.
				CommunityAppModel model = listApps.get(position);
				if("daily".equals(model.getSource())){
					openAppDetail(model, position);
				}else if("community".equals(model.getSource())){
					openCommunityDetail(model, position);
				}
			}
		});
	}
	
	/**
	 * Loads the full daily-pick record for the tapped item, then opens NiceAppDetailActivity with
	 * it. The loading state is cleared on both success and failure.
	 */
	private void openAppDetail(final CommunityAppModel win, final int modelPosition) {
		showLoading();
		restfulRequest.queryDetail(win.getId(), new Callback<JSONObject>() {
			
			@Override
			public void success(JSONObject json, Response response) {
				hideLoading();
				
				// The reply can arrive after the user has left; if there is no activity, or it is
				// finishing, nothing is opened.
				if(getActivity() == null || getActivity().isFinishing()) return;
				
				AppModel model = AppModel.parseAppModel(json, AppConstant.ModuleType.NICE_DAILY);
				Intent intent = new Intent(getActivity(), NiceAppDetailActivity.class);
				intent.putExtra("AppModel", model);
				intent.putExtra("ModelPosition", modelPosition);
				// Request code 10 and the ModelPosition extra identify the tapped item to whatever
				// handles the result.
				startActivityForResult(intent, 10);
			}
			
			@Override
			public void failure(RetrofitError error) {
				hideLoading();
				// The failure toast is posted through the inherited handler rather than shown
				// inline.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(R.string.request_failure);
					}
				});
			}
		});
	}
	
	private void openCommunityDetail(final CommunityAppModel win, final int modelPosition){
		showLoading();
		restfulRequest.queryCommunityDetail(win.getId(), new Callback<JSONObject>() {
			
			@Override
			public void success(JSONObject data, Response response) {
				hideLoading();
				if(getActivity() != null && !getActivity().isFinishing()){
					
					// Parsed as a CommunityAppModel rather than an AppModel, and sent to
					// CommunityDetailActivity under the same extra keys and request code as the
					// daily path.
					CommunityAppModel model = CommunityAppModel.parseAppModel(data);
					Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
					intent.putExtra("AppModel", model);
					intent.putExtra("ModelPosition", modelPosition);
					startActivityForResult(intent,10);
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				hideLoading();
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(R.string.request_failure);
					}
				});
			}
		});
	}

	@Override
	public String getTitle() {
		return "";
	}
	
	@Override
	public void scrollToTop() {
		GridView grid = (GridView)gridView.getRefreshableView(); 
		// Jumps to the first item. The zero-distance smooth scroll then stops any fling still
		// running, so it cannot carry the grid back down.
		grid.setSelection(0);
		grid.smoothScrollBy(0, 0);
	}

	public int getAppCount() {
		// Returns whatever the adapter reports; adapter is null until initData has run.
		return adapter.getCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityAppGridFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommunityAppGridFragment");
	}
}
