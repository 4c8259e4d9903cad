package com.telnetor.android.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Writing a place entry (telnetor://addPlace): the shop, text, age range and date go to travel/addPlace.html, then the finish page opens for the new note. */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {
    /**
     * Set at the start of each test from AppLinks.serve; tearDown calls shutdown on it, so a new
     * test must assign it too.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void sendsThePlaceAndOpensTheFinishPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The addPlace reply carries travelId t9, which the finish-page intent has to carry back
        // at the end of the test.
        replies.put("/travel/addPlace.html", "{\"code\":200,\"data\":{\"travelId\":\"t9\",\"placeId\":\"p9\"}}");
        // Uploads answer with this URL, which must then appear, form-encoded, in the addPlace
        // body.
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"http://img.example/a.jpg\"}");
        server = AppLinks.serve(replies);
        ShopEntity shop = new ShopEntity();
        shop.id = "s1";
        shop.type = "park";
        Intent extras = new Intent().putExtra("shop", shop);
        // The shop extra holds id s1, which the body check later looks for as shopId=s1.
        AddPlaceActivity activity = AppLinks.open("telnetor://addPlace", extras);

        // Opening with a shop first records a simpleShop.html request; next hands back that
        // recorded request.
        assertEquals("/shop/simpleShop.html", AppLinks.next(server).getPath());
        ((EditText) activity.findViewById(2131297218)).setText("Shady lawns");
        // The age row's dialog: 取消 only closes it, 确定 sets the range 3-6.
        activity.ageLayout.performClick();
        // The click happens only once until sees both the dialog and its button set on the
        // activity.
        AppLinks.until(() -> activity.ageDialog != null && activity.ageDialog.cancelButton != null);
        activity.ageDialog.cancelButton.performClick();
        // Cancel clears the activity's ageDialog field, so the second click on ageLayout has to
        // build the dialog again.
        assertNull(activity.ageDialog);
        activity.ageLayout.performClick();
        AppLinks.until(() -> activity.ageDialog != null && activity.ageDialog.confirmButton != null);
        activity.ageDialog.getStartAgeInput().setText("3");
        activity.ageDialog.getEndAgeInput().setText("6");
        activity.ageDialog.confirmButton.performClick();
        assertNull(activity.ageDialog);
        // Only the prefix is checked, so any text the screen adds after 3-6 does not fail the
        // test.
        assertTrue(activity.ageText.getText().toString().startsWith("3-6"));
        // The time row's date popup: 取消 closes it, 确定 writes the picked date (today) into the form.
        activity.timeLayout.performClick();
        activity.datePopup.getContentView().findViewById(R.id.tv_date_cancel).performClick();
        assertFalse(activity.datePopup.isShowing());
        activity.timeLayout.performClick();
        // The expected date uses the same yyyy.MM.dd pattern that both the form text and the
        // outingDate field are compared with.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        activity.datePopup.getContentView().findViewById(R.id.tv_date_sure).performClick();
        assertFalse(activity.datePopup.isShowing());
        assertEquals(today, activity.dateText.getText().toString());
        // Without a photo or video the place is not sent; the photo cell's picker gives one.
        activity.findViewById(2131300257).performClick();
        // The photo rule is checked before anything is picked, so this click must not reach
        // addPlace.
        assertEquals("至少上传一张照片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = activity.imageRecycler;
        // The grid is measured at exactly 1080 wide and at most 1920 high, then laid out, so that
        // getChildAt has child views to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // With no media in the form yet, child 0 opens the picker, and the intent it starts is
        // read on the next line.
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "place.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 6x8 PNG is written to the cache directory, so the picked path points at a
            // file that can be decoded.
            Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picked = new ImageItem();
        picked.imagePath = photo.getPath();
        // The picker result hands back an ArrayList holding one ImageItem under the images key,
        // pointing at the PNG.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", new ArrayList<>(Collections.singletonList(picked))));
        // One picked photo gives three media items, and the three-image test below gives five, so
        // the list holds the images plus two more entries.
        AppLinks.until(() -> activity.mediaItems.size() == 3);
        activity.findViewById(2131300257).performClick();
        RecordedRequest request = AppLinks.next(server);
        // The shop section may ask for the shop's info a second time while it is set up; the
        // photo's upload comes before the place.
        while ("/shop/simpleShop.html".equals(request.getPath()) || "/upload/image.html".equals(request.getPath())) {
            request = AppLinks.next(server);
        }
        assertEquals("/travel/addPlace.html", request.getPath());
        // The body is form-encoded: the space in Shady lawns becomes %20, and the upload URL's
        // colon and slashes become %3A and %2F.
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("shopId=s1") && body.contains("comment=Shady%20lawns") && body.contains("draft=false"));
        assertTrue(body, body.contains("startAge=3") && body.contains("endAge=6") && body.contains("outingDate=" + today));
        assertTrue(body, body.contains("http%3A%2F%2Fimg.example%2Fa.jpg"));
        // The finish-page intent is read only after the activity is finishing, which happens after
        // the addPlace reply.
        AppLinks.until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("placefinish", next.getData().getHost());
        // t9 comes from the addPlace reply registered at the top of the test.
        assertEquals("t9", next.getStringExtra("travelId"));
    }

    /** A food shop's dishes picked on the dish page go with the place. */
    @Test
    public void pickedDishesGoWithThePlace() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No upload reply is registered, because the only image below already has an imageUrl.
        replies.put("/travel/addPlace.html", "{\"code\":200,\"data\":{\"travelId\":\"t9\",\"placeId\":\"p9\"}}");
        server = AppLinks.serve(replies);
        PlaceBean place = new PlaceBean();
        place.shopId = "s1";
        place.shopType = "food";
        place.comment = "Hand-pulled noodles";
        ImageItem image = new ImageItem();
        image.imageUrl = "http://img.example/a.jpg";
        // Because this image is already uploaded, the loop after the save click skips only
        // simpleShop requests before reaching addPlace.
        place.imageInfos.add(image);
        AddPlaceActivity activity = AppLinks.open("telnetor://addPlace", new Intent().putExtra("place", place));
        activity.findViewById(2131299819).performClick();
        Intent dishPage = shadowOf(activity).getNextStartedActivity();
        assertEquals("recommend", dishPage.getData().getHost());
        // The dish page returns its choices under foods, in the order they were picked.
        shadowOf(activity).receiveResult(dishPage, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("foods", new ArrayList<>(Arrays.asList("Noodles", "Dumplings"))));
        activity.findViewById(2131300257).performClick();
        RecordedRequest request = AppLinks.next(server);
        while ("/shop/simpleShop.html".equals(request.getPath())) {
            request = AppLinks.next(server);
        }
        String body = request.getBody().readUtf8();
        // The body indexes the dishes as dishes[0] and dishes[1], with the brackets encoded as %5B
        // and %5D, so Noodles must stay first.
        assertTrue(body, body.contains("dishes%5B0%5D=Noodles") && body.contains("dishes%5B1%5D=Dumplings"));
    }

    /** The shop row and the + 标签 button stand inside the window, and open the shop search and the label page. */
    @Test
    public void shopRowAndLabelButtonOpenTheirPages() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        AddPlaceActivity activity = AppLinks.open("telnetor://addPlace", new Intent());
        View root = activity.getWindow().getDecorView();
        // The whole decor view is laid out at exactly 1080x1920, so that sizes and window
        // positions can be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View shopRow = activity.findViewById(2131298742);
        View labelButton = activity.findViewById(2131300890);
        int[] at = new int[2];
        labelButton.getLocationInWindow(at);
        // at[1] plus the height must not pass 1920, so the button's bottom edge lies inside the
        // window: a top of 1800 with a height of 100 passes, but 1850 with 100 fails.
        assertTrue(shopRow.getHeight() > 0 && labelButton.getWidth() > 0 && at[1] + labelButton.getHeight() <= 1920);

        shopRow.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("search_shop", search.getData().getHost());
        // The search intent carries source=addPlace besides its host.
        assertEquals("addPlace", search.getStringExtra("source"));
        labelButton.performClick();
        assertEquals("labels", shadowOf(activity).getNextStartedActivity().getData().getHost());
    }

    /** An edited place's pictures: a picture's delete mark takes it out of the grid. */
    @Test
    public void aPicturesDeleteMarkRemovesIt() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        PlaceBean place = new PlaceBean();
        // Three uploaded images, a, b and c, are given in this order.
        for (String url : new String[] {"http://img.example/a.jpg", "http://img.example/b.jpg", "http://img.example/c.jpg"}) {
            ImageItem image = new ImageItem();
            image.imageUrl = url;
            place.imageInfos.add(image);
        }
        AddPlaceActivity activity = AppLinks.open("telnetor://addPlace", new Intent().putExtra("place", place));
        // Three images give five media items: the images plus the two extra entries.
        AppLinks.until(() -> activity.mediaItems.size() == 5);
        RecyclerView grid = activity.imageRecycler;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Without this measure and layout, the grid has no child views to reach the delete mark
        // through.
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Child 1 is b.jpg, and deleting it leaves a, c and the two extra entries, so c moves to
        // index 1.
        grid.getChildAt(1).findViewById(R.id.item_delete).performClick();
        assertEquals(4, activity.mediaItems.size());
        assertEquals("http://img.example/c.jpg", ((ImageItem) activity.mediaItems.get(1)).imageUrl);
    }

    /** The age dialog's 不限 option, drawn in the bottom sheet at 1080x1920, sets the place's age to no limit. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAgeDialogsUnlimitedOptionSetsNoLimit() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        // The screen opens with no extras at all, where the other tests pass an Intent.
        AddPlaceActivity activity = AppLinks.open("telnetor://addPlace", null);
        activity.ageLayout.performClick();
        AppLinks.until(() -> activity.ageDialog != null && activity.ageDialog.unlimitedOption != null);
        assertEquals("不限", activity.ageDialog.unlimitedOption.getText().toString());
        PassPages.tap(activity.ageDialog.unlimitedOption);
        // The option reports itself selected before 确定 is tapped, so the range comes from the
        // option and not from typed ages.
        assertTrue(activity.ageDialog.unlimitedOption.isSelected());
        PassPages.tap(activity.ageDialog.confirmButton);
        assertNull(activity.ageDialog);
        // 不限 followed by 确定 writes 不限年龄 into the form instead of a numeric range such as 3-6.
        assertEquals("不限年龄", activity.ageText.getText().toString());
    }
}
