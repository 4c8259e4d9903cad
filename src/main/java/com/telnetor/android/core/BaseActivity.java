/*
 * Shared base for app screens: onCreate pulls the HTTP request queue and Gson from the application
 * singleton through a string-keyed service lookup, and creates an analytics tracker that onResume
 * and onPause drive as paired session and page-view calls. Subclasses read launch parameters from
 * intent extras, falling back to the query of the intent's data URI, show dialogs deduplicated by
 * tag, fix photo orientation from EXIF data and manage the soft keyboard. onDestroy cancels
 * requests tagged with the subclass's class name and sets the destroyed flag that stops later
 * dialog shows.
 */
package com.telnetor.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.store.R;
import com.telnetor.android.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

abstract public class BaseActivity extends AppCompatActivity {
    /**
     * Set true at the end of onDestroy; showDialog checks it so no dialog is shown after that
     * point.
     */
    protected boolean destroyed = false;
    /**
     * Filled in onCreate from the application's "http" service; onDestroy calls cancelAll on it.
     */
    protected RequestQueue requestQueue;
    protected com.android.volley.Request pendingRequest;
    public Gson gson;
    /**
     * Static and reassigned in every onCreate; getService2 reads it, so a lookup made before any
     * activity's onCreate ends in the catch and returns null.
     */
    private static BaseApplication application;
    /**
     * Built on the first getLoadingPopup call and reused afterwards; stays null if never
     * requested.
     */
    private LoadingPopup popup;
    /**
     * Created in onCreate; trackEvent, logEvent, onPause and onResume all dereference it.
     */
    private AnalyticsTracker analytics;

    /**
     * Reads the extra first; only when it equals the default (absent, or explicitly set to the
     * default value) is the same-named query parameter of the intent's data URI parsed. A missing
     * URI, a missing parameter or unparsable text ends in the catch and returns the default. The
     * float, int and long variants below follow the same steps.
     */
    public double getDoubleParam(String name, double defaultValue) {
        double res = getIntent().getDoubleExtra(name, defaultValue);
        if (res != defaultValue)
            return res;
        try {
            String sval = getIntent().getData().getQueryParameter(name);
            return new Double(sval);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public float getFloatParam(String name, float defaultValue) {
        float res = getIntent().getFloatExtra(name, defaultValue);
        if (res != defaultValue)
            return res;
        try {
            String sval = getIntent().getData().getQueryParameter(name);
            return new Float(sval);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Example: with name "page" and default 1, no extra and a query of page=3 gives 3; page=abc
     * throws NumberFormatException and gives 1.
     */
    public int getIntParam(String name, int defaultValue) {
        int res = getIntent().getIntExtra(name, defaultValue);
        if (res != defaultValue)
            return res;
        try {
            String sval = getIntent().getData().getQueryParameter(name);
            return new Integer(sval);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public long getLongParam(String name, long defaultValue) {
        long res = getIntent().getLongExtra(name, defaultValue);
        if (res != defaultValue)
            return res;
        try {
            String sval = getIntent().getData().getQueryParameter(name);
            return new Long(sval);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Maps an EXIF orientation code to a rotate and/or mirror matrix and draws a filtered copy.
     * Codes with no case, such as normal or the 0 that readExifOrientation returns when the tag is
     * absent, give back origin itself. On success origin is recycled, so callers must switch to
     * the returned bitmap; out-of-memory or any other failure returns null.
     */
    public Bitmap rotateBitmap(Bitmap origin, int orientation) {
        int degree = 0;
        Bitmap newBitmap = null;
        try {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    matrix.setRotate(degree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    matrix.setRotate(degree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A turn of -90 degrees is the same as 270 degrees clockwise.
                    degree = -90;
                    matrix.setRotate(degree);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A 180-degree turn followed by a horizontal mirror gives a vertical flip.
                    degree = 180;
                    matrix.setRotate(degree);
                    matrix.postScale(-1, 1);

                    break;
                // Transverse and transpose are the two 90-degree turns, in opposite directions,
                // each followed by a horizontal mirror.
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degree = -90;
                    matrix.setRotate(degree);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degree = 90;
                    matrix.setRotate(degree);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    return origin;
            }
            try {
                newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                        origin.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
            // Recycled only after the copy succeeded; on the out-of-memory path above origin is
            // left unrecycled.
            origin.recycle();
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tags the dialog with its class's full name and, in the same transaction, removes any
     * fragment already under that tag, so a repeat call replaces the earlier dialog of that class
     * instead of stacking a second. show commits the transaction; once destroyed is set nothing is
     * committed and the old dialog stays.
     */
    public void showDialog(Bundle args, DialogFragment dialog) {
        String tag = dialog.getClass().getName();//类全称名
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (prev != null) {
            transaction.remove(prev);
        }
        dialog.setArguments(args);
        if (!destroyed)
            dialog.show(transaction, tag);
    }

    /**
     * Same steps as the Bundle overload but leaves the dialog's existing arguments as they are.
     */
    public void showDialog(DialogFragment dialog) {
        String tag = dialog.getClass().getName();//类全称名
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (prev != null) {
            transaction.remove(prev);
        }
        if (!destroyed)
            dialog.show(transaction, tag);
    }

    public void showAlert(String title, String msg, String spText, DialogInterface.OnClickListener sl) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(spText, sl).create().show();
    }

    public void showConfirm(String title, String msg, String spText, DialogInterface.OnClickListener sl, String snText, DialogInterface.OnClickListener nl) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(spText, sl)
                .setNegativeButton(snText, nl)
                .create().show();
    }
    //=======埋点部分=====================
    protected void trackEvent(String eventId, HashMap<String, String> parameters) {
        // Needs onCreate to have run, since analytics is created there.
        analytics.trackEvent(eventId, parameters);
    }

    protected void logEvent(String eventId) {
        analytics.onEvent(eventId);
    }

    /**
     * Boolean parsing never throws: any text other than "true" in any letter case, including an
     * absent parameter, gives false, so the default is returned only when reading the data URI
     * fails.
     */
    public boolean getBoolParam(String name, boolean defaultValue) {
        boolean res = getIntent().getBooleanExtra(name, defaultValue);
        if (res != defaultValue)
            return res;
        try {
            String sval = getIntent().getData().getQueryParameter(name);
            return new Boolean(sval);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected void showKeyboard(EditText etContent) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open against hideKeyboard's HIDE_NOT_ALWAYS request;
            // forceHideKeyboard, which passes 0, closes it.
            imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extra first, then the data URI query parameter; the default comes back only when reading the
     * URI throws, for instance when the intent carries no data.
     */
    public String getStringParam(String name, String defaultValue) {
        String res = getIntent().getStringExtra(name);
        if (res != null)
            return res;
        try {
            return getIntent().getData().getQueryParameter(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param serviceName gson,http,account,location
     */
    public Object getService2(String serviceName) {
        // An unrecognized name returns null, and so does any Throwable from the lookup, including
        // a null application before the first onCreate; callers cast the result and must handle
        // null.
        try {
            if ("gson".equals(serviceName)) {
                return application.getGson();
            } else if ("http".equals(serviceName)) {
                return application.getRequestQueue();
            } else if ("account".equals(serviceName)) {
                return application.getAccountService();
            } else if ("location".equals(serviceName)) {
                return application.getLocationService();
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Plain alias for getService2.
     */
    public Object getService(String serviceName) {
        return getService2(serviceName);
    }

    public String getStringParam(String name) {
        return getStringParamOrNull(name);
    }

    /**
     * Returns null when neither an extra nor a query parameter exists, or when the intent has no
     * data URI.
     */
    public String getStringParamOrNull(String name) {
        String res = getIntent().getStringExtra(name);
        if (res != null)
            return res;
        try {
            return getIntent().getData().getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 when the file cannot be read or has no orientation tag; rotateBitmap treats 0 as
     * no change.
     */
    public int readExifOrientation(String pathname) {
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(pathname);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    //隐藏软键盘
    public final void hideKeyboard() {
        // Any failure is swallowed, including the null pointer raised when no view has focus.
        try {
            InputMethodManager imm = (InputMethodManager) super.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    //强制隐藏软键盘
    protected void forceHideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            Logger.info("====getCurrentFocus()==" + getCurrentFocus());
            Logger.info("=====imm-===" + imm);
            if (getCurrentFocus() != null) {
                // Checks focus first and passes 0 as flags, which also closes a keyboard opened
                // with SHOW_FORCED.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    public final RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * Every caller gets the same instance, so its shown or dismissed state is shared.
     */
    public LoadingPopup getLoadingPopup() {
        if (popup == null)
            popup = new LoadingPopup();
        return popup;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; the popup is dismissed only if it was ever
        // created.
        forceHideKeyboard();
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // Must precede the getService2 calls below, which read this static field.
        application = BaseApplication.getInstance();
        requestQueue = (RequestQueue) this.getService2("http");
        gson = (Gson) this.getService2("gson");
        // Failure is only logged; setup continues with the null values.
        if (this.requestQueue == null || this.gson == null) {
            Log.e("blog-list", "页面上下文初始化失败");
        }
        analytics = new AnalyticsTracker(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only requests whose tag is a String equal, ignoring case, to this subclass's
        // full class name; requests with other tags or none keep running.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                if (request.getTag() instanceof String) {
                    return ((String) request.getTag()).equalsIgnoreCase(BaseActivity.this.getClass().getName());
                } else {
                    return false;
                }
            }
        });
        // Set after cancelling, so showDialog calls from here on do nothing.
        destroyed = true;
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.pauseSession();//停止(结束)SESSION
        analytics.endPageView(this);//结束页面统计
        // Image loading is paused and its loader stopped while the screen is hidden; onResume
        // restarts the loader.
        ImageLoaderManager.getInstance().pause();
        ImageLoaderManager.getInstance().getLoader().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.resumeSession();//开始(恢复)SESSION
        analytics.startPageView(this);//页面统计
        ImageLoaderManager.getInstance().getLoader().start();
    }

    //触摸软键盘外的地方，隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach the activity; a down touch then hides the
        // keyboard when a focused view is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                hideKeyboard();
            }
        }
        return super.onTouchEvent(event);
    }

    //自定义加载框
    public class LoadingPopup extends PopupWindow {
        private ImageView ivLoading;
        private Animation spinAnimation;

        /**
         * As an inner class it inflates its layout with the enclosing activity. The window fills
         * the parent, takes no focus and ignores outside touches; the spin animation is built once
         * here and reused by each show2 call.
         */
        public LoadingPopup() {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View loadingView = View.inflate(BaseActivity.this, R.layout.layout_loading, null);
            this.setContentView(loadingView);
            ivLoading = (ImageView) loadingView.findViewById(R.id.iv_loading);
            getResources().getDisplayMetrics();
            //设置popup尺寸为充满父窗口
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //不获取焦点
            this.setFocusable(false);
            this.setOutsideTouchable(false);
            //设置背景
            this.setBackgroundDrawable(null);
            //设置加载图标动画
            spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());//匀速转动
            spinAnimation.setDuration(500);//每500毫秒旋转一周
            spinAnimation.setRepeatCount(Animation.INFINITE);//重复次数 无限
            spinAnimation.setRepeatMode(Animation.REVERSE);//往返转动
        }

        /**
         * Starts the spin before showing; any exception from either step is printed and swallowed.
         */
        public void show2(View parent) {
            //居中显示窗口,0,45为偏移
            try {
                ivLoading.startAnimation(spinAnimation);
                this.showAtLocation(parent, Gravity.CENTER, 0, 45);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //关闭
        @Override
        public void dismiss() {
            // Cancels the spin before closing so it does not keep running on the hidden image
            // view; exceptions are printed instead of thrown.
            try {
                if (spinAnimation != null) {
                    spinAnimation.cancel();//清除动画
                }
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
