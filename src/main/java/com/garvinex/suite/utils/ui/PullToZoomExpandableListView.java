/*
 * Builds, in the constructor, a frame added as the list's first header, holding the picture, a
 * stretched shadow overlay and a hidden full-size play button stacked in that order. onTouchEvent
 * follows the finger's last Y in lastY. While the list is at its very top, downward drags grow the
 * frame's layout height by half the drag distance and consume the event. On release, springBack
 * animates the height back to headerHeight, and hideHeaderView hides the frame, which also stops
 * the zoom handling.
 */
package com.garvinex.suite.utils.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * An ExpandableListView whose first header is a picture: pulling the list down at its top makes
 * the picture taller, and it springs back when let go. Over the picture lie a shadow and a play
 * button (hidden until used).
 */
public class PullToZoomExpandableListView extends ExpandableListView {

    private final FrameLayout headerContainer;
    private final ImageView headerView;
    private final ImageView shadowView;
    private final ImageButton playButton;
    /**
     * The header's resting height: a drag never takes the frame below it, and springBack returns
     * to it.
     */
    private int headerHeight;
    /**
     * -1 means no gesture is being tracked; it is set on ACTION_DOWN and cleared on up or cancel.
     */
    private float lastY = -1;

    public PullToZoomExpandableListView(Context context) {
        this(context, null);
    }

    public PullToZoomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 16:9 picture across the screen width, e.g. 1080 * 9 / 16 = 607 pixels after integer
        // division.
        headerHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        headerContainer = new FrameLayout(context);
        // List headers take AbsListView.LayoutParams; later code changes the height on this same
        // params object in place.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        headerView = new ImageView(context);
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shadowView = new ImageView(context);
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        headerContainer.addView(shadowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playButton = new ImageButton(context);
        // It fills the whole frame, so once a caller shows it through getPlayBtn it covers the
        // picture.
        playButton.setVisibility(GONE);
        headerContainer.addView(playButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addHeaderView(headerContainer);
    }

    public ImageView getHeaderView() {
        return headerView;
    }

    public ImageButton getPlayBtn() {
        return playButton;
    }

    public void setShadow(int resId) {
        shadowView.setImageResource(resId);
    }

    /** Removes the picture, for items that have none. */
    public void hideHeaderView() {
        // Along with GONE, the height drops to 1; onTouchEvent skips all zoom work once the frame
        // isn't VISIBLE.
        headerContainer.getLayoutParams().height = 1;
        headerContainer.setVisibility(GONE);
        headerContainer.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerContainer.getVisibility() == VISIBLE) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int current = headerContainer.getLayoutParams().height;
                    // Zooming needs a seen DOWN, the header as the first visible row and not
                    // scrolled partly off, and either a downward move or an already stretched
                    // header, so an upward move can shrink it back.
                    if (lastY >= 0 && getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0
                            && (event.getY() > lastY || current > headerHeight)) {
                        // Half the finger movement is added: at 607 with lastY 100 and Y 160 the
                        // height becomes 607 + 30 = 637, and moving up never goes below
                        // headerHeight.
                        int height = Math.max(headerHeight, current + (int) ((event.getY() - lastY) / 2));
                        headerContainer.getLayoutParams().height = height;
                        headerContainer.requestLayout();
                        lastY = event.getY();
                        // Consuming the move keeps the list from scrolling while the header
                        // stretches.
                        return true;
                    }
                    // lastY also follows non-zoom moves, so the next delta is measured from the
                    // latest position.
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    springBack();
                    break;
                default:
                    break;
            }
        }
        // Down, up, cancel and non-zoom moves still reach the list, so scrolling and clicks keep
        // working.
        return super.onTouchEvent(event);
    }

    private void springBack() {
        int from = headerContainer.getLayoutParams().height;
        // Nothing to animate when the drag never stretched the header.
        if (from <= headerHeight) {
            return;
        }
        // Runs for 200 ms from the stretched height down to headerHeight, each frame writing into
        // the layout params as the drag does.
        ValueAnimator animator = ValueAnimator.ofInt(from, headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerContainer.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                headerContainer.requestLayout();
            }
        });
        animator.start();
    }
}
