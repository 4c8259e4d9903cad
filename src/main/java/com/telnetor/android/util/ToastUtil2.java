package com.telnetor.android.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetor.android.core.BaseApplication;

/**
 * Toasts placed by gravity, or with an icon beside the text.
 */
public class ToastUtil2 {

    public static void show(CharSequence msg) {
        ToastUtils.show(msg);
    }

    public static void showToast(CharSequence msg) {
        ToastUtils.show(msg);
    }

    /** Title and text on two lines. */
    public static void showToast(CharSequence title, CharSequence msg) {
        ToastUtils.show(title + "\n" + msg);
    }

    public static void showWithGravity(CharSequence msg, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /** The text with the drawable resource on its left, centred on screen. */
    public static void showWithIcon(CharSequence msg, int iconRes) {
        showMessage(msg, iconRes, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The text with the drawable resource on its left, in a box of the given width. */
    public static void showMessage(CharSequence msg, int iconRes, int width) {
        BaseApplication context = BaseApplication.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int padding = ViewUtils.dp2px(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(msg);
        text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        text.setCompoundDrawablePadding(ViewUtils.dp2px(context, 6));
        layout.addView(text);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setMinimumWidth(width > 0 ? width : 0);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
