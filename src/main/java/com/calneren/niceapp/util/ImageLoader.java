/*
 * Loads a URL into an ImageView with Glide, center-cropped at high priority, with the given
 * placeholder and error drawables. URLs containing "gif" load as animated GIFs and all others as
 * drawables. The second method also attaches a RequestListener.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

import java.lang.ref.WeakReference;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder, int errorImage) {
        try {
            // The weak references are read back at once, while the parameters still hold strong
            // references, so get() returns the same context and view.
            WeakReference<Context> contextReference = new WeakReference<>(context);
            WeakReference<ImageView> imageViewReference = new WeakReference<>(imageView);
            Context imageContext = contextReference.get();
            ImageView normalImage= imageViewReference.get();
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(placeHolder).error(errorImage).priority(Priority.HIGH);
            // Matches "gif" anywhere in the string, case-sensitively, so a path such as
            // ".../gifts/a.png" also takes the GIF branch.
            if (url.contains("gif")){
                com.bumptech.glide.Glide.with(imageContext).asGif().load(url).apply(requestOptions).into(normalImage);
            }else {
                com.bumptech.glide.Glide.with(imageContext).asDrawable().load(url).apply(requestOptions).into(normalImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithListener(Context context, String url, ImageView imageView, int placeHolder, int errorImage, com.bumptech.glide.request.RequestListener listener) {

        try {
            WeakReference<Context> contextReference = new WeakReference<>(context);
            WeakReference<ImageView> imageViewReference = new WeakReference<>(imageView);
            Context imageContext = contextReference.get();
            ImageView normalImage = imageViewReference.get();
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(placeHolder).error(errorImage).priority(Priority.HIGH);

            if (url.contains("gif")){
                com.bumptech.glide.Glide.with(imageContext).asGif().load(url).apply(requestOptions).listener(listener).into(normalImage);
            }else {
                com.bumptech.glide.Glide.with(imageContext).asDrawable().load(url).apply(requestOptions).listener(listener).into(normalImage);
            }
        } catch (Exception e) {
        }
    }
}
