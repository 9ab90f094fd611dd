/*
 * Shows a modal progress dialog with a spinner image and an optional message, built from resources
 * looked up by name through ResUtil. The static show method builds the dialog: it sets the layout,
 * stores the spinner ImageView and the drawable id on the instance, dims and centres the window,
 * and shows it. imageView is assigned only in show, so onWindowFocusChanged and setSpinnerImage
 * rely on the dialog having been created there.
 */
package com.garvinex.suite.utils.hud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.suite.utils.ui.ResUtil;

public class ProgressHUD extends Dialog {

	/**
	 * Assigned only by show; it stays null for a dialog made with a constructor alone.
	 */
	private ImageView imageView;
	private ResUtil R;
	/**
	 * Resource id of the spinner drawable, reapplied each time the window focus changes.
	 */
	private int drawableId;

	public ProgressHUD(Context context) {
		super(context);
		R = ResUtil.getInstance(context);
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
		R = ResUtil.getInstance(context);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on focus gain and on focus loss alike. Each time it reloads the drawable as the
		// background and starts it again if it is an AnimationDrawable.
		Drawable drawable = getContext().getResources().getDrawable(drawableId);
		imageView.setBackgroundDrawable(drawable);

		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
		}
	}

	public void setMessage(CharSequence message) {
		// A null or empty message leaves the current text and visibility as they are. A non-empty
		// one makes the view visible again, undoing the GONE that show applies when there is no
		// initial message.
		if (message != null && message.length() > 0) {
			findViewById(R.viewId("text_message")).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.viewId("text_message"));
			txt.setText(message);
			txt.invalidate();
		}
	}

	// 动画效果
	public void setSpinnerImage(int drawableId) {
		// Ids of zero or below are ignored. The old animation is stopped before its background is
		// replaced, and the new one starts at once. The id is also stored so that the next focus
		// change reapplies it.
		if (drawableId > 0) {
			this.drawableId = drawableId;
			if (imageView.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
				spinner.stop();
			}
			imageView.setBackgroundResource(drawableId);
			imageView.invalidate();

			Drawable drawable = imageView.getBackground();
			if (drawable instanceof AnimationDrawable) {
				AnimationDrawable spinner = (AnimationDrawable) drawable;
				spinner.start();
			}
		}
	}

	/**
	 * Accepts a null dialog and prints any exception from dismiss instead of passing it on.
	 */
	public static void safeDismiss(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示进度对话框
	 */
	public static ProgressHUD show(Context context, CharSequence message, int drawableId, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {

		ResUtil R = ResUtil.getInstance(context);

		ProgressHUD dialog = new ProgressHUD(context, R.styleId("ProgressHUD"));
		dialog.drawableId = drawableId;
		dialog.setTitle("");
		// The content view must be set before the findViewById calls below, which search this
		// layout.
		dialog.setContentView(R.layoutId("progress_hud"));
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.viewId("text_message")).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.viewId("text_message"));
			txt.setText(message);
		}

		ImageView imageView = (ImageView) dialog.findViewById(R.viewId("image_spinner"));
		dialog.imageView = imageView;

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dims the content behind the dialog by a factor of 0.2 and centres the dialog.
		lp.dimAmount = 0.2f;
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);

		dialog.show();

		return dialog;
	}

}
