package com.drarivo.suite.expandablecell.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose rows open and close an ExpandableCellLayout with a height
 * animation, one row at a time as its adapter decides.
 */
public class ExpandableCellListView extends ExpandableListView {

    private static final long DURATION = 300L;

    private ExpandCollapseAnimListener animListener;

    public ExpandableCellListView(Context context) {
        super(context);
    }

    public ExpandableCellListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableCellListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpandCollapseAnimListener(ExpandCollapseAnimListener listener) {
        animListener = listener;
    }

    public void expand(View view, final ExpandableListItem item) {
        final ExpandableCellLayout layout = findCellLayout(view);
        item.setExpanded(true);
        if (animListener != null) {
            animListener.onExpandStart();
        }
        if (layout == null) {
            ended(true);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        int height = item.getExpandedHeight() > 0 ? item.getExpandedHeight() : measure(layout);
        animateHeight(layout, 0, height, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.requestLayout();
                ended(true);
            }
        });
    }

    public void collapse(View view, final ExpandableListItem item) {
        final ExpandableCellLayout layout = findCellLayout(view);
        item.setExpanded(false);
        if (animListener != null) {
            animListener.onCollapseStart();
        }
        if (layout == null) {
            ended(false);
            return;
        }
        animateHeight(layout, layout.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
                layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.requestLayout();
                ended(false);
            }
        });
    }

    private void ended(boolean expanded) {
        if (animListener == null) {
            return;
        }
        if (expanded) {
            animListener.onExpandEnd();
        } else {
            animListener.onCollapseEnd();
        }
    }

    private static int measure(View layout) {
        int width = MeasureSpec.makeMeasureSpec(((View) layout.getParent()).getWidth(), MeasureSpec.AT_MOST);
        layout.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    private static void animateHeight(final View layout, int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                layout.requestLayout();
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private static ExpandableCellLayout findCellLayout(View view) {
        if (view instanceof ExpandableCellLayout) {
            return (ExpandableCellLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableCellLayout found = findCellLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
