package com.telnetor.android.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.telnetor.android.ui.welcome.AdsImageActvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad (telnetor://ads, as the launcher opens it) counts down to home; a tap on the ad
 * opens home and then the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsImageActvityTest {
    /**
     * Raw view ids of the ad tag and the skip button.
     */
    private static final int AD_TAG = 2131296427;
    private static final int SKIP = 2131296432;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from open so that tearDown can destroy the activity.
     */
    private ActivityController<AdsImageActvity> controller;

    private AdsImageActvity open(String adUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://ads"))
                .putExtra("url", adUrl).putExtra("imageUrl", "");
        assertEquals(AdsImageActvity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(AdsImageActvity.class, intent).setup();
        // Runs work posted during setup before the layout below.
        shadowOf(Looper.getMainLooper()).idle();
        View root = controller.get().getWindow().getDecorView();
        // Exact 1080x1920 measure and layout give views sizes and bounds to check against the
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** The activities started so far, oldest first (Robolectric hands out the newest first). */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity returns null once none are left; inserting each at index 0
        // reverses the newest-first order into oldest first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    @Test
    public void tapOnTheAdOpensHomeThenItsLink() {
        AdsImageActvity activity = open("telnetor://notice?title=ad");
        View tag = activity.findViewById(AD_TAG);
        // The tag must be visible, have a size and end within the 1920-pixel screen before it is
        // tapped.
        assertTrue(tag.isShown() && tag.getWidth() > 0 && tag.getHeight() > 0 && tag.getBottom() <= 1920);
        tag.performClick();

        List<Intent> started = started();
        // Home opens first and the ad's link second, and the link resolves to the notice screen.
        assertEquals("telnetor://index", started.get(0).getDataString());
        assertEquals("telnetor://notice?title=ad", started.get(1).getDataString());
        assertEquals(NoticeDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(started.get(1), 0).activityInfo.name);
    }

    @Test
    public void countdownEndsAtHome() {
        // With an empty ad link the tag stays hidden and the skip button starts at 5.
        AdsImageActvity activity = open("");
        assertFalse(activity.findViewById(AD_TAG).isShown());
        assertEquals("跳过 5", ((Button) activity.findViewById(SKIP)).getText().toString());
        // Five seconds of main-looper time run the countdown out: home is the only activity
        // started and the ad screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<Intent> started = started();
        assertEquals(1, started.size());
        assertEquals("com.telnetor.android.ui.index.IndexActivity",
                app.getPackageManager().resolveActivity(started.get(0), 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }
}
