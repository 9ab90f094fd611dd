/*
 * Hosts subclass screens inside a shared shell layout that holds an action bar (back button,
 * title, right-side actions, search area, progress bar) and a content container. onCreate inflates
 * the shell and caches its views. The overridden setContentView methods then add the subclass
 * layout to the content container instead of replacing the window content. Subclasses must call
 * super.onCreate before setContentView or any of the protected setters, because the cached views
 * are null until then.
 */
package com.drarivo.ui.activity;

import android.app.Activity;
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

import com.drarivo.ui.R;
import com.calneren.niceapp.ui.ZMProgressBar;

public class AbsActionBarActivity extends Activity {
    private RelativeLayout actionBar;
    private FrameLayout contentContainer;

    private FrameLayout rightActionArea;
    private View backButton;
    private View backArrow;
    private TextView backText;
    private ImageView icon;
    private Button commitButton;

    private TextView titleView;
    private TextView rightTitleView;

    private View searchArea;
    private EditText searchInput;

    private ZMProgressBar progressBar;

    /**
     * Cached screen metrics, used to convert dp to pixels and to read the full screen width when
     * placing the title.
     */
    private DisplayMetrics displayMetrics;

    protected void setBarProgress(float progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Resolves the string resource and goes through setBackText, so the icon is hidden the same
     * way.
     */
    protected void setBackTextResource(int resourceId) {
        setBackText(getString(resourceId));
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    protected void setTitleText(String title) {
        // Setting a title hides the search area, so after this call the title and the search area
        // are not both shown.
        if (searchArea.getVisibility() != View.GONE)
            searchArea.setVisibility(View.GONE);

        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);

        // A null or empty title skips the overlap check and keeps whatever padding an earlier call
        // set.
        if (!TextUtils.isEmpty(title)) {
            // Once laid out, pad the title away from the side views if it would overlap them
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    int leftWidth = backButton.getWidth();
                    int rightWidth = rightActionArea.getWidth();
                    int titleWidth = titleView.getWidth();
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, displayMetrics);
                    // The available width is the screen width minus 16dp, not the measured width
                    // of the bar.
                    int actualWidth = displayMetrics.widthPixels - padding;

                    // Worked example at density 3 on a 1080px screen: padding is 48, so
                    // actualWidth is 1032. With both side views 150px wide, a 400px title fits
                    // (400 <= 732). Its half (200) is below 516 - 150 = 366, so the centred title
                    // clears the back button and padding is removed. An 800px title fails the
                    // first test and takes the padded branch.
                    if ((titleWidth <= actualWidth - leftWidth - rightWidth)) {
                        if ((titleWidth / 2) < ((actualWidth) / 2 - leftWidth)) {
                            titleView.setPadding(0, 0, 0, 0);
                        } else {
                            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, displayMetrics);
                            int left = leftWidth + margin;
                            // Right padding is added only while the commit button is visible,
                            // although its width comes from the whole right action area.
                            int right = (commitButton.getVisibility() == View.VISIBLE) ? (rightWidth + margin) : 0;
                            titleView.setPadding(left, 0, right, 0);
                        }
                    } else {
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, displayMetrics);
                        int left = leftWidth + margin;
                        int right = (commitButton.getVisibility() == View.VISIBLE) ? (rightWidth + margin) : 0;
                        titleView.setPadding(left, 0, right, 0);
                    }
                }
            });
        }
    }

    protected void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space reserved, so the layout does not shift
        // when progress is toggled.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setBackText(String text) {
        // After this call the back button shows the text and not the icon.
        if (backText.getVisibility() != View.VISIBLE)
            backText.setVisibility(View.VISIBLE);

        if (icon.getVisibility() != View.GONE)
            icon.setVisibility(View.GONE);

        backText.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is required here, because the overridden setContentView would add to
        // contentContainer, which is still null at this point.
        super.setContentView(R.layout.activity_abs_actionbar);

        displayMetrics = getResources().getDisplayMetrics();

        actionBar = (RelativeLayout) findViewById(R.id.action_bar);

        rightActionArea = (FrameLayout) findViewById(R.id.right_action_area);

        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        backButton = findViewById(R.id.btn_back);
        backArrow = findViewById(R.id.back_arrow);
        backText = (TextView) findViewById(R.id.txt_back_text);
        icon = (ImageView) findViewById(R.id.img_icon);

        commitButton = (Button) findViewById(R.id.btn_commit);

        titleView = (TextView) findViewById(R.id.txt_title);
        rightTitleView = (TextView) findViewById(R.id.txt_right_title);

        searchArea = findViewById(R.id.search_area);
        searchInput = (EditText) findViewById(R.id.search);

        progressBar = (ZMProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent, so the root's layout params from the XML are dropped and the
        // view gets the container's defaults when added.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Each call adds another child rather than replacing the previous one, so calling it twice
        // stacks both layouts in the frame.
        contentContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.addView(view, params);
    }
}
