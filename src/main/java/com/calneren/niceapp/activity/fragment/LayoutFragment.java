/*
 * Fragment that only inflates the layout whose id newInstance stored under "LayoutId".
 */
package com.calneren.niceapp.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutFragment extends Fragment{

	public static LayoutFragment newInstance(int LayoutId) {
		LayoutFragment f = new LayoutFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("LayoutId", LayoutId);
		f.setArguments(bundle);
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		int layoutId;
		layoutId = getArguments().getInt("LayoutId");
		
		// Inflated with no parent, so the container's layout params are not applied to the root.
		View v = View.inflate(getActivity(), layoutId, null);
		return v;
	}
}
