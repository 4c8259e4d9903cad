package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend lists that telnetor://recommends opens: authors first, places on the next tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListsTest {
    /**
     * One helper per test; setUp starts its server and tearDown stops it along with any open
     * screens.
     */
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
    public void recommendedAuthorsShowAndOpenTheirPage() throws Exception {
        screens.replies.put("/user/v4/recommendAuthor.html", "{\"code\":\"200\",\"data\":["
                + "{\"id\":\"u8\",\"name\":\"背包阿杰\",\"travels\":[]}]}");
        Activity lists = LinkScreens.open("telnetor://recommends", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(lists, "背包阿杰") != null));

        LinkScreens.clearStarted();
        // The clickable row is the nearest view tagged with a String, starting from the name; the
        // expected link is built from the author id u8.
        LinkScreens.tagged(LinkScreens.text(lists, "背包阿杰"), String.class).performClick();
        assertEquals("telnetor://authorInfo?authorId=u8", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void recommendedPlacesOpenFromTheirRows() throws Exception {
        screens.replies.put("/user/v4/recommendShop.html", "{\"code\":\"200\",\"data\":["
                + "{\"id\":\"s3\",\"title\":\"湖边茶室\",\"url\":\"telnetor://shopinfo?shopid=s3\"}]}");
        Activity lists = LinkScreens.open("telnetor://recommends", null);
        ((androidx.viewpager.widget.ViewPager) lists.findViewById(com.telnetor.android.R.id.viewpager)).setCurrentItem(1);
        assertTrue(LinkScreens.waitFor(() -> {
            // The window is laid out on every try, as the place rows appear only after the second
            // tab's request answers and must be measured before isShown can be true.
            com.telnetor.android.ui.pass.PassPages.layOut(lists.getWindow().getDecorView());
            return LinkScreens.text(lists, "湖边茶室") != null;
        }));
        android.view.View row = LinkScreens.tagged(LinkScreens.text(lists, "湖边茶室"), String.class);
        assertTrue(row.isShown());
        // Drops earlier starts so nextStarted returns the one from this row's click.
        LinkScreens.clearStarted();
        row.performClick();
        // The started link is the row's url from the reply, passed on as given.
        assertEquals("telnetor://shopinfo?shopid=s3", LinkScreens.nextStarted().getDataString());
    }
}
