/*
 * Builds a popup hint: white 16sp text on an optional background inside a RelativeLayout. Its
 * height comes from measuring the text, plus room for the shake animation, which starts when the
 * object is built. The width follows the content.
 */
package com.calneren.niceapp.activity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.animation.AnimUtil;
import com.garvinex.suite.utils.log.Logger;

public class GuidePopupWindow extends PopupWindow {

    private Context context;
    private String text;
    private int backgroundResId;

    public GuidePopupWindow(Context context, String text, int backgroundResId) {
        super();
        this.context = context;
        this.text = text;
        this.backgroundResId = backgroundResId;

        setupContent();
    }

    private void setupContent() {
        TextView tv = new TextView(context);

        // A resource id of 0 means no background is applied.
        if (backgroundResId != 0)
            tv.setBackgroundResource(backgroundResId);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Converts dp to pixels for the screen density; at density 2.0, 10dp is 20 px and 17dp is
        // 34 px, giving more padding at the bottom.
        int dp_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, displayMetrics);
        int dp_17 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                17, displayMetrics);

        tv.setPadding(dp_10, dp_10, dp_10, dp_17);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText(text);

        RelativeLayout rl = new RelativeLayout(context);
        rl.addView(tv);

        setContentView(rl);
        // Only the width is wrapped to the content; the 0 height mode means the explicit setHeight
        // below decides the height.
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        // measure(0, 0) passes UNSPECIFIED for both sides, giving the text's natural size;
        // shake_spacing is added so the shaking view is not clipped.
        tv.measure(0, 0);
        setHeight(tv.getMeasuredHeight() + context.getResources().getDimensionPixelSize(R.dimen.shake_spacing));

        // PopupWindow needs a non-null background to react to outside touches and the back key on
        // older Android versions; this empty drawable provides one.
        setBackgroundDrawable(new BitmapDrawable());

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug("pop guide dismiss~~~~~~~~~~~~~~");
            }
        });

        AnimUtil.shake(tv);
    }
}
