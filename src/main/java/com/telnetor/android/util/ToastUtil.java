package com.telnetor.android.util;

/** Same role as ToastUtils. */
public class ToastUtil {

    public static void show(CharSequence msg) {
        ToastUtils.show(msg);
    }
}
