package com.calneren.niceapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar under the action bar that fills from the left as a page loads; progress runs from
 * 0 to 100.
 */
public class ZMProgressBar extends View {

    private final Paint paint = new Paint();
    private float progress;

    public ZMProgressBar(Context context) {
        this(context, null);
    }

    public ZMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff3fa9f5);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100 so the bar never draws past either edge: 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill width is proportional to progress: at 40 on a 500-pixel-wide bar the rectangle ends
        // at x = 200.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
