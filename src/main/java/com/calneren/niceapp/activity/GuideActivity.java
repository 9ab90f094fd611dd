/*
 * Runs a three-page introduction before the main screen. A GuidePagerAdapter supplies the pages to
 * a ViewPager whose scroller is swapped for a slower, overshooting one. The page-change listener
 * animates the background between page colors and switches between the dot indicator and the start
 * button, and a page transformer slides each page's children at different speeds. The start button
 * loads the daily apps, opens NiceAppContentActivity, records that the guide was shown and closes
 * this screen; back presses do nothing, so the button is the only way out.
 */
package com.calneren.niceapp.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.LayoutFragment;
import com.calneren.niceapp.animation.AnimUtil;
import com.calneren.niceapp.control.FixedSpeedScroller;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.util.AppPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;
    private View indicatorArea;
    private Button startButton;
    private ImageView indicatorOne;
    private ImageView indicatorTwo;

    /**
     * The page that was selected before; onPageSelected reads it before overwriting it, to tell
     * which way the user swiped.
     */
    private int currentPage;

    private void setScrollerDuration(ViewPager viewPager, int durationMs) {
        try {
            // Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller
            // using an overshoot interpolator of tension 0.6. If the field cannot be found or set,
            // the exceptions are swallowed and the pager keeps its default scroller.
            Field viewPagerField = ViewPager.class.getDeclaredField("mScroller");
            viewPagerField.setAccessible(true);
            FixedSpeedScroller localScroller = new FixedSpeedScroller(viewPager.getContext(),
                new OvershootInterpolator(0.6f));
            viewPagerField.set(viewPager, localScroller);
            // The duration is set on the installed instance, so it applies to every later page
            // change; onCreate passes 600 ms.
            localScroller.setDuration(durationMs);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Used when leaving the last page. It fades the indicator in over 200 ms, making it visible as
     * the fade starts, and fades the start button out, removing it from layout only once that fade
     * ends.
     */
    private void showFirstPageIndicator() {
        AnimUtil.fadeIn(indicatorArea, 200L, new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                indicatorArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        AnimUtil.fadeOut(startButton, 200L, new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                startButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * Mirror of showFirstPageIndicator for the last page: the start button becomes visible and
     * fades in, while the indicator fades out and is set to GONE at the end.
     */
    private void showLastPageIndicator() {
        AnimUtil.fadeIn(startButton, 200L, new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                startButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        AnimUtil.fadeOut(indicatorArea, 200L, new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                indicatorArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * The back key is ignored; the guide closes only through the start button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity);

        startButton = (Button) findViewById(R.id.btn_start);
        indicatorArea = findViewById(R.id.indicator_area);
        indicatorOne = (ImageView) findViewById(R.id.img_indecator1);
        indicatorTwo = (ImageView) findViewById(R.id.img_indecator2);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setScrollerDuration(viewPager, 600);

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EstimateService.loadDailyApps();
                Intent intent = new Intent(GuideActivity.this, NiceAppContentActivity.class);
                GuideActivity.this.startActivity(intent);
                AppPrefs.markGuidePageShown();
                GuideActivity.this.finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The indicator's alpha tells which state is showing. An alpha of 0 means the last
                // page hid it, so returning to page 0 or 1 fades it back in; on page 2, an alpha
                // above 0 means it still has to be hidden.
                switch (arg0) {
                    case 0:
                        if (indicatorArea.getAlpha() == 0) {
                            showFirstPageIndicator();
                        }
                        indicatorOne.setImageResource(R.drawable.new_pagecontrol_one);
                        indicatorTwo.setImageResource(R.drawable.new_pagecontrol_point);
                        int pageFrom = getResources().getColor(R.color.guide_page_2_bg);
                        int pageTo = getResources().getColor(R.color.guide_page_1_bg);
                        // On page 0 the background always starts from guide_page_2_bg, whatever
                        // page came before.
                        AnimUtil.animateBackgroundColor(viewPager, pageFrom, pageTo, 600);
                        break;

                    case 1:
                        if (indicatorArea.getAlpha() == 0) {
                            showFirstPageIndicator();
                        }
                        indicatorOne.setImageResource(R.drawable.new_pagecontrol_point);
                        indicatorTwo.setImageResource(R.drawable.new_pagecontrol_two);
                        // Swipe direction decides the start color. Coming from page 0 (currentPage
                        // 0 < 1) it starts at guide_page_1_bg, and coming back from page 2 it
                        // starts at guide_page_3_bg; either way it ends at guide_page_2_bg.
                        int pageFrom1 = currentPage < arg0 ? getResources().getColor(
                            R.color.guide_page_1_bg) : getResources().getColor(
                            R.color.guide_page_3_bg);
                        int pageTo1 = getResources().getColor(R.color.guide_page_2_bg);
                        AnimUtil.animateBackgroundColor(viewPager, pageFrom1, pageTo1, 600);
                        break;

                    case 2:
                        // Page 2 leaves the dot images alone, since the indicator is being hidden
                        // there.
                        if (indicatorArea.getAlpha() > 0) {
                            showLastPageIndicator();
                        }
                        int pageFrom2 = getResources().getColor(R.color.guide_page_2_bg);
                        int pageTo2 = getResources().getColor(R.color.guide_page_3_bg);
                        AnimUtil.animateBackgroundColor(viewPager, pageFrom2, pageTo2, 600);
                        break;
                }
                // Stored after the switch, so case 1 compares against the page being left.
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            @Override
            @SuppressLint("NewApi")
            public void transformPage(View page, float position) {
                // Cubing keeps the sign of position while damping small offsets: 0.5 gives 0.125
                // and 1 stays 1, so a centred page is left untouched.
                float v = position * position * position;
                ViewGroup pageGroup = (ViewGroup) page;
                // w is half the width in integer pixels (721 px gives 360), and each later child
                // moves further: k is multiplied by 3.0 when there are fewer than 5 children,
                // otherwise by 1.6. With w at 360 and position 0.5, three children shift 45, 135
                // and 405 px.
                final float w = pageGroup.getWidth() / 2;
                final int count = pageGroup.getChildCount();
                float k = w;
                for (int i = 0; i < count; ++i) {
                    pageGroup.getChildAt(i).setTranslationX(k * v);
                    k *= (count < 5) ? 3.0 : 1.6;
                }
            }
        });
    }

    /**
     * ViewPager适配器
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {

        /**
         * The three fragments are built once in the constructor, and getItem returns these same
         * instances by position. The count of 3 matches cases 0 to 2 in onPageSelected.
         */
        List<Fragment> fragments = new ArrayList<Fragment>();

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(LayoutFragment.newInstance(R.layout.guide_fragment_1));
            fragments.add(LayoutFragment.newInstance(R.layout.guide_fragment_2));
            fragments.add(LayoutFragment.newInstance(R.layout.guide_fragment_3));
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
