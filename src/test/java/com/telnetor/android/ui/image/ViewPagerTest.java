package com.telnetor.android.ui.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A note's images full screen (telnetor://view_pager): opens on the chosen image and counts the pages as they turn. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void opensOnTheChosenImageAndCountsPages() throws Exception {
        Intent extras = new Intent();
        extras.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                "http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg")));
        // Index 1 is the second of three URLs, so the counter reads 2/3.
        extras.putExtra("selected", 1);
        ViewPagerActivity activity = AppLinks.open("telnetor://view_pager", extras);
        TextView position = activity.findViewById(com.view.text.R.id.position);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("2/3", position.getText().toString());

        activity.viewPager.setCurrentItem(2);
        // The page change is handled on the main looper, so it is run before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", position.getText().toString());
    }
}
