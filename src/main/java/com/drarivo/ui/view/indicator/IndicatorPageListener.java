/*
 * Declares no members beyond ViewPager.OnPageChangeListener's page-change callbacks.
 */
package com.drarivo.ui.view.indicator;

import android.support.v4.view.ViewPager;

public interface IndicatorPageListener extends ViewPager.OnPageChangeListener {
}
