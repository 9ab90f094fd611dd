/*
 * Describes one block of styled text that ImageMixUtil.mix draws with a StaticLayout: the text,
 * paint settings, line spacing, shadow and position. Optional links to neighbouring elements let
 * mix move those neighbours relative to this text once it is drawn. That only affects drawing when
 * the neighbour comes later in the element list. The drawing width is fontWidth; textWidth and
 * textHeight are recorded but mix does not read them.
 */
package com.garvinex.suite.utils.image.mix;

import android.graphics.Typeface;
import android.text.Layout;

public class CustomTextElement extends MixElement {

	/**
	 * 字符串
	 */
	public String text;
	/**
	 * X坐标
	 */
	public float translateX;
	/**
	 * Y坐标
	 */
	public float translateY;
	/**
	 * 文本大小
	 */
	public float textSize;
	/**
	 * 字体
	 */
	public Typeface typeFace;
	/**
	 * 颜色
	 */
	public int textColor;
	/**
	 * 文本控件高度
	 */
	public int textHeight;
	/**
	 * 文本控件宽度
	 */
	public int textWidth;
	/**
	 * 行间距倍数
	 */
	public float textSpaceMulti;
	/**
	 * 行间距增量
	 */
	public float textSpaceAdd;
	/**
	 * 阴影半径 
	 */
	public float shadowRadius;
	/**
	 * 阴影x偏移量
	 */
	public float shadowDx;
	/**
	 * 阴影y偏移量
	 */
	public float shadowDy;
	/**
	 * 阴影颜色
	 */
	public int shadowColor;
    /**
     * 有无阴影
     */
    public boolean hasShadow;
    /**
     * 文字测量宽度，用作绘制时的布局宽度
     */
    public int fontWidth;
    /**
     * 文字测量高度
     */
    public int fontHeight;
	/**
	 * 对齐方式，默认左对齐
	 */
    public Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL; 
    /**
     * 排列在该文本的右方
     */
    public CustomTextElement nextRightTextElement;
    /**
     * 排列在该文本下方
     */
    public CustomTextElement nextBottomTextElement;
    /**
     * 排列在该文本右方的图片
     */
    public ImageElement nextRightImgElement;
	
    
	@Override
	public String toString() {
		// Lists only the drawing attributes. Size, alignment and link fields are left out, and the
		// label reads TextElement.
		return "TextElement [text=" + text + ", translateX=" + translateX
				+ ", translateY=" + translateY + ", textSize=" + textSize
				+ ", typeFace=" + typeFace + ", textColor=" + textColor
				+ ", textWidth=" + textWidth + ", textSpaceMulti="
				+ textSpaceMulti + ", textSpaceAdd=" + textSpaceAdd
				+ ", shadowRadius=" + shadowRadius + ", shadowDx=" + shadowDx
				+ ", shadowDy=" + shadowDy + ", shadowColor=" + shadowColor
				+ ", hasShadow=" + hasShadow + "]";
	}
	
	@Override
	protected int getMixLevel() {
		// Always reports the screenshot level. mix draws elements in list order and does not read
		// this value.
		return MixElement.LEVEL_SCREENSHOT;
	}
}
