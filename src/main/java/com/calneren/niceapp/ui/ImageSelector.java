/*
 * A row of picture thumbnails with an add button pinned to the right, built in code from a list of
 * picture models. setImageUrls stores the list and rebuilds every child view. If the thumbnails
 * fit side by side in the screen width, they are laid out left to right. Otherwise they overlap in
 * a fanned stack to the left of the add button, and tapping one raises it to the top. Each picture
 * is loaded through an optional OnLoadImageEvent hook, or else as a local file.
 */
package com.calneren.niceapp.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.model.PictureModel;

import java.util.ArrayList;

/**
 * 图片选择小部件
 *
 */
public class ImageSelector extends RelativeLayout {
    
    /**
     * Thumbnail and add-button sizes are raw pixels, not dp.
     */
    private int mImageBorderWidth = 200;
    private int mAddButtonWidth = 80;

    private Context mContext;
    private DisplayMetrics mMetrics;
    private ArrayList<PictureModel> mImageUrls;
    private View.OnClickListener mOnAddButtonClickListener;
    private OnLoadImageEvent mOnLoadImageEvent;

    public ImageSelector(Context context) {
        super(context);
        init(context);
    }

    public ImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        this.mContext = context;
        mMetrics = context.getResources().getDisplayMetrics();
    }
    
    /**
     * Expects a non-null list, because refreshViews reads its size right away.
     */
    public void setImageUrls(ArrayList<PictureModel> urls) {
        mImageUrls = urls;
        refreshViews();
    }
    
    private void refreshViews() {
        removeAllViews();
        
        int marginHorizontal = 0;
        // Before the view is attached, the layout params can be null. instanceof is then false, so
        // the margins count as 0.
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) getLayoutParams();
        if(lp instanceof ViewGroup.MarginLayoutParams) {
            marginHorizontal = ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
        }
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        // Example: a 720 px wide screen with no margin or padding gives 720 - 80 = 640 px for the
        // thumbnails.
        int maxContainerWidth = mMetrics.widthPixels - marginHorizontal - paddingHorizontal - mAddButtonWidth;
        int imageCount = mImageUrls.size();
        
        // With 640 px, 640 / 200 = 3, so up to three thumbnails take the side-by-side path.
        if (maxContainerWidth / mImageBorderWidth >= imageCount) {
            addAddButton();
            
            for (int i=0; i<imageCount; i++) {
                RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(mImageBorderWidth, mImageBorderWidth);
                
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // IDs start at 1, so thumbnail i can anchor itself RIGHT_OF the previous one,
                // whose ID is i. The first thumbnail has no rule and sits at the left edge.
                image.setId(i+1);
                
                if(i>0)
                    imgLp.addRule(RelativeLayout.RIGHT_OF, i);
                
                addView(image, imgLp);
                
                loadImage(image, mImageUrls.get(i).getImageUriPath());
            }
        } else {
            addAddButton();
            
            // Walks the list backwards, so the first picture is added last and is drawn on top of
            // the stack.
            for (int i=imageCount-1; i>=0; i--) {
                // The step spreads the leftover width over the gaps. With 5 images and 640 px, it
                // is (640 - 200) / 4 = 110 px.
                int halfWidth = (maxContainerWidth - mImageBorderWidth) / (imageCount - 1);
                RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(mImageBorderWidth, mImageBorderWidth);
                // 1000 is the ID that addAddButton gives the add button.
                imgLp.addRule(RelativeLayout.LEFT_OF, 1000);
                // The last image gets margin 0, next to the add button. The first gets 4 * 110 =
                // 440 px, which puts it at the far left.
                imgLp.rightMargin = (imageCount - i - 1) * halfWidth;

                final ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setId(i+1);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the tapped thumbnail to the end of the child order so it draws
                        // above its neighbours.
                        image.bringToFront();
                        invalidate();
                    }
                });

                addView(image, imgLp);

                loadImage(image, mImageUrls.get(i).getImageUriPath());
            }
        }
    }
    
    private void addAddButton() {
        RelativeLayout.LayoutParams lpAddBtn = new RelativeLayout.LayoutParams(mAddButtonWidth, mAddButtonWidth);
        lpAddBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpAddBtn.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView addButton = new ImageView(mContext);
        addButton.setId(1000);
        addButton.setClickable(true);
        addButton.setScaleType(ImageView.ScaleType.FIT_XY);
        addButton.setImageResource(R.drawable.forum_addphoto_selector);
        // Returning false leaves the touch unconsumed, so the click listener below still fires.
        addButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The listener is read when the button is built, so setOnAddButtonClickListener must be
        // called before setImageUrls to take effect.
        if(mOnAddButtonClickListener!=null)
            addButton.setOnClickListener(mOnAddButtonClickListener);
        addView(addButton, lpAddBtn);
    }
    
    private void loadImage(ImageView image, String url) {
        // The custom loader gets the first try. If none is set, or it returns false, the string is
        // loaded as a local file path.
        if(mOnLoadImageEvent == null || !mOnLoadImageEvent.onLoadImage(image, url)) {
            try {
                image.setImageURI(Uri.parse("file://" + url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnLoadImageEvent(OnLoadImageEvent event) {
        mOnLoadImageEvent = event;
    }
    
    public void setOnAddButtonClickListener(View.OnClickListener listener) {
        mOnAddButtonClickListener = listener;
    }
    
    /**
     * onLoadImage should return true when it has filled the view itself, so the file fallback is
     * skipped.
     */
    public interface OnLoadImageEvent {
        public boolean onLoadImage(ImageView imageView, String url);
    }
}
