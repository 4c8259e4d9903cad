/*
 * Opens the web view activity on a chat page served by MockWebServer, alongside a reply for the
 * signature endpoint. It then calls the page's JS bridge with loginIM and checks what follows.
 * With a token and user id 7 stored, a request to generateUserSig carries that id as a JSON body.
 * With nobody logged in, the bridge starts the login link instead.
 */
package com.telnetor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.web.CBKWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The IM login as a page asks for it (the launcher's link handling, which does the same for the chat
 * links, stays behind the genuine-app check): the user's signature comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * The chat page is served at the server's address and passed, unencoded, as the url of the web
     * link; the intent carries no extras.
     */
    private CBKWebViewActivity page() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/m/chat.html", "<html><body>chat</body></html>");
        replies.put("/gw/im/generateUserSig.html",
                "{\"code\":200,\"imIdentity\":{\"sdkAppId\":\"1400000001\",\"identifier\":\"u7\",\"userSig\":\"sig-7\"}}");
        server = AppLinks.serve(replies);
        return AppLinks.open("telnetor://web?url=" + server.url("/m/chat.html"), null);
    }

    @Test
    public void pageLoginAsksTheServerForTheUsersSignature() throws Exception {
        // The token and the user must be in place before the page opens and loginIM runs.
        CBKApplication.getInstance().getAccountService().setToken("token-1");
        UserInfoBean user = new UserInfoBean();
        user.id = "7";
        CBKApplication.getInstance().getUserStore().setUserInfo(user);
        CBKWebViewActivity activity = page();

        activity.jsBridge.loadJsData("loginIM", "{\"callbackId\":3}");
        RecordedRequest request = AppLinks.next(server);
        // The page load and other requests may arrive first, so requests are taken until the
        // signature request appears.
        while (!request.getPath().contains("generateUserSig")) {
            request = AppLinks.next(server);
        }
        // The body is exactly this JSON with the stored user id; the token is not part of it.
        assertEquals("{\"from\":{\"userId\":\"7\"}}", request.getBody().readUtf8());
    }

    @Test
    public void pageLoginOfAGuestOpensTheLogin() throws Exception {
        CBKWebViewActivity activity = page();
        activity.jsBridge.loadJsData("loginIM", "{\"callbackId\":3}");
        // Idling the main looper runs the bridge's posted work before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("telnetor://login"));
    }
}
