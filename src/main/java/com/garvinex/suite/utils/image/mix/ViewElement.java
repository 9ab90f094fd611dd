/*
 * Holds a view that ImageMixUtil.mix draws after moving the canvas origin to the start point, in
 * photo pixels. The three-argument constructor sets the level to 1,
 * LEVEL_ON_TOP_OF_SCREENSHOT_ONE. mix draws in list order and does not consult this level.
 */
package com.garvinex.suite.utils.image.mix;

import android.view.View;

public class ViewElement extends MixElement {

	private View mView;
	
	public ViewElement(View pView, float pStartX, float pStartY) {
		this(pView, pStartX, pStartY, 1);
	}
	
	public ViewElement(View pView, float pStartX, float pStartY, int pMixLevel) {
		mView = pView;
		mStartX = pStartX;
		mStartY = pStartY;
		mMixLevel = pMixLevel;
	}
	
	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}
	
	private float mStartX;

	private float mStartY;
	
	private int mMixLevel;
	
	public float getStartX() {
		return mStartX;
	}

	public void setStartX(float startX) {
		mStartX = startX;
	}

	public float getStartY() {
		return mStartY;
	}

	public void setStartY(float startY) {
		mStartY = startY;
	}

	@Override
	protected int getMixLevel() {
		return mMixLevel;
	}

	public void setMixLevel(int pMixLevel) {
		this.mMixLevel = pMixLevel;
	}
}
