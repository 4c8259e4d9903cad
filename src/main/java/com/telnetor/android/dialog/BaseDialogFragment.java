/*
 * Abstract base for dialogs shown as fragments. A subclass supplies a layout id, theme, gravity
 * and size, and fills in setupView() and setupData(). Control runs through onAttach(), which
 * stores the host as a BaseActivity, then onCreate(), which sets a no-title style with the
 * subclass theme. Next, onCreateView() inflates the layout and calls setupView(), and
 * onViewCreated() calls setupData() and then setDialogLocation(), which writes cancelability, the
 * dismiss listener, gravity and size into the dialog window. Callers set the click and dismiss
 * listeners before showing, and onDetach() clears them together with the host reference.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.MyDialogFragment;

import com.telnetor.android.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * DialogFragment的基类
 */
public abstract class BaseDialogFragment extends MyDialogFragment {
    /**
     * 对话框的宽高
     */
    public int dialogWidth = 0;
    /**
     * Both sizes are pixel values for the window's layout params. Zero or any negative value
     * leaves the window's own size, so MATCH_PARENT and WRAP_CONTENT, being negative, cannot be
     * given this way.
     */
    public int dialogHeight = 0;

    /**
     * 对话框的样式
     */
    public int dialogTheme = 0;

    /**
     * 对话框点击外部是否可以关闭
     */
    public boolean isOutDismiss = true;

    /**
     * Kept from onCreateView() so subclasses can inflate more views later.
     */
    public LayoutInflater inflater;
    /**
     * Set in onAttach() and nulled in onDetach(); while it is null, dismiss() does nothing.
     */
    public BaseActivity activity;

    /**
     * 关闭对话框，Activity 已结束或未添加时不处理
     */
    @Override
    public void dismiss() {
        // Any exception from the dismissal is caught and printed, so callers never receive it.
        try {
            if (null != activity && !activity.isFinishing()) {
                if (isAdded()) {
                    super.dismiss();
                    // Drops the dialog's dismiss listener once dismissed, so the dialog keeps no
                    // reference to this fragment's listeners.
                    getDialog().setOnDismissListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setupData() runs before the window is configured, so a subclass can change size or cancel
     * fields there and still have them applied.
     */
    public void initData(Bundle args) {
        setupData(args);
        setDialogLocation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
    }


    // ------------------------------------------------------
    // 以下是对话框的生命周期、重要的系统回调函数
    // ------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built, so the theme from getDialogTheme() applies
        // to it; a theme of 0 leaves DialogFragment's default.
        if (activity != null) {
            super.onCreate(savedInstanceState);
            // 1 即 STYLE_NO_TITLE
            setStyle(1, getDialogTheme());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // For example, a subclass returning a positive id from getDialogId() gets that layout
        // inflated; a return of 0 takes the else branch.
        int layout = getLayoutId();
        this.inflater = inflater;
        View view = null;
        if (layout > 0) { // 默认的使用方式
            // 取得Fragment的启动参数
            Bundle args = getArguments();
            view = inflater.inflate(layout, container, false);
            initView(view, args);
        } else { // 没有布局时使用空的 TextView
            // In this branch setupView() is never called, so subclass view fields stay null,
            // although setupData() still runs from onViewCreated().
            view = new TextView(getActivity());
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView(), so setupData() can use views found in setupView(), and after
        // the dialog exists, which setDialogLocation() needs.
        super.onViewCreated(view, savedInstanceState);
        // 取得Fragment的启动参数
        initData(getArguments());
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("==onDestroy==").append(getDialog());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        new StringBuilder().append("==onDestroyView==").append(getDialog());
        // Only a ViewGroup root has children to detach; a plain root view is left as it is.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        new StringBuilder().append("==onPause==").append(getDialog());
        super.onPause();
    }

    @Override
    public void onStop() {
        new StringBuilder().append("==onStop==").append(getDialog());
        super.onStop();
    }

    /**
     * DialogFragment puts its own dismiss listener on the dialog after onViewCreated(), in place
     * of the one set in setDialogLocation(), so the listener from setOnDismissListener() is
     * called from here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's listener runs after DialogFragment's own dismiss handling; with no listener
        // set, only the super call happens.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        // After detach the fragment holds neither the caller's listeners nor the host, so a reused
        // instance needs its listeners set again.
        onClickListener = null;
        if (onDismissListener != null) {
            onDismissListener = null;
        }
        if (null != defaultDismissListener) {
            defaultDismissListener = null;
        }
        activity = null;
        super.onDetach();
    }


    // ------------------------------------------------------
    // 初始化、初始化Dialog本身的布局等
    // ------------------------------------------------------

    /**
     * 设置显示的id
     */
    public abstract int getDialogId();

    /**
     * Subclasses override this; the base returns the dialogTheme field, 0 by default.
     */
    public int getDialogTheme() {
        return dialogTheme;
    }

    /**
     * 设置显示的位置
     */
    public abstract int displayWindowLocation();

    /**
     * Hook between inflation and setupView(); it receives the fragment arguments, which may be
     * null.
     */
    public void initView(View view, Bundle args) {
        setupView(view, args);
    }

    public abstract void setupView(View view, Bundle args);

    public abstract void setupData(Bundle args);

    /**
     * Subclasses attach this to their views while binding, so it must be set before the dialog is
     * shown.
     */
    public View.OnClickListener onClickListener;
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * Defaults to getDialogId(); a value of 0 or less makes onCreateView() use an empty TextView.
     */
    public int getLayoutId() {
        return getDialogId();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouch) {
        // Only stores the flag; it reaches the dialog when setDialogLocation() runs, so it must be
        // called before the view is created.
        isOutDismiss = canceledOnTouch;
    }

    /**
     * 设置对话框的可取消状态、关闭监听以及窗口的位置和大小
     */
    public void setDialogLocation() {
        // One flag controls both back-key cancel and outside-touch cancel.
        getDialog().setCancelable(isOutDismiss);
        getDialog().setCanceledOnTouchOutside(isOutDismiss);
        // A caller listener goes straight onto the dialog; otherwise a weak listener is used that
        // only calls back into this fragment.
        if (onDismissListener == null) {
            defaultDismissListener = new WeakDismissListener(this);
            getDialog().setOnDismissListener(defaultDismissListener);
        } else {
            getDialog().setOnDismissListener(onDismissListener);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // A floating window sets its size to wrap content when its decor is made, which DialogFragment
            // leaves until after onViewCreated(); made here, it comes before the size below.
            window.getDecorView();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Gravity is applied only when positive. For example, Gravity.BOTTOM sets the gravity
            // alone, while an exact Gravity.CENTER also gets the upward margin.
            if (displayWindowLocation() > 0) {
                int location = displayWindowLocation();
                if (location == Gravity.CENTER) {
                    // 居中时略微上移
                    wl.verticalMargin = -0.06f;
                }
                wl.gravity = location;
            }
            int dialogHeight = getDialogHeight();
            // A subclass returning a positive value overrides the window height; otherwise the
            // wrap-content size set when the decor was made stays.
            if (dialogHeight > 0) {
                wl.height = dialogHeight;
            }
            int dialogWidth = getDialogWidth();
            if (dialogWidth > 0) {
                wl.width = dialogWidth;
            }
            // The edited params take effect only once they are written back here.
            window.setAttributes(wl);
        }
    }

    /**
     * Set only when setDialogLocation() finds no caller listener; it is cleared on detach.
     */
    public WeakDismissListener defaultDismissListener;

    /**
     * 以弱引用持有对话框，关闭时调用其 dismiss()
     */
    public static class WeakDismissListener implements DialogInterface.OnDismissListener {

        /**
         * A weak reference, so the dialog holding this listener does not keep the fragment
         * reachable.
         */
        public WeakReference fragmentRef;

        public WeakDismissListener(BaseDialogFragment baseDialogFragment) {
            fragmentRef = new WeakReference(baseDialogFragment);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Does nothing once the fragment has been collected; otherwise it runs the fragment's
            // guarded dismiss().
            if (null != fragmentRef && null != fragmentRef.get()) {
                ((BaseDialogFragment) fragmentRef.get()).dismiss();
            }

        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Must be set before onViewCreated() to be put on the dialog; onDismiss() calls it in either
     * case.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 得到dialog的宽度
     */
    public int getDialogWidth() {
        // Subclasses override this and getDialogHeight() to compute sizes from the screen at
        // view-creation time.
        return dialogWidth;
    }

    /**
     * 得到dialog的高度
     */
    public int getDialogHeight() {
        return dialogHeight;
    }
}
