package com.telnetor.android.ui.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telnetor.android.ui.login.AppLinks;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.rn.module.JsbridgeModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpoActivityTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void rnLinkStartsTheScreenWithItsLaunchOptions() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://rn?path=SearchResources&keyword=lake"));
        // Confirms that the manifest routes this link to ExpoActivity before the screen is opened
        // by class, so the link and the opened class cannot drift apart.
        assertEquals(ExpoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ExpoActivity activity = AppLinks.open(link.setClass(RuntimeEnvironment.getApplication(), ExpoActivity.class));

        // The options the delegate hands to React Native (protected in the SDK).
        Method getLaunchOptions = ReactActivityDelegate.class.getDeclaredMethod("getLaunchOptions");
        getLaunchOptions.setAccessible(true);
        // A fresh delegate is built from the opened activity. The link's query parameters path and
        // keyword come back as Bundle strings, with a pageId key alongside them.
        Bundle options = (Bundle) getLaunchOptions.invoke(activity.createReactActivityDelegate());
        assertEquals("SearchResources", options.getString("path"));
        assertEquals("lake", options.getString("keyword"));
        assertTrue(options.containsKey("pageId"));
    }

    @Test
    public void appHostsBridgeAnswersRnCallNativeThroughTheCallback() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Stays null if no package supplies a JsbridgeModule; the getName call below then throws
        // instead of asserting. If several packages supply one, the last one found is used.
        JsbridgeModule bridge = null;
        for (ReactPackage reactPackage : CBKApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getPackages()) {
            for (Object module : reactPackage.createNativeModules(context)) {
                if (module instanceof JsbridgeModule) {
                    bridge = (JsbridgeModule) module;
                }
            }
        }
        assertEquals("CBKRNBridgeEngine", bridge.getName());

        JavaOnlyMap save = new JavaOnlyMap();
        save.putString("key", "draft");
        save.putString("value", "hello");
        List<Object> answers = new ArrayList<>();
        // Each callback keeps only its first argument. The size check below needs both callbacks
        // to fire before RNCallNative returns. The second answer is a map whose data entry holds
        // the string saved under key draft.
        bridge.RNCallNative("saveStringData", save, args -> answers.add(args[0]));
        JavaOnlyMap read = new JavaOnlyMap();
        read.putString("key", "draft");
        bridge.RNCallNative("getStringData", read, args -> answers.add(args[0]));

        assertEquals(2, answers.size());
        assertEquals("hello", ((JavaOnlyMap) answers.get(1)).toHashMap().get("data"));
    }
}
