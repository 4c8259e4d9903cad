/*
 * Each test queues replies on the MockWebServer, makes a Retrofit service call through the call()
 * helper, which hands it to HttpUtil.request, and then asserts on the result or failure field the
 * callback filled in. setUp starts a new server for every test and points AppConfig at it, and
 * each test creates its services only after that. Replies are served in the order they were
 * queued, one per request. broadcasts() collects the actions the app has broadcast so far, so that
 * side effects of certain codes can be checked.
 */
package com.telnetor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.app.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

/**
 * Calls go through HttpUtil and the app's Retrofit services, as the screens make them, to a
 * MockWebServer that AppConfig's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private MockWebServer server;
    /**
     * These fields are volatile because the callback may run on a thread other than the test's,
     * while call() reads them in its polling loop.
     */
    private volatile Object result;
    private volatile HttpCode failure;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.setServerUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Both fields are cleared first, so an outcome left over from an earlier call can't satisfy
     * the wait. The helper polls for up to 250 × 20 ms = 5 s, idling the main looper each round so
     * that callbacks posted to the main thread get to run. On a timeout it returns silently, and
     * the asserts that follow see nulls.
     */
    private <T> void call(Call<T> call) throws InterruptedException {
        result = null;
        failure = null;
        // The callback is typed as HttpResponse<Object>, so result holds whatever data HttpUtil
        // delivers, and the tests cast it.
        HttpUtil.request(this, call, new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object data) {
                result = data;
            }

            @Override
            public void onFailure(HttpCode errCode) {
                failure = errCode;
            }
        });
        for (int i = 0; i < 250 && result == null && failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void reply(int status, String body) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // The broadcast list grows across calls within one test. That is why one check after
        // several calls can find both actions.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void homeServiceCallDeliversParsedData() throws Exception {
        // The business code arrives as the string "200", and result receives only the data array,
        // not the envelope around it.
        reply(200, "{\"code\":\"200\",\"message\":\"\",\"data\":[\"park\",\"museum\"]}");
        call(RetrofitUtil.createService(HomeService.class).essentialTag(new HashMap<String, String>()));

        assertNull(failure);
        assertEquals(2, ((List<?>) result).size());
        assertEquals("museum", ((List<?>) result).get(1));
        // takeRequest returns the first request recorded. It shows the path the service method
        // maps to and the platform header sent with the call.
        RecordedRequest request = server.takeRequest();
        assertEquals("/index/v4/essentialTag.html", request.getPath());
        assertEquals("android", request.getHeader("x-app-platform"));
    }

    @Test
    public void businessCodesOtherThan200Fail() throws Exception {
        HomeService service = RetrofitUtil.createService(HomeService.class);
        // HTTP 200 with a business code other than 200 reaches onFailure, with the code parsed to
        // an int and the server's message.
        reply(200, "{\"code\":\"204\",\"message\":\"没有数据\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertNull(result);
        assertEquals(204, failure.getErrCode());
        assertEquals("没有数据", failure.getErrMessage());

        reply(200, "{\"code\":\"201\",\"message\":\"请登录\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(201, failure.getErrCode());
        reply(200, "{\"code\":\"212\",\"message\":\"请升级\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(212, failure.getErrCode());
        // Codes 201 and 212 fail like any other code, but they also broadcast login_action and
        // update_action respectively.
        assertTrue(broadcasts().contains("login_action"));
        assertTrue(broadcasts().contains("update_action"));

        // A code that is not a number, such as "ok", fails with code 0.
        reply(200, "{\"code\":\"ok\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(0, failure.getErrCode());
    }

    @Test
    public void jsonObjectRepliesAreCheckedOnlyWhenTheyCarryACode() throws Exception {
        BasePageService service = RetrofitUtil.createService(BasePageService.class);
        // A JsonObject reply that has no code field is delivered whole to onSuccess.
        reply(200, "{\"list\":[1,2]}");
        call(service.getPageString("discover/channel/recommend.html", new HashMap<String, Object>()));
        assertTrue(((JsonObject) result).has("list"));

        // Here the code is a JSON number rather than a string, and 207 still fails with the
        // server's message.
        reply(200, "{\"code\":207,\"message\":\"弹框\"}");
        call(service.getPageString("discover/channel/recommend.html", new HashMap<String, Object>()));
        assertEquals(207, failure.getErrCode());
        assertEquals("弹框", failure.getErrMessage());
    }

    @Test
    public void httpErrorsReachOnFailureWithTheirCode() throws Exception {
        HomeService service = RetrofitUtil.createService(HomeService.class);
        // An HTTP error with a body that is not JSON fails with the HTTP status and HttpCode's
        // fixed server-error message.
        reply(500, "<html>down</html>");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(500, failure.getErrCode());
        assertEquals(HttpCode.HttpEnum.HTTP_ERROR_SERVER.getMessage(), failure.getErrMessage());

        // On an HTTP error, a JSON body's code and msg take the place of the status and the
        // default message.
        reply(400, "{\"code\":1301,\"msg\":\"参数错误\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(1301, failure.getErrCode());
        assertEquals("参数错误", failure.getErrMessage());

        // A body with only a status field keeps the HTTP status as the code and uses the status
        // text as the message.
        reply(403, "{\"status\":\"FAIL\"}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(403, failure.getErrCode());
        assertEquals("FAIL", failure.getErrMessage());

        // A 401 carrying the token-expired code fails with HTTP_ERROR_NO_MSG's code and broadcasts
        // the literal action "ConstantExtra.LOGOUT_ACTION".
        reply(401, "{\"code\":" + HttpCode.HttpEnum.HTTP_TOKEN_EXPIRED.getCode() + "}");
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(HttpCode.HttpEnum.HTTP_ERROR_NO_MSG.getCode(), failure.getErrCode());
        assertTrue(broadcasts().contains("ConstantExtra.LOGOUT_ACTION"));
    }

    @Test
    public void aFieldMapIsSentAsTheForm() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", "7");
        reply(200, "{\"code\":\"200\",\"data\":{\"title\":\"walk\"}}");
        call(RetrofitUtil.createService(KeepsService.class).keepTaskDetail(params));

        assertEquals("walk", ((JsonObject) result).get("title").getAsString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/keep/taskDetail.html", request.getPath());
        // The whole body is exactly "taskId=7", so the one map entry is sent as a form field with
        // nothing added around it.
        assertEquals("taskId=7", request.getBody().readUtf8());
    }

    @Test
    public void anUnreachableServerFailsAsConnectError() throws Exception {
        HomeService service = RetrofitUtil.createService(HomeService.class);
        // Shutting the server down before the call makes the connection fail, which HttpUtil
        // reports as HTTP_ERROR_CONNECT.
        server.shutdown();
        call(service.essentialTag(new HashMap<String, String>()));
        assertEquals(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(), failure.getErrCode());
    }
}
