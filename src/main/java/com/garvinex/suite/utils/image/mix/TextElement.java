/*
 * Holds a TextView with x and y offsets and a height, through plain accessors with no logic.
 * ImageMixUtil.mix handles none of its three element branches for this type, so instances of it in
 * its list are not drawn.
 */
package com.garvinex.suite.utils.image.mix;

import android.widget.TextView;

public class TextElement extends MixElement {

	private TextView textView;
	
	private float translateX;

	private float translateY;
	
	private float textViewHeight;
	
	public float getTextViewHeight() {
		return textViewHeight;
	}

	public void setTextViewHeight(float textViewHeight) {
		this.textViewHeight = textViewHeight;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public float getTranslateX() {
		return translateX;
	}

	public void setTranslateX(float translateX) {
		this.translateX = translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public void setTranslateY(float translateY) {
		this.translateY = translateY;
	}

	@Override
	public String toString() {
		String retValue = "";
		
		// Lists only the two offsets and the height; the TextView is not included.
		retValue += "translateX=" + translateX + 
				", translateY=" + translateY +
				", textViewHeight=" + textViewHeight + "]";
				
		return retValue;
	}
	
	@Override
	protected int getMixLevel() {
		return MixElement.LEVEL_SCREENSHOT;
	}
}
