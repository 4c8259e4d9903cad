/*
 * Each test opens a city screen through its link using LinkScreens. Its replies map and request
 * log belong to the instance started in setUp and stopped in tearDown. A test puts the list or
 * search reply it needs, waits for a city or region text to appear and taps it. A tap on a city
 * finishes the screen with RESULT_OK. A tap on a province or country starts the city detail link,
 * which the test then opens itself from the started intent.
 */
package com.telnetor.android.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.city.model.ItemsEntity;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a city: telnetor://city_select from the home page, and telnetor://city_search. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void aHotCityPickedFromHomeIsStoredAndAnnounced() throws Exception {
        // One inland hot city and no provinces.
        screens.replies.put("/city/v3/aggregateCityList.html", "{\"code\":200,\"data\":{\"inland\":{"
                + "\"hotCityList\":[{\"cid\":\"101\",\"cname\":\"杭州\",\"countryType\":\"inland\"}],\"items\":[]}}}");
        Bundle extras = new Bundle();
        // The picker gets source=indexcity in its extras, the home-page case this test covers.
        extras.putString("source", "indexcity");
        Activity picker = LinkScreens.open("telnetor://city_select", new Intent().putExtras(extras));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "杭州") != null));

        // The tap goes to the view tagged with the city entity, found from its name text.
        LinkScreens.tagged(LinkScreens.text(picker, "杭州"), ItemsDetailEntity.class).performClick();

        Application app = RuntimeEnvironment.getApplication();
        // The pick writes both the id and the name to preferences.
        assertEquals("101", PrefsUtils.getString(app, "cityId", "", null));
        assertEquals("杭州", PrefsUtils.getString(app, "cityName", "", null));
        boolean announced = false;
        // Every broadcast sent is scanned, so the city-change action counts wherever it falls
        // among them.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.telnetor.change.city".equals(sent.getAction());
        }
        assertTrue(announced);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void citySearchReturnsTheTappedCity() throws Exception {
        // The search reply gives code as the string 200.
        screens.replies.put("/city/v3/searchCityList.html", "{\"code\":\"200\",\"data\":["
                + "{\"cid\":\"202\",\"cname\":\"苏州\",\"search_name\":\"苏州\",\"countryType\":\"inland\"}]}");
        Activity search = LinkScreens.open("telnetor://city_search", null);
        LinkScreens.editText(search).setText("苏");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "苏州") != null));
        // The keyword is sent as the UTF-8 percent-encoded form of the typed character.
        assertTrue(screens.request("/city/v3/searchCityList.html").contains("keyword=%E8%8B%8F"));

        LinkScreens.tagged(LinkScreens.text(search, "苏州"), ItemsDetailEntity.class).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen city comes back as the city parcelable in the result extras.
        ItemsDetailEntity city = shadowOf(search).getResultIntent().getExtras().getParcelable("city");
        assertEquals("202", city.cid);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNewKeywordReplacesTheEarlierResults() throws Exception {
        screens.replies.put("/city/v3/searchCityList.html", "{\"code\":\"200\",\"data\":[{\"cid\":\"202\",\"search_name\":\"苏州\"}]}");
        Activity search = LinkScreens.open("telnetor://city_search", null);
        LinkScreens.editText(search).setText("苏");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "苏州") != null));

        // The reply is swapped before the second keyword, so the second search gets the other
        // city.
        screens.replies.put("/city/v3/searchCityList.html", "{\"code\":\"200\",\"data\":[{\"cid\":\"101\",\"search_name\":\"杭州\"}]}");
        LinkScreens.editText(search).setText("杭");
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "杭州") != null));
        // The earlier result is gone, so the list is replaced rather than added to.
        assertNull(LinkScreens.text(search, "苏州"));
    }

    @Test
    public void aProvinceOpensItsCitiesAndTheCityPickedThereIsStored() throws Exception {
        screens.replies.put("/city/v3/aggregateCityList.html", "{\"code\":200,\"data\":{\"inland\":{\"hotCityList\":[],"
                + "\"items\":[{\"province\":\"浙江\",\"items\":[{\"cid\":\"103\",\"cname\":\"宁波\"}]}]}}}");
        Activity picker = LinkScreens.open("telnetor://city_select", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "浙江") != null));
        // Clears earlier starts so nextStarted returns the one from this tap.
        LinkScreens.clearStarted();
        ((View) LinkScreens.text(picker, "浙江").getParent()).performClick();
        Intent detailLink = LinkScreens.nextStarted();
        assertEquals("telnetor://city_detail", detailLink.getDataString());

        // The detail screen is opened from a copy of the started intent.
        Activity detail = LinkScreens.open(new Intent(detailLink));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(detail, "宁波") != null));
        LinkScreens.text(detail, "宁波").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The two screens run separately here, so the detail's result is handed to the picker by
        // hand; the picker then stores the city id 103.
        shadowOf(picker).receiveResult(detailLink, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("103", PrefsUtils.getString(RuntimeEnvironment.getApplication(), "cityId", "", null));
    }

    @Test
    public void anOverseasCountryIsListedUnderItsContinentAndOpensItsCities() throws Exception {
        screens.replies.put("/city/v3/aggregateCityList.html", "{\"code\":200,\"data\":{\"foreign\":{\"hotCityList\":[],"
                + "\"items\":[{\"continentName\":\"亚洲\",\"items\":[{\"countryId\":\"66\",\"countryName\":\"泰国\"}]}]}}}");
        Activity picker = LinkScreens.open("telnetor://city_select", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "亚洲") != null));
        // The overseas page lays its continent's country rows out (they crashed the measure before).
        PassPages.layOut(picker.getWindow().getDecorView());
        View country = (View) LinkScreens.text(picker, "泰国").getParent();
        // Each country row is 50 dp high once laid out.
        assertEquals(ViewUtils.dip2px(picker, 50), country.getHeight());
        LinkScreens.clearStarted();
        country.performClick();
        Intent detailLink = LinkScreens.nextStarted();
        assertEquals("telnetor://city_detail", detailLink.getDataString());

        LinkScreens.open(new Intent(detailLink));
        // The country's city list is requested with its countryId.
        assertTrue(LinkScreens.waitFor(() -> screens.request("/city/v3/country/cityList.html") != null));
        assertTrue(screens.request("/city/v3/country/cityList.html").contains("countryId=66"));
    }

    @Test
    public void aProvinceOfTheSaleCityListOpensItsCities() throws Exception {
        screens.replies.put("/item/citylist.html", "{\"code\":200,\"data\":{\"inland\":{\"hotCityList\":[],"
                + "\"items\":[{\"province\":\"云南\"},{\"province\":\"四川\"}]}}}");
        // The sale city list loads from item/citylist.html rather than from the aggregate list.
        Activity list = LinkScreens.open("telnetor://exist_city", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(list, "四川") != null));
        LinkScreens.clearStarted();
        ((View) LinkScreens.text(list, "四川").getParent()).performClick();
        Intent detail = LinkScreens.nextStarted();
        assertEquals("telnetor://city_detail", detail.getDataString());
        // The started detail link carries the tapped province as a parcelable extra.
        assertEquals("四川", ((ItemsEntity) detail.getParcelableExtra("province")).province);
    }
}
