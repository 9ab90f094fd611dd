package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calneren.niceapp.activity.fragment.LayoutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void guidePageInflatesItsLayoutByRId() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LayoutFragment page = LayoutFragment.newInstance(R.layout.guide_fragment_2);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();

        TextView view = (TextView) page.getView().findViewById(R.id.text_title);
        assertEquals(activity.getString(R.string.guide_page_2), view.getText().toString());
    }
}
