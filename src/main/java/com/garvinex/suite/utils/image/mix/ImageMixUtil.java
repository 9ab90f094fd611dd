/*
 * Combines a photo with overlays and saves the result to a file on a background thread. mix copies
 * the photo into a new ARGB_8888 bitmap of the same size and then draws each element in list
 * order. Views are translated to their start point, bitmaps are placed at their x, y, and custom
 * text is drawn through a StaticLayout that can also reposition linked elements. The caller learns
 * the outcome only through MixCallback: the file path on success, null on a failure during drawing
 * or saving, and "" when the photo is null or recycled. createTextPaint builds a text element from
 * a TextView's current state.
 */
package com.garvinex.suite.utils.image.mix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.garvinex.suite.utils.font.FontUtil;
import com.garvinex.suite.utils.image.ImageSaver;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageMixUtil {

    /**
     * Receives the saved path, or null or "" on failure. On success and on an IOException it runs
     * on the new saving thread, not the caller's thread, so any UI work here has to be moved to
     * the main thread.
     */
    public interface MixCallback {
        public void postCallback(String path);
    }

    @SuppressLint("NewApi")
    public static void mix(Context context, final Bitmap photo, List<MixElement> mixElements, final String filePath, final MixCallback mixCallback) {
        if (photo != null && !photo.isRecycled()) {
            try {
                // The output keeps the photo's size, so src and dst below are equal and the photo
                // is copied one to one. All overlay coordinates are in photo pixels.
                final int width = photo.getWidth();
                final int hight = photo.getHeight();

                final Bitmap pic = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(pic);

                Paint photoPaint = new Paint();
                photoPaint.setDither(true);
                photoPaint.setFilterBitmap(true);
                Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
                Rect dst = new Rect(0, 0, width, hight);
                canvas.drawBitmap(photo, src, dst, photoPaint); // 画背景

                for (MixElement mixElement : mixElements) {
                    if (mixElement instanceof ViewElement) {
                        ViewElement viewElement = (ViewElement) mixElement;
                        View view = viewElement.getView();
                        // A view element without a view ends the loop. No later elements of any
                        // kind are drawn, but the image is still saved.
                        if (null == view) {
                            break;
                        }

                        canvas.save();

                        float startX = viewElement.getStartX();
                        float startY = viewElement.getStartY();

                        // view.draw paints from its own 0,0, so translating first places it at the
                        // start point. save and restore keep this shift from carrying over to
                        // later elements.
                        canvas.translate(startX, startY);

                        view.draw(canvas);

                        canvas.restore();

                    } else if (mixElement instanceof ImageElement) {
                        ImageElement imageElement = (ImageElement) mixElement;
                        canvas.drawBitmap(imageElement.bitmap, imageElement.x, imageElement.y, photoPaint);
                    } else if(mixElement instanceof CustomTextElement)
                    {
                        CustomTextElement textElement = (CustomTextElement) mixElement;
                        TextPaint textPaint = new TextPaint(
                                TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
                        textPaint.setAntiAlias(true);
                        textPaint.setTextSize(textElement.textSize);

                        if(textElement.typeFace != null)
                        {
                        	textPaint.setTypeface(textElement.typeFace);
                        }
                        
                        textPaint.setColor(textElement.textColor);
                        if (textElement.hasShadow)
                        {
                            textPaint.setShadowLayer(textElement.shadowRadius,
                                    textElement.shadowDx, textElement.shadowDy,textElement.shadowColor);
                        }

                        // Text wraps at fontWidth, which is the measured single-line width plus 10
                        // when the element comes from createTextPaint. Alignment applies within
                        // that width.
                        StaticLayout layout = new StaticLayout(textElement.text, textPaint,
                                textElement.fontWidth, textElement.align,
                                textElement.textSpaceMulti, textElement.textSpaceAdd, true);

                        canvas.save();
                        canvas.translate(textElement.translateX, textElement.translateY);
                        layout.draw(canvas);
                        
                        if(textElement.nextBottomTextElement != null)
                        {
                        	// The neighbour's existing translateY is treated as an offset and
                        	// added to this element's y plus the layout height. For example, y 40,
                        	// height 30 and an offset of 5 give 75. The change is stored on the
                        	// element, so running mix again with the same elements shifts it
                        	// again.
                        	textElement.nextBottomTextElement.translateY += textElement.translateY + layout.getHeight();
                        }
                        
                        if(textElement.nextRightTextElement != null)
                        {
                        	// The right neighbour takes this element's y. Its x becomes its old
                        	// value plus this element's x plus the layout width. getWidth returns
                        	// the wrap width fontWidth, not the width of the drawn glyphs.
                        	textElement.nextRightTextElement.translateY = textElement.translateY;
                        	textElement.nextRightTextElement.translateX += (textElement.translateX + layout.getWidth());
                        }
                        
                        if(textElement.nextRightImgElement != null)
                        {
                        	// 图片纵向下移文字高度的1/3
                        	textElement.nextRightImgElement.x += (int) (layout.getWidth() + textElement.translateX);
                        	// The y is overwritten, not offset: this element's y plus a third of
                        	// the layout height. For example, y 40 and height 30 give 50. The x is
                        	// offset by the layout width plus this element's x.
                        	textElement.nextRightImgElement.y = (int) (textElement.translateY + layout.getHeight() / 3.0);
                        }
                        
                        canvas.restore();
                    }
                }

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                // Encoding and writing happen on a new thread, so mix returns before the file
                // exists. The bitmap built here is recycled on that thread after the save attempt.
                new Thread() {
                    public void run() {
                        try {
                            ImageSaver.saveImageToSD(filePath, pic, 100);

                            if (mixCallback != null) {
                                mixCallback.postCallback(filePath);
                            }
                            
                        } catch (IOException e) {
                            e.printStackTrace();
                            
                            if (mixCallback != null) {
                                mixCallback.postCallback(null);
                            }
                        } finally {
                            if (pic != null && !pic.isRecycled() && pic != photo) {
                                pic.recycle();
                            }
                        }
                    };
                }.start();

            } catch (OutOfMemoryError error) {
                // On out-of-memory, a collection and finalization are requested and the callback
                // receives null. No file is written.
                System.gc();
                System.runFinalization();

                if (mixCallback != null) {
                    mixCallback.postCallback(null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (mixCallback != null) {
                    mixCallback.postCallback(null);
                }
            }
        } else {
            if (mixCallback != null) {
                // "" marks an unusable photo, as distinct from the null that reports a failure
                // during drawing or saving.
                mixCallback.postCallback("");
            }
        }
    }

    @SuppressLint("NewApi")
	public static void saveBitmap(final Bitmap bitmap, final String toPath) throws IOException {

        // Compresses the whole bitmap to JPEG at quality 100 in memory, then writes the bytes in
        // one call, overwriting any file at toPath. mix saves through ImageSaver instead.
        FileOutputStream fos = new FileOutputStream(toPath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        
        byte[] bitmapBytes = baos.toByteArray();
        fos.write(bitmapBytes);
        
        fos.close();
    }
    
     // 根据TextView的属性创建文本元素
    public static CustomTextElement createTextPaint(TextView textView, int textColor, boolean hasShadow, float spaceMulti, float tx, float ty){
         
         // Reads the TextView's size, typeface, text and dimensions at call time, so an unlaid-out
         // view gives a textWidth and textHeight of 0. Shadow radius, offsets and colour stay 0,
         // so with hasShadow true mix calls setShadowLayer with radius 0 unless those fields are
         // set later.
         CustomTextElement textElement = new CustomTextElement();
         textElement.textSize = textView.getTextSize();
         textElement.typeFace = textView.getTypeface();
         textElement.hasShadow = hasShadow;
         textElement.textColor = textColor;
         textElement.text = textView.getText().toString();
         textElement.translateX = tx;
         textElement.translateY = ty;
         textElement.textWidth = textView.getWidth();
         textElement.textHeight = textView.getHeight();
         textElement.textSpaceMulti = spaceMulti;
         textElement.textSpaceAdd = 0;
         // Measurement passes a null typeface, so the default font is measured even when typeFace
         // holds another font.
         textElement.fontHeight = FontUtil.getFontHeight(textElement.text, textElement.textSize, null);
         textElement.fontWidth = FontUtil.getFontWidth(textElement.text, textElement.textSize, null);
         
         return textElement;
     }
    
}
