/*
 * Shows short toasts from any thread. A call made off the main thread is posted to a handler on
 * the main looper and shown there. All the other show names end in show.
 */
package com.telnetor.android.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telnetor.android.core.BaseApplication;

/**
 * Short toasts through the application context, posted to the main thread when called off it.
 */
public class ToastUtils {

    /**
     * Created when the class loads, and bound to the main looper whichever thread loads it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On the main thread this call passes the check and shows the toast.
                    show(msg);
                }
            });
            return;
        }
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showShort(CharSequence msg) {
        show(msg);
    }

    public static void showShortToast(CharSequence msg) {
        show(msg);
    }

    public static void showMessage(CharSequence msg) {
        show(msg);
    }

    public static void showTip(CharSequence msg) {
        show(msg);
    }

    public static void showError(CharSequence msg) {
        show(msg);
    }

    public static void showOnMainThread(CharSequence msg) {
        show(msg);
    }

    /** A string resource. */
    public static void showRes(int resId) {
        // getString runs on the calling thread; only showing the toast moves to the main thread.
        show(BaseApplication.getInstance().getString(resId));
    }

    public static void showResource(int resId) {
        showRes(resId);
    }
}
