/*
 * Activity that shows an upgrade prompt for the UpgradeModel passed in the "model" extra. onCreate
 * sets button labels and click behaviour from the upgrade type. Confirm opens the Play Store for
 * store URLs, or starts ApkDownloader for any other URL. Cancel either records the version as
 * ignored or just closes, and a FORCE prompt cannot be closed by cancel or back. finish and
 * startActivity are overridden so that no transition animation plays.
 */
package com.garvinex.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinex.library.download.ApkDownloader;
import com.garvinex.library.model.UpgradeModel;
import com.garvinex.library.prefs.VersionStore;
import com.garvinex.library.upgrade.R;
import com.garvinex.library.view.RippleView;

public class UpgradeDialog extends Activity {
	/**
	 * Created with the activity on the main thread; both buttons post their action through it with
	 * a 300 ms delay.
	 */
	private Handler handler = new Handler();
	private UpgradeModel model;
	/**
	 * In dp; dpToPx converts it when the message grows past 10 lines.
	 */
	private final float maxScrollHeight = 250;

	private String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static void openMarket(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Targets the Play Store component directly; if it is absent, startActivity throws,
			// and the catch falls back to a browser.
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			openBrowser(context, url);
		}
	}

	/**
	 * Any failure is swallowed, so nothing happens when no app can handle the URL.
	 */
	public static void openBrowser(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Example: at density 2.0, 250 dp becomes 500 px.
	 */
	protected float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * A plain substring match, so either pattern anywhere in the URL counts.
	 */
	public boolean isMarketUrl(String url) { // check is market url
		boolean isMarketUrl = false;
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("play.google.com/store/apps/details")) {
				isMarketUrl = true;
			} else if (url.contains("market://details")) {
				isMarketUrl = true;
			}

		}
		return isMarketUrl;
	}

	public void finish() {
		super.finish();
		// Removes the exit animation, in line with the NO_ANIMATION flag promptUpgrade sets on the
		// launch intent.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.garvinex_upgrade_sdk_dialog_upgrade);
		model = (UpgradeModel) getIntent().getSerializableExtra("model");

		// Launched without the extra, the dialog closes at once, and the return keeps later code
		// from using a null model.
		if (model == null) {
			finish();
			return;
		}

		final TextView txtMsg = (TextView) findViewById(R.id.txt_msg);
		txtMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The description is rendered as HTML, not shown as plain text.
		txtMsg.setText(Html.fromHtml(model.desc));

		TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
		TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);

		RippleView cancel = (RippleView) findViewById(R.id.btn_btn_cancel_ripple_view);
		RippleView confirm = (RippleView) findViewById(R.id.btn_confirm_ripple_view);

		// A null or unknown type leaves the buttons as the layout defines them.
		if (model.upgradeType == UpgradeModel.UpgradeType.FORCE) {
			btnCancel.setVisibility(View.GONE);
			btnConfirm.setText(getString(R.string.garvinex_upgrade_sdk_force_str));
		} else if (model.upgradeType == UpgradeModel.UpgradeType.IGNORE) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(getString(R.string.garvinex_upgrade_sdk_ignore_str));
			btnConfirm.setText(getString(R.string.garvinex_upgrade_sdk_sure_str));
		} else if (model.upgradeType == UpgradeModel.UpgradeType.NEXT) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(getString(R.string.garvinex_upgrade_sdk_cancel_str));
			btnConfirm.setText(getString(R.string.garvinex_upgrade_sdk_sure_str));
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// IGNORE stores lastVersion so that later checks with showDialog skip that
						// version; NEXT just closes.
						if (model.upgradeType == UpgradeModel.UpgradeType.FORCE) {
							// a forced upgrade cannot be dismissed
						} else if (model.upgradeType == UpgradeModel.UpgradeType.IGNORE) {
							VersionStore.getInstance(getApplicationContext()).setIgnoredVersionCode(model.lastVersion);
							finish();
						} else {
							finish();
						}
					}
				}, 300);
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// For store URLs the dialog stays open after launching the store; for
						// downloads it closes unless the upgrade is FORCE.
						if (isMarketUrl(model.apkUrl)) { // check if market url
							openMarket(getApplicationContext(), model.apkUrl);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.garvinex_upgrade_sdk_prepare_str), Toast.LENGTH_SHORT).show();
							// The notification text is the localized format string filled with
							// this app's label.
							ApkDownloader.getInstance(getApplicationContext())
									.download(model.apkUrl, String.format(getString(R.string.garvinex_upgrade_sdk_notification_str),
											getAppName(getApplicationContext())));
							if (model.upgradeType != UpgradeModel.UpgradeType.FORCE) {
								finish();
							}
						}
					}
				}, 300);

			}
		});
		final ScrollView scrollView = (ScrollView) findViewById(R.id.txt_scroll);
		// Runs on every layout pass until the text exceeds 10 lines, then caps the scroll view at
		// 250 dp and unregisters itself. With 10 lines or fewer it stays registered and the height
		// is left alone.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
				int temp = txtMsg.getLineCount();
				if (layoutParams != null && temp > 10) {
					layoutParams.height = (int) dpToPx(maxScrollHeight);
					scrollView.requestLayout();

					// Below API 16 only the older removeGlobalOnLayoutListener method exists.
					if (Build.VERSION.SDK_INT < 16) {
						scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super skips the default back handling, so a FORCE
			// prompt stays open.
			if (model != null && model.upgradeType == UpgradeModel.UpgradeType.FORCE) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Suppresses the enter animation for every activity started from this dialog, including
		// the store and the browser.
		overridePendingTransition(0, 0);
	}


}
