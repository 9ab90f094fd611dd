/*
 * Holds a bitmap that ImageMixUtil.mix draws unscaled, with its top-left corner at pixel x, y.
 */
package com.garvinex.suite.utils.image.mix;

import android.graphics.Bitmap;

public class ImageElement extends MixElement {

    public Bitmap bitmap;
    public int x;
    public int y;
    
	@Override
	protected int getMixLevel() {
		return MixElement.LEVEL_SCREENSHOT;
	}
}
