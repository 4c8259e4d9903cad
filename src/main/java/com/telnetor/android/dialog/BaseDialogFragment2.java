/*
 * A dialog scaffold built as a fragment. The host is held as any Activity, and the size, style and
 * cancel fields are private: subclasses give height and theme by overriding the getters, while
 * width can also come from setDialogWidth(). The lifecycle drives it in a fixed order.
 * onCreateView() inflates getLayoutId() and calls setupView(), and onViewCreated() then calls
 * setupData() and setDialogLocation(), which writes gravity, size and cancelability into the
 * dialog window. Click and dismiss listeners are fields set before showing, and onDetach() drops
 * them along with mActivity.
 */
package com.telnetor.android.dialog;

import android.app.Activity;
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

import java.lang.ref.WeakReference;

/**
 * DialogFragment的基类
 */
public abstract class BaseDialogFragment2 extends MyDialogFragment {

    public static final String TITLE = "titleTag";
    public static final String MESSAGE = "messageTag";
    public static final String OK = "okTag";
    public static final String CANCEL = "cancelTag";
    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";

    /**
     * 对话框的宽高
     */
    private int dialogWidth = 0;
    /**
     * These are pixel sizes for the window. Only positive values are applied, so the default 0
     * keeps the size the window chose.
     */
    private int dialogHeight = 0;

    /**
     * 对话框的样式
     */
    private int dialogTheme = 0;

    /**
     * 对话框点击外部是否可以关闭
     */
    private boolean isOutDismiss = true;

    /**
     * Valid from onAttach() to onDetach(); while it is null or finishing, dismiss() skips the
     * dismissal.
     */
    protected Activity mActivity;
    /**
     * Saved in onCreateView() for subclass use after the view exists.
     */
    protected LayoutInflater inflater;

    /**
     * 关闭对话框，Activity 已结束或未添加时不处理
     */
    @Override
    public void dismiss() {
        // Exceptions raised while dismissing are printed and swallowed, not passed to the caller.
        try {
            if (null != mActivity && !mActivity.isFinishing()) {
                if (isAdded()) {
                    super.dismiss();
                    // Clears the dialog's listener after dismissal, so the dialog no longer points
                    // at this fragment's listeners.
                    getDialog().setOnDismissListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setupData() comes first so any size or flag it sets is seen by setDialogLocation().
     */
    public void initData(Bundle args) {
        setupData(args);
        setDialogLocation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any activity host works here, since no cast is made.
        mActivity = getActivity();
    }

    // ------------------------------------------------------
    // 以下是对话框的生命周期、重要的系统回调函数
    // ------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle() must come before the dialog is created; with theme 0, DialogFragment falls
        // back to its own default theme.
        if (mActivity != null) {
            super.onCreate(savedInstanceState);
            // 1 即 STYLE_NO_TITLE
            setStyle(1, getDialogTheme());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-positive id from getLayoutId() skips inflation and setupView() entirely.
        int layout = getLayoutId();
        this.inflater = inflater;
        View view = null;
        if (layout > 0) { // 默认的使用方式
            // 取得Fragment的启动参数
            Bundle args = getArguments();
            view = inflater.inflate(layout, container, false);
            initView(view, args);
        } else { // 没有布局时使用空的 TextView
            // Subclass views stay unbound in this case, yet setupData() is still called later.
            view = new TextView(getActivity());
        }
        return view;
    }


    /**
     * 此函数会在 onCreateView() 之后 调用
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // By this point setupView() has bound the views and DialogFragment has built the dialog
        // that setDialogLocation() configures.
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
        // Children are removed only when the root is a ViewGroup.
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
        // DialogFragment's handling runs first, then the caller's listener if one was given.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {

        // Listeners and host are released here; an instance shown again must be given its
        // listeners anew.
        onClickListener = null;
        if (onDismissListener != null) {
            onDismissListener = null;
        }
        if (null != defaultDismissListener) {
            defaultDismissListener = null;
        }
        mActivity = null;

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
     * Returns the private theme field, 0 unless a subclass overrides this.
     */
    public int getDialogTheme() {
        return dialogTheme;
    }

    /**
     * 设置显示的位置
     */
    public abstract int displayWindowLocation();

    /**
     * Called only when a layout was inflated; args is whatever getArguments() returned, possibly
     * null.
     */
    public void initView(View view, Bundle args) {
        setupView(view, args);
    }

    public abstract void setupView(View view, Bundle args);

    public abstract void setupData(Bundle args);

    /**
     * Read by subclasses while binding views, so set it before showing.
     */
    protected View.OnClickListener onClickListener;
    protected DialogInterface.OnDismissListener onDismissListener;

    public int getLayoutId() {
        return getDialogId();
    }

    /**
     * Stored only; it affects the dialog only if set before setDialogLocation() runs.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouch) {
        isOutDismiss = canceledOnTouch;
    }

    /**
     * 设置对话框的可取消状态、关闭监听以及窗口的位置和大小
     */
    public void setDialogLocation() {
        // The same flag governs cancel by back key and by touching outside.
        getDialog().setCancelable(isOutDismiss);
        getDialog().setCanceledOnTouchOutside(isOutDismiss);
        // Without a caller listener, a weak one is installed that calls back into this fragment
        // only while it is still reachable.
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
            // Only a positive gravity is written. For example, Gravity.TOP is applied as is, and
            // only an exact Gravity.CENTER also shifts upward.
            if (displayWindowLocation() > 0) {
                int location = displayWindowLocation();
                if (location == Gravity.CENTER) {
                    // 居中时略微上移
                    wl.verticalMargin = -0.06f;
                }
                wl.gravity = location;
            }
            // A positive height from the getter replaces the window's wrap-content height;
            // otherwise it is kept.
            int dialogHeight = getDialogHeight();
            if (dialogHeight > 0) {
                wl.height = dialogHeight;
            }
            int dialogWidth = getDialogWidth();
            if (dialogWidth > 0) {
                wl.width = dialogWidth;
            }
            // Changes to the params apply only after they are set back on the window.
            window.setAttributes(wl);
        }
    }

    /**
     * Package-visible; assigned only when no caller listener exists at setDialogLocation() time,
     * and nulled on detach.
     */
    WeakDismissListener defaultDismissListener;

    /**
     * 以弱引用持有对话框，关闭时调用其 dismiss()
     */
    public static class WeakDismissListener implements DialogInterface.OnDismissListener {

        /**
         * A weak reference, so the listener held by the dialog does not keep the fragment alive.
         */
        public WeakReference fragmentRef;

        public WeakDismissListener(BaseDialogFragment2 baseDialogFragment) {
            fragmentRef = new WeakReference(baseDialogFragment);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Once the fragment is gone this does nothing; otherwise the fragment's guarded
            // dismiss() is used.
            if (null != fragmentRef && null != fragmentRef.get()) {
                ((BaseDialogFragment2) fragmentRef.get()).dismiss();
            }

        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // If set after onViewCreated(), it is not put on the dialog but is still called from
        // onDismiss().
        this.onDismissListener = onDismissListener;
    }

    /**
     * 设置dialog的宽度
     */
    public void setDialogWidth(int dialogWidth) {
        // Must be set before the view is created to affect the window; zero or negative keeps the
        // default width.
        this.dialogWidth = dialogWidth;
    }

    /**
     * 得到dialog的宽度
     */
    public int getDialogWidth() {
        return dialogWidth;
    }

    /**
     * 得到dialog的高度
     */
    public int getDialogHeight() {
        // Only overriding this changes the height, as the private field stays 0 here.
        return dialogHeight;
    }
}
