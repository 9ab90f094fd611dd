/*
 * Shows a small centered progress dialog with an optional message and an animated spinner. The
 * static show method builds the dialog from named style, layout and view ids, stores the spinner
 * view and a background drawable id on it, and then shows it. When the window later gains or loses
 * focus, the spinner gets that drawable as its background and, if it is a frame animation, the
 * animation starts.
 */
package com.garvinex.suite.utils.dialog;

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

public class ProgressHud extends Dialog {

    private com.garvinex.suite.utils.ui.ResourceHelper uiHelper;

    private ImageView spinnerView;
    /**
     * Drawable resource id set by show and read in onWindowFocusChanged. A dialog made with the
     * constructor alone leaves this at zero and the spinner view null, so it must be set up
     * through show before it can gain focus.
     */
    private int backgroundRes;

    public ProgressHud(Context context, int theme) {
        super(context, theme);
        uiHelper = com.garvinex.suite.utils.ui.ResourceHelper.getInstance(context);
    }

    public static ProgressHud show(Context context, CharSequence message,
            int background, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        com.garvinex.suite.utils.ui.ResourceHelper uiHelper = com.garvinex.suite.utils.ui.ResourceHelper.getInstance(context);
        ProgressHud dialog = new ProgressHud(context, uiHelper.getStyleId("ProgressHUD"));

        dialog.backgroundRes = background;
        dialog.setTitle("");
        dialog.setContentView(uiHelper.getLayoutId("progress_hud"));

        // A null or empty message hides the text view entirely rather than leaving a blank line.
        if (message == null || message.length() == 0) {
            dialog.findViewById(uiHelper.getViewId("text_message")).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(uiHelper.getViewId("text_message"));
            txt.setText(message);
        }
        dialog.spinnerView = (ImageView) dialog.findViewById(uiHelper.getViewId("image_spinner"));

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

    /**
     * Does nothing for a null dialog, and prints any error from dismiss instead of throwing it.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Context context = getContext();
        // Runs on every focus change, whether gaining or losing, so each time a fresh drawable is
        // loaded and set and the animation is started again.
        Drawable drawable = context.getResources().getDrawable(backgroundRes);
        spinnerView.setBackgroundDrawable(drawable);

        // start the animation
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable drawableAnimation = (AnimationDrawable) spinnerView.getBackground();
            drawableAnimation.start();
        }
    }
}
