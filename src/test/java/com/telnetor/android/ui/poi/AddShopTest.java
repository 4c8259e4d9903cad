/*
 * Tests the add-shop flow against a fake HTTP server whose replies map sets what each path
 * returns. Tests open screens through links or intents, fill in or tap controls, then check the
 * requests sent, the views shown and the result intents. Screens started for a result, such as
 * opening hours, are run in turn, and their result is passed back to the screen that started them
 * with receiveResult. The address-level test changes the replies map between two loads, so one
 * request fails and the retried one succeeds.
 */
package com.telnetor.android.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.telnetor.android.R;
import com.telnetor.android.dialog.TimePopupWindow;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A new shop (telnetor://add_shop): name, address and category are sent to shop/add.html; the shop comes back.
 * The address levels (telnetor://add_shop_city) load again from their failed view.
 */
@RunWith(RobolectricTestRunner.class)
public class AddShopTest {
    /**
     * The server is created by most tests, but not the opening-hours page test, so it may still be
     * null when tearDown runs.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void sendsTheNewShopAndReturnsIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The add reply carries the shop that the screen must return, with id s9.
        replies.put("/shop/add.html", "{\"code\":200,\"data\":{\"id\":\"s9\",\"title\":\"Tea House\"}}");
        server = AppLinks.serve(replies);
        Intent extras = new Intent();
        extras.putExtra("cityId", "12");
        extras.putExtra("cityName", "Hangzhou");
        extras.putExtra("latlng", new LatLng(30.25, 120.16));
        AddShopActivity activity = AppLinks.open("telnetor://add_shop", extras);
        // The title bar holds back, the city and the page's title apart, and 提交 at its right.
        TextView city = activity.findViewById(R.id.cityNameText);
        TextView title = activity.findViewById(R.id.page_title);
        assertEquals("添加店铺", title.getText().toString());
        // Back and the city label sit on screen without overlapping, the city lies between back
        // and the title, and submit is at the title bar's right.
        assertTrue(PassPages.inWindow(activity.findViewById(R.id.back)) && PassPages.inWindow(city)
                && city.getLeft() >= activity.findViewById(R.id.back).getRight() && city.getRight() <= title.getLeft()
                && PassPages.atTitleBarsRight(title, activity.findViewById(R.id.submitButton)));

        ((EditText) activity.findViewById(R.id.shopNameEdit)).setText("Tea House");
        ((EditText) activity.findViewById(R.id.addressEdit)).setText("1 Lake Road");
        activity.findViewById(R.id.categoryLayout).performClick();
        // The category popup is confirmed without turning anything, so the category shown is the
        // popup's starting choice, 玩乐.
        activity.categoryPopup.getContentView().findViewById(R.id.confirmButton).performClick();
        assertEquals("玩乐", ((TextView) activity.findViewById(R.id.categoryText)).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();

        RecordedRequest request = AppLinks.next(server);
        assertEquals("/shop/add.html", request.getPath());
        String body = request.getBody().readUtf8();
        // The form fields arrive URL-encoded in the body: the space in the name becomes %20, and
        // firstCategory carries the chosen category in encoded form.
        assertTrue(body, body.contains("shopName=Tea%20House") && body.contains("cityId=12")
                && body.contains("firstCategory=%E7%8E%A9%E4%B9%90"));
        // The screen finishes only after the reply is handled, so the test waits for that before
        // reading the result.
        AppLinks.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("s9", ((ShopEntity) shadowOf(activity).getResultIntent().getParcelableExtra("shop")).id);
    }

    @Test
    public void aPlacePickedOnTheMapOpensTheNewShopOnIt() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        // The place the map picker hands on with its pick (AddPoiMapActivity's confirm), as it travels between screens.
        Parcel parcel = Parcel.obtain();
        // The fields and the point are written in the order PoiItem.CREATOR reads them back. This
        // builds a place as the map picker would pass it between screens.
        parcel.writeStringArray(new String[] {"p1", "Tea House", "1 Lake Road", "", "", "", "", "", "0571", "Hangzhou", "", ""});
        parcel.writeParcelable(new LatLonPoint(30.25, 120.16), 0);
        // Rewinding to position 0 is needed before createFromParcel, or reading would start after
        // the written data.
        parcel.setDataPosition(0);
        Intent pick = new Intent().putExtra("poiItem", PoiItem.CREATOR.createFromParcel(parcel)).putExtra("latlng", new LatLng(30.25, 120.16));
        AddShopActivity activity = AppLinks.open("telnetor://add_shop", pick);
        // The address field shows the place's address followed directly by its title, with no
        // separator.
        assertEquals("1 Lake RoadTea House", ((EditText) activity.findViewById(R.id.addressEdit)).getText().toString());
        // The map camera is centred on the passed latitude, 30.25, within 0.001.
        assertEquals(30.25, activity.aMap.getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void theMapPickerOpensOnTheCachedPlaceAndLooksItUp() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        // Cached lat, lng and cityName are stored first so the map picker opens on that place.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lat", "30.25", null);
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lng", "120.16", null);
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "cityName", "Hangzhou", null);
        AddPoiMapActivity map = AppLinks.open("telnetor://poimap?cityName=Hangzhou", null);
        // The picker first asks /map/key.html for a map key, with mapInterfaceCode=1 in the
        // request.
        assertTrue(PassPages.request(server, "/map/key.html").contains("mapInterfaceCode=1"));
        // No key comes back: the place is not looked up, and the screen says so.
        AppLinks.until(() -> "查询失败！".equals(map.addressText.getText().toString()));
    }

    @Test
    public void aFailedCityListShowsItsRetryAndATapLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        // The replies map has no entry for /poi/possuggest.html yet, so the first load is expected
        // to end in the failed view.
        AddCityListActivity activity = AppLinks.open("telnetor://add_shop_city", null);
        PassPages.request(server, "/poi/possuggest.html");
        AppLinks.until(() -> activity.findViewById(R.id.failed_layout).getVisibility() == View.VISIBLE);
        // Views are laid out before onScreen is checked, since an unmeasured view has no position.
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView retry = activity.findViewById(R.id.retry_load);
        assertTrue(PassPages.onScreen(retry));
        assertEquals("重新加载", retry.getText().toString());

        // Only after the failure is a success reply added, so the tap on retry is what makes the
        // list load.
        replies.put("/poi/possuggest.html", "{\"code\":200,\"message\":\"\",\"data\":{\"suggestEntityListList\":[{\"name\":\"Zhejiang\",\"value\":\"33\"}]}}");
        retry.performClick();
        PassPages.request(server, "/poi/possuggest.html");
        AppLinks.until(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // Once content is shown, the retry control must no longer be shown.
        assertFalse(retry.isShown());
        PassPages.layOut(activity.getWindow().getDecorView());
        ArrayList<View> rows = new ArrayList<>();
        activity.findViewById(R.id.list).findViewsWithText(rows, "Zhejiang", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(PassPages.onScreen(rows.get(0)));
    }

    @Test
    public void openingHoursPickedInThePopupReachTheForm() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        AddShopActivity shop = AppLinks.open("telnetor://add_shop", new Intent().putExtra("cityId", "12"));
        shop.findViewById(R.id.timeLayout).performClick();
        // The hours page is started for a result, and its intent is kept so the result can be
        // delivered back against it.
        Intent hoursPage = shadowOf(shop).getNextStartedActivityForResult().intent;
        AddTimeActivity hours = AppLinks.open(hoursPage);
        hours.findViewById(R.id.timeSelectLayout).performClick();
        TimePopupWindow popup = hours.timePopup;
        assertTrue(popup.isShowing());
        // A finger turns each wheel; the picker tells its listener, the popup.
        int[] picked = {9, 0, 18, 0};
        NumberPicker[] wheels = {popup.startHourPicker, popup.startMinutePicker, popup.endHourPicker, popup.endMinutePicker};
        for (int i = 0; i < wheels.length; i++) {
            int old = wheels[i].getValue();
            // NumberPicker.setValue does not notify its listener, so the popup's onValueChange is
            // called by hand with the old and new values.
            wheels[i].setValue(picked[i]);
            popup.onValueChange(wheels[i], old, picked[i]);
        }
        PassPages.layOut(popup.getContentView());
        android.view.View confirm = popup.getContentView().findViewById(R.id.confirmButton);
        assertTrue(PassPages.onScreen(confirm) && PassPages.onScreen(popup.endMinutePicker));
        confirm.performClick();
        assertFalse(popup.isShowing());
        // Values 9,0 and 18,0 must be shown as 09:00 and 18:00, so hours and minutes are padded to
        // two digits.
        assertEquals("09:00", ((TextView) hours.findViewById(R.id.startTimeText)).getText().toString());
        assertEquals("18:00", ((TextView) hours.findViewById(R.id.endTimeText)).getText().toString());

        hours.findViewById(R.id.saveButton).performClick();
        shadowOf(shop).receiveResult(hoursPage, Activity.RESULT_OK, shadowOf(hours).getResultIntent());
        // The shop form shows the hours with a leading space and a long dash between start and
        // end.
        assertEquals(" 09:00—18:00", ((TextView) shop.findViewById(R.id.workTimeText)).getText().toString());
    }

    @Test
    public void openingHoursPageOpensTheDaysAndSavesAFullDay() throws Exception {
        AddTimeActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), AddTimeActivity.class));
        PassPages.layOut(activity.getWindow().getDecorView());
        activity.findViewById(R.id.weekLayout).performClick();
        // Tapping the days row starts AddWeekActivity, checked by the component's class name.
        assertEquals(AddWeekActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((CompoundButton) activity.findViewById(R.id.fullDayCheck)).setChecked(true);
        PassPages.layOut(activity.getWindow().getDecorView());
        android.view.View save = activity.findViewById(R.id.saveButton);
        assertTrue(PassPages.onScreen(save));
        save.performClick();
        assertTrue(activity.isFinishing());
        // getIntExtra defaults to 0, so reading 1 proves the full-day flag was put into the
        // result.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("fullDay", 0));
    }
}
