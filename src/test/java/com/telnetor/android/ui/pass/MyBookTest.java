package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MyAppointmentEntity;
import com.telnetor.android.ui.pass.fragment.MyAppointBookFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My appointments (telnetor://myAppoint, signed in): the served tabs become the pages, the link's tab is
 * shown, and its appointments are drawn on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheServedTabsAndTheTabsAppointments() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/myappointments/typeList.html", "{\"code\":200,\"message\":\"\",\"data\":["
                + "{\"type\":\"all\",\"desc\":\"All\"},{\"type\":\"waitAppoint\",\"desc\":\"To book\"}]}");
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":true,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"num\":\"2\",\"orderNo\":\"O1\","
                + "\"details\":[{\"verifyNo\":\"V1\",\"detailStatus\":\"To check in\"}]}]}}}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitAppoint", null);
        AppLinks.until(() -> activity.fragments.size() == 2 && activity.viewPager.getCurrentItem() == 1);
        assertEquals("To book", activity.tabLayout.getTabAt(1).getText().toString());
        MyAppointBookFragment waitAppoint = (MyAppointBookFragment) activity.fragments.get(1);
        AppLinks.until(() -> !waitAppoint.multiAdapter.getData().isEmpty());
        assertTrue(PassPages.request(server, "/user/myappointments.html").contains("tab="));
        assertEquals("Pottery class", ((MyAppointmentEntity) waitAppoint.multiAdapter.getData().get(0)).itemTitle);

        PassPages.layOut(activity.getWindow().getDecorView());
        View row = waitAppoint.recyclerView.getChildAt(0);
        Rect shown = new Rect();
        TextView title = row.findViewById(R.id.id_7f09023e);
        assertTrue(title.getGlobalVisibleRect(shown) && shown.bottom <= 1920 && shown.height() > 0);
        assertEquals("Pottery class", title.getText().toString());
        TextView status = row.findViewById(R.id.id_7f090231);
        assertTrue(status.getGlobalVisibleRect(shown) && shown.bottom <= 1920 && shown.height() > 0);
        assertEquals("To check in", status.getText().toString());
    }
}
