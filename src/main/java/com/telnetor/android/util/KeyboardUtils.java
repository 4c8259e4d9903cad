package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Soft keyboard: show, hide, and a listener told when it opens or closes. */
public class KeyboardUtils {

    /**
     * Told when the keyboard opens (with its height) or closes (with the height it had). Both
     * namings of the two calls are made; a listener overrides the pair it uses.
     */
    public interface KeyboardListener {
        default void onKeyboardShown(int height) {
        }

        default void onKeyboardHidden(int height) {
        }

        default void onKeyboardShow(int height) {
        }

        default void onKeyboardHide(int height) {
        }
    }

    /** The window resizes for the keyboard, so that its opening can be seen. */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Watches the window's visible height; a drop of more than a quarter of it is the keyboard. */
    public static void registerKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getHeight() - rect.bottom;
                boolean shown = height > root.getHeight() / 4;
                if (shown && keyboardHeight != height) {
                    keyboardHeight = height;
                    listener.onKeyboardShown(height);
                    listener.onKeyboardShow(height);
                } else if (!shown && keyboardHeight > 0) {
                    int previous = keyboardHeight;
                    keyboardHeight = 0;
                    listener.onKeyboardHidden(previous);
                    listener.onKeyboardHide(previous);
                }
            }
        });
    }

    public static void setListener(Activity activity, KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** True when the screen's real height exceeds the app's, i.e. a navigation bar takes room. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y > size.y || realSize.x > size.x;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
