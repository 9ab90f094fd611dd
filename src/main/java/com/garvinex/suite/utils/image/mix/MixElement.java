/*
 * Base type for the items drawn onto a photo. Each reports a layer level, from the constants below
 * or, for ViewElement, any stored value.
 */
package com.garvinex.suite.utils.image.mix;

public abstract class MixElement {

    protected abstract int getMixLevel();
    
    public static final int LEVEL_WATERMARK = 255;      		// 水印
    public static final int LEVEL_ON_TOP_OF_SCREENSHOT_ONE = 1; // 第一层，截屏的一层
    public static final int LEVEL_SCREENSHOT = 0; 				// 截屏
}
