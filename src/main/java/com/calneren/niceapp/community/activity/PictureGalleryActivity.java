/*
 * A full-screen pager shows a list of pictures passed in the intent and works in one of two modes.
 * In select mode a checkbox marks pictures, with at most 9 selected when those chosen earlier are
 * counted. In the other mode the current picture can be deleted or made the cover, and either
 * action closes the screen at once. Each page is a PhotoView whose taps fade the page counter and
 * the mode's controls in or out together, and animatingCount blocks new toggles while fades run.
 * Any change sets modified, and finish then returns the updated list with RESULT_OK.
 */
package com.calneren.niceapp.community.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AbsActionBarSwipeBackActivity;
import com.calneren.niceapp.community.model.PictureModel;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureGalleryActivity extends AbsActionBarSwipeBackActivity {
    private ViewPager viewPager;

    private ArrayList<PictureModel> pictures;

    private View pageCountView;
    private TextView curPageText;
    private TextView allPageText;

    /**
     * selectCheckBox is found only in select mode and coverButton only outside it. deleteImage is
     * always found but shown only outside select mode, so code that touches these views must check
     * selectMode first.
     */
    private CheckBox selectCheckBox;
    private ImageView deleteImage;
    private Button coverButton;

    private int currentPos = 0;
    /**
     * The number of pictures counted toward the limit of 9: those checked in this list plus
     * LastSelectedCount from the caller.
     */
    private int selectedCount = 0;
    
    private boolean selectMode;
    /**
     * Set by any select, delete or cover change. finish returns the list only when this is true.
     */
    private boolean modified = false;
    
    /**
     * The number of fade animations running, raised when a fade starts and lowered when it ends.
     */
    private AtomicInteger animatingCount;

    private void initData() {
        pictures = getIntent().getParcelableArrayListExtra("Pictures");
        // When the extras are absent, the pager starts at the first picture and opens in select
        // mode.
        currentPos = getIntent().getIntExtra("CurrentPos", 0);
        selectMode = getIntent().getBooleanExtra("IsSelectMode", true);
        // Example: with 2 pictures checked here and a LastSelectedCount of 7, the count is 9, so
        // no further picture can be checked.
        selectedCount = countSelected() + getIntent().getIntExtra("LastSelectedCount", 0);
        animatingCount = new AtomicInteger(0);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager . setAdapter(new PictureAdapter());
        viewPager . setCurrentItem(currentPos);
        pageCountView = findViewById(R.id.page_count);
        curPageText = (TextView) findViewById(R.id.txt_cur_page);
        allPageText = (TextView) findViewById(R.id.txt_all_page);
        deleteImage = (ImageView) findViewById(R.id.img_btn_delete);
        setActionBarVisibility(View.GONE);
        // The clamp keeps currentPos inside the list for the get calls below; for example, 12 with
        // 5 pictures becomes 4. The list must not be empty, since the clamp would then give -1.
        clampCurrentPos();
        if (selectMode) {
            selectCheckBox = (CheckBox) findViewById(R.id.chk_select_picture);
            selectCheckBox.setVisibility(View.VISIBLE);
            selectCheckBox.setChecked(pictures.get(currentPos).isChecked());
        }
        else {
            deleteImage.setVisibility(View.VISIBLE);
            coverButton = (Button) findViewById(R.id.btn_set_cover);
            coverButton.setVisibility(View.VISIBLE);
            setCoverChecked(pictures.get(currentPos).isCover());
        }
        updatePageText(currentPos);
    }

    private void setCoverChecked(boolean isCover) {
    }
    
    private void clampCurrentPos() {
        currentPos = Math.max(currentPos, 0);
        currentPos = Math.min(currentPos, pictures.size() - 1);
    }
    
    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Syncs the mode's control and the page counter with the picture now shown.
                PictureModel picture = pictures.get(pos);
                if (selectMode) {
                    selectCheckBox.setChecked(picture.isChecked());
                }
                else {
                    setCoverChecked(picture.isCover());
                }
                updatePageText(pos);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        if (selectMode) {
            selectCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPictureGalleryClickChangeSelect");
                    boolean isChecked = selectCheckBox.isChecked();
                    // Only checking is capped. With selectedCount at 9 the box is reset to
                    // unchecked and nothing changes, while unchecking always goes through and
                    // lowers the count.
                    if (isChecked && selectedCount >= 9) {
                        ToastUtils.showToast(R.string.max_pictures_count);
                        selectCheckBox.setChecked(false);
                    }
                    else {
                        // The picture is taken from the pager's current item, since currentPos is
                        // not updated on page changes.
                        int pos = viewPager.getCurrentItem();
                        PictureModel picture = pictures.get(pos);
                        picture.setIsChecked(isChecked);
                        modified = true;
                        if (isChecked) {
                            selectedCount++;
                        }
                        else {
                            selectedCount--;
                        }
                    }
                }
            });
        }
        else {
            deleteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getThisActivity(), "CommunityPictureGalleryClickSetCover");
                    int pos = viewPager.getCurrentItem();
                    // modified is set before finish, so the shorter list goes back to the caller
                    // at once.
                    pictures.remove(pos);
                    modified = true;
                    finish();
                }
            });
            coverButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int pos = viewPager.getCurrentItem();
                    // Every picture's cover flag is rewritten so that only the current one is the
                    // cover.
                    for (int i = 0; i < pictures.size(); i++) {
                        PictureModel picture = pictures.get(i);
                        picture.setIsCover(pos == i);
                    }
                    setCoverChecked(true);
                    modified = true;
                    finish();
                }
            });
        }
    }
    
    /**
     * Fades a view's alpha over 300 ms. A view being shown is made visible when its fade starts,
     * and a view being hidden becomes GONE when its fade ends, so hidden controls stop taking
     * touches.
     */
    private ObjectAnimator animateAlpha(final View view, float valueFrom, final float valueTo) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", valueFrom, valueTo);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
                
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (valueTo == 0.0f) {
                    view.setVisibility(View.GONE);
                }
                // The counter falls only here, matching the rise in onAnimationStart.
                animatingCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                animatingCount.incrementAndGet();
                if (valueTo == 1.0f) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
        return animator;
    }
    
    private void toggleControls() {
        // Taps during a fade are ignored, so a half-faded control is not flipped again.
        if (animatingCount.get() > 0) {
            return;
        }
        // pageCountView's visibility decides the direction for every control, so they appear and
        // disappear together.
        if (pageCountView.getVisibility() == View.VISIBLE) {
            animateAlpha(pageCountView, 1.0f, 0.0f);
            if (selectMode) {
                animateAlpha(selectCheckBox, 1.0f, 0.0f);
            }
            else {
                animateAlpha(deleteImage, 1.0f, 0.0f);
                animateAlpha(coverButton, 1.0f, 0.0f);
            }
        }
        else {
            animateAlpha(pageCountView, 0.0f, 1.0f);
            if (selectMode) {
                animateAlpha(selectCheckBox, 0.0f, 1.0f);
            }
            else {
                animateAlpha(deleteImage, 0.0f, 1.0f);
                animateAlpha(coverButton, 0.0f, 1.0f);
            }
        }
    }
    
    private int countSelected() {
        // Counts the checked flags in the list passed in. It is used once at start, before any
        // clicks change selectedCount.
        int selectedCount = 0;
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).isChecked()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }
    
    private void updatePageText(int pos) {
        // Positions are shown 1-based, so pos 2 in a list of 5 reads as 3 / 5.
        curPageText.setText("" + (pos + 1));
        allPageText.setText(" / " + pictures.size());
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The whole list goes back under the key it arrived with, carrying its changed checked and
        // cover flags or a removed item.
        intent . putExtra("Pictures", pictures);
        setResult(Activity.RESULT_OK, intent);
    }
    
    @Override
    public void finish() {
        // Without a change no result is set, so the caller gets the default canceled result. The
        // back key also ends here, because onBackPressed finishes through this method.
        if (modified) {
            returnResult();
        }
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(getThisActivity(), "CommunityPictureGalleryClickBack");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView. initData must run before initViews
        // and bindListeners, because both read pictures and selectMode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_gallery);
        setActionBarVisibility(View.GONE);
        initData();
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PictureGalleryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PictureGalleryActivity");
        MobclickAgent.onResume(this);
    }

    class PictureAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // The page view itself serves as the key object, which is why isViewFromObject
            // compares identity and destroyItem casts the key back to a View.
            View view = createPage(container, pos);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }
        
        public View createPage(ViewGroup container, int pos) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // No middle zoom step: a double tap goes between the smallest and the largest scale.
            photoView.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // With a minimum of 1.0 and a maximum of 3.0, a scale of 1.5 goes back to 1.0
                    // and a scale of 1.0 jumps to 3.0, centred on the tap point.
                    boolean zoomedIn = photoView.getScale() > photoView.getMinimumScale();
                    photoView.setScale(zoomedIn ? photoView.getMinimumScale() : photoView.getMaximumScale(),
                            e.getX(), e.getY(), true);
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    toggleControls();
                    return true;
                }
            });
            // instantiateItem must add its own view to the container, so the page is added before
            // its image starts loading.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.loadImage(getThisContext(), pictures.get(pos).getImageUriPath(), photoView,
                    R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
            // Taps on the photo also toggle the controls through the same guarded toggleControls.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View v, float x, float y) {
                    toggleControls();
                }
            });
            return photoView;
        }

    }
    
}
