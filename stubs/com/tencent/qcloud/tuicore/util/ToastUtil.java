// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
package com.tencent.qcloud.tuicore.util;

import android.widget.Toast;
import com.tencent.qcloud.tuicore.ServiceInitializer;

public class ToastUtil {

    public static void toastLongMessage(String message) {
        Toast.makeText(ServiceInitializer.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
