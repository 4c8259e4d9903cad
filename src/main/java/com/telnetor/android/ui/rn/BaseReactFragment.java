/*
 * Hosts a React Native screen inside a fragment. onCreateView builds a full-screen FrameLayout
 * with a centered spinner and a hidden error text. Unless a subclass delays it, initReactFragment
 * then adds a ReactFragment for getComponentName() into that container as a child fragment. The
 * ReactInstanceManager is read from the application's React host in onAttach and dropped in
 * onDetach. launchOptions come from createLaunchOptions in onCreate and gain pageId, envMode and
 * statusBarHeight just before the fragment is built. Lifecycle callbacks send visibility events to
 * JS through the static emitter, tagged with createTime as pageId.
 */
package com.telnetor.android.ui.rn;

import com.telnetor.android.app.AppConfig;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.rn.module.NativeEventEmitterModule;
import com.facebook.react.ReactFragment;
import com.facebook.react.ReactInstanceManager;

import com.telnetor.android.util.ScreenUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Base React Native Fragment，支持：
 * - 生命周期事件发射到 JS 层（与 ExpoActivity 对齐）
 * - ReactFragment 延迟初始化
 * - Fabric 架构切换
 * - 加载/错误提示
 */
public abstract class BaseReactFragment extends BaseFragment {

    private static final String TAG = "BaseReactFragment";

    /**
     * Root view returned by onCreateView; its generated id is the target of the child transaction
     * in initReactFragment.
     */
    public FrameLayout container;
    /**
     * Non-null only between a successful initReactFragment and removeReactFragment.
     */
    public ReactFragment reactFragment;
    /**
     * Set in onAttach and cleared in onDetach; initReactFragment will not build anything while it
     * is null or has not started creating its context.
     */
    public ReactInstanceManager reactInstanceManager;

    public ProgressBar progressBar;
    public TextView errorView;

    /**
     * Both flags guard initReactFragment so the ReactFragment is added at most once per view;
     * onDestroyView resets both so a recreated view can initialize again.
     */
    public boolean isInitialized = false;
    public boolean isViewCreated = false;

    /**
     * Millis at onCreate, used as the pageId both in launch options (as a string) and in every
     * lifecycle event (as a long), so JS can match events to this page.
     */
    public long createTime;
    /**
     * Stays null unless a subclass overrides createLaunchOptions; when null, pageId, envMode and
     * statusBarHeight are not passed to JS at all.
     */
    public Bundle launchOptions;

    // ========== 事件发射（静态，供 Native Module 使用） ==========
    public static NativeEventEmitterModule eventEmitter;

    public static void setEventEmitter(NativeEventEmitterModule emitter) {
        eventEmitter = emitter;
    }

    public static void sendEvent(String eventName, Map data) {
        if (eventEmitter != null) {
            eventEmitter.sendResultToRN(eventName, data);
        }
    }

    public static void sendEventWithType(String eventName, String type, Map data) {
        if (eventEmitter != null) {
            eventEmitter.sendResultToRN2(eventName, type, data);
        }
    }

    /**
     * 环境模式，与 ExpoActivity 保持一致
     */
    public static String getEnvMode() {
        // Prefix match on AppConfig.baseUrl: the production prefix gives "release", the pre prefix
        // gives "pre", and any other URL gives "dev".
        String baseUrl = AppConfig.baseUrl;
        if (baseUrl.startsWith("https://mapi.prod.example")) {
            return "release";
        } else if (baseUrl.startsWith("https://mapi.pre.example")) {
            return "pre";
        } else {
            return "dev";
        }
    }

    @Override
    public void initView(View root) {
        // 视图在 onCreateView 中创建，这里留空
    }

    @Override
    public int getLayout() {
        // 布局在 onCreateView 中动态创建，这里不使用
        return 0;
    }

    @Override
    public void clickView(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: " + getComponentName());

        // 创建容器视图
        this.container = new FrameLayout(requireContext());
        // A generated id is needed because the add() transaction locates the container by id.
        this.container.setId(View.generateViewId());
        this.container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // 创建加载指示器
        progressBar = new ProgressBar(requireContext());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        ));
        this.container.addView(progressBar);

        // 创建错误提示
        errorView = new TextView(requireContext());
        errorView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        ));
        errorView.setTextSize(16);
        // Starts hidden; only showError makes it visible, and showLoading or hideLoadingViews hide
        // it again.
        errorView.setVisibility(View.GONE);
        this.container.addView(errorView);

        // Must be set before initReactFragment, which returns immediately while this is false.
        isViewCreated = true;

        // 如果不需要延迟初始化，立即初始化 ReactFragment
        if (!shouldDelayInit()) {
            initReactFragment();
        }

        return this.container;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: " + getComponentName());
        // Fetched at attach time so the manager is already in place when onCreateView may call
        // initReactFragment.
        ReactInstanceManager tmpReactInstanceManager = getReactInstanceManager2();
        this.reactInstanceManager = tmpReactInstanceManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: " + getComponentName());
        // Makes the first lifecycle events after creation go through the delayed path in
        // dispatchPageEvent.
        this.isFirstResume = true;
        this.createTime = System.currentTimeMillis();
        // 在 onCreate 中准备 launchOptions
        this.launchOptions = createLaunchOptions();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: " + getComponentName());
    }

    @Override
    public void onStart() {
        //判断后台切换到前台
        if (CBKApplication.getInstance2().getActivityCount() == 0) {
            dispatchPageEvent("appDicBecomeActive");
        }
        super.onStart();
        dispatchPageEvent("viewWillAppear");
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchPageEvent("viewDidDisappear");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: " + getComponentName());
        // 释放 reactInstanceManager 引用
        this.reactInstanceManager = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: " + getComponentName());

        // 清理 ReactFragment
        removeReactFragment();

        isViewCreated = false;
        isInitialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: " + getComponentName());
    }

    /**
     * 移除已添加的 ReactFragment
     */
    public final void removeReactFragment() {
        // The removal is committed allowing state loss, and any exception is only logged; the
        // reference is cleared either way, so a later initReactFragment builds a fresh fragment.
        if (reactFragment != null && getChildFragmentManager() != null) {
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(reactFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e(TAG, "Error cleaning up ReactFragment", e);
            }
            reactFragment = null;
        }
    }

    /**
     * 是否延迟初始化 ReactFragment
     * 用于处理 ReactInstanceManager 未准备好的情况
     */
    public boolean shouldDelayInit() {
        return false;
    }

    /**
     * 延迟初始化 ReactFragment
     */
    public final void initReactFragment() {
        // Returns if there is no container yet or a fragment was already added.
        if (!isViewCreated || isInitialized) {
            return;
        }

        Log.d(TAG, "initializeReactFragment: " + getComponentName());
        // Shown before the readiness check, so when the manager is not ready the spinner remains
        // as the visible state.
        showLoading();

        try {
            // 检查 ReactInstanceManager 是否已准备好
            if (reactInstanceManager == null ||
                    !reactInstanceManager.hasStartedCreatingInitialContext()) {
                Log.w(TAG, "ReactInstanceManager not ready, delaying initialization");
                isInitPending = true;
                return;
            }

            ReactFragment.Builder builder = new ReactFragment.Builder()
                    .setComponentName(getComponentName());

            if (launchOptions != null) {
                // The same Bundle is mutated on each call; a createTime of 123456 is stored as the
                // string "123456".
                launchOptions.putString("pageId", createTime + "");
                launchOptions.putString("envMode", getEnvMode());
                // 注入状态栏高度，与 ExpoActivity 保持一致
                launchOptions.putInt("statusBarHeight", ScreenUtil2.convertSize(getActivity(), ScreenUtil2.getStatusBarHeight(getActivity())));
                builder.setLaunchOptions(launchOptions);
            }

            // 设置 Fabric 支持
            reactFragment = builder
                    .setFabricEnabled(isFabricEnabled())
                    .build();

            // 添加 ReactFragment
            getChildFragmentManager()
                    .beginTransaction()
                    .add(this.container.getId(), reactFragment, "react_fragment")
                    .commitAllowingStateLoss();

            isInitialized = true;
            isInitPending = false;

            // 隐藏加载指示器
            hideLoadingViews();

            Log.d(TAG, "ReactFragment initialized successfully: " + getComponentName());

        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize ReactFragment: " + getComponentName(), e);
            showError("加载失败: " + e.getMessage());
        }
    }

    /**
     * 是否启用 Fabric 架构
     */
    public boolean isFabricEnabled() {
        // 默认禁用
        return false;
    }

    /**
     * 子类重写此方法提供组件名称
     */
    public abstract String getComponentName();

    /**
     * 子类重写此方法提供启动参数
     */
    public Bundle createLaunchOptions() {
        return null; // 子类可以重写以提供必要的启动参数
    }

    /**
     * 显示加载指示器
     */
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误信息
     */
    public void showError(String message) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载相关视图
     */
    public void hideLoadingViews() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取宿主环境中的 ReactInstanceManager
     */
    public ReactInstanceManager getReactInstanceManager2() {
        // Returns null when the fragment has no activity or the application is not a
        // CBKApplication; initReactFragment then treats the manager as not ready.
        if (getActivity() != null && getActivity().getApplication() instanceof CBKApplication) {
            CBKApplication cbkApp = (CBKApplication) getActivity().getApplication();
            return cbkApp.getReactNativeHost().getReactInstanceManager();
        }
        return null;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        dispatchPageEvent("viewWillDisappear");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        dispatchPageEvent("viewDidAppear");
    }

    /**
     * 发送页面生命周期事件到RN层
     * <p>
     * 若未加载完，则延迟 1s 再发送
     * pageId 与页面启动时间绑定
     * </p>
     */
    public final void dispatchPageEvent(final String s) {
        // While isFirstResume is true, each event is posted on the decor view with a 1000 ms
        // delay; if there is no activity the event is dropped. Later events are sent immediately.
        if (isFirstResume) {
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().postDelayed(() -> {
                    sendPageEvent(s);
                }, 1000);
            }
        } else {
            Map data = new HashMap<>();
            data.put("pageId", createTime);
            sendEvent(s, data);
        }
    }

    /**
     * Clearing isFirstResume here means only events raised before the first delayed send completes
     * take the delayed path.
     */
    private void sendPageEvent(String type) {
        Map data = new HashMap<>();
        data.put("pageId", createTime);
        isFirstResume = false;
        sendEvent(type, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复 React 宿主
        if (this.reactInstanceManager != null) {
            // Only runs while attached, because onDetach clears the manager.
            this.reactInstanceManager.onHostResume(getActivity());
        }
    }

    /**
     * ReactInstanceManager 未就绪时标记初始化待完成
     */
    public boolean isInitPending = false;
    /**
     * 标识是否是第一次对用户可见
     */
    public boolean isFirstResume = false;
}
