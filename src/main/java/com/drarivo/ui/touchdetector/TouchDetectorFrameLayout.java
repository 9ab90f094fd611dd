package com.drarivo.ui.touchdetector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 触摸检测 FrameLayout
 */

public class TouchDetectorFrameLayout extends FrameLayout {

	private View mTargetView;
	private MultiTouchListener mMultiTouchListener;
	
	public TouchDetectorFrameLayout(Context context) {
		super(context);
		init();
	}
	
	public TouchDetectorFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TouchDetectorFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Init mMultiTouchListener.
	 * And set touch event separated
	 * */
	private void init(){
		// Lets each pointer go to a separate child, so touches split across children.
		setMotionEventSplittingEnabled(true);
		
		mMultiTouchListener = new MultiTouchListener();
	}
	
	/**
	 * Set target view which want to use on touching event.
	 * */
	public void setTargetView(View v) {
		this.mTargetView = v;
		mMultiTouchListener.setTargetView(mTargetView);
	}
	
	/**
	 * Set min scale rate for the target view.
	 * */
	public void setMinScale(float minScale) {
		mMultiTouchListener.setMinScale(minScale);
	}
	
	/**
	 * Set max scale rate for the target view.
	 * */
	public void setMaxScale(float maxScale) {
		mMultiTouchListener.setMaxScale(maxScale);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events fall through to FrameLayout when no target is set or the listener does not
		// consume them.
		if (mTargetView != null && mMultiTouchListener.onTouch(this, event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
}
