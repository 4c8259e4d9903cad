package com.telnetor.android.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.telnetor.android.ui.live.fragment.AppointLiveDetailFragment;
import com.telnetor.android.ui.setting.PrivacyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generic fragment host shows the fragment that its link's type, or the link's own path,
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CommonActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(CommonActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T shown(CommonActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void typeOfTheLinkPicksTheFragment() {
        CommonActivity activity = open("telnetor://commons?type=6");
        assertTrue(shown(activity, PrivacyFragment.class).isAdded());
    }

    @Test
    public void appointDetailLinkOverridesTheType() {
        CommonActivity activity = open("telnetor://live/appoint/detail?appointNo=A1&type=6");
        AppointLiveDetailFragment fragment = shown(activity, AppointLiveDetailFragment.class);
        assertEquals("A1", fragment.getArguments().getString("appointNo"));
    }

    @Test
    public void unknownTypeClosesTheHost() {
        assertTrue(open("telnetor://commons?type=99").isFinishing());
    }
}
