package com.drarivo.suite.expandablecell.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The expandable part of a row. It keeps the height that its item recorded, so that a recycled
 * row shows at once at its full height, and reports each new height to its item.
 */
public class ExpandableCellLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int newHeight);
    }

    private OnSizeChangedListener sizeChangedListener;
    /**
     * -1 means no height has been recorded, so measuring is left to the layout.
     */
    private int expandedHeight = -1;

    public ExpandableCellLayout(Context context) {
        super(context);
    }

    public ExpandableCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A height of 0 or less turns measuring back over to the layout.
     */
    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The recorded height applies only when the parent does not fix one; an exact height from
        // the parent always wins.
        if (expandedHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            // Every new height is reported, 0 included.
            sizeChangedListener.onSizeChanged(h);
        }
    }
}
