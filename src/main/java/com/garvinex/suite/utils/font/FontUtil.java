/*
 * Measures the pixel bounds a string takes when drawn with a given text size and an optional
 * typeface, and converts pixels to scale-independent units. Each measurement builds its own Paint,
 * so calls share no state.
 */
package com.garvinex.suite.utils.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class FontUtil {
	
	public static int getFontHeight(String pText, float pFontSize, Typeface pTypeface) {
		
		// Null or empty text is measured as "0", so callers get the size of one digit rather than
		// zero.
		if (pText == null || pText.equals("")) {
			pText = "0";
		}
		
		Paint pFont = new Paint();
        Rect  rect = new Rect();
        pFont.setTextSize(pFontSize);
        if (null != pTypeface) {
        	pFont.setTypeface(pTypeface);
		}
        
        pFont.getTextBounds(pText, 0, pText.length(), rect);
		return rect.height();
	}
	
	public static int getFontWidth(String pText, float pFontSize, Typeface pTypeface) {
		
		if (pText == null || pText.equals("")) {
			pText = "0";
		}
		
		Paint pFont = new Paint();
        Rect  rect = new Rect();
        pFont.setTextSize(pFontSize);
        if (null != pTypeface) {
        	pFont.setTypeface(pTypeface);
		}
        
        pFont.getTextBounds(pText, 0, pText.length(), rect);
		// Adds a fixed 10-pixel margin to the tight glyph width. ImageMixUtil uses this value as
		// the wrap width of its StaticLayout.
		return (rect.width() + 10);
	}
	
	public static int px2sp(Context pContext, float pxValue) {  
	    final float scale = pContext.getResources().getDisplayMetrics().scaledDensity;  
	    // Adding 0.5 before truncating rounds positive values to the nearest unit: 31 px at
	    // scaledDensity 2.0 gives 15.5 + 0.5, which becomes 16.
	    return (int) (pxValue / scale + 0.5f);  
	}  
}
