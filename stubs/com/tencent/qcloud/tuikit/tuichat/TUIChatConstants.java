// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat;

import android.text.TextUtils;

public class TUIChatConstants {

    /** Plain text as HTML: markup characters escaped, line breaks kept. */
    public static String covert2HTMLString(String original) {
        if (original == null) {
            return "";
        }
        return TextUtils.htmlEncode(original).replace("\n", "<br>");
    }
}
