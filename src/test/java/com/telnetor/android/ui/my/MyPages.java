package com.telnetor.android.ui.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.my.bean.UserInfoBean;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * For the my pages tests (the server and links come from ui.login.AppLinks): a signed-in user,
 * the request that reached one path, the fragment a screen shows, and a screen laid out.
 */
final class MyPages {

    private MyPages() {
    }

    /** Signs in as the given user, as a login leaves the account and the stored profile. */
    static UserInfoBean signIn(String id) {
        UserInfoBean user = new UserInfoBean();
        user.id = id;
        user.nickname = "Ann";
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        return user;
    }

    /** The next request to the path, running the main thread meanwhile; others are passed over. */
    static RecordedRequest request(MockWebServer server, String path) throws Exception {
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (request != null && path.equals(request.getPath())) {
                return request;
            }
        }
        throw new AssertionError("no request reached " + path);
    }

    /** The first fragment of the class that the screen holds, at any depth. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The host (and path) of the link the screen opened last. */
    static String opened(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getData() == null ? null
                : intent.getData().getHost() + (intent.getData().getPath() == null ? "" : intent.getData().getPath());
    }

    /** Measures and lays the view out on a 1080×1920 screen, so that its lists bind their rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
