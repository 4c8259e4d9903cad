/*
 * Opens the dialer with a number already filled in. ACTION_DIAL needs no call permission and
 * leaves the user to place the call.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneUtils {

    /** Opens the dialer with the number filled in. */
    public static void call(Context context, String phone) {
        // Null or empty does nothing. A whitespace-only number passes this check and becomes a
        // bare tel: URI after trim.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // When no dialer can be started, the number is shown as a toast instead.
            ToastUtils.show(phone);
        }
    }

    public static void callPhone(Context context, String phone) {
        call(context, phone);
    }
}
