/*
 * The user store is given an ad setting with one entry, hotsale. A bare BaseFragment subclass is
 * then attached to BaseActivityTest.Screen with commitNow, so it is attached before showAdvDialog
 * runs. showAdvDialog(1) starts nothing, while showAdvDialog(3) starts AdDialogActivity with
 * activityName=3, so the test pairs page 3 with the hotsale entry. Page's overrides do nothing, so
 * only BaseFragment's own code runs.
 */
package com.telnetor.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.index.bean.AdvDialogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        public int getLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void clickView(View v) {
        }

        @Override
        protected void initView(View view) {
        }
    }

    @Test
    public void showAdvDialogOpensTheAdScreenOnlyForAPageTheServerGaveAnAdFor() {
        CBKApplication.getInstance2().getUserStore().setAdvDialog(new Gson().fromJson(
                "{\"hotsale\":{\"imageUrl\":\"https://m.example/a.png\",\"msgId\":\"9\"}}", AdvDialogBean.class));
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class, new Intent()).setup().get();
        Page page = new Page();
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        page.showAdvDialog(1);
        assertNull(shadowOf(screen).getNextStartedActivity());

        page.showAdvDialog(3);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("3", started.getData().getQueryParameter("activityName"));
        assertEquals("com.telnetor.android.ui.index.AdDialogActivity",
                screen.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
