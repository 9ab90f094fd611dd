/*
 * Wraps every subclass screen in a shared layout made of a custom action bar and a content
 * container, on top of the swipe-back base activity. onCreate installs the shared layout through
 * the superclass and caches each bar view. The overridden setContentView methods then put a
 * subclass's own layout into the container instead of replacing the window content, so subclasses
 * must call super.onCreate before setting their content. The protected helpers switch between
 * paired bar elements, title versus search field and back text versus back icon, and show the
 * commit button whenever its text or background is set.
 */
package com.calneren.niceapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.ui.ZMProgressBar;
import com.garvinex.suite.utils.device.DeviceUtils;

public class AbsActionBarSwipeBackActivity extends AbsBaseSwipeBackActivity {
	private RelativeLayout mActionBarView;
	private FrameLayout mRightActionArea;
	private FrameLayout mContainer;
	private View mMainView;
	private View mBackArrow;
	private TextView mBackTxt;
	private ImageView mBackIcon;
	private View mBackBtn;
	private Button mCommitBtn;
	private TextView mTitle;
	private TextView mRightTitle;
	private View mSearchArea;
	private EditText mSearchText;
	private ZMProgressBar mProgressBar;
	/**
	 * Cached in onCreate; the title-centering runnable uses it for dp-to-pixel conversion and for
	 * the full screen width.
	 */
	private DisplayMetrics mMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Calls the superclass directly because this class's own setContentView overrides add to
		// mContainer, which has not been looked up yet at this point.
		super.setContentView(R.layout.activity_abs_actionbar_swipe_back);
		mMetrics = getResources().getDisplayMetrics();
		mMainView = findViewById(R.id.activity_main_view);

		// On API 19 and later, for devices matched by the DeviceUtils checks or the brand test,
		// the main view gets the black_20_alpha color as its background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (DeviceUtils.isMeizu() || DeviceUtils.isMiui(getContext())
					|| isBrand("Coolpad")) {
				mMainView.setBackgroundColor(getResources().getColor(R.color.black_20_alpha));
			}
		}

		mActionBarView = (RelativeLayout) findViewById(R.id.action_bar);
		mRightActionArea = (FrameLayout) findViewById(R.id.right_action_area);
		mContainer = (FrameLayout) findViewById(R.id.content_container);
		mBackBtn = findViewById(R.id.btn_back);
		mBackArrow = findViewById(R.id.back_arrow);
		mBackTxt = (TextView) findViewById(R.id.txt_back_text);
		mBackIcon = (ImageView) findViewById(R.id.img_icon);
		mCommitBtn = (Button) findViewById(R.id.btn_commit);
		mTitle = (TextView) findViewById(R.id.txt_title);
		mRightTitle = (TextView) findViewById(R.id.txt_right_title);
		mSearchArea = findViewById(R.id.search_area);
		mSearchText = (EditText) findViewById(R.id.search);
		mProgressBar = (ZMProgressBar) findViewById(R.id.progress_bar);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates without a parent, so the XML root's layout params are not applied and addView
		// gives the view the container's default params.
		setContentView(View.inflate(this, layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mContainer.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContainer.addView(view, params);
	}

	protected void setActionBarBackground(int resId) {
		// Reads the current left padding and reapplies it on all four sides after the background
		// change, since setting a background resource can replace the view's padding with the
		// drawable's own.
		int hPading = mActionBarView.getPaddingLeft();
		int vPading = mActionBarView.getPaddingLeft();
		mActionBarView.setBackgroundResource(resId);
		mActionBarView.setPadding(hPading, vPading, hPading, vPading);
		mMainView.setBackgroundResource(resId);
	}

	protected void setActionBarBgColor(int color) {
		int hPadding = mActionBarView.getPaddingLeft();
		int vPadding = mActionBarView.getPaddingLeft();
		mActionBarView.setBackgroundColor(color);
		mActionBarView.setPadding(hPadding, vPadding, hPadding, vPadding);
		mMainView.setBackgroundColor(color);
	}


	protected void setActionBarVisibility(final int visibility) {
		mActionBarView.setVisibility(visibility);
	}

	protected void setRightActionAreaView(View customView) {
		// Clears the area first so it holds only the new view; customView must not already have a
		// parent, or addView throws.
		mRightActionArea.removeAllViews();
		mRightActionArea.addView(customView);
	}

	protected void setBackArrowBackground(int bgResId) {
		mBackArrow.setBackgroundResource(bgResId);
	}

	protected void setTopTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}

	protected void setTopTitle(int resId) {
		setTopTitle(getString(resId));
	}

	protected void setTopTitle(String text) {

		// Title and search area share the centre of the bar, so showing a title hides the search
		// area.
		if (mSearchArea.getVisibility() != View.GONE) {
			mSearchArea.setVisibility(View.GONE);
		}

		if (mTitle.getVisibility() != View.VISIBLE) {
			mTitle.setVisibility(View.VISIBLE);
		}

		mTitle.setText(text);
		// Null or empty text skips the centering pass and leaves the title's previous padding in
		// place.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		// Posted so it runs after layout, when getWidth returns measured sizes rather than zero.
		mTitle.post(new Runnable() {
			@Override
			public void run() {
				int leftWidth = mBackBtn.getWidth();
				int rightWidth = mRightActionArea.getWidth();
				int centerWidth = mTitle.getWidth();
				int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mMetrics);
				int centerSpace = mMetrics.widthPixels - padding;				
				// Pads the title when it would collide with the side controls: it is wider than
				// the space between them, or its half width reaches the left control. Example at
				// density 3 on a 1080 px screen: padding 48, centerSpace 1032. With left 150,
				// right 150 and title 700, both 700 > 732 and 350 >= 366 fail, so padding is zero.
				// A title of 800 passes the first test and gets a left padding of 156.
				if (centerWidth > centerSpace - leftWidth - rightWidth	|| centerWidth / 2 >= centerSpace / 2 - leftWidth) {
					int dp_2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mMetrics);
					int paddingL = leftWidth + dp_2;
					// Right padding is added only when the commit button is visible, even if the
					// right area holds some other view.
					int rightPadding = mCommitBtn.getVisibility() == View.VISIBLE ? rightWidth + dp_2 : 0;
					mTitle.setPadding(paddingL, 0, rightPadding, 0);
				} else {
					mTitle.setPadding(0, 0, 0, 0);
				}
			}
		});

	}

	protected void setTopTitleVisibility(int visibility) {
		mTitle.setVisibility(visibility);
	}

	protected void setTopProgressBarVisibility(boolean visible) {
		// INVISIBLE rather than GONE keeps the bar's layout unchanged while the progress bar is
		// hidden.
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setTopProgress(float progress) {
		mProgressBar.setProgress(progress);
	}

	protected float geTopProgress() {
		return mProgressBar.getProgress();
	}

	protected void setSearchAreaVisibility(int visibility) {
		// Forces the search area visible and hides the title before applying the requested value,
		// so passing GONE or INVISIBLE still leaves the title hidden.
		if (mSearchArea.getVisibility() != View.VISIBLE) {
			mSearchArea.setVisibility(View.VISIBLE);
		}

		if (mTitle.getVisibility() != View.GONE) {
			mTitle.setVisibility(View.GONE);
		}
		mSearchArea.setVisibility(visibility);
	}

	protected void setBackBtnVisibility(int visibility) {
		mBackBtn.setVisibility(visibility);
	}

	protected void setCommitBtnVisibility(int visibility) {
		mCommitBtn.setVisibility(visibility);
	}

	protected void setCommitBtnText(int resId) {
		// Setting text always makes the commit button visible; hiding it again needs
		// setCommitBtnVisibility.
		if (mCommitBtn.getVisibility() != View.VISIBLE) {
			mCommitBtn.setVisibility(View.VISIBLE);
		}
		mCommitBtn.setText(resId);
	}

	protected void setCommitBtnTextColor(int color) {
		if (mCommitBtn != null) {
			mCommitBtn.setTextColor(color);
		}
	}

	protected void setCommitBtnBackground(int resId) {
		if (mCommitBtn.getVisibility() != View.VISIBLE) {
			mCommitBtn.setVisibility(View.VISIBLE);
		}
		mCommitBtn.setBackgroundResource(resId);
	}

	protected void setCommitBtnEnabled(boolean enabled) {
		mCommitBtn.setEnabled(enabled);
	}

	protected void setBackIcon(int resId) {
		// Back icon and back text are alternatives: showing one hides the other, here and in
		// setBackText.
		if (mBackTxt.getVisibility() != View.GONE) {
			mBackTxt.setVisibility(View.GONE);
		}

		if (mBackIcon.getVisibility() != View.VISIBLE) {
			mBackIcon.setVisibility(View.VISIBLE);
		}

		mBackIcon.setImageResource(resId);
	}

	protected void setRightTitle(int resId) {
		if (mRightTitle.getVisibility() != View.VISIBLE) {
			mRightTitle.setVisibility(View.VISIBLE);
		}
		mRightTitle.setText(resId);
	}

	protected ImageView getBackIconView() {
		return mBackIcon;
	}

	protected void setBackText(int resId) {
		setBackText(getString(resId));
	}

	protected void setBackText(String text) {
		if (mBackTxt.getVisibility() != View.VISIBLE) {
			mBackTxt.setVisibility(View.VISIBLE);
		}
		if (mBackIcon.getVisibility() != View.GONE) {
			mBackIcon.setVisibility(View.GONE);
		}
		mBackTxt.setText(text);
	}

	protected void setBackTextColor(int color) {
		mBackTxt.setTextColor(color);
	}

	protected void setOnBackClickListener(View.OnClickListener listener) {
		mBackBtn.setOnClickListener(listener);
	}

	protected void setOnCommitClickListener(View.OnClickListener listener) {
		mCommitBtn.setOnClickListener(listener);
	}

	protected EditText getSearchEditText() {
		return mSearchText;
	}

	/**
	 * Compares against Build.BRAND, the brand string the device reports, ignoring case.
	 */
	private boolean isBrand(String brand) {
		return brand.equalsIgnoreCase(Build.BRAND);
	}
}
