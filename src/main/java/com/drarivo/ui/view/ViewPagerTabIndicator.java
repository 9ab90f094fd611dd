/*
 * Shows a row of tab views with a thin line under the selected one, and keeps both in step with a
 * ViewPager. setTabs fills a centered horizontal LinearLayout, widens every tab to the widest one,
 * marks the first as selected and flags onLayout to place the line; layoutTabs then spreads spare
 * width as equal left margins. While the pager scrolls, onPageScrolled picks a direction from
 * mLastPosition and calls scrollTo, which slides the line and shifts the enlarged scale from one
 * tab to the other. onPageSelected runs a short scale and color animation, and
 * onPageScrollStateChanged updates mLastPosition whenever the pager comes to rest. setViewPager
 * must be called before paging or tab clicks have any effect.
 */
package com.drarivo.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: view pager custom tab indicator
 */
public class ViewPagerTabIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Holds the tab views in the same order as mTabs.
     */
    private LinearLayout mTabsContainer;
    private View mBottomLine;
    /**
     * Width of the widest tab after setTabs; every tab is widened to it, and layoutTabs does
     * nothing while it is 0.
     */
    private int mMaxTabViewWidth;
    private List<ViewPagerTab> mTabs;
    private ViewPager mViewPager;
    /**
     * Index of the tab that shows the selected look; it stays -1 until setTabs receives at least
     * one tab.
     */
    private int mLastSelectedIndex = -1;
    /**
     * Page the pager last rested on; onPageScrolled compares it with position to tell the swipe
     * direction.
     */
    private int mLastPosition;
    private int mTargetPosition;
    /**
     * Selected tabs are drawn 10% larger, and the line width and line offset use the same factor.
     */
    private float mSelectedScale = 1.1f;
    private int mScrollState;
    /**
     * Set by setTabs so that the next onLayout repositions the line even when the size did not
     * change.
     */
    private boolean mTabsChanged;

    public ViewPagerTabIndicator(Context context) {
        super(context);
        init(null);
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The container is created without this view's XML attributes, so they apply only here.
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER);
        mBottomLine = new View(getContext());

        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabsContainer.setLayoutParams(containerParams);
        addView(mTabsContainer);

        // The line is 2dp tall, e.g. 4px at density 2.
        int dp_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        LayoutParams bottomLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp_1);
        bottomLineParams.addRule(ALIGN_PARENT_BOTTOM);
        mBottomLine.setLayoutParams(bottomLineParams);
        addView(mBottomLine);
        mBottomLine.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void setGravity(int gravity) {
        // Gravity is applied to the tab row only and is not passed on to this RelativeLayout.
        mTabsContainer.setGravity(gravity);
    }

    public void setLineHeight(int pixel) {
        // Changes the height in place without requesting layout, so it shows at the next layout
        // pass.
        mBottomLine.getLayoutParams().height = pixel;
    }

    public void setLineColor(int color) {
        mBottomLine.setBackgroundColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that it no longer drives this indicator.
        if (mViewPager != null && mViewPager != viewPager) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    public void setTabs(ArrayList<ViewPagerTab> tabs) {
        mTabs = tabs;
        mTabsChanged = true;
        int totalTextWidth = 0;
        // Clears the old tab views; passing null leaves the row empty.
        mTabsContainer.removeAllViews();
        mMaxTabViewWidth = 0;
        if (mTabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                final ViewPagerTab tab = mTabs.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mTabsContainer.addView(tab.tabView, params);
                // A measure spec of 0 is UNSPECIFIED with size 0, so this yields the tab's natural
                // width.
                tab.tabView.measure(0, 0);
                int measuredWidth = tab.tabView.getMeasuredWidth();
                tab.viewWidth = measuredWidth;
                totalTextWidth += measuredWidth;
                mMaxTabViewWidth = Math.max(measuredWidth, mMaxTabViewWidth);
                // Text tabs start in their unselected color; other views are dimmed to 60% alpha
                // instead.
                if (tab.tabView instanceof TextView) {
                    ((TextView) tab.tabView).setTextColor(tab.getColor());
                } else {
                    tab.tabView.setAlpha(0.6f);
                }
                // Copies the index into a final local for the click listener.
                final int itemPos = i;
                tab.tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(itemPos);
                        }
                    }
                });
            }

            // All tabs get the widest width, e.g. widths 80, 120 and 100 all become 120, and the
            // line becomes 120 * 1.1 = 132.
            if (mMaxTabViewWidth > 0) {
                for (int i = 0; i < tabs.size(); i++) {
                    ViewPagerTab tab = mTabs.get(i);
                    tab.tabView.getLayoutParams().width = mMaxTabViewWidth;
                    tab.viewWidth = mMaxTabViewWidth;
                }
                adjustLineToTextWidth((int) (mMaxTabViewWidth * mSelectedScale));
            }

            // The first tab is shown as selected at once, without animation; setting
            // mLastSelectedIndex to 0 keeps a later onPageSelected(0) from animating it again.
            if (tabs.size() > 0) {
                mLastSelectedIndex = 0;
                View view = mTabs.get(0).tabView;
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mTabs.get(0).getSelectedColor());
                } else {
                    view.setAlpha(1);
                }
                view.setScaleX(mSelectedScale);
                view.setScaleY(mSelectedScale);
            }

            // If the view has no width yet, margins are left for onSizeChanged to compute.
            if (getWidth() > 0) {
                layoutTabs();
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Places the line on the current page after each layout change or new tabs, because
        // positions from getLeft() are only valid after layout.
        if (changed || mTabsChanged) {
            mTabsChanged = false;
            int curPos = 0;
            if (mViewPager != null) {
                curPos = mViewPager.getCurrentItem();
            }

            // The same position twice with percent 0 puts the line under that tab and leaves the
            // scales untouched.
            scrollTo(curPos, curPos, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the tab margins for the new width.
        layoutTabs();
    }

    private void layoutTabs() {
        if (mTabs != null && !mTabs.isEmpty() && mMaxTabViewWidth > 0) {
            List<ViewPagerTab> tabs = mTabs;
            int maxMargin = (getWidth() - getPaddingLeft() - getPaddingRight());
            int totalMargins = maxMargin - mMaxTabViewWidth * tabs.size();
            if (totalMargins > 0) {
                // E.g. width 720 with no padding and 3 tabs of 120 leaves 360 spare, so each tab
                // gets a left margin of 360 / 4 = 90. If the tabs do not fit, the margins stay as
                // they were.
                int viewMargin = totalMargins / (tabs.size() + 1);
                for (int i = 0; i < tabs.size(); i++) {
                    ViewPagerTab tab = mTabs.get(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.tabView.getLayoutParams();
                    params.leftMargin = viewMargin;
                }
            }
        }
    }

    private void adjustLineToTextWidth(int bottomlineWidth) {
        // Sets the width in place without requesting layout; animChangeBottomLineWidth may change
        // it again later.
        mBottomLine.getLayoutParams().width = bottomlineWidth;
    }

    /**
     *
     * @param curPosition curPosition
     * @param destinationPosition to destinationPosition
     * @param percent percent of between curPosition and destinationPosition
     */
    private void scrollTo(int curPosition, int destinationPosition, float percent) {
        if (mTabs != null && !mTabs.isEmpty()) {
            // Clamping covers onPageScrolled on the last page, which asks for position + 1.
            if (curPosition >= mTabs.size()) {
                curPosition = mTabs.size() - 1;
            }
            if (curPosition < 0) {
                curPosition = 0;
            }
            if (destinationPosition >= mTabs.size()) {
                destinationPosition = mTabs.size() - 1;
            }
            if (destinationPosition < 0) {
                destinationPosition = 0;
            }

            View curView = mTabs.get(curPosition).tabView;
            View destinationView = mTabs.get(destinationPosition).tabView;
            // Views scale around their center by default, so a 120px tab at scale 1.1 reaches 6px
            // left of getLeft(); the line is shifted by this amount to match.
            float scaleAdjust = destinationView.getWidth() * (mSelectedScale - 1) / 2;
            int translationTo = 0;

            float transPercent;
            // The offset is measured from the lower page, so when moving toward a lower index the
            // progress toward the destination is 1 - percent.
            if (curPosition > destinationPosition) {//right to left
                transPercent = 1 - percent;
                // E.g. cur left 300, dest left 90 and percent 0.7 give 90 + 210 * 0.7 = 237, minus
                // 6, which is 231.
                translationTo = (int) ((destinationView.getLeft() + (curView.getLeft() - destinationView.getLeft()) * percent) - scaleAdjust);
            } else {//left to right
                transPercent = percent;
                // E.g. cur left 90, dest left 300 and percent 0.5 give 195, minus 6, which is 189.
                translationTo = (int) ((curView.getLeft() + (destinationView.getLeft() - curView.getLeft()) * percent) - scaleAdjust);
            }

            mBottomLine.setTranslationX(translationTo);

            if (curPosition != destinationPosition) {
                // E.g. transPercent 0.3 gives the current tab scale 1.07 and the destination tab
                // scale 1.03.
                float curScale = 1 + (mSelectedScale - 1) * (1 - transPercent);
                curView.setScaleX(curScale);
                curView.setScaleY(curScale);

                float destScale = 1 + (mSelectedScale - 1) * (transPercent);
                destinationView.setScaleX(destScale);
                destinationView.setScaleY(destScale);

                int fromWidth = (int) (mTabs.get(curPosition).viewWidth * mSelectedScale);
                int toWidth = (int) (mTabs.get(destinationPosition).viewWidth * mSelectedScale);

                // setTabs gives every tab the same viewWidth, so here fromWidth equals toWidth and
                // this only restores the line to that width.
                if (mBottomLine.getWidth() != toWidth) {
                    int dx = toWidth - fromWidth;
                    int curWidth = fromWidth + (int) (dx * transPercent);
                    animChangeBottomLineWidth(curWidth);
                }
            }
        }
    }

    public void setSelectedPosition(int index) {
        // Repeated or out-of-range indexes are ignored, so repeated onPageSelected calls do not
        // restart the animations.
        if (index == mLastSelectedIndex) {
            return;
        }

        if (!isValidateIndex(index)) {
            return;
        }

        // The new tab grows while the previous one shrinks at the same time.
        animScale(mTabs.get(index), true);
        if (isValidateIndex(mLastSelectedIndex)) {
            animScale(mTabs.get(mLastSelectedIndex), false);
        }

        mLastSelectedIndex = index;
    }

    private boolean isValidateIndex(int index) {
        return mTabs != null && index >= 0 && index < mTabs.size();
    }

    private void animScale(final ViewPagerTab tab, final boolean selected) {
        PropertyValuesHolder pVHScalseX;
        PropertyValuesHolder pVHScalseY;
        // Only the target scale is given, so the animation starts from the view's current scale,
        // which scrollTo may have changed mid-swipe.
        if (selected) {
            pVHScalseX = PropertyValuesHolder.ofFloat(View.SCALE_X, mSelectedScale);
            pVHScalseY = PropertyValuesHolder.ofFloat(View.SCALE_Y, mSelectedScale);
        } else {
            pVHScalseX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
            pVHScalseY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tab.tabView, pVHScalseX, pVHScalseY);
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator(1.2f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's selected state changes only when the scale animation finishes.
                tab.tabView.setSelected(selected);
            }
        });

        animator.start();


        // The color is animated over the same 300 ms through ArgbEvaluator so that each channel
        // blends; "textColor" resolves to TextView.setTextColor(int).
        if (tab.tabView instanceof TextView) {
            int fromColor = 0;
            if (selected) {
                fromColor = tab.getColor();
            } else {
                fromColor = tab.selectedColor;
            }

            int i = selected ? tab.getSelectedColor() : tab.getColor();
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(tab.tabView, "textColor", fromColor, i);
            objectAnimator.setEvaluator(new ArgbEvaluator());
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {
            // Non-text tabs switch alpha at once.
            tab.tabView.setAlpha(selected ? 1 : 0.6f);
        }
    }

    private void animChangeBottomLineWidth(int to) {
        ViewGroup.LayoutParams layoutParams = mBottomLine.getLayoutParams();
        // setLayoutParams requests a new layout so the width change shows, unlike
        // adjustLineToTextWidth.
        layoutParams.width = to;
        mBottomLine.setLayoutParams(layoutParams);
    }

    /**
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mViewPager != null) {
            int from;
            int to;

            // E.g. resting on page 2 and dragging toward page 1 gives position 1 and offset 0.7,
            // so the line moves from 2 to 1 with transPercent 0.3.
            if (mLastPosition <= position) {
                from = position;
                to = position + 1;
            } else {
                from = position + 1;
                to = position;
            }
            scrollTo(from, to, positionOffset);
        }
    }

    /**
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        mTargetPosition = position;
        // During a drag or settle, mLastPosition is kept so the direction stays stable until the
        // pager is idle.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mLastPosition = position;
        }
        setSelectedPosition(position);
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Records the resting page as the new base for the direction test.
            mLastPosition = mViewPager.getCurrentItem();
        }
    }



    public static ViewPagerTab getTextTab(Context context, String text) {
        // Gives a 5dp bottom padding between the text and the line.
        int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0, 0, 0, paddingV);

        // The tab takes its colors from the white text: white when selected and alpha 153
        // otherwise.
        ViewPagerTab tab = new ViewPagerTab(textView);

        return tab;
    }

    public static class ViewPagerTab {
        public View tabView;
        int color;
        int selectedColor;
        float selectedStateScale;
        int bottomLineColor;
        /**
         * Set by setTabs to the widest tab's width; scrollTo multiplies it by the scale to get the
         * line width.
         */
        int viewWidth;

        public ViewPagerTab(TextView tabView) {
            this.tabView = tabView;
            this.selectedColor = tabView.getTextColors().getDefaultColor();
            // 153 / 255 = 0.6, which matches the 0.6 alpha used for non-text tabs.
            this.color = Color.argb(153, Color.red(this.selectedColor), Color.green(this.selectedColor), Color.blue(this.selectedColor));
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }
    }

    public interface OnTabSelectedStateChangedListener {
        public void onSelectedStateChanged(ViewPagerTab tab);
    }

}
